/*
 * Shows a read-only HTML report of time slice measurements, built once when the panel is created,
 * with Save and Close buttons. The report takes net and gross averages and maxima, plus the
 * cumulative net maximum, from the TimesliceReader. It removes the APP0_P_APP0_1MS and
 * SVL_P_SVL_1MS entries and renders one table per process type, SVL and APP, each followed by a
 * weighted load line. The same HTML string is shown in the editor pane and handed to the save
 * action, so the saved file matches the screen. Close runs the supplied ExitAction.
 */
package com.dradara.esra.winst.timeslicemeasurement;

import com.dradara.brick.framework.ExitAction;
import com.dradara.esra.service.os.TimeSliceInterval;
import com.dradara.util.DateConverter;
import com.dradara.util.KBResourceBundle;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TimeSliceMeasurementPanel extends JPanel {

    private final KBResourceBundle bundle = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle");

    private TimesliceReader reader;

    private DecimalFormat decimalFormatter;

    /**
     * Used as both the minimum and the maximum fraction digits, so every number shows exactly two
     * decimals.
     */
    private final int DECIMAL_DIGITS = 2;


    /* GUI Fields */

    private JButton closeButton;

    private JEditorPane htmlPane;

    private JPanel jPanel1;

    private JScrollPane jScrollPane1;

    private JButton saveButton;


    public TimeSliceMeasurementPanel(TimesliceReader reader, ExitAction exitAction) {

        this.reader = reader;
        // The formatter must exist before buildReportHtml runs, and initComponents must create
        // htmlPane before it is configured below.
        initFormatter();
        initComponents();
        htmlPane.setEditable(false);
        htmlPane.setContentType("text/html");
        String htmlContent = buildReportHtml();
        htmlPane.setText(htmlContent);
        closeButton.addActionListener(exitAction);
        // The save action receives the HTML built above and it is not rebuilt, so saving later
        // still writes the report as of construction time.
        saveButton.addActionListener(new TimeSliceMeasurementSaveAction(htmlContent));
    }


    private void initFormatter() {
        decimalFormatter = new DecimalFormat();
        // Half-up rounding with grouping: 0.125 gives "0.13", and 1234.5 gives "1,234.50" in a
        // locale that groups with commas.
        decimalFormatter.setRoundingMode(RoundingMode.HALF_UP);
        decimalFormatter.setMinimumFractionDigits(DECIMAL_DIGITS);
        decimalFormatter.setMaximumFractionDigits(DECIMAL_DIGITS);
        decimalFormatter.setGroupingUsed(true);
    }

    /**
     * Builds the whole report document. Each statistic is fetched from the reader once, then
     * filtered per table, so each table's data columns follow the EnumMap key order of Pid.
     */
    public String buildReportHtml() {
        String user = System.getProperty("user.name");
        String date = DateConverter.Date2uiTimeFormat(new Date());
        StringBuilder result = new StringBuilder();

        EnumMap<Pid, Double> avgNet = reader.netAverages();
        EnumMap<Pid, Double> maxNet = reader.maxNet();
        EnumMap<Pid, Double> avgGros = reader.grossAverages();
        EnumMap<Pid, Double> maxGros = reader.maxGross();
        EnumMap<Pid, Double> worstCase = reader.cumulativeMaxNet();

        // The header row does not see these exclusions; it separately skips intervals of 1 ms or
        // less. The two filters must stay in step for the data cells to line up under their
        // headers.
        avgNet = TimesliceReader.excludePids(avgNet, Pid.APP0_P_APP0_1MS, Pid.SVL_P_SVL_1MS);
        maxNet = TimesliceReader.excludePids(maxNet, Pid.APP0_P_APP0_1MS, Pid.SVL_P_SVL_1MS);
        avgGros = TimesliceReader.excludePids(avgGros, Pid.APP0_P_APP0_1MS, Pid.SVL_P_SVL_1MS);
        maxGros = TimesliceReader.excludePids(maxGros, Pid.APP0_P_APP0_1MS, Pid.SVL_P_SVL_1MS);
        worstCase = TimesliceReader.excludePids(worstCase, Pid.APP0_P_APP0_1MS, Pid.SVL_P_SVL_1MS);

        result.append(TimeSliceMeasurementUIUtil.getHtmlHeader());
        result.append("<h2>").append(bundle.getString("Timeslice_measurement_results")).append("</h2>");
        // Created_by_on is a message pattern that receives the local user name and the current
        // time as formatted by DateConverter.
        result.append("<p>").append(bundle.getString("Created_by_on", new Object[]{user, date})).append("</p>");
        // SVL + APP0 section
        result.append("<h3>").append("SVL + APP0").append("</h3>");
        result.append("<table>");
        result.append(buildHeaderRow(reader.filterByProcessType(avgNet, Pid.ProcessType.SVL)));
        result.append(appendTableRow(bundle.getString("Net_average"), reader.filterByProcessType(avgNet, Pid.ProcessType.SVL)));
        result.append(appendTableRow(bundle.getString("Net_Max"), reader.filterByProcessType(maxNet, Pid.ProcessType.SVL)));
        result.append(appendTableRow(bundle.getString("Gros_average"), reader.filterByProcessType(avgGros, Pid.ProcessType.SVL)));
        result.append(appendTableRow(bundle.getString("Gros_max"), reader.filterByProcessType(maxGros, Pid.ProcessType.SVL)));
        result.append(appendTableRow(bundle.getString("Worst_case"), reader.filterByProcessType(worstCase, Pid.ProcessType.SVL)));
        result.append("</table>");
        result.append("<p>");
        double rate = reader.weightedLoad(Pid.ProcessType.SVL);
        // The rate is treated as a share of 1000, the value also passed as the first pattern
        // argument. For example, a rate of 123.456 gives a percentage of 12.3456, shown as 123.46
        // and 12.35.
        double percentage = rate * 100 / 1000;
        result.append(bundle.getString("Rate_average", new Object[]{"1000", decimalFormatter.format(rate), decimalFormatter.format(percentage)}));
        result.append("</p>");

        // APP0 section
        result.append("<h3>").append("APP0").append("</h3>");
        result.append("<table>");
        result.append(buildHeaderRow(reader.filterByProcessType(avgNet, Pid.ProcessType.APP)));
        result.append(appendTableRow(bundle.getString("Net_average"), reader.filterByProcessType(avgNet, Pid.ProcessType.APP)));
        result.append(appendTableRow(bundle.getString("Net_Max"), reader.filterByProcessType(maxNet, Pid.ProcessType.APP)));
        result.append(appendTableRow(bundle.getString("Gros_average"), reader.filterByProcessType(avgGros, Pid.ProcessType.APP)));
        result.append(appendTableRow(bundle.getString("Gros_max"), reader.filterByProcessType(maxGros, Pid.ProcessType.APP)));
        result.append(appendTableRow(bundle.getString("Worst_case"), reader.filterByProcessType(worstCase, Pid.ProcessType.APP)));
        result.append("</table>");
        result.append("<p>");
        rate = reader.weightedLoad(Pid.ProcessType.APP);
        percentage = rate * 100 / 1000;
        result.append(bundle.getString("Rate_average", new Object[]{"1000", decimalFormatter.format(rate), decimalFormatter.format(percentage)}));
        result.append("</p>");

        // Closes the body and html elements opened by getHtmlHeader.
        result.append("</body></html>");
        return result.toString();
    }


    /**
     * Produces one row: the label cell, then one formatted cell per map entry in EnumMap key
     * order. A null value would make DecimalFormat.format throw IllegalArgumentException.
     */
    private String appendTableRow(String stringValue, EnumMap<Pid, Double> map) {
        StringBuffer buffer = new StringBuffer();

        buffer.append("<tr>");
        // nowrap keeps the row label on one line however narrow the table gets.
        buffer.append("<td nowrap>");
        buffer.append(stringValue);
        buffer.append("</td>");
        for (Pid p : map.keySet()) {
            buffer.append("<td>");
            buffer.append(decimalFormatter.format(map.get(p)));
            buffer.append("</td>");
        }

        buffer.append("</tr>");

        return buffer.toString();
    }


    /**
     * Builds the header row from the shared column list rather than from the map. It starts with
     * an empty corner cell over the label column, then adds one cell per TimeSliceInterval longer
     * than 1 ms, in declaration order.
     */
    private String buildHeaderRow(EnumMap<Pid, Double> map) {
        StringBuilder sb = new StringBuilder();

        sb.append("<tr>");
        sb.append("<th>").append("").append("</th>");
        // Element 0 of this list is the localized label String, which the instanceof check skips.
        List columnHeaders = TimeSliceMeasurementUIUtil.getTimesliceColumnHeaders();
        for (Object s : columnHeaders) {
            if (s instanceof TimeSliceInterval && ((TimeSliceInterval) s).getMillis() > 1) {
                sb.append("<th>").append(s.toString()).append("</th>");
            }
        }
        return sb.toString();
    }

	/* *********************** Swing GUI Design *********************** */


    private void initComponents() {

        this.jScrollPane1 = new JScrollPane();
        this.htmlPane = new JEditorPane();
        this.jPanel1 = new JPanel();
        this.saveButton = new JButton();
        this.closeButton = new JButton();

        setBorder(BorderFactory.createTitledBorder(""));
        setLayout(new GridBagLayout());

        this.htmlPane.setEditable(false);
        this.jScrollPane1.setViewportView(this.htmlPane);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // The internal padding enlarges the scroll pane's minimum size, and the weights give it
        // all extra space when the panel grows.
        gridBagConstraints.ipadx = 86;
        gridBagConstraints.ipady = 253;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(6, 16, 17, 16);
        add(this.jScrollPane1, gridBagConstraints);

        this.jPanel1.setLayout(new GridBagLayout());

        // Button labels come from a plain ResourceBundle with the same base name as the
        // KBResourceBundle field, looked up separately here.
        ResourceBundle bundle = ResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle");

        this.saveButton.setText(bundle.getString("Save"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        this.jPanel1.add(this.saveButton, gridBagConstraints);

        this.closeButton.setText(bundle.getString("Close"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        this.jPanel1.add(this.closeButton, gridBagConstraints);

        // The button panel sits below the report in row 1 and is pushed to the right edge by the
        // EAST anchor.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(this.jPanel1, gridBagConstraints);

    }

}
