/*
 * Represents one software file meant for a board and extracts what it says about itself. The kind
 * comes from the path's extension or is given directly, and a Binary_S_Record kind is built as an
 * S3bAppFile. Content is read lazily from the path and kept until the path changes, or filled at
 * once from a VirtualFile by readApplicationFile. findAndReadInfo then derives the name from the
 * file name and, for HEX files, version, STN, date and description from a text line inside the
 * data records.
 */
package com.dradara.data;

import com.dradara.util.io.KBByteArray;
import com.dradara.util.io.KBByteArrayInputStream;
import com.dradara.util.io.VirtualFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A software file to download to a board: its path, kind, content and the name, STN number,
 * version and creation date it carries.
 */
public class ApplicationFile {

    /** The kinds of application file, with the extension of their file if they have one. */
    public enum AppFileType {
        HexFile("hex"),
        Kcf("kcf"),
        DCU_Kcf(null),
        Binary_S_Record("s3b"),
        BCL(null),
        BCL15A(null),
        Unknown(null);

        /**
         * Null for kinds that no path extension can select; getByValue skips them and getId falls
         * back to the constant's name.
         */
        private final String extension;

        AppFileType(String extension) {
            this.extension = extension;
        }

        /** A short name of the kind, e.g. "HEX". */
        public String getId() {
            // For example HexFile yields "HEX", and BCL15A, having no extension, yields "BCL15A".
            return extension != null ? extension.toUpperCase(Locale.ENGLISH) : name();
        }

        /** The kind that the extension of the path tells, or Unknown. */
        public static AppFileType getByValue(String path) {
            if (path != null) {
                // Lowercased so "APP.HEX" and "app.hex" both match; the first constant in
                // declaration order whose extension ends the path wins.
                String p = path.toLowerCase(Locale.ENGLISH);
                for (AppFileType t : values()) {
                    if (t.extension != null && p.endsWith("." + t.extension)) {
                        return t;
                    }
                }
            }
            return Unknown;
        }
    }

    private final AppFileType type;
    private String path;
    private KBByteArray content;
    private String name;
    private String version;
    private String stnNumber;
    private String description;
    private Date creationDate;

    protected ApplicationFile(AppFileType type, String path) {
        this.type = type;
        this.path = path;
    }

    /** An application file of the kind that the path's extension tells. */
    public static ApplicationFile createAppFile(String path) {
        return createAppFile(AppFileType.getByValue(path), path);
    }

    public static ApplicationFile createAppFile(AppFileType type, String path) {
        // Only the S-record kind gets its own subclass; every other kind, Unknown included, is a
        // plain ApplicationFile.
        return type == AppFileType.Binary_S_Record ? new S3bAppFile(path) : new ApplicationFile(type, path);
    }

    public AppFileType getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        // Drops the cached content so the next getContent reads the new path.
        this.content = null;
    }

    /** The name of the file without its folder. */
    public String getFileName() {
        return path == null ? null : new File(path).getName();
    }

    /** The content of the file, read once; null when it cannot be read. */
    public KBByteArray getContent() {
        // A successful read is cached; on an IOException nothing is cached, so a later call tries
        // the file again.
        if (content == null && path != null) {
            try {
                content = new KBByteArray(Files.readAllBytes(new File(path).toPath()));
            } catch (IOException e) {
                return null;
            }
        }
        return content;
    }

    public InputStream getInputStream() {
        KBByteArray c = getContent();
        return c == null ? null : new KBByteArrayInputStream(c);
    }

    /** The size of the content, 0 when it cannot be read. */
    public int getSize() {
        KBByteArray c = getContent();
        return c == null ? 0 : (int) c.getSize();
    }

    /** A known kind with readable content. */
    public boolean isValid() {
        return type != AppFileType.Unknown && getContent() != null;
    }

    /**
     * Reads the content and, where the name is not set, names the file after its file name
     * without extension. A HEX file carries its application information in its data as a text
     * line "NAME Vversion [STN [dd.mm.yy [description]]]"; version, STN, date and description are
     * taken from the first such line.
     */
    public void findAndReadInfo() throws IOException {
        if (getContent() == null) {
            throw new IOException("Cannot read " + path);
        }
        if (name == null) {
            String n = getFileName();
            // Strips only the last extension: "boot.v2.hex" gives "boot.v2", while ".hex", whose
            // dot is at index 0, is kept whole.
            name = n.lastIndexOf('.') > 0 ? n.substring(0, n.lastIndexOf('.')) : n;
        }
        if (type == AppFileType.HexFile) {
            // Decodes the data bytes as ISO-8859-1 so every byte maps to one character and the
            // pattern can search binary data for the text line.
            Matcher m = HEX_INFO.matcher(new String(getHexData(), StandardCharsets.ISO_8859_1));
            if (m.find()) {
                version = m.group(1);
                stnNumber = m.group(2);
                try {
                    // SimpleDateFormat places the two-digit year in its usual century window
                    // around the current date.
                    creationDate = m.group(3) == null ? null : new SimpleDateFormat("dd.MM.yy").parse(m.group(3));
                } catch (ParseException e) {
                    // the pattern admits only dates of that form
                }
                description = m.group(4);
            }
        }
    }

    /**
     * Group 1 is the version after " V", group 2 the next token, group 3 a dd.dd.dd date and group
     * 4 the rest of the line; NUL bytes end every part, so text padded with zeros stops at the
     * padding.
     */
    private static final Pattern HEX_INFO = Pattern.compile(
            "[^\\s\\x00]+ +V(\\d[\\w.]*)(?: +([^\\s\\x00]+))?(?: +(\\d\\d\\.\\d\\d\\.\\d\\d))?(?: +([^\\r\\n\\x00]+))?");

    /**
     * @return the data of the Intel HEX data records (type 00) of the content, in the order of
     *         the file; lines that are no such record are left out
     */
    private byte[] getHexData() {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // Splits on LF or CRLF; each line is trimmed before it is tested.
        for (String line : new String(content.getBytes(0, (int) content.getSize()), StandardCharsets.ISO_8859_1).split("\\r?\\n")) {
            line = line.trim();
            // A record line is a colon followed by an even number of hex digits, at least eleven
            // characters long (colon, count, four-digit address, type), with record type "00" at
            // offset 7.
            if (line.matches(":([0-9A-Fa-f]{2})+") && line.length() >= 11 && line.startsWith("00", 7)) {
                int count = Integer.parseInt(line.substring(1, 3), 16);
                // Data starts at offset 9, two digits per byte, and the length bound keeps the
                // last two digits, the checksum, out. For ":0300000041424377" (17 characters) a
                // count of 3 reads offsets 9, 11 and 13; with a count of 5 the loop would still
                // stop after offset 13.
                for (int i = 0; i < count && 11 + 2 * i <= line.length() - 2; i++) {
                    data.write(Integer.parseInt(line.substring(9 + 2 * i, 11 + 2 * i), 16));
                }
            }
        }
        return data.toByteArray();
    }

    /**
     * Takes path (its name for a file only in memory) and content of the file; with readInfo,
     * also its information, as findAndReadInfo does.
     */
    public void readApplicationFile(VirtualFile file, boolean readInfo) throws IOException {
        path = file.getPath() != null ? file.getPath() : file.getName();
        try (InputStream in = file.getInputStream()) {
            // Reads in 8 KB chunks until read reports no more bytes; the try block closes the
            // stream even when reading fails, and content is replaced only after the whole stream
            // has been read.
            KBByteArray read = new KBByteArray();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) {
                read.append(b, 0, n);
            }
            content = read;
        }
        if (readInfo) {
            // Runs after content is set, so findAndReadInfo uses that content instead of reading
            // the path.
            findAndReadInfo();
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getStnNumber() {
        return stnNumber;
    }

    public void setStnNumber(String stnNumber) {
        this.stnNumber = stnNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }
}
