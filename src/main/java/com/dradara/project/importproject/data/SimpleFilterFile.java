package com.dradara.project.importproject.data;

public class SimpleFilterFile {
}
