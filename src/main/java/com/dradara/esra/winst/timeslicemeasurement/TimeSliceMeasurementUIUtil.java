/*
 * Static helpers that present time slice measurements as Swing tables and as HTML. Both
 * tableToHtml and the shared cell renderer treat row 0 as the header row, and clearTable preserves
 * row 0 and column 0. Tables handed to them are therefore expected to carry headers in the first
 * row and labels in the first column. getTimesliceColumnHeaders and getHtmlHeader supply the
 * column list and the document preamble that the report panel builds on. The RowIDType enum maps
 * integer row ids to named row kinds through a static lookup table.
 */
package com.dradara.esra.winst.timeslicemeasurement;

import com.dradara.esra.service.os.TimeSliceInterval;
import com.dradara.util.KBResourceBundle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

public class TimeSliceMeasurementUIUtil {

    /**
     * Reads cells through the JTable, so values follow the view's row and column order; row 0
     * becomes th cells and the rest td cells. Every cell must be non-null, since toString is
     * called on each one.
     */
    public static String tableToHtml(JTable aTable) {

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("<table>");
        for (int i = 0; i < aTable.getRowCount(); i++) {
            strBuilder.append("<tr>");
            for (int j = 0; j < aTable.getColumnCount(); j++) {
                Object ob = aTable.getValueAt(i, j);
                if (i == 0) {
                    strBuilder.append("<th>");
                } else {
                    strBuilder.append("<td>");
                }
                strBuilder.append(ob.toString());
                if (i == 0) {
                    strBuilder.append("</th>");
                } else {
                    strBuilder.append("</td>");
                }
            }
            strBuilder.append("</tr>");
        }
        strBuilder.append("</table>");

        return strBuilder.toString();
    }


    /**
     * Sets every cell to the empty string except those in row 0 and column 0, which keep their
     * header and label values. A table with only one row or one column is left unchanged.
     */
    public static void clearTable(JTable jTable) {
        TableModel tableModel = jTable.getModel();

        for (int i = 1; i < tableModel.getRowCount(); i++) {
            for (int j = 1; j < tableModel.getColumnCount(); j++) {
                tableModel.setValueAt("", i, j);
            }

        }

    }


    /**
     * A single renderer instance shared by every table that uses it. Row 0 is drawn bold on
     * #DDDDDD, matching the th background in getHtmlHeader. Other rows are drawn plain on white,
     * and every cell is centred with a #999999 border.
     */
    public static final DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer() {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            // The super call sets the text and the selection colours. The background set
            // afterwards replaces them, so selected cells look the same as unselected ones.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            if (row == 0) {
                // "Default" is looked up as a font name; a name the platform does not know falls
                // back to the Dialog font.
                Font font = new Font("Default", Font.BOLD, 12);
                setFont(font);
            } else {
                Font font = new Font("Default", Font.PLAIN, 12);
                setFont(font);
            }
            if (row == 0) {
                setBackground(Color.decode("#DDDDDD"));
            } else {
                setBackground(Color.WHITE);
            }

            setBorder(new LineBorder(Color.decode("#999999")));
            setHorizontalAlignment(SwingConstants.CENTER);

            return this;
        }
    };


    /**
     * Builds the unit suffix shown after a value, e.g. " [ms]".
     *
     * @param timeUnit the unit to describe
     * @return the unit abbreviation in square brackets, preceded by a space
     */
    public static String timeUnitSuffix(TimeUnit timeUnit) {
        // For example, MILLISECONDS gives " [ms]" and MICROSECONDS gives " [µs]". MINUTES, HOURS
        // and DAYS reach the default branch and throw.
        StringBuilder result = new StringBuilder();
        result.append(" [");
        String units = null;
        switch (timeUnit) {
            case MICROSECONDS:
                units = "\u00B5s";
                break;
            case MILLISECONDS:
                units = "ms";
                break;
            case NANOSECONDS:
                units = "ns";
                break;
            case SECONDS:
                units = "s";
                break;
            default:
                throw new UnsupportedOperationException(timeUnit + " not yet supported");
        }

        result.append(units).append("]");
        return result.toString();

    }


    /**
     * Joins toString values in the set's iteration order, ending each with a comma. A set of A and
     * B gives "A,B,", and an empty set gives an empty string.
     */
    public static String enumSetToString(EnumSet<?> enums) {
        StringBuilder result = new StringBuilder();

        for (Object ob : enums) {
            result.append(ob.toString()).append(",");
        }

        return result.toString();
    }


    /**
     * Maps each element, in iteration order, to the localized Yes or No text. Null counts as No,
     * so [true, null, false] gives Yes, No, No.
     */
    public static List<String> booleansToYesNo(Collection<Boolean> boolList) {
        Iterator<Boolean> iter = boolList.iterator();
        List<String> result = new ArrayList<String>();
        String yesStr = KBResourceBundle.getBundle(
                "com/dradara/esra/winst/WinstResourceBundle").getString("Yes");
        String noStr = KBResourceBundle.getBundle(
                "com/dradara/esra/winst/WinstResourceBundle").getString("No");

        Boolean value;
        while (iter.hasNext()) {
            value = iter.next();
            if (value != null && value) {
                result.add(yesStr);
            } else {
                result.add(noStr);
            }
        }

        return result;

    }

    /**
     * Create the timeslice measurement column header values
     *
     * @return the localized "timeslice" label followed by all time slice intervals
     */
    public static Vector getTimesliceColumnHeaders() {
        // Returns a new raw Vector on each call. Index 0 holds the localized "timeslice" label
        // String, and the following indexes hold the TimeSliceInterval constants in declaration
        // order, so callers must type-check elements.
        Vector timesliceColumnNames = new Vector(Arrays.asList(TimeSliceInterval.values()));
        timesliceColumnNames.add(0, KBResourceBundle.getBundle("com/dradara/esra/winst/timeslicemeasurement/TimeSliceMeasurementResourceBundle").getString("timeslice"));
        return timesliceColumnNames;
    }

    /**
     * HTML header for the output html document
     *
     * @return String HTML used as the initial part of the output file
     */
    public static String getHtmlHeader() {
        // Opens html, head and body but closes only head. Callers append their content and then
        // the closing body and html tags.
        StringBuilder buffer = new StringBuilder();

        buffer.append("<html>");

        buffer.append("<head>");
        buffer.append("<style>");
        buffer.append("body {");
        buffer.append("    font-family: arial, verdana, helvetica, sans-serif;");
        buffer.append("    margin-left: 10px;");
        buffer.append("    margin-right: 10px;");
        buffer.append("    margin-bottom: 10px;");
        buffer.append("    color: black;");
        buffer.append("    background-color:white;   ");
        buffer.append("}");

        buffer.append("p,a,td,tr,li,dd,dt,code {font-size: 12px}");
        buffer.append("p,h1,h2,h3,h4,h5,h6,a,td,tr,li,dd,dt {font-family: arial, verdana, helvetica, sans-serif}");
        buffer.append("h1{font-size: 22px}");
        buffer.append("h2{font-size: 20px}");
        buffer.append("h3{font-size: 18px}");
        buffer.append("h4{font-size: 16px}");
        buffer.append("h5{font-size: 14px}");
        buffer.append("h6{font-size: 13px}");
        buffer.append("");

        buffer.append("th{");
        buffer.append("   padding: 3px;");
        buffer.append("    background-color:#DDDDDD;   ");
        buffer.append("   color:#000000;   ");
        buffer.append("   border-width: 1px;");
        buffer.append("   border-style: solid;");
        buffer.append("   border-color: #eeeeee;");
        buffer.append("}");
        buffer.append("td{");
        buffer.append("   padding: 3px;");
        buffer.append("   border-width: 1px;");
        buffer.append("   border-style: solid;");
        buffer.append("   border-color: #cccccc;");
        buffer.append("}");
        buffer.append("tr{");
        buffer.append("   text-align: center;");
        buffer.append("}");
        // A tr with class neq shows its text in red instead of black.
        buffer.append("tr.neq{");
        buffer.append("   color: red;   ");
        buffer.append("}");
        buffer.append(".left_align {");
        buffer.append("   text-align: left;");
        buffer.append("}");
        // Plain tables are fixed at 900 px wide, while .inner_tbl is 440 px.
        buffer.append("table{");
        buffer.append("   width: 900px;");
        buffer.append("   border-width: 1px;");
        buffer.append("   border-style: solid;");
        buffer.append("   border-color: #999999;");
        buffer.append("}");
        buffer.append(".outer_tbl{");
        buffer.append("   width: 900px;");
        buffer.append("   border-width: 0px;");
        buffer.append("}");
        buffer.append(".inner_tbl{");
        buffer.append("   width: 440px;");
        buffer.append("   border-width: 1px;");
        buffer.append("   border-style: solid;");
        buffer.append("   border-color: #999999;");
        buffer.append("}");
        buffer.append(".outer_td{");
        buffer.append("   padding: 0px;");
        buffer.append("   border-width: 0px;");
        buffer.append("}");
        buffer.append("h2{");
        buffer.append("padding-top:5px;");
        buffer.append("}");
        buffer.append("</style>");
        buffer.append("</head>  ");
        buffer.append("<body>");

        return buffer.toString();
    }


    /**
     * Each constant carries a fixed integer id from 1 to 5, which fromRowId maps back to the
     * constant.
     */
    public enum RowIDType {

        ACT_TIMELOAD(1),
        MAX_TIMELOAD(2),
        MAX_STACKLOAD(3),
        OVR_ERR(4),
        STP_ERR(5);

        int rowId;
        static Map<Integer, RowIDType> rowIdLookup = new HashMap<>();

        static {
            for (RowIDType id : RowIDType.values()) {
                rowIdLookup.put(id.getRowId(), id);
            }
        }

        RowIDType(int rowId) {
            this.rowId = rowId;
        }


        public int getRowId() {
            return rowId;
        }


        /**
         * Returns null for ids without a constant, such as 0 or 6, and for a null argument.
         */
        static public RowIDType fromRowId(Integer rowIdValue) {
            return rowIdLookup.get(rowIdValue);
        }


    }
}
