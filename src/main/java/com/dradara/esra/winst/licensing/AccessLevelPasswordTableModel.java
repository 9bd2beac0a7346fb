/*
 * Presents a list of AccessLevelPassword entries as an editable Swing table, one entry per row.
 * Cells read from and write to the entries of the list passed in, which the model keeps instead of
 * copying. The changed checkbox is always editable; the password cell is editable only while that
 * box is set. Unchecking the box restores the original password. A new password is stored only if
 * isValidPassword accepts it; otherwise an error dialog is shown and the entry stays as it was.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.brick.framework.FrameWork;
import com.dradara.licensing.password.AccessLevelPassword;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBJOptionPane;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 * Table model for editing access level passwords.
 */
public class AccessLevelPasswordTableModel extends AbstractTableModel
{
    /**
     * This is the caller's own list: edits made through the table change its entries, and
     * getAccessLevelPasswords returns the same list.
     */
    private final List<AccessLevelPassword>     accessLevelPasswords;

    /**
     * Header resource keys, by column index. The empty key for column 0 produces an empty header
     * without a bundle lookup.
     */
    private static final List<String>           columnNames                 = new ArrayList<>();

    /**
     * The index of the column where the "password changed" checkbox is shown (0)
     */
    static final int                            COLUMN_CHANGED              = 0;

    /**
     * The index of the column where the access level name is shown (1)
     */
    static final int                            COLUMN_ACCESS_LEVEL         = 1;

    /**
     * The index of the column where the password is shown (2)
     */
    static final int                            COLUMN_PASSWORD             = 2;

    /**
     * The index of the action column (3)
     */
    static final int                            COLUMN_ACTION               = 3;

    private final String                        BUNDLE                      = "com/dradara/esra/winst/licensing/LicensingResourceBundle";

    public static final String                  PASSWORD_PATTERN            = "^[a-zA-Z0-9]*";
 
    static 
    {
        
        columnNames.add("");
        columnNames.add("AccessLevel");
        columnNames.add("Password");
        columnNames.add("Action");
    }

    public AccessLevelPasswordTableModel(List<AccessLevelPassword> accessLevelPasswords)
    {

        this.accessLevelPasswords = accessLevelPasswords;
    }


    @Override
    public int getRowCount()
    {

        return accessLevelPasswords.size();
    }


    @Override
    public int getColumnCount()
    {

        // Only three columns are reported, so the table shows the changed, access level and
        // password columns but not COLUMN_ACTION.
        return 3;
    }


    @Override
    public void setValueAt( Object aValue, int rowIndex, int columnIndex )
    {

        switch ( columnIndex )
        {
            case COLUMN_CHANGED:
            {
            	// Expects a Boolean, as a checkbox editor delivers.
            	boolean changed = ((Boolean) aValue).booleanValue();
            	accessLevelPasswords.get(rowIndex).setPasswordChanged(changed);
            	//restore the old value if unchecked
            	if (!changed)
            		accessLevelPasswords.get(rowIndex).setPassword(accessLevelPasswords.get(rowIndex).getOrigPassword());
                break;
            }

            case COLUMN_PASSWORD:
            {
            	String oldPassword = accessLevelPasswords.get(rowIndex).getPassword();
                String newPassword = (String) aValue;
              	// An edit counts as a change only if the text differs from the current password.
              	// When there is no current password, a null or empty entry is not a change.
              	if ((oldPassword != null && !oldPassword.equals(newPassword)) ||
              			(oldPassword == null && newPassword != null && !newPassword.isEmpty())) {

              		// Invalid text is not stored, and the changed flag is not set by this edit.
              		if (isValidPassword(newPassword)) {
	              		accessLevelPasswords.get(rowIndex).setPassword(newPassword);
		                accessLevelPasswords.get(rowIndex).setPasswordChanged(true);
              		} else {
    					KBJOptionPane.showMessageDialog( FrameWork.getInstance().getFrameWindow(),
														KBResourceBundle.getBundle( BUNDLE ).getString("Password_error"),
														KBResourceBundle.getBundle( BUNDLE ).getString("Error"),
														JOptionPane.ERROR_MESSAGE );
              		}
              	}
                break;
            }

            default:
                break;
        }

    }
    
    
    /**
     * Accepts at most 16 characters, all ASCII letters or digits; matches() tests the whole
     * string, and the empty string passes. For example 'Ab12' passes, 'a-b' fails, and a
     * 17-character string fails on length before the pattern is tried.
     */
    public static boolean isValidPassword(String psw) {
    	
    	if (psw == null || psw.length() > 16)
    		return false;

		return psw.matches(PASSWORD_PATTERN);
    }


    @Override
    public Object getValueAt( int rowIndex, int columnIndex )
    {

        Object obj = null;

        switch ( columnIndex )
        {

            case COLUMN_CHANGED:
            {
                obj = accessLevelPasswords.get(rowIndex).isPasswordChanged();
                break;
            }

			case COLUMN_ACCESS_LEVEL:
			{
			    obj = accessLevelPasswords.get(rowIndex).getMLSName();
			    break;
			}

            case COLUMN_PASSWORD:
            {
                obj = accessLevelPasswords.get(rowIndex).getPassword();
                break;
            }

            default:
                break;
        }

        return obj;
    }


    @Override
    public boolean isCellEditable( int rowIndex, int columnIndex )
    {

    	boolean isCellEditable;

        // The password cell can be edited only after the row's changed box has been set.
        isCellEditable = ( columnIndex == COLUMN_CHANGED) || (columnIndex == COLUMN_PASSWORD && accessLevelPasswords.get(rowIndex).isPasswordChanged());

        return isCellEditable;
    }


    @Override
    public String getColumnName( int column )
    {

    	String name;

        if( columnNames.get( column ).isEmpty() )
        {
            name = "";
        }
        else
        {
            name = KBResourceBundle.getBundle( "com.dradara.esra.winst.licensing.LicensingResourceBundle" ).getString( columnNames.get( column ) );
        }

        return name;
    }

    public List<AccessLevelPassword> getAccessLevelPasswords() {
    	return accessLevelPasswords;
    }
}
