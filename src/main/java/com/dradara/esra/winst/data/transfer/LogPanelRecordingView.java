/*
 * Shows the application log in a tabbed panel and receives its lines as an ILogView that is
 * registered with the LogViewTransmitter. LogTabPanel keeps one text pane per title key. LogPanel
 * wraps the tabs for the main window and renames them when the language changes. Every incoming
 * line is appended to the "Log" tab on the Swing event thread.
 */
package com.dradara.esra.winst.data.transfer;

import com.dradara.util.ILogView;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.ui.LogTextPain;

import java.awt.BorderLayout;
import java.util.LinkedHashMap;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * The log panel at the bottom of the main window: shows the lines of the program log in a tab.
 */
public class LogPanelRecordingView implements ILogView
{
	private static final String LOG_TAB_KEY = "Log";

	private final LogTabPanel logTabPanel = new LogTabPanel();
	private final LogPanel logPanel = new LogPanel();

	/** The tabs of log text, each kept under its title */
	public static class LogTabPanel extends JTabbedPane
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Insertion order matches tab order, because each key is added together with its tab;
		 * ChangeLanguage depends on this to map the n-th key to tab index n.
		 */
		private final LinkedHashMap<String, LogTextPain> tabs = new LinkedHashMap<String, LogTextPain>();

		LogTextPain getOrAddTab(String title)
		{
			LogTextPain pane = tabs.get(title);
			if (pane == null)
			{
				pane = new LogTextPain();
				pane.setEditable(false);
				tabs.put(title, pane);
				// The tab first gets the raw key as its title; only ChangeLanguage replaces it
				// with the translated text.
				addTab(title, new JScrollPane(pane));
			}
			return pane;
		}

		public LinkedHashMap<String, LogTextPain> getTabs()
		{
			return tabs;
		}
	}

	/** The panel placed into the main window */
	public class LogPanel extends JPanel
	{
		private static final long serialVersionUID = 1L;

		LogPanel()
		{
			super(new BorderLayout());
			add(logTabPanel, BorderLayout.CENTER);
		}

		/**
		 * Shows the tab titles in the current language.
		 */
		public void ChangeLanguage()
		{
			int index = 0;
			for (String key : logTabPanel.getTabs().keySet())
			{
				// The index is counted in step with the map's insertion order, so this breaks if
				// tabs are removed or reordered outside getOrAddTab.
				logTabPanel.setTitleAt(index++, title(key));
			}
		}
	}

	public LogPanelRecordingView()
	{
		// The log tab is created before the view registers as a listener, so the first line
		// already has a pane to go to.
		logTabPanel.getOrAddTab(LOG_TAB_KEY);
		LogViewTransmitter.create().addListener(this);
	}

	private static String title(String key)
	{
		return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(key);
	}

	public LogPanel getLogPanel()
	{
		return logPanel;
	}

	public LogTabPanel getLogTabPanel()
	{
		return logTabPanel;
	}

	/**
	 * Appends the line to the log tab on the event thread.
	 */
	@Override
	public void println(int level, final String text)
	{
		// println can arrive from any thread, but a Swing document may only be changed on the
		// event thread, so the insert is queued there.
		SwingUtilities.invokeLater(() -> {
			Document doc = logTabPanel.getOrAddTab(LOG_TAB_KEY).getDocument();
			try
			{
				// Inserting at the current length appends, and the added newline keeps one log
				// entry per line.
				doc.insertString(doc.getLength(), text + "\n", null);
			}
			catch (BadLocationException e)
			{
				e.printStackTrace();
			}
		});
	}
}
