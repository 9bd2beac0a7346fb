package com.dradara.project.importproject.data;

public class PRZ extends Project {
}
