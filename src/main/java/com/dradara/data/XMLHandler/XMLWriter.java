/*
 * Builds a fresh DOM document from a Project and writes it out. writeXML walks the project from
 * the top down and creates every element through child, so elements appear in the order the calls
 * are made. Repeated structures go to static helpers such as group, request, variable and
 * expressionFormat. Optional text values go through attribute, which leaves an attribute out when
 * its value is null. Progress is reported through the replaceable user field, and the static
 * write, which XMLUpdater also calls, buffers the whole output so that an optional digest line can
 * come first.
 */
package com.dradara.data.XMLHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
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
import com.dradara.data.BitFieldFormat;
import com.dradara.data.Board;
import com.dradara.data.BoardSignal;
import com.dradara.data.BoardSignalGroup;
import com.dradara.data.CatalogInfo;
import com.dradara.data.ChannelAccess;
import com.dradara.data.Control;
import com.dradara.data.DownloadableConfigFile;
import com.dradara.data.EHLFeature;
import com.dradara.data.Event;
import com.dradara.data.ExpressionFormat;
import com.dradara.data.FMNFeature;
import com.dradara.data.FMNLFeature;
import com.dradara.data.HardwareSegment;
import com.dradara.data.IOChannel;
import com.dradara.data.Permission;
import com.dradara.data.Pin;
import com.dradara.data.ProcessData;
import com.dradara.data.Project;
import com.dradara.data.Range;
import com.dradara.data.Request;
import com.dradara.data.RequestData;
import com.dradara.data.Section;
import com.dradara.data.Signal;
import com.dradara.data.SignalVisualization;
import com.dradara.data.UndefinedPropertyException;
import com.dradara.data.Variable;
import com.dradara.project.SchemaHandler;

/**
 * Writes a project that has no XML element of its own as a new project XML document, in the form
 * that XMLReader reads: the project element with its catalogue data, its hardware segments with
 * their racks and boards, its basic software configurations with their application, fault memory,
 * event history log and fault memory sections with their events and their comments, the controls
 * of its graphical view, its I/O channel, application channel and process data groups, and the
 * files downloadable to the unit's host.
 */
public class XMLWriter {

    private final Project project;
    private final Project.ProjectType projectType;
    private final SchemaHandler schemaHandler;
    /**
     * Receives the progress calls; it is the handler from XMLAssistant.create() until setUser
     * replaces it.
     */
    private IUseXMLHandler user = XMLAssistant.create();

    public XMLWriter(Project project, Project.ProjectType projectType, SchemaHandler schemaHandler) {
        this.project = project;
        this.projectType = projectType;
        this.schemaHandler = schemaHandler;
    }

    /**
     * Takes effect only for writeXML calls made afterwards, because writeXML reads the field at
     * each step.
     */
    public void setUser(IUseXMLHandler user) {
        this.user = user;
    }

    public SchemaHandler getSchemaHandler() {
        return schemaHandler;
    }

    /** Writes the document, after a digest line when withDigest is set. */
    public void writeXML(OutputStream os, boolean withDigest) throws XMLWriterException, IOException {
        user.start();
        // Only segments and configurations count as steps, e.g. 2 segments and 3 configurations
        // give 5; controls, groups and files add none.
        user.setNumberOfSteps(project.getHardwareSegments().size() + project.getBSWConfigs().size());
        try {
            // A ParserConfigurationException from building the document is wrapped in an
            // XMLWriterException below.
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("project");
            doc.appendChild(root);
            // The type always comes from the constructor argument; the attributes after it are
            // left out when their values are null.
            root.setAttribute("type", projectType.name());
            attribute(root, "uniqueID", project.getUniqueID());
            attribute(root, "customerID", project.getCustomerID());
            attribute(root, "hardwareType", project.getHardwareType() == null ? null : project.getHardwareType().name());
            catalog(root, project.getCatalogInfo());
            // Hardware type and version are converted only when present, so a missing one leaves
            // its attribute out instead of failing.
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
                    // Boards of a segment without a rack get position -1; otherwise the rack's
                    // backplane supplies the position.
                    be.setAttribute("position", Integer.toString(h.getRack() == null ? -1 : h.getRack().getBackPlane().getPosition(b)));
                    if (b.getBSWConfig() != null) {
                        // The board refers to its configuration by base node number, the same
                        // value that is written as baseNode on the bswConfig elements below.
                        be.setAttribute("bswConfig", Integer.toString(b.getBSWConfig().getBaseNodeNumber()));
                    }
                    be.setAttribute("addressSize", Integer.toString(b.getAddressSizeInBits()));
                    be.setAttribute("memoryType", b.getMemoryType());
                    be.setAttribute("mmiType", Integer.toString(b.getMMIType()));
                    be.setAttribute("ethernet", Boolean.toString(b.isEthernetSupportedBoard()));
                    attribute(be, "hwRevision", b.getHWRevision());
                    attribute(be, "initialLevel", b.getInitialLevel());
                    catalog(be, b.getCatalogInfo());
                }
                // One progress step per segment, taken after all of its boards are written.
                user.next();
            }
            for (BSWConfig c : project.getBSWConfigs()) {
                Element ce = child(root, "bswConfig");
                ce.setAttribute("baseNode", Integer.toString(c.getBaseNodeNumber()));
                attribute(ce, "generation", c.getGeneration() == null ? null : c.getGeneration().name());
                catalog(ce, c.getCatalogInfo());
                if (c.getApplicationFeature() != null) {
                    Element ae = child(ce, "application");
                    catalog(ae, c.getApplicationFeature().getCatalogInfo());
                    attribute(ae, "version", c.getApplicationFeature().getVersionNumber());
                    // the files are kept beside the project XML, under their file names
                    if (c.getApplicationFeature().getApplicationFile() != null) {
                        attribute(ae, "file", c.getApplicationFeature().getApplicationFile().getFileName());
                    }
                    if (c.getApplicationFeature().getFilterFile() != null && c.getApplicationFeature().getFilterFile().getFilePath() != null) {
                        // Only the file name is kept, e.g. a filter path a/b/x.flt is written as
                        // x.flt; a filter file without a path is left out.
                        attribute(ae, "filterFile", new File(c.getApplicationFeature().getFilterFile().getFilePath()).getName());
                    }
                    // the parameter requests that the application answers
                    for (Request r : c.getApplicationFeature().getRequests()) {
                        request(child(ae, "request"), r);
                    }
                }
                if (c.getFeature(FMNFeature.class) != null) {
                    // The FMN feature is written with its all-clear permission as a number, while
                    // the EHL and FMNL features below are written as empty marker elements.
                    child(ce, "fmn").setAttribute("allClear", Integer.toString(c.getFeature(FMNFeature.class).getAllClearPermission()));
                }
                if (c.getFeature(EHLFeature.class) != null) {
                    child(ce, "ehl");
                }
                if (c.getFeature(FMNLFeature.class) != null) {
                    child(ce, "fmnl");
                }
                for (Section s : c.getFMNSections()) {
                    Element se = child(ce, "fmnSection");
                    se.setAttribute("id", Integer.toString(s.getSectionId()));
                    for (Event e : s.getEvents()) {
                        Element ee = child(se, "event");
                        ee.setAttribute("id", Integer.toString(e.getID()));
                        attribute(ee, "name", e.getName());
                        attribute(ee, "description", e.getDescription());
                        attribute(ee, "troubleshooting", e.getTroubleshooting());
                        ee.setAttribute("priority", Integer.toString(e.getPriority()));
                        permission(ee, e.getPermission());
                        // ID, priority, permission and used flag are always written; name,
                        // description, troubleshooting text and comment are written only when
                        // present.
                        ee.setAttribute("used", Boolean.toString(e.isUsed()));
                        attribute(ee, "comment", e.getComment());
                    }
                }
                // One progress step per configuration, taken after all of its sections and events.
                user.next();
            }
            // Controls of the graphical view are not counted in the step total.
            for (Control c : project.getGraphicalview().getControls()) {
                Element ce = child(root, "control");
                ce.setAttribute("id", Integer.toString(c.getId()));
                ce.setAttribute("type", c.getType());
                attribute(ce, "title", c.getTitle());
                ce.setAttribute("x", Integer.toString(c.getPosX()));
                ce.setAttribute("y", Integer.toString(c.getPosY()));
                ce.setAttribute("width", Integer.toString(c.getWidth()));
                ce.setAttribute("height", Integer.toString(c.getHeight()));
                ce.setAttribute("lower", Integer.toString(c.getLowerBound()));
                ce.setAttribute("higher", Integer.toString(c.getHigherBound()));
                attribute(ce, "unit", c.getUnit());
                // Range entries arrive as plain objects and are cast to Range for each bound and
                // for the color.
                for (Object o : c.getRanges()) {
                    Element re = child(ce, "range");
                    re.setAttribute("lower", Integer.toString(((Range) o).getLowerBound()));
                    re.setAttribute("higher", Integer.toString(((Range) o).getHigherBound()));
                    re.setAttribute("color", Integer.toString(((Range) o).getColor()));
                }
            }
            // The three group lists share one helper and differ only in the element name that
            // tells them apart.
            for (BoardSignalGroup g : project.getIOChannelGroups()) {
                group(child(root, "ioChannelGroup"), g);
            }
            for (BoardSignalGroup g : project.getAppChannelGroups()) {
                group(child(root, "appChannelGroup"), g);
            }
            for (BoardSignalGroup g : project.getPDGroups()) {
                group(child(root, "pdGroup"), g);
            }
            for (DownloadableConfigFile f : project.getDownloadableConfigFiles()) {
                Element fe = child(root, "downloadableConfigFile");
                attribute(fe, "menuName", f.getMenuName());
                attribute(fe, "description", f.getDescription());
                attribute(fe, "fileName", f.getFileName());
                attribute(fe, "fileExtension", f.getFileExtension());
                attribute(fe, "fileType", f.getFileType() == null ? null : f.getFileType().toString());
                attribute(fe, "destinationPath", f.getDestinationPath());
                attribute(fe, "maxSize", f.getMaxSize() == null ? null : f.getMaxSize().toString());
                // Both flags are always written as true or false; the permission then follows as
                // read and write attributes.
                fe.setAttribute("directory", Boolean.toString(f.isIsDirectory()));
                fe.setAttribute("allowedFromProjectOnly", Boolean.toString(f.getAllowedFromProjectOnly()));
                permission(fe, f.getPermission());
            }
            // Writing starts only once the whole tree is built, so an exception while building
            // writes nothing to os.
            write(doc, os, withDigest);
        } catch (ParserConfigurationException e) {
            throw new XMLWriterException(e.getMessage(), e);
        } finally {
            // finish runs in the finally block, so the progress handler is closed even when
            // building or writing throws.
            user.finish();
        }
    }

    /** Writes the group and its members, each with the visualizations of its signal. */
    private static void group(Element ge, BoardSignalGroup g) {
        // The group's settings are written first, then one child element for each member, in
        // member order.
        ge.setAttribute("id", Integer.toString(g.getId()));
        attribute(ge, "name", g.getOrigName());
        attribute(ge, "title", g.getTitle());
        ge.setAttribute("graphical", Boolean.toString(g.isGraphicalGroup()));
        ge.setAttribute("sizeable", Boolean.toString(g.isSizeable()));
        ge.setAttribute("forceControl", Integer.toString(g.getForceControlID()));
        ge.setAttribute("custom", Boolean.toString(g.isCustomSignalGroup()));
        ge.setAttribute("visible", Boolean.toString(g.isVisible()));
        for (BoardSignal m : g.getMembers()) {
            Signal s = m.getSignal();
            // The member element's name marks the signal kind: processData for ProcessData, and
            // channelAccess for any other signal, which the else branch below casts to
            // ChannelAccess.
            Element me = child(ge, s instanceof ProcessData ? "processData" : "channelAccess");
            // node names the member's board by node number, matching the node attribute of the
            // board elements.
            me.setAttribute("node", Integer.toString(m.getBoard().getNodeNumber()));
            attribute(me, "name", s.getName());
            attribute(me, "description", s.getDescription());
            attribute(me, "unit", s.getUnit());
            me.setAttribute("factor", Double.toString(s.getFactor()));
            me.setAttribute("offset", Double.toString(s.getOffset()));
            if (s instanceof ProcessData) {
                // Process data carries its permission directly on the member element.
                permission(me, ((ProcessData) s).getPermission());
            } else {
                ChannelAccess ca = (ChannelAccess) s;
                me.setAttribute("netVar", Integer.toString(ca.getNetVarAccess().getNetVarID()));
                // The channel element is ioChannel for an IOChannel, which also gets its signal,
                // ground and power pins, and channel for any other channel.
                Element ce = child(me, ca.getChannel() instanceof IOChannel ? "ioChannel" : "channel");
                attribute(ce, "name", ca.getChannel().getName());
                attribute(ce, "description", ca.getChannel().getDescription());
                permission(ce, ca.getChannel().getPermission());
                if (ca.getChannel() instanceof IOChannel) {
                    pin(ce, "signalPin", ((IOChannel) ca.getChannel()).getSignalPin());
                    pin(ce, "groundPin", ((IOChannel) ca.getChannel()).getGroundPin());
                    pin(ce, "powerPin", ((IOChannel) ca.getChannel()).getPowerPin());
                }
            }
            variable(child(me, "variable"), s.getVariable());
            // The group's visualization list is scanned for every member and matched to the
            // member's signal by identity. One signal can therefore get several visualization
            // elements, and a group with m members and v visualizations costs m times v checks.
            for (SignalVisualization v : g.getSignalsVisualization()) {
                if (v.getSig() == s) {
                    Element ve = child(me, "visualization");
                    ve.setAttribute("control", Integer.toString(v.getControlID()));
                    ve.setAttribute("color", Integer.toString(v.getColor()));
                    ve.setAttribute("forcible", Boolean.toString(v.isForcible()));
                }
            }
        }
    }

    private static void variable(Element ve, Variable v) {
        attribute(ve, "name", v.getName());
        ve.setAttribute("size", Integer.toString(v.getSizeInBits()));
        ve.setAttribute("default", Long.toString(v.getDefaultValue()));
        // Only bit-field and expression formats are written; any other display format, or none,
        // leaves the variable without a format child.
        if (v.getDisplayFormat() instanceof BitFieldFormat) {
            attribute(child(ve, "bitFieldFormat"), "description", v.getDisplayFormat().getDescription());
        } else if (v.getDisplayFormat() instanceof ExpressionFormat) {
            expressionFormat(child(ve, "expressionFormat"), (ExpressionFormat) v.getDisplayFormat());
        }
    }

    private static void expressionFormat(Element fe, ExpressionFormat ef) {
        attribute(fe, "description", ef.getDescription());
        fe.setAttribute("factor", Double.toString(ef.getFactor()));
        fe.setAttribute("offset", Double.toString(ef.getOffset()));
        fe.setAttribute("min", Double.toString(ef.getMinValue()));
        fe.setAttribute("max", Double.toString(ef.getMaxValue()));
        attribute(fe, "outputFormat", ef.getOutputFormat());
        view(fe, "logicalView", ef.getLogicalView());
        view(fe, "physicalView", ef.getPhysicalView());
    }

    /** Writes the request as XMLReader reads it: the header bytes in hexadecimal, then its parameters. */
    private static void request(Element re, Request r) {
        attribute(re, "name", r.getName());
        StringBuilder header = new StringBuilder();
        // Each value is masked to its low byte and printed as two upper-case hex digits plus a
        // space, e.g. {0x1A, 0x2} becomes "1A 02 " before trimming, and 0x1FF prints as FF.
        for (short b : r.getHeader()) {
            header.append(String.format("%02X ", b & 0xFF));
        }
        // trim drops the trailing space; an empty header gives an empty attribute.
        re.setAttribute("header", header.toString().trim());
        re.setAttribute("currentValue", Boolean.toString(r.getHasCurrentValue()));
        permission(re, r.getPermission());
        for (RequestData d : r.getRequestData()) {
            Element pe = child(re, "parameter");
            attribute(pe, "name", d.getName());
            pe.setAttribute("size", Integer.toString(d.getSizeInBytes()));
            pe.setAttribute("default", Long.toString(d.getDefaultValue()));
            // Each parameter's display format is written as an expression format.
            expressionFormat(child(pe, "expressionFormat"), (ExpressionFormat) d.getDisplayFormat());
        }
    }

    private static void view(Element fe, String name, ExpressionFormat.View v) {
        // A missing view writes no element at all.
        if (v != null) {
            Element e = child(fe, name);
            attribute(e, "unit", v.getUnit());
            // The two bounds are tried separately, so an undefined min still lets a defined max be
            // written.
            try {
                e.setAttribute("min", Double.toString(v.getMinValue()));
            } catch (UndefinedPropertyException ex) {
                // an undefined bound is left out
            }
            try {
                e.setAttribute("max", Double.toString(v.getMaxValue()));
            } catch (UndefinedPropertyException ex) {
                // an undefined bound is left out
            }
        }
    }

    private static void permission(Element e, Permission p) {
        // Both permission values are always written, as decimal text.
        e.setAttribute("read", Long.toString(p.getReadPermission()));
        e.setAttribute("write", Long.toString(p.getWritePermission()));
    }

    private static void pin(Element e, String name, Pin pin) {
        // A missing pin leaves its attribute out.
        if (pin != null) {
            attribute(e, name, pin.getName());
        }
    }

    private static Element child(Element parent, String name) {
        // Elements are created in the parent's own document and appended last, so the order of
        // child calls is the order in the output.
        Element e = parent.getOwnerDocument().createElement(name);
        parent.appendChild(e);
        return e;
    }

    /** Writes the texts as the project gives them, not their translations. */
    private static void catalog(Element e, CatalogInfo ci) {
        // A null catalogue entry writes nothing; otherwise name, stn and description are each
        // written when present.
        if (ci != null) {
            attribute(e, "name", ci.getOrigName());
            attribute(e, "stn", ci.getOrigSTNNumber());
            attribute(e, "description", ci.getOrigDescription());
        }
    }

    /** Sets the attribute when there is a value. */
    private static void attribute(Element e, String name, String value) {
        // A null value leaves the attribute out, so callers need no null check for optional
        // properties.
        if (value != null) {
            e.setAttribute(name, value);
        }
    }

    /** Writes the node as UTF-8 XML, after a digest line when withDigest is set. */
    static void write(Node node, OutputStream os, boolean withDigest) throws XMLWriterException, IOException {
        // The whole document is rendered into memory first, so the digest covers the final bytes
        // and nothing reaches os if the transform fails.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // A transformer without a stylesheet copies the node unchanged, here indented and
            // encoded as UTF-8.
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.transform(new DOMSource(node), new StreamResult(bos));
        } catch (TransformerException e) {
            throw new XMLWriterException(e.getMessage(), e);
        }
        byte[] content = bos.toByteArray();
        // The digest line, encoded as UTF-8, is written before the content it was computed from.
        if (withDigest) {
            os.write(DigestVerifier.createDigestLine(content).getBytes(StandardCharsets.UTF_8));
        }
        os.write(content);
        // Flushing hands the complete output to the stream; closing the stream is left to the
        // caller.
        os.flush();
    }
}
