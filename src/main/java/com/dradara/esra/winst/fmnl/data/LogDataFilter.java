/*
 * User-entered criteria for filtering log records: four text fields in the search syntax of
 * LogDataPredicate.matchesSearch, plus an optional from/to date window. Null or empty text and
 * null dates mean no restriction, and both isEmpty and toString follow that rule. toString builds
 * a localized, comma-separated summary for display.
 */
package com.dradara.esra.winst.fmnl.data;

import com.dradara.brick.framework.options.TimeFormatTransmitter;
import com.dradara.util.KBResourceBundle;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;
import java.util.StringJoiner;

public class LogDataFilter implements Serializable {

    /**
     * Holds search text such as "5", "1,3" or "10-20". It is parsed only when matching, so
     * malformed numbers are accepted here and fail later.
     */
    private String serviceId;
    private String cause;
    private String section;
    private String errorNumber;
    /**
     * Compared at whole-second granularity by LogDataPredicate, with both ends inclusive.
     */
    private Date timeFrom;
    private Date timeTo;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getErrorNumber() {
        return errorNumber;
    }

    public void setErrorNumber(String errorNumber) {
        this.errorNumber = errorNumber;
    }

    public Date getTimeFrom() {
        return timeFrom;
    }

    public void setTimeFrom(Date timeFrom) {
        this.timeFrom = timeFrom;
    }

    public Date getTimeTo() {
        return timeTo;
    }

    public void setTimeTo(Date timeTo) {
        this.timeTo = timeTo;
    }

    /**
     * True only when no field would restrict matching, using the same blank rule as the predicate.
     */
    public boolean isEmpty() {
        return ((serviceId == null || serviceId.isEmpty()) && (cause == null || cause.isEmpty())
                && (section == null || section.isEmpty()) && (errorNumber == null || errorNumber.isEmpty())
                && timeFrom == null && timeTo == null);
    }

    @Override
    public String toString() {
        // The bundle is looked up on every call.
        KBResourceBundle bundle = KBResourceBundle.getBundle("com/dradara/esra/winst/fmnl/FMNLResourceBundle");
        StringJoiner sj = new StringJoiner(", ");
        // An empty filter yields a localized prompt instead of an empty summary.
        if (isEmpty()) {
            return bundle.getString("Please_select_a_filter");
        }
        // Blank fields are skipped, so the joiner lists only the active criteria in a fixed order.
        if (serviceId != null && !serviceId.isEmpty()) {
            sj.add(bundle.getString("service_") + serviceId);
        }
        if (cause != null && !cause.isEmpty()) {
            sj.add(bundle.getString("cause_") + cause);
        }
        if (section != null && !section.isEmpty()) {
            sj.add(bundle.getString("section_") + section);
        }
        if (errorNumber != null && !errorNumber.isEmpty()) {
            sj.add(bundle.getString("error_number_") + errorNumber);
        }
        if (timeFrom != null) {
            // Dates use the shared DATE_TIME_FORMAT of TimeFormatTransmitter.
            sj.add(bundle.getString("from_") + TimeFormatTransmitter.getInstance().format(TimeFormatTransmitter.DATE_TIME_FORMAT, timeFrom));
        }
        if (timeTo != null) {
            sj.add(bundle.getString("to_") + TimeFormatTransmitter.getInstance().format(TimeFormatTransmitter.DATE_TIME_FORMAT, timeTo));
        }
        return sj.toString();
    }

    /**
     * Null and empty strings hash differently, even though isEmpty treats both as no restriction.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 53 * hash + Objects.hashCode(this.serviceId);
        hash = 53 * hash + Objects.hashCode(this.cause);
        hash = 53 * hash + Objects.hashCode(this.section);
        hash = 53 * hash + Objects.hashCode(this.errorNumber);
        hash = 53 * hash + Objects.hashCode(this.timeFrom);
        hash = 53 * hash + Objects.hashCode(this.timeTo);
        return hash;
    }

    /**
     * Objects.equals treats null and "" as different, so two filters that match the same records
     * can still be unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final LogDataFilter other = (LogDataFilter) obj;
        if (!Objects.equals(this.serviceId, other.serviceId)) {
            return false;
        }
        if (!Objects.equals(this.cause, other.cause)) {
            return false;
        }
        if (!Objects.equals(this.section, other.section)) {
            return false;
        }
        if (!Objects.equals(this.errorNumber, other.errorNumber)) {
            return false;
        }
        if (!Objects.equals(this.timeFrom, other.timeFrom)) {
            return false;
        }
        return Objects.equals(this.timeTo, other.timeTo);
    }

}
