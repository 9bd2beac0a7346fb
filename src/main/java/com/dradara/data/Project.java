/*
 * Central model of an opened project. Catalogue and identity data are fixed at construction;
 * hardware segments, a flat board list, basic software configurations, signal groups, downloadable
 * files and graphical controls are filled in afterwards. Boards are copied into the flat list when
 * their segment is added, and most lookups walk that list or the configurations in order. The I/O
 * and process data group lists are handed out as copies, but the application channel groups as the
 * live list.
 */
package com.dradara.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * The open project: its catalogue data, hardware, the boards in its hardware segments, their
 * basic software configurations and the signal groups it defines. It keeps the XML element it was
 * read from, so that saving can update it.
 */
public class Project {

    /** How a project is stored, with the extension of its file. */
    public enum ProjectType {
        DOS_PROJECT("prj"),
        XML_PROJECT("xml"),
        COMPACT_PROJECT("prz"),
        ENCRYPTED_COMPACT_PROJECT("eprz"),
        MULTIPLE_PROJECT("mpz"),
        ENCRYPTED_MULTIPLE_PROJECT("empz");

        private final String extension;

        ProjectType(String extension) {
            this.extension = extension;
        }

        public String getExtension() {
            return extension;
        }

        /** The type stored with that extension (with or without its dot, any case), or null. */
        public static ProjectType getProjectTypeByExtension(String extension) {
            // Strips one leading dot and ignores case, so .PRZ gives COMPACT_PROJECT. The argument
            // must not be null, and an unknown extension yields null.
            String e = extension.startsWith(".") ? extension.substring(1) : extension;
            for (ProjectType t : values()) {
                if (t.extension.equalsIgnoreCase(e)) {
                    return t;
                }
            }
            return null;
        }
    }

    private final Element projectElement;
    private final CatalogInfo catalogInfo;
    private final String uniqueID;
    private final String customerID;
    private final ProjectHwType hardwareType;
    private ProjectType projectType;
    private final List<HardwareSegment> hardwareSegments = new ArrayList<HardwareSegment>();
    /**
     * Flat list of all boards, filled from the segments at the moment each is added.
     */
    private final Vector<Board> boards = new Vector<Board>();
    /**
     * Configurations in insertion order; the lookups below return the first match.
     */
    private final Vector<BSWConfig> bswConfigs = new Vector<BSWConfig>();
    private final List<BoardSignalGroup> ioChannelGroups = new ArrayList<BoardSignalGroup>();
    private final List<BoardSignalGroup> pdGroups = new ArrayList<BoardSignalGroup>();
    private final List<BoardSignalGroup> appChannelGroups = new ArrayList<BoardSignalGroup>();
    private final Vector<DownloadableConfigFile> downloadableConfigFiles = new Vector<DownloadableConfigFile>();
    /**
     * Created with the project and never replaced; controls are added to it directly.
     */
    private final GraphicalView graphicalview = new GraphicalView();
    private Version version;

    public Project(Element projectElement, ProjectType projectType, CatalogInfo catalogInfo, String uniqueID,
            String customerID, ProjectHwType hardwareType) {
        this.projectElement = projectElement;
        // Of the constructor values, only the project type can be changed later.
        this.projectType = projectType;
        this.catalogInfo = catalogInfo;
        this.uniqueID = uniqueID;
        this.customerID = customerID;
        this.hardwareType = hardwareType;
    }

    /** The XML element the project was read from. */
    public Element getProjectElement() {
        return projectElement;
    }

    public ProjectType getProjectType() {
        return projectType;
    }

    public void setProjectType(ProjectType projectType) {
        this.projectType = projectType;
    }

    public CatalogInfo getCatalogInfo() {
        return catalogInfo;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public String getCustomerID() {
        return customerID;
    }

    public ProjectHwType getHardwareType() {
        return hardwareType;
    }

    /** The version of the project, or null. */
    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    /** Adds a segment with the boards it holds. */
    public void addHardwareSegment(HardwareSegment segment) {
        hardwareSegments.add(segment);
        // Copies only the boards the segment holds now; boards added to the segment afterwards do
        // not reach the project's list, so fill a segment before adding it.
        boards.addAll(segment.getBoards());
    }

    public List<HardwareSegment> getHardwareSegments() {
        return hardwareSegments;
    }

    /** The boards of all segments, in the order they were added. */
    public Vector<Board> getBoards() {
        return boards;
    }

    /** The first board at the node number. */
    public Board getBoardByNodeNumber(int nodeNumber) throws InvalidProjectException {
        // Scans in insertion order and returns the first match, though several boards may share a
        // node number.
        for (Board b : boards) {
            if (b.getNodeNumber() == nodeNumber) {
                return b;
            }
        }
        // Unlike the configuration lookup, a missing board raises an exception instead of
        // returning null.
        throw new InvalidProjectException("No board at node " + nodeNumber + " in the project");
    }

    /** The boards that keep position information: those with an Ethernet interface. */
    public List<Board> getPositionInfoBoards() {
        List<Board> ret = new ArrayList<Board>();
        for (Board b : boards) {
            // Ethernet support decides membership; the order follows the board list.
            if (b.isEthernetSupportedBoard()) {
                ret.add(b);
            }
        }
        return ret;
    }

    public void addBSWConfig(BSWConfig config) {
        // No duplicate check is made; the same configuration added twice appears twice.
        bswConfigs.add(config);
    }

    public Vector<BSWConfig> getBSWConfigs() {
        return bswConfigs;
    }

    /** The configuration with that base node number, or null. */
    public BSWConfig getBSWConfigByBaseNodeNumber(int baseNodeNumber) {
        for (BSWConfig c : bswConfigs) {
            // The first configuration with that base node number wins.
            if (c.getBaseNodeNumber() == baseNodeNumber) {
                return c;
            }
        }
        return null;
    }

    public boolean hasBSW3GEN() {
        for (BSWConfig c : bswConfigs) {
            // True as soon as one configuration is third generation.
            if (c.getGeneration() == BSWGeneration.BSW3GEN) {
                return true;
            }
        }
        return false;
    }

    /** True when a configuration communicates over SafeCAN. */
    public boolean hasSafeCAN() {
        for (BSWConfig c : bswConfigs) {
            // Features are looked up by name; any non-null entry counts.
            if (c.getFeature("SafeCANFeature") != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when a configuration offers the data log feature of that ID; with ID 0, any data log
     * feature. A data log feature is kept as the mask of the feature IDs it offers.
     */
    public boolean isDlgFeatureAccessible(long featureId) {
        for (BSWConfig c : bswConfigs) {
            Object f = c.getFeature("DlgFeature");
            // With featureId 0, any non-null feature counts; otherwise the feature must be a Long
            // mask that shares a bit. For example, mask 6 matches ID 2 but not ID 1.
            if (f != null && (featureId == 0 || (f instanceof Long && (((Long) f) & featureId) != 0))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes this project's configurations the ones that master and slave net variables are
     * resolved against, by base node number.
     */
    public void initNetVarsMasters() {
        // Hands the project's own configuration vector to a static setter.
        com.dradara.data.XMLHandler.XMLAssistant.setBSWConfigs(bswConfigs);
    }

    /** True when a configuration has an HCM2 data set. */
    public boolean hasHCM2Feature() {
        for (BSWConfig c : bswConfigs) {
            if (c.getHcm2Feature() != null) {
                return true;
            }
        }
        return false;
    }

    /** The I/O channel groups, the custom ones included: a copy, so a caller may remove groups while it walks them. */
    public List<BoardSignalGroup> getIOChannelGroups() {
        return new ArrayList<BoardSignalGroup>(ioChannelGroups);
    }

    public void addIOChannelGroup(BoardSignalGroup group) {
        ioChannelGroups.add(group);
    }

    public void removeIOChannelGroup(BoardSignalGroup group) {
        // Removes by equals; a group not in the list is ignored.
        ioChannelGroups.remove(group);
    }

    public void addPDGroup(BoardSignalGroup group) {
        pdGroups.add(group);
    }

    public void removePDGroup(BoardSignalGroup group) {
        pdGroups.remove(group);
    }

    /** The files that can be downloaded to the unit's host. */
    public Vector<DownloadableConfigFile> getDownloadableConfigFiles() {
        // Returned live, so changes made by callers alter the project.
        return downloadableConfigFiles;
    }

    /** The controls that graphical signal groups show their signals in. */
    public GraphicalView getGraphicalview() {
        return graphicalview;
    }

    /** The process data groups: a copy, so a caller may remove groups while it walks them. */
    public List<BoardSignalGroup> getPDGroups() {
        return new ArrayList<BoardSignalGroup>(pdGroups);
    }

    /** The groups of application channels. */
    public List<BoardSignalGroup> getAppChannelGroups() {
        // Returned live, unlike the other group lists, so changes made by the caller alter the
        // project.
        return appChannelGroups;
    }

    @Override
    public String toString() {
        // Uses the catalogue name when present; otherwise the unique ID, or the text null when
        // that is missing too.
        return catalogInfo == null ? String.valueOf(uniqueID) : catalogInfo.getName();
    }
}
