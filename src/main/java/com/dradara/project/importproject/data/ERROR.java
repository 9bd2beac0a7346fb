package com.dradara.project.importproject.data;

public enum ERROR {
}
