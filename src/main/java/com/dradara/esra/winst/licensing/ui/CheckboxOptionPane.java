/*
 * Shows an option dialog whose option buttons and Escape/Enter close keys are switched on or off
 * by a checkbox, for example an acknowledgement that must be ticked before the user can go on. The
 * public entry showCheckboxDialogByType picks the icon for the message type and, when the text
 * holds "<br>" breaks, turns it into a grid panel. It then builds the dialog through
 * showCheckboxDialog, which stores it in the static activeDialog and returns the result of doShow.
 * The close-key methods act on activeDialog, so they only take effect after showCheckboxDialog has
 * assigned it.
 */
package com.dradara.esra.winst.licensing.ui;

import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class CheckboxOptionPane extends KBJOptionPane {
	
	/**
	 * The dialog most recently built by showCheckboxDialog; it is null until the first call and is
	 * overwritten by each later one.
	 */
	private static CheckboxOptionPane activeDialog = null;

	public CheckboxOptionPane(Dialog parent, Object message, String title, OptionButton[] optionButtons, ImageIcon messageIcon, boolean checkVisible, boolean checkEnabled, String checkMessage, SelectionObserver checkObserver, boolean buttonStateDependsOnCheckbox) {
		super(parent, message, title, optionButtons, messageIcon, checkVisible, checkEnabled, checkMessage, checkObserver, buttonStateDependsOnCheckbox);
	}
	
	protected void initExtraPanel(Object message, OptionButton[] optionButtons, ImageIcon messageIcon, boolean checkVisible, boolean checkEnabled, final String checkMessage, final SelectionObserver checkObserver) {
		final OptionButton[] oButtons = optionButtons;
		checkBox.setVisible(checkVisible);
		checkBox.setEnabled(checkEnabled);
		checkBox.setSelected(checkObserver.getSelection());
		checkBox.setText(checkMessage);
		// Each checkbox click sets every option button's enabled state to the box's state and
		// turns the close keys on or off to match.
		checkBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				if (checkBox.isSelected()) {
					enableCloseKeys();
				} else {
					disableCloseKeys();
				}
				for (int i = 0; i < oButtons.length; i++) {
					oButtons[i].setEnabled(checkBox.isSelected());
				}
			}
		});
		// Passes focus on the first time the checkbox receives it
		checkBox.addFocusListener(new FocusAdapter() {
			// Per-listener flag, so the focus hand-off below happens for this checkbox only once.
			private boolean focusTransferPending = true;

			@Override
			public void focusGained(FocusEvent e) {
				if (focusTransferPending) {
					focusTransferPending = false;
					// Hands focus on to the next component so the box does not open focused; from
					// the second focus gain on, the checkbox keeps focus.
					checkBox.transferFocus();
				}
			}
		});

	}
	
	protected void enableCloseKeys() {
		// The window close button hides the dialog again, undoing DO_NOTHING_ON_CLOSE from
		// disableCloseKeys.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		if (activeDialog != null) {
			// Escape and Enter are bound on activeDialog's root pane but close this instance;
			// registering a keystroke again replaces the do-nothing binding set in
			// disableCloseKeys.
			activeDialog.getRootPane().registerKeyboardAction(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					CheckboxOptionPane.this.setVisible(false);
					CheckboxOptionPane.this.dispose();
				}
			}, "command", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	    
			activeDialog.getRootPane().registerKeyboardAction(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					CheckboxOptionPane.this.setVisible(false);
					CheckboxOptionPane.this.dispose();
				}
			}, "command", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		} 
	}

	protected static void disableCloseKeys() {
		if (activeDialog != null) {
			// Until enableCloseKeys runs, the window close button, Escape and Enter all leave the
			// dialog open, so an option button is the only way out.
			activeDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			activeDialog.getRootPane().registerKeyboardAction(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					//do nothing
				}
			}, "command", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	    
			activeDialog.getRootPane().registerKeyboardAction(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					//do nothing
				}
			}, "command", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		}
	}

	private static int showCheckboxDialog(Dialog parentComponent,
										  Object message, 
										  String title, 
										  OptionButton[] optionButtons, 
										  ImageIcon messageIcon,
										  boolean showCheck,
										  boolean enableCheck,
										  String checkMessage,
										  SelectionObserver checkObserver,
										  boolean buttonStateDependsOnCheckbox) {
		// The new dialog must be stored before disableCloseKeys runs, because that method acts
		// only on activeDialog.
		activeDialog = new CheckboxOptionPane(parentComponent, message, title, optionButtons, messageIcon, showCheck, enableCheck, checkMessage, checkObserver, buttonStateDependsOnCheckbox);
		// The dialog opens locked only when the observer reports the box as unticked; a pre-ticked
		// box leaves the default close behaviour in place.
		if (!checkObserver.getSelection()) {
			disableCloseKeys();
		}
		activeDialog.pack();
		activeDialog.setLocationRelativeTo(parentComponent);

		return activeDialog.doShow();
	}

	public static int showCheckboxDialogByType(Dialog parentComponent,
											   Object message,
											   String title,
											   OptionButton[] optionButtons,
											   int messageType,
											   boolean showCheck,
											   boolean enableCheck,
											   String checkMessage,
											   SelectionObserver checkObserver,
											   boolean buttonStateDependsOnCheckbox) {

		// A message without "<br>", a Component, or text starting with "<html>" is passed on
		// unchanged; only plain text with breaks becomes a grid panel.
		if (hasLineBreaks(message)) {
			return showCheckboxDialog(parentComponent, buildMessagePanel(message), title, optionButtons, MESSAGE_ICONS[messageTypeToIndex(messageType)], showCheck, enableCheck, checkMessage, checkObserver, buttonStateDependsOnCheckbox);
		} else {
			return showCheckboxDialog(parentComponent, message, title, optionButtons, MESSAGE_ICONS[messageTypeToIndex(messageType)], showCheck, enableCheck, checkMessage, checkObserver, buttonStateDependsOnCheckbox);
		}
	}

	private static boolean hasLineBreaks(Object message) {
		if (message instanceof Component) return false;
		String msg = message.toString();
		// Trimmed, case-insensitive check, so "  <HTML>a<br>b" is left to Swing's own HTML
		// rendering and returns false.
		if (msg.toLowerCase(Locale.ENGLISH).trim().startsWith("<html>")) return false;
		if (msg.contains("<br>")) return true;
		return false;
	}

	private static Component buildMessagePanel(Object message) {
		if (message instanceof Component) return (Component)message;
		
		String msg = message.toString();		
		JPanel messagePanel = new JPanel();
	    JLabel messageLine = new JLabel();
		messagePanel.setLayout (new GridBagLayout());
		String line = "";
		int i = 1;
		int spacing = 0;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// The first segment keeps its leading "<br>" in msg so that the loop's first step strips
		// exactly that break.
		if(msg.contains("<br>")){
    		line = msg.substring(0,msg.indexOf("<br>"));
    		msg = msg.substring(msg.indexOf("<br>"),msg.length());
		}else{
    		line = msg;
		}
	    // Newlines inside the first segment become HTML breaks, so this lead label can wrap across
	    // several lines.
	    messageLine.setText("<html>" + line.replace("\n", "<br>") + "</html>");
		
	    gridBagConstraints.fill = GridBagConstraints.BOTH;
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = i++;
	    gridBagConstraints.gridwidth = 2; 
	    gridBagConstraints.insets = new Insets(5,0,0,5);
		messageLine.setFont(new Font("Dialog", Font.PLAIN, ResolutionHandler.calcSizeForResolution(12)));
	    messagePanel.add(messageLine, gridBagConstraints);
    		
	    // Each pass strips up to and including the next "<br>" and lays out the segment before the
	    // break after that. For "Intro<br>Name: Ann<br><br>Note" the rows are "Intro", then "Name:
	    // " beside "Ann", then nothing, then "Note" with a top inset of 12.
	    while(msg.contains("<br>")){
   			msg = msg.substring(msg.indexOf("<br>")+4,msg.length());
			if(msg.contains("<br>")){
	    		line = msg.substring(0,msg.indexOf("<br>"));
	    		gridBagConstraints.gridwidth = 2;
			}else{
	    		line = msg;
			}
    			
   			// An empty segment adds no component but puts 10 extra pixels of top inset on the next
   			// row. Text without ": ", or text starting with "Warning", becomes one full-width
   			// label.
   			if(line.isEmpty() || !line.contains(": ") || line.startsWith("Warning")){
   				if(line.isEmpty()){
   					spacing=10;
   				}else{
   	   				JLabel messageL = new JLabel();
   	   				messageL.setText(line);
					messageL.setFont(new Font("Dialog", Font.PLAIN, ResolutionHandler.calcSizeForResolution(12)));
   	   			    gridBagConstraints = new GridBagConstraints();
   	   			    gridBagConstraints.fill = GridBagConstraints.BOTH;
   			        gridBagConstraints.gridx = 0;
   			        gridBagConstraints.gridy = i;
	    			gridBagConstraints.gridwidth = 2; 
   			        gridBagConstraints.insets = new Insets(2+spacing,0,0,2);
   			    	messagePanel.add(messageL, gridBagConstraints);
   			    	spacing=0;
   				}
   			}else{
	    		// A "key: value" segment becomes two columns split at the first ": ". The key,
	    		// colon included, is an indented label, and the value is a borderless read-only
	    		// text field, so its text can be selected.
	    		JLabel tableLeftSide = new JLabel();
	    		JTextField tableRightSide = new JTextField();
	    			
	    			
	    		tableLeftSide.setText(line.substring(0,line.indexOf(": ")+2));
				tableLeftSide.setFont(new Font("Dialog", Font.PLAIN, ResolutionHandler.calcSizeForResolution(12)));
	    	    gridBagConstraints = new GridBagConstraints();
	    	    gridBagConstraints.fill = GridBagConstraints.BOTH;
	    	    gridBagConstraints.gridx = 0;
	    	    gridBagConstraints.gridy = i;
	    	    gridBagConstraints.weightx = 0.1;
	    	    gridBagConstraints.weighty = 1.0;
	    	    gridBagConstraints.insets = new Insets(2+spacing,80,0,2);
	    	    messagePanel.add(tableLeftSide, gridBagConstraints);
    			
	    	    tableRightSide.setEditable(false);
	    	    tableRightSide.setBorder(null);
	    	    tableRightSide.setText(line.substring(line.indexOf(": ")+2,line.length()));
				tableRightSide.setFont(new Font("Dialog", Font.PLAIN, ResolutionHandler.calcSizeForResolution(12)));
	    	    gridBagConstraints = new GridBagConstraints();
	    	    gridBagConstraints.fill = GridBagConstraints.BOTH;
	    	    gridBagConstraints.gridx = 1;
	    	    gridBagConstraints.gridy = i;
	    	    // A weight of 2.0 against 0.1 on the key column gives almost all spare width to
	    	    // the value column.
	    	    gridBagConstraints.weightx = 2.0;
	    	    gridBagConstraints.weighty = 1.0;
	    	    gridBagConstraints.insets = new Insets(2+spacing,0,0,2);
	    	    messagePanel.add(tableRightSide, gridBagConstraints);
    			
	    	    spacing = 0;
   			}
    			
   			// The row index also advances for empty segments, so they leave unused gridy values,
   			// which GridBagLayout does not render as gaps.
   			i++;
		}
		
		return messagePanel;
	}

}
