/*
 * Dialog that lists every memory area of the loaded descriptor with a check box, all checked at
 * first, and exports the checked ones. Export asks for a target file. On a worker thread it then
 * runs the three EepMemoryExporter reads, with this dialog passed in, and after them hands the
 * file to the descriptor file manager. The exporters read the user's choice back through
 * getSelectedAreas and getBoardDescriptors, and setProgress may be called from any thread. The
 * Export button stays disabled while no area is checked or an export is running.
 */
package com.dradara.esra.winst.eepdescriptor;

import com.dradara.esra.winst.eepdescriptor.data.BoardDescriptor;
import com.dradara.esra.winst.eepdescriptor.data.MemoryArea;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;

/**
 * Dialog of the EEP data export: lists the memory areas of the loaded EEP descriptor to choose
 * from, reads the chosen ones from the unit and writes them to an EEF or CSV file.
 */
public class EEPDataExportPanel extends JDialog {

    private static final String BUNDLE = "com/dradara/esra/winst/WinstResourceBundle";

    /**
     * Parallel to selected: index i of both lists describes the same area, so both are filled
     * together and never reordered.
     */
    private final List<MemoryArea> areas = new ArrayList<MemoryArea>();
    private final List<Boolean> selected = new ArrayList<Boolean>();
    /**
     * Range 0 to 100, matching the percentage that setProgress receives.
     */
    private final JProgressBar progressBar = new JProgressBar(0, 100);
    private final JButton exportButton = new JButton(KBResourceBundle.getBundle(BUNDLE).getString("Export"));

    public EEPDataExportPanel(Frame owner) {
        super(owner);
        // Without a loaded descriptor handler both lists stay empty and the Export button starts
        // disabled.
        if (EEPDescriptorFileManager.getInstance().getDescriptorHandler() != null) {
            for (BoardDescriptor board : EEPDescriptorFileManager.getInstance().getDescriptorHandler().getDescriptor().getBoards()) {
                for (MemoryArea area : board.getAreas()) {
                    areas.add(area);
                    selected.add(Boolean.TRUE);
                }
            }
        }
        JTable table = new JTable(new AreaTableModel());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton closeButton = new JButton(KBResourceBundle.getBundle(BUNDLE).getString("Close"));
        exportButton.setEnabled(!areas.isEmpty());
        exportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                export();
            }
        });
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        buttons.add(exportButton);
        buttons.add(closeButton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        south.add(progressBar, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(south, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * @return the areas chosen for export
     */
    public List<MemoryArea> getSelectedAreas() {
        // Builds a new list on every call, in table order, holding only the areas whose check box
        // is set.
        List<MemoryArea> result = new ArrayList<MemoryArea>();
        for (int i = 0; i < areas.size(); i++) {
            if (selected.get(i)) {
                result.add(areas.get(i));
            }
        }
        return result;
    }

    /**
     * @return the boards of the chosen areas, each once
     */
    public List<BoardDescriptor> getBoardDescriptors() {
        List<BoardDescriptor> boards = new ArrayList<BoardDescriptor>();
        for (MemoryArea area : getSelectedAreas()) {
            // contains compares with equals, so each board appears once, at the position of its
            // first selected area.
            if (!boards.contains(area.getBoardDescriptor())) {
                boards.add(area.getBoardDescriptor());
            }
        }
        return boards;
    }

    /**
     * @param percent the part of the areas read so far
     */
    public void setProgress(final int percent) {
        // Posted to the event thread so a worker can report progress without touching Swing
        // itself.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                progressBar.setValue(percent);
            }
        });
    }

    private void export() {
        JFileChooser chooser = new JFileChooser();
        chooser.addChoosableFileFilter(new FileNameExtensionFilter("EEF", EEPDescriptorFileManager.EEF_EXTENSION));
        chooser.addChoosableFileFilter(new FileNameExtensionFilter("CSV", EEPDescriptorFileManager.CSV_EXTENSION));
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File chosen = chooser.getSelectedFile();
        // A name that ends in neither extension gets the EEF extension appended; the filter picked
        // in the dialog is not used to choose the format.
        if (!chosen.getName().endsWith(EEPDescriptorFileManager.EEF_EXTENSION)
                && !chosen.getName().endsWith(EEPDescriptorFileManager.CSV_EXTENSION)) {
            chosen = new File(chosen.getPath() + "." + EEPDescriptorFileManager.EEF_EXTENSION);
        }
        final File file = chosen;
        // Stays disabled until the worker ends, so a second export cannot start on top of the
        // first.
        exportButton.setEnabled(false);
        new Thread("EEP data export") {
            public void run() {
                try {
                    // The three reads run in this order and all finish before exportTo writes the
                    // file; the first one to throw skips the rest.
                    EepMemoryExporter exporter = new EepMemoryExporter(EEPDataExportPanel.this);
                    exporter.loadPositionInfo();
                    exporter.readSoftwareVersions();
                    exporter.readMemoryData();
                    EEPDescriptorFileManager.getInstance().exportTo(file, EEPDataExportPanel.this);
                } catch (Exception e) {
                    // A null message falls back to toString, so an exception without text still
                    // shows its class.
                    KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle(BUNDLE).getString("Error"),
                            e.getMessage() == null ? e.toString() : e.getMessage(), EEPDataExportPanel.this, e);
                } finally {
                    // Re-enabled on the event thread whatever the outcome, success or error.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            exportButton.setEnabled(true);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * The areas with a check box each.
     */
    private class AreaTableModel extends AbstractTableModel {

        public int getRowCount() {
            return areas.size();
        }

        public int getColumnCount() {
            return 2;
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return column == 0 ? Boolean.class : String.class;
        }

        @Override
        public String getColumnName(int column) {
            return KBResourceBundle.getBundle(BUNDLE).getString(column == 0 ? "Export" : "Memory_area");
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Only the check box column is editable, so JTable calls setValueAt only for column 0.
            return column == 0;
        }

        public Object getValueAt(int row, int column) {
            return column == 0 ? selected.get(row) : areas.get(row).toString();
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            selected.set(row, (Boolean) value);
            // Unchecking the last area disables Export, and checking any area enables it again.
            exportButton.setEnabled(!getSelectedAreas().isEmpty());
        }
    }
}
