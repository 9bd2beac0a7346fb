/*
 * Lets the user pick a time range and a zip file, then collects statistical files for that range
 * into a chunked zip archive on a background thread. The range comes either from a combo box (the
 * last 1 to 6 months, counted back from now) or from two calendar beans giving explicit from and
 * to dates; two radio buttons switch between these modes and enable the matching controls.
 * onDownloadClicked validates the range, asks for the target file and opens zipStream, then starts
 * runDownload under a progress dialog. runDownload builds the range, runs an SMCollector over
 * zipStream, reports its result, and always closes the stream and the hosting dialog. The last
 * chosen archive path is kept per user in settings under "sdmPath".
 */
package com.dradara.esra.winst.sdm;

import com.dradara.brick.framework.FrameWindow;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.options.TimeFormatTransmitter;
import com.dradara.encrypted.TimeRange2;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.ui.STStandardDialog;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.chunkedzip.ChunkedZipOutputStream;
import com.dradara.util.progress.KBProgressBarDialog;
import com.dradara.util.standarddialog.StandardDialog;
import com.dradara.util.ui.CalendarBean;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJOptionPane;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SDMPanel extends JPanel {

    /**
     * Archive for the current download; onDownloadClicked sets it and runDownload writes to it and
     * closes it. It is null when no archive could be opened.
     */
    private ChunkedZipOutputStream zipStream;
    /**
     * Owner window for the file chooser.
     */
    private FrameWindow parentWindow;
    /**
     * Dialog hosting this panel; close() hides and disposes it, both on cancel and at the end of
     * every download.
     */
    private JDialog sdmDialog;
    /**
     * Static, so all panels share one store; only the "sdmPath" key is used, remembering the last
     * archive path as the next starting folder.
     */
    private static Settings settings = new Settings("SDMPanel");

    public SDMPanel(StatisticalFileDownloadAction action, FrameWindow parent, JDialog sdmDialog) {
        parentWindow = parent;
        this.sdmDialog = sdmDialog;

        // initComponents must run first, because it creates every widget that the following lines
        // use.
        initComponents();

        // Replaces the placeholder model from initComponents with localized labels. The entry
        // order must stay 1 to 6 months, because createTimeRange turns the selected index i into i
        // + 1 months.
        timeRangeComboBox.setModel(new DefaultComboBoxModel<String>(new String[]{KBResourceBundle.getBundle("com/dradara/esra/winst/sdm/SDMResourceBundle").getString("1_month"),
                    KBResourceBundle.getBundle("com/dradara/esra/winst/sdm/SDMResourceBundle").getString("2_months"),
                    KBResourceBundle.getBundle("com/dradara/esra/winst/sdm/SDMResourceBundle").getString("3_months"),
                    KBResourceBundle.getBundle("com/dradara/esra/winst/sdm/SDMResourceBundle").getString("4_months"),
                    KBResourceBundle.getBundle("com/dradara/esra/winst/sdm/SDMResourceBundle").getString("5_months"),
                    KBResourceBundle.getBundle("com/dradara/esra/winst/sdm/SDMResourceBundle").getString("6_months")}));

        // Must follow initComponents, which creates fromPanel, the panel the beans are added to.
        initDateBeans();

        // The calendar controls start disabled to match the preselected "last period" radio
        // button; the radio handlers toggle them later.
        fromLabel.setEnabled(false);
        toLabel.setEnabled(false);
        fromBean.setEnabled(false);
        toBean.setEnabled(false);
    }

    private CalendarBean fromBean;
    private CalendarBean toBean;

    /**
     * Computes the download range in epoch milliseconds. In calendar mode it parses the two bean
     * dates. Otherwise it counts back from the current time by the chosen number of months. For
     * example, choosing "3 months" (index 2) calls add(MONTH, -3), so the range runs from three
     * calendar months ago up to now. Because runDownload calls this on the worker thread, "now" is
     * the moment the download starts.
     */
    private TimeRange2 createTimeRange() throws ParseException {
        TimeRange2 timeRange;
        if (useCalendarBean.isSelected()) {
            // Parses with the DATE_FORMAT pattern that the beans' date strings are expected to
            // follow, so a bean text that doesn't match throws ParseException.
            DateFormat df = new SimpleDateFormat(TimeFormatTransmitter.DATE_FORMAT);

            timeRange = new TimeRange2(df.parse(fromBean.getDate()).getTime(), df.parse(toBean.getDate()).getTime());
        } else {
            Calendar calendar = Calendar.getInstance();
            long to = calendar.getTimeInMillis();
            calendar.add(Calendar.MONTH, -1 * (timeRangeComboBox.getSelectedIndex() + 1));
            long from = calendar.getTimeInMillis();
            timeRange = new TimeRange2(from, to);
        }
        return timeRange;
    }

    /**
     * Places the two calendar beans in column 1 of fromPanel, beside the From and To labels in
     * column 0: the from bean in row 0 and the to bean in row 1.
     */
    private void initDateBeans() {
        fromBean = new CalendarBean();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        fromPanel.add(fromBean, gridBagConstraints);

        toBean = new CalendarBean();
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;        
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        // Both beans go into fromPanel; only the row index tells them apart.
        fromPanel.add(toBean, gridBagConstraints);
    }

    private void deleteZipFiles(ChunkedZipOutputStream zipStream) {
        for (String zipFile : zipStream.getZipFiles()) {
            new File(zipFile).delete();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        // The main panel is one column, top to bottom: row 0 is the "last period" radio, row 1 is
        // the combo panel, row 2 is the separator, row 3 is the "range" radio, row 4 holds the
        // from/to panel and row 5 the buttons.
        java.awt.GridBagConstraints gridBagConstraints;

        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonPanel = new javax.swing.JPanel();
        downloadButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        fromPanel = new javax.swing.JPanel();
        fromLabel = new javax.swing.JLabel();
        toLabel = new javax.swing.JLabel();
        useComboBox = new javax.swing.JRadioButton();
        useCalendarBean = new javax.swing.JRadioButton();
        comboBoxPanel = new javax.swing.JPanel();
        timeRangeLabel = new javax.swing.JLabel();
        timeRangeComboBox = new javax.swing.JComboBox();
        jSeparator1 = new javax.swing.JSeparator();

        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        setLayout(new java.awt.GridBagLayout());

        buttonPanel.setFocusTraversalPolicyProvider(true);
        buttonPanel.setLayout(new java.awt.GridBagLayout());

        downloadButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/sdm/SDMResourceBundle").getString("Download"));
        downloadButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onDownloadClicked(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        // Download sits at the lower left and Cancel at the lower right; equal weights share the
        // spare width between them.
        buttonPanel.add(downloadButton, gridBagConstraints);

        cancelButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/sdm/SDMResourceBundle").getString("Cancel"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelClicked(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        buttonPanel.add(cancelButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LAST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        add(buttonPanel, gridBagConstraints);

        fromPanel.setDoubleBuffered(false);
        fromPanel.setFocusCycleRoot(true);
        fromPanel.setLayout(new java.awt.GridBagLayout());

        fromLabel.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/sdm/SDMResourceBundle").getString("From"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        fromPanel.add(fromLabel, gridBagConstraints);

        toLabel.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/sdm/SDMResourceBundle").getString("To"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        fromPanel.add(toLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        // The left inset of 16 indents the date fields under their radio button; comboBoxPanel
        // uses the same inset.
        gridBagConstraints.insets = new java.awt.Insets(0, 16, 0, 0);
        add(fromPanel, gridBagConstraints);

        // The button group makes the two radios mutually exclusive. useComboBox starts selected,
        // which matches the constructor disabling the calendar controls.
        buttonGroup1.add(useComboBox);
        useComboBox.setSelected(true);
        useComboBox.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/sdm/SDMResourceBundle").getString("Download_files_from_last_period"));
        useComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onUseComboBoxChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        add(useComboBox, gridBagConstraints);

        buttonGroup1.add(useCalendarBean);
        useCalendarBean.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/sdm/SDMResourceBundle").getString("Download_files_from_range"));
        useCalendarBean.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onUseCalendarBeanChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        add(useCalendarBean, gridBagConstraints);

        comboBoxPanel.setLayout(new java.awt.GridBagLayout());

        timeRangeLabel.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/sdm/SDMResourceBundle").getString("Select_time_range"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        comboBoxPanel.add(timeRangeLabel, gridBagConstraints);

        // This placeholder model is overwritten in the constructor; only the six-entry order
        // matters to createTimeRange.
        timeRangeComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"1 month", "2 months", "3 months", "4 months", "5 months", "6 months"}));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        comboBoxPanel.add(timeRangeComboBox, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 16, 0, 0);
        add(comboBoxPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(jSeparator1, gridBagConstraints);
    }

    /**
     * Only starts the download when validateTimeRange accepts the range. Closing the file chooser
     * without a choice returns null and nothing else happens.
     */
    private void onDownloadClicked(ActionEvent evt) {
        if (validateTimeRange()) {
            // open dialog for file selection
            zipStream = null;

            // Starts the chooser from the last saved archive path, or from the opened project's
            // file path when none is saved; if that is null, no initial path is set.
            String path = settings.getUserSpecificValue("sdmPath", WinstContext.getOpenedProjectFilePath());

            StandardDialog dlg = new STStandardDialog(parentWindow,
                    false, STStandardDialog.Function.MEASUREMENT);
            dlg.title = KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Select_file");
            dlg.addFilter("Zip files", new String[]{"zip"});

            if (path != null) {
                dlg.setInitialPath(path);
            }

            File zipFile = dlg.showDialogForFile();
            // The archive is created in the chosen file's folder under the chosen name;
            // ChunkedZipOutputStream may spread it over several files, which it reports through
            // getZipFiles.
            if (zipFile != null) {
                String sdmPath = zipFile.getParent();
                String zipName = zipFile.getName();

                // zipStream was reset to null just above, so if this constructor throws
                // FileNotFoundException the check below sees null and shows the "cannot create
                // archive" error.
                try {
                    zipStream = new ChunkedZipOutputStream(sdmPath, zipName);
                } catch (FileNotFoundException e) {
                }

                if (zipStream != null) {
                    final KBProgressBarDialog pb = new KBProgressBarDialog(
                            FrameWork.getInstance().getFrameWindow(),
                            KBResourceBundle.getBundle("com/dradara/esra/winst/sdm/SDMResourceBundle").getString("Collecting_statistical_files"));
                    // runDownload runs on this named thread, and the progress dialog is passed to
                    // it so the collector can report progress and check for cancellation.
                    pb.startProgress(new Thread("Download SM files") {
                        @Override
                        public void run() {
                            runDownload(pb);
                        }
                    }, true);
                    // Saves the full archive path so the next chooser opens at the same location.
                    settings.setUserSpecificValue("sdmPath", zipFile.getPath());
                } else {
                    KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle(
                            "com/dradara/esra/winst/sdm/SDMResourceBundle").getString("Error"), KBResourceBundle.getBundle(
                                    "com/dradara/esra/winst/sdm/SDMResourceBundle").getString("Cannot_create_archive_file"),
                            FrameWork.getInstance().getFrameWindow());
                }
            }
        }
    }

    /**
     * Worker body for one download; it reads zipStream, which onDownloadClicked set before
     * starting the thread.
     */
    private void runDownload(KBProgressBarDialog pb) {
        try {
            TimeRange2 timeRange = createTimeRange();

            SMCollector collector = new SMCollector(timeRange);
            // Writes the matching statistical files into zipStream while updating pb; the switch
            // below then reports the result the collector recorded.
            collector.collectFiles(zipStream, pb);

            switch (collector.getResult()) {
                case SUCCESS:
                    KBJOptionPane.showMessageDialog(FrameWork.getInstance().getFrameWindow(),
                            KBResourceBundle.getBundle("com/dradara/esra/winst/sdm/SDMResourceBundle").getString("Saving_log_files_is_successful"),
                            KBResourceBundle.getBundle("com/dradara/esra/winst/sdm/SDMResourceBundle").getString("Save_successful"),
                            JOptionPane.INFORMATION_MESSAGE);
                    break;
                // The user cancelled the progress dialog; the files added before the cancel remain
                // in the archive.
                case ZIPPING_CANCELLED:
                    KBJOptionPane.showMessageDialog(FrameWork.getInstance().getFrameWindow(),
                            KBResourceBundle.getBundle("com/dradara/esra/winst/sdm/SDMResourceBundle").getString("Save_incomplete"),
                            KBResourceBundle.getBundle("com/dradara/esra/winst/sdm/SDMResourceBundle").getString("Save_incomplete_title"),
                            JOptionPane.INFORMATION_MESSAGE);
                    break;
                // At least one file could not be added. The collector logs it and moves on to the
                // next file, so the archive can still hold the other files.
                case ERROR:
                    KBJOptionPane.showMessageDialog(FrameWork.getInstance().getFrameWindow(),
                            KBResourceBundle.getBundle("com/dradara/esra/winst/sdm/SDMResourceBundle").getString("Error_while_archiving"),
                            KBResourceBundle.getBundle("com/dradara/esra/winst/sdm/SDMResourceBundle").getString("Save_incomplete_title"),
                            JOptionPane.INFORMATION_MESSAGE);
                    break;
            }
        } catch (ParseException ex) {
        } catch (CommunicationException ex) {
            KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/sdm/SDMResourceBundle").getString("Error"),
                    KBResourceBundle.getBundle("com/dradara/esra/winst/sdm/SDMResourceBundle").getString("Communication_error") + ": " + ex.getLocalizedMessage(),
                    FrameWork.getInstance().getFrameWindow(),
                    ex);
        } catch (IOException ex) {
            KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/sdm/SDMResourceBundle").getString("Error"), ex.getLocalizedMessage(),
                    FrameWork.getInstance().getFrameWindow(),
                    ex);
        } finally {
            // Runs on every outcome: it finishes the archive and then disposes the host dialog, so
            // the panel is not reused after a download. A failure while closing is ignored, so
            // close() is still reached.
            try {
                zipStream.closeStream();
            } catch (IOException ex) {
                //ignore
            }
            close();
        }
    }

    /**
     * Range mode checks that both bean dates parse and that from is not after to; equal dates
     * pass. Period mode always passes. For example, from the 10th to the 5th shows
     * "Time_range_invalid" and returns false. A date that doesn't parse returns false without a
     * message.
     */
    private boolean validateTimeRange() {
        boolean valid = true;
        if (useCalendarBean.isSelected()) {
            try {
                long fromDate = TimeFormatTransmitter.getInstance().parseDate(TimeFormatTransmitter.DATE_FORMAT, fromBean.getDate()).getTime();
                long toDate = TimeFormatTransmitter.getInstance().parseDate(TimeFormatTransmitter.DATE_FORMAT, toBean.getDate()).getTime();
                if (fromDate > toDate) {
                    KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle(
                            "com/dradara/esra/winst/sdm/SDMResourceBundle").getString("Error"), KBResourceBundle.getBundle(
                                    "com/dradara/esra/winst/sdm/SDMResourceBundle").getString("Time_range_invalid"),
                            FrameWork.getInstance().getFrameWindow(),
                            false);

                    valid = false;
                }
            } catch (ParseException ex) {
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Shared end point for Cancel and for the end of runDownload.
     */
    private void close() {
        sdmDialog.setVisible(false);
        sdmDialog.dispose();
    }

    private void onCancelClicked(ActionEvent evt) {
        close();
    }

    /**
     * Acts only when its radio is selected, enabling the combo controls and disabling the date
     * controls; the button group lets only one of the two handlers do anything per click.
     */
    private void onUseComboBoxChanged(ActionEvent evt) {
        if (useComboBox.isSelected()) {
            fromLabel.setEnabled(false);
            toLabel.setEnabled(false);
            fromBean.setEnabled(false);
            toBean.setEnabled(false);

            timeRangeLabel.setEnabled(true);
            timeRangeComboBox.setEnabled(true);
        }
    }

    /**
     * Mirror of onUseComboBoxChanged: it enables the from/to labels and beans, and disables the
     * combo box and its label.
     */
    private void onUseCalendarBeanChanged(ActionEvent evt) {
        if (useCalendarBean.isSelected()) {
            timeRangeLabel.setEnabled(false);
            timeRangeComboBox.setEnabled(false);

            fromLabel.setEnabled(true);
            toLabel.setEnabled(true);
            fromBean.setEnabled(true);
            toBean.setEnabled(true);
        }
    }

    // Variables declaration
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel comboBoxPanel;
    private javax.swing.JButton downloadButton;
    private javax.swing.JLabel fromLabel;
    private javax.swing.JPanel fromPanel;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JComboBox timeRangeComboBox;
    private javax.swing.JLabel timeRangeLabel;
    private javax.swing.JLabel toLabel;
    private javax.swing.JRadioButton useCalendarBean;
    private javax.swing.JRadioButton useComboBox;
    // End of variables declaration
}
