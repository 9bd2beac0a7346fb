/*
 * Writes a translation properties file for the default locale, opens it in the singleton
 * ProjectTranslationFileManager, then reads a project from XML and writes it again. Names and
 * descriptions read while the translation is open come back translated, with the untranslated name
 * kept as the original name, while the written XML holds only the untranslated texts. The manager
 * is a shared singleton, so tearDown clears it after each test.
 */
package com.dradara.esra.winst.projectmls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dradara.data.Project;
import com.dradara.data.XMLHandler.XMLReader;
import com.dradara.data.XMLHandler.XMLWriter;
import com.dradara.project.SchemaHandler;
import com.dradara.util.MlsString;
import com.dradara.util.io.VirtualFile;

/**
 * A project translation of the current language, as File > Import > Import Project Translation
 * writes it, shows the project's texts translated; the project is saved with its own texts.
 */
public class ProjectTranslationFileManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        ProjectTranslationFileManager.getInstance().clear();
    }

    @Test
    public void theTextsOfAnXmlProjectAreShownInTheImportedLanguage() throws Exception {
        // The file name carries the default locale's language and country, so the translation
        // matches the current language.
        File translation = folder.newFile("pfmls_" + Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry() + ".properties");
        // Keys come from MlsString.getKey with the /project prefix and the untranslated text;
        // ISO-8859-1 is the encoding of properties files.
        Files.write(translation.toPath(), (MlsString.getKey("/project", "Signal plant") + "=Signalanlage\n"
                + MlsString.getKey("/project", "Plant test project") + "=Testanlage\n").getBytes(StandardCharsets.ISO_8859_1));
        ProjectTranslationFileManager.getInstance().open(new VirtualFile(translation));

        Project project = new XMLReader(new ByteArrayInputStream(
                "<project name='Signal plant' description='Plant test project'/>".getBytes(StandardCharsets.UTF_8)), new SchemaHandler()).readProject();
        assertEquals("Testanlage", project.getCatalogInfo().getDescription());
        assertEquals("Signalanlage", project.getCatalogInfo().getName());
        assertEquals("Signal plant", project.getCatalogInfo().getOrigName());

        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        new XMLWriter(project, Project.ProjectType.XML_PROJECT, new SchemaHandler()).writeXML(saved, true);
        String xml = new String(saved.toByteArray(), StandardCharsets.UTF_8);
        // Neither translated word appears, as both end in "anlage".
        assertTrue(xml, xml.contains("Signal plant") && xml.contains("Plant test project") && !xml.contains("anlage"));
    }
}
