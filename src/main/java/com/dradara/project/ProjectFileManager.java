package com.dradara.project;

public class ProjectFileManager {
}
