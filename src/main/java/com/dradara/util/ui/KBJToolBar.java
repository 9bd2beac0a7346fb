package com.dradara.util.ui;

import com.dradara.brick.WinSTHelpService;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Toolbar that builds buttons from KBAbstractAction. Type 1 gives a toggle button; any other type
 * gives a plain button.
 */
public class KBJToolBar extends JToolBar {
	protected Dimension buttonDimension = new Dimension(20, 20);
	protected boolean onlyIcon = true;
	private String id;

	/**
	 * Keeps a toggle button's selection in step with its action's "checked" property.
	 */
	private class NewPropertyChangeListener implements
			PropertyChangeListener {

		JToggleButton	toggleButton;

		public NewPropertyChangeListener(JToggleButton toggleButton) {
			this.toggleButton = toggleButton;
		}


		public void propertyChange(PropertyChangeEvent e) {

			if (e.getPropertyName().equals("checked")) {
				// Expects a Boolean value. Selection is set only when it differs, so no extra
				// selection events fire.
				Boolean isChecked = (Boolean)e.getNewValue();
				if (toggleButton.isSelected() != isChecked.booleanValue())
					toggleButton.setSelected(isChecked);
			}
		}
	}
	
	
    public KBJToolBar() {
    }
    public KBJToolBar(int orientation) {
        super( orientation);
    } 
    /**
     * Create a toolbar.
     * @param name name fro the toolbar, shown when you select the
     * view menu.
     * @param id a identifier. If you place more as one toolbar inside a 
     * window it's necessary to specify the id.
     */
    public KBJToolBar(String name, String id) {        
        super(name);
        this.id = id;
    }        
    /**
     * Create a toolbar.
     * @param name name fro the toolbar, shown when you select the
     * view menu.
     * @param id a identifier. If you place more as one toolbar inside a 
     * window it's necessary to specify the id.
     * @param orientation that specified horizontal/vertical arrangement
     * of buttons in the toolbar menu
     */
    public KBJToolBar(String name, String id, int orientation) {        
        super(name, orientation);
        this.id = id;
    }        
    public String getID() {
        return id;
    }
	/**
	 * creates a button and adds it to the menubar. Uses the action parameters
	 * to configure the button.
	 * 
	 * @param kbAction
	 *            the action which is associated with the button, got a name,
	 *            icon and tooltip
	 */
	public AbstractButton createToolBarButton(KBAbstractAction kbAction) {

		if (kbAction.getActionType() == 1) {
			Icon icon = (Icon)kbAction.getValue(Action.SMALL_ICON);
			JToggleButton b = new JToggleButton((String)kbAction.getValue(Action.NAME), icon) {

				// The button takes its icon, enabled state and checked state from the action; the
				// action text is not applied here.
				protected void configurePropertiesFromAction(Action a) {
					setIcon((a != null) ? (Icon)a.getValue(Action.SMALL_ICON) : null);
					setEnabled((a != null) ? a.isEnabled() : true);
					setSelected((a != null) ? ((KBAbstractAction)a).getChecked() : false);
				}

				protected PropertyChangeListener createActionPropertyChangeListener(Action a) {
					PropertyChangeListener pcl = null;
					if (pcl == null) {
						pcl = super.createActionPropertyChangeListener(a);
					}
					// Adds the "checked" and accessibility listeners each time an action is
					// installed on the button.
					a.addPropertyChangeListener(new KBJToolBar.NewPropertyChangeListener(this));
					getAccessibleContext().addPropertyChangeListener(new AccessibleContextPropertyChangeListener(a, this));
					return pcl;
				}
			};
			b.setMargin(new Insets(0, 0, 0, 0));
			if (icon != null) {
				// Keeps the button icon-only when the action has an icon.
				b.putClientProperty("hideActionText", Boolean.TRUE);
			}
			if (onlyIcon) {
				b.setText("");
			}
			b.setPreferredSize(buttonDimension);
			b.setHorizontalTextPosition(SwingConstants.CENTER);
			b.setVerticalTextPosition(SwingConstants.BOTTOM);
			b.setEnabled(kbAction.isEnabled());
			b.setToolTipText((String)kbAction.getValue(Action.SHORT_DESCRIPTION));
			b.setAction(kbAction);
			// Clears any mnemonic taken from the action.
			b.setMnemonic(-1);
			add(b);
			return b;
		} else {
			JButton b = null;
			{ // Create a new button.

				b = createActionComponent(kbAction);
				if (onlyIcon) {
					b.setText("");
				}
				b.setPreferredSize(buttonDimension);
				b.setAction(kbAction);

				b.setMnemonic(-1);
				
				// F1 opens help anywhere in the focused window. It is bound again for every plain
				// button; the same keystroke replaces the earlier binding.
				registerKeyboardAction(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						WinSTHelpService.show(e);
					}
				}, "command", KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
				
				add(b);
			}
			return b;
		}
	}

	/**
	 * set on/off big/small icons.
	 * 
	 * @param enable
	 *            on/off
	 */
	public void setOnlyIcon(boolean enable) {
		onlyIcon = enable;
	}

	/**
	 * Sets the buttonDimension if toolbar-icons is used
	 * 
	 * @param buttonDimension
	 *            Dimension for the buttons
	 */
	public void setButtonDimension(Dimension buttonDimension) {
		this.buttonDimension = buttonDimension;
	}

	/**
	 * remove a action-button from the toolbar.
	 * 
	 * @param action
	 *            the action which will be removed from
	 * @throws IllegalArgumentException
	 *             will be thrown, if the parameter is null
	 * @return the actions of the removed buttons
	 */
	public Vector removeActionButtons(KBAbstractAction action) throws IllegalArgumentException {
		// Returns the removed button's action, plus the actions of any group buttons removed with
		// it.
		Vector actionVector = new Vector();
		ButtonGroup group = null;

		if (action != null) {
			int i;
			for (i = 0; i < getComponentCount(); i++) {
				if (getComponentAtIndex(i) instanceof AbstractButton) {
					AbstractButton button = (AbstractButton)getComponentAtIndex(i);
					// Only the first button with an equal action is removed.
					if (button.getAction() instanceof KBAbstractAction && ((KBAbstractAction)button.getAction()).equals(action)) {
						group = ((DefaultButtonModel)button.getModel()).getGroup();
						if (group != null) {
							group.remove(button);
						}
						button.setAction(null);
						remove(button);
						actionVector.addElement(action);
						break;
					}
				}
			}
			// If the removed button leaves a single button in its group, that button is removed
			// from the toolbar too.
			if (group != null && group.getButtonCount() == 1) { // remove
																// association
																// from button
																// in a group
				Enumeration buttonEnumeration = group.getElements();
				while (buttonEnumeration.hasMoreElements()) {
					try {
						AbstractButton button = (AbstractButton)buttonEnumeration.nextElement();
						group.remove(button);
						remove(button);
						actionVector.addElement((KBAbstractAction)button.getAction());
					} catch (Exception e) {
						;
					}

				}

			}

			// Removes separators at the start or end and merges adjacent ones. After a removal,
			// continue checks the same index again.
			for (i = 0; i < getComponentCount();) {

				if (i == 0 || i + 1 == getComponentCount()) {
					if (getComponentAtIndex(i) instanceof JSeparator) {
						remove(i);
						continue;
					}
				}
				// remove double separators
				if (i + 1 < getComponentCount()) {
					if (getComponentAtIndex(i) instanceof JSeparator) {
						if (getComponentAtIndex(i + 1) instanceof JSeparator) {
							remove(i + 1);
							continue;
						}
					}
				}
				i++;
			}
		} else {
			// A null action is rejected.
			throw new IllegalArgumentException("The first parameter of this method is null!");
		}
		return actionVector;

	}



}
