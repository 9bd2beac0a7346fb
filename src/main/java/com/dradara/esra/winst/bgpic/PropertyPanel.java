/*
 * Edits the background picture settings in a dialog. The choices are the default picture or a
 * custom file, the display style (fit to, tile or center) and a background color. The constructor
 * reads BackgroundConfig from the BackgroundFileManager singleton and loads it into the widgets.
 * onOk checks the input, writes it back to the config, applies it to the frame window and then
 * records or clears a project change entry based on the config's modified flag. The preview works
 * through shared state: updatePreview sets currentImage and clears currentImageCanBeOpened. The
 * preview panel's paint draws the image, and ImageUpdateObserver sets the flag back to true once
 * the image has fully loaded. onOk refuses to proceed while that flag is false. Browsing for a
 * file runs on its own thread, and a flag allows only one browse at a time.
 */
package com.dradara.esra.winst.bgpic;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.winst.saveasproject.ProjectChangeController;
import com.dradara.esra.winst.ui.STStandardDialog;
import com.dradara.project.ProjectFileManager;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.standarddialog.StandardDialog;
import com.dradara.util.ui.KBErrorDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.ImageObserver;
import java.io.File;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * The property panel for the background picture settings.<BR>
 * Lets you select the file, and other properties.
 */
public class PropertyPanel extends JPanel {

    /**
     * The standard dialog for this panel
     */
    private JDialog dialog = null;
    /**
     * The text of the background file before editing, in text form.
     * Its used to compare if the file should be checked or not.
     */
    private String oldFileText = "";
    /**
     * The preferred width of the preview panel
     */
    private static final int PREVIEW_WIDTH = 250;
    /**
     * The preferred height of the preview panel
     */
    private static final int PREVIEW_HEIGHT = 300;
    /**
     * The image to preview
     */
    private Image currentImage = null;
    /**
     * Is the current background file can be opened
     */
    private boolean currentImageCanBeOpened = true;

    /**
     * Creates the panel and adds the esc key handling to the dialog
     */
    private PropertyPanel(JDialog dialog, Component parent){
        // save the dialog
        this.dialog = dialog;

        // add the keyevent
        dialog.addWindowListener(new WindowAdapter(){
            // Closing the window from the title bar goes through onCancel, so it discards edits
            // exactly as the Cancel button does; the null event is never read there.
            public void windowClosing(WindowEvent e){
                onCancel(null);
            }

        });
        // This key listener fires only while the root pane itself has the keyboard focus, so the
        // keyboard action registered below is added as well.
        dialog.getRootPane().addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent evt){
                // if the user presses the esc button quit the dialog
                if(evt.getKeyCode() == KeyEvent.VK_ESCAPE){
                    onCancel(null);
                }
            }
        });
        // WHEN_IN_FOCUSED_WINDOW makes Escape call onCancel no matter which child has the focus;
        // if both Escape handlers fire, the null check in closeDialog turns the second close into
        // a no-op.
        dialog.getRootPane().registerKeyboardAction(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                onCancel(null);
            }
        }, "command", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        // init the panel componets
        initComponents();

        // add the radiobutons listener
        ActionListener listener = new RadioButtonListener();
        // These listeners come on top of the onDefaultSelected and onCustomSelected handlers added
        // in initComponents; RadioButtonListener refreshes the preview so that it switches between
        // the packaged default image and the custom file.
        defaultButton.addActionListener(listener);
        customButton.addActionListener(listener);

        // set the up the preview panel size
        previewPanel.setPreferredSize(new Dimension(PREVIEW_WIDTH, PREVIEW_HEIGHT));

        // initialize the user interface from the configuration class
        BackgroundConfig property = BackgroundFileManager.getInstance().getBackgroundConfig();

        // if the stored file name matches the file name
        if(property.getStoredFileName() != null && property.getStoredFileName().equalsIgnoreCase(property.getFileName())){
            // set the text if they are equal
            fileTextField.setText(property.getFileName());
        }
        // if the current file is set
        else if(property.getCurrentFile() != null){
            // Reached when the stored file name is null or differs, ignoring case, from the
            // config's file name; the current file's path is shown instead.
            fileTextField.setText(property.getCurrentFile().getPath());
        }
        // otherwise leave it empty
        else{
            // With neither name available the field is cleared, which also replaces the sample
            // path that initComponents put into it.
            fileTextField.setText("");
        }

        // set up the gui for the current properties
        bgColorDisplayLabel.setBackground(property.getBackgroundColor());
        // set up which style is to be used
        if("center".equalsIgnoreCase(property.getType())){
            // The style string is compared ignoring case; any other value, including null
            // (equalsIgnoreCase(null) is false), falls through to tile.
            centerRadioButton.setSelected(true);
        }
        else if("fit to".equalsIgnoreCase(property.getType())){
            fitToRadioButton.setSelected(true);
        }
        else{
            tileRadioButton.setSelected(true);
        }

        // set up if the settings are default or custom
        if(property.isDefault()){
            // setSelected fires no ActionEvent, so the enabled state of the custom controls has to
            // be set here by hand rather than through onDefaultSelected.
            defaultButton.setSelected(true);
            setCustomSettingsEnabled(false);
        }
        else{
            // The same holds for the custom button: selecting it in code doesn't reach
            // onCustomSelected, so the custom controls are enabled directly.
            customButton.setSelected(true);
            setCustomSettingsEnabled(true);
        }

        // remember the initial file text
        oldFileText = fileTextField.getText();
        // update the preview
        updatePreview();
    }

    /**
     * The static accessed to this panel, brings up the dialog
     * for the background settings. The function can be called
     * from any class without any references.
     */
    public static void showBackgroundDialog(){

        // the standard dialog
        JDialog settingsDialog = FrameWork.getInstance().createDialog(true);
        // The help ID is attached to the content pane before the panel is added, so the help
        // service can resolve it from anything inside the dialog.
        WinSTHelpService.setHelpIDString(settingsDialog.getContentPane(),"pro_backgroundimage");
        // set up the title
        settingsDialog.setTitle(
                KBResourceBundle.getBundle("com/dradara/esra/winst/bgpic/BgPicResourceBundle").getString(
                        "Background_settings"));

        // add the panel
        settingsDialog.getContentPane().add(new PropertyPanel(settingsDialog,
                FrameWork.getInstance().getFrameWindow()));

        // pack, set location, and start it up
        settingsDialog.pack();
        // The dialog is centred over the main frame window; the whole setup (title, panel, pack)
        // is done before setVisible so that the first frame already has its final size.
        settingsDialog.setLocationRelativeTo(FrameWork.getInstance().getFrameWindow());
        settingsDialog.setVisible(true);
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Every widget field is null until this method runs, which is why the constructor calls it
        // before touching any of them.
        defaultOrCutsom = new javax.swing.ButtonGroup();
        styleGroup = new javax.swing.ButtonGroup();
        propertyPanel = new javax.swing.JPanel();
        settingsPanel = new javax.swing.JPanel();
        defaultButton = new javax.swing.JRadioButton();
        customButton = new javax.swing.JRadioButton();
        customSettingsPanel = new javax.swing.JPanel();
        fileBrowserPanel = new javax.swing.JPanel();
        fileLabel = new javax.swing.JLabel();
        // A FileNameTextField rather than a plain JTextField, so that losing focus after a change,
        // or pressing Enter, refreshes the preview.
        fileTextField = new FileNameTextField();
        browseButton = new javax.swing.JButton();
        picPropertiesPanel = new javax.swing.JPanel();
        fitToRadioButton = new javax.swing.JRadioButton();
        tileRadioButton = new javax.swing.JRadioButton();
        centerRadioButton = new javax.swing.JRadioButton();
        bgColorPanel = new javax.swing.JPanel();
        bgColorDisplayLabel = new javax.swing.JLabel();
        setBgColorButton = new javax.swing.JButton();
        previewPaneContainer = new javax.swing.JPanel();
        // The preview panel comes from createPreviewPanel; its paint method draws currentImage, so
        // it depends on the state that updatePreview sets.
        previewPanel = createPreviewPanel();
        fileNameLabel = new javax.swing.JLabel();
        imageInfoLabel = new javax.swing.JLabel();
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // The panel has two rows: propertyPanel (settings and preview) in row 0, taking all the
        // extra space, and buttonPanel in row 1.
        setLayout(new java.awt.GridBagLayout());

            // Inside propertyPanel the settings column and the preview container sit side by side,
            // both filling their cells.
            propertyPanel.setLayout(new java.awt.GridBagLayout());

                settingsPanel.setLayout(new java.awt.GridBagLayout());

                    defaultOrCutsom.add(defaultButton);
                    // The default button starts out selected, but the constructor later overrides
                    // this from the stored configuration.
                    defaultButton.setSelected(true);
                    defaultButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/bgpic/BgPicResourceBundle").getString("Default_Background_Picture"));
                    // Choosing the default button disables the custom controls through
                    // onDefaultSelected.
                    defaultButton.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                            onDefaultSelected(evt);
                        }
                    });

                    // The default and custom buttons are stacked at rows 0 and 1 of settingsPanel,
                    // both anchored to the top left.
                    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
                    gridBagConstraints.gridx = 0;
                    gridBagConstraints.gridy = 0;
                    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
                    settingsPanel.add(defaultButton, gridBagConstraints);

                    defaultOrCutsom.add(customButton);
                    customButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/bgpic/BgPicResourceBundle").getString("Custom_BackGround_Picture"));
                    // Choosing the custom button enables the custom controls through
                    // onCustomSelected.
                    customButton.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                            onCustomSelected(evt);
                        }
                    });

                    gridBagConstraints = new java.awt.GridBagConstraints();
                    gridBagConstraints.gridx = 0;
                    gridBagConstraints.gridy = 1;
                    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
                    settingsPanel.add(customButton, gridBagConstraints);

                    // The titled custom settings box is placed below the two radio buttons in row
                    // 2, spans three columns and is indented 20 pixels from the left.
                    customSettingsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(KBResourceBundle.getBundle("com/dradara/esra/winst/bgpic/BgPicResourceBundle").getString("Custom_Settings")));
                    customSettingsPanel.setLayout(new java.awt.GridBagLayout());

                        fileBrowserPanel.setLayout(new java.awt.GridBagLayout());

                            fileLabel.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/bgpic/BgPicResourceBundle").getString("File:"));
                            java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
                            gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
                            fileBrowserPanel.add(fileLabel, gridBagConstraints1);

                            // This sample path is only a placeholder: the constructor always
                            // replaces the text with the configured path or with an empty string.
                            fileTextField.setText("c:\\images\\bg.gif");
                            // The minimum and preferred sizes go through
                            // ResolutionHandler.calcSizeForResolution, as every fixed size in this
                            // form does.
                            fileTextField.setMinimumSize(new java.awt.Dimension(com.dradara.util.ui.ResolutionHandler.calcSizeForResolution(60), com.dradara.util.ui.ResolutionHandler.calcSizeForResolution(20)));
                            fileTextField.setPreferredSize(new java.awt.Dimension(com.dradara.util.ui.ResolutionHandler.calcSizeForResolution(240), com.dradara.util.ui.ResolutionHandler.calcSizeForResolution(20)));
                            gridBagConstraints1 = new java.awt.GridBagConstraints();
                            gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
                            // The horizontal fill and weight 1.0 let the text field take all the
                            // extra width in the file row, while the label and the browse button
                            // keep their natural sizes.
                            gridBagConstraints1.weightx = 1.0;
                            gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
                            fileBrowserPanel.add(fileTextField, gridBagConstraints1);

                            // The browse button runs onBrowse, which starts a separate thread for
                            // the file dialog.
                            browseButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/bgpic/BgPicResourceBundle").getString("Browse")+"...");
                            browseButton.addActionListener(new java.awt.event.ActionListener() {
                                public void actionPerformed(java.awt.event.ActionEvent evt) {
                                    onBrowse(evt);
                                }
                            });

                            gridBagConstraints1 = new java.awt.GridBagConstraints();
                            gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
                            fileBrowserPanel.add(browseButton, gridBagConstraints1);

                        // The file row sits at the top of the custom box and stretches with it.
                        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
                        gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
                        gridBagConstraints2.anchor = java.awt.GridBagConstraints.NORTHWEST;
                        gridBagConstraints2.weightx = 1.0;
                        customSettingsPanel.add(fileBrowserPanel, gridBagConstraints2);

                        picPropertiesPanel.setLayout(new java.awt.GridBagLayout());

                            // The three style buttons share styleGroup, so at most one is
                            // selected; none is selected here and the constructor picks one from
                            // the config.
                            styleGroup.add(fitToRadioButton);
                            fitToRadioButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/bgpic/BgPicResourceBundle").getString("Fit_to"));
                            java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
                            gridBagConstraints3.anchor = java.awt.GridBagConstraints.NORTHWEST;
                            picPropertiesPanel.add(fitToRadioButton, gridBagConstraints3);

                            styleGroup.add(tileRadioButton);
                            tileRadioButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/bgpic/BgPicResourceBundle").getString("Tile"));
                            gridBagConstraints3 = new java.awt.GridBagConstraints();
                            gridBagConstraints3.gridx = 0;
                            gridBagConstraints3.gridy = 1;
                            gridBagConstraints3.anchor = java.awt.GridBagConstraints.NORTHWEST;
                            picPropertiesPanel.add(tileRadioButton, gridBagConstraints3);

                            styleGroup.add(centerRadioButton);
                            centerRadioButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/bgpic/BgPicResourceBundle").getString("Center"));
                            gridBagConstraints3 = new java.awt.GridBagConstraints();
                            gridBagConstraints3.gridx = 0;
                            gridBagConstraints3.gridy = 2;
                            gridBagConstraints3.anchor = java.awt.GridBagConstraints.NORTHWEST;
                            picPropertiesPanel.add(centerRadioButton, gridBagConstraints3);

                            bgColorPanel.setLayout(new java.awt.GridBagLayout());

                                // This starting swatch color is replaced in the constructor by the
                                // configured background color.
                                bgColorDisplayLabel.setBackground(new java.awt.Color(255, 0, 102));
                                bgColorDisplayLabel.setForeground(new java.awt.Color(204, 204, 204));
                                bgColorDisplayLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
                                bgColorDisplayLabel.setMaximumSize(new java.awt.Dimension(com.dradara.util.ui.ResolutionHandler.calcSizeForResolution(2), com.dradara.util.ui.ResolutionHandler.calcSizeForResolution(2)));
                                bgColorDisplayLabel.setMinimumSize(new java.awt.Dimension(com.dradara.util.ui.ResolutionHandler.calcSizeForResolution(16), com.dradara.util.ui.ResolutionHandler.calcSizeForResolution(16)));
                                // A JLabel isn't opaque by default, so without this its background
                                // color, which is the chosen color, would not be painted.
                                bgColorDisplayLabel.setOpaque(true);
                                bgColorDisplayLabel.setPreferredSize(new java.awt.Dimension(com.dradara.util.ui.ResolutionHandler.calcSizeForResolution(16), com.dradara.util.ui.ResolutionHandler.calcSizeForResolution(16)));
                                bgColorPanel.add(bgColorDisplayLabel, new java.awt.GridBagConstraints());

                                setBgColorButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/bgpic/BgPicResourceBundle").getString("Background_Color")+"...");
                                // The button opens a modal color chooser; the swatch only changes
                                // if the user confirms.
                                setBgColorButton.addActionListener(new java.awt.event.ActionListener() {
                                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                                        chooseBackgroundColor(evt);
                                    }
                                });

                                gridBagConstraints1 = new java.awt.GridBagConstraints();
                                gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
                                bgColorPanel.add(setBgColorButton, gridBagConstraints1);

                            gridBagConstraints3 = new java.awt.GridBagConstraints();
                            gridBagConstraints3.gridx = 0;
                            gridBagConstraints3.gridy = 3;
                            gridBagConstraints3.anchor = java.awt.GridBagConstraints.NORTHWEST;
                            picPropertiesPanel.add(bgColorPanel, gridBagConstraints3);

                        // The style and color block goes into row 1 of the custom box, indented 20
                        // pixels, and takes the extra vertical space.
                        gridBagConstraints2 = new java.awt.GridBagConstraints();
                        gridBagConstraints2.gridx = 0;
                        gridBagConstraints2.gridy = 1;
                        gridBagConstraints2.anchor = java.awt.GridBagConstraints.NORTHWEST;
                        gridBagConstraints2.weightx = 1.0;
                        gridBagConstraints2.weighty = 1.0;
                        gridBagConstraints2.insets = new java.awt.Insets(0, 20, 0, 0);
                        customSettingsPanel.add(picPropertiesPanel, gridBagConstraints2);

                    gridBagConstraints1 = new java.awt.GridBagConstraints();
                    gridBagConstraints1.gridx = 0;
                    gridBagConstraints1.gridy = 2;
                    gridBagConstraints1.gridwidth = 3;
                    gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
                    gridBagConstraints1.weightx = 1.0;
                    gridBagConstraints1.weighty = 1.0;
                    gridBagConstraints1.insets = new java.awt.Insets(5, 20, 5, 5);
                    settingsPanel.add(customSettingsPanel, gridBagConstraints1);

                java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
                gridBagConstraints4.fill = java.awt.GridBagConstraints.BOTH;
                gridBagConstraints4.anchor = java.awt.GridBagConstraints.NORTHWEST;
                gridBagConstraints4.weightx = 1.0;
                gridBagConstraints4.weighty = 1.0;
                propertyPanel.add(settingsPanel, gridBagConstraints4);

                // The preview container has its own scaled minimum and preferred size, so the
                // preview column still shows something when the dialog is small.
                previewPaneContainer.setMinimumSize(new java.awt.Dimension(com.dradara.util.ui.ResolutionHandler.calcSizeForResolution(20), com.dradara.util.ui.ResolutionHandler.calcSizeForResolution(40)));
                previewPaneContainer.setPreferredSize(new java.awt.Dimension(com.dradara.util.ui.ResolutionHandler.calcSizeForResolution(200), com.dradara.util.ui.ResolutionHandler.calcSizeForResolution(150)));
                previewPaneContainer.setLayout(new java.awt.GridBagLayout());

                    previewPanel.setMinimumSize(new java.awt.Dimension(com.dradara.util.ui.ResolutionHandler.calcSizeForResolution(10), com.dradara.util.ui.ResolutionHandler.calcSizeForResolution(10)));
                    // This scaled 300 by 200 preferred size is later replaced: the constructor
                    // runs after initComponents and sets PREVIEW_WIDTH by PREVIEW_HEIGHT, which is
                    // 250 by 300.
                    previewPanel.setPreferredSize(new java.awt.Dimension(com.dradara.util.ui.ResolutionHandler.calcSizeForResolution(300), com.dradara.util.ui.ResolutionHandler.calcSizeForResolution(200)));
                    gridBagConstraints1 = new java.awt.GridBagConstraints();
                    gridBagConstraints1.gridx = 0;
                    // The preview panel fills row 1 of the container with full weight, so it grows
                    // with the dialog.
                    gridBagConstraints1.gridy = 1;
                    gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
                    gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
                    gridBagConstraints1.weightx = 1.0;
                    gridBagConstraints1.weighty = 1.0;
                    gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
                    previewPaneContainer.add(previewPanel, gridBagConstraints1);

                    gridBagConstraints1 = new java.awt.GridBagConstraints();
                    gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
                    gridBagConstraints1.weightx = 1.0;
                    gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
                    previewPaneContainer.add(fileNameLabel, gridBagConstraints1);

                    // The image size label sits in row 2 and is anchored to the bottom, under the
                    // preview.
                    gridBagConstraints1 = new java.awt.GridBagConstraints();
                    gridBagConstraints1.gridx = 0;
                    gridBagConstraints1.gridy = 2;
                    gridBagConstraints1.anchor = java.awt.GridBagConstraints.SOUTH;
                    gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
                    previewPaneContainer.add(imageInfoLabel, gridBagConstraints1);

                gridBagConstraints4 = new java.awt.GridBagConstraints();
                gridBagConstraints4.fill = java.awt.GridBagConstraints.BOTH;
                gridBagConstraints4.weightx = 1.0;
                propertyPanel.add(previewPaneContainer, gridBagConstraints4);

        // propertyPanel takes all the extra space in both directions with a 5 pixel margin, so the
        // buttons stay at their natural size.
        gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.weighty = 1.0;
        gridBagConstraints4.insets = new java.awt.Insets(5, 5, 5, 5);
        add(propertyPanel, gridBagConstraints4);

            buttonPanel.setLayout(new java.awt.GridBagLayout());

                // OK and Cancel take their labels from the application-wide WinstResourceBundle
                // rather than the background picture bundle.
                okButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("OK"));
                okButton.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        onOk(evt);
                    }
                });

                gridBagConstraints1 = new java.awt.GridBagConstraints();
                gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
                buttonPanel.add(okButton, gridBagConstraints1);

                cancelButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Cancel"));
                // Cancel shares onCancel with the window close and Escape handlers.
                cancelButton.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        onCancel(evt);
                    }
                });

                gridBagConstraints1 = new java.awt.GridBagConstraints();
                gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
                buttonPanel.add(cancelButton, gridBagConstraints1);

        // The button row goes under the settings and is pinned to the bottom right corner.
        gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        add(buttonPanel, gridBagConstraints4);

    }

   /* ------------------ gui components -----------  */
    private javax.swing.JLabel bgColorDisplayLabel;
    /**
     * These widget fields are assigned only in initComponents.
     */
    private javax.swing.JPanel bgColorPanel;
    private javax.swing.JButton browseButton;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JRadioButton centerRadioButton;
    private javax.swing.JRadioButton customButton;
    private javax.swing.JPanel customSettingsPanel;
    private javax.swing.JRadioButton defaultButton;
    /**
     * Groups the default and custom buttons so that exactly one of them is active once the
     * constructor has selected one.
     */
    private javax.swing.ButtonGroup defaultOrCutsom;
    private javax.swing.JPanel fileBrowserPanel;
    private javax.swing.JLabel fileLabel;
    private javax.swing.JLabel fileNameLabel;
    private javax.swing.JTextField fileTextField;
    private javax.swing.JRadioButton fitToRadioButton;
    private javax.swing.JLabel imageInfoLabel;
    private javax.swing.JButton okButton;
    private javax.swing.JPanel picPropertiesPanel;
    private javax.swing.JPanel previewPaneContainer;
    private javax.swing.JPanel previewPanel;
    private javax.swing.JPanel propertyPanel;
    private javax.swing.JButton setBgColorButton;
    private javax.swing.JPanel settingsPanel;
    /**
     * Groups fit to, tile and center; onOk turns the selected one into both a type string and a
     * numeric mode.
     */
    private javax.swing.ButtonGroup styleGroup;
    private javax.swing.JRadioButton tileRadioButton;


    /**
     * Chosses the background color from a standard dialog
     *
     * @param evt The event
     */
    private void chooseBackgroundColor(ActionEvent evt){
        // The chooser starts on the swatch's current color, so confirming without any change keeps
        // the same color.
        final JColorChooser colorChooser = new JColorChooser(bgColorDisplayLabel.getBackground());

        // The local listener captures the chooser's color only when it is invoked; createDialog
        // calls it for the OK button alone, so selectedColor stays null after Cancel or closing
        // the window.
        class ColorChooserListener implements ActionListener{
            private Color selectedColor;

            public void actionPerformed(ActionEvent e){
                selectedColor = colorChooser.getColor();
            }

            public Color getCurrentColor(){
                return selectedColor;
            }
        }

        // create the listener, to get the returned value
        ColorChooserListener okListener = new ColorChooserListener();

        // The chooser dialog is modal (the third argument is true), so setVisible below blocks
        // until it closes; that is why reading okListener right afterwards sees the user's choice.
        JDialog cDialog = JColorChooser.createDialog(
                dialog,
                KBResourceBundle.getBundle("com/dradara/esra/winst/bgpic/BgPicResourceBundle").getString("Color_settings"),
                true,
                colorChooser,
                okListener,
                null);

        // set the location a little different
        cDialog.setLocation((int) (cDialog.getLocation().getX() + 20), (int) (cDialog.getLocation().getY() + 50));
        // show the dialog
        cDialog.setVisible(true);

        // get the color back
        Color returnColor = okListener.getCurrentColor();

        // if the color is valid, set it
        if(returnColor != null){
            // A null color means the chooser was cancelled, and the swatch keeps its old color;
            // the config only gets the color when onOk reads the swatch.
            bgColorDisplayLabel.setBackground(returnColor);
        }
    }

    /**
     * We quit without changing anything
     *
     * @param evt The event
     */
    private void onCancel(ActionEvent evt){
        // Nothing in BackgroundConfig is written here: all the edits live only in the widgets and
        // are discarded with the dialog.
        closeDialog();
    }

    /**
     * We press ok, save the values, and discard
     *
     * @param evt The event
     */
    private void onOk(ActionEvent evt){
        // updatePreview clears this flag, and only ImageUpdateObserver sets it again after a full
        // load. Pressing OK before the preview image has finished loading, or after a failed load,
        // therefore shows this error and keeps the dialog open.
        if(!currentImageCanBeOpened){
            showError(KBResourceBundle.getBundle("com/dradara/esra/winst/bgpic/BgPicResourceBundle").getString(
                    "The_background_file_cannot_be_opened."));
            return;
        }

        // check the file text
        String fileName = fileTextField.getText().trim();
        // The File is built from the trimmed text; it is used for the checks below and is handed
        // to the config when the name differs from the stored one.
        File tempFile = new File(fileName);

        // The file checks run only when the trimmed text differs, ignoring case, from the text
        // captured when the dialog opened; an unchanged path is accepted without looking at the
        // disk.
        if(!oldFileText.equalsIgnoreCase(fileName)){
            // check if we have a file defined
            if(fileName.length() == 0 && customButton.isSelected()){
                // An empty name is an error only in custom mode; with the default button selected,
                // an empty field is accepted.
                showError(KBResourceBundle.getBundle("com/dradara/esra/winst/bgpic/BgPicResourceBundle").getString(
                        "The_background_file_is_not_defined."));
                return;
            }

            // only check the file path if its not the same as the stored file name, and if the custom radio button is selected
            if(!fileName.equalsIgnoreCase(
                    BackgroundFileManager.getInstance().getBackgroundConfig().getStoredFileName()) && customButton.isSelected()){
                // check if the file is a file
                if(!tempFile.isFile()){
                    // The disk checks are skipped when the text equals the stored file name,
                    // ignoring case, because the config already resolves that name to its current
                    // file.
                    showError(
                            KBResourceBundle.getBundle("com/dradara/esra/winst/bgpic/BgPicResourceBundle").getString(
                                    "The_background_file_cannot_be_opened."));
                    return;
                }
                // check if we have this file
                if(!tempFile.exists()){
                    showError(
                            KBResourceBundle.getBundle("com/dradara/esra/winst/bgpic/BgPicResourceBundle").getString(
                                    "The_background_file_doesn't_exist."));
                    return;
                }
            }
        }


        // The display mode passed to the frame window is 1 for fit to, 2 for tile and 3 for
        // center; it stays 0 if no style button is selected.
        int mode = 0;
        // update the file path
        if(!fileName.equalsIgnoreCase(BackgroundFileManager.getInstance().getBackgroundConfig().getStoredFileName())){
            // The current file is replaced only when the text differs from the stored name, so a
            // path equal to the stored name keeps the config's existing File object; this also
            // runs in default mode.
            BackgroundFileManager.getInstance().getBackgroundConfig().setCurrentFile(tempFile);
        }

        // update the visualization type
        if(fitToRadioButton.isSelected()){
            // These type strings are the same ones the constructor compares against, so the saved
            // style is selected again the next time the dialog opens.
            BackgroundFileManager.getInstance().getBackgroundConfig().setType("fit to");
            mode = 1;
        }
        else if(centerRadioButton.isSelected()){
            BackgroundFileManager.getInstance().getBackgroundConfig().setType("center");
            mode = 3;
        }
        else if(tileRadioButton.isSelected()){
            BackgroundFileManager.getInstance().getBackgroundConfig().setType("tile");
            mode = 2;
        }

        // update the background color
        BackgroundFileManager.getInstance().getBackgroundConfig().setBackgroundColor(
                bgColorDisplayLabel.getBackground());

        // update if the file is default or not
        BackgroundFileManager.getInstance().getBackgroundConfig().setDefault(
                defaultButton.isSelected());

        // In default mode the frame window gets a null image and only the mode; the chosen color
        // is stored in the config but isn't passed on here.
        if(defaultButton.isSelected()){
            FrameWork.getInstance().getFrameWindow().setBackgroundImage(null, mode);
        }
        else{
            FrameWork.getInstance().getFrameWindow().setBackgroundImageAndColor(
                    BackgroundFileManager.getInstance().getBackgroundConfig().getCurrentFile(),
                    mode,
                    BackgroundFileManager.getInstance().getBackgroundConfig().getBackgroundColor());
        }

        // The dialog closes before the change tracking below; after this, dialog is null.
        closeDialog();

        // set up this setting as a change
        boolean isModified = BackgroundFileManager.getInstance().getBackgroundConfig().isModified();

        // The config decides whether it differs from the saved state. True adds a change entry
        // under the bundle path and key; false removes the same entry, so changing a setting back
        // clears the marker.
        if(isModified){
            ProjectChangeController.getInstance().add(
                    "com/dradara/esra/winst/bgpic/BgPicResourceBundle",
                    "The_background_setting_modified.");
        }
        else{
            ProjectChangeController.getInstance().remove(
                    "com/dradara/esra/winst/bgpic/BgPicResourceBundle",
                    "The_background_setting_modified.");
        }
    }

    /**
     * Show an error dialog with this text
     *
     * @param message The message to show in the dialog
     */
    private void showError(String message){
        // The error dialog is owned by the settings dialog, so it appears over it rather than over
        // the main frame.
        KBErrorDialog.showMessageDialog(
                KBResourceBundle.getBundle("com/dradara/esra/winst/bgpic/BgPicResourceBundle").getString(
                        "Error"),
                message,
                dialog,
                false);
    }

    /**
     * Closses the dialog disposes and null's it
     */
    private void closeDialog(){
        // The null check makes repeated calls harmless: the window close, both Escape handlers,
        // Cancel and OK all lead here, and only the first one hides and disposes the dialog.
        if(dialog != null){
            dialog.setVisible(false);
            dialog.dispose();
            dialog = null;
        }
    }

    /**
     * Set while a file browse thread is running, so that repeated clicks on Browse don't open
     * several file dialogs.
     */
    private boolean fileBrowserIsRunning = false;

    /**
     * Browse for a file
     *
     * @param evt The event
     */
    private void onBrowse(ActionEvent evt){
        // A click while a browse is already running is ignored.
        if(fileBrowserIsRunning){
            return;
        }

        fileBrowserIsRunning = true;
        // The file dialog runs on a new thread, and the flag is cleared only after browseForFile
        // returns, whether or not a file was chosen.
        Thread t = new Thread(){
            public void run(){
                browseForFile();
                fileBrowserIsRunning = false;
            }
        };
        t.start();
    }

    /**
     * Browse for a file on a seperate thread
     */
    private void browseForFile(){
        // The picture file dialog is owned by the settings dialog and is limited to the extensions
        // in BackgroundFileManager.IMAGE_EXTENSIONS under the localized "Pictures" label.
        StandardDialog dlg = new STStandardDialog(dialog, true, STStandardDialog.Function.PICTURES);
        dlg.addFilter(
                KBResourceBundle.getBundle("com/dradara/esra/winst/bgpic/BgPicResourceBundle").getString(
                        "Pictures"),
                BackgroundFileManager.IMAGE_EXTENSIONS);
        // A null result means no file was chosen; the text field and the preview are left as they
        // were.
        File file = dlg.showDialogForFile();
        // A chosen file replaces the text and reloads the preview at once, without waiting for the
        // field's focus or Enter handling.
        if(file != null){
            // set the text field to this value
            fileTextField.setText(file.getPath());
            // set up the preview according to the selected path
            updatePreview();
        }

    }

    /**
     * The custom background button has been pressed, so set the gui according to that
     *
     * @param evt The event from the button
     */
    private void onCustomSelected(ActionEvent evt){
        // set the panel's enabled states
        setCustomSettingsEnabled(true);
    }

    /**
     * The default background button has been pressed, so set the gui according to that
     *
     * @param evt The event from the action button
     */
    private void onDefaultSelected(ActionEvent evt){
        // The custom values are only disabled, not cleared; onOk still saves the style and color
        // that they show.
        setCustomSettingsEnabled(false);
    }

    /**
     * Set the custom settings of the panel enabled or disabled
     *
     * @param enabled The given setting
     */
    private void setCustomSettingsEnabled(boolean enabled){
        // Every custom control is toggled together; a disabled file field also can't be edited, so
        // the path can't change in default mode.
        fileLabel.setEnabled(enabled);
        // sets if the file text is editable too
        fileTextField.setEnabled(enabled);
        fitToRadioButton.setEnabled(enabled);
        tileRadioButton.setEnabled(enabled);
        centerRadioButton.setEnabled(enabled);
        bgColorDisplayLabel.setEnabled(enabled);
        setBgColorButton.setEnabled(enabled);
        browseButton.setEnabled(enabled);
    }

    /**
     * Updates the preview panel
     */
    private void updatePreview(){
        // clean all ways to set it up correctly
        imageInfoLabel.setText("");
        // The labels and the open flag are reset first, so that no size, name or earlier success
        // from a previous image remains; the flag becomes true again only through
        // ImageUpdateObserver.
        fileNameLabel.setText("");
        currentImageCanBeOpened = false;

        // set up the preview
        if(previewPanel != null){
            // if a default preview show the default location
            if(defaultButton.isSelected()){
                // The default preview is the packaged GIF loaded from the class path; createImage
                // returns at once, and the pixels load later when the image is painted with an
                // observer.
                currentImage = Toolkit.getDefaultToolkit().createImage(
                        getClass().getResource("/com/dradara/brick/graphics/largeImages/FrameWindowBackGround.gif"));
                imageInfoLabel.setText("");
                // get the default background text
                fileNameLabel.setText(
                        KBResourceBundle.getBundle("com/dradara/esra/winst/bgpic/BgPicResourceBundle").getString(
                                "Default_background"));
            }
            else{
                BackgroundConfig property = BackgroundFileManager.getInstance().getBackgroundConfig();
                File file = null;

                // When the text matches the stored name, ignoring case, the config's current file
                // is used instead of a File built from the text; a null stored name always takes
                // the else branch.
                if(property.getStoredFileName() != null && property.getStoredFileName().equalsIgnoreCase(fileTextField.getText())){
                    file = property.getCurrentFile();
                }
                else{
                    file = new File(fileTextField.getText());
                }

                // try to access the content of the file
                currentImage = null;
                // currentImage stays null unless the path names an existing regular file; whether
                // its contents can be decoded is only known later, through ImageUpdateObserver.
                if(file != null && file.exists() && file.isFile()){
                    currentImage = Toolkit.getDefaultToolkit().createImage(file.getPath());
                }

                // if its a Custom background, check if we have a valid file
                if(currentImage == null){
                    // With no image the label shows "File_not_found" and the open flag stays
                    // false, so onOk will refuse to proceed.
                    fileNameLabel.setText(
                            KBResourceBundle.getBundle("com/dradara/esra/winst/bgpic/BgPicResourceBundle").getString(
                                    "File_not_found"));
                }
                else{
                    // Only the file name part of the path, as returned by
                    // ProjectFileManager.getFileName, is shown above the preview.
                    fileNameLabel.setText(ProjectFileManager.getFileName(file.getPath()));
                }

            }

            // paint the preview area
            previewPanel.repaint();
        }
    }

    /**
     * Creates a custom jpanel where the background resambles the one that we want it to look like
     *
     * @return The panel
     */
    public JPanel createPreviewPanel(){
        // create a image observer
        final ImageUpdateObserver ob = new ImageUpdateObserver();

        // The anonymous panel paints its normal background first and then draws currentImage on
        // top; the observer created above is shared by every paint call.
        return new JPanel(){
            public void paint(Graphics g){
                super.paint(g);

                // check for null
                if(g == null){
                    return;
                }

                // if the user has selected the default preview. Then load the file once, and use it
                if(defaultButton.isSelected()){
                    // The default preview is drawn at its natural size, centred in the panel.
                    Dimension dim = this.getSize();

                    // only load when first time is needed
                    if(currentImage == null){
                        // The default image is loaded here as well as in updatePreview, so that a
                        // paint call with currentImage still null can draw it.
                        currentImage = Toolkit.getDefaultToolkit().createImage(
                                getClass().getResource("/com/dradara/brick/graphics/largeImages/FrameWindowBackGround.gif"));
                    }


                    // Asking for the size with the observer starts the load and registers ob,
                    // which repaints the panel and sets the open flag once the image is complete.
                    int w = currentImage.getWidth(ob);
                    int h = currentImage.getHeight(ob);

                    // check if we have a valid picture
                    if(w == -1 && h == -1){
                        // A width and height of -1 mean that the size isn't known yet; the panel
                        // is repainted by the observer when loading completes.
                        return;
                    }

                    // get the x and y , for the center position
                    int x = (int) (dim.getWidth() - currentImage.getWidth(ob)) / 2;
                    // Example: in a 250 by 300 panel a 100 by 50 image is drawn at x 75 and y 125;
                    // an image larger than the panel gets negative offsets and is cropped equally
                    // on both sides.
                    int y = (int) (dim.getHeight() - currentImage.getHeight(ob)) / 2;
                    // create the image
                    g.drawImage(currentImage, x, y, this);
                }
                else{
                    // The custom preview scales an image that is too large down to fit, keeping
                    // its shape, and centres it.
                    Dimension dim = this.getSize();

                    int w = 0;
                    int h = 0;

                    // check if we have a valid picture
                    if(currentImage == null){
                        // With no custom image, for example after "File_not_found", nothing is
                        // drawn over the panel background.
                        return;
                    }

                    if(w == -1 && h == -1){
                        return;
                    }

                    w = currentImage.getWidth(ob);
                    h = currentImage.getHeight(ob);
                    // Scaling happens only if the image is wider or taller than the panel. A wide
                    // or square image takes the panel width, and a tall one takes the panel
                    // height. Example: a 500 by 200 image in a 250 by 300 panel becomes 250 by
                    // 100; a 200 by 600 image becomes 100 by 300.
                    if(dim.width < w || dim.height < h){
                        if(w >= h){
                            double ratio = (double) h / (double) w;
                            h = (int) (ratio * dim.width);
                            w = dim.width;
                        }
                        else{
                            double ratio = (double) w / (double) h;
                            w = (int) (ratio * dim.height);
                            h = dim.height;
                        }
                    }

                    // get the x and y , for the center position
                    int x = (int) (dim.getWidth() - w) / 2;
                    // The offsets centre the scaled image, so the 250 by 100 case above is drawn
                    // at x 0 and y 100.
                    int y = (int) (dim.getHeight() - h) / 2;

                    // create the image
                    g.drawImage(currentImage, x, y, w, h, this);
                }

            }
        };
    }

    /**
     * A class to catch complete event on a image, and then tell the user if the
     * file can be opened or not.
     */
    class ImageUpdateObserver implements ImageObserver{

        /**
         * Called by AWT as the image loads. Returning false after ALLBITS stops further updates.
         * An error or abort marks the file as unreadable and returns true, and any other progress
         * update also returns true.
         */
        public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height){
            // if the image is completed load
            if((infoflags & ImageObserver.ALLBITS) == ImageObserver.ALLBITS){
                // Once the image is complete, both of its dimensions are known, so these calls
                // return the real pixel size.
                int w = img.getWidth(this);
                int h = img.getHeight(this);

                previewPanel.repaint();
                // The size label is shown only for custom images, so the default preview has no
                // size text.
                if(!defaultButton.isSelected()){
                    imageInfoLabel.setText("(" + w + "x" + h + ")");
                }

                // set up that we have a image
                currentImageCanBeOpened = true;

                // stop the image observation
                return false;
            }
            // if the error flags are set
            else if((infoflags & ImageObserver.ERROR) == ImageObserver.ERROR ||
                    (infoflags & ImageObserver.ABORT) == ImageObserver.ABORT){
                // A failed or aborted load replaces the file name label with "Cannot_be_opened"
                // and clears the flag, so onOk rejects the file.
                fileNameLabel.setText(
                        KBResourceBundle.getBundle("com/dradara/esra/winst/bgpic/BgPicResourceBundle").getString(
                                "Cannot_be_opened"));
                currentImageCanBeOpened = false;
            }

            // Returning true keeps the observer registered for further updates of the same image.
            return true;
        }

    }

    /**
     * A selection listener for the radio buttons. Its used to update the preview
     * panel.
     */
    private class RadioButtonListener implements ActionListener{

        /**
         * Any radio button that reaches this listener reloads the preview; the constructor
         * attaches it only to the default and custom buttons.
         */
        public void actionPerformed(ActionEvent e){
            // if a custom settings field were changed, then update the previews
            if(e.getSource() instanceof JRadioButton){
                updatePreview();
            }
        }
    }

    /**
     * The class for the file name property
     */
    private class FileNameTextField extends JTextField{
        /**
         * Holds the text as it was when the field last gained focus, so that focus loss can tell
         * whether the user changed it.
         */
        private String oldString = "";

        /**
         * Creates a file name
         */
        FileNameTextField(){

            // The preview reloads on focus loss only when the text changed, ignoring case, since
            // focus was gained; tabbing through without editing does nothing.
            addFocusListener(new FocusAdapter(){
                public void focusGained(FocusEvent e){
                    oldString = getText();
                }

                public void focusLost(FocusEvent e){
                    // check if the text has changed
                    if(!getText().equalsIgnoreCase(oldString)){
                        updatePreview();
                    }
                }

            });
        }

        /**
         * Processes event from the user
         */
        public void processKeyEvent(KeyEvent e){
            // The superclass runs first, so the field's text already includes the effect of the
            // key. Both the press and the release of Enter carry VK_ENTER, so one Enter can reload
            // the preview twice.
            super.processKeyEvent(e);

            // if the user has pressed the return key, then set the preview image
            if(e.getKeyCode() == KeyEvent.VK_ENTER){
                updatePreview();
            }
        }

    }

    /**
     * A main for testing purposes only
     */
    public static void main(String[] a){
        // A test entry point that puts the panel into a plain JDialog, which is passed as both the
        // dialog and the parent.
        try{
            final JDialog dialog = new JDialog();
            dialog.getContentPane().add(new PropertyPanel(dialog, dialog));
            // The help ID is set the same way as in showBackgroundDialog, so the help lookup works
            // in this test dialog too.
            com.dradara.brick.WinSTHelpService.setHelpIDString(dialog.getContentPane(),"pro_backgroundimage");
            dialog.pack();

            // This listener only hides and disposes the dialog; the listener added by the
            // constructor also runs onCancel, which disposes the same dialog through closeDialog.
            dialog.addWindowListener(new WindowAdapter(){
                public void windowClosing(WindowEvent e){
                    dialog.setVisible(false);
                    dialog.dispose();
                }

            });
            // A fixed screen position, because this test dialog has no owner window to centre on.
            dialog.setLocation(300, 400);
            dialog.setVisible(true);
        }
        catch(Exception e){
            // Any exception while building or showing the test dialog is printed rather than
            // passed on.
            e.printStackTrace();
        }
    }
}
