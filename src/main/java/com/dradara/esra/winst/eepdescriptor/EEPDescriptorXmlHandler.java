package com.dradara.esra.winst.eepdescriptor;

import com.dradara.esra.winst.eepdescriptor.data.BasicVariableType;
import com.dradara.esra.winst.eepdescriptor.data.BoardDescriptor;
import com.dradara.esra.winst.eepdescriptor.data.CompositeVariableType;
import com.dradara.esra.winst.eepdescriptor.data.Descriptor;
import com.dradara.esra.winst.eepdescriptor.data.MemoryArea;
import com.dradara.esra.winst.eepdescriptor.data.StructureInstance;
import com.dradara.esra.winst.eepdescriptor.data.Variable;
import com.dradara.esra.winst.eepdescriptor.data.VariableType;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Parses an EEP descriptor, which tells where the operating data of the boards lies in their
 * EEPROM areas:
 *
 * <pre>
 * &lt;EEPDescriptor version="1.0"&gt;
 *   &lt;FileInfo&gt;Brake unit operating data&lt;/FileInfo&gt;
 *   &lt;BasicType name="UINT16" size="2" signed="false"/&gt;
 *   &lt;CompositeType name="Counters" length="4"&gt;
 *     &lt;Variable name="starts" offset="0" type="UINT16"/&gt;
 *   &lt;/CompositeType&gt;
 *   &lt;CompositeType name="Counters2" length="4" ref="Counters"/&gt;
 *   &lt;Board name="BCU" node="3"&gt;
 *     &lt;Area name="EEPROM" number="2"&gt;
 *       &lt;Structure name="counters" type="Counters" base="0x0100"/&gt;
 *     &lt;/Area&gt;
 *   &lt;/Board&gt;
 * &lt;/EEPDescriptor&gt;
 * </pre>
 */
public class EEPDescriptorXmlHandler {

    /** The descriptor version this program reads. */
    public static final String SUPPORTED_VERSION = "1.0";

    private final Document document;
    private final Descriptor descriptor = new Descriptor();
    private boolean structureValid = true;

    public EEPDescriptorXmlHandler(InputStream in) throws SAXException, IOException, ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // entities and document types outside the file are not read
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        document = factory.newDocumentBuilder().parse(in);
        Element root = document.getDocumentElement();
        if (!"EEPDescriptor".equals(root.getNodeName())) {
            structureValid = false;
            return;
        }
        NodeList infos = root.getElementsByTagName("FileInfo");
        for (int i = 0; i < infos.getLength(); i++) {
            descriptor.getHeader().getFileInfo().add(infos.item(i).getTextContent().trim());
        }
        if (descriptor.getHeader().getFileInfo().isEmpty()) {
            structureValid = false;
        }
        try {
            readTypes(root);
            readBoards(root);
        } catch (IllegalArgumentException e) {
            structureValid = false;
        }
    }

    private void readTypes(Element root) {
        NodeList basics = root.getElementsByTagName("BasicType");
        for (int i = 0; i < basics.getLength(); i++) {
            Element e = (Element) basics.item(i);
            descriptor.getTypes().put(e.getAttribute("name"), new BasicVariableType(e.getAttribute("name"),
                    parseNumber(e.getAttribute("size")), Boolean.parseBoolean(e.getAttribute("signed"))));
        }
        NodeList composites = root.getElementsByTagName("CompositeType");
        for (int i = 0; i < composites.getLength(); i++) {
            Element e = (Element) composites.item(i);
            descriptor.getTypes().put(e.getAttribute("name"),
                    new CompositeVariableType(e.getAttribute("name"), parseNumber(e.getAttribute("length"))));
        }
        // Second pass: the variables and references may name any type of the file.
        for (int i = 0; i < composites.getLength(); i++) {
            Element e = (Element) composites.item(i);
            CompositeVariableType type = (CompositeVariableType) descriptor.getTypes().get(e.getAttribute("name"));
            if (e.hasAttribute("ref")) {
                VariableType ref = type(e.getAttribute("ref"));
                if (!(ref instanceof CompositeVariableType)) {
                    throw new IllegalArgumentException("Not a structure: " + e.getAttribute("ref"));
                }
                type.setReferencedType((CompositeVariableType) ref);
            }
            NodeList variables = e.getElementsByTagName("Variable");
            for (int j = 0; j < variables.getLength(); j++) {
                Element v = (Element) variables.item(j);
                type.addVariable(new Variable(v.getAttribute("name"), parseNumber(v.getAttribute("offset")),
                        type(v.getAttribute("type"))));
            }
        }
    }

    private void readBoards(Element root) {
        NodeList boards = root.getElementsByTagName("Board");
        for (int i = 0; i < boards.getLength(); i++) {
            Element b = (Element) boards.item(i);
            BoardDescriptor board = new BoardDescriptor(b.getAttribute("name"), parseNumber(b.getAttribute("node")));
            NodeList areas = b.getElementsByTagName("Area");
            for (int j = 0; j < areas.getLength(); j++) {
                Element a = (Element) areas.item(j);
                MemoryArea area = new MemoryArea(a.getAttribute("name"), parseNumber(a.getAttribute("number")), board);
                NodeList structures = a.getElementsByTagName("Structure");
                for (int k = 0; k < structures.getLength(); k++) {
                    Element s = (Element) structures.item(k);
                    VariableType type = type(s.getAttribute("type"));
                    if (!(type instanceof CompositeVariableType)) {
                        throw new IllegalArgumentException("Not a structure: " + s.getAttribute("type"));
                    }
                    area.getStructures().add(new StructureInstance(s.getAttribute("name"), (CompositeVariableType) type,
                            parseNumber(s.getAttribute("base"))));
                }
                board.getAreas().add(area);
            }
            descriptor.getBoards().add(board);
        }
    }

    private VariableType type(String name) {
        VariableType type = descriptor.getTypes().get(name);
        if (type == null) {
            throw new IllegalArgumentException("Unknown type: " + name);
        }
        return type;
    }

    /**
     * Reads a decimal or, with "0x", hexadecimal number.
     */
    static int parseNumber(String text) {
        String t = text.trim();
        if (t.startsWith("0x") || t.startsWith("0X")) {
            return Integer.parseInt(t.substring(2), 16);
        }
        return Integer.parseInt(t);
    }

    /**
     * @return true if the descriptor is of the version this program reads
     */
    public boolean isVersionSupported() {
        return SUPPORTED_VERSION.equals(document.getDocumentElement().getAttribute("version"));
    }

    /**
     * @return true if the descriptor has file information and every type it names
     */
    public boolean isStructureValid() {
        return structureValid;
    }

    /**
     * @return the file information lines of the header
     */
    public Vector getFileInfo() {
        return descriptor.getHeader().getFileInfo();
    }

    public Descriptor getDescriptor() {
        return descriptor;
    }
}
