/*
 * One board in a download, bound to XML through JAXB field access. The node id, service interface
 * id and error code are attributes, and each log record is a repeated log element. JAXB reads and
 * writes the fields directly, not through the getters and setters.
 */
package com.dradara.esra.winst.fmnl.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class FMNLBoard {

    @XmlAttribute(name = "nodeId")
    private int nodeId;

    @XmlAttribute(name = "fmnlServiceIfid")
    private int fmnlServiceIfid = 13;

    @XmlAttribute(name = "error")
    private int error;

    @XmlElement(name = "log")
    private List<LogData> logs;

    public FMNLBoard() {
        // A new board starts with an empty, non-null list, but setLogs can replace it with any
        // list, including null.
        logs = new ArrayList<>();
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public List<LogData> getLogs() {
        return logs;
    }

    public void setLogs(List<LogData> logs) {
        this.logs = logs;
    }

    public int getFmnlServiceIfid() {
        return fmnlServiceIfid;
    }

    public void setFmnlServiceIfid(int fmnlServiceIfid) {
        this.fmnlServiceIfid = fmnlServiceIfid;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    /**
     * Uses the same four fields as equals, so equal boards hash alike. The logs list's hash
     * depends on element order, just as list equality does.
     */
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 59 * hash + this.nodeId;
        hash = 59 * hash + this.fmnlServiceIfid;
        hash = 59 * hash + this.error;
        hash = 59 * hash + Objects.hashCode(this.logs);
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
        final FMNLBoard other = (FMNLBoard) obj;
        if (this.nodeId != other.nodeId) {
            return false;
        }
        if (this.fmnlServiceIfid != other.fmnlServiceIfid) {
            return false;
        }
        if (this.error != other.error) {
            return false;
        }
        if (!Objects.equals(this.logs, other.logs)) {
            return false;
        }
        return true;
    }
}
