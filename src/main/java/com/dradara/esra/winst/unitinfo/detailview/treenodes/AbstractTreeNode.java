/*
 * Base node for the unit detail check tree. It wraps a SwiComponent as the user object, carries an
 * icon and a tooltip, and lets subclasses refuse check changes. It also keeps one active node that
 * is shared by all instances.
 */
package com.dradara.esra.winst.unitinfo.detailview.treenodes;

import com.dradara.esra.service.multiswi.data.SwiComponent;
import com.dradara.util.ui.DefaultCheckNode;

import javax.swing.Icon;

public abstract class AbstractTreeNode extends DefaultCheckNode {
	protected javax.swing.Icon icon;
	protected String tooltip;

	/**
	 * This field is static, so a single active node is tracked across every tree. Only
	 * selectExclusively writes to it.
	 */
	private static AbstractTreeNode lastActiveNode=null;

	public final void selectExclusively() {
		if(lastActiveNode!=null) {
			lastActiveNode.onActiveChanged(false);
		}
		lastActiveNode=this;
		onActiveChanged(true);
	}

	protected void onActiveChanged(boolean active) { }

	public AbstractTreeNode(SwiComponent component, Icon icon) {
		super(component);
		this.icon=icon;
	}

	public javax.swing.Icon getIcon() {
		return icon;
	}

	/**
	 * Selects only nodes that are selectable.
	 */
	@Override
	public final void setSelected(boolean selected) {
		// A refused change is dropped silently, and the current check state stays as it was.
		if (isSelectable(selected))
			super.setSelected(selected);
	}

	protected AbstractTreeNode self() {
		return this;
	}

	protected abstract boolean isSelectable(boolean selected);

	public SwiComponent getSwiComponent() {
		return (SwiComponent)super.getUserObject();
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	@Override
	public Object getUserObject() {
		return getSwiComponent();
	}
}
