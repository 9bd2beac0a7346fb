/*
 * Gives file dialogs a reader that shows the comment stored in the KCF header of a configuration
 * file. The reader made by createCommentReader opens the path, reads the header chunk and extracts
 * the comment with the KCF writer's helper. Any IOException turns into an empty comment.
 */
package com.dradara.esra.winst.dlg;

import com.dradara.data.kcf.ContainerHeaderChunk;
import com.dradara.data.kcf.StringChunk;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.handlers.kcf.ConfigKCFReader;
import com.dradara.esra.handlers.kcf.ConfigKCFWriter;
import com.dradara.util.standarddialog.ICommentReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the comment of data log configuration files for the quick view of the file dialogs.
 */
public class CommentReader
{

    /** The file types whose comment can be read. */
    public enum SUPPORTED_FILE_TYPE
    {
        /** Data log center configuration (KCF container). */
        DCC;

        public String getFileExtension()
        {
            // The extension comes from the configuration file type of the ESRA file types.
            return ESRAFileTypes.DCC.getExtension();
        }
    }

    /**
     * Creates the comment reader of the given file type.
     */
    public static ICommentReader createCommentReader(SUPPORTED_FILE_TYPE type)
    {
        // Every reader made here reads KCF headers, whatever type is passed.
        return new ICommentReader()
        {
            @Override
            public String readComment(String path)
            {
                return readKcfComment(path);
            }
        };
    }

    /**
     * Reads the comment from the header chunk of a KCF file.
     *
     * @return the comment, or the empty string if there is none or the file can not be read
     */
    private static String readKcfComment(String path)
    {
        String comment = "";
        // A null or empty path gives the empty comment without touching the file system.
        if (path != null && path.length() > 0)
        {
            try (InputStream in = new FileInputStream(path))
            {
                ContainerHeaderChunk headerChunk = new ConfigKCFReader().readHeaderChunk(in, 1);
                // A header without a comment string leaves the comment empty.
                if (headerChunk != null && headerChunk.getStringValue(StringChunk.StringType.COMMENT) != null)
                {
                    // The raw header string goes through the writer's helper to yield the comment
                    // text.
                    comment = ConfigKCFWriter.getCommentFromHeader(headerChunk.getStringValue(StringChunk.StringType.COMMENT));
                }
            }
            catch (IOException e)
            {
                // an unreadable file has no comment
            }
        }
        return comment;
    }
}
