/*
 * A status bar element paired with the weight that StatusBarManager passes to
 * StatusPanel.addElement.
 */
package com.dradara.brick.framework.statusbarcomponents;

/**
 * An element of the status bar with its share of the free width.
 */
public interface StatusBarElement {

	Icons getIcon();

	double getPadding();
}
