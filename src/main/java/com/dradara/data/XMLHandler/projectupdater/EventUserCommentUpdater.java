/*
 * Parses another project's XML from a virtual file and copies the comment attribute of each event
 * element onto the matching events of this project. An event matches when its id equals the
 * element's id and its configuration's base node number, as a decimal string, equals the baseNode
 * attribute of the element's grandparent. The whole file is parsed first, and then every event
 * element is visited in document order. The returned count grows once per matching event, so one
 * element counts more than once when more than one configuration or event matches it.
 */
package com.dradara.data.XMLHandler.projectupdater;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.dradara.data.BSWConfig;
import com.dradara.data.Event;
import com.dradara.data.Project;
import com.dradara.data.XMLHandler.XMLReaderException;
import com.dradara.util.MlsString;
import com.dradara.util.io.VirtualFile;

/**
 * Takes user comments of events into the project from another project: the "event" elements of its
 * configurations ("bswConfig" with its "baseNode"), as XMLWriter writes them, name an event by its
 * "id" and carry its comment in the "comment" attribute.
 */
public class EventUserCommentUpdater {

    private final Project project;

    public EventUserCommentUpdater(Project project) {
        this.project = project;
    }

    /** Sets the comment of every event that the file names; returns how many events were found. */
    public int importUserComments(VirtualFile file) throws XMLReaderException {
        Document doc;
        try {
            // the digest line that a project starts with stands before its XML declaration
            String text = new String(file.getBuff(), StandardCharsets.UTF_8);
            // Only the first line is dropped; if the text holds no newline, indexOf gives -1 and
            // substring(0) keeps the whole text.
            if (text.startsWith("<!--digest:")) {
                text = text.substring(text.indexOf('\n') + 1);
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Doctype declarations are rejected, and external entities, XInclude and entity
            // expansion are switched off, so parsing does not pull in content from outside the
            // file.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            factory.setXIncludeAware(false);
            factory.setExpandEntityReferences(false);
            doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
        } catch (Exception e) {
            // Any read or parse failure, including an unsupported feature name, becomes an
            // XMLReaderException that names the file path.
            throw new XMLReaderException(file.getPath(), e);
        }
        int found = 0;
        NodeList nodes = doc.getElementsByTagName("event");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            if (!e.hasAttribute("comment") || !e.hasAttribute("id")) {
                continue;
            }
            // An id that is not an integer throws NumberFormatException, which is not caught here
            // and ends the whole import.
            int code = Integer.parseInt(e.getAttribute("id").trim());
            // Two levels up is taken as the configuration element; when that node is not an
            // Element (e.g. the Document), baseNode is empty, and an empty string never equals
            // Integer.toString of a number, so the event then matches nothing.
            Node configElement = e.getParentNode().getParentNode();
            String baseNode = configElement instanceof Element ? ((Element) configElement).getAttribute("baseNode") : "";
            for (BSWConfig config : project.getBSWConfigs()) {
                if (!baseNode.equals(Integer.toString(config.getBaseNodeNumber()))) {
                    continue;
                }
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
