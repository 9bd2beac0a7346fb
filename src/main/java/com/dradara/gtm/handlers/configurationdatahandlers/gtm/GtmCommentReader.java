package com.dradara.gtm.handlers.configurationdatahandlers.gtm;

import com.dradara.util.standarddialog.ICommentReader;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Simple extractor of comment section from gtm file.
 */
public class GtmCommentReader implements ICommentReader {

    /**
     * Reads the comment of the given gtm file. The comment is the line following
     * a leading "[comment]" line.
     * @param path path of the gtm file
     * @return comment or empty string if there is no comment or the file can not be read
     */
    @Override
    public String readComment(String path) {
        String comment = "";
        if (path != null && path.length() > 0) {
            try {
                BufferedReader input = new BufferedReader(new FileReader(path));
                try {
                    String line = input.readLine();
                    // The "[comment]" header must be the very first line of the file; it is
                    // matched ignoring case, and without it there is no comment.
                    if (line == null || !line.equalsIgnoreCase("[comment]")) {
                        return comment;
                    }
                    line = input.readLine();
                    // A line starting with "[" is already the next section header, so an empty
                    // comment section gives the empty string.
                    if (line == null || line.startsWith("[")) {
                        return comment;
                    }
                    return line;
                } finally {
                    // Closing in finally releases the file on every early return as well.
                    input.close();
                }
            } catch (IOException ex) {
                return comment;
            }
        }
        return comment;
    }
}
