package com.dradara.data.XMLHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.dradara.data.BSWConfig;
import com.dradara.data.Board;
import com.dradara.data.CatalogInfo;
import com.dradara.data.HardwareSegment;
import com.dradara.data.Project;
import com.dradara.project.SchemaHandler;

/**
 * Writes a project that has no XML element of its own as a new project XML document: the project
 * with its catalogue data, its hardware segments with their racks and boards, and its basic
 * software configurations.
 */
public class XMLWriter {

    private final Project project;
    private final Project.ProjectType projectType;
    private final SchemaHandler schemaHandler;
    private IUseXMLHandler user = XMLAssistant.create();

    public XMLWriter(Project project, Project.ProjectType projectType, SchemaHandler schemaHandler) {
        this.project = project;
        this.projectType = projectType;
        this.schemaHandler = schemaHandler;
    }

    public void setUser(IUseXMLHandler user) {
        this.user = user;
    }

    public SchemaHandler getSchemaHandler() {
        return schemaHandler;
    }

    /** Writes the document, after a digest line when withDigest is set. */
    public void writeXML(OutputStream os, boolean withDigest) throws XMLWriterException, IOException {
        user.start();
        user.setNumberOfSteps(project.getHardwareSegments().size() + project.getBSWConfigs().size());
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("project");
            doc.appendChild(root);
            root.setAttribute("type", projectType.name());
            root.setAttribute("uniqueID", String.valueOf(project.getUniqueID()));
            root.setAttribute("customerID", String.valueOf(project.getCustomerID()));
            root.setAttribute("hardwareType", String.valueOf(project.getHardwareType()));
            catalog(root, project.getCatalogInfo());
            for (HardwareSegment h : project.getHardwareSegments()) {
                Element seg = child(root, "hardwareSegment");
                seg.setAttribute("name", String.valueOf(h.getName()));
                if (h.getRack() != null) {
                    catalog(child(seg, "rack"), h.getRack().getCatalogInfo());
                }
                for (Board b : h.getBoards()) {
                    Element be = child(seg, "board");
                    be.setAttribute("node", Integer.toString(b.getNodeNumber()));
                    be.setAttribute("position", Integer.toString(h.getRack() == null ? -1 : h.getRack().getBackPlane().getPosition(b)));
                    catalog(be, b.getCatalogInfo());
                }
                user.next();
            }
            for (BSWConfig c : project.getBSWConfigs()) {
                Element ce = child(root, "bswConfig");
                ce.setAttribute("baseNode", Integer.toString(c.getBaseNodeNumber()));
                ce.setAttribute("generation", String.valueOf(c.getGeneration()));
                catalog(ce, c.getCatalogInfo());
                user.next();
            }
            write(doc, os, withDigest);
        } catch (ParserConfigurationException e) {
            throw new XMLWriterException(e.getMessage(), e);
        } finally {
            user.finish();
        }
    }

    private static Element child(Element parent, String name) {
        Element e = parent.getOwnerDocument().createElement(name);
        parent.appendChild(e);
        return e;
    }

    private static void catalog(Element e, CatalogInfo ci) {
        if (ci != null) {
            e.setAttribute("name", String.valueOf(ci.getName()));
            e.setAttribute("stn", String.valueOf(ci.getSTNNumber()));
            if (ci.getDescription() != null) {
                e.setAttribute("description", ci.getDescription());
            }
        }
    }

    /** Writes the node as UTF-8 XML, after a digest line when withDigest is set. */
    static void write(Node node, OutputStream os, boolean withDigest) throws XMLWriterException, IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.transform(new DOMSource(node), new StreamResult(bos));
        } catch (TransformerException e) {
            throw new XMLWriterException(e.getMessage(), e);
        }
        byte[] content = bos.toByteArray();
        if (withDigest) {
            os.write(DigestVerifier.createDigestLine(content).getBytes(StandardCharsets.UTF_8));
        }
        os.write(content);
        os.flush();
    }
}
