/*
 * A panel laid out left to right with no gaps, holding the check box, the eye label and the name
 * label. Colours, borders and the greyed eye are read from UIManager once, when the component is
 * made. This class does not apply them to its parts; they are protected fields for subclasses to
 * set on each use.
 */
package com.dradara.esra.winst.dlg.channelselection;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * The component that shows a node of the measurement configuration tree: a check box, the eye that
 * switches a channel on and off, and the label with the node's name and icon. Colours and borders
 * follow the look and feel's tree.
 */
public class NodeComponent extends JPanel
{
  protected final JCheckBox checkbox = new JCheckBox();
  protected final JLabel enDisLabel = new JLabel();
  protected final JLabel label = new JLabel();

  protected final ImageIcon enabledIcon = new ImageIcon(NodeComponent.class.getResource("/com/dradara/brick/graphics/toolbarButtons/eye.gif"));
  /** The eye greyed out. */
  protected final Icon disabledIcon = UIManager.getLookAndFeel().getDisabledIcon(null, enabledIcon);

  /**
   * Read at construction, so a later look-and-feel change does not reach components that already
   * exist.
   */
  protected final Color selectedBackgroundColor = UIManager.getColor("Tree.selectionBackground");
  protected final Color selectedForegroundColor = UIManager.getColor("Tree.selectionForeground");
  protected final Color backgroundColor = UIManager.getColor("Tree.textBackground");
  protected final Color foregroundColor = UIManager.getColor("Tree.textForeground");

  protected final Border focusBorder = BorderFactory.createLineBorder(UIManager.getColor("Tree.selectionBorderColor"));
  /**
   * Has the same one-pixel width as the focus line border, so swapping the two does not shift the
   * label.
   */
  protected final Border emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);

  public NodeComponent()
  {
    super(new FlowLayout(FlowLayout.LEFT, 0, 0));
    // The panel is transparent so the tree's background shows around the parts, while the label is
    // opaque so it can paint its own background.
    setOpaque(false);
    label.setOpaque(true);
    add(checkbox);
    add(enDisLabel);
    add(label);
  }
}
