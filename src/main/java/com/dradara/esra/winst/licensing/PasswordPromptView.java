/*
 * Holds the access-level password picked in a prompt together with the text the user typed.
 * isPasswordValid compares the two, so both setters should be called before it.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.licensing.password.AccessLevelPassword;

public class PasswordPromptView {
	private AccessLevelPassword selectedPassword;
	private String password;
	
	public AccessLevelPassword getSelectedPassword() {
		return selectedPassword;
	}
	
	public void setSelectedPassword(AccessLevelPassword selected) {
		this.selectedPassword = selected;
	}
	
	public boolean isPasswordValid() {
	    // Always false with no selection. With a selection it is true when the typed text equals
	    // the stored password, or when the stored password is null or empty. For example, a stored
	    // "" accepts a typed "x" or a null.
	    return (this.selectedPassword != null && this.password != null && password.equals(this.selectedPassword.getPassword()))
	    		|| (this.selectedPassword != null && (this.selectedPassword.getPassword() == null || this.selectedPassword.getPassword().isEmpty()));
	  }

	public void setPassword(String password) {
		this.password = password;
	}

}
