package com.dradara.licensing.ui;

import com.dradara.licensing.AddOnDescriptor;
import com.dradara.licensing.License;

import java.util.Enumeration;
import java.util.Vector;

/**
 *  Node for a license, containing PlugInNodes.
 * 
 */
public class LicenseNode extends AbstractLicenseNode {

   /**
     *  The license of the license node.
     */
    protected License license;
  
    /**
     *  The displayed text corresponding to the License. 
     */
    protected String text = "";
    
    /**
     *  Creates a node for the given license.
     * @param state The state of the license.
     * @param license The license for the node.
     */
    public LicenseNode(int state, License license) {
        // license must be set before addPlugIns and updateText, which both read it; the selection
        // is set last from the activation flag.
        super(state);
        this.license = license;       
        addPlugIns();
        updateText();
        //  Mark license as active or inactive, depending on the activation status.
		setSelected(license.isActivated());
    }
    
    /**
     *  Creates a license node with the given state for the given license.
     * @param state The state of the license.
     * @param daysLeft The number of days until the license expires. 
     * @param license The license for the node.
     */
    public LicenseNode(int state, long daysLeft, License license) {
        super(state, daysLeft);
        this.license = license; 
        addPlugIns();
        updateText();
        //  Mark license as active or inactive, depending on the activation status.
        setSelected(license.isActivated());
    }

     /**
     *  Adds the plug-ins (if any) to the node in alphabetical order.
     */
   private void addPlugIns() {
        // Hidden descriptors get no node. Each visible one is inserted after all children whose
        // display name sorts lower with String.compareTo, which is case-sensitive: with children
        // "A" and "C", "B" goes to position 1.
        Vector plugIns = license.getPlugins();
        for (int i = 0; i < plugIns.size(); i++) {
            AddOnDescriptor desc = (AddOnDescriptor) plugIns.get(i);  
            if (!desc.isHidden()) {
                //  Insert in alphabetical order, considering the existing plug-ins
                int cmpVal = 0;
                int pos = 0;
                Enumeration e = this.children();
                while (e.hasMoreElements()) {
                    PlugInNode child = (PlugInNode) e.nextElement();
                    String name = child.getDescriptor().getDisplayName();
                    cmpVal = desc.getDisplayName().compareTo(name);
                    // An equal name is inserted before the existing node, so both are kept.
                    if (cmpVal == 0) {
                        break;
                    } else if (cmpVal > 0) {
                        pos++;
                    } else {
                        //  insert here
                        break;
                    }
                } 
                // Plug-ins take this node's type and days left.
                insert(new PlugInNode(getType(), getDaysLeft(), desc), pos);
            }        
        }
    }

	/**
	 * Update the displayed text on the node.
	 */
	protected void updateText()  {
		text = license.getDisplayName();
	}

	/**
	 *  Returns the license of this node.
	 * @return The License.
	 */
	public License getLicense() {
		return license;
	}

	/**
	* Returns the text which corresponds to this node.
	* @return The displayed text.
	*/
    @Override
	public String toString() {
		return text;
    } 

    /**
     *  Update the attached license from the state in the node.
     */
    @Override
    public void applyState() {
        // Only state 1 activates the license; every other state deactivates it.
        license.setActivated(getState() == 1);
    }
}
