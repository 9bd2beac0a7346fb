package com.dradara.licensing.ui;

import com.dradara.licensing.AddOnDescriptor;
import com.dradara.licensing.License;
import com.dradara.licensing.LicenseContainer;
import com.dradara.licensing.LicenseManager;
import com.dradara.util.KBResourceBundle;

import java.util.Vector;

/**
 * Node for the representation of a license container.
 * <p>
 * This node is creating children for each license this container holds.
 * <p>
 * The caption for this node shows first the display name of the container
 * followed by a hint (AddOns) if there are AddOns available with this
 * license and the respective days information like left validity days or expired
 * or no registry data or permanent.
 */
@SuppressWarnings("serial")
public class LicenseContainerNode extends AbstractLicenseNode
{
  
  /**
   * Defines the container of this node.
   */
  protected LicenseContainer licenseContainer;
  
  /**
   * Defines the text displayed by this node.
   */
  protected String text = "";
  
  /**
   * Creates a new node with the given state and container.
   * @param state - given state
   * @param licenseContainer - given container
   */
  public LicenseContainerNode(int state, LicenseContainer licenseContainer)
  {
    // Without days information, the children are built with daysLeft -1.
    super(state);
    this.licenseContainer = licenseContainer;
    buildChildren(state, -1L);
  }

  /**
   * Creates a new node with the given state, daysLeft and container.
   * @param state - given state
   * @param daysLeft - given days left
   * @param licenseContainer - given container
   */
  public LicenseContainerNode(int state, long daysLeft, LicenseContainer licenseContainer)
  {
    super(state, daysLeft);
    this.licenseContainer = licenseContainer;
    buildChildren(state, daysLeft);
  }

  /**
   * Creates the child nodes for this node and updates the caption.
   * @param state - given state
   * @param daysLeft - given days left
   */
  private void buildChildren(int state, long daysLeft)
  {
    // Without a container there are no children and text stays "", so toString returns an empty
    // string.
    if(licenseContainer == null) return;
    Vector v = licenseContainer.getLicenses();
    AbstractLicenseNode parent = this;
    boolean hasAddons = false;
    for(int i = 0; i < v.size(); i++)
    {
      // Each element must be a License or an AddOnDescriptor, otherwise the cast below throws
      // ClassCastException.
      if(v.get(i) instanceof License)
      {
        add(createLicenseNode((License)v.get(i)));
      }
      else
      {
        AddOnDescriptor desc = (AddOnDescriptor)v.get(i);
        // Hidden add-ons get no node and do not trigger the AddOns hint.
        if(desc.isHidden()) continue;
        hasAddons = true;
        // Children inherit this node's type and days left.
        add(new AddOnNode(getType(), getDaysLeft(), desc));
      }
    }
    //update the name of this node
    updateText(hasAddons);
  }
  
  /**
   * Creates a license node for the given license.
   * @param lic - given license
   * @return - new license node
   */
  protected LicenseNode createLicenseNode(License lic)
  {
    return(new LicenseNode(getType(), getDaysLeft(), lic));
  }
  
  /**
   * Updates the caption for this node.
   * @param hasAddons - true if the container has addons
   */
  protected void updateText(boolean hasAddons)
  {
    // Only called after the null check in buildChildren, so the container is non-null here.
    text = licenseContainer.getDisplayName();
    if(hasAddons)
    {
      // The comma is added only when the display name is not empty.
      if(text.length() > 0) text = text + ", ";
      text = text + KBResourceBundle.getBundle("com/dradara/licensing/LicensingResourceBundle").getString("AddOns");
    }
    // Type 2 shows the days left (singular only for exactly 1, so 0 reads plural, and below 0 as
    // expired). Type 1 shows expired, type 3 shows no registry data, and any other type shows
    // permanent.
    if(getType() == 2)
    {
      if(getDaysLeft() < 0)  //already expired
      {
        text = text + " ( " + KBResourceBundle.getBundle("com/dradara/licensing/LicensingResourceBundle").getString("Expired") + " )";
      }
      else
      {
        text = text + " ( " + getDaysLeft() + " " + ((getDaysLeft() == 1) ? KBResourceBundle.getBundle("com/dradara/licensing/LicensingResourceBundle").getString("_day_left") : KBResourceBundle.getBundle("com/dradara/licensing/LicensingResourceBundle").getString("_days_left")) + " )";
      }
    }
    else if(getType() == 1)
    {
      text = text + " ( " + KBResourceBundle.getBundle("com/dradara/licensing/LicensingResourceBundle").getString("Expired") + " )";
    }
    else if(getType() == 3)
    {
      text = text + " ( " + KBResourceBundle.getBundle("com/dradara/licensing/LicensingResourceBundle").getString("NoRegistryData") + " )";
    }
    else
    {
      text = text + " ( " + KBResourceBundle.getBundle("com/dradara/licensing/LicensingResourceBundle").getString("Permanent") + " )";
    }
  }

  /**
   * Returns the container of this node.
   * @return - container of this node.
   */
  public LicenseContainer getLicenseContainer()
  {
    return licenseContainer;
  }

  /**
   * Returns the caption of this node.
   * If the container was not defined an empty string is returned.
   * @return - container's caption or an empty string
   */
  @Override
  public String toString()
  {
    return text;
  }

  /**
   * Returns false.
   * Editing of license containers is not possible.
   */
  @Override
  public boolean isEditable()
  {
    return false;
  }

  /**
   * Applies the state of this node.
   * If the license manager does not know the container's license key yet,
   * the container is added to it.
   */
  @Override
  public void applyState()
  {
    // Adds the container only when its key is unknown, so repeated calls do not register it twice.
    if(licenseContainer != null && !LicenseManager.getInstance().hasContainerKey(licenseContainer.getLicenseKey()))
    {
      LicenseManager.getInstance().addContainer(licenseContainer);
    }
  }
  
}
