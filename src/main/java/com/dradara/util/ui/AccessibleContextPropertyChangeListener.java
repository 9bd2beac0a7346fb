/*
 * Keeps a KBAbstractAction's checked flag in step with a button's accessible value, where zero
 * means unchecked and anything else checked. The listener acts only on accessible-value events
 * that differ from the action's current state. It casts the action and the button model without
 * checks.
 */
package com.dradara.util.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.DefaultButtonModel;

class AccessibleContextPropertyChangeListener implements PropertyChangeListener{
    Action action;
    AbstractButton button;

    public AccessibleContextPropertyChangeListener(Action action, AbstractButton aButton) {
        super();
        this.action = action;
        this.button = aButton;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if(e.getPropertyName() == AccessibleContext.ACCESSIBLE_VALUE_PROPERTY){
        boolean isChecked = ((Integer)e.getNewValue()).intValue() != 0 ;
        if(((KBAbstractAction)action).getChecked() != isChecked){
            // if there is another component selected and deselect it
            if(((DefaultButtonModel)button.getModel()).getGroup() == null){
                // single button , not grouped
                    ((KBAbstractAction)action).setChecked(isChecked);
            }else {
                // In a button group, unchecking calls setDisabled instead of setChecked(false).
                if(isChecked == true){
                    ((KBAbstractAction)action).setChecked(isChecked);
                }else {
                    ((KBAbstractAction)action).setDisabled();
                }
            }
        }

        }
    }


}
