package com.dradara.data;

/**
 * The parameter data set of an HCM2 configuration: its file, catalogue data and version.
 */
public class Hcm2Feature extends BSWConfigFeature {

    private STS3bDataSetFile dataSetFile;
    private CatalogInfo dataSetCatalogInfo;
    private Version dataSetVersion;
    private boolean savedToProject = true;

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

    public boolean isSavedToProject() {
        return savedToProject;
    }

    public void setSavedToProject(boolean savedToProject) {
        this.savedToProject = savedToProject;
    }
}
