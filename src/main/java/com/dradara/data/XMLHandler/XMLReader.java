package com.dradara.data.XMLHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.dradara.data.BSWConfig;
import com.dradara.data.BSWGeneration;
import com.dradara.data.Board;
import com.dradara.data.CatalogInfo;
import com.dradara.data.HardwareSegment;
import com.dradara.data.Project;
import com.dradara.data.ProjectHwType;
import com.dradara.data.Rack;
import com.dradara.data.Version;
import com.dradara.project.SchemaHandler;
import com.dradara.util.MlsString;

/**
 * Reads a project XML document as XMLWriter writes it, a leading digest line included: the
 * project element with its catalogue data, hardware segments with racks and boards, and basic
 * software configurations, which the boards name by base node number.
 */
public class XMLReader {

    private final InputStream is;
    private final SchemaHandler schemaHandler;

    public XMLReader(InputStream is, SchemaHandler schemaHandler) {
        this.is = is;
        this.schemaHandler = schemaHandler;
    }

    public SchemaHandler getSchemaHandler() {
        return schemaHandler;
    }

    public Project readProject() throws IOException, XMLReaderException {
        ByteArrayOutputStream buff = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = is.read(b)) > 0) {
            buff.write(b, 0, n);
        }
        String text = new String(buff.toByteArray(), StandardCharsets.UTF_8);
        if (text.startsWith("<!--digest:")) {
            text = text.substring(text.indexOf('\n') + 1);
        }
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        } catch (Exception e) {
            throw new XMLReaderException(e.getMessage(), e);
        }
        if (!"project".equals(root.getTagName())) {
            throw new XMLReaderException("No project element but " + root.getTagName(), null);
        }
        Project project = new Project(root, Project.ProjectType.XML_PROJECT, catalog(root), root.getAttribute("uniqueID"),
                root.getAttribute("customerID"), enumOf(ProjectHwType.class, root.getAttribute("hardwareType"), ProjectHwType.NO_HW));
        if (root.hasAttribute("version")) {
            project.setVersion(new Version(root.getAttribute("version"), null));
        }
        for (Element c : children(root, "bswConfig")) {
            project.addBSWConfig(new BSWConfig(Integer.parseInt(c.getAttribute("baseNode")),
                    enumOf(BSWGeneration.class, c.getAttribute("generation"), null), catalog(c)));
        }
        for (Element h : children(root, "hardwareSegment")) {
            Element rack = children(h, "rack").length > 0 ? children(h, "rack")[0] : null;
            HardwareSegment segment = new HardwareSegment(h.getAttribute("name"), rack == null ? null : new Rack(catalog(rack)));
            for (Element be : children(h, "board")) {
                Board board = new Board(Integer.parseInt(be.getAttribute("node")), catalog(be));
                if (be.hasAttribute("addressSize")) {
                    board.setAddressSizeInBits(Integer.parseInt(be.getAttribute("addressSize")));
                }
                if (be.hasAttribute("memoryType")) {
                    board.setMemoryType(be.getAttribute("memoryType"));
                }
                if (be.hasAttribute("mmiType")) {
                    board.setMMIType(Integer.parseInt(be.getAttribute("mmiType")));
                }
                board.setEthernetSupportedBoard(Boolean.parseBoolean(be.getAttribute("ethernet")));
                if (be.hasAttribute("hwRevision")) {
                    board.setHWRevision(be.getAttribute("hwRevision"));
                }
                if (be.hasAttribute("bswConfig")) {
                    BSWConfig config = project.getBSWConfigByBaseNodeNumber(Integer.parseInt(be.getAttribute("bswConfig")));
                    if (config == null) {
                        throw new XMLReaderException("Board " + board + " names a missing configuration", null);
                    }
                    config.addBoard(board);
                }
                segment.addBoard(board, be.hasAttribute("position") ? Integer.parseInt(be.getAttribute("position")) : -1);
            }
            project.addHardwareSegment(segment);
        }
        return project;
    }

    private static Element[] children(Element parent, String name) {
        java.util.List<Element> ret = new java.util.ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element && ((Element) nodes.item(i)).getTagName().equals(name)) {
                ret.add((Element) nodes.item(i));
            }
        }
        return ret.toArray(new Element[0]);
    }

    private static CatalogInfo catalog(Element e) {
        return new CatalogInfo(mls(e, "name"), mls(e, "stn"), mls(e, "description"));
    }

    private static MlsString mls(Element e, String attribute) {
        return e.hasAttribute(attribute) ? new MlsString(null, e.getAttribute(attribute)) : null;
    }

    private static <E extends Enum<E>> E enumOf(Class<E> type, String name, E missing) {
        return name == null || name.isEmpty() || "null".equals(name) ? missing : Enum.valueOf(type, name);
    }
}
