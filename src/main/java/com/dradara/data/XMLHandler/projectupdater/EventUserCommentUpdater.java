package com.dradara.data.XMLHandler.projectupdater;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.dradara.data.BSWConfig;
import com.dradara.data.Event;
import com.dradara.data.Project;
import com.dradara.data.XMLHandler.XMLReaderException;
import com.dradara.util.MlsString;
import com.dradara.util.io.VirtualFile;

/**
 * Takes user comments of events into the project from a comment file: an XML file whose "event"
 * elements name an event by its ID in the "code" attribute and carry its comment in the "comment"
 * attribute.
 */
public class EventUserCommentUpdater {

    private final Project project;

    public EventUserCommentUpdater(Project project) {
        this.project = project;
    }

    /** Sets the comment of every event that the file names; returns how many events were found. */
    public int importUserComments(VirtualFile file) throws XMLReaderException {
        Document doc;
        try (InputStream is = file.getInputStream()) {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
        } catch (Exception e) {
            throw new XMLReaderException(file.getPath(), e);
        }
        int found = 0;
        NodeList nodes = doc.getElementsByTagName("event");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            int code = Integer.parseInt(e.getAttribute("code").trim());
            for (BSWConfig config : project.getBSWConfigs()) {
                for (Event ev : config.getEvents()) {
                    if (ev.getID() == code) {
                        ev.setComment(new MlsString(null, e.getAttribute("comment")));
                        found++;
                    }
                }
            }
        }
        return found;
    }
}
