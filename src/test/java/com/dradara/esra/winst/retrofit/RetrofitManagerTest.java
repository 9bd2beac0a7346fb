/*
 * Builds the encrypted board configuration db that RetrofitManager opens: a zip with a board list
 * and a description file, encrypted with a header of the version and DB_HEADER_MARKER. The tests
 * then open it through the singleton and check that the board with STN 5101 yields the text of its
 * Upgrade key with the STN filled in. The data folder comes from a proxy context, which is undone
 * after each test.
 */
package com.dradara.esra.winst.retrofit;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dradara.crypto.Encryption;
import com.dradara.esra.winst.IApplicationContext;
import com.dradara.esra.winst.WinstContext;

/**
 * Opens the board configuration db of the data folder and checks a board against it.
 */
public class RetrofitManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Read when the test instance is made, before dataFolder replaces the context.
     */
    private final IApplicationContext previous = WinstContext.getContext();

    @After
    public void tearDown() {
        WinstContext.setContext(previous);
    }

    private static void entry(ZipOutputStream zip, String name, String content) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    /** Makes the data folder the context's, and gives back that folder. */
    private File dataFolder() throws Exception {
        final File data = folder.newFolder("Data");
        // Only getDataFolder answers; every other context method returns null.
        WinstContext.setContext((IApplicationContext) Proxy.newProxyInstance(IApplicationContext.class.getClassLoader(),
                new Class<?>[] { IApplicationContext.class }, (proxy, method, args) -> method.getName().equals("getDataFolder") ? data.getPath() : null));
        return data;
    }

    /** Writes the encrypted db of one board, STN 5101, with the given description file. */
    private static void writeDb(File db, String descriptions) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            // A version line, a header row, then the one board row, with STN 5101 and hardware
            // revision B.
            entry(z, RetrofitManager.BOARD_LIST_FILE_NAME, "1.5\nSTN;Serial;HwRevision;Comment;Privileged;Customer\nSTN 5101;%;B;cpu;Upgrade($stn);Upgrade($stn)\n");
            entry(z, RetrofitManager.DESCRIPTION_FILE_NAME, descriptions);
        }
        try (OutputStream out = new FileOutputStream(db)) {
            Encryption.encrypt(new ByteArrayInputStream(zip.toByteArray()), out, "1.5\n" + RetrofitManager.DB_HEADER_MARKER);
        }
    }

    @Test
    public void aBoardOfTheDbInTheDataFolderIsFoundByItsSTN() throws Exception {
        File data = dataFolder();
        // The description file has a version line, a key and language header, and the Upgrade
        // text, whose {0} receives the STN, as the expected text shows.
        writeDb(new File(data, RetrofitManager.DB_FILE_NAME), "1.5\nKey;en\nUpgrade;Board {0} needs the kit RK-7\n");

        RetrofitManager.getInstance().open();
        assertEquals("1.5", RetrofitManager.getInstance().getVersion());
        assertEquals("Board STN 5101 needs the kit RK-7", RetrofitManager.getInstance().check("STN 5101", "A-77", "B", true).getText());
    }

    @Test
    public void aDescriptionRowEndingInAnEmptyTranslationStillOpensTheDb() throws Exception {
        dataFolder();
        // the manager keeps the db path of the data folder it was first made with
        Field path = RetrofitManager.class.getDeclaredField("dbFilePath");
        path.setAccessible(true);
        File db = new File((String) path.get(RetrofitManager.getInstance()));
        // That path can lie in an earlier test's temporary folder, already deleted, so its folder
        // is made again.
        db.getParentFile().mkdirs();
        // Adds an fr column and ends the Upgrade row with a separator and nothing after it, so the
        // fr text is empty; the en text must still be found.
        writeDb(db, "1.5\nKey;en;fr\nUpgrade;Board {0} needs the kit RK-7;\n");

        try {
            RetrofitManager.getInstance().open();
            assertEquals("Board STN 5101 needs the kit RK-7", RetrofitManager.getInstance().check("STN 5101", "A-77", "B", true).getText());
        } finally {
            // Deletes the file and its folder, since they may lie outside this test's temporary
            // folder.
            db.delete();
            db.getParentFile().delete();
        }
    }
}
