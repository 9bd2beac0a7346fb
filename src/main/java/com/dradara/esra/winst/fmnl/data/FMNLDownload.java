/*
 * One downloaded log file. Its file name, date and visibility are XML attributes, a string map of
 * position infos is converted through PositionInfoAdapter, and the boards read from the file are
 * repeated board elements. The constructor supplies empty collections and visible = true, and
 * these values stay when the XML omits them.
 */
package com.dradara.esra.winst.fmnl.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
public class FMNLDownload {

    @XmlElement(name = "board")
    private List<FMNLBoard> boards;

    @XmlJavaTypeAdapter(PositionInfoAdapter.class)
    @XmlElement(name = "positionInfos")
    private Map<String, String> positionInfo;

    @XmlAttribute(name = "visible")
    private Boolean visible;

    @XmlAttribute(name = "filename")
    private String file;

    @XmlAttribute(name = "date")
    private long date;

    public FMNLDownload() {
        boards = new ArrayList<>();
        positionInfo = new HashMap<>();
        // Visible by default, so downloads unmarshalled without the attribute are shown.
        visible = Boolean.TRUE;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public List<FMNLBoard> getBoards() {
        return boards;
    }

    public void setBoards(List<FMNLBoard> boards) {
        this.boards = boards;
    }

    public Map<String, String> getPositionInfo() {
        return positionInfo;
    }

    public void setPositionInfo(Map<String, String> positionInfo) {
        this.positionInfo = positionInfo;
    }

    /**
     * Compares boards, position info, visibility and file name but not date. Two downloads that
     * differ only in date are therefore equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final FMNLDownload other = (FMNLDownload) obj;
        if (!Objects.equals(this.boards, other.boards)) {
            return false;
        }
        if (!Objects.equals(this.positionInfo, other.positionInfo)) {
            return false;
        }
        if (!Objects.equals(this.visible, other.visible)) {
            return false;
        }
        return Objects.equals(this.file, other.file);
    }

    /**
     * Hashes only boards, visible and file, all of which equals also compares, so equal downloads
     * still hash alike.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 37 * hash + Objects.hashCode(this.boards);
        hash = 37 * hash + Objects.hashCode(this.visible);
        hash = 37 * hash + Objects.hashCode(this.file);
        return hash;
    }

    @Override
    public String toString() {
        // Prints only the board count, and it needs boards to be non-null.
        return "FMNLDownload{" + "visible=" + visible + ", file=" + file + ", boards.size()=" + boards.size() + '}';
    }

}
