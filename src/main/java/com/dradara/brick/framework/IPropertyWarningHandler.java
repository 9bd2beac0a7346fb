/*
 * Lets an options page report unapplied changes and then apply or discard them.
 */
package com.dradara.brick.framework;

/**
 * An options page whose changes take effect only when applied, so that the user is
 * warned before they are lost.
 */
public interface IPropertyWarningHandler {

	boolean hasChanges();

	void applyChanges();

	void discardChanges();
}
