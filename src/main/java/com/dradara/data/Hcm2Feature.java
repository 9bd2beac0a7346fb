/*
 * Holds the HCM2 parameter data set state of a configuration: the data set file with its catalogue
 * data and version, the firmware needed before installation, and whether the set is saved in the
 * project. Every value starts unset except the saved flag, which starts true.
 */
package com.dradara.data;

/**
 * The parameter data set of an HCM2 configuration: its file, catalogue data and version.
 */
public class Hcm2Feature extends BSWConfigFeature {

    private STS3bDataSetFile dataSetFile;
    private CatalogInfo dataSetCatalogInfo;
    private Version dataSetVersion;
    /**
     * True by default, so a feature counts as saved until told otherwise.
     */
    private boolean savedToProject = true;
    private CatalogInfo initialFirmwareCatalogInfo;
    private Version initialFirmwareVersion;

    public STS3bDataSetFile getDataSetFile() {
        return dataSetFile;
    }

    public void setDataSetFile(STS3bDataSetFile dataSetFile) {
        this.dataSetFile = dataSetFile;
    }

    public CatalogInfo getDataSetCatalogInfo() {
        return dataSetCatalogInfo;
    }

    public void setDataSetCatalogInfo(CatalogInfo dataSetCatalogInfo) {
        this.dataSetCatalogInfo = dataSetCatalogInfo;
    }

    public Version getDataSetVersion() {
        return dataSetVersion;
    }

    public void setDataSetVersion(Version dataSetVersion) {
        this.dataSetVersion = dataSetVersion;
    }

    /** The firmware the board must run before the data set can be installed. */
    public CatalogInfo getInitialFirmwareCatalogInfo() {
        return initialFirmwareCatalogInfo;
    }

    public Version getInitialFirmwareVersion() {
        return initialFirmwareVersion;
    }

    /**
     * Sets catalogue data and version together, so the pair always describes the same firmware.
     */
    public void setInitialFirmware(CatalogInfo catalogInfo, Version version) {
        this.initialFirmwareCatalogInfo = catalogInfo;
        this.initialFirmwareVersion = version;
    }

    public boolean isSavedToProject() {
        return savedToProject;
    }

    public void setSavedToProject(boolean savedToProject) {
        this.savedToProject = savedToProject;
    }
}
