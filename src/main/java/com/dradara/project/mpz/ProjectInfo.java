package com.dradara.project.mpz;

public class ProjectInfo {
}
