package com.dradara.util.ui;

import java.awt.ContainerOrderFocusTraversalPolicy;

/**
 * Focus order within an item field panel: its components in the order they were added,
 * the check box before the value.
 */
public class ItemFieldFocusPolicy extends ContainerOrderFocusTraversalPolicy {
}
