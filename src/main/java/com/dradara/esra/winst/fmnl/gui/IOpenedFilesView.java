/*
 * Lets callers ask the opened-files list to redraw after its files change.
 */
package com.dradara.esra.winst.fmnl.gui;

interface IOpenedFilesView {
    void refreshFiles();
}
