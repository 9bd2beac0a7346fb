/*
 * Describes one board of the project and the settings that govern its download and display. Its
 * basic software configuration and hardware segment are set through package-private setters, so
 * they are linked from within this package, for example by BSWConfig.addBoard. Ordering uses the
 * node number alone, so two boards at the same node compare as equal.
 */
package com.dradara.data;

/**
 * A board of the project: its node number, catalogue data, the hardware segment it sits in and
 * the basic software configuration it runs. Boards are ordered by node number.
 */
public class Board implements Comparable<Board> {

    private int nodeNumber;
    private final CatalogInfo catalogInfo;
    private String boardID;
    /**
     * Empty, not null, until a level is set.
     */
    private String initialLevel = "";
    /**
     * Defaults to 32-bit addressing.
     */
    private int addressSizeInBits = 32;
    private boolean ethernetSupported;
    /**
     * STN checking is on unless switched off.
     */
    private boolean stnNumberCheck = true;
    private boolean operatorStartedDownload;
    private boolean i3hu;
    /**
     * Starts at 0, which getMMIType describes as a board that takes no download.
     */
    private int mmiType;
    private String hwRevision;
    /**
     * Starts as "8bit".
     */
    private String memoryType = "8bit";
    private BSWConfig bswConfig;
    private HardwareSegment hardwareSegment;

    public Board(int nodeNumber, CatalogInfo catalogInfo) {
        this.nodeNumber = nodeNumber;
        this.catalogInfo = catalogInfo;
    }

    public int getNodeNumber() {
        return nodeNumber;
    }

    public void setNodeNumber(int nodeNumber) {
        // Changing the node number changes the board's order under compareTo, so a board already
        // in a sorted collection keeps its old place until the collection is sorted again.
        this.nodeNumber = nodeNumber;
    }

    public CatalogInfo getCatalogInfo() {
        return catalogInfo;
    }

    /** The catalogue name, or an empty text without one. */
    public String getName() {
        // Empty text when the catalogue entry or its name is missing, so callers such as toString
        // never see null.
        return catalogInfo == null || catalogInfo.getName() == null ? "" : catalogInfo.getName();
    }

    /** The catalogue STN number, or "N.A." without one. */
    public String getSTNNumber() {
        // Falls back to "N.A." in the same two cases.
        return catalogInfo == null || catalogInfo.getSTNNumber() == null ? "N.A." : catalogInfo.getSTNNumber();
    }

    public String getBoardID() {
        return boardID;
    }

    public void setBoardID(String boardID) {
        this.boardID = boardID;
    }

    public String getInitialLevel() {
        return initialLevel;
    }

    public void setInitialLevel(String initialLevel) {
        this.initialLevel = initialLevel;
    }

    public int getAddressSizeInBits() {
        return addressSizeInBits;
    }

    public void setAddressSizeInBits(int addressSizeInBits) {
        this.addressSizeInBits = addressSizeInBits;
    }

    public boolean isEthernetSupportedBoard() {
        return ethernetSupported;
    }

    public void setEthernetSupportedBoard(boolean ethernetSupported) {
        this.ethernetSupported = ethernetSupported;
    }

    public boolean isStnNumberCheck() {
        return stnNumberCheck;
    }

    public void setStnNumberCheck(boolean stnNumberCheck) {
        this.stnNumberCheck = stnNumberCheck;
    }

    /** True for the board of an i3HU hydro unit. */
    public boolean isI3hu() {
        return i3hu;
    }

    public void setI3hu(boolean i3hu) {
        this.i3hu = i3hu;
    }

    /** The MMI type of the board; 0 for a board that takes no download. */
    public int getMMIType() {
        return mmiType;
    }

    public void setMMIType(int mmiType) {
        this.mmiType = mmiType;
    }

    /** The lowest hardware revision the board's software needs. */
    public String getHWRevision() {
        return hwRevision;
    }

    public void setHWRevision(String hwRevision) {
        this.hwRevision = hwRevision;
    }

    /** The width of the board's memory cells: "8bit" or "16bit". */
    public String getMemoryType() {
        return memoryType;
    }

    public void setMemoryType(String memoryType) {
        this.memoryType = memoryType;
    }

    public boolean hasOperatorStartedDownload() {
        return operatorStartedDownload;
    }

    public void setOperatorStartedDownload(boolean operatorStartedDownload) {
        this.operatorStartedDownload = operatorStartedDownload;
    }

    public boolean hasBSWConfig() {
        // True once a configuration has been set, as BSWConfig.addBoard does.
        return bswConfig != null;
    }

    public BSWConfig getBSWConfig() {
        return bswConfig;
    }

    void setBSWConfig(BSWConfig bswConfig) {
        this.bswConfig = bswConfig;
    }

    public HardwareSegment getHardwareSegment() {
        return hardwareSegment;
    }

    void setHardwareSegment(HardwareSegment hardwareSegment) {
        this.hardwareSegment = hardwareSegment;
    }

    @Override
    public int compareTo(Board o) {
        // Integer.compare avoids the overflow that subtracting node numbers could cause.
        return Integer.compare(nodeNumber, o.nodeNumber);
    }

    @Override
    public String toString() {
        // A board named "A" at node 5 gives "A - 5"; without a catalogue name the result is " -
        // 5".
        return getName() + " - " + nodeNumber;
    }
}
