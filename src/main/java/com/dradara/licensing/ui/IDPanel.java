/*
 * Shows one labelled ID entry made of an editable combo box and a text field that share one grid
 * cell. The text field holds the value that is read, checked and stored. Selecting an entry or
 * typing in the combo box copies it into the text field, and getID copies the selection again when
 * the combo box is visible. The initial value is read from a machine-specific setting during
 * construction, and saveSettings writes it back.
 */
package com.dradara.licensing.ui;

import com.dradara.util.Settings;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class IDPanel extends javax.swing.JPanel
{
  private Settings settings = new Settings();

  /** Creates new form IDPanel */
  public IDPanel()
  {
    initComponents();
    // The first entry is empty, so the combo box starts with an empty selection.
    idInternalComboBox.setModel(new DefaultComboBoxModel<String>(new String[] { "", "Acme-Operator", "Acme-OEM", "Acme-Service-Engineer", "Acme-Platform-Developer",  }));
    // Runs after initComponents because it restyles and resizes the text field created there.
    setupIdField();
  }

  private void setupIdField()
  {
    int maxLength = 50;
    // The new document limits input to 50 characters and is given the label; text is set only
    // after this, because the old document's content is dropped with it.
    idTextField.setDocument(new IndicatorHighlightingDocument(maxLength, idLabel));
    idTextField.setText(settings.getMachineSpecificValue("ID", ""));
    //get the font and set the font family to monospaced
    Font f = idTextField.getFont();
    // A monospaced font gives every character the width of "W", so the width set below fits 33
    // characters of any ID.
    idTextField.setFont(new Font("Monospaced", f.getStyle(), f.getSize()));
    //now set the size
    int width = (int)idTextField.getFontMetrics(
                idTextField.getFont()).
                getStringBounds("W", idTextField.getGraphics()).getWidth() * 33;
    // Width is 33 times the width of "W", and height is that glyph's height plus 4; a 7 by 15
    // pixel glyph gives 231 by 19.
    int height = (int)idTextField.getFontMetrics(
                idTextField.getFont()).
                getStringBounds("W", idTextField.getGraphics()).getHeight() + 4;
    idTextField.setPreferredSize(new java.awt.Dimension(width, height));
    idTextField.setMinimumSize(idTextField.getPreferredSize());
    // The text now follows the combo box selection, which right after construction is the empty
    // first entry.
    idTextField.setText(idInternalComboBox.getSelectedItem().toString());
    // Each key released in the combo box editor copies its current text into the text field,
    // before the edit is committed as a selection.
    idInternalComboBox.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e)
      {
        idTextField.setText(idInternalComboBox.getEditor().getItem().toString());
      }
    });
  }

  /**
   * Returns the entered ID; if the combo box is visible its selection is taken over first.
   */
  public String getID()
  {
    // A visible combo box takes precedence over anything typed into the text field; a null
    // selection leaves the field empty.
    if(idInternalComboBox.isVisible())
      idTextField.setText((String)idInternalComboBox.getSelectedItem());
    return(idTextField.getText());
  }

  /**
   * Sets the ID to display.
   * @param id
   */
  public void setID(String id)
  {
    idTextField.setText(id);
  }

  public boolean hasId()
  {
    // Text made only of whitespace counts as missing.
    return(!idTextField.getText().trim().equals(""));
  }

  public void saveSettings()
  {
    // Stores the untrimmed text, which setupIdField reads back the next time the panel is
    // constructed.
    settings.setMachineSpecificValue("ID", idTextField.getText());
  }

  private JLabel idLabel;
  public JComboBox idInternalComboBox;
  public JTextField idTextField;

  private void initComponents()
  {
    idLabel = new JLabel();
    idInternalComboBox = new JComboBox();
    idTextField = new JTextField();

    setBorder(BorderFactory.createTitledBorder(""));
    setInheritsPopupMenu(true);
    setMinimumSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(280), ResolutionHandler.calcSizeForResolution(42)));
    setOpaque(false);
    setPreferredSize(null);
    setRequestFocusEnabled(false);
    setLayout(new GridBagLayout());

    ResourceBundle bundle = ResourceBundle.getBundle("com/dradara/licensing/LicensingResourceBundle");
    idLabel.setText(bundle.getString("ID:"));

    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    add(idLabel, gridBagConstraints);

    idInternalComboBox.setBackground(new java.awt.Color(0, 69, 126));
    idInternalComboBox.setEditable(true);
    idInternalComboBox.setForeground(new java.awt.Color(216, 217, 218));
    idInternalComboBox.setMinimumSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(155), ResolutionHandler.calcSizeForResolution(21)));
    idInternalComboBox.setPreferredSize(null);
    // Selecting or committing an entry copies it into the text field through onComboAction.
    idInternalComboBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        onComboAction(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 3);
    add(idInternalComboBox, gridBagConstraints);

    idTextField.setMinimumSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(155), ResolutionHandler.calcSizeForResolution(21)));
    idTextField.setPreferredSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(155), ResolutionHandler.calcSizeForResolution(21)));
    gridBagConstraints = new GridBagConstraints();
    // This is the same cell as the combo box (column 1, row 0), so the two components overlap.
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 3);
    add(idTextField, gridBagConstraints);
  }

  private void onComboAction(ActionEvent evt)
  {
    idTextField.setText((String)idInternalComboBox.getSelectedItem());
  }
}
