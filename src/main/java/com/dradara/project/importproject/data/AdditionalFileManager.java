package com.dradara.project.importproject.data;

public class AdditionalFileManager implements com.dradara.project.IFileManager {
}
