/*
 * Base for collectors that copy unit files into a chunked zip archive. collectFiles registers the
 * subclass's progress phases with the listener, then lets the subclass zip its files. The file
 * searches report what they find through checkFiles, for log files in the time range, and onFile,
 * for the other files. addFile copies one unit file into one entry.
 */
package com.dradara.esra.winst.datalog.configchooser;

import com.dradara.encrypted.FileEntry;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.fst.Cb12File;
import com.dradara.esra.service.fst.IFile;
import com.dradara.util.chunkedzip.ChunkedZipOutputStream;
import com.dradara.util.progress.IProgressListener;
import com.dradara.util.progress.ProgressPhase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;

/**
 * Base of the collectors that copy files of a unit into a chunked zip archive. A run registers the
 * progress phases of the collector with the listener, then lets the collector zip its files. The
 * file callbacks are called by the log file searches for the files they find.
 */
public abstract class AbstractLogCollector
{

    /**
     * Collects the files of this collector into the archive.
     *
     * @param zipStream the archive, not null
     * @param listener the progress listener that shows the phases of the run
     */
    public void collectFiles(ChunkedZipOutputStream zipStream, IProgressListener listener) throws CommunicationException, IOException
    {
        // A new list on every run, so phases from an earlier run do not carry over.
        List<ProgressPhase> phases = new ArrayList<ProgressPhase>();
        addProgressPhases(phases);
        // The phases are registered before any zipping, so the listener knows the whole sequence
        // when the first phase reports.
        listener.setProgressPhases(phases);
        zipFiles(zipStream, listener);
    }

    /**
     * Writes the files of this collector into the archive.
     */
    protected abstract void zipFiles(ChunkedZipOutputStream zipStream, IProgressListener mainListener) throws CommunicationException, IOException;

    /**
     * Adds the progress phases of a run, in the order they run.
     */
    protected abstract void addProgressPhases(List<ProgressPhase> phases);

    /**
     * Called with the log files found in the searched time range.
     */
    public abstract void checkFiles(List<FileEntry> files);

    /**
     * Called with each other file found beside the log files.
     */
    public abstract void onFile(IFile file);

    /**
     * Copies one file of the unit into the archive under the given entry name.
     */
    protected void addFile(ChunkedZipOutputStream zipStream, Cb12File file, String entryName) throws IOException
    {
        // The entry name is used as given, so the caller decides the folder layout inside the
        // archive.
        zipStream.addEntry(new ZipEntry(entryName), file.createInputStream());
    }
}
