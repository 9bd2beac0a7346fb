/*
 * Contract for turning an FMNL log file into FMNLData and back: read takes a stream and write a
 * target file, and each reports failure through its own checked exception.
 */
package com.dradara.esra.winst.fmnl.controll;

import com.dradara.esra.winst.fmnl.controll.exceptions.XMLReadException;
import com.dradara.esra.winst.fmnl.controll.exceptions.XMLWriteException;
import com.dradara.esra.winst.fmnl.data.FMNLData;
import com.dradara.util.IProgressListener;

import java.io.File;
import java.io.InputStream;

/**
 * Reads and writes FMNL log files (".fmnl", XML).
 */
public interface IXmlHandler {

    FMNLData read(InputStream is) throws XMLReadException;

    /**
     * @param count the number of log records, for the progress
     */
    void write(FMNLData data, File file, IProgressListener listener, long count) throws XMLWriteException;
}
