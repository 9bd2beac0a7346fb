/*
 * A Swing panel that gathers localized messages, a title and a main line, each held in an
 * MLSMessageContainer keyed by bundle and key, and then shows itself inside a JDialog or JFrame
 * the caller supplies. Callers add messages and set the title and main text first, then call
 * showInDialog or showInFrame, which lay out the messages, install close handlers, pack the window
 * and mark it shown. destroy is reached from window closing, Escape or OK; it hides and disposes
 * the host window and, when Settings is present, stores the geometry that showInDialog reads back.
 * A lock object guards the show methods and most setters.
 */
package com.dradara.util.ui;

import com.dradara.util.KBResourceBundle;
import com.dradara.util.MLSMessageContainer;
import com.dradara.util.Settings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

public class MessageWindow extends JPanel
{
	private MLSMessageContainer messages = new MLSMessageContainer();
	private Settings settings = null;
	
	/**
	 * If the message count is at or below this bound, the messages become one wrapped HTML label;
	 * above it they go into a scrolling list. With the default 3, three messages give a label and
	 * four give a list.
	 */
	private int messageBoundToShowInList = 3;
		
	/**
	 * The host window, set by the show methods. destroy nulls it, so a second destroy does
	 * nothing.
	 */
	private Window parent = null;
	
	private MLSMessageContainer title = new MLSMessageContainer();
	private MLSMessageContainer mainMessage = new MLSMessageContainer();
	
	private Object lock = new Object();
	
	/**
	 * Stops a second show while a host is up; destroy clears it, outside the lock.
	 */
	private boolean isShown = false;

	public MessageWindow()
	{
		// Without Settings, window geometry is neither restored nor saved.
		this(null);
	}

    public MessageWindow(Settings settings) 
    {
		this.settings = settings;
        initComponents();
    }

	public void addMessage(String bundle, String key)
	{
		addMessage(bundle, key, null);
	}

	public void addMessage(String bundle, String key, Object[] param)
	{
		messages.addMessage(bundle, key, param);
	}
	
	public void removeMessageByKey(String bundle, String key)
	{
		removeMessage(bundle, key, null);
	}
	
	public void removeMessage(String bundle, String key, Object[] param)
	{
		synchronized (lock)
		{
			messages.removeMessage(bundle, key, param);
		}
	}
	
	public void setMessageBoundToShowInList(int bound)
	{
		synchronized (lock)
		{
			// Clamped to at least 1, so a bound of 0 or -5 acts as 1: one message gives a label,
			// two give a list.
			this.messageBoundToShowInList = Math.max(1, bound);
		}
	}

	public void setTitle(String bundle, String key)
	{
		synchronized (lock)
		{
			// Cleared first so that only the latest title is kept; getTitle reads only the first
			// entry.
			title.clear();
			title.addMessage(bundle, key);
		}
	}

	public void setMainMessage(String bundle, String key)
	{
		synchronized (lock)
		{
			mainMessage.clear();
			mainMessage.addMessage(bundle, key);
		}
	}

	public void showInDialog(JDialog dialog, Component parent)
	{
		synchronized (lock)
		{
			// A repeated call returns silently. A null dialog also does nothing and leaves isShown
			// false.
			if (isShown)
			{
				return;
			}
			if (dialog != null)
			{			
				// Closing by the window decoration goes through destroy, so the geometry is saved
				// there too.
				dialog.addWindowListener(new WindowAdapter()
				{
	                public @Override void windowClosing(WindowEvent e)
	                {
	                    destroy();
	                }
				});
				// close on escape
				dialog.getRootPane().registerKeyboardAction(
				    new ActionListener()
				    {
				    	public void actionPerformed( ActionEvent e )
				    	{
				    		destroy();
				    	}
				    },
				    "command",
				    KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ),
				    JComponent.WHEN_IN_FOCUSED_WINDOW );

				// Content is built before pack so that pack sizes the dialog to the messages.
				layoutMessages();
				String title = getTitle();
				if (title != null)
				{
					dialog.setTitle(title);
				}

				dialog.getContentPane().removeAll();
				dialog.getContentPane().add(this);
				dialog.pack();

				// Stored before setVisible, because a modal dialog blocks in setVisible until it
				// is closed, and destroy, which runs during that time, needs this reference.
				this.parent = dialog;
				if (parent != null)
				{
					dialog.setLocationRelativeTo(parent);
				}
				if (settings != null)
				{
					// Each stored value defaults to the packed size or location, so on the first
					// run the pack result stays.
					int w = settings.getUserAndMachineSpecificValue("messagedialog.width", dialog.getSize().width);
					int h = settings.getUserAndMachineSpecificValue("messagedialog.height", dialog.getSize().height);
					int x = settings.getUserAndMachineSpecificValue("messagedialog.x", dialog.getLocation().x);
					int y = settings.getUserAndMachineSpecificValue("messagedialog.y", dialog.getLocation().y);

					// Max keeps the dialog at least as large as its packed content. Saved 300x200
					// with packed 400x150 gives 400x200.
					dialog.setSize(Math.max(w, dialog.getSize().width), Math.max(h, dialog.getSize().height));
					// A saved location overrides the setLocationRelativeTo placement above.
					dialog.setLocation(x, y);
				}

				// Set before setVisible, since for a modal dialog that call does not return until
				// the dialog closes.
				isShown = true;
				dialog.setVisible(true);
			}
		}
	}
	
	/**
	 * Same steps as showInDialog, but no stored geometry is applied; destroy still saves the
	 * frame's geometry when Settings is present.
	 */
	public void showInFrame(JFrame dialog, Component parent)
	{
		synchronized (lock)
		{
			if (isShown)
			{
				return;
			}
			if (dialog != null)
			{			
				dialog.addWindowListener(new WindowAdapter()
				{
	                public @Override void windowClosing(WindowEvent e)
	                {
	                    destroy();
	                }
				});
				// close on escape
				dialog.getRootPane().registerKeyboardAction(
				    new ActionListener()
				    {
				    	public void actionPerformed( ActionEvent e )
				    	{
				    		destroy();
				    	}
				    },
				    "command",
				    KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ),
				    JComponent.WHEN_IN_FOCUSED_WINDOW );

				layoutMessages();
				String title = getTitle();
				if (title != null)
				{
					dialog.setTitle(title);
				}

				dialog.getContentPane().removeAll();
				dialog.getContentPane().add(this);
				dialog.pack();

				this.parent = dialog;
				if (parent != null)
				{
					dialog.setLocationRelativeTo(parent);
				}
				isShown = true;
				dialog.setVisible(true);
			}
		}		
	}
	
	/**
	 * Returns the first title message's string, or null when none is set, in which case the caller
	 * leaves the window title unchanged.
	 */
	private String getTitle()
	{
		String titleString = null;
		
		Vector titleMessages = title.getMessages();
		if (titleMessages != null && titleMessages.size() != 0)
		{
			titleString = titleMessages.get(0).toString();
		}
		
		return titleString;
	}
	
	/**
	 * Replaces the main label's placeholder text with the first main message. With no main message
	 * the label is emptied, zero-sized and hidden so it takes no space. The message list is then
	 * placed at cell 0,0 of messagesPanel, either as a label or as a list depending on
	 * messageBoundToShowInList.
	 */
	private void layoutMessages()
	{
		String mainString = "";
		Vector mainMessages = mainMessage.getMessages();
		if (mainMessages != null && mainMessages.size() != 0)
		{
			mainString = mainMessages.get(0).toString();
		}
		mainMessageLabel.setText(mainString);
		if (mainString == null || mainString.length() == 0)
		{
			mainMessageLabel.setPreferredSize(new Dimension(0,0));
			mainMessageLabel.setVisible(false);
		}

		Vector messageStrings = messages.getMessages();
		if (messageStrings != null)
		{
			if (messageStrings.size() <= messageBoundToShowInList)
			{
				// The HTML paragraph width makes the JLabel wrap long lines at about 350 pixels.
				String message = "<HTML><P width=350>";
				for (int i = 0; i < messageStrings.size(); ++i)
				{
					// <BR> goes between entries, not after the last: two messages a and b give
					// "a<BR>b".
					message += messageStrings.get(i).toString() + (i == messageStrings.size() - 1 ? "" : "<BR>");
				}
				message += "</P></HTML>";
				JLabel messageLabel = new JLabel(message);
				// Pins the minimum size to the preferred size so GridBagLayout will not squeeze
				// the label below it.
				messageLabel.setSize(messageLabel.getPreferredSize());
				messageLabel.setMinimumSize(messageLabel.getPreferredSize());
				GridBagConstraints gridBagConstraints;
				{
					gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 0;
					gridBagConstraints.gridy = 0;
					gridBagConstraints.anchor = GridBagConstraints.CENTER;
					gridBagConstraints.fill = GridBagConstraints.VERTICAL;
					gridBagConstraints.weighty = 1.0;
				}
				messagesPanel.add(messageLabel, gridBagConstraints);
			}
			else
			{
				JScrollPane pane = new JScrollPane();

				JList list = new JList();
				DefaultComboBoxModel model = new DefaultComboBoxModel();
				list.setModel(model);
				for (int i = 0; i < messageStrings.size(); ++i)
				{
					// The raw message objects are stored; JList renders each one through toString.
					model.addElement(messageStrings.get(i));
				}
				list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				// The preferred viewport size is scaled through
				// ResolutionHandler.calcSizeForResolution; the list's own setSize below is not
				// scaled.
				pane.setPreferredSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(200), ResolutionHandler.calcSizeForResolution(300)));
				list.setSize(200, 300);

				pane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
				pane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				pane.setViewportView(list);

				GridBagConstraints gridBagConstraints;
				{
					gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 0;
					gridBagConstraints.gridy = 0;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.weightx = 1.0;
					gridBagConstraints.weighty = 1.0;
				}
				messagesPanel.add(pane, gridBagConstraints);
			}
		}
	}
	
	/**
	 * Safe to call repeatedly because parent is nulled at the end. Geometry is read from the host
	 * before it is disposed.
	 */
	public void destroy()
	{
		if (parent != null)
		{
			if (settings != null)
			{
				settings.setUserAndMachineSpecificValue("messagedialog.width", parent.getSize().width);
				settings.setUserAndMachineSpecificValue("messagedialog.height", parent.getSize().height);
				settings.setUserAndMachineSpecificValue("messagedialog.x", parent.getLocation().x);
				settings.setUserAndMachineSpecificValue("messagedialog.y", parent.getLocation().y);
			}
			isShown = false;
			parent.setVisible(false);
			parent.dispose();
			parent = null;
		}
	}
    private JPanel buttonsPanel;
    private JPanel messagesPanel;
    private JButton okButton;
    private JLabel mainMessageLabel;
  /**
   * The main label goes first, messagesPanel in row 1 takes all extra space on resize, and the OK
   * row sits in row 2 anchored south. Label and button texts come from resource bundle keys.
   */
  private void initComponents() {
	  
    mainMessageLabel = new JLabel();
    messagesPanel = new JPanel();
    buttonsPanel = new JPanel();
    okButton = new JButton();

    setLayout(new GridBagLayout());

    // Placeholder only; layoutMessages overwrites this text before the panel is shown.
    mainMessageLabel.setText(KBResourceBundle.getBundle("com/dradara/util/WinSTUtilResourceBundle").getString("Main_Messages"));
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.insets = new java.awt.Insets(10, 10, 0, 10);
    add(mainMessageLabel, gridBagConstraints1);

    messagesPanel.setLayout(new GridBagLayout());

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.weighty = 1.0;
    gridBagConstraints1.insets = new java.awt.Insets(10, 10, 10, 10);
    add(messagesPanel, gridBagConstraints1);

    buttonsPanel.setLayout(new GridBagLayout());

    okButton.setText(KBResourceBundle.getBundle("com/dradara/util/WinSTUtilResourceBundle").getString("OK"));
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        onOkClicked(evt);
      }
    });

    buttonsPanel.add(okButton, new GridBagConstraints());

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.anchor = GridBagConstraints.SOUTH;
    gridBagConstraints1.insets = new java.awt.Insets(0, 10, 10, 10);
    add(buttonsPanel, gridBagConstraints1);

  }

  private void onOkClicked(ActionEvent evt) {
	  
	  destroy();
  }

	/**
	 * Demo: the dialog is modal, so showInDialog blocks until it is closed; settings are then
	 * saved and the JVM exits.
	 */
	public static void main(String[] args)
	{
		try
		{
			Settings settings = new Settings("MessageWindow");
		
			JDialog dialog = new JDialog();
			dialog.setModal(true);
		  
			MessageWindow window = new MessageWindow(settings);
			window.addMessage(null, "Message1 sdjnfjksd kjnvkj yxykjncjkv nyjkxcnv yjkxcnjk vynxcjkv nyjxcnkj ynxkj");
			window.showInDialog(dialog, null);
			
			Settings.save();
			
			System.exit(0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
