/*
 * The options page for the board configuration database. It registers itself with Option when
 * constructed, builds a fresh RetrofitOptionPanel each time the page is shown, and on save stores
 * the panel's automatic-check setting. UpdateResult maps the outcomes of a database update to keys
 * of their messages.
 */
package com.dradara.brick.framework.options;

import com.dradara.brick.framework.IPropertyHandler;
import com.dradara.util.KBResourceBundle;

import java.awt.event.KeyListener;

import javax.swing.JPanel;

/**
 * The options page of the board configuration database; it registers itself with Option.
 */
public class RetrofitOptionHandler implements IPropertyHandler {

	/**
	 * The outcome of an update of the database; the text is the key of its message.
	 */
	public enum UpdateResult {
		/**
		 * Each text is a resource key, not the message itself.
		 */
		UPDATED("Retrofit_db_updated"), NO_UPDATE_NEEDED("Retrofit_db_up_to_date"), UPDATE_FAILED("Retrofit_db_update_failed");

		private final String text;

		private UpdateResult(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
	}

	/**
	 * Set by getPanel and cleared by close, so saveSettings acts only while a panel is open.
	 */
	private RetrofitOptionPanel panel = null;

	public RetrofitOptionHandler() {
		// Registering here means a new instance replaces any earlier handler of this class in
		// Option.
		Option.addPropertyHandler(this);
	}

	public String getComponentName() {
		return KBResourceBundle.getBundle("com/dradara/brick/framework/options/OptionsResourceBundle").getString("Retrofit_database");
	}

	public String getTitle() {
		return getComponentName();
	}

	public JPanel getPanel(KeyListener listener) {
		// Each call creates a new panel and forgets the previous one, so only the most recently
		// shown panel is saved.
		panel = new RetrofitOptionPanel();
		panel.bindKeyListener(listener);
		return panel;
	}

	public void refreshContent() {
	}

	public void saveSettings() {
		// With no panel open there is nothing to save, and the call does nothing.
		if (panel != null) {
			panel.saveAutoCheckSetting();
		}
	}

	public void close() {
		panel = null;
	}

	public int getDisplayOrder() {
		return 4;
	}

	public String toString() {
		return getComponentName();
	}
}
