/*
 * Shows a PDF file's first page in a preview dialog with a toolbar for saving, fitting, printing
 * and closing. The constructor picks the dialog's owner, adds the page panel, the toolbar and a
 * resize listener. showPdf loads and renders the file and stores it in pdfFile, which the print
 * and save actions read later. The actions are instance fields, so their labels and icons are set
 * up while the object is built. previewPanel is shared by the resize listener, the fit action and
 * showPdf, and it renders pages in the background.
 */
package com.dradara.util.pdfprint;

import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.winst.ui.STStandardDialog;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.standarddialog.StandardDialog;
import com.dradara.util.ui.ResolutionHandler;
import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPage;
import com.sun.pdfview.PagePanel;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingWorker;

public class PdfPanel {

    /**
     * Draws the current page. It renders asynchronously, which is why callers wait on
     * waitForCurrentPage before refreshing.
     */
    private PagePanel previewPanel = new PagePanel();
    /**
     * Stays null until showPdf runs. Printing and saving both read the file from here.
     */
    private File pdfFile = null;
    private JDialog dialog;
    private JToolBar toolbar = new JToolBar();
    /**
     * An empty string means the save dialog opens with no suggested file name.
     */
    private String defaultFilePath = "";
    
    public PdfPanel(Window window, String defaultFilePath) {
        this(window);

        // Assigned after the chained constructor has finished, so the constructor itself never
        // sees a custom path.
        this.defaultFilePath = defaultFilePath;
    }
    
    public PdfPanel(Window window) {
        // Java runs all field initializers, including the four Action fields declared below,
        // before this body, so those actions already exist when the toolbar buttons are built.
        Insets buttonInsets = new Insets(2, 2, 2, 2);

        // create a dialog
        if (window == null) {
            // With no window given, the application's main frame owns the preview dialog.
            dialog = new JDialog(FrameWork.getInstance().getFrameWindow(), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Print_Preview"));
        } else if (window instanceof JDialog) {
            dialog = new JDialog((JDialog) window, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Print_Preview"));
        } else if (window instanceof JFrame) {
            dialog = new JDialog((JFrame) window, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Print_Preview"));
        }
        dialog.add(previewPanel);

        // The dialog is placed about a quarter across and a sixth down the screen, shifted 10
        // pixels up and left. For a 1920x1080 screen that gives 480-10=470 and 180-10=170.
        int defaultX = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 4;
        int defaultY = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight() / 6;

        dialog.setLocation(defaultX - 10, defaultY - 10);

        dialog.pack();
        // Lets the user drag a zoom rectangle on the page. fitToWindowAction clears that zoom
        // again.
        previewPanel.useZoomTool(true);

        toolbar.setFloatable(false);
        JButton jb = new JButton(saveAsPdfAction);
        jb.setMargin(buttonInsets);
        // The text taken from the action is cleared, so the button shows only its icon and the
        // label moves to the tooltip. The Close button below keeps its text.
        jb.setText("");
        jb.setToolTipText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Save_as_PDF"));
        toolbar.add(jb);
        jb = new JButton(fitToWindowAction);
        jb.setMargin(buttonInsets);
        jb.setText("");
        jb.setToolTipText(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Fit_to_window"));
        toolbar.add(jb);
        jb = new JButton(printAction);
        jb.setMargin(buttonInsets);
        jb.setText("");
        jb.setToolTipText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Print"));
        toolbar.add(jb);
        // Keeps a 10-pixel gap between the page tools and Close.
        toolbar.add(Box.createHorizontalStrut(10));
        jb = new JButton(closeAction);
        jb.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Close"));
        jb.setMargin(buttonInsets);
        toolbar.add(jb);

        dialog.getContentPane().add(toolbar, BorderLayout.NORTH);
        dialog.addComponentListener(new ComponentListener() {
            public void componentResized(ComponentEvent e) {
                // After each resize the page is re-rendered on a worker thread, so the event
                // thread does not block while waiting.
                final SwingWorker sw = new SwingWorker() {
                    @Override
                    protected Object doInBackground() throws Exception {
                        try {
                            // Keeps the dialog at least 400x300. Smaller sizes are pushed back to
                            // exactly that.
                            if (dialog.getWidth() < 400 || dialog.getHeight() < 300) {
                                dialog.setSize(400, 300);
                            }
                            // Clearing the clip drops any zoom, so the whole page is fitted to the
                            // new size.
                            previewPanel.setClip(null);
                            // Any error during resize or rendering is swallowed, so a failed
                            // redraw leaves the old image in place.
                            previewPanel.waitForCurrentPage();
                        } catch (Throwable e) {
                            
                        }
                        return null;
                    }

                    @Override
                    protected void done() {
                        // done() runs on the event thread once rendering has finished, which makes
                        // it the point where the panel is refreshed.
                        previewPanel.updateUI();
                    }
                };
                sw.execute();
            }

            //ignore this event
            public void componentMoved(ComponentEvent e) {
            }

            //ignore this event
            public void componentShown(ComponentEvent e) {
            }

            //ignore this event
            public void componentHidden(ComponentEvent e) {
            }
        });
    }

    // show the first page of a pdf file
    public void showPdf(File fileName)
            throws IOException {
        // Kept for the print and save actions. Only page 0 of the file is displayed.
        pdfFile = fileName;
        // first open the file for random access
        RandomAccessFile raf = new RandomAccessFile(pdfFile, "r");
        // extract a file channel
        FileChannel channel = raf.getChannel();
        // now memory-map a byte-buffer
        ByteBuffer buf =
                channel.map(FileChannel.MapMode.READ_ONLY,
                0, channel.size());
        // create a PDFFile from the data
        PDFFile pdffile = new PDFFile(buf);

        // get the first page
        PDFPage page = pdffile.getPage(0);
        // now, initiate the preview panel
        dialog.setVisible(true);
        // The dialog is made visible before the page is set, so rendering starts into a panel that
        // is already on screen.
        previewPanel.showPage(page);
        // A mapped buffer stays valid after its channel is closed, so closing the file here does
        // not affect the parsed PDF.
        raf.close();
        // Blocks the caller until the page has rendered, then refreshes the panel.
        previewPanel.waitForCurrentPage();
        previewPanel.updateUI();
    }

    /**
     * Returns the Action icon from the given resource name.
     */
    public Icon getIcon(String name) {
        // If the resource lookup or the icon creation throws, the failure is printed and null is
        // returned. The action is then created without an icon.
        Icon icon = null;
        URL url = null;
        try {
            url = this.getClass().getResource(name);
            icon = ResolutionHandler.resizeIcon(new ImageIcon(url));
            if (icon == null) {
                System.out.println("Couldn't find " + url);
            }
        } catch (Exception e) {
            System.out.println("Couldn't find " + this.getClass().getName() + "/" + name);
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * Initialized during construction, in declaration order. Each initializer calls getIcon, which
     * needs only the class's resources.
     */
    Action printAction = new AbstractAction(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Print"),
            getIcon("/com/dradara/brick/graphics/toolbarButtons/Print16.GIF")) {
        @Override
        public void actionPerformed(ActionEvent evt) {
            // Passes the file most recently loaded by showPdf. Before any showPdf call this is
            // null.
            PrintPdf.main(pdfFile);
        }
    };
    Action closeAction = new AbstractAction(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Close")) {
        @Override
        public void actionPerformed(ActionEvent evt) {
            // Disposes the dialog and releases its window resources. Another showPdf call makes it
            // visible again.
            dialog.dispose();
        }
    };
    
    Action fitToWindowAction = new AbstractAction(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Fit_to_window"),
            getIcon("/com/dradara/brick/graphics/toolbarButtons/FitToWindow.gif")) {
        @Override
        public void actionPerformed(ActionEvent evt) {
            // Resets the view to the whole page after the user has zoomed with the zoom tool.
            previewPanel.setClip(null);
        }
    };
    
    Action saveAsPdfAction = new AbstractAction(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Save_as_PDF"),
            getIcon("/com/dradara/brick/graphics/toolbarButtons/SaveAsPdf.gif")) {
        @Override
        public void actionPerformed(ActionEvent evt) {
            // The save dialog is owned by the application's main frame, not by this preview
            // dialog.
            StandardDialog saveDialog = new STStandardDialog(FrameWork.getInstance().getFrameWindow(), false,
                    STStandardDialog.Function.PDF);
            saveDialog.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Adobe_PDF_file"),
                    new String[] { "pdf" });
            // The default name is applied only when one was given at construction.
            if (defaultFilePath.length() > 0) {
                saveDialog.setFileName(defaultFilePath, "pdf");
            }
            File file = saveDialog.showDialogForFile();
            // Brings the preview back above other windows after the save dialog closes.
            dialog.toFront();
            // A null file means the user cancelled, and nothing is written.
            if (file != null) {
                try {
                    InputStream in = new FileInputStream(pdfFile);
                    OutputStream out = new FileOutputStream(file);
                    // Copies the shown PDF byte for byte in 1 KB chunks. Errors are printed and
                    // shown to the user in a message dialog.
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of file, which ends the loop. A 2500-byte file is
                    // copied as 1024, 1024 and 452 bytes.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();
                } catch (Exception ioe) {
                    ioe.printStackTrace();
                    // String.valueOf turns a null message into the text "null", so the dialog
                    // always has something to show.
                    JOptionPane.showMessageDialog(dialog, String.valueOf(ioe.getLocalizedMessage()),
                            KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Save_as_PDF"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    };
}
