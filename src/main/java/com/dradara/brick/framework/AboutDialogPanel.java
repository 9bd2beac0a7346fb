/*
 * Builds the about panel: a column of labels filled from the framework properties, WinstContext
 * and system properties, texts from the brick resource bundle, and an OK button that disposes the
 * given dialog. The panel also sets that dialog's default button, so the dialog must be the one
 * that holds the panel.
 */
package com.dradara.brick.framework;

import com.dradara.esra.winst.WinstContext;
import com.dradara.util.KBResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Content of the about dialog: the product, its version and build; with details, also the
 * Java runtime and the folders of the program.
 */
public class AboutDialogPanel extends JPanel {

	/**
	 * @param dialog the dialog that the OK button closes
	 * @param details whether the runtime and folders are shown
	 */
	public AboutDialogPanel(final JDialog dialog, boolean details) {
		super(new BorderLayout(10, 10));
		setBorder(BorderFactory.createEmptyBorder(15, 20, 10, 20));
		KBResourceBundle bundle = KBResourceBundle.getBundle("com/dradara/brick/BrickResourceBundle");
		// Zero rows means a single column with as many rows as labels are added.
		JPanel text = new JPanel(new GridLayout(0, 1, 0, 4));
		JLabel product = new JLabel(FrameWorkProperties.getProductName() + " " + WinstContext.getVersionLabel());
		// Bold, at one and a half times the label's current font size.
		product.setFont(product.getFont().deriveFont(Font.BOLD, product.getFont().getSize2D() * 1.5f));
		text.add(product);
		text.add(new JLabel(bundle.getString("Build") + ": " + WinstContext.getBuildNumber()));
		if (details) {
			text.add(new JLabel("Java: " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")"));
			text.add(new JLabel(bundle.getString("Data_folder") + ": " + WinstContext.getAppDataFolder()));
			text.add(new JLabel(bundle.getString("Log_folder") + ": " + WinstContext.getLogFolder()));
		}
		add(text, BorderLayout.CENTER);
		JButton ok = new JButton(bundle.getString("OK"));
		ok.addActionListener(e -> dialog.dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttons.add(ok);
		add(buttons, BorderLayout.SOUTH);
		// Pressing Enter in the dialog triggers OK and so disposes the dialog.
		dialog.getRootPane().setDefaultButton(ok);
	}
}
