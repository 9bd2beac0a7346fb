/*
 * Combo box model of access level passwords. The given list is copied into a new Vector, so later
 * changes to the list do not reach the model.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.licensing.password.AccessLevelPassword;

import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

/**
 * The access levels to choose from, in the order given.
 */
public class AccessLevelPasswordComboBoxModel extends DefaultComboBoxModel<AccessLevelPassword> {

    public AccessLevelPasswordComboBoxModel(List<AccessLevelPassword> passwords) {
        super(new Vector<AccessLevelPassword>(passwords));
    }
}
