package com.dradara.project;

import com.dradara.util.io.VirtualFile;

/**
 * Checks the digest of a project XML before it is read, and refuses a file whose digest is
 * missing or broken unless the user may open it anyway.
 */
public interface IDigestChecker {

    /**
     * @param file the project XML
     * @param length its length in bytes
     * @throws Exception if the file may not be opened
     */
    void readDigest(VirtualFile file, int length) throws Exception;
}
