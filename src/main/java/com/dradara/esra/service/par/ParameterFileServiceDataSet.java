/*
 * Immutable description of the parameter data set a node runs. It is built either by
 * ParameterFileServiceHandler.parse from the node's answer, or from a known date, in which case
 * the date text is formatted with the handler's pattern so that both sources read alike.
 */
package com.dradara.esra.service.par;

import com.dradara.data.IData;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The parameter data set a node runs: name, STN, version, creation date and build id.
 */
public class ParameterFileServiceDataSet implements IData {

    private final int node;
    private final String name;
    private final String stn;
    private final String version;
    private final Date creationDate;
    private final String creationDateText;
    private final String buildId;

    public ParameterFileServiceDataSet(int node, String name, String stn, String version, Date creationDate,
            String creationDateText, String buildId) {
        // Date and date text are taken separately, so a text that could not be parsed is kept as
        // reported while the date falls back to the epoch.
        this.node = node;
        this.name = name;
        this.stn = stn;
        this.version = version;
        this.creationDate = creationDate;
        this.creationDateText = creationDateText;
        this.buildId = buildId;
    }

    /**
     * A data set known from elsewhere than the node's answer, for example a report: the text of
     * the creation date is the date written as {@value ParameterFileServiceHandler#DATE_PATTERN},
     * empty when there is no date.
     *
     * @param creationDate the creation date, may be null
     */
    public ParameterFileServiceDataSet(int node, String name, String stn, String version, Date creationDate,
            String buildId) {
        // A new SimpleDateFormat is made per call. With a null date the text is the empty string
        // and the date stays null.
        this(node, name, stn, version, creationDate,
                creationDate == null ? "" : new SimpleDateFormat(ParameterFileServiceHandler.DATE_PATTERN).format(creationDate),
                buildId);
    }

    public int getNode() {
        return node;
    }

    public String getName() {
        return name;
    }

    public String getStn() {
        return stn;
    }

    public String getVersion() {
        return version;
    }

    /**
     * @return the creation date, or the epoch if the node's text could not be read as a date;
     *         null if the data set was made without one
     */
    public Date getCreationDate() {
        return creationDate;
    }

    /**
     * @return the creation date as the node reported it
     */
    public String getCreationDateText() {
        return creationDateText;
    }

    public String getBuildId() {
        return buildId;
    }
}
