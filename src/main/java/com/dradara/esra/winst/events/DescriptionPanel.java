/*
 * Panel with three titled, word-wrapping text areas stacked in a grid: a read-only description, a
 * read-only troubleshooting text and an editable comment. Callers fill the areas through the
 * setters and follow comment edits by registering document listeners on the comment area.
 */
package com.dradara.esra.winst.events;

import com.dradara.util.KBResourceBundle;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentListener;

/**
 * Shows the description and the troubleshooting text of an event, and its comment, which the
 * user may edit.
 */
public class DescriptionPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** grid rows of the three areas; subclasses set them before buildPanel runs */
	protected int descrAreaGridy = 0;
	protected int handlingAreaGridy = 1;
	protected int commentAreaGridy = 2;

	private JTextArea descriptionArea;
	private JTextArea troubleshootingArea;
	private JTextArea commentArea;

	public DescriptionPanel() {
		super(new GridBagLayout());
		// buildPanel runs from this constructor, before any subclass field initializer or
		// constructor body runs. A subclass that changes the grid rows must therefore set them in
		// an override of buildPanel before calling the base version.
		buildPanel();
	}

	/**
	 * Adds the three text areas in the rows given by the grid fields.
	 */
	protected void buildPanel() {
		String bundle = "com/dradara/esra/winst/WinstResourceBundle";
		descriptionArea = addArea(KBResourceBundle.getBundle(bundle).getString("Description"), descrAreaGridy);
		troubleshootingArea = addArea(KBResourceBundle.getBundle(bundle).getString("Troubleshooting"), handlingAreaGridy);
		commentArea = addArea(KBResourceBundle.getBundle(bundle).getString("Comment"), commentAreaGridy);
		// Only the first two areas are locked; the comment area stays editable until
		// setEditable(false) is called.
		descriptionArea.setEditable(false);
		troubleshootingArea.setEditable(false);
	}

	private JTextArea addArea(String title, int gridy) {
		// Three rows by 20 columns is only the preferred size; the grid constraints below let the
		// area grow.
		JTextArea area = new JTextArea(3, 20);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		JScrollPane scroll = new JScrollPane(area);
		JPanel panel = new JPanel(new java.awt.BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(title));
		panel.add(scroll);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = gridy;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 5, 5, 5);
		c.weightx = 1.0;
		// Equal weights make the three rows share any spare height equally.
		c.weighty = 1.0;
		add(panel, c);
		return area;
	}

	/**
	 * Only the comment can be edited.
	 */
	public void setEditable(boolean editable) {
		commentArea.setEditable(editable);
	}

	public void setDescription(String description) {
		descriptionArea.setText(description);
		// Moves the caret to the start so a long text is shown from its beginning rather than
		// scrolled to its end.
		descriptionArea.setCaretPosition(0);
	}

	public void setTroubleshooting(String troubleshooting) {
		troubleshootingArea.setText(troubleshooting);
		troubleshootingArea.setCaretPosition(0);
	}

	public void setComment(String comment) {
		// Replacing the text fires the listeners added through addCommentListener, so they also
		// see changes made from code.
		commentArea.setText(comment);
	}

	public String getComment() {
		return commentArea.getText();
	}

	public void addCommentListener(DocumentListener listener) {
		commentArea.getDocument().addDocumentListener(listener);
	}

	public void removeCommentListener(DocumentListener listener) {
		commentArea.getDocument().removeDocumentListener(listener);
	}
}
