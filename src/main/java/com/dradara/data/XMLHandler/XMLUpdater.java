/*
 * Brings an already parsed project element up to date with a Project and writes it out.
 * updateDOMTree copies the project type, the unique ID when it is set, and the comments of
 * matching events onto the element in place. writeXML then hands the element's owning document to
 * XMLWriter.write, so the changes only reach the output if updateDOMTree ran first. The element is
 * held as given, so every update changes the caller's own DOM tree.
 */
package com.dradara.data.XMLHandler;

import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.dradara.data.BSWConfig;
import com.dradara.data.Event;
import com.dradara.data.Project;
import com.dradara.project.IProcessListener;
import com.dradara.project.SchemaHandler;

/**
 * Writes a project that was read from XML by updating the element it was read from: what the
 * project may have changed since (its type and its events' comments) is set on the element, which is
 * then written.
 */
public class XMLUpdater {

    private final Element element;
    private final Project.ProjectType projectType;
    private final SchemaHandler schemaHandler;

    public XMLUpdater(Element element, Project.ProjectType projectType, SchemaHandler schemaHandler) {
        this.element = element;
        this.projectType = projectType;
        this.schemaHandler = schemaHandler;
    }

    public SchemaHandler getSchemaHandler() {
        return schemaHandler;
    }

    /** Sets the project's current data on the element. */
    public void updateDOMTree(Project project) {
        // The type comes from the constructor argument, not from the project, and overwrites
        // whatever the element held.
        element.setAttribute("type", projectType.name());
        if (project.getUniqueID() != null) {
            element.setAttribute("uniqueID", project.getUniqueID());
        }
        // the comments of the events, which may have been imported since
        NodeList events = element.getElementsByTagName("event");
        for (int i = 0; i < events.getLength(); i++) {
            Element e = (Element) events.item(i);
            // Each event must sit two levels below an element that carries the baseNode attribute,
            // and that number selects the project's configuration.
            BSWConfig config = project.getBSWConfigByBaseNodeNumber(
                    Integer.parseInt(((Element) e.getParentNode().getParentNode()).getAttribute("baseNode")));
            for (Event event : config.getEvents()) {
                // The event's numeric ID is compared as decimal text with the id attribute, e.g.
                // ID 7 matches id "7" but not "07"; a null comment leaves the attribute as it was.
                if (event.getComment() != null && Integer.toString(event.getID()).equals(e.getAttribute("id"))) {
                    e.setAttribute("comment", event.getComment());
                }
            }
        }
    }

    /** Writes the element's document, after a digest line when withDigest is set. */
    public void writeXML(OutputStream os, boolean withDigest, IProcessListener listener) throws XMLWriterException, IOException {
        listener.start();
        listener.setStepCount(1);
        // finish runs in the finally block, so the listener is closed even when writing throws.
        try {
            XMLWriter.write(element.getOwnerDocument() != null ? element.getOwnerDocument() : element, os, withDigest);
            listener.next();
        } finally {
            listener.finish();
        }
    }
}
