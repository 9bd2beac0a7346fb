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
 * Writes a project that has no XML element of its own as a new project XML document, in the form
 * that XMLReader reads: the project element with its catalogue data, its hardware segments with
 * their racks and boards, and its basic software configurations.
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
            attribute(root, "uniqueID", project.getUniqueID());
            attribute(root, "customerID", project.getCustomerID());
            attribute(root, "hardwareType", project.getHardwareType() == null ? null : project.getHardwareType().name());
            catalog(root, project.getCatalogInfo());
            attribute(root, "version", project.getVersion() == null ? null : project.getVersion().getVersionNumber());
            for (HardwareSegment h : project.getHardwareSegments()) {
                Element seg = child(root, "hardwareSegment");
                attribute(seg, "name", h.getName());
                if (h.getRack() != null) {
                    catalog(child(seg, "rack"), h.getRack().getCatalogInfo());
                }
                for (Board b : h.getBoards()) {
                    Element be = child(seg, "board");
                    be.setAttribute("node", Integer.toString(b.getNodeNumber()));
                    be.setAttribute("position", Integer.toString(h.getRack() == null ? -1 : h.getRack().getBackPlane().getPosition(b)));
                    if (b.getBSWConfig() != null) {
                        be.setAttribute("bswConfig", Integer.toString(b.getBSWConfig().getBaseNodeNumber()));
                    }
                    be.setAttribute("addressSize", Integer.toString(b.getAddressSizeInBits()));
                    be.setAttribute("memoryType", b.getMemoryType());
                    be.setAttribute("mmiType", Integer.toString(b.getMMIType()));
                    be.setAttribute("ethernet", Boolean.toString(b.isEthernetSupportedBoard()));
                    attribute(be, "hwRevision", b.getHWRevision());
                    catalog(be, b.getCatalogInfo());
                }
                user.next();
            }
            for (BSWConfig c : project.getBSWConfigs()) {
                Element ce = child(root, "bswConfig");
                ce.setAttribute("baseNode", Integer.toString(c.getBaseNodeNumber()));
                attribute(ce, "generation", c.getGeneration() == null ? null : c.getGeneration().name());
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
            attribute(e, "name", ci.getName());
            attribute(e, "stn", ci.getSTNNumber());
            attribute(e, "description", ci.getDescription());
        }
    }

    /** Sets the attribute when there is a value. */
    private static void attribute(Element e, String name, String value) {
        if (value != null) {
            e.setAttribute(name, value);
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
