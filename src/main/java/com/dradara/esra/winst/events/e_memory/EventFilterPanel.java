/*
 * A Swing panel where the user picks a sort order, a priority and a license level for a checkbox
 * tree of events, with a properties panel beside the tree and OK/Cancel buttons below. The
 * constructor fills the combo item arrays first, then builds the widgets in initComponents, then
 * the tree in createEventTree, and finally sizes the panel. Each combo change goes through
 * onFilterChanged, which asks the EventFilterView to refilter the root given to setEventTreeRoot.
 * That root is null until setEventTreeRoot is called, so the caller must call it before any filter
 * change. The button actions are supplied later through setDialogActions.
 */
package com.dradara.esra.winst.events.e_memory;

import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.events.LicenseLevel;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.checknode.CheckNode;
import com.dradara.util.ui.KBJTree;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

/** A panel for specifying sorting and filtering of events for the event manager.
 */
public class EventFilterPanel extends JPanel {
    
    /**
     * Receives every filter request from onFilterChanged; it is never replaced after construction.
     */
    private EventFilterView view;
    /**
     * Tree root to be filtered; set only by setEventTreeRoot and passed unchanged to
     * view.filterTree.
     */
    private CheckNode root;
    /**
     * The three item arrays must be filled before initComponents runs, because the combo boxes are
     * built from them at that point.
     */
    String sortingOrderComboBoxItems[];
    String priorityComboBoxItems[];
    LicenseLevel licenseLevelComboBoxItems[];
    /** Creates new form EventFilterPanel.
     * @param view EventFilterView which visualizes the events from this panel
     */
    public EventFilterPanel(EventFilterView view) {
        this.view = view;
        // Index order matters: onFilterChanged treats index 1 (project order) as true and index 0
        // (alphabetical) as false.
        sortingOrderComboBoxItems = new String [] {
            KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Alphabetical"),
            KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Project_Order")
        };
        // Index 0 means no priority filter; onFilterChanged subtracts 1, so "All" becomes -1, "P0"
        // becomes 0 and "P4" becomes 4.
        priorityComboBoxItems = new String[]{
            KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("All"),
            "P0",
            "P1",
            "P2",
            "P3",
            "P4"
        };
        // The combo holds LicenseLevel objects, which onFilterChanged casts back to read their
        // code.
        licenseLevelComboBoxItems = WinstContext.getInstance().getLicense().getLicenseLevels();
        initComponents();
        // The license combo and its label are shown only when the license has the feature and the
        // level is at least 4. When hidden, the combo still exists and its selected level is still
        // sent with every filter change.
        if (
                (WinstContext.getInstance().getLicense().hasLicenseFeature()) &&
                (EventMemoryCreateAction.getLicenseLevel()>=4)) {
            licenseLevelComboBox.setVisible(true);
            jLabel3.setVisible(true);
        } else {
            licenseLevelComboBox.setVisible(false);
            jLabel3.setVisible(false);
        }
        
        jScrollPane1.attachScrollBarListener();
        // Must run after initComponents, because it uses the scroll pane and description panel
        // created there.
        createEventTree();
        // Clearing the preferred size lets the layout compute the filter panel's natural size,
        // which then becomes its minimum so the sorting row is never squeezed.
        filterPanel.setPreferredSize(null);
        filterPanel.setMinimumSize(filterPanel.getPreferredSize());
        // Dropping the fixed size from initComponents makes getPreferredSize below return the
        // layout's own size, which is then raised to at least 600 by 460. For example, a computed
        // 540 by 500 becomes 600 by 500. These floors are not scaled by ResolutionHandler, unlike
        // the minimum.
        setPreferredSize(null);
        setMinimumSize(new Dimension(ResolutionHandler.calcSizeForResolution(510),
                ResolutionHandler.calcSizeForResolution(460)));
        setPreferredSize(new Dimension(Math.max(getPreferredSize().width, 600),
                Math.max(getPreferredSize().height, 460)));
        // A negative location makes the split pane place the divider from its children's preferred
        // sizes, overriding the fixed 267 set in initComponents.
        jSplitPane1.setDividerLocation(-1);
    }
    
    /**
     * Replaces the placeholder root with a new model and hides the root so its children show as
     * top-level rows; it does not filter anything by itself.
     */
    public void setEventTreeRoot(CheckNode root) {
        this.root = root;
        eventTreeModel = new DefaultTreeModel(root);
        eventTree.setModel(eventTreeModel);

        eventTree.setRootVisible(false);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // One constraints variable is reused and re-created for each component, so no setting
        // leaks from one component to the next.
        java.awt.GridBagConstraints gridBagConstraints;

        jSplitPane1 = new javax.swing.JSplitPane();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new com.dradara.util.ui.KBJScrollPane();
        filterPanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        sortingOrderComboBox = new javax.swing.JComboBox(sortingOrderComboBoxItems);
        jPanel6 = new javax.swing.JPanel();
        priorityComboBox = new javax.swing.JComboBox(priorityComboBoxItems);
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        licenseLevelComboBox = new javax.swing.JComboBox(licenseLevelComboBoxItems);
        descriptionPanelWithPriority = new DescriptionPanelWithPriority();
        buttonsPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        setMinimumSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(480),
            ResolutionHandler.calcSizeForResolution(460)));
        setOpaque(false);
        setPreferredSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(480),
            ResolutionHandler.calcSizeForResolution(460)));
        setVerifyInputWhenFocusTarget(false);
        setLayout(new java.awt.GridBagLayout());

        // Only a starting value; the constructor resets the divider once layout is done.
        jSplitPane1.setDividerLocation(267);
        jSplitPane1.setContinuousLayout(true);
        jSplitPane1.setOpaque(false);
        jSplitPane1.setPreferredSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(424),
            ResolutionHandler.calcSizeForResolution(152)));
        jPanel1.setLayout(new java.awt.GridBagLayout());

        // Placeholder title, replaced by the localized title in createEventTree.
        jScrollPane1.setBorder(javax.swing.BorderFactory.createTitledBorder("asd"));
        jScrollPane1.setMinimumSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(267),
            ResolutionHandler.calcSizeForResolution(10)));
        jScrollPane1.setPreferredSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(267),
            ResolutionHandler.calcSizeForResolution(10)));
        jScrollPane1.setVerifyInputWhenFocusTarget(false);
        // Wheel scrolling is turned off on this pane.
        jScrollPane1.setWheelScrollingEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        // fill 1 is BOTH and anchor 18 is NORTHWEST; with weighty 1.0 the tree pane in row 2 takes
        // all the extra height below the sorting and filtering boxes.
        gridBagConstraints.fill = 1;
        gridBagConstraints.anchor = 18;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(jScrollPane1, gridBagConstraints);

        filterPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(com.dradara.util.KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Sorting")));
        filterPanel.setLayout(new java.awt.GridBagLayout());

        jLabel1.setText(com.dradara.util.KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Sorting_order"));
        jLabel1.setPreferredSize(null);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Anchor 17 is WEST, so labels stay left-aligned in their cells.
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        filterPanel.add(jLabel1, gridBagConstraints);

        sortingOrderComboBox.setPreferredSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(170),
            ResolutionHandler.calcSizeForResolution(22)));
        // All three combos share the same listener path, so changing any one of them rebuilds the
        // filter from the current values of all three.
        sortingOrderComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onFilterChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.weightx = 1.0;
        // The larger right inset keeps the combo away from the titled border's right edge.
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 15);
        filterPanel.add(sortingOrderComboBox, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(filterPanel, gridBagConstraints);

        // Holds the priority row and the license row; the unused grid row 0 takes no space.
        jPanel6.setBorder(javax.swing.BorderFactory.createTitledBorder(com.dradara.util.KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Filtering")));
        jPanel6.setLayout(new java.awt.GridBagLayout());

        priorityComboBox.setPreferredSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(170),
            ResolutionHandler.calcSizeForResolution(22)));
        priorityComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onFilterChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 15);
        jPanel6.add(priorityComboBox, gridBagConstraints);

        jLabel2.setText(com.dradara.util.KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("By_priority"));
        jLabel2.setPreferredSize(null);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel6.add(jLabel2, gridBagConstraints);

        jLabel3.setText(com.dradara.util.KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("By_licence_level"));
        jLabel3.setPreferredSize(null);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel6.add(jLabel3, gridBagConstraints);

        licenseLevelComboBox.setPreferredSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(170),
            ResolutionHandler.calcSizeForResolution(22)));
        licenseLevelComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onFilterChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 15);
        jPanel6.add(licenseLevelComboBox, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(jPanel6, gridBagConstraints);

        // Filters and tree go on the left; the properties panel goes on the right.
        jSplitPane1.setLeftComponent(jPanel1);

        descriptionPanelWithPriority.setMinimumSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(150),
            ResolutionHandler.calcSizeForResolution(150)));
        descriptionPanelWithPriority.setOpaque(false);
        descriptionPanelWithPriority.setPreferredSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(150),
            ResolutionHandler.calcSizeForResolution(150)));
        // The same panel instance is later passed to the tree renderer, which is how the renderer
        // reaches the properties display.
        jSplitPane1.setRightComponent(descriptionPanelWithPriority);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // The split pane fills the panel, and the button row in grid row 1 keeps only its natural
        // height.
        add(jSplitPane1, gridBagConstraints);

        buttonsPanel.setOpaque(false);
        buttonsPanel.setVerifyInputWhenFocusTarget(false);
        buttonsPanel.setLayout(new java.awt.GridBagLayout());

        okButton.setText(com.dradara.util.KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("OK"));
        okButton.setMaximumSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(163),
            ResolutionHandler.calcSizeForResolution(27)));
        okButton.setMinimumSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(63),
            ResolutionHandler.calcSizeForResolution(27)));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        buttonsPanel.add(okButton, gridBagConstraints);

        cancelButton.setText(com.dradara.util.KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("EventFilterPanel.cancelButton.label"));
        cancelButton.setMaximumSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(167),
            ResolutionHandler.calcSizeForResolution(23)));
        cancelButton.setPreferredSize(null);
        // Clicking Cancel does not move keyboard focus onto it.
        cancelButton.setRequestFocusEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        buttonsPanel.add(cancelButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // Anchor 13 is EAST, so OK and Cancel sit at the right edge.
        gridBagConstraints.anchor = 13;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(7, 0, 5, 7);
        add(buttonsPanel, gridBagConstraints);

    }

    /**
     * Clears the renderer's cache and the tree selection, so no row keeps showing stale data from
     * before the refilter. The view's filter is then cleared and the tree is refiltered. For
     * example, Project_Order with "P2" selected calls filterTree(true, 2, code, root). This
     * depends on eventTree and root already being set.
     */
    private void onFilterChanged(java.awt.event.ActionEvent evt) {
        CheckNodeTreeRenderer renderer = (CheckNodeTreeRenderer)eventTree.getCellRenderer();
        renderer.clearCache();
        eventTree.getSelectionModel().clearSelection();
        int licenseIndex = ((LicenseLevel)licenseLevelComboBox.getSelectedItem()).getCode();
        view.clearFilter();
        view.filterTree(sortingOrderComboBox.getSelectedIndex() == 1,
                priorityComboBox.getSelectedIndex() - 1, licenseIndex, root);
    }
    
    /** Creates the checkbox tree head.
     */
    @SuppressWarnings({"unchecked", "unchecked"})    
    private void createEventTree() {
        // Swaps the placeholder title for the localized one now that the tree is being built.
        jScrollPane1.setBorder(
                BorderFactory.createTitledBorder(
                KBResourceBundle.getBundle(
                "com/dradara/esra/winst/WinstResourceBundle").getString("Available_events")));
        descriptionPanelWithPriority.setBorder(
                BorderFactory.createTitledBorder(
                KBResourceBundle.getBundle(
                "com/dradara/esra/winst/WinstResourceBundle").getString("Properties")));
        // create the "root node" which isn't visible:
        CheckNode newRoot = new CheckNode();
        // create a tree modell, based on the root node
        eventTreeModel = new DefaultTreeModel(newRoot);
        // create the jTree with the modell:
        eventTree = new KBJTree(eventTreeModel);
        eventTree.setModel(eventTreeModel);
        // hide the root
        eventTree.setRootVisible(false);
        eventTree.setEditable(false);
        // The renderer is tied to the properties panel. onFilterChanged casts the renderer back to
        // CheckNodeTreeRenderer, so it must stay that type.
        eventTree.setCellRenderer(new CheckNodeTreeRenderer(eventTree, 
                (DescriptionPanelWithPriority)descriptionPanelWithPriority));
        jScrollPane1.setViewportView(eventTree);
        // Asks the look and feel not to draw connecting lines between nodes.
        eventTree.putClientProperty("JTree.lineStyle", "None");
        // Mouse clicks on the tree are handled by EventTreeMouseListener.
        eventTree.addMouseListener(new EventTreeMouseListener(eventTree));
        // When the tree gains focus with no anchor selection, the first row is selected, so
        // keyboard navigation has somewhere to start.
        eventTree.addFocusListener(new FocusAdapter(){
            public void focusGained(FocusEvent fe) {
                if (eventTree.getAnchorSelectionPath() == null) {
                    eventTree.setSelectionRow(0);
                }
            }
        });
    }
    
    /** Sets the specified actions to the appropriate buttons..
     * @param okAction Action related to OK
     * @param applyAction Action related to apply
     * @param cancelAction Action related to cancel
     */
    public void setDialogActions(Action okAction, Action applyAction,
            Action cancelAction){
        // setAction also takes the button's text and enabled state from the action, replacing the
        // localized labels set in initComponents.
        okButton.setAction(okAction);
        cancelButton.setAction(cancelAction);
        escapeAdapter = escapeAdapter;
    }
    
    /**
     * Public, so code outside the panel can reach the split pane directly.
     */
    @SuppressWarnings({"unchecked", "unchecked"})    
    public javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JPanel buttonsPanel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel descriptionPanelWithPriority;
    private javax.swing.JPanel filterPanel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel6;
    private com.dradara.util.ui.KBJScrollPane jScrollPane1;
    private javax.swing.JComboBox licenseLevelComboBox;
    private javax.swing.JButton okButton;
    private javax.swing.JComboBox priorityComboBox;
    @SuppressWarnings({"unchecked", "unchecked"})    
    private javax.swing.JComboBox sortingOrderComboBox;
    
    private KeyAdapter escapeAdapter = null;
    
    
    /**
     * Created in createEventTree rather than initComponents, so it is null while initComponents
     * runs.
     */
    private JTree eventTree;
    /**
     * Replaced each time setEventTreeRoot is called.
     */
    private DefaultTreeModel eventTreeModel;
    
}
