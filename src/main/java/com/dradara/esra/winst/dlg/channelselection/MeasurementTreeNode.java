/*
 * A check-box node of the configuration tree that works out its state and icon from a possibly
 * filtered TreeModel rather than from its own children. Children the model hides therefore do not
 * count. validate is the hook subclasses override to reject a node.
 */
package com.dradara.esra.winst.dlg.channelselection;

import com.dradara.util.ui.DefaultCheckNode;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.tree.TreeModel;

/**
 * A node of the measurement configuration tree. Check states: 0 not selected, 1 selected,
 * 2 partly selected.
 */
public class MeasurementTreeNode extends DefaultCheckNode
{
  static final long serialVersionUID = 1L;

  public MeasurementTreeNode(Object userObject)
  {
    super(userObject);
  }

  /**
   * Returns the check state of this node as far as the children shown by the given (filtered)
   * model go: a leaf has its own state, a node whose shown children all share one state has that
   * state, any other node is partly selected.
   */
  public int getFilteredState(TreeModel model)
  {
    // Children come from the model, so a filter that hides children changes the result.
    int count = model.getChildCount(this);
    if (count == 0)
    {
      // A node without visible children, whether a leaf or emptied by the filter, reports its own
      // stored state.
      return getState();
    }
    // -1 means no child has been seen yet.
    int state = -1;
    for (int i = 0; i < count; i++)
    {
      Object child = model.getChild(this, i);
      // Recursive: a child folder counts with its own filtered state, and a child that is not a
      // MeasurementTreeNode counts as not selected.
      int childState = (child instanceof MeasurementTreeNode) ? ((MeasurementTreeNode)child).getFilteredState(model) : 0;
      // Example: with child states 1, 1, 0, the third differs from 1, so 2 is returned at once
      // without looking further.
      if ((state != -1) && (state != childState))
      {
        return 2;
      }
      state = childState;
    }
    return (state == 2) ? 2 : state;
  }

  /**
   * Returns the look and feel's tree icon for this node as shown by the given model.
   */
  public Icon getIcon(TreeModel model, boolean expanded)
  {
    // A node that allows children is drawn as a folder even when the model shows none.
    if (model.isLeaf(this) && !getAllowsChildren())
    {
      return UIManager.getIcon("Tree.leafIcon");
    }
    return UIManager.getIcon(expanded ? "Tree.openIcon" : "Tree.closedIcon");
  }

  /**
   * Checks that the node can be measured. A plain node carries no address, so it is always valid.
   *
   * @throws InvalidRelativeAddressException if the node refers to an address its board lacks
   */
  public void validate() throws InvalidRelativeAddressException
  {
  }
}
