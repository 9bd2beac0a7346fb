package com.dradara.project.importproject.data;

public class MPZ extends Project {
}
