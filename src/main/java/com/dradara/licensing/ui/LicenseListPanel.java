/*
 * Shows license containers in a check-box tree under a root that never reports itself as editable,
 * with ESRA or DCU icons chosen by license type and greyed text for anything under an expired
 * container. The constructor builds the scroll pane and tree, then installs the model, renderer
 * and editor. addLicense works out each container's state and days left, rejects a key already
 * recorded in addedKeys, and appends the node under the root. applyStates later walks the tree and
 * writes each node's state back to its license. Subclasses can swap the tree and node classes
 * through createLicenseTree and createNode.
 */
package com.dradara.licensing.ui;

import com.dradara.esra.winst.licensing.LicensingManager;
import com.dradara.licensing.LicenseContainer;
import com.dradara.licensing.LicenseException;
import com.dradara.licensing.LicenseManager;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.CheckNodeEditor;
import com.dradara.util.ui.CheckNodeRenderer;
import com.dradara.util.ui.CheckTreeNodeComponent;
import com.dradara.util.ui.DefaultCheckNode;
import com.dradara.util.ui.DefaultCheckNodeTree;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A JPanel showing check boxes for a list of added license containers and add-ons. 
 */
public class LicenseListPanel extends JPanel {

    /** A constant containing the time in millisecond of a day. */
    public static final long A_DAY_IN_MS = 86400000L;
    
	/**
	 * Creates new form LicenseListPanel
	 */
	public LicenseListPanel() {
		// initComponents must run first, because it creates licenseTree, which the model, renderer
		// and editor calls below use.
		initComponents();
		// The root's label comes from the localized bundle, and the anonymous subclass overrides
		// isEditable so the root always reports itself as not editable.
		root = new DefaultCheckNode(KBResourceBundle.getBundle("com/dradara/licensing/LicensingResourceBundle").getString(
				"Activated_Licenses")) {

			@Override
			public boolean isEditable() {
				//  don't allow editing of the root node
				return false;
			}
		};
        // This replaces whatever model the tree from createLicenseTree held; updateUI then
        // refreshes it with the custom renderer and editor in place.
        licenseTree.setModel(new DefaultTreeModel(root));
		licenseTree.setCellRenderer(new NodeRenderer());
		licenseTree.setCellEditor(new NodeEditor());
        licenseTree.updateUI();
	}
	
	/**
	 * This method is called from within the constructor to initialize the panel.
	 */
	private void initComponents()
	{
		jScrollPane1 = new JScrollPane();
		// The tree comes from the overridable factory so a subclass can supply its own tree type,
		// and it is created before being placed in the scroll pane.
		licenseTree = createLicenseTree();

		setLayout(new BorderLayout());

		jScrollPane1.setViewportView(licenseTree);

		add(jScrollPane1, BorderLayout.CENTER);

	}

	/**
	 * Create a license tree (possibly for subclasses).
	 */
	protected JTree createLicenseTree() {
		JTree tree = new DefaultCheckNodeTree();
		return tree;
	}

	private JScrollPane jScrollPane1;

	/**
	 * The tree representing the list of added license containers.
	 */
	private JTree licenseTree;
    
    /**
     * The root node of the license or add-on tree
     */
    private DefaultMutableTreeNode root;
    
    /**
     * The add-ons node.
     */
    private DefaultMutableTreeNode addOnsNode;
    
    /**
     * A list of the keys of added licenses (Strings)
     */
    private Vector addedKeys = new Vector();

	/**
	 * Adds a license container to the list.
	 *
	 * @param license The license container to add.
	 */
	public void addLicense(LicenseContainer license) throws LicenseException {
		addLicense(license, false);
	}

    /**
     * Adds a license container to the list.
     *
     * @param license The license container to add.
     * @param highlighted Set to true to mark the added node.
     */
    public void addLicense(LicenseContainer license, boolean highlighted) throws LicenseException {
        
        // These are the state codes passed to the node: 0 for no expiration date and 2 for a date
        // not yet reached; an expired license gets 1 when the native library is loaded and 3 when
        // it is not. days stays -1 unless the license has a date and is not expired.
        int state = 0;
        long days = -1;
        if (license.getExpirationDate() != null) {
            state = 2;
            if (!license.isExpired()) {
                //  Floor, since we only want to know full days left
                double value = ((double) (license.getExpirationDate().getTime() - LicenseManager.getInstance().getKeyHandler().getCurrentTime()))
                        / ((double) LicenseListPanel.A_DAY_IN_MS);
                // Example: an expiration 36 hours after the key handler's current time gives 1.5,
                // floored to 1 day; anything under 24 hours gives 0.
                days = (long) Math.floor(value);
            } else if (!LicensingManager.isNativeDllLoaded()) {
                state = 3;
            } else {
                state = 1;
            }
        }

        // The duplicate check runs before any node is added, so a rejected license leaves the tree
        // and addedKeys unchanged. Licenses with a null or empty key are never recorded, so they
        // are never rejected as duplicates.
        if (addedKeys.contains(license.getLicenseKey())) {
			throw new LicenseException(KBResourceBundle.getBundle("com.dradara.licensing.LicensingResourceBundle").getString("This_license_has_been_already_added."));
        }
        //  Add license node
        LicenseContainerNode node = createNode(state, days, license);
        // The node comes from the overridable createNode and is appended after all existing
        // children of the root.
        node.setHighlighted(highlighted);
        root.add(node);

        //  expand the path to the new node		
        licenseTree.expandPath(new TreePath(node.getPath()));
        licenseTree.updateUI();

        //  Remember this key
        if (license.getLicenseKey() != null && license.getLicenseKey().length() > 0) {
            // The key is recorded only after the node was added, so an exception thrown earlier
            // leaves no stray key behind.
            addedKeys.add(license.getLicenseKey());
        }
    }	

    /**
     * Create license nodes for this license tree (possibly for subclasses).
     */
    protected LicenseContainerNode createNode(int state, long days, LicenseContainer license) {
    	return new LicenseContainerNode(state, days, license);
    }
    
    /**
     * Returns a Vector of the child nodes of the root node.
     */
    public Vector getChildNodes() {
        // The result is a new Vector holding only the root's direct children, not deeper nodes.
        // Changing the Vector does not change the tree, but its elements are the live tree nodes.
        Vector children = new Vector();
        for (int i = 0; i < root.getChildCount(); i++) {
            children.add(root.getChildAt(i));
        }
        return children;
    }

    /**
     * Stores the states back to the licenses
     */
    public void applyStates() {
        // The breadth-first enumeration includes the root and every descendant, so each
        // AbstractLicenseNode at any depth gets applyState, and nodes of other types are skipped.
        // For a LicenseNode this marks the license activated only when its state is 1.
        Enumeration e = root.breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (o instanceof AbstractLicenseNode) {
                ((AbstractLicenseNode) o).applyState();
            }
        }
    }

    /**
     *  Editor for the license tree.
     */
    private class NodeEditor extends CheckNodeEditor {

        /**
         * The icon is loaded from the classpath root and resized once per editor instance, then
         * reused for every edited cell.
         */
        private ImageIcon esra = ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource(
                "/com/dradara/brick/graphics/toolbarButtons/Esra.gif")));

        private ImageIcon dcu = ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource(
                "/com/dradara/brick/graphics/toolbarButtons/Dcu.gif")));

        @Override
        public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {

        	// The superclass builds the check-box component, and the cast relies on it returning a
        	// CheckTreeNodeComponent.
        	CheckTreeNodeComponent comp = (CheckTreeNodeComponent) super.getTreeCellEditorComponent(tree, value, isSelected, expanded,
        			leaf, row);

            //  Only editable license and add-on nodes get an icon on the check node component
            if ((value instanceof LicenseNode || value instanceof AddOnNode) && ((AbstractLicenseNode) value).isEditable()) {
                label = comp.getLabel();
                if (value instanceof LicenseNode) {
                    ImageIcon icon = null;
                    // ESRA and DCU licenses get their matching icon; any other license type sets a
                    // null icon.
                    switch (((LicenseNode) value).getLicense().getLicenseType()) {
                    case ESRA:
                        icon = esra;
                        break;
                    case DCU:
                        icon = dcu;
                        break;
                    }
                    label.setIcon(icon);
                } else {
                    label.setIcon(null);
                }
            }
            return comp;
        }
    }

    /**
     *  Renderer for LicenseTree.
     */
    private class NodeRenderer extends CheckNodeRenderer {

        /**
         * These icons are loaded and resized once per renderer instance, as in the editor.
         */
        private ImageIcon esra = ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource(
                "/com/dradara/brick/graphics/toolbarButtons/Esra.gif")));

        private ImageIcon dcu = ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource(
                "/com/dradara/brick/graphics/toolbarButtons/Dcu.gif")));

        public NodeRenderer() {
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
                boolean hasFocus) {

            JLabel label = null;
            Component comp = null;
            //  Only editable license and add-on nodes are rendered with a check box
            if ((value instanceof LicenseNode || value instanceof AddOnNode) && ((AbstractLicenseNode) value).isEditable()) {
                comp = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

                label = ((CheckTreeNodeComponent) comp).getLabel();
                if (value instanceof LicenseNode) {
                    ImageIcon icon = null;
                    switch (((LicenseNode) value).getLicense().getLicenseType()) {
                    case ESRA:
                        icon = esra;
                        break;
                    case DCU:
                        icon = dcu;
                        break;
                    }
                    label.setIcon(icon);
                } else {
                    label.setIcon(null);
                }
            } else {
                // A new label is built on each call, coloured from the superclass selection and
                // normal colours and bordered by focus, so no styling carries over between rows.
                label = new JLabel(value.toString());
                label.setOpaque(true);
                if (sel) {
                    label.setBackground(this.selectedBackgroundColor);
                    label.setForeground(this.selectedForegroundColor);
                } else {
                    label.setBackground(this.backgroundColor);
                    label.setForeground(this.foregroundColor);
                }
                if (hasFocus) {
                    label.setBorder(this.focusBorder);
                } else {
                    label.setBorder(this.emptyBorder);
                }
                // Plug-in nodes supply their own icon, given the tree model and the expansion
                // state.
                if (value instanceof PlugInNode) {
                    label.setIcon(((PlugInNode) value).getIcon(tree.getModel(), expanded));
                }
                if (value instanceof LicenseNode) {
                    ImageIcon icon = null;
                    switch (((LicenseNode) value).getLicense().getLicenseType()) {
                    case ESRA:
                        icon = esra;
                        break;
                    case DCU:
                        icon = dcu;
                        break;
                    }
                    label.setIcon(icon);
                }
                comp = label;
            }
            // This greying pass applies after either branch. A container is grey when its own
            // container is expired, and because this test comes first, a matching node skips the
            // later branches.
            if (value instanceof LicenseContainerNode) {
                if (((LicenseContainerNode) value).getLicenseContainer().isExpired()) {
                    label.setForeground(Color.lightGray);
                }
            } else if (value instanceof LicenseNode || value instanceof AddOnNode) {
                // License and add-on nodes are greyed when their direct parent is an expired
                // container.
                AbstractLicenseNode node = (AbstractLicenseNode) ((DefaultMutableTreeNode) value).getParent();
                if (node != null) {
                    if (node instanceof LicenseContainerNode) {
                        if (((LicenseContainerNode) node).getLicenseContainer().isExpired()) {
                            label.setForeground(Color.lightGray);
                        }
                    }
                }
            } else if (value instanceof PlugInNode) {
                // A plug-in is greyed when its parent is an expired container, or else when its
                // grandparent is, which covers a plug-in under a license node inside a container.
                AbstractLicenseNode node = (AbstractLicenseNode) ((DefaultMutableTreeNode) value).getParent();
                if (node != null) {
                    if (node instanceof LicenseContainerNode
                            && ((LicenseContainerNode) node).getLicenseContainer().isExpired()) {
                        label.setForeground(Color.lightGray);
                    } else if (node instanceof AbstractLicenseNode) {
                        if (node.getParent() != null) {
                            if (node.getParent() instanceof LicenseContainerNode) {
                                if (((LicenseContainerNode) node.getParent()).getLicenseContainer().isExpired()) {
                                    label.setForeground(Color.lightGray);
                                }
                            }
                        }
                    }
                }
            }
            return comp;
        }
    }
}
