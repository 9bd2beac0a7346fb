/*
 * Provides the language page of the options dialog. On construction it registers a handler with
 * Option. The handler creates the language panel on first request, reports changes through the
 * panel's locale flag and applies them through changeLanguage. After applying or discarding, the
 * handler drops the panel, so the next request builds a fresh panel with the current settings.
 */
package com.dradara.esra.winst.view;

import com.dradara.brick.framework.IPropertyHandler;
import com.dradara.brick.framework.IPropertyWarningHandler;
import com.dradara.brick.framework.options.Option;
import com.dradara.esra.winst.ui.WinSTLanguageSelectionPanel;
import com.dradara.util.KBResourceBundle;

import java.awt.event.KeyListener;

import javax.swing.JPanel;

public class LanguageSettingsProvider
{

	private class LanguageSettingsHandler implements IPropertyHandler, IPropertyWarningHandler
	{
		/**
		 * The panel is null until first requested and again after apply or discard; a null panel
		 * means there is nothing to apply.
		 */
		private WinSTLanguageSelectionPanel languagePanel = null;
		
		public JPanel getPanel(KeyListener keyListener)
		{
			// The key listener is used only when the panel is created; later calls return the
			// existing panel and ignore the argument.
			if (languagePanel == null)
			{
				languagePanel = new WinSTLanguageSelectionPanel(keyListener);
			}
			
			return languagePanel;
		}
		
		public String getTitle()
		{
			// This delegates to the outer provider, so the title, component name and toString all
			// show the same localized text.
			return getName();
		}
		
		public void applyChanges()
		{
			if (languagePanel != null)
			{
				languagePanel.changeLanguage();
				// The panel is dropped after the change, so the next getPanel call builds a new
				// one.
				languagePanel = null;
			}
		}
		
		public int getLevel()
		{
			return 2;
		}
		
		public void refreshContent()
		{
		
		}
        
		public void close()
		{
		
		}
		
		public String getComponentName()
		{
			return getName();
		}
		
		public String toString()
		{
			return getName();
		}
		
		public void discardChanges()
		{
			// in the languagePanel a language change takes place directly in the applyChanges method
			// and it is no longer possible to discard the changes, so set the languagePanel
			// to null here
			languagePanel = null;
		}
		
		public boolean hasChanges()
		{
			// A panel that was never opened, or was already dropped, reports no changes.
			if (languagePanel != null)
			{
				return languagePanel.isLocaleChanged();
			}
			else
			{
				return false;
			}
		}
		
	}

	public LanguageSettingsProvider()
	{
		// Each constructed provider registers its own new handler.
		Option.addPropertyHandler(createPropertyHandler());
	}

	public void create()
	{

	}

	public IPropertyHandler createPropertyHandler()
	{
		// A new handler, with its own panel state, is returned on every call.
		return new LanguageSettingsHandler();
	}

	public String getName()
	{
		return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Language_settings");
	}
}
