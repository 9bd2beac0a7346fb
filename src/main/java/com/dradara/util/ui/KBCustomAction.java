package com.dradara.util.ui;

import javax.swing.JButton;

/**
 * The event is AbstractAction an actionPerformed. The event mustn't be listen. 
 */
public abstract class KBCustomAction extends KBAbstractAction {
    
    public KBCustomAction(String actionCategory)  {        
        // Action type 2; subclasses build their own button in createButton.
        super( 2, actionCategory, false);
    }

    public abstract JButton createButton();
}
