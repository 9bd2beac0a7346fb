/*
 * Describes one kind of file and cannot be changed after construction; the shorter constructors
 * pass null for the comment reader and for newType to the four-argument one. A non-null newType
 * marks the type as an old format, so isOldFormat and getNewType always agree. There is no equals
 * override, so two types with the same extension are still different objects.
 */
package com.dradara.measurement.handlers.configurationdatahandlers;

import com.dradara.util.standarddialog.ICommentReader;

/**
 * A kind of measurement file: its extension, the description shown in file dialogs, the reader of
 * the comment a file dialog shows, and, for an old format, the type it is saved as now.
 */
public class MeasurementFileType {

    private final String extension;
    private final String description;
    private final ICommentReader commentReader;
    /**
     * Null for a current format; otherwise the type a file of this old format is saved as.
     */
    private final MeasurementFileType newType;

    public MeasurementFileType(String extension, String description) {
        this(extension, description, null, null);
    }

    public MeasurementFileType(String extension, String description, ICommentReader commentReader) {
        this(extension, description, commentReader, null);
    }

    /**
     * newType is the type an old-format file is converted to when saved; null for a current
     * format.
     */
    public MeasurementFileType(String extension, String description, ICommentReader commentReader, MeasurementFileType newType) {
        this.extension = extension;
        this.description = description;
        this.commentReader = commentReader;
        this.newType = newType;
    }

    public String getExtension() {
        return extension;
    }

    public String getDescription() {
        return description;
    }

    public ICommentReader getCommentReader() {
        return commentReader;
    }

    /**
     * True only when a newType was passed, for example a legacy type built with the current type
     * as its fourth argument.
     */
    public boolean isOldFormat() {
        return newType != null;
    }

    public MeasurementFileType getNewType() {
        return newType;
    }

    /**
     * Returning the description makes it the text shown wherever the type is displayed through
     * toString, such as in default Swing list renderers.
     */
    @Override
    public String toString() {
        return description;
    }
}
