/*
 * Shows a modal dialog in which the user enters position information, one field per
 * POS_INFO_ID_TYPE, optionally prefilled from the existing data of several boards. The
 * constructors first group the boards' values by type, then init builds the labels and buttons and
 * creates one InputElement per type; each InputElement picks a text field or an editable combo box
 * and adds itself to the grid. Apply reads every field, in UI order, into result and closes the
 * dialog. Cancel or Escape only closes it. Both paths store the window size. getDialogResult and
 * getResult expose the outcome.
 */
package com.dradara.esra.winst.positioninfo;

import com.dradara.brick.WinSTHelpService;
import com.dradara.data.Board;
import com.dradara.data.CatalogInfo;
import com.dradara.data.PositionInfoDataContainer;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.ui.KBJOptionPane;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class PositionInfoPanel extends JDialog
{

    /**
     * Stays -1 until Apply succeeds or the dialog is cancelled, so a value other than OK_RESULT or
     * CANCEL_RESULT means neither happened.
     */
    private int dialogResult = -1; // NOPMD
    public static final int OK_RESULT = 0;
    public static final int CANCEL_RESULT = 1;
    /**
     * Written field by field in applyChanges; getResult returns this same instance.
     */
    private PositionInfoDataContainer result
        = new PositionInfoDataContainer();
    /**
     * Created in init and used only to persist the window size; it is null before init runs.
     */
    private Settings settings; // NOPMD
    /**
     * Holds one input element per type, all filled in init; the lookups by type in applyChanges,
     * fillFromProject and setPositionInfo rely on every type being present.
     */
    private EnumMap<PositionInfoDataContainer.POS_INFO_ID_TYPE, InputElement> inputElements
        = new EnumMap<PositionInfoDataContainer.POS_INFO_ID_TYPE, InputElement>(
        PositionInfoDataContainer.POS_INFO_ID_TYPE.class);
    /**
     * For each type, maps each distinct value to the boards that carry it; recordBoardValues
     * builds it before init reads it. A type gets no entry when there are no boards.
     */
    private EnumMap<PositionInfoDataContainer.POS_INFO_ID_TYPE, Map<String, List<Board>>> typeToValueMap
        = new EnumMap<PositionInfoDataContainer.POS_INFO_ID_TYPE, Map<String, List<Board>>>(
        PositionInfoDataContainer.POS_INFO_ID_TYPE.class);
    /**
     * Name of the Settings store that holds the saved window width and height.
     */
    public static final String SETTINGS_NAME = "PositionInfoPanel"; // NON-NLS-1
    //-----------------------------------------------------------
    // constructors
    //-----------------------------------------------------------

    public PositionInfoPanel(final Dialog owner)
    {
        // Delegates with no board data, so every field starts as an empty text field.
        this(owner, null);
    }

    public PositionInfoPanel(final Frame owner)
    {
        this(owner, null);
    }

    /**
     * Creates a new PositionInfoPanel object
     */
    public PositionInfoPanel(final Dialog owner,
                             final Map<Board, PositionInfoDataContainer> posInfoDataMap)
    {
        super(owner);
        // Must run before init, because init builds the input elements from typeToValueMap.
        recordBoardValues(posInfoDataMap); // NOPMD
        init();
    }

    public PositionInfoPanel(final Frame owner,
                             final Map<Board, PositionInfoDataContainer> posInfoDataMap)
    {
        super(owner);
        recordBoardValues(posInfoDataMap); // NOPMD
        init();
    }


    /**
     * calls the initComponents(); method
     */
    private void init()
    {
        // Must come first, because each InputElement adds its component to basePanel, which
        // initComponents creates.
        initComponents();

        // prepare input elements
        for (PositionInfoDataContainer.POS_INFO_ID_TYPE type
            : PositionInfoDataContainer.POS_INFO_ID_TYPE.values())
        {
            // A type with no recorded values gets null here, which InputElement treats as an empty
            // text field.
            inputElements.put(type,
                new InputElement(type, typeToValueMap.get(type)));
        }

        // register listeners
        OKButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent evt)
            {
                onOkClicked(evt);
            }
        });
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent evt)
            {
                onCancelClicked(evt);
            }
        });

        // keyboard actions
        basePanel.registerKeyboardAction(new ActionListener()
        {
            // Escape anywhere in the focused window cancels, the same as the Cancel button.
            public void actionPerformed(final ActionEvent e)
            {
                cancelDialog();
            }
        }, "command", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        basePanel.registerKeyboardAction(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                // Enter applies, the same as the Apply button, and goes through the same
                // placeholder check.
                applyChanges();
            }
        }, "command", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        basePanel.registerKeyboardAction(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                // F1 opens help for the event source; the help ID is set on basePanel at the end
                // of init.
                WinSTHelpService.displayHelpFromSource(e);
            }
        }, "command", KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        // init size
        settings = new Settings(SETTINGS_NAME);
        // Width and height are stored per user and machine and default to 300 when nothing is
        // saved; applyChanges and cancelDialog write them back.
        int w = settings.getUserAndMachineSpecificValue("windowWidth", 300); //NON-NLS-1
        int h = settings.getUserAndMachineSpecificValue("windowHeight", 300); //NON-NLS-1
        setSize(w, h);

        // final settings
        //position, etc.
        setLocationRelativeTo(getParent());
        pack();
        WinSTHelpService.setHelpIDString(basePanel, "ser_settingpositioninformation");
    }

    /**
     * Package-private handler for the Apply button; it takes the same path as pressing Enter.
     */
    void onOkClicked(final java.awt.event.ActionEvent evt)
    {
        applyChanges();
    }

    /**
     * Copies every field into result. If a combo box still shows the multiple-values placeholder,
     * getText throws, a warning names that field, and the dialog stays open with dialogResult
     * unchanged; fields read before that one have already been written into result.
     */
    private void applyChanges()
    {
        try
        {
            // The index is the UI order, which getByUIOrder maps back to a type, so fields are
            // read top to bottom.
            for (int i = 0; i < PositionInfoDataContainer.POS_INFO_ID_TYPE.values().length; i++)
            {
                PositionInfoDataContainer.POS_INFO_ID_TYPE type // NOPMD
                    = PositionInfoDataContainer.POS_INFO_ID_TYPE.getByUIOrder(i);
                result.setData(type, inputElements.get(type)
                                         .getText());
            }
            // Reached only after every field was read without an exception.
            dialogResult = OK_RESULT;
            settings.setUserAndMachineSpecificValue("windowWidth", getSize().width);
            settings.setUserAndMachineSpecificValue("windowHeight", getSize().height);

            // Disposal is queued as a later event, so it runs after the current event handler has
            // returned.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    dispose();
                }
            });
        }
        catch (InvalidItemException ex)
        {
            // The exception message is the type's key (see InvalidItemException); it is looked up
            // in the bundle to get the field name that goes into the Set_value_for text.
            KBJOptionPane.showMessageDialog(this,
                KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                    .getString(
                    "Set_value_for",
                    new Object[]{
                                    KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                                        .getString(ex.getMessage())
                                }),
                KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                    .getString("Warning"),
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Button handler; the event is not used.
     */
    private void onCancelClicked(final java.awt.event.ActionEvent evt)
    {
        cancelDialog();
    }

    private void cancelDialog()
    {
        // Only the flag and the window size change; result keeps whatever it held, since only
        // applyChanges writes it.
        dialogResult = CANCEL_RESULT;
        settings.setUserAndMachineSpecificValue("windowWidth", getSize().width);
        settings.setUserAndMachineSpecificValue("windowHeight", getSize().height);
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                dispose();
            }
        });
    }

    /**
     * Components created in initComponents. OKButton and cancelButton are package-private; the
     * rest are private.
     */
    private JPanel basePanel;
    private JLabel canSegmentLabel;
    JButton OKButton;
    JButton cancelButton;
    private JLabel carLabel;
    private JLabel consistLabel;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JLabel projectIdLabel;
    private JLabel projectNameLabel;
    private JButton setProjectInfoButton;
    private JLabel subsystemTypeLabel;
    private JLabel trainIDLabel;
    private JLabel trainName;


    /**
     * Lays out basePanel as a grid: the heading in row 0 across two columns, the field labels in
     * column 0 at rows 1 to 8, and the button bar in column 1 at row 9. InputElement later adds
     * each field in column 1 at row uiOrder + 1, which must match its label's row for the two to
     * line up.
     */
    private void initComponents()
    {
        basePanel = new JPanel();
        jLabel7 = new JLabel();
        trainName = new JLabel();
        trainIDLabel = new JLabel();
        consistLabel = new JLabel();
        carLabel = new JLabel();
        canSegmentLabel = new JLabel();
        subsystemTypeLabel = new JLabel();
        projectNameLabel = new JLabel();
        projectIdLabel = new JLabel();
        jPanel2 = new JPanel();
        cancelButton = new JButton();
        OKButton = new JButton();
        setProjectInfoButton = new JButton();
        jPanel1 = new JPanel();
        GridBagConstraints gridBagConstraints;

        // The window's close button does nothing; only Apply, Cancel, Escape or Enter close the
        // dialog, and main adds its own closing listener.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                     .getString("Position_Info"));
        // Modal, so showing the dialog blocks the caller until the dialog is hidden or disposed.
        setModal(true);
        getContentPane().setLayout(new GridBagLayout());

        basePanel.setLayout(new GridBagLayout());

        jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel7.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                            .getString("Please_set_the_position_information"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        basePanel.add(jLabel7, gridBagConstraints);

        trainName.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                              .getString("Train_Number"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        basePanel.add(trainName, gridBagConstraints);

        trainIDLabel.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                                 .getString("Train_ID"));
        trainIDLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        basePanel.add(trainIDLabel, gridBagConstraints);

        consistLabel.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                                 .getString("Consist_ID"));
        consistLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        basePanel.add(consistLabel, gridBagConstraints);

        carLabel.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                             .getString("Car_ID"));
        carLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        basePanel.add(carLabel, gridBagConstraints);

        canSegmentLabel.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                                    .getString("CAN_segment_ID"));
        canSegmentLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        basePanel.add(canSegmentLabel, gridBagConstraints);

        subsystemTypeLabel.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                                       .getString("Subsystem_type"));
        subsystemTypeLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        basePanel.add(subsystemTypeLabel, gridBagConstraints);

        projectNameLabel.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                                     .getString("Project_Name"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        basePanel.add(projectNameLabel, gridBagConstraints);

        projectIdLabel.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                                   .getString("Project_ID"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        basePanel.add(projectIdLabel, gridBagConstraints);

        jPanel2.setLayout(new GridBagLayout());

        cancelButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                                 .getString("Cancel"));
        // Clearing the size hints lets each button take its size from its text and the look and
        // feel.
        cancelButton.setMaximumSize(null);
        cancelButton.setMinimumSize(null);
        cancelButton.setPreferredSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        jPanel2.add(cancelButton, gridBagConstraints);

        OKButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                             .getString("Apply"));
        OKButton.setMaximumSize(null);
        OKButton.setMinimumSize(null);
        OKButton.setPreferredSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 0, 5, 5);
        jPanel2.add(OKButton, gridBagConstraints);

        setProjectInfoButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                                         .getString("Set_Project_Info"));
        setProjectInfoButton.setMaximumSize(null);
        setProjectInfoButton.setMinimumSize(null);
        setProjectInfoButton.setPreferredSize(null);
        // This button fills in the project name and ID from the currently open project.
        setProjectInfoButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                fillFromProject(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 0, 5, 5);
        jPanel2.add(setProjectInfoButton, gridBagConstraints);

        // jPanel1 is an empty filler with weightx 1 that takes the spare width and pushes the
        // buttons right; from left to right they are set project info, Apply and Cancel.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        jPanel2.add(jPanel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        basePanel.add(jPanel2, gridBagConstraints);

        getContentPane().add(basePanel, new GridBagConstraints());

    }


    /**
     * Does nothing when no project or no catalog info is open. Otherwise it writes the catalog
     * name into the project name field and the STN number into the project ID field; for a combo
     * box this also replaces the placeholder, so Apply then accepts the field.
     */
    private void fillFromProject(ActionEvent evt)
    {
        if (WinstContext.getProject() != null && WinstContext.getProject()
                                                     .getCatalogInfo() != null)
        {
            CatalogInfo ci = WinstContext.getProject()
                                 .getCatalogInfo();
            inputElements.get(PositionInfoDataContainer.POS_INFO_ID_TYPE.PROJECT_NAME)
                .setText(ci.getName());
            inputElements.get(PositionInfoDataContainer.POS_INFO_ID_TYPE.PROJECT_ID)
                .setText(ci.getSTNNumber());
        }
    }


    //-----------------------------------------------------------
    // getter / setter
    //-----------------------------------------------------------

    /**
     * prefill the dialog with the new info
     */
    public void setPositionInfo(final PositionInfoDataContainer posInfoData) // NOPMD
    {
        // Overwrites every field, including combo boxes that still show the placeholder, so a
        // following Apply no longer fails on them.
        for (PositionInfoDataContainer.POS_INFO_ID_TYPE type
            : PositionInfoDataContainer.POS_INFO_ID_TYPE.values())
        {
            inputElements.get(type)
                .setText(posInfoData.getData(type));
        }
    }

    /**
     * Groups the boards' values by type. For example, if boards A and B have "7" for a type and
     * board C has "9", that type maps to {"7": [A, B], "9": [C]} and its InputElement becomes a
     * combo box. If all three had "7", the map holds one key and the field becomes a text field
     * prefilled with "7".
     */
    private void recordBoardValues(final Map<Board, PositionInfoDataContainer> posInfoDataMap)
    {
        typeToValueMap.clear();
        // A null map leaves every type without an entry, so every field starts empty.
        if (posInfoDataMap != null)
        {
            for (Board board : posInfoDataMap.keySet())
            {
                final PositionInfoDataContainer posInfo = posInfoDataMap.get(board);

                for (PositionInfoDataContainer.POS_INFO_ID_TYPE type
                    : PositionInfoDataContainer.POS_INFO_ID_TYPE.values())
                {
                    String value = posInfo.getData(type);

                    Map<String, List<Board>> valueMap = typeToValueMap.get(type);
                    if (valueMap == null)
                    {
                        valueMap = new HashMap<String, List<Board>>();
                        typeToValueMap.put(type, valueMap);
                    }

                    List<Board> valueToBoard = valueMap.get(value);
                    if (valueToBoard == null)
                    {
                        valueToBoard = new ArrayList<Board>();
                        valueMap.put(value, valueToBoard);
                    }
                    valueToBoard.add(board);
                }
            }
        }
    }


    /**
     * Shows or hides the Cancel button, whatever the parameter name suggests; the Escape action
     * stays registered either way.
     */
    public void setCancelVisible(final boolean isEnabled)
    {
        cancelButton.setVisible(isEnabled);
    }

    /**
     * Returns OK_RESULT, CANCEL_RESULT, or -1 when the dialog was closed neither way.
     */
    public int getDialogResult()
    {
        return dialogResult;
    }

    /**
     * Standalone launch with the Windows look and feel and an empty board map, so every field is
     * an empty text field.
     */
    public static void main(String args[])
    {
        try
        {
            // Set Windows L&F
            UIManager.setLookAndFeel(new WindowsLookAndFeel());
            // Set Language
            Locale.setDefault(new Locale("en_EN"));
            PositionInfoPanel d = new PositionInfoPanel((JDialog) null,
                new TreeMap<Board, PositionInfoDataContainer>());
            d.pack();
            d.addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    // Closing this standalone window exits the JVM.
                    System.exit(0); //NOPMD
                }
            });
            d.setVisible(true);
        }
        catch (Exception e)
        {
            e.printStackTrace(); //NOPMD
        }
    }

    /**
     * Returns the same instance on every call; it holds the values from the last successful Apply.
     */
    public PositionInfoDataContainer getResult()
    {
        return result;
    }

    /**
     * Document used only by the text fields; it filters characters and caps the length.
     */
    private static class ASCIIDocument extends PlainDocument // NOPMD
    {
        private static final int MAX_LENGTH = 17;

        @Override
        public void insertString(final int offs, final String str, final AttributeSet a)
            throws BadLocationException
        {
            // Drops every character outside 0x00 to 0x7F before inserting, so inserting "Zug ü1"
            // inserts "Zug 1".
            final String asciiString = str.replaceAll("[^\\x00-\\x7F]", "");
            super.insertString(offs, asciiString, a);
            // Caps the content at 17 characters. At length 20, three characters are removed
            // starting at offset 17, leaving 17.
            if (getLength() > MAX_LENGTH)
            {
                remove(MAX_LENGTH, getLength() - MAX_LENGTH);
            }
        }
    }

    private class InputElement // NOPMD
    {
        private PositionInfoDataContainer.POS_INFO_ID_TYPE itemType;
        private JComponent inputComponent;

        /**
         * Chooses the widget by how many distinct values the boards had for this type. No values
         * gives an empty text field, one value gives a text field prefilled with it, and two or
         * more give an editable combo box whose editor starts with the placeholder.
         */
        public InputElement(final PositionInfoDataContainer.POS_INFO_ID_TYPE type,
                            final Map<String, List<Board>> typeToValueMap)
        {
            itemType = type;
            if (typeToValueMap == null || typeToValueMap.isEmpty())
            {
                inputComponent = new JTextField();
                ((JTextField) inputComponent).setDocument(new ASCIIDocument());
            }
            else if (typeToValueMap.size() == 1)
            {
                // The map has exactly one key here, so the iterator yields it.
                Iterator iterator = typeToValueMap.keySet()
                                        .iterator();
                if (iterator.hasNext())
                {
                    String s = (String) iterator.next();
                    inputComponent = new JTextField();
                    ((JTextField) inputComponent).setDocument(new ASCIIDocument());
                    ((JTextField) inputComponent).setText(s);
                }
            }
            else
            {
                // One option per distinct value, each labelled with the boards that carry it.
                Vector elements = new Vector();
                for (String s : typeToValueMap.keySet())
                {
                    elements.add(new ValueOption(s, typeToValueMap.get(s)));
                }
                ComboBoxModel model = new DefaultComboBoxModel(elements)
                {
                    @Override
                    public Object getSelectedItem()
                    {
                        // Returns the plain value instead of the ValueOption, so picking an entry
                        // puts only the value, not the board list, into the editor that getText
                        // reads.
                        Object o = super.getSelectedItem();
                        if (o instanceof ValueOption)
                        {
                            o = ((ValueOption) o).value;
                        }
                        return o;
                    }
                };

                inputComponent = new JComboBox(model)
                {
                };
                ((JComboBox) inputComponent).setEditable(true);
                ((JComboBox) inputComponent).getEditor()
                    .setItem(new MultipleValuesPlaceholder());
            }

            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            // Row 0 holds the heading, so uiOrder + 1 places the field beside its label row.
            gridBagConstraints.gridy = type.getUiOrder() + 1;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 1.0;
            gridBagConstraints.insets = new Insets(5, 0, 0, 5);
            basePanel.add(inputComponent, gridBagConstraints);
        }

        /**
         * A text field returns its text. A combo box returns its editor's item as a string,
         * whether picked or typed, unless the item is still the placeholder; then
         * InvalidItemException stops applyChanges.
         */
        public String getText() throws InvalidItemException
        {
            if (inputComponent instanceof JTextField)
            {
                return ((JTextField) inputComponent).getText();
            }
            else if (((JComboBox) inputComponent).getEditor()
                         .getItem()
                         instanceof MultipleValuesPlaceholder)
            {
                throw new InvalidItemException(itemType);
            }
            else
            {
                return ((JComboBox) inputComponent).getEditor()
                    .getItem()
                    .toString();
            }

        }

        /**
         * For a combo box this sets the editor's item rather than the selection, so the value need
         * not be one of the options.
         */
        public void setText(final String s)
        {
            if (inputComponent instanceof JTextField)
            {
                ((JTextField) inputComponent).setText(s);
            }
            else
            {
                ((JComboBox) inputComponent).getEditor()
                    .setItem(s);
            }
        }
    }

    /**
     * Placeholder object put in the combo editor. getText recognises it by its class, not its
     * text, so anything the user types, even the same words, arrives as a String and passes.
     */
    private static class MultipleValuesPlaceholder // NOPMD
    {
        public String toString()
        {
            return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                .getString("Multiple_values");
        }
    }

    /**
     * Combo box entry for one distinct value. With value "7" and boards named X at node 3 and Y at
     * node 5, toString gives "7(X-3, Y-5)".
     */
    private static class ValueOption // NOPMD
    {
        private String value;
        private List<Board> boards;

        public ValueOption(final String value, final List<Board> source)
        {
            this.value = value;
            this.boards = source;
        }

        @Override
        public String toString()
        {
            final StringBuilder sb = new StringBuilder();
            for (Board board : boards)
            {
                if (sb.length() > 0)
                {
                    sb.append(", ");
                }
                sb.append(board.getName() + "-" + board.getNodeNumber());
            }
            return value + "(" + sb.toString() + ")";
        }
    }

    /**
     * The message is the type's key, which applyChanges looks up in the bundle to name the field
     * in the warning.
     */
    private class InvalidItemException extends Exception
    {
        public InvalidItemException(final PositionInfoDataContainer.POS_INFO_ID_TYPE src)
        {
            super(src.getKey());
        }
    }
}
