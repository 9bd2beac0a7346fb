/*
 * One log record bound to XML attributes. It is exposed read-only through ILogData and filled
 * through setters or the full constructor. previousMissing is XmlTransient, so it is neither
 * written nor read, and callers set it. LogDataPredicate filters these records by service id,
 * cause, section, error number and timestamp.
 */
package com.dradara.esra.winst.fmnl.data;

import com.dradara.esra.service.fmnl.data.ILogData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.FIELD)
public class LogData implements ILogData {

    @XmlAttribute(name = "serviceId")
    private int serviceId;

    @XmlAttribute(name = "cause")
    private int cause;

    @XmlAttribute(name = "section")
    private int section;

    @XmlAttribute(name = "errorNumber")
    private int errorNumber;

    @XmlAttribute(name = "textId")
    private long textId;

    @XmlAttribute(name = "userData")
    private int userData;

    @XmlAttribute(name = "sequence")
    private int sequence;

    @XmlAttribute(name = "index")
    private long index;

    @XmlAttribute(name = "userData2")
    private long userData2;

    @XmlAttribute(name = "callerAddr")
    private long callerAddr;

    /**
     * LogDataPredicate adds its origin offset to this value before comparing it with filter dates
     * in epoch seconds.
     */
    @XmlAttribute(name = "timestamp")
    private long timestamp;

    @XmlAttribute(name = "systemUpTime")
    private long systemUpTime;

    /**
     * Not part of the XML, so it is false after unmarshal until setPreviousMissing is called.
     */
    @XmlTransient
    private boolean previousMissing;

    /**
     * JAXB needs this no-argument constructor; every field starts at zero or false.
     */
    public LogData() {
    }

    /**
     * The address parameter is stored in callerAddr. index has no setter, so apart from JAXB only
     * this constructor sets it.
     */
    public LogData(int serviceId, int cause, int section, int errorNumber, long textId,
            int userData, int sequence, long index, long userData2, long address, long timestamp, long systemUpTime) {
        this.serviceId = serviceId;
        this.cause = cause;
        this.section = section;
        this.errorNumber = errorNumber;
        this.textId = textId;
        this.userData = userData;
        this.sequence = sequence;
        this.index = index;
        this.userData2 = userData2;
        this.callerAddr = address;
        this.timestamp = timestamp;
        this.systemUpTime = systemUpTime;
        this.previousMissing = false;
    }

    @Override
    public int getServiceId() {
        return serviceId;
    }

    @Override
    public int getCause() {
        return cause;
    }

    @Override
    public int getSection() {
        return section;
    }

    @Override
    public int getErrorNumber() {
        return errorNumber;
    }

    @Override
    public long getTextId() {
        return textId;
    }

    @Override
    public int getUserData() {
        return userData;
    }

    @Override
    public int getSequence() {
        return sequence;
    }

    @Override
    public long getIndex() {
        return index;
    }

    @Override
    public long getUserData2() {
        return userData2;
    }

    @Override
    public long getCallerAddr() {
        return callerAddr;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public long getSystemUpTime() {
        return systemUpTime;
    }

    public boolean isPreviousMissing() {
        return previousMissing;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void setCause(int cause) {
        this.cause = cause;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public void setErrorNumber(int errorNumber) {
        this.errorNumber = errorNumber;
    }

    public void setTextId(long textId) {
        this.textId = textId;
    }

    public void setUserData(int userData) {
        this.userData = userData;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setUserData2(long userData2) {
        this.userData2 = userData2;
    }

    public void setCallerAddr(long callerAddr) {
        this.callerAddr = callerAddr;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSystemUpTime(long systemUpTime) {
        this.systemUpTime = systemUpTime;
    }

    public void setPreviousMissing(boolean previousMissing) {
        this.previousMissing = previousMissing;
    }

    /**
     * Only serviceId and cause feed the hash. Both are also compared in equals, so equal records
     * hash alike. Example: serviceId 1 and cause 2 give (7 * 23 + 1) * 23 + 2 = 3728. Records that
     * share these two values fall into the same hash bucket.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 23 * hash + this.serviceId;
        hash = 23 * hash + this.cause;
        return hash;
    }

    /**
     * Compares every XML field except index, and ignores previousMissing. Records that differ only
     * in those fields are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final LogData other = (LogData) obj;
        if (this.serviceId != other.serviceId) {
            return false;
        }
        if (this.cause != other.cause) {
            return false;
        }
        if (this.section != other.section) {
            return false;
        }
        if (this.errorNumber != other.errorNumber) {
            return false;
        }
        if (this.textId != other.textId) {
            return false;
        }
        if (this.userData != other.userData) {
            return false;
        }
        if (this.sequence != other.sequence) {
            return false;
        }
        if (this.userData2 != other.userData2) {
            return false;
        }
        if (this.callerAddr != other.callerAddr) {
            return false;
        }
        if (this.timestamp != other.timestamp) {
            return false;
        }
        return this.systemUpTime == other.systemUpTime;
    }

    @Override
    public String toString() {
        // Omits index and previousMissing.
        return "LogData{" + "serviceId=" + serviceId + ", cause=" + cause + ", section=" + section + ", errorNumber=" + errorNumber + ", textId=" + textId + ", userData=" + userData + ", sequence=" + sequence + ", userData2=" + userData2 + ", callerAddr=" + callerAddr + ", timestamp=" + timestamp + ", systemUpTime=" + systemUpTime + '}';
    }

}
