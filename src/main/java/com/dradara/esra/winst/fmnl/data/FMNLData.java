/*
 * Root XML element "data", holding a list of download elements. It sits at the top of the data →
 * download → board → log hierarchy.
 */
package com.dradara.esra.winst.fmnl.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "data")
@XmlAccessorType(XmlAccessType.FIELD)
public class FMNLData {

    @XmlElement(name = "download")
    private List<FMNLDownload> downloads;

    public FMNLData() {
        downloads = new ArrayList<>();
    }

    public List<FMNLDownload> getDownloads() {
        return downloads;
    }

    /**
     * Replaces the downloads list that getDownloads returns and that is marshalled.
     */
    public void setFiles(List<FMNLDownload> files) {
        this.downloads = files;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // For example, an empty list hashes to 11 * 5 + 1 = 56, and null hashes to 55.
        hash = 11 * hash + (this.downloads != null ? this.downloads.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final FMNLData other = (FMNLData) obj;
        // The same reference, including both being null, counts as equal. Otherwise list equality
        // applies, so the order of downloads matters.
        return this.downloads == other.downloads || (this.downloads != null && this.downloads.equals(other.downloads));
    }

    @Override
    public String toString() {
        return "FMNLData{" + "downloads=" + downloads + '}';
    }

}
