/*
 * Options page with a combo box of locale display names that the subclass fills. The chosen name
 * is passed back to the subclass's onLanguageSelected only when changeLanguage is called.
 */
package com.dradara.brick.framework;

import java.awt.FlowLayout;
import java.awt.event.KeyListener;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Options page to choose the language of the program among the locales of the product.
 * The choice takes effect when changeLanguage() is called.
 */
public abstract class LanguageSelectionPanel extends JPanel {

	/** The locales the user may choose. */
	protected Locale[] locales = new Locale[0];

	private final JComboBox<String> languageBox = new JComboBox<String>();

	/**
	 * @param listener told of the keys typed in the page
	 */
	public LanguageSelectionPanel(KeyListener listener) {
		super(new FlowLayout(FlowLayout.LEFT));
		// Runs inside the superclass constructor, before any field initializer of the subclass, so
		// initLocales must fill locales without relying on subclass fields.
		initLocales();
		for (Locale locale : locales) {
			languageBox.addItem(locale.getDisplayName());
		}
		// If the default locale's name is not in the list, the non-editable combo box keeps its
		// first item selected.
		setSelectedLanguage(Locale.getDefault().getDisplayName());
		if (listener != null) {
			languageBox.addKeyListener(listener);
		}
		add(languageBox);
	}

	/**
	 * Fills locales.
	 */
	public abstract void initLocales();

	/**
	 * Changes the language to the one with the display name.
	 */
	public abstract void onLanguageSelected(String selectedLocaleName);

	/**
	 * @return the display name of the chosen language
	 */
	public String getLanguage() {
		Object selected = languageBox.getSelectedItem();
		// With no locales there are no items, and the default locale's name is returned.
		return selected == null ? Locale.getDefault().getDisplayName() : selected.toString();
	}

	public void setSelectedLanguage(String displayName) {
		languageBox.setSelectedItem(displayName);
	}

	/**
	 * Applies the chosen language.
	 */
	public void changeLanguage() {
		onLanguageSelected(getLanguage());
	}
}
