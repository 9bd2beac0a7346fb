/*
 * Builds a Project model from a project XML stream in one pass over a DOM tree: readProject
 * buffers the whole stream, drops a leading digest line, parses the rest, and then reads the
 * root's children in a fixed order. Basic software configurations come before hardware segments,
 * because each board attaches itself to a configuration found by base node number. Hardware
 * segments come before the three kinds of signal group, because every group member looks up its
 * board by node number. One map of net variable accesses is shared by all groups, and small static
 * helpers turn optional attributes into null or default values.
 */
package com.dradara.data.XMLHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.dradara.data.ApplicationFeature;
import com.dradara.data.ApplicationFile;
import com.dradara.data.BSWConfig;
import com.dradara.data.BSWGeneration;
import com.dradara.data.BitFieldFormat;
import com.dradara.data.Board;
import com.dradara.data.BoardSignal;
import com.dradara.data.BoardSignalGroup;
import com.dradara.data.CatalogInfo;
import com.dradara.data.Channel;
import com.dradara.data.ChannelAccess;
import com.dradara.data.Control;
import com.dradara.data.DisplayFormat;
import com.dradara.data.DownloadableConfigFile;
import com.dradara.data.EHLFeature;
import com.dradara.data.Event;
import com.dradara.data.ExpressionFormat;
import com.dradara.data.FMNFeature;
import com.dradara.data.FMNLFeature;
import com.dradara.data.FilterFile;
import com.dradara.data.HardwareSegment;
import com.dradara.data.IOChannel;
import com.dradara.data.InvalidProjectException;
import com.dradara.data.NetVar;
import com.dradara.data.NetVarAccess;
import com.dradara.data.Permission;
import com.dradara.data.Pin;
import com.dradara.data.ProcessData;
import com.dradara.data.Project;
import com.dradara.data.ProjectHwType;
import com.dradara.data.Rack;
import com.dradara.data.Range;
import com.dradara.data.Request;
import com.dradara.data.RequestData;
import com.dradara.data.Section;
import com.dradara.data.Signal;
import com.dradara.data.SignalVisualization;
import com.dradara.data.Variable;
import com.dradara.data.Version;
import com.dradara.project.FilterFileHandler;
import com.dradara.project.SchemaHandler;
import com.dradara.util.MlsString;

/**
 * Reads a project XML document as XMLWriter writes it, a leading digest line included: the
 * project element with its catalogue data, hardware segments with racks and boards, basic
 * software configurations with their application (and the names of its files), fault memory, event
 * history log and fault memory sections with their events and comments, which the boards name by base
 * node number,
 * the controls of the graphical view, and the I/O channel, application channel and process data
 * groups, whose members name their boards by node number, and the files downloadable to the unit's host.
 */
public class XMLReader {

    /**
     * readProject reads this stream up to its end, and nothing in this class closes it.
     */
    private final InputStream is;
    /**
     * Reading does not use this handler; getSchemaHandler only returns it.
     */
    private final SchemaHandler schemaHandler;

    /**
     * Only stores its arguments; nothing is read until readProject is called.
     */
    public XMLReader(InputStream is, SchemaHandler schemaHandler) {
        this.is = is;
        this.schemaHandler = schemaHandler;
    }

    public SchemaHandler getSchemaHandler() {
        return schemaHandler;
    }

    /**
     * Parse and configuration failures come out as XMLReaderException. A missing required numeric
     * attribute reads as the empty string, so Integer.parseInt throws NumberFormatException, and
     * that exception passes out unwrapped.
     */
    public Project readProject() throws IOException, XMLReaderException {
        // The stream is buffered completely because the digest line has to be cut off as text
        // before the parser sees the document.
        ByteArrayOutputStream buff = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = is.read(b)) > 0) {
            buff.write(b, 0, n);
        }
        String text = new String(buff.toByteArray(), StandardCharsets.UTF_8);
        // For an input such as "<!--digest:...-->" followed by a line break and "<project ...>",
        // everything up to and including the first line break is dropped.
        if (text.startsWith("<!--digest:")) {
            text = text.substring(text.indexOf('\n') + 1);
        }
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // entities and document types outside the file are not read
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // A parser that lacks one of these features makes setFeature throw; the catch below
            // turns that into an XMLReaderException, so reading fails instead of going on without
            // the setting.
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            root = factory.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        } catch (Exception e) {
            // Keeps the parser's message and the original exception as the cause.
            throw new XMLReaderException(e.getMessage(), e);
        }
        if (!"project".equals(root.getTagName())) {
            throw new XMLReaderException("No project element but " + root.getTagName(), null);
        }
        // A missing hardwareType attribute reads as "", which enumOf maps to NO_HW; an unknown
        // name throws IllegalArgumentException.
        Project project = new Project(root, Project.ProjectType.XML_PROJECT, catalog(root), root.getAttribute("uniqueID"),
                root.getAttribute("customerID"), enumOf(ProjectHwType.class, root.getAttribute("hardwareType"), ProjectHwType.NO_HW));
        if (root.hasAttribute("version")) {
            project.setVersion(new Version(root.getAttribute("version"), null));
        }
        // Configurations are read first so that the board loop below can find them with
        // getBSWConfigByBaseNodeNumber.
        for (Element c : children(root, "bswConfig")) {
            // A missing or empty generation gives a null generation.
            BSWConfig config = new BSWConfig(Integer.parseInt(c.getAttribute("baseNode")),
                    enumOf(BSWGeneration.class, c.getAttribute("generation"), null), catalog(c));
            for (Element a : children(c, "application")) {
                ApplicationFeature application = new ApplicationFeature(null, catalog(a), new Version(text(a, "version"), null));
                // the files of the application are named here; the project's file manager finds them
                if (a.hasAttribute("file")) {
                    application.setApplicationFile(ApplicationFile.createAppFile(a.getAttribute("file")));
                }
                if (a.hasAttribute("filterFile")) {
                    FilterFile filterFile = new FilterFile(FilterFileHandler.getType(a.getAttribute("filterFile")));
                    filterFile.setFilePath(a.getAttribute("filterFile"));
                    application.setFilterFile(filterFile);
                }
                // the parameter requests that the application answers
                for (Element r : children(a, "request")) {
                    application.getRequests().add(request(r));
                }
                config.addFeature(application);
            }
            // Only the first fmn element counts; its allClear attribute is required.
            if (children(c, "fmn").length > 0) {
                config.addFeature(new FMNFeature(Integer.parseInt(child(c, "fmn").getAttribute("allClear"))));
            }
            if (children(c, "ehl").length > 0) {
                config.addFeature(new EHLFeature());
            }
            if (children(c, "fmnl").length > 0) {
                config.addFeature(new FMNLFeature());
            }
            // The events of a fault memory section are also the configuration's events, in section order.
            for (Element s : children(c, "fmnSection")) {
                Section section = new Section(Integer.parseInt(s.getAttribute("id")));
                for (Element e : children(s, "event")) {
                    // Priority defaults to 0. An event counts as used unless its used attribute is
                    // exactly "false", so a missing attribute or "FALSE" both mean used.
                    Event event = new Event(Integer.parseInt(e.getAttribute("id")), text(e, "name"), text(e, "description"),
                            text(e, "troubleshooting"), e.hasAttribute("priority") ? Integer.parseInt(e.getAttribute("priority")) : 0,
                            permission(e), !"false".equals(e.getAttribute("used")));
                    if (e.hasAttribute("comment")) {
                        event.setComment(new MlsString(null, e.getAttribute("comment")));
                    }
                    // The same Event object goes into the section and into the configuration's
                    // list, so a change to it shows in both.
                    section.getEvents().add(event);
                    config.getEvents().add(event);
                }
                config.getFMNSections().add(section);
            }
            project.addBSWConfig(config);
        }
        for (Element h : children(root, "hardwareSegment")) {
            // Only the first rack element is read; a segment without one gets a null rack.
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
                // A missing ethernet attribute reads as "", which parseBoolean treats as false.
                board.setEthernetSupportedBoard(Boolean.parseBoolean(be.getAttribute("ethernet")));
                if (be.hasAttribute("hwRevision")) {
                    board.setHWRevision(be.getAttribute("hwRevision"));
                }
                // an initial level that the board does not give is empty, as the project information expects
                board.setInitialLevel(be.getAttribute("initialLevel"));
                // The bswConfig attribute holds a base node number; a number with no matching
                // configuration stops reading with an XMLReaderException.
                if (be.hasAttribute("bswConfig")) {
                    BSWConfig config = project.getBSWConfigByBaseNodeNumber(Integer.parseInt(be.getAttribute("bswConfig")));
                    if (config == null) {
                        throw new XMLReaderException("Board " + board + " names a missing configuration", null);
                    }
                    config.addBoard(board);
                }
                // The board is kept both by its configuration and by its segment; a missing
                // position is passed as -1.
                segment.addBoard(board, be.hasAttribute("position") ? Integer.parseInt(be.getAttribute("position")) : -1);
            }
            project.addHardwareSegment(segment);
        }
        for (Element c : children(root, "control")) {
            // Every numeric attribute of a control is required; only title and unit may be
            // missing, and then they are null.
            Control control = new Control(Integer.parseInt(c.getAttribute("id")), c.getAttribute("type"), text(c, "title"),
                    Integer.parseInt(c.getAttribute("x")), Integer.parseInt(c.getAttribute("y")), Integer.parseInt(c.getAttribute("width")),
                    Integer.parseInt(c.getAttribute("height")), Integer.parseInt(c.getAttribute("lower")),
                    Integer.parseInt(c.getAttribute("higher")), text(c, "unit"));
            // The ranges are collected first and handed over in one call; a control without range
            // elements gets an empty vector.
            Vector<Range> ranges = new Vector<Range>();
            for (Element r : children(c, "range")) {
                ranges.add(new Range(Integer.parseInt(r.getAttribute("lower")), Integer.parseInt(r.getAttribute("higher")),
                        Integer.parseInt(r.getAttribute("color"))));
            }
            control.addRanges(ranges);
            project.getGraphicalview().addControl(control);
        }
        // Signals of one net variable of a board share its access, so the views group them.
        Map<String, NetVarAccess> netVarAccesses = new HashMap<String, NetVarAccess>();
        // Groups are read after the hardware segments, because member() looks up each member's
        // board in the project.
        for (Element g : children(root, "ioChannelGroup")) {
            project.addIOChannelGroup(group(project, g, netVarAccesses));
        }
        for (Element g : children(root, "appChannelGroup")) {
            project.getAppChannelGroups().add(group(project, g, netVarAccesses));
        }
        for (Element g : children(root, "pdGroup")) {
            project.addPDGroup(group(project, g, netVarAccesses));
        }
        for (Element f : children(root, "downloadableConfigFile")) {
            // A missing maxSize gives null rather than a number; missing directory and
            // allowedFromProjectOnly attributes read as false.
            project.getDownloadableConfigFiles().add(new DownloadableConfigFile(f.getAttribute("menuName"), f.getAttribute("description"),
                    f.getAttribute("fileName"), f.getAttribute("fileExtension"), text(f, "fileType"), f.getAttribute("destinationPath"),
                    f.hasAttribute("maxSize") ? Integer.valueOf(f.getAttribute("maxSize")) : null, Boolean.parseBoolean(f.getAttribute("directory")),
                    Boolean.parseBoolean(f.getAttribute("allowedFromProjectOnly")), permission(f)));
        }
        return project;
    }

    /**
     * A signal group with its members, channel accesses and process data, each on the board of
     * its node number, and how a graphical group shows them.
     */
    private static BoardSignalGroup group(Project project, Element g, Map<String, NetVarAccess> netVarAccesses)
            throws XMLReaderException {
        // The name is a translatable string keyed by the element's path. sizeable and visible
        // default to true, graphical and custom to false, and forceControl to -1; id is required.
        BoardSignalGroup group = new BoardSignalGroup(mls(g, "name"), text(g, "title"), Boolean.parseBoolean(g.getAttribute("graphical")),
                !"false".equals(g.getAttribute("sizeable")), g.hasAttribute("forceControl") ? Integer.parseInt(g.getAttribute("forceControl")) : -1,
                Boolean.parseBoolean(g.getAttribute("custom")), Integer.parseInt(g.getAttribute("id")), !"false".equals(g.getAttribute("visible")));
        for (Element m : children(g, "channelAccess")) {
            // An ioChannel child takes precedence over a channel child; with neither present,
            // child() throws "channelAccess <name> has no channel".
            Element ce = children(m, "ioChannel").length > 0 ? child(m, "ioChannel") : child(m, "channel");
            // Each pin of an I/O channel is null when its attribute is missing.
            Channel channel = "ioChannel".equals(ce.getTagName())
                    ? new IOChannel(ce.getAttribute("name"), text(ce, "description"), permission(ce), pin(ce, "signalPin"),
                            pin(ce, "groundPin"), pin(ce, "powerPin"))
                    : new Channel(ce.getAttribute("name"), text(ce, "description"), permission(ce));
            // Two accesses with node="3" and netVar="17" both give the key "3:17". Because the map
            // is shared across all groups, they receive the same NetVarAccess even when they sit
            // in different groups.
            String key = m.getAttribute("node") + ":" + m.getAttribute("netVar");
            if (!netVarAccesses.containsKey(key)) {
                // The NetVar is created from the net variable number alone, and only for the first
                // access with this key.
                netVarAccesses.put(key, new NetVarAccess(new NetVar(Integer.parseInt(m.getAttribute("netVar")), null)));
            }
            // Factor defaults to 1 and offset to 0, so a value without them is shown unchanged.
            member(project, group, m, new ChannelAccess(m.getAttribute("name"), text(m, "description"), text(m, "unit"),
                    number(m, "factor", 1), number(m, "offset", 0), variable(m), channel, netVarAccesses.get(key)));
        }
        // Process data members are added after all channel accesses, so within a group every
        // channel access comes before every process data member, whatever their order in the
        // document.
        for (Element m : children(g, "processData")) {
            member(project, group, m, new ProcessData(m.getAttribute("name"), text(m, "description"), text(m, "unit"),
                    number(m, "factor", 1), number(m, "offset", 0), variable(m), permission(m)));
        }
        return group;
    }

    /**
     * Wraps the signal with the board of its node number, adds it to the group, and then records
     * how each graphical control shows it.
     */
    private static void member(Project project, BoardSignalGroup group, Element m, Signal signal) throws XMLReaderException {
        try {
            // The board must already be in the project; a missing one is reported as
            // InvalidProjectException, which is rethrown as XMLReaderException.
            group.addMember(new BoardSignal(project.getBoardByNodeNumber(Integer.parseInt(m.getAttribute("node"))), signal));
        } catch (InvalidProjectException e) {
            throw new XMLReaderException("Signal " + signal + " of group " + group + " names a missing board", e);
        }
        for (Element v : children(m, "visualization")) {
            group.getSignalsVisualization().add(new SignalVisualization(signal, Integer.parseInt(v.getAttribute("control")),
                    Integer.parseInt(v.getAttribute("color")), Boolean.parseBoolean(v.getAttribute("forcible"))));
        }
    }

    /**
     * The variable child is required. A bitFieldFormat child takes precedence; otherwise an
     * expressionFormat child is required. The default value falls back to 0.
     */
    private static Variable variable(Element m) throws XMLReaderException {
        Element v = child(m, "variable");
        DisplayFormat format;
        if (children(v, "bitFieldFormat").length > 0) {
            format = new BitFieldFormat(text(child(v, "bitFieldFormat"), "description"));
        } else {
            format = expressionFormat(child(v, "expressionFormat"), null);
        }
        return new Variable(v.getAttribute("name"), Integer.parseInt(v.getAttribute("size")), v.hasAttribute("default") ? Long.parseLong(v.getAttribute("default")) : 0, format);
    }

    /**
     * When attributes are missing, factor is 1, offset is 0, and min and max are both 0. Signal
     * variables pass a null variableBase; request parameters pass the variable that describes
     * their raw value.
     */
    private static ExpressionFormat expressionFormat(Element f, Variable variableBase) {
        return new ExpressionFormat(text(f, "description"), number(f, "factor", 1), number(f, "offset", 0), number(f, "min", 0),
                number(f, "max", 0), f.getAttribute("outputFormat"), variableBase, view(f, "logicalView"), view(f, "physicalView"));
    }

    /**
     * A parameter request: its header bytes in hexadecimal (service, command and further bytes),
     * whether the current values are read first, its permission, and its parameters, each with its
     * size in bytes, default value and expression format.
     */
    private static Request request(Element r) throws XMLReaderException {
        // The header is a list of hexadecimal bytes separated by whitespace: "0A 04 1F" gives {10,
        // 4, 31}. An empty header splits into one empty string, which parseShort rejects with
        // NumberFormatException.
        String[] bytes = r.getAttribute("header").trim().split("\\s+");
        short[] header = new short[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            header[i] = Short.parseShort(bytes[i], 16);
        }
        Request request = new Request(r.getAttribute("name"), header, Boolean.parseBoolean(r.getAttribute("currentValue")), permission(r));
        for (Element p : children(r, "parameter")) {
            // The size is in bytes; the Variable built below takes it in bits, so size 2 becomes
            // 16 bits.
            int size = Integer.parseInt(p.getAttribute("size"));
            long value = p.hasAttribute("default") ? Long.parseLong(p.getAttribute("default")) : 0;
            request.getRequestData().add(new RequestData(p.getAttribute("name"), size, value,
                    expressionFormat(child(p, "expressionFormat"), new Variable(p.getAttribute("name"), size * 8, value, null))));
        }
        return request;
    }

    /**
     * Only the first view element of that name is read. Its min and max stay null when missing,
     * rather than defaulting to 0 as the format's own bounds do.
     */
    private static ExpressionFormat.View view(Element f, String name) {
        if (children(f, name).length == 0) {
            return null;
        }
        Element v = children(f, name)[0];
        return new ExpressionFormat.View(text(v, "unit"), v.hasAttribute("min") ? Double.valueOf(v.getAttribute("min")) : null,
                v.hasAttribute("max") ? Double.valueOf(v.getAttribute("max")) : null);
    }

    /**
     * Both read and write are required and are parsed as long values.
     */
    private static Permission permission(Element e) {
        return new Permission(Long.parseLong(e.getAttribute("read")), Long.parseLong(e.getAttribute("write")));
    }

    private static Pin pin(Element e, String attribute) {
        return e.hasAttribute(attribute) ? new Pin(e.getAttribute(attribute)) : null;
    }

    /** The first child of that name, which the element must have. */
    private static Element child(Element parent, String name) throws XMLReaderException {
        // Names the parent in the message, for example "variable speed has no expressionFormat";
        // the name part is empty when the parent has no name attribute.
        if (children(parent, name).length == 0) {
            throw new XMLReaderException(parent.getTagName() + " " + parent.getAttribute("name") + " has no " + name, null);
        }
        return children(parent, name)[0];
    }

    /**
     * Returns null for a missing attribute, which getAttribute alone would report as "".
     */
    private static String text(Element e, String attribute) {
        return e.hasAttribute(attribute) ? e.getAttribute(attribute) : null;
    }

    /**
     * number(e, "factor", 1) gives 1.0 when the attribute is missing and 2.5 for factor="2.5";
     * text that is not a number throws NumberFormatException.
     */
    private static double number(Element e, String attribute, double missing) {
        return e.hasAttribute(attribute) ? Double.parseDouble(e.getAttribute(attribute)) : missing;
    }

    /**
     * Looks only at direct children, unlike getElementsByTagName, keeps document order, and
     * returns an empty array when there are none.
     */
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

    /**
     * Each of name, stn and description is null when its attribute is missing.
     */
    private static CatalogInfo catalog(Element e) {
        return new CatalogInfo(mls(e, "name"), mls(e, "stn"), mls(e, "description"));
    }

    /**
     * The translation key is the element's path, so all elements at the same place in the tree
     * share one key.
     */
    private static MlsString mls(Element e, String attribute) {
        return e.hasAttribute(attribute) ? new MlsString(xPath(e), e.getAttribute(attribute)) : null;
    }

    /** The place of the element in the project, e.g. /project/hardwareSegment/board: the key of its translations. */
    private static String xPath(Element e) {
        String path = "";
        // The walk stops at the Document node, which is not an Element, so the path starts at the
        // root. No indices are added, so every board in any segment gives the same path.
        for (Node n = e; n instanceof Element; n = n.getParentNode()) {
            path = "/" + n.getNodeName() + path;
        }
        return path;
    }

    /**
     * Null, "" and the literal "null" all give the fallback; any other name must match a constant
     * exactly, or Enum.valueOf throws IllegalArgumentException.
     */
    private static <E extends Enum<E>> E enumOf(Class<E> type, String name, E missing) {
        return name == null || name.isEmpty() || "null".equals(name) ? missing : Enum.valueOf(type, name);
    }
}
