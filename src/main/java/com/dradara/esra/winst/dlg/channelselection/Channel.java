package com.dradara.esra.winst.dlg.channelselection;

import java.io.Serializable;

/**
 * A channel of the measurement configuration tree. The type tells how its values are formatted
 * (0 long, 1 double, 2 boolean, 5 date), the data type how they are stored (0 and 1 integer,
 * 2 boolean, 3 text).
 */
public class Channel implements Serializable
{
  static final long serialVersionUID = 1L;

  /** When true, every channel may be displayed, not only the freely displayable ones. */
  public static boolean allChannelsAllowed = false;

  private final int id;
  private final String name;
  private final String path;
  private final int type;
  private final int dataType;
  private final boolean freelyDisplayable;
  private String unit;
  private boolean selected = false;
  private boolean selectedByHand = false;
  private boolean enabled = true;

  public Channel(String name, String path, int type, int dataType, String unit, boolean freelyDisplayable)
  {
    this.id = MeasurementConfiguration.nextChannelId();
    this.name = name;
    this.path = path;
    this.type = type;
    this.dataType = dataType;
    this.unit = unit;
    this.freelyDisplayable = freelyDisplayable;
  }

  public int getId()
  {
    return id;
  }

  public String getName()
  {
    return name;
  }

  public String getAliasName()
  {
    return name;
  }

  /**
   * The path of the channel in the tree, its folders joined by "/".
   */
  public String getPath()
  {
    return path;
  }

  public String getToolTipText()
  {
    return path + "/" + name;
  }

  public int getType()
  {
    return type;
  }

  public int getDataType()
  {
    return dataType;
  }

  public String getUnit()
  {
    return unit;
  }

  public void setUnit(String unit)
  {
    this.unit = unit;
  }

  public boolean isFreelyDisplayable()
  {
    return freelyDisplayable;
  }

  public boolean isSelected()
  {
    return selected;
  }

  /**
   * A selection made here counts as made by hand.
   */
  public void setSelected(boolean selected)
  {
    this.selected = selected;
    this.selectedByHand = selected;
  }

  public boolean isSelectedByHand()
  {
    return selectedByHand;
  }

  public boolean isEnabled()
  {
    return enabled;
  }

  public boolean getIsEnabled()
  {
    return enabled;
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  /**
   * Takes back the selection by hand, before a new measurement.
   */
  public void reset()
  {
    selectedByHand = false;
  }

  public String toString()
  {
    return getAliasName();
  }
}
