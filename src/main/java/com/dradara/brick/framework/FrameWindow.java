package com.dradara.brick.framework;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.statusbarcomponents.Icons;
import com.dradara.brick.framework.statusbarcomponents.StatusBarManager;
import com.dradara.esra.winst.data.transfer.LogPanelRecordingView;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.saveasproject.ProjectChangeListener;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.Settings;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.KBCustomAction;
import com.dradara.util.ui.KBJMenu;
import com.dradara.util.ui.KBJToolBar;
import com.dradara.util.ui.KBSwingExecutor;
import com.dradara.util.ui.ResolutionHandler;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import hu.minel.su06a.Su06aCollection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;
import java.awt.image.ImageObserver;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.plaf.metal.MetalBorders;

/**
 *  A frame for main application window.
 */
public class FrameWindow extends JFrame implements IFrameWindow,
                                                   ProjectChangeListener {

    /** The standard toolbar border. */
    protected final static Border TOOLBAR_BORDER = new MetalBorders.ToolBarBorder();
    // The split pane holding the main desktop and the log view inside the frame.
    protected JSplitPane splitPane;

    /**
     * Set by setTitleAddition and read by updateTitle. The key and the bundle must both be set for
     * any addition text to appear.
     */
    protected String additionTitleKey;
    protected String additionBundle;
    protected String additionTitleComp = null;
    protected String additionTitleProj = null;
    protected String expirationDate = null;

    /** The last action category which have been selected by the user. */
    private String lastSelectedCategory = null;

    /** The last Window which have been selected by the user. */
    private Object lastSelectedWindow = null;

    /** The mutext variable for managing the last selected window variable. */
    private Object selectionLock = new String("Selection Lock");

    protected boolean keySelector = true;

    /** The background image of the main internal desktop window. */
    protected Image backGroundImage;

    /**
     * Set false when a user image is chosen, and true again whenever the default image is loaded
     * by init or by painting.
     */
    protected boolean isDefaultBackground = true;

    /** The created toolbar icon <code>JLabel</code>-s. */
    protected java.util.Hashtable toolBarIconLabelHashTable = new java.util.Hashtable();

    /** The <code>LogView<code> showing the user the messages of the application. */
    protected LogViewTransmitter logView;

    /**
     * Used for authomatic submenu positioning.
     * The keys are <code>KBJMenu</code>s, and the values are <code>Integer</code>s.
     * The integer value specifies that the last few elements of the menu will
     * not be used for setting the first/last element parameter of the addAndSortAction<i>s</i>
     * method.
     */
    protected java.util.Hashtable menuLastElement = new java.util.Hashtable();

    /**
     * Used for authomatic submenu positioning.
     * The keys are <code>KBJMenu</code>s, and the values are <code>Integer</code>s.
     * The integer value specifies that the first few elements of the menu will
     * not be used for setting the first/last element parameter of the addAndSortAction s
     * method.
     */
    protected java.util.Hashtable menuFirstElement = new java.util.Hashtable();

    /**
     * Stores the original order of the menu names to see and modify the previous order.
     * We need this information in the getOrCreateMenu method to position out menupoints
     * if it necessary to build up the menupoint structure from deeper level to top level.
     */
    protected Vector menuNameOrder = new Vector();

    // Stores the originaly set frame size.
    protected int originalFrameSizeWidth;
    /**
     * Width and height change only while the frame is NORMAL. X and Y also change on maximizing,
     * from windowPositionsBuffer. exit() saves these instead of the current bounds.
     */
    protected int originalFrameSizeX;
    protected int originalFrameSizeHeight;
    protected int originalFrameSizeY;

    /** The class for accessing the personal settings of the user. */
    protected Settings settings;

    /**
     * Every toolbar created by addToolBarAction, looked up by ID. A toolbar leaves this list only
     * when its last button is removed.
     */
    protected Vector<KBJToolBar> toolBarVector = new Vector<>();

    /** The main MDI desktop pane. */
    protected MDIDesktopPane desktopPane;

    protected JMenuBar mainJMenuBar;

    // The possible empty panel for the empty toolbars.
    protected JPanel toolBarJPanel;

    protected StatusPanel statusPanel;

    /**
     * Holds if the project is changed or not.
     */
    private boolean projectChanged = false;

    /** Project name */
    private String PRJName = "";

    /** The border used for toolbars in focus. */
    private Border gainedBorder;
    /** The background color used for toolbars in focus. */
    private Color gainedBackgroundColor;
    /** The border used for toolbars not in focus. */
    private Border lostBorder;
    /** The background color used for toolbars not in focus. */
    private Color lostBackgroundColor;

    /** The background color used for toolbar group headers. */
    private Color toolbarGroupHeaderColor;
    /** The border used for toolbar group headers. */
    private Border toolbarGroupHeaderBorder;

    // The log view recorder
    protected LogPanelRecordingView LPRW = null;

    /**
     * Receives the start position in init() and the position after each move in the NORMAL state;
     * it is read back when the frame is maximized.
     */
    protected MyBuffer windowPositionsBuffer = new MyBuffer();

    /**
     * Type values accepted by setBackgroundImage. CENTERED is also the type used whenever the
     * default image is shown.
     */
    public static final int BACKGROUND_TYPE_STRETCHED = 1;
    public static final int BACKGROUND_TYPE_CENTERED  = 2;
    public static final int BACKGROUND_TYPE_TILED = 3;  
    /**
     * Written by the loader thread of setBackgroundImage and by the image observer; read while
     * painting the desktop.
     */
    private int currentType = BACKGROUND_TYPE_CENTERED;
    
    /**
     * Fill color painted under the background image; replaced by setBackgroundImage.
     */
    protected Color bgColor = Color.white;
    
    /**
     * Crates new form FrameWindow.
     */
    public FrameWindow()
    {
       this(false);
    }

    /**
     * Crates new form FrameWindow.
     *
     * @param skipInit if <code>true</code> the init() is not called.
     */
    public FrameWindow(boolean skipInit) {
        // The look and feel is set before any component is made, because initColors reads the
        // toolbar background from it and the components created later take their UI from it. A
        // failure leaves the previous look and feel in place.
        try {
            UIManager.setLookAndFeel(new WindowsLookAndFeel());
        } catch (Exception e) {
            // ignore...
        }

        try {
            // Keeps file name extensions visible in file choosers whatever the system setting is.
            UIManager.put("FileChooser.useSystemExtensionHiding", Boolean.FALSE);
        } catch (Exception exc) {
            System.out.println("UIManager.put(\"FileChooser.useSystemExtensionHiding\", false) failed");
        }

        // Created before init(), which places its log panel in the split pane.
        LPRW = new LogPanelRecordingView();

        // Fonts go into the UI defaults before initComponents, so the menu bar and panels created
        // there already use them.
        initFonts();
        addResourceBundles();
        initColors();
        initComponents();

        // With skipInit the caller has to call init() itself; until then statusPanel, settings,
        // desktopPane and logView stay null.
        if (!skipInit) {
            init();
        }
    }

    /**
     * Places the focus to the toolbar to gain focus for the shortcut keys
     */
    @Override
    public void requestFocus() {
      // reinitialize() relies on this to put the focus back after the menus are rebuilt.
      toolBarJPanel.requestFocus();
    }

    /**
     * Creates the new status bar.
     *
     * @return the new status bar.
     */
    protected StatusPanel createStatusPanel() {
        // Initialize the status text area
        return StatusBarManager.getInstance().createPanel(
            // Add the status text icon
            // *** Padding value is an approximation, because grid layout
            // automatically adds padding between columns ***
            Icons.STATUS_TEXT.withPadding(10.0),
            // Add the progress bar
            Icons.PROGRESSBAR.withPadding(3.0),
            // Add the service mode icon
            Icons.SERVICE_MODE,
            // Add the SU06a icon
            Icons.SU06A,
            // Add the DGH icon
            Icons.DGH,
            // Add the busload text area
            Icons.BUSLOAD.withPadding(0.7),
            // Add the name of the connected system text area
            Icons.CONNECTED_SYSTEM,
            // Add view for connection type
            Icons.CONNECTION_TYPE,
            // Add the connection status area
            Icons.CONNECTION_STATUS
        );
    }

    /**
     * Applies the given fonts to the UI defaults.
     */
    protected void applyFonts(Font controlFont,
            Font staticTextFont,
            Font menuFont,
            Font sansSerifPlain12,
            Font serifPlain12,
            Font monospacedPlain12) {
        // Each key takes one of the six parameters. initFonts passes the same dialog font as the
        // first three, so only text components differ in face.
        UIManager.put("Button.font", controlFont);
        UIManager.put("CheckBox.font", staticTextFont);
        UIManager.put("CheckBoxMenuItem.font", menuFont);
        UIManager.put("ComboBox.font", sansSerifPlain12);
        UIManager.put("EditorPane.font", serifPlain12);
        UIManager.put("InternalFrame.titleFont", menuFont);
        UIManager.put("Label.font", staticTextFont);
        UIManager.put("List.font", staticTextFont);
        UIManager.put("PopupMenu.font", menuFont);
        UIManager.put("Menu.font", menuFont);
        UIManager.put("MenuBar.font", menuFont);
        UIManager.put("MenuItem.font", menuFont);
        UIManager.put("MenuItem.acceleratorFont", menuFont);
        UIManager.put("RadioButton.font", staticTextFont);
        UIManager.put("RadioButtonMenuItem.font", menuFont);
        UIManager.put("OptionPane.font", controlFont);
        UIManager.put("Panel.font", staticTextFont);
        UIManager.put("PasswordField.font", monospacedPlain12);
        UIManager.put("ProgressBar.font", staticTextFont);
        UIManager.put("ScrollPane.font", staticTextFont);
        UIManager.put("TabbedPane.font", staticTextFont);
        UIManager.put("Table.font", staticTextFont);
        UIManager.put("TableHeader.font", controlFont);
        UIManager.put("TextArea.font", monospacedPlain12);
        UIManager.put("TextField.font", sansSerifPlain12);
        UIManager.put("TextPane.font", serifPlain12);
        UIManager.put("TitledBorder.font", staticTextFont);
        UIManager.put("ToggleButton.font", controlFont);
        UIManager.put("ToolBar.font", controlFont);
        UIManager.put("ToolTip.font", staticTextFont);
        UIManager.put("Tree.font", staticTextFont);
        UIManager.put("Viewport.font", staticTextFont);
    }


    /**
     * All toolbar highlight colors derive from the look-and-feel toolbar background, so this must
     * run after the look and feel is set.
     */
    private void initColors() {
        gainedBorder = new EtchedBorder(EtchedBorder.LOWERED);

        lostBorder = new EmptyBorder(2, 2, 2, 2);

        // We have to create an instance of the toolbar because the current
        // look and feel defines the real background color of the toolbar
        lostBackgroundColor = new JToolBar().getBackground();

        double red   = 1D;
        double green = 0.8D;
        double blue  = 0.8D;

        // Green and blue are scaled down for a reddish tint on the focused module's toolbar: a
        // background of (238, 238, 238) becomes (238, 190, 190).
        gainedBackgroundColor =
            new Color((int)(lostBackgroundColor.getRed()   * red),
                      (int)(lostBackgroundColor.getGreen() * green),
                      (int)(lostBackgroundColor.getBlue()   * blue));

        red   = 0.9D;
        green = 0.9D;
        blue  = 1D;

        // Red and green are scaled to 0.9 for a bluish header: (238, 238, 238) becomes (214, 214,
        // 238).
        toolbarGroupHeaderColor =
            new Color((int)(lostBackgroundColor.getRed()   * red),
                      (int)(lostBackgroundColor.getGreen() * green),
                      (int)(lostBackgroundColor.getBlue()   * blue));
      
        toolbarGroupHeaderBorder = new EtchedBorder(EtchedBorder.LOWERED);
    }

    /**
     * Initializes the default look and fell.
     */
    protected void initFonts() {
        int fontSize = 12;
        fontSize = ResolutionHandler.calcSizeForResolution(fontSize);
        //Get the actual locale

        Locale loc = java.util.Locale.getDefault();
        //test if the locale is chinese
        if (loc.getLanguage().equalsIgnoreCase("zh")) {
          // Chinese locales start from 16 instead of 12 and are scaled the same way; the result
          // for 12 is discarded.
          fontSize = ResolutionHandler.calcSizeForResolution(16);
        }

        // A failure while creating or applying fonts is ignored, and the keys set so far stay in
        // place.
        try {
            Font controlFont = new Font("dialog", Font.PLAIN, fontSize);
            Font staticTextFont = controlFont;
            Font menuFont = controlFont;
            Font monospacedPlain12 = new Font("monospaced", Font.PLAIN, fontSize);
            Font sansSerifPlain12 = new Font("sansserif", Font.PLAIN, fontSize);
            Font serifPlain12 = new Font("serif", Font.PLAIN, fontSize);

            applyFonts(controlFont,
                       staticTextFont,
                       menuFont,
                       sansSerifPlain12,
                       serifPlain12,
                       monospacedPlain12);
        } catch (Exception exc) {
            // ignore...
        }

    }

    // Set the required resource bundles.
    private void addResourceBundles() {
        // These bundles are added to the UI defaults so localized texts of Swing, JavaHelp and the
        // Windows look and feel can be found. reinitialize() clears the defaults and calls this
        // again.
        UIManager.getDefaults().addResourceBundle("javax.swing.plaf.basic.resources.basic");
        UIManager.getDefaults().addResourceBundle("javax.help.resources.Constants");
        UIManager.getDefaults().addResourceBundle(
                "com.sun.java.swing.plaf.windows.resources.windows");
    }

    /**
     * Sets up the GUI Components.
     */
    protected void initComponents() {
        mainJMenuBar = new JMenuBar();
        toolBarJPanel = new JPanel();

        // Swing does not close the frame itself; the close button only reaches
        // FrameWork.getInstance().exit() through the listener below.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                onWindowClosing(evt);
            }
        });

        addWindowStateListener(new WindowStateListener() {
            public void windowStateChanged(WindowEvent evt) {
                // When the frame becomes maximized, X and Y are reset from the previous entry of
                // windowPositionsBuffer rather than taken from the maximized bounds.
                if (getExtendedState() == MAXIMIZED_BOTH) {
                    originalFrameSizeX = windowPositionsBuffer.getPrevious().x;
                    originalFrameSizeY = windowPositionsBuffer.getPrevious().y;
                }
            }
        });

        // FlowLayout wraps toolbars into more rows when the frame is narrow. Its preferred size
        // assumes a single row, so doUpdateToolBarLayout sets the height by hand.
        toolBarJPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));

        getContentPane().add(toolBarJPanel, BorderLayout.NORTH);

        setJMenuBar(mainJMenuBar);

        WinSTHelpService.setRootHelpID(getContentPane(), "main");

        addComponentListener(new ComponentAdapter() {
            public void componentMoved(ComponentEvent evt) {
                // Only moves in the NORMAL state are recorded and pushed to the buffer, so a
                // maximized or iconified position is not recorded here.
                if (getExtendedState() == JFrame.NORMAL) {
                    originalFrameSizeX = getBounds().x;
                    originalFrameSizeY = getBounds().y;
                    windowPositionsBuffer.push(new java.awt.Point(originalFrameSizeX,  originalFrameSizeY));                    
                }
            }

            public void componentResized(ComponentEvent evt) {
                if (getExtendedState() == JFrame.NORMAL) {
                    originalFrameSizeWidth = getBounds().width;
                    originalFrameSizeHeight = getBounds().height;
                }

                // Runs on every resize, whatever the state, because a new width can change how
                // many toolbar rows FlowLayout needs.
                updateToolBarLayout();
            }
        });
    }

    /**
     * Method to be called when the window is closing.
     *
     * @param evt the event describing the closing window event.
     */
    protected void onWindowClosing(WindowEvent evt) {
        com.dradara.brick.framework.FrameWork
                .getInstance().exit();
    }


    /**
     * Returns the panel index in front of which a new toolbar named toolBarName goes, so toolbars
     * follow menuNameOrder, or -1, which Container.add treats as append. A name with no recorded
     * order always gives -1, and toolbars whose IDs have no recorded order are never chosen as the
     * insertion point.
     */
    protected int getToolBarIndex(String toolBarName)
    {
      // Get the index of the current toolbar name to place eventually
      // a new toolbar to the right place
      int newToolBarIndexInVector = menuNameOrder.indexOf(toolBarName);

      if (newToolBarIndexInVector < 0)
      {
        return -1;
      }

      //Store all JPanels's components
      Component p_comp[] = toolBarJPanel.getComponents();

      // Try to find out which toolbar must be hidden or displayed
      for (int i=0; i < java.lang.reflect.Array.getLength(p_comp); i++)
      {  //Look through JPanels's components
        if (p_comp[i] instanceof KBJToolBar)
        {  //Find toolbar

         int index;

         index = menuNameOrder.indexOf(((KBJToolBar) p_comp[i]).getID());

         // The first toolbar with a later recorded order decides the place, and the value returned
         // is its own panel index i, so the new toolbar goes just in front of it. Example: order
         // [File, Edit, View] and a panel holding File and View at 0 and 1; adding Edit returns 1.
         if (index > newToolBarIndexInVector)
         {  //Found the good position

            //get actual postion of the existing good toolbar
            int newToolBarIndexJPanel = i <= 0 ? 0 : i--;

            return newToolBarIndexJPanel;
         }
        }  //Find toolbar

      }  //Look through JPanels's components

      return -1;
    }

    /**
     * Adds the toolbar button to the specified toolbar.
     *
     * @param action the action which should appear on the toolbar
     */
    protected void addToolBarAction(KBAbstractAction action) {
        // Standard buttons are 24 by 24 pixels before resolution scaling; KBCustomAction buttons
        // keep their own size.
        int scaledButtonSize =
            ResolutionHandler.calcSizeForResolution(24);

        Dimension buttonSize =
            new Dimension(scaledButtonSize, scaledButtonSize);


        String menuName = getToolBarName(action);

        for (int i = 0; i < toolBarVector.size(); i++) {
            KBJToolBar currentToolBar = toolBarVector.elementAt(i);

            if (currentToolBar.getID().equals(menuName)) {
               AbstractButton button;
                // Custom actions build their own button, which is added explicitly and followed by
                // updateUI. Other actions get their button from createToolBarButton and only their
                // preferred size is set.
                if (action instanceof KBCustomAction) {
                    button = ((KBCustomAction) action).createButton();
                    currentToolBar.add(button);
                    currentToolBar.updateUI();
                } else {
                    button = currentToolBar.createToolBarButton(action);
                    button.setPreferredSize(buttonSize);
                }

                // Non-opaque buttons let the toolbar highlight color set by updateToolBarSelection
                // show through.
                button.setOpaque(false);

                // lastSelectedCategory is read under selectionLock, the lock the selection
                // listener writes it under. If the selected module's toolbar is the one just
                // extended, its highlight is applied again.
                synchronized(selectionLock) {
                    if (this.lastSelectedCategory != null) {
                        String last = getToolBarNameOf(lastSelectedCategory);
                        String current = getToolBarName(action);

                        if (last.equals(current)) {
                            updateToolBarSelection(lastSelectedCategory, true);
                        }
                    }
                }

                return;
            }
        }

        // No toolbar with this ID exists yet. The new one is titled with the name without '&' and
        // keeps the raw name as its ID, the key for all later lookups.
        KBJToolBar currentToolBar = new KBJToolBar(stripMnemonic(menuName),
                                                   menuName);
        currentToolBar.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
        currentToolBar.setOrientation(SwingConstants.HORIZONTAL);
        currentToolBar.setFloatable(false);

        // An icon label registered by setToolBarIcon before this toolbar existed is placed first
        // here.
        Object labelObject = toolBarIconLabelHashTable.get(menuName);

        if (labelObject != null) {
            currentToolBar.add((Component) labelObject, 0);
        }

        toolBarVector.addElement(currentToolBar);

        AbstractButton button;
        if (action instanceof KBCustomAction) {
            button = ((KBCustomAction) action).createButton();
            currentToolBar.add(button);
        } else {
            button = currentToolBar.createToolBarButton(action);
            button.setPreferredSize(buttonSize);
        }

        button.setOpaque(false);

        // The help ID comes from the stripped name, lowercased with spaces as underscores: "&Data
        // Logger" gives "data_logger".
        WinSTHelpService.setHelpIDString(currentToolBar,
                stripMnemonic(menuName).toLowerCase(Locale.ENGLISH).replace(' ', '_'));

        // The position follows menuNameOrder. The panel is made visible because init() hid it
        // while it had no toolbars.
        toolBarJPanel.add(currentToolBar, getToolBarIndex(menuName));
        toolBarJPanel.setVisible(true);

        synchronized(selectionLock) {
            if (this.lastSelectedCategory != null) {
                String last = getToolBarNameOf(lastSelectedCategory);
                String current = getToolBarNameOf(action.getActionCategory());

                if (last.equals(current)) {
                    updateToolBarSelection(lastSelectedCategory, true);
                }
            }
        }
    }

    /**
     * Add a new <code>KBAbstractAction</code> to the menubar.
     *
     * @param action the action which should appear in the menu
     */
    protected void addMenuAction(KBAbstractAction action) {
        // firstElement and lastElement bound the range in which addAndSortAction may place the
        // item, so leading and trailing entries counted in menuFirstElement and menuLastElement
        // keep their places, such as the separator and Exit added by addExitActionToMenu.
        KBJMenu currentMenu;
        int firstElement = 0; // the first element without a doubt
        int lastElement;

        currentMenu = getOrCreateMenu(action.getActionCategory());

        // A category without a dot has no menu path; it is logged and nothing is added.
        if (currentMenu == null) {
            logView.println(
                    2,
                    KBResourceBundle.getBundle("com/dradara/brick/BrickResourceBundle")
                        .getString("Error_in_the_actionCategory_string_actionCategory:")
                        + " " + action.getActionCategory());

            return;
        }

        lastElement = currentMenu.getMenuComponentCount();

        if (menuLastElement.containsKey(currentMenu)) {
            // One or more element should not considered
            int menuCount = ((Integer) menuLastElement.get(currentMenu)).intValue();

            if (menuCount > 0) {
                // Scans backward, counting only JMenuItem components (separators are not counted),
                // until menuCount items are seen; lastElement becomes the index of the last
                // counted item. Example: [Open, Save, separator, Exit] with a count of 2 stops at
                // Save and gives 1. If the menu holds fewer items than the count, i ends at -1.
                int i = currentMenu.getMenuComponentCount() - 1;
                int j = 0;

                while (i >= 0) {
                    if (currentMenu.getMenuComponent(i) instanceof JMenuItem) {
                        ++j;
                    }

                    if (j == menuCount) {
                        // An element found which must considered as the last
                        // The next available (or sometimes not available) element
                        // is the one which now handled as the first "padded" item.
                        break;
                    }

                    --i;
                }

                lastElement = i;
            }
            else
            {
              // All items are not padded, therefore the last index is the last one.
              lastElement = currentMenu.getMenuComponentCount();
            }
        }

        // Leading entries that must stay on top are skipped by raising firstElement.
        if (menuFirstElement.containsKey(currentMenu)) {
            // The first element must be above some elements
            firstElement += ((Integer) menuFirstElement.get(currentMenu)).intValue();
        }

        // Bad bounds and a null action come back as IllegalArgumentException. The error and both
        // bounds are logged instead of being passed on.
        try {
            currentMenu.addAndSortAction(action, firstElement, lastElement);
        } catch (IllegalArgumentException exc) {
            if (action == null) {
                logView.println(
                        2,
                        KBResourceBundle.getBundle("com/dradara/brick/BrickResourceBundle")
                            .getString("The_action_parameter_of_the_addAndSortAction_method_is_null."));
            } else {
                logView.println(2,
                        KBResourceBundle.getBundle("com/dradara/brick/BrickResourceBundle")
                            .getString("Illegal_firstElement_or_lastElement_value."));
                logView.println(2, "firstElement: "
                        + firstElement);
                logView.println(2, "lastElement: "
                        + lastElement);
            }
        }

        mainJMenuBar.validate();
    }

    /**
     * Add a new <code>KBAbstractAction<code> array to the display hierarchy.
     *
     * @param actionArray the actions which should  appear in the menu and on the toolbar
     *
     */
    protected void addMenuActions(KBAbstractAction[] actionArray) {
        // All actions go into the menu of the first one; activateMenuActions calls this only when
        // every action has the same menu path. The array must hold at least one element.
        KBJMenu currentMenu;
        int firstElement = 0; // the first element without a doubt
        int lastElement;

        currentMenu = getOrCreateMenu(actionArray[0].getActionCategory());

        if (currentMenu == null) {
            logView.println(
                    2,
                    KBResourceBundle.getBundle("com/dradara/brick/BrickResourceBundle")
                        .getString("Error_in_the_actionCategory_string_actionCategory:")
                        + " "
                        + actionArray[0].getActionCategory());

            return;
        }

        lastElement = currentMenu.getMenuComponentCount();

        if (menuLastElement.containsKey(currentMenu)) {
            // One or more element should not considered
            lastElement -= ((Integer) menuLastElement.get(currentMenu)).intValue();
        }

        if (menuFirstElement.containsKey(currentMenu)) {
            // The first element must be above some elements
            firstElement += ((Integer) menuFirstElement.get(currentMenu)).intValue();
        }

        try {
            currentMenu.addAndSortActions(actionArray, firstElement, lastElement);
        } catch (IllegalArgumentException exc) {
            if (actionArray == null) {
                logView.println(
                        2,
                        KBResourceBundle.getBundle("com/dradara/brick/BrickResourceBundle")
                            .getString("The_actionArray_parameter_of_the_addAndSortActions_method_is_null."));
            } else {

                logView.println(2,
                        KBResourceBundle.getBundle("com/dradara/brick/BrickResourceBundle")
                            .getString("Illegal_firstElement_or_lastElement_value."));
                logView.println(2, "firstElement: "
                        + firstElement);
                logView.println(2, "lastElement: "
                        + lastElement);
            }
        }
    }

    /**
     * Gives back the menu path of the given action category.
     *
     * @param actionCategory the action category which should be parsed.
     *
     * @return the corresponding menu path or null if the category contains no separator.
     */
    protected String getMenuPath(String actionCategory) {
        String menuString;
        // The part after the last dot is not part of the menu path: "&File.&Export.Csv" gives
        // "&File.&Export". No dot gives null, which callers treat as an invalid category.
        int separatorIndex = actionCategory.lastIndexOf(".");

        if (separatorIndex == -1) {
            return null;
        }

        menuString = actionCategory.substring(0, separatorIndex);

        return menuString;
    }

    /**
     * Gives back the every element of the part of the action category which is refers
     * to the menu path.
     *
     * @param actionCategory the action category which should be split.
     *
     * @return  <code>Vector</code> Every element of the action category menu path in a <code>String</code>
     */
    protected Vector splitMenuPath(String actionCategory) {
        String menuString = getMenuPath(actionCategory);

        if (menuString == null) {
            return null;
        }

        // "&File.&Export.Csv" yields ["&File", "&Export"]. Names keep their '&' markers, and empty
        // segments are kept, so "A..B" yields ["A", ""].
        Vector menuVector = new Vector();
        int separatorIndex;
        String tempString;
        while (true) {
            separatorIndex = menuString.indexOf(".");

            if (separatorIndex == -1) {
                menuVector.addElement(menuString);

                break;
            }

            tempString = menuString.substring(0, separatorIndex);
            menuVector.addElement(tempString);

            menuString = menuString.substring(separatorIndex + 1);
        }

        return menuVector;
    }

    /**
     * Finds the menu specified by the action category and gives back the
     * <code>JMenu</code> reference of it.
     *
     * @param actionCategory the action category of the required menu.
     *
     * @return  <code>KBJMenu</code> the menu specified by the action category or <code>null</code> if the
     *          menu does not exists.
     */
    protected KBJMenu findMenu(String actionCategory) {
        KBJMenu currentKBJMenu;
        KBJMenu parentKBJMenu;
        boolean isExist = false; // True only if the current menu exists.
        Vector menuVector; // Contains every menu name.

        // Only looks up the menu. Unlike getOrCreateMenu, nothing is created or shown. Names are
        // compared without '&', only KBJMenu children count at deeper levels, and any missing
        // level gives null.
        menuVector = splitMenuPath(actionCategory);

        if (menuVector == null) {
            return null;
        }

        int i;
        for (i = 0; i < mainJMenuBar.getMenuCount(); i++) {
            if (mainJMenuBar.getMenu(i).getText()
                    .equals(stripMnemonic((String) menuVector.elementAt(0)))) {
                isExist = true;

                break;
            }
        }

        if (isExist) { // The first level exists
            // Every top-level menu of the bar must be a KBJMenu for this cast.
            currentKBJMenu = (KBJMenu) mainJMenuBar.getMenu(i);
            parentKBJMenu = currentKBJMenu;
            isExist = false;

            for (i = 1; i < menuVector.size(); i++) {
                for (int j = 0; j < parentKBJMenu.getMenuComponentCount();
                     j++) {
                    if ((parentKBJMenu.getMenuComponent(j) instanceof KBJMenu)
                            && ((KBJMenu) parentKBJMenu.getMenuComponent(j))
                                   .getText()
                                   .equals(stripMnemonic((String) menuVector.elementAt(i)))) {
                        currentKBJMenu =
                            (KBJMenu) parentKBJMenu.getMenuComponent(j);
                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    return null;
                }

                parentKBJMenu = currentKBJMenu;
                isExist = false;
            }

            return currentKBJMenu;
        }

        return null;
    }

    /**
     * Gives back the mnemnonic letter of the menu.
     *
     * @param menuName the name of the menu containing the mnemonic.
     *
     * @return <code>String</code> containing the mnemonic letter or null if there is no mnemonic letter in the menu name.
     */
    protected String getMnemonic(String menuName) {
        // Only the character after the first '&' counts: "E&xit" gives "x", and a trailing '&'
        // gives null.
        int index = menuName.indexOf("&");
        if (index == -1) {
            return null;
        }

        if (index + 1 >= menuName.length()) {
            return null;
        }

        return new String("" + menuName.charAt(index + 1));
    }

    /**
     * Strips the mnemnonic letter of the menu.
     *
     * @param menuName the name of the menu containing the mnemonic.
     *
     * @return <code>String</code> the menu path without the mnemonic
     */
    protected String stripMnemonic(String menuName) {
        // Every '&' is removed, so a menu name cannot show a literal ampersand; "&&" gives an
        // empty string.
        String newString = "";
        for (int i = 0; i < menuName.length(); i++) {
            if (menuName.charAt(i) != '&') {
                newString += menuName.charAt(i);
            }
        }

        return newString;
    }

    /** Gets the specified menu. If it does not exists, it will be creates.
     * @param actionCategory the test field which contains the parsed action category string.
     */
    public KBJMenu getOrCreateMenu(String actionCategory) {
        // Finds or builds each level of the category's menu path and returns the deepest menu, or
        // null for a category without a dot. Mnemonics are applied only when a menu is created; an
        // existing menu keeps its own.
        KBJMenu currentKBJMenu;
        KBJMenu parentKBJMenu;
        boolean isExist = false; // True only if the current menu exists.
        Vector menuVector; // Contains every menu name.
        String mainMenuName;
        String subMenuName;
        String mnemonic;
        int menuLastElementPosition;

        menuVector = splitMenuPath(actionCategory);

        if (menuVector == null) {
          return null;
        }

        mainMenuName = (String)menuVector.elementAt(0);
        mnemonic = getMnemonic(mainMenuName);
        mainMenuName = stripMnemonic(mainMenuName);

        int i;
        int mainMenuCount = mainJMenuBar.getMenuCount(); 
        for (i = 0; i < mainMenuCount; i++) {
            if (mainJMenuBar.getMenu(i).getText().equals(mainMenuName)) {
                isExist = true;

                break;
            }
        }

        if (isExist) { // The first level exists
            currentKBJMenu = (KBJMenu) mainJMenuBar.getMenu(i);
	    // An existing top-level menu that was hidden is shown again, since an action is about to
	    // go into it.
	    if (!currentKBJMenu.isVisible())
	        currentKBJMenu.setVisible(true);
        } else { // The first level does not exists
            currentKBJMenu = new KBJMenu(mainMenuName);

            WinSTHelpService.setHelpIDString(currentKBJMenu.getPopupMenu(),
                mainMenuName.toLowerCase(Locale.ENGLISH).replace(' ', '_'));

            // Set the mnemonic
            if (mnemonic != null && mnemonic.length() > 0)
              currentKBJMenu.setMnemonic(mnemonic.charAt(0));
            
            // A name with a recorded order goes in front of the first menu in the bar whose
            // recorded order is later. With order [File, Edit, View] and a bar holding File and
            // View, Edit lands at index 1. Menus in the bar with no recorded order compare as -1
            // and never act as the insertion point.
            if (menuNameOrder.contains(mainMenuName)) {
                // The order of the menu name is already exists.
                int current_index = menuNameOrder.indexOf(mainMenuName);
                int newMenuIndex = 0;

                for (newMenuIndex = 0; newMenuIndex < mainJMenuBar.getMenuCount();
                     newMenuIndex++) {
                    int old_index = menuNameOrder.indexOf(mainJMenuBar.getMenu(
                                                                  newMenuIndex).getText());

                    if (old_index > current_index) { // The proper position is found.
                        mainJMenuBar.add(currentKBJMenu, newMenuIndex);
                        mainJMenuBar.revalidate();

                        break;
                    }
                }
                if (newMenuIndex == mainJMenuBar.getMenuCount()) { // No later menu: it goes last.
                    mainJMenuBar.add(currentKBJMenu);
                }
            } else { // The order of the menu name is does not exists in the name wector.
                     // Append the name to the end and append to the top leveel menu list.

                mainJMenuBar.add(currentKBJMenu);
                // Unknown names are appended both to the bar and to the order list, so menus and
                // toolbars named in later orders sort after them.
                menuNameOrder.add(mainMenuName);
            }
        }

        parentKBJMenu = currentKBJMenu;
        isExist = false;
        // Deeper levels match only KBJMenu children by stripped name; a plain item with the same
        // text does not count.
        for (i = 1; i < menuVector.size(); i++) {
            subMenuName = new String((String)menuVector.elementAt(i));
            mnemonic = getMnemonic(subMenuName);
            subMenuName = stripMnemonic(subMenuName);

            for (int j = 0; j < parentKBJMenu.getMenuComponentCount(); j++) {
                if ((parentKBJMenu.getMenuComponent(j) instanceof KBJMenu) &&
                    ((KBJMenu) parentKBJMenu.getMenuComponent(j)).getText().equals(subMenuName)) {
                    currentKBJMenu = (KBJMenu) parentKBJMenu.getMenuComponent(j);
                    isExist = true;

                    break;
                }
            }

            if (!isExist) { // The sub menu does not exist
                currentKBJMenu = new KBJMenu(subMenuName);
          
                // Set the mnemonic
                if (mnemonic != null && mnemonic.length() > 0)
                  currentKBJMenu.setMnemonic(mnemonic.charAt(0));


                // Find the last element for the new menu.
                menuLastElementPosition = parentKBJMenu.getMenuComponentCount();

                if (menuLastElement.containsKey(parentKBJMenu)) {
                    // One or more element should not considered
                    menuLastElementPosition -= ((Integer) menuLastElement.get(parentKBJMenu)).
                        intValue();

                    // Add the new menu to this position
                    parentKBJMenu.add(currentKBJMenu, menuLastElementPosition);
                } else {
                    // Append the new menu to the end.
                    parentKBJMenu.add(currentKBJMenu);
                }
            }

            parentKBJMenu = currentKBJMenu;
            isExist = false;
        }

        return currentKBJMenu;
    }

    /**
     * Initializes the frame. This method have to be called
     * before the first use of the instance. It is called automatically
     * from the constructor if the parameter of the constructor is <code>false</code>.
     */
    protected void init() {
        // The status panel is added and the frame packed before the saved size is applied further
        // down, so setSize overrides the packed size.
        statusPanel = createStatusPanel();

        getContentPane().add(statusPanel, "South");
        pack();

        // Get the settings the user made.
        settings = new Settings();

        updateTitle();

        setIconImage(ResolutionHandler.resizeIcon(new ImageIcon(
            getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/"
            + "DradaRa16.gif"))).getImage());

        backGroundImage = Toolkit.getDefaultToolkit().createImage(
            getClass().getResource(
                "/com/dradara/brick/graphics/largeImages/FrameWindowBackGround.gif"));
        isDefaultBackground = true;

        
        // Blocks until the default image is loaded, so the first paint of the desktop already
        // knows its size. An interrupt just ends the wait early.
        MediaTracker tracker = new MediaTracker(this); 
        tracker.addImage(backGroundImage, 0);
        try {
          tracker.waitForAll();
        }
        catch (InterruptedException ex) {}
     
        // Create the MDI desktop to contain the internal frames
        
        // Create the observer which repaints the desktop when the image is loaded
        ImageObserver observer = new BackgroundImageObserver();
        
        // The desktop paints bgColor, then the background image, then the internal frames through
        // super.paint, so frames always appear above the image.
        desktopPane = new MDIDesktopPane() {
                public void paint(Graphics g) {
                    // A missing user image leaves backGroundImage null (see setBackgroundImage),
                    // and painting then goes back to the default image.
                    if (backGroundImage == null) {
                        // Fall back to the default background image
                        backGroundImage = Toolkit.getDefaultToolkit().
                             createImage(
                              getClass().getResource(
                                "/com/dradara/brick/graphics/largeImages/FrameWindowBackGround.gif"));
                       
                        isDefaultBackground = true;
                    }

                    int w = backGroundImage.getWidth(observer);
                    int h = backGroundImage.getHeight(observer);
                    // A width or height of -1 means the size is not known yet. Only the internal
                    // frames are painted then, and the observer repaints once the image is
                    // complete.
                    if (w != -1 && h != -1) {
                        Dimension dim = getSize();

                        g.setColor(bgColor);
                        g.fillRect(0, 0, dim.width, dim.height);

                        // With CENTERED the image is repeated from the top-left corner across the
                        // whole area. With STRETCHED it is scaled to the desktop size. With any
                        // other type it is drawn once in the middle.
                        if (currentType == BACKGROUND_TYPE_CENTERED) {
                            for (int x = 0; x < dim.width; x = x + w)
                                for (int y = 0; y < dim.height; y = y + h) {
                                    // The tile step is the image size: a 200 by 150 image on an
                                    // 800 by 600 desktop is drawn 4 times across and 4 times down.
                                    g.drawImage(backGroundImage, x, y, this);
                                }
                        } else if (currentType == BACKGROUND_TYPE_STRETCHED) {
                            g.drawImage(backGroundImage, 0, 0, dim.width, dim.height, this);
                        } else {
                            int x = 0;
                            int y = 0;
                            // Centering applies only on an axis where the image is smaller than
                            // the desktop. A 400 by 300 image on 1000 by 700 starts at (300, 200);
                            // a larger image stays at 0 on that axis.
                            if (backGroundImage.getWidth(observer) < desktopPane.getWidth()){
                              x = (int)(dim.getWidth() - backGroundImage.getWidth(observer))/2;
                            }
                            if (backGroundImage.getHeight(observer) < desktopPane.getHeight()){
                              y = (int)(dim.getHeight() - backGroundImage.getHeight(observer))/2;
                            }
                            g.drawImage(backGroundImage, x, y , this);

                        }
                    }

                    super.paint(g);
                }


                /** The desktop pane paints its own background, so it is
                 * reported as not opaque.
                 */
                public boolean isOpaque() {
                  return false;
                }//end isOpaque


            };//end new MDIDesktopPane()



        // Ctrl+F4 closes the selected internal frame while the focus is anywhere inside the
        // desktop.
        KeyStroke closer = KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.CTRL_MASK);

        desktopPane.registerKeyboardAction(
            new CloseViewActionRunner(), closer, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Create the LogView to the outer world
        logView = LogViewTransmitter.create();

        // 800 by 600 is used when no size is saved for this user and machine.
        int width = settings.getUserAndMachineSpecificValue("FrameWindow width", 800);
        int height = settings.getUserAndMachineSpecificValue("FrameWindow height", 600);

        setSize(width, height);

        // Resize the window to deliver it into the center of the screen.
        int defaultX;

        //getting the center of the screen minus the actual windows size
        defaultX = (int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() - width)/2;

        int defaultY;

        defaultY = (int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() - height)/2;

        // Saved positions override the centered default; a 800 by 600 frame on a 1920 by 1080
        // screen defaults to (560, 240). The start position is pushed to the buffer so it holds an
        // entry before the first move.
        int xPos = settings.getUserAndMachineSpecificValue("FrameWindow X", defaultX);
        int yPos = settings.getUserAndMachineSpecificValue("FrameWindow Y", defaultY);
        windowPositionsBuffer.push(new java.awt.Point(xPos, yPos));
        setLocation(xPos, yPos);

        // Restored after size and location, which are the NORMAL-state values saved by exit().
        int st = settings.getUserAndMachineSpecificValue("FrameWindow state", java.awt.Frame.NORMAL);
        setExtendedState(st);

      
        // Hide the toolbar
        toolBarJPanel.setVisible(false);
            // The panel stays hidden until addToolBarAction adds the first toolbar. Any later add
            // or remove recomputes its height.
            toolBarJPanel.addContainerListener(new ContainerAdapter() {
            public void componentAdded(ContainerEvent e) {
                updateToolBarLayout();
            }

            public void componentRemoved(ContainerEvent e) {
                updateToolBarLayout();
            }
        });


        JScrollPane scrollPane = new JScrollPane(desktopPane,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        splitPane =
            new JSplitPane();
        splitPane.setBottomComponent(LPRW.getLogPanel());
        splitPane.setTopComponent(scrollPane);
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerSize(ResolutionHandler.calcSizeForResolution(7));

        // The default divider gives the desktop eight tenths of the frame height less 150 pixels,
        // divided as integers first: a 600-pixel frame gives (450 / 10) * 8 = 360.
        int deviderLocation =
            settings.getUserAndMachineSpecificValue("LogPanelDeviderLocationOld",
                                                    ((getHeight() - 150) / 10) *
                                                    8);

        splitPane.setDividerLocation(deviderLocation);

        // The older saved value is applied first, then the latest one. When no latest value is
        // saved, the same default applies.
        deviderLocation =
                settings.getUserAndMachineSpecificValue(
                    "LogPanelDeviderLocation",
                    ((getHeight() - 150) / 10) * 8);

        splitPane.setDividerLocation(deviderLocation);

        splitPane.setContinuousLayout(true);
        // A resize weight of 1 gives all extra height to the desktop, so the log panel keeps its
        // height when the frame is resized.
        splitPane.setResizeWeight(1);
        getContentPane().add(splitPane, BorderLayout.CENTER);

        // Registered after the initial placements above, so only later moves of the divider are
        // written to the settings. Each move stores both the new and the previous location.
        splitPane.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    if ("dividerLocation".endsWith(evt.getPropertyName())) {
                        settings.setUserAndMachineSpecificValue(
                            "LogPanelDeviderLocation", evt.getNewValue());
                        settings.setUserAndMachineSpecificValue(
                            "LogPanelDeviderLocationOld", evt.getOldValue());
                    }
                };
            });
    }

    
    /**
     * Repaints the desktop when the background image is fully loaded and
     * falls back to the default image if loading fails.
     */
    class BackgroundImageObserver implements java.awt.image.ImageObserver
    {
        /**
         * Returning false after ALLBITS stops further updates for this image; true keeps them
         * coming while loading is still in progress.
         */
        public boolean imageUpdate(Image img,
                               int infoflags,
                               int x,
                               int y,
                               int width,
                               int height) 
        {
            
            if ( (infoflags & java.awt.image.ImageObserver.ALLBITS)  ==  java.awt.image.ImageObserver.ALLBITS ) 
            {
                desktopPane.repaint();
                return false;
            }
            
            // On a load error or abort, the default image and the CENTERED type replace the failed
            // one.
            if ( (infoflags & java.awt.image.ImageObserver.ERROR) == java.awt.image.ImageObserver.ERROR ||
                 (infoflags & java.awt.image.ImageObserver.ABORT) == java.awt.image.ImageObserver.ABORT) 
            {
                // Fall back to the default background image
                backGroundImage = Toolkit.getDefaultToolkit().
                     createImage(
                      getClass().getResource(
                        "/com/dradara/brick/graphics/largeImages/FrameWindowBackGround.gif"));   
                currentType = FrameWindow.BACKGROUND_TYPE_CENTERED;
                desktopPane.repaint();
            }
            return true;
        }    
    }
    
    /**
     * Loads the given background image in a separate thread and repaints the desktop.
     */
    public void setBackgroundImage(final File image, final int type, final Color bgColor) {
        // The file checks and image creation run off the caller's thread. The fields set here are
        // read by the desktop's paint, and the repaint is queued onto the event dispatch thread.
        Thread loader = new Thread("FrameWindow:setBackground") {
            public void run() {
                Image loaded = null;             
                // A missing file, a directory or a null argument gives no image. backGroundImage
                // becomes null, and the next paint falls back to the default image.
                if (image != null && image.isFile() && image.exists())
                  loaded = Toolkit.getDefaultToolkit().createImage(image.getPath());
                else
                  loaded = null;
                
                backGroundImage = loaded;
                
                if (loaded != null) {
                    isDefaultBackground = false;
                    // Unknown type values give STRETCHED for a loaded image; without an image the
                    // type is always CENTERED.
                    if(type == FrameWindow.BACKGROUND_TYPE_CENTERED ||
                       type == FrameWindow.BACKGROUND_TYPE_STRETCHED ||
                       type == BACKGROUND_TYPE_TILED){
                        currentType = type;
                    }
                    else{
                        currentType = FrameWindow.BACKGROUND_TYPE_STRETCHED;
                    }
                }
                else {
                    // The default background is in the resource directory
                    currentType = FrameWindow.BACKGROUND_TYPE_CENTERED;
                }
                // The fill color applies whether or not an image was loaded.
                FrameWindow.this.bgColor = bgColor;

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        desktopPane.repaint();
                    }
                });
            }
        };
        loader.start();

    }

    public void setBackgroundImageWithType(final File image, final int type) {
      // Marks the background as non-default at once, before the loader thread runs. The fill color
      // is always white here.
      isDefaultBackground = false;
      setBackgroundImage(image, type, Color.white);
    } //end setBackgroundImageWithType

    public void setBackgroundImage(final File image, final int type) {
      setBackgroundImage(image, type, Color.white);
    }

    public void setBackgroundImageAndColor(final File image, final int type, final Color bgColor) {
      setBackgroundImage(image, type, bgColor);
    }
    
    

    public boolean isDefaultBackground() {
      return isDefaultBackground;
    } //end isDefaultBackground



    // ********************************************************************************
    // Inner classes
    // ********************************************************************************
    /**
     * Closes the current view (and maybe it's <code>PanelContainer</code>)
     */
    protected final class CloseViewActionRunner implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.CTRL_MASK);

            ActionEvent forwardActionEvent =
                new ActionEvent(evt.getSource(), ActionEvent.ACTION_PERFORMED,
                                "C-F4");

            // The selected frame must be a PanelContainerInternalFrame for this cast.
            PanelContainerInternalFrame myFrame =
                (PanelContainerInternalFrame) desktopPane.getSelectedFrame();

            // Nothing to close if no internal frame is selected
            if (myFrame == null) {
                return;
            }

            myFrame.prepareClose();
            myFrame.doDefaultCloseAction();
        }
    }


    // ****************************************************************
    // Toolbar handling methods
    // ****************************************************************

    /**
     * Updates the layout of the toolbar panel on the event dispatch thread.
     */
    protected void updateToolBarLayout() {

      // Callable from any thread. On the event dispatch thread the layout is done at once;
      // otherwise it is queued.
      if (SwingUtilities.isEventDispatchThread())
      {

        doUpdateToolBarLayout();

        return;
      }

      SwingUtilities.invokeLater(new Runnable() {
          public void run() {
              doUpdateToolBarLayout();
          }
      });
    }


    

    /**
     * Updates the layout of the toolbar panel to have the proper height and layout which
     * fits the toolbars.
     */
    private void doUpdateToolBarLayout() {
      try
      {
        // Validates first, so the toolbar positions read below match the current width.
        toolBarJPanel.validate();

        // Size of the last toolbar inside the parent frame
        int maxToolbarPosition = 0;
        // The current toolbar end inside the parent frame
        int currentToolbarPosition = 0;

        // Change the size of the toolbar only if the component is smaller than the
        // the existing toolbars
        for (int i = 0; i < toolBarJPanel.getComponentCount(); i++) {
            Component component = toolBarJPanel.getComponent(i);

            // The needed height is the lowest bottom edge of all toolbars plus 5 pixels. A second
            // row at y 37 with height 27 gives 69.
            currentToolbarPosition = component.getY() + component.getHeight();

            if (maxToolbarPosition < currentToolbarPosition) {
                maxToolbarPosition = currentToolbarPosition;
            }
        }

        // Calculate the height needed by the toolbars plus adding 5 pixel margin
        int toolBarJPanelHeight = maxToolbarPosition + 5;

        // Sizes are set only when the height changes, so repeated calls from resize and container
        // events do nothing once the panel fits.
        if (toolBarJPanel.getHeight() != toolBarJPanelHeight) {
            Dimension toolBarJPanelDimension =
                    new Dimension(toolBarJPanel.getWidth(), toolBarJPanelHeight);

            toolBarJPanel.setPreferredSize(toolBarJPanelDimension);
            toolBarJPanel.setSize(toolBarJPanelDimension);
            // Be sure that it will be repainted after sized store
            SwingUtilities.updateComponentTreeUI(toolBarJPanel);
        }
      } catch (Exception exc)
      {

      }
    }

    /**
     * Closes the frame storing the needed values.
     */
    void exit() {
        // Store the current size of the host frame.
        settings.setUserAndMachineSpecificValue("FrameWindow width", originalFrameSizeWidth);
        // Height, position and extended state follow the width above. All bounds are the
        // NORMAL-state values, and the state is stored separately so a maximized frame can be
        // restored later.
        settings.setUserAndMachineSpecificValue("FrameWindow height", originalFrameSizeHeight);
        settings.setUserAndMachineSpecificValue("FrameWindow X", originalFrameSizeX);
        settings.setUserAndMachineSpecificValue("FrameWindow Y", originalFrameSizeY);
        settings.setUserAndMachineSpecificValue("FrameWindow state", getExtendedState());

        //Turning off the SU-06A virtual devices
        Su06aCollection.get().deactivate(true);

        dispose();
    }

    /** Reinitialize the GUI to displaying new set of actions.
     * @param newCreateActionVector the <code>java.util.Vector</code> containing the filtered CreateAction list.
     */
    void reinitialize(Vector newCreateActionVector) {
        // Clearing the look-and-feel defaults drops the fonts and resource bundles installed
        // earlier, so the look and feel, fonts and bundles are set up again in the same order as
        // in the constructor.
        UIManager.getLookAndFeelDefaults().clear();

        try {
            UIManager.setLookAndFeel(new WindowsLookAndFeel());
        } catch (Exception e) {
            // ignore...
        }

        initFonts();
        addResourceBundles();
        // All menus are rebuilt from the new action list. menuNameOrder is emptied, so the new
        // actions define the order from scratch.
        mainJMenuBar.removeAll();
        StatusBarManager.getInstance().refresh();

        menuNameOrder.removeAllElements();

        addCreateActions(newCreateActionVector);
        addWindowSortingActions();
        // A shorter menu bar leaves no stale menu titles behind.
        mainJMenuBar.repaint();

        setCursor(new Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        // Focus goes back to the toolbar panel after the menus are rebuilt.
        requestFocus();
        updateTitle();
        LPRW.getLogPanel().ChangeLanguage();

    }
    
  /**
    *  Activates the <code>KBAbstractAction</code> by adding the
    *  action to the menubar and menus and/or toolbar and toolbar groups.
    *
    *  @param action the <code>KBAbstractAction</code> which should be active.
    */
   @Override
   public void activateAction(com.dradara.util.ui.KBAbstractAction action) throws java.lang.IllegalArgumentException
    {
       // Menu and toolbar are independent; an action may appear in either, both or neither.
       if (action.isVisibleOnMenu())
       {  //The action has a menu item

         activateMenuAction(action);

       }

       if (action.isVisibleOnToolbar())
       {  //The action has also a toolbar button


         activateToolBarAction(action);

       }

    }

    /**
     * Add a new <code>KBAbstractAction</code> to the menubar.
     *
     * @param action the action which should appear in the menu
     */
   @Override
   public void activateMenuAction(com.dradara.util.ui.KBAbstractAction action) throws java.lang.IllegalArgumentException
   {
     final KBAbstractAction myAction = action;

     // Callable from any thread. Off the event dispatch thread the change is queued, so the item
     // appears only after that task has run.
     if (SwingUtilities.isEventDispatchThread())
     {
       addMenuAction(action);
     } else
     {
       Runnable runMe = new Runnable()
       {
          public void run()
          {
            addMenuAction(myAction);
          }
       };

       SwingUtilities.invokeLater(runMe);
    }

   }

   /**
    *  Adds the <code>com.dradara.util.ui.KBAbstractAction</code> to the toolbar.
    *  The toolbar group name of the action, or else the first part of its
    *  action category, selects the toolbar.
    *
    *  @param action the action which is represented by a toolbar button
    */
    @Override
    public void activateToolBarAction(com.dradara.util.ui.KBAbstractAction action)
        throws java.lang.IllegalArgumentException
    {
      final KBAbstractAction myAction = action;

      // The same threading rule as for menus: direct on the event dispatch thread, queued
      // otherwise.
      if (SwingUtilities.isEventDispatchThread())
      {
        addToolBarAction(action);
        return;
      }


      Runnable runMe = new Runnable()
      {
         public void run()
         {
            addToolBarAction(myAction);
         }
      };

      SwingUtilities.invokeLater(runMe);

    }


  /**
   *  Adds the group of the <code>com.dradara.util.ui.KBAbstractAction</code>s to
   *  the menubar. If the menu paths of the actions are the same they are added
   *  together, otherwise one by one.
   *
   *  @see <code>addMenuAction(KBAbstractAction action)</code>
   */
   @Override
   public void activateMenuActions(com.dradara.util.ui.KBAbstractAction[] actionArray) throws java.lang.IllegalArgumentException
   {
     // The array must be non-empty. All actions go through addMenuActions in one batch when every
     // category has the same menu path; otherwise each is added on its own. Unlike
     // activateMenuAction, this runs on the calling thread.
     boolean isInTheSameMenu = true;//False if one of the last actions is in different menu than the previous actions
     String currentMenuPath = null;
     String firstString;

     // Get the first action category to compare to others
     try
     {
       firstString   = getMenuPath(actionArray[0].getActionCategory());
       // A first category without a dot is only logged here; the loop below then compares against
       // a null path.
       if (
            firstString == null
          )
       {
         logView.println(2,
             KBResourceBundle.getBundle(
                 "com/dradara/brick/BrickResourceBundle").getString(
                 "Error_in_the_actionCathegory_string_in_the_first_element_of_the_actionArray."));
       }
     }
     catch(NullPointerException exc)
     {
       // A NullPointerException here means the first element or its category is null; in both
       // cases nothing is added.
       if (actionArray[0] == null)
       {
         logView.println(2,
             KBResourceBundle.getBundle(
                 "com/dradara/brick/BrickResourceBundle").getString(
                 "The_<i>_element_of_the_actionArray_is_null.", new Object[] {new Integer(0)}));

       }

       return;
     }


     /*verifying the actionCategory-s and finding that the
       actions are grouped or not */

     for (int i = 0; i < java.lang.reflect.Array.getLength(actionArray); i++)
     {

      try
      {
        // The first element is compared with itself too.
        currentMenuPath      = getMenuPath(actionArray[i].getActionCategory());

        // Just compare the paths
        if (
           !currentMenuPath.equals(firstString)
        )
        {
          //This action is in a different menu than the previous actions
          isInTheSameMenu = false;

          break;
        }
      }
      catch(NullPointerException exc)
      {
        // A null element, or a category without a dot met before the first differing path, stops
        // the whole call after logging, and nothing from the array is added.
        if (actionArray[i] == null)
        {
          logView.println(2,
              KBResourceBundle.getBundle(
                  "com/dradara/brick/BrickResourceBundle").getString(
                  "The_<i>_element_of_the_actionArray_is_null.", new Object[] {new Integer(i)}));
          return;
        }
        if (currentMenuPath == null)
        {
          logView.println(2,
              KBResourceBundle.getBundle(
                  "com/dradara/brick/BrickResourceBundle").getString(
                  "Error_in_the_actionCategory_string_in_the_<i>_action_of_the_actionArray._actionCategory:", new Object[] {new Integer(i)}) + " " +
                  actionArray[i].getActionCategory());
          return;
        }
        if (firstString == null)
        {
          logView.println(2,
              KBResourceBundle.getBundle(
                  "com/dradara/brick/BrickResourceBundle").getString(
                  "Error_in_the_actionCategory_string_in_the_<i>_action_of_the_actionArray._actionCategory:", new Object[] {new Integer(1)}) + " " +
                  actionArray[0].getActionCategory());
          return;
        }
      }


    }//for verify the actionCategory-s  and finding that the


    if(isInTheSameMenu)//If the actions are in the same menu
    {
      addMenuActions(actionArray);
    }
    else//If the actions are located in the different menus
    {
      for (int i = 0; i < java.lang.reflect.Array.getLength(actionArray); i++)
        addMenuAction(actionArray[i]);
    }


  }//the group methods


  /** Adds groups of actions to the display hierarchy. It does nothing.
    *
    * @param actionGroupArray the groups of actions
    */
   @Override
   public void activateActionGroups(KBAbstractAction[][] actionGroupArray)
                                                       throws
                                                          java.lang.IllegalArgumentException
   {
   }

   /**
    *  Deactivates the <code>KBAbstractAction</code> by removing the
    *  action from the menubar and menus and/or toolbar and toolbar groups.
    *
    *  @param oldAction the <code>KBAbstractAction</code> which should be turned down.
    */
   @Override
   public Vector deactivateAction(com.dradara.util.ui.KBAbstractAction oldAction) throws java.lang.IllegalArgumentException
   {
     // The menu entry is removed on the calling thread, the toolbar button on the event dispatch
     // thread.
     Vector actionVector;

     actionVector = removeMenuAction(oldAction);

    
     deactivateToolBarAction(oldAction);

     return actionVector;
   }

   /**
    * Removes the <code>KBAbstractAction</code> from menu.
    *
    * @param oldAction the <code>KBAbstractAction</code> which should be turned down.
    *
    * @return the <code>Vector</code> given back by the menu for the removed action,
    *          or an empty <code>Vector</code> if the menu was not found.
    */
   @Override
   public Vector removeMenuAction(com.dradara.util.ui.KBAbstractAction oldAction)
           throws java.lang.IllegalArgumentException
   {
     // The action's category must lead to an existing menu; otherwise an empty Vector is returned
     // and nothing changes.
     KBJMenu actionMenu;
     actionMenu =  findMenu(oldAction.getActionCategory());

     if (actionMenu == null)
     {  //Invald menu path

       logView.println(2,
           KBResourceBundle.getBundle(
               "com/dradara/brick/BrickResourceBundle").getString(
               "Invalid_actionCategory_of_the_action:") + " " +
               oldAction.getActionCategory());

       return new Vector();

     }  //Invald menu path

     Vector actionVector = actionMenu.removeAction(oldAction);

     // Removing the Exit action takes back the separator and item counted by addExitActionToMenu.
     // The hidden trailing count drops by 2 and never goes below 0.
     if (oldAction instanceof ExitAction)
     {
       if(menuLastElement.containsKey(actionMenu)) {
         int value = ((Integer)menuLastElement.get(actionMenu)).intValue();
         if(value > 0) value = Math.max(value-2, 0);
         else value = 0;
         menuLastElement.put(actionMenu, new Integer(value));
       }
     }
     
     // An emptied menu is removed, and so is each parent submenu emptied by that removal, up to
     // the menu bar. Parents of a submenu are reached through the invoker of the popup menu that
     // holds it.
     if (actionMenu.getMenuComponentCount() == 0)
     {  //The menu is empty

       // Get the menu which should be removed
       Container tempContainer = actionMenu;
       Container parentContainer;

       while (tempContainer.getParent() != null)
       {
         // A component whose parent is not a popup menu is either a top-level menu, which is
         // removed from the bar, or something else, where the walk stops.
         if (!(tempContainer.getParent() instanceof javax.swing.JPopupMenu))
         {
           if (tempContainer.getParent() instanceof javax.swing.JMenuBar)
           {
             parentContainer = tempContainer.getParent();
             parentContainer.remove(tempContainer);
           }

           break;
         }
         JPopupMenu tempPopupMenu = (javax.swing.JPopupMenu) tempContainer.getParent();

         if (!(tempPopupMenu.getInvoker() instanceof java.awt.Container))
         {
           break;
         }

         parentContainer = (Container) tempPopupMenu.getInvoker();

         // Remove the current menu
         parentContainer.remove(tempContainer);
         mainJMenuBar.validate();

         // The walk stops at the first parent that still has entries.
         if (parentContainer instanceof KBJMenu
                 && ((KBJMenu) parentContainer).getMenuComponentCount() != 0)
         { // The menu component still have elements on it.
           // The iteration ends
           return actionVector;
         }

         tempContainer = parentContainer;
       }//while (tempContainer.getParent() != null)

     }//if (actionMenu.getMenuComponentCount() == 0)

     mainJMenuBar.validate();

     return actionVector;
   }//

  /**
   * Removes the action's button from its toolbar on the event dispatch thread.
   *
   * @param oldAction the action which button should be removed
   */
   @Override
   public  void deactivateToolBarAction(com.dradara.util.ui.KBAbstractAction oldAction)
   {
     final KBAbstractAction myAction = oldAction;
     if (SwingUtilities.isEventDispatchThread())
     {
       removeToolBarAction(myAction);
     } else
     {
       Runnable runMe = new Runnable() {
                        public void run() {
                          removeToolBarAction(myAction);
                        }
                    };
       SwingUtilities.invokeLater(runMe);
     }
   }

   /** Removes the action's button from the toolbar.
    *
    * @param action the action which button should be removed from the toolbar
    */
   protected void removeToolBarAction(KBAbstractAction action) {
        // Finds the toolbar by the same name rule used when the button was added, so the action's
        // group name and category must not have changed in between.
        String menuName = getToolBarName(action);

        // Find the toolbar of the action
        for (int i = 0; i < toolBarVector.size(); i++) {
            KBJToolBar currentToolBar = toolBarVector.elementAt(i);
            if (currentToolBar.getID().equals(menuName))
            {
                currentToolBar.removeActionButtons(action);
                // A toolbar holding only its icon label counts as empty. The label stays in
                // toolBarIconLabelHashTable for a toolbar of that name created later.
                if (currentToolBar.getComponentCount() == 1 &&
                    currentToolBar.getComponent(0) instanceof JLabel)
                {
                    // Remove the label if it is the only one on the toolbar
                    currentToolBar.removeAll();
                }
                // If there were no more component remove the entire toolbar
                if (currentToolBar.getComponentCount() == 0) {
                    WinSTHelpService.removeHelpIDString(currentToolBar);
                    // A toolbar whose top-level ancestor is not this frame lives in another
                    // window; it is removed from there and that window is disposed.
                    Container frame = currentToolBar.getTopLevelAncestor();
                    if (frame instanceof FrameWindow) {
                        toolBarJPanel.remove(currentToolBar);
                    } else {
                        toolBarJPanel.remove(currentToolBar);
                        frame.remove(currentToolBar);
                        if (frame instanceof Window) {
                            ((Window)frame).dispose();
                        } else if (frame instanceof JInternalFrame) {
                            ((JInternalFrame)frame).dispose();
                        }

                    }
                    toolBarVector.remove(currentToolBar);
                    // The panel is hidden again once it holds no toolbars.
                    if (toolBarJPanel.getComponentCount() == 0 && toolBarVector.size() == 0)
                        toolBarJPanel.setVisible(false);
                }

                toolBarJPanel.repaint();
                updateToolBarLayout();
                return;
            }//if (currentToolBar.getID().equals(menuName))
        }//for (int i = 0; i < toolBarVector.size(); i++)

    }//private void removeToolBarAction(KBAbstractAction action)

   @Override
   public com.dradara.util.ui.KBAbstractAction[] addActions(com.dradara.util.ui.KBAbstractAction[] newAction) throws java.lang.IllegalArgumentException
   {
     return null;
   }

  /** Adds the Exit action to the end of its menu.
   *
   *  @param newAction the action should be added
   */
  @Override
  public void addExitAction(ExitAction newAction)
  {
    final ExitAction exitAction = newAction;

    // Direct on the event dispatch thread, queued otherwise.
    if (SwingUtilities.isEventDispatchThread())
    {
      addExitActionToMenu(exitAction);
    }else
    {
       Runnable runMe = new Runnable()
           {
               public void run()
               {
                 addExitActionToMenu(exitAction);
               }
           };
        SwingUtilities.invokeLater(runMe);
    }

  }

 /** Adds the action for the Exit command to the end of its menu, after a separator.
   *
   *  @param newAction the action should be added
   */
  private void addExitActionToMenu(ExitAction newAction)
  {
    // Exit goes at the very end of its menu, after a separator when the menu already has entries.
    // It is counted in menuLastElement so that later actions and submenus are placed above it.
    KBJMenu currentMenu;
    int value = 0;
    String tempString;

    tempString = getMenuPath(newAction.getActionCategory());
    if(tempString == null)
    {
      logView.println(2,
                      KBResourceBundle.getBundle(
                          "com/dradara/brick/BrickResourceBundle").getString(
                          "Error_in_the_actionCategory_string_actionCategory:") +
                      " " + newAction.getActionCategory());
      return;
    }

    currentMenu = getOrCreateMenu(newAction.getActionCategory());
    if(currentMenu == null)
    {
      logView.println(2,
                      KBResourceBundle.getBundle(
                          "com/dradara/brick/BrickResourceBundle").getString(
                          "Error_in_the_actionCategory_string_actionCategory:") +
                      " " + newAction.getActionCategory());
      return;
    }

    // If the menu is not empty then it should have a separator
    boolean addSeparator = false;

    if (currentMenu.getMenuComponentCount() > 0)
    {
      currentMenu.addSeparator();
      addSeparator = true;
    }

    currentMenu.addAction(newAction);

    // Increase the last hidden elements
    if (menuLastElement.containsKey(currentMenu))
    {
      value = ( (Integer) menuLastElement.get(currentMenu)).intValue();
      // The count grows by one for the item and by one more for the separator, so an existing
      // count of 0 becomes 2 when a separator was added.
      value = value + 1 + ((addSeparator) ? 1 : 0);
      menuLastElement.put(currentMenu, new Integer(value));
    }
    else
    {
      menuLastElement.put(currentMenu, new Integer(addSeparator ? 2 : 1));
    }
  }

     @Override
     public void addCreateActions(Vector newCreateActionVector)
     {
         // Elements must be CreateAction or null; nulls are logged and skipped. Each action goes
         // into the menu, and also onto a toolbar when it is visible there.
         for(int i = 0; i < newCreateActionVector.size(); i++)
         {
             CreateAction action = (CreateAction)newCreateActionVector.elementAt(i);

             if ( action == null )
             {
                 logView.println(2,
                                 KBResourceBundle.getBundle(
                                     "com/dradara/brick/BrickResourceBundle").getString(
                                     "The_<i>_element_of_newCreateActionVector_is_null.",
                                     new Object[]{new Integer(i)}));
             }
             else
             {
                 addMenuAction(action);

                 if (action.isVisibleOnToolbar())
                 {
                     // "ShortDescription" and "Name" are the values of Action.SHORT_DESCRIPTION
                     // and Action.NAME, so the name becomes the tooltip when no short description
                     // is set.
                     if (action.getValue("ShortDescription") == null)
                       action.putValue("ShortDescription", action.getValue("Name"));
                 
                     //Module has toolbar buttons
                     addToolBarAction((KBAbstractAction)action);
                 }

                 if (action.getMenuOrder() != null)
                 {
                     for(int j = 0; j < action.getMenuOrder().size(); j++)
                     {
                         if (action.getMenuOrder().get(j)instanceof String)
                         {
                             // Names from the action's menu order are added without '&' and only
                             // when new, so the first action that names a menu fixes its place.
                             // They affect only menus and toolbars placed after this point.
                             if (!menuNameOrder.contains(stripMnemonic((String)action.getMenuOrder().get(j))))
                             {
                                 //The action category is not yet used
                                 //Add it to the end of the category vector
                                 menuNameOrder.addElement(stripMnemonic((String)action.getMenuOrder().get(j)));
                             }
                         }
                     }
                 }
             }
         }
     }

     /**
      * Creates a new developer dialog with the generic parameters
      *
      * @param modal <code>true</code> if the returned dialog must be modal.
      *
      * @return the created dialog.
      */
     @Override
     public JDialog createDialog(boolean modal) {
       return createChildDialog(modal, this);
     }//end createDialog





     @Override
     public JDialog createChildDialog(boolean modal, Window parent) {
         JDialog dialog;
         // A dialog or frame parent becomes the owner. For any other window the dialog is owned by
         // this frame but still placed relative to the parent.
         if(parent instanceof JDialog){
             dialog = new JDialog((JDialog)parent, modal);
         }
         else if(parent instanceof JFrame){
             dialog = new JDialog((JFrame)parent, modal);
         }
         else{
             dialog = new JDialog(this, modal);
         }
         
         dialog.setLocationRelativeTo(parent);

         // Only modal dialogs get the main help root.
         if (dialog.isModal()) {
            WinSTHelpService.setRootHelpID(dialog.getContentPane(), "main");
         } //end if

         dialog.addComponentListener(new ComponentAdapter() {
             public void componentResized(ComponentEvent e) {
                 
                 JDialog dialog = (JDialog)e.getSource();
                 // Resizing below the minimum size snaps back per axis: with a minimum of 300 by
                 // 200, a resize to 250 by 400 becomes 300 by 400.
                 if ((dialog.getHeight() < dialog.getMinimumSize().getHeight()) ||
                     (dialog.getWidth() < dialog.getMinimumSize().getWidth())) {
                     dialog.setSize(new Dimension((int)Math.max(dialog.getWidth(), dialog.getMinimumSize().getWidth()),
                                                  (int)Math.max(dialog.getHeight(), dialog.getMinimumSize().getHeight())));
                 }
                 else {
                    super.componentResized(e);
                 }
             }

         });
         return dialog;
     }

     /**
     * Creates a new working area.
     * @return  the newly created area
     * @see PanelContainerInternalFrame
     */
    @Override
    public IPanelContainer createPanelContainer() {
        // The frame is added to the desktop and tracked, so its entry in the window list appears
        // when it opens.
        IPanelContainer container = new MyPanelContainerInternalFrame("", true, true, true, true);
        new WindowPropertiesHandler(desktopPane, (PanelContainerInternalFrame) container);
        desktopPane.addFrame((PanelContainerInternalFrame) container);
        
        trackFrame((PanelContainerInternalFrame)container);
        return container;
    }

    @Override
    public IFrameWindow getFrameWindow() {
        return this;
    }

    public com.dradara.esra.winst.data.transfer.LogPanelRecordingView getLogPanelRecordingView()
    {
      return LPRW;
    }

    @Override
    public void removeExitAction(ExitAction action) {
       deactivateAction(action);
    }

    @Override
    public void setProjectName(String PRJName) {
        this.PRJName = PRJName;
        updateTitle();
    }

     /**
      * Sets the toolbar icon of the specified group of actions which shares the given action category first part.
      *
      * @param toolBarIcon the icon which should be set.
      * @param actionCategory the actionCategory inside the group. In fact, only the first part of the action category string will used as key to find out the icon.
      * @param tip the alt text for the icon
      */
     @Override
     public void setToolBarIcon(javax.swing.Icon toolBarIcon, String actionCategory, String tip)
     {
       // Only the text before the first dot names the toolbar, and actionCategory must contain a
       // dot: "Diag.Run" uses "Diag". A null icon removes the label from the table and from the
       // toolbar.
       int firstIndex = actionCategory.indexOf(".");

       String toolBarName = actionCategory.substring(0, firstIndex);

       if (toolBarIcon == null)
       {
         toolBarIconLabelHashTable.remove(toolBarName);
         // Find the proper toolbar to remove the label from
         for (int i=0; i < toolBarVector.size(); i++)
         {
           KBJToolBar currentToolBar = toolBarVector.elementAt(i);
           if (currentToolBar.getID().equals(toolBarName))
           {
             // If it is a toolbar icon then remove it
             if (currentToolBar.getComponent(0) instanceof JLabel)
               currentToolBar.remove(0);
             currentToolBar.revalidate();
             break;
           }
         }

         return;
       }

       JLabel toolBarIconLabel;

       // The label is stored even when no toolbar of that name exists yet; addToolBarAction puts
       // it first when it creates the toolbar.
       Object labelObject = toolBarIconLabelHashTable.get(toolBarName);

       if (labelObject == null)
       {
         toolBarIconLabel = new JLabel(toolBarIcon);
         toolBarIconLabel.setBackground(toolbarGroupHeaderColor);
         toolBarIconLabel.setOpaque(true);
         toolBarIconLabel.setText(null);
         toolBarIconLabel.setBorder(toolbarGroupHeaderBorder);

         // Supposing that the border is one pixel wide
         Dimension iconSize = new Dimension(
             toolBarIcon.getIconWidth() + 2,
             toolBarIcon.getIconHeight() + 2);
         // A 16 by 16 icon gives an 18 by 18 label.
         toolBarIconLabel.setPreferredSize(iconSize);
         toolBarIconLabel.setHorizontalAlignment(SwingConstants.LEFT);
         toolBarIconLabel.setToolTipText(tip);

         toolBarIconLabelHashTable.put(toolBarName, toolBarIconLabel);

       } else
       {
         // The stored label is reused, so the same component is already in place when the check
         // below looks at index 0.
         toolBarIconLabel = (JLabel)labelObject;
         Color originalColor = toolBarIconLabel.getBackground();
         toolBarIconLabel.setBackground(toolbarGroupHeaderColor);

         toolBarIconLabel.setText(null);
         toolBarIconLabel.setOpaque(true);
       // Writes the raw image to the canvasLabel
         toolBarIconLabel.setIcon(toolBarIcon);
         toolBarIconLabel.setBorder(toolbarGroupHeaderBorder);

         // Supposing that the border is one pixel wide
         Dimension iconSize = new Dimension(
             toolBarIcon.getIconWidth() + 2,
             toolBarIcon.getIconHeight() + 2);
         toolBarIconLabel.setPreferredSize(iconSize);
         toolBarIconLabel.setToolTipText(tip);
       }//else

      // Find the proper toolbar to add the label to
       for (int i=0; i < toolBarVector.size(); i++)
       {
         KBJToolBar currentToolBar = toolBarVector.elementAt(i);
         if (currentToolBar.getID().equals(toolBarName))
         {
           if (currentToolBar.getComponentCount() > 0 && null != currentToolBar.getComponent(0)
               && currentToolBar.getComponent(0) instanceof JLabel)
           { // Check for the valid installed JLabel
             // Only a different label at index 0 is replaced; the current one stays where it is.
             if (!currentToolBar.getComponent(0).equals(toolBarIconLabel))
             { // Remove the outdated icon JLabel
               currentToolBar.remove(0);
               // Finally add the label
               currentToolBar.add(toolBarIconLabel, 0);
             }
           } else
           { // If there were no toolbar label yet then add the label
             currentToolBar.add(toolBarIconLabel, 0);
           }

           currentToolBar.revalidate();
           return;
         }
       }

     }


    private javax.swing.Timer timer;

    /**
     * Delay in milliseconds. The timer takes it when it is created, so changing this field later
     * has no effect.
     */
    private int intervall = 6000;

    { timer = new javax.swing.Timer(intervall, new java.awt.event.ActionListener() {
        public void actionPerformed( ActionEvent e) {
          StatusBarManager.getInstance().setStatusText("");
          timer.stop();
        }
      }
    );
    }


    /**
    * Sets the status bar text message.
    *
    * @param text the text to be set.
    */
   @Override
   public void setStatusText(String text) {

     showStatusText(text, true);
   }

    public void showStatusText(String statusText,
                               boolean timeout){

      // Untimed text is set without touching the timer, so a timer still running from an earlier
      // timed message clears this text as well.
      if (!timeout) {
        StatusBarManager.getInstance().setStatusText(statusText);
      } else {
        StatusBarManager.getInstance().setStatusText(statusText);

        // restart makes the 6 seconds count from the newest message.
        if (timer.isRunning())
          timer.restart();
        else timer.start();
      }//end else

    }


   /**
    * Sets the progressbar value.
    *
    * @param percent the value in percents (%) between 0 and 100.
    */
   @Override
   public void setProgressBarValue(int percent){
       StatusBarManager.getInstance().setProgressBarValue(percent);
   }

   /**
     * Resets the progressbar value.
     */
    @Override
    public void resetProgressBar() {
        StatusBarManager.getInstance().resetProgressBar();

    }
    
    /**
     * Set up variables to build the frame title propperly 
     *
     * @param additionBundle the resource file where the title text can be found
     * @param titleAdditions the key to get the title text from the resource file
     * @param comp the first argument of the title text
     * @param proj the second argument of the title text
     * @param expirationDate the expiration date shown in the title
     */
    public void setTitleAddition(String additionBundle, String titleAdditions, String comp, String proj,  String expirationDate) {
        this.additionTitleKey = titleAdditions;
        this.additionBundle = additionBundle;

        additionTitleComp = comp;
        additionTitleProj = proj;
        this.expirationDate = expirationDate;
    }

    /**
     * Sets whether the project is changed and updates the title of the main window.
     *
     * @param token <code>true</code> if the project is changed
     */
    @Override
    public void setProjectChanged(boolean token) {
        projectChanged = token;
        updateTitle();
    }


    /**
     * Returns a modifying marker which shows if the project is changed.
     */
    private String getProjectMarker() {
      String toReturn = "";

      if (projectChanged) {
        toReturn += "*";
      }
      return toReturn;
    }

    /**
     * Updates the main window title based on the current context.
     */
    public void updateTitle() {
        String projectType = "";
        // DCU is checked after ESRA, so a project for which both hold is marked "(DCU)".
        if ( WinstContext.getProject() != null )
        {
          if (WinstContext.isEsraProject())
            projectType = " (ESRA)";
          if (WinstContext.isDcuProject())
            projectType = " (DCU)";
        }

        // The base title is "<product> <version>" plus " - <project>" when a project name is set,
        // then the project type and "*" while projectChanged is set, e.g. "<product> <version> -
        // Demo (ESRA)*".
        String title = buildTitle()  + projectType + getProjectMarker();

        // Compose the required additional strings
        if (additionTitleKey != null && additionTitleKey.length() > 0
            && additionBundle != null) {
          try {
            String additionText = null;

            // The key is formatted with both values, with the component value only, or with no
            // arguments. A project value without a component value is not used.
            if (additionTitleComp != null && additionTitleProj != null) {
              additionText =
                  KBResourceBundle.getBundle(additionBundle).getString(additionTitleKey,
                      new Object [] {additionTitleComp, additionTitleProj});
            } else if (additionTitleComp != null && additionTitleProj == null) {
              additionText =
                  KBResourceBundle.getBundle(additionBundle).getString(additionTitleKey,
                      new Object [] {additionTitleComp});
            } else {
              additionText =
                  KBResourceBundle.getBundle(additionBundle).getString(additionTitleKey);
            }

            if (additionText != null) {
              title += " " + additionText;
            }

          } catch (java.util.MissingResourceException exc) {
            exc.printStackTrace();
            // A missing resource key leaves the raw key in the title instead of failing.
            title += " " + additionTitleKey;
          }
        }

        // The expiration text is looked up in additionBundle, so it needs the bundle set by
        // setTitleAddition.
        if (expirationDate != null) {
            title += " - " + KBResourceBundle.getBundle(additionBundle).
                getString("Expiration_date",
                          new Object[] {
                          expirationDate});
           }

        setTitle(title);
    }

    public String buildTitle() {
      // An empty project name leaves out the " - " part.
      if ( PRJName.compareTo("") != 0 )
        return FrameWorkProperties.getProductName() + " " + WinstContext.getVersion()  + " - " + PRJName;
      else
        return FrameWorkProperties.getProductName() + " " + WinstContext.getVersion();
    }

    /**
     * Gives the toolbar name based on the action category.
     *
     * @param actionCategory the action category of for which action the toolbar button is placed.
     *
     * @return the toolbar name.
     */
    private String getToolBarNameOf(String actionCategory) {
           // "Diag.Run.Start" gives "Diag". A category without a dot is used whole, and null stays
           // null.
           String toolBarName = null;
           int firstIndex = -1;

           if (actionCategory != null) {
               //Get the Name of the toolbar from the actionCategory
               firstIndex = actionCategory.indexOf(".");
           }

           if (firstIndex >= 0) {
               toolBarName = actionCategory.substring(0, firstIndex);
           } else {
               toolBarName = actionCategory;
           }

           return toolBarName;
    }

    /**
     * Gives the toolbar name based on the action.
     *
     * @param action the action of for which action the toolbar button is placed.
     *
     * @return the toolbar name.
     */
    private String getToolBarName(KBAbstractAction action) {
           // The group name takes precedence over the category. Adding and removing buttons both
           // go through this, so they find the same toolbar.
           String toolBarName = action.getToolbarGroupName();

           if (toolBarName == null) {
               // Toolbar group does not defined, use the action category
               // for building the toolbar group.
               toolBarName = getToolBarNameOf(action.getActionCategory());
           }//else the toolbar name already set

           return toolBarName;
    }

    /**
     * Updates the coloring of the needed toolbars.
     *
     * @param actionCategory the action category of the module which tolbar should be
     *          shown as in focus or not.
     * @param isSelected the selection value. If <code>true</code>, then the module has
     *          focus
     */
    private void updateToolBarSelection(String actionCategory, boolean isSelected) {
        String toolBarName = getToolBarNameOf(actionCategory);

        // Find the corresponding toolbar to the action category
        for (int i = 0; i < toolBarVector.size(); i++)
        {
            KBJToolBar currentToolBar = toolBarVector.elementAt(i);

            if (currentToolBar.getID().equals(toolBarName))
            {
                // Every toolbar with this name is updated. Selected toolbars get the etched border
                // and reddish background; others get an empty 2-pixel border and the normal
                // background.
                currentToolBar.setBorderPainted(true);

                if (isSelected)
                {
                    currentToolBar.setBorder(gainedBorder);
                    currentToolBar.setBackground(gainedBackgroundColor);
                }
                else {
                    currentToolBar.setBorder(lostBorder);
                    currentToolBar.setBackground(lostBackgroundColor);
                }

                currentToolBar.revalidate();
            }
        }

    }

    /**
     * Registers a <code>Window</code>'s focus gain event to change the
     * appropriate toolbar properties:<ul><li> Border
     * <li> Background </ul> The toolbars which should highlighted must be
     * set in {@link #getToolBarName(KBAbstractAction) } method.
     *
     * @param the <code>Window</code> which focus gain/lost event should changed the corresponding
     * tolbar's properties.
     * @param the action category used by the Windows module or <code>Window</code> which changes the toolbars.
     */
    public void registerWindowCategory(Window window, String actionCategory) {
        // Null arguments are ignored. Each call adds another listener, so a window registered
        // twice is handled twice.
        if (window == null || actionCategory == null) {
            return;
        }

        // The focus propagation sign key is set
        // Add a Windowlistener to the window to hightligt the buttons
        // on the toolbar group.
        window.addWindowListener(new FrameWindowListener(actionCategory));
    }

    /**
     * Unregisters a <code>Window</code>'s focus gain event which must handled with this
     * class.
     *
     * @param the <code>Window</code> which need to be unregistered
     * @param the actionCategory uesd for registration on heading
     */
    public void unregisterWindowCategory(Window window,String actionCategory) {
        if (window == null || actionCategory == null) {
            return;
        }

        // Find the attached WindowListeners
        for (WindowListener elem : window.getWindowListeners()) {
            // Only the first FrameWindowListener is removed, whatever category it was registered
            // with; actionCategory is used only in the null check.
            if (elem instanceof FrameWindowListener) {
                window.removeWindowListener(elem);
                break;
            }
        }

        if (lastSelectedWindow == window) {
            // Handle the case of removing an already selected window
            lastSelectedWindow = null;
        }
    }

    /** Registers the the interninal frame to do appropriate work
     * @param window the inner frame needing registration
     * @param actionCategory the category of window for action registering
     */
    public void registerFrameCategory(JInternalFrame window, String actionCategory) {
        if (window == null || actionCategory == null) {
            return;
        }

        // The focus propagation sign key is set
        // Add a Windowlistener to the window to hightligt the buttons
        // on the toolbar group.
        window.addInternalFrameListener(new FrameWindowListener(actionCategory));
    }//registerFrameCategory




    /**
     * Handles the frame window related events to be propagated to
     * the currently selected view and/or the toolbars.
     */
    protected class FrameWindowListener extends WindowAdapter
                                        implements InternalFrameListener {
        /** The action category of the listening window. */
        private String actionCategory = null;

        /**
         * Constructs a new listener with empty action category
         * for none internal window or internal window with
         * non-KBAbstractAction attached.
         */
        public FrameWindowListener() {
        }

        /**
         * Constructs a new listener with the specified action category
         * for none internal window or internal window with
         * non-KBAbstractAction attached.
         *
         * @param actionCategory the action category for not KBAbstractAction
         *         attached internal window or for normal window.
         */
        public FrameWindowListener(String actionCategory) {
            this.actionCategory = actionCategory;
        }

        /**
         * Handles the change of the selection on the window.
         *
         * @param the object which have changed its selection state.
         * @param the new selection state.
         */
        public void onSelectionChanged(Object source, boolean selected) {
            // Get the selected window toolbar group name, and updated it.
            String category = getCategoryOf(source);

            // Sources without a category are ignored. On selection the previous module's highlight
            // is cleared before the new one is set, so only one toolbar group stays highlighted.
            if (category != null) {
                if (selected) {
                    lastSelectedWindow = source;

                    if (lastSelectedCategory != null) {
                        // Clear the formatting values from the original window
                        updateToolBarSelection(lastSelectedCategory, false);
                    }
                }

                // Update the toolbar values corresponding to the current category
                updateToolBarSelection(category, selected);
                updateLastSelectedCategory(category, selected);
            }
        }

        /**
         * Handles the lastSelectedCategory modification.
         *
         * @param the category which is the value of the
         *      lastSelectedCategory instance variable.
         * @param <code>true</code> if the category correspond to the
         *      lastSelectedCategory instance variable should modified,
         *      <code>false</code> overwise.
         */
        private void updateLastSelectedCategory(String category, boolean set) {
            // Deselecting clears lastSelectedCategory only when it still names this category, so a
            // late deactivation of one window does not erase the selection of another one that is
            // already active.
            synchronized(selectionLock) {
                if (set) {
                    lastSelectedCategory = category;
                } else {
                    if (lastSelectedCategory != null &&
                        lastSelectedCategory.equals(category)) {
                        lastSelectedCategory = null;
                    }
                }
            }
        }

        /**
         * Gives back the category of the source object.
         *
         * @param the source <code>Object</code> which category
         *      should given back.
         *
         * @return the <code>String</code> or null if no category can
         *      given back.
         */
        private String getCategoryOf(Object source) {
            String category = null;

            // Update the toolbar
            if (source instanceof IPanelContainer) {
                // Get the category from the bindeed action
                IPanelContainer container =
                    (IPanelContainer) source;

                // For a panel container, the bound action's category wins over the one given to
                // the constructor. This is why MyPanelContainerInternalFrame runs the selection
                // again after binding.
                if (container.getBoundAction() != null &&
                    container.getBoundAction() instanceof KBAbstractAction) {
                    category = ((KBAbstractAction)container.getBoundAction()).getActionCategory();
                } else if (actionCategory != null) {
                    category = actionCategory;
                }
            } else if (source instanceof Window && actionCategory != null){
                category = actionCategory;
            }

            return category;
        }

        /**
         * Listens the window to propagate a new change on the last
         * focused view to the toolbars.
         *
         * @param we the event describing the activation.
         */
        public void windowActivated(WindowEvent we) {
            onSelectionChanged(we.getSource(), true);
        }

        /**
         * Listens the window to propagate a view lost of focus to
         * the toolbars.
         *
         * @param we the event describing the deactivation.
         */
        public void windowDeactivated(WindowEvent we) {
            onSelectionChanged(we.getSource(), false);
        }

        /**
         * Listens the internal frame to propagate focus change to
         * the <code>KBJToolBar</code>-s. In addition the internal frame
         * is moved to the front and selected.
         *
         * @param ife the <code>InternalFrameEvent</code> describing
         *      the event.
         */
        public void internalFrameActivated(InternalFrameEvent ife) {
            if (ife != null && ife.getSource() instanceof JInternalFrame) {
                // Activation also brings the frame to the front and selects it. A vetoed selection
                // is ignored, and the toolbars are updated anyway.
                try {
                    ((JInternalFrame)ife.getSource()).moveToFront();
                    ((JInternalFrame)ife.getSource()).setSelected(true);
                } catch (PropertyVetoException ex) {
                }
            }

            onSelectionChanged(ife.getSource(), true);
        }

        /**
         * Listens the window to propagate a view lost of focus to
         * the toolbars.
         *
         * @param ife the <code>InternalFrameEvent</code> describing the event.
         */
        public void internalFrameDeactivated(InternalFrameEvent ife) {
            onSelectionChanged(ife.getSource(), false);
        }

        /**
         * No-OP method. It is necessary to avoid not implemented
         * methods in the {@link InternalFrameListener}
         */
        public void internalFrameClosed(InternalFrameEvent ife) {
        }

        /**
         * No-OP method. It is necessary to avoid not implemented
         * methods in the {@link InternalFrameListener}
         */
        public void internalFrameClosing(InternalFrameEvent ife) {
        }

        /**
         * No-OP method. It is necessary to avoid not implemented
         * methods in the {@link InternalFrameListener}
         */
        public void internalFrameDeiconified(InternalFrameEvent ife) {
        }

        /**
         * No-OP method. It is necessary to avoid not implemented
         * methods in the {@link InternalFrameListener}
         */
        public void internalFrameIconified(InternalFrameEvent ife) {
        }

        /**
         * No-OP method. It is necessary to avoid not implemented
         * methods in the {@link InternalFrameListener}
         */
        public void internalFrameOpened(InternalFrameEvent ife) {
        }
    }

    /**
     * Actual frame windows which are currently opened.
     */
    private HashMap<Object, WindowsMenuAction> actives = new HashMap<Object, WindowsMenuAction>();
    /**
     * The internal frames in the order they were opened.
     */
    private ArrayList<PanelContainerInternalFrame> windowsOpenOrder = new ArrayList<PanelContainerInternalFrame>();
    /**
     * Set when a tracked frame is activated, and cleared when that frame closes.
     */
    private PanelContainerInternalFrame latestActive = null;

    /**
     * Gets the current open windows as a copy of the internal list.
     * @return the list of currently open windows.
     */
    public ArrayList<PanelContainerInternalFrame> getOpenWindows() {
        // Returns a copy, so callers may change it without touching windowsOpenOrder.
        ArrayList<PanelContainerInternalFrame> toReturn = new ArrayList<PanelContainerInternalFrame>();
        for(int i = 0; i < windowsOpenOrder.size(); i++) {
            if(windowsOpenOrder.get(i) instanceof PanelContainerInternalFrame) {
                toReturn.add(windowsOpenOrder.get(i));
            }
        }
        return toReturn;
    }

    public PanelContainerInternalFrame getLatestActiveWindow() {
        // With no frame activated yet, the first opened one counts as the latest; null only when
        // none is open.
        if(latestActive == null && !windowsOpenOrder.isEmpty()) {
            latestActive = windowsOpenOrder.get(0);
        }
        return latestActive;
    }

    public void activateNextWindow() {
        if(!windowsOpenOrder.isEmpty()) {
            int index = 0;
            // Cycles in opening order and wraps to the first: with three frames and the third
            // active, the first is brought to the front. Without an active frame, the first opened
            // one is chosen.
            if(latestActive != null) {
                index = windowsOpenOrder.indexOf(latestActive);
                index++;
                if(index >= windowsOpenOrder.size()) index = 0;
            } else {
                index = windowsOpenOrder.indexOf(getLatestActiveWindow());
            }

            windowsOpenOrder.get(index).toFront();
        }
    }

    public void addWindowSortingActions() {
        // Menu entries for the four arrangements, with indices 0 to 3 in the order tiled,
        // horizontal, vertical and cascade.
        activateMenuAction( new WindowsSorting(WinstContext.getResourceBundle().getString("Windows_Menu_TiledSorting"),
            0) );
        activateMenuAction( new WindowsSorting(WinstContext.getResourceBundle().getString("Windows_Menu_HorizontalSorting"),
            1) );
        activateMenuAction( new WindowsSorting(WinstContext.getResourceBundle().getString("Windows_Menu_VerticalSorting"),
        		2) );
        activateMenuAction( new WindowsSorting(WinstContext.getResourceBundle().getString("Windows_Menu_CascadeSorting"),
        		3) );
    }

    public void trackWindow(final Window outerframe) {
        // Modal dialogs get no menu entry; refreshWindowEntry skips them in the same way.
        if (outerframe instanceof JDialog && ((JDialog) outerframe).isModal())
            return;
        outerframe.addWindowListener(new WindowAdapter() {

            public void windowOpened(WindowEvent e) {
                onWindowOpened(outerframe);
            }

            public void windowClosed(WindowEvent e) {
                onWindowClosed(outerframe);
            }

            public void windowDeactivated(WindowEvent e) {
                onWindowDeactivated(outerframe);
            }
        });
    }

    private void onWindowDeactivated(Window outerframe) {
        // Windows without an entry are ignored.
        WindowsMenuAction action = actives.get(outerframe);
        if(action != null) {
            action.update(outerframe);
        }
    }

    public void trackFrame(final PanelContainerInternalFrame frame) {
        frame.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameOpened(InternalFrameEvent e) {
                onFrameOpened(frame);
            }

            public void internalFrameClosed(InternalFrameEvent e) {
                onFrameClosed(frame);
            }

            public void internalFrameActivated(InternalFrameEvent e) {
                latestActive = frame;
            }
        });
    }

    /**
     * Creates a new action and puts it to menu, as well as to the vector containing actual active windows.
     * @param frame the frame instance.
     */
    private void onFrameOpened(PanelContainerInternalFrame frame) {
        // Internal frames get both a menu entry and a place at the end of windowsOpenOrder; outer
        // windows get only the entry.
        WindowsMenuAction wmaction = new WindowsMenuAction(frame);

        activateAction(wmaction);
        actives.put(frame, wmaction);
        windowsOpenOrder.add(frame);
    }

    /**
     * Removes the menu entry of the closed internal frame.
     * @param frame the inner frame instance
     */
    public void onFrameClosed(PanelContainerInternalFrame frame) {
        WindowsMenuAction action = actives.get(frame);
        // Frames closed without a menu entry are ignored.
        if(action != null) {
            deactivateAction(actives.get(frame));
            actives.remove(frame);
            windowsOpenOrder.remove(frame);
            if(frame.equals(latestActive)) {
                latestActive = null;
            }
        }
    }

    /**
     * Adds a menu entry for the opened window.
     * @param outerframe the outerframe window instance.
     */
    private void onWindowOpened(Window outerframe) {
        WindowsMenuAction wmaction = new WindowsMenuAction(outerframe);

        activateAction(wmaction);
        actives.put(outerframe, wmaction);
    }

    /**
     * Removes the menu entry of the closed window.
     * @param outerframe the outerframe window instance.
     */
    private void onWindowClosed(Window outerframe) {
        WindowsMenuAction action = actives.get(outerframe);
        if (action != null) {
            deactivateAction(action);
        }
        actives.remove(outerframe);
    }

    public void refreshFrame(PanelContainerInternalFrame frame) {
        // Only open frames are refreshed. Removing and adding again rebuilds the menu entry and
        // moves the frame to the end of windowsOpenOrder.
        if(getOpenWindows().contains(frame)) {
            onFrameClosed(frame);
            onFrameOpened(frame);
        }
    }

    public void refreshWindowEntry(Object outerframe) {
        if(outerframe instanceof JDialog && ((JDialog)outerframe).isModal())
            return;
        // The argument must be a Window, apart from the modal dialogs skipped above.
        onWindowClosed((Window)outerframe);
        onWindowOpened((Window)outerframe);
    }


    // Entry points of FrameWork and the plug-ins, mapped onto the methods above.

    public void addAction(KBAbstractAction action) {
        activateAction(action);
    }

    public void removeAction(KBAbstractAction action) {
        deactivateAction(action);
    }

    public void updateAction(KBAbstractAction action) {
        deactivateAction(action);
        activateAction(action);
    }

    public void adaptAction(KBAbstractAction action) {
        updateAction(action);
    }

    public void installActions(Vector createActions) {
        addCreateActions(createActions);
    }

    public void updateActions(Vector createActions) {
        reinitialize(createActions);
    }

    public void setMenuBarActions(KBAbstractAction[] actionArray) {
        activateMenuActions(actionArray);
    }

    public Vector registerMenuAction(KBAbstractAction action) {
        activateMenuAction(action);
        Vector registered = new Vector();
        registered.add(action);
        return registered;
    }

    public Vector unregisterMenuAction(KBAbstractAction action) {
        return removeMenuAction(action);
    }

    public JDialog createDialog(boolean modal, Window parent) {
        return createChildDialog(modal, parent);
    }

    public void registerWindow(Window window) {
        trackWindow(window);
    }

    public void registerWindow(Window window, String actionCategory) {
        registerWindowCategory(window, actionCategory);
        trackWindow(window);
    }

    public void unregisterWindow(Window window, String actionCategory) {
        unregisterWindowCategory(window, actionCategory);
    }

    public void registerFrame(JInternalFrame frame, String actionCategory) {
        registerFrameCategory(frame, actionCategory);
        if (frame instanceof PanelContainerInternalFrame) {
            trackFrame((PanelContainerInternalFrame) frame);
        }
    }

    public void removeFrame(PanelContainerInternalFrame frame) {
        onFrameClosed(frame);
        frame.dispose();
    }

    public void removeInternalFrame(PanelContainerInternalFrame frame) {
        removeFrame(frame);
    }

    public void showFrame() {
        setVisible(true);
    }

    /**
     * Shows or hides the window on the event thread, and waits for it. The start shows it from
     * its own thread: the layout then held the tree lock and waited for the log's text, while
     * the event thread wrote a log line into that text and waited for the tree lock.
     */
    @Override
    public void setVisible(boolean visible) {
        KBSwingExecutor.executeWithWait(() -> super.setVisible(visible));
    }

    public void showFrame(PanelContainerInternalFrame frame) {
        frame.setVisible(true);
        frame.toFront();
    }

    public void updateInternalFrame(PanelContainerInternalFrame frame) {
        refreshFrame(frame);
    }

    public void updateTaskBar(PanelContainerInternalFrame frame) {
        refreshFrame(frame);
    }

    public void openProject(String projectName) {
        setProjectName(projectName);
    }

    public void initTitle(String bundle, String titleKey, String comp, String proj, String expirationDate) {
        setTitleAddition(bundle, titleKey, comp, proj, expirationDate);
        updateTitle();
    }

    public void setModified(boolean modified) {
        setProjectChanged(modified);
    }

    public void setStatus(String text, boolean timeout) {
        showStatusText(text, timeout);
    }

    public void setStatusMessage(String text, boolean timeout) {
        showStatusText(text, timeout);
    }

    public void setStatusText(String text, boolean timeout) {
        showStatusText(text, timeout);
    }

    public void hideProgressBar() {
        resetProgressBar();
    }

    public void showStatusMessage(String text, boolean timeout) {
        showStatusText(text, timeout);
    }

    /**
     * Shows the text in the status bar; hiding resets the progress bar.
     */
    public void showProgressBar(String text, boolean show) {
        showStatusText(text, false);
        if (!show) {
            resetProgressBar();
        }
    }

   /**
    * Internal frame which updates the toolbar selection when an action is bound to it.
    */
   class MyPanelContainerInternalFrame extends PanelContainerInternalFrame
   {

     private FrameWindowListener listener;

    // ********************************************************************************
    // Constructors
    // ********************************************************************************
    /**
     * Constructs a new <code>PanelContainerInternalFrame</code> with the specified
     * parameters.
     *
     * @param title the title of the internal frame.
     * @param resizable <code>true</code> if the user should resize the frame.
     * @param closable <code>true</code> if the user should close the frame.
     * @param maximizable <code>true</code> if the user should maximize the frame.
     * @param iconifiable <code>true</code> if the user should iconfiy the frame.
     */
    public MyPanelContainerInternalFrame(String title,
                                       boolean resizable,
                                       boolean closable,
                                       boolean maximizable,
                                       boolean iconifiable) {
       super(title, resizable, closable, maximizable, iconifiable);
       
       // The listener has no category of its own, so highlighting depends on the action bound to
       // the frame.
       listener = new FrameWindowListener();
       addInternalFrameListener(listener);
    } //end constructor

        @Override
        public void bindExitAction(ExitAction action)
        {
          super.bindExitAction(action);
          // Binding changes the frame's category, so the toolbar highlight is computed again with
          // the current selection state.
          listener.onSelectionChanged(this, this.isSelected());
        }

        @Override
        public void bindAction(ActionListener action)
        {
           super.bindAction(action);
           listener.onSelectionChanged(this, this.isSelected());
        }

   }//class MyPanelContainerInternalFrame


}//end class FrameWindow
