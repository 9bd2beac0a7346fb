/*
 * Lets a user set a relay selection (A or B) and two analogue output channels in volts, keeping
 * each channel's text field, its slider and the singleton SU06AOutputsController in step. The
 * constructor builds the widgets, wires their listeners, then reads the controller's current
 * outputs back into the controls. Volts and raw controller values are converted through the shared
 * converter field, so 0 to 10 V maps onto raw values up to MAX_ANALOG_VALUE. Slider moves, Enter
 * in a field and leaving a field each push a raw value to the controller, and Enter also calls
 * applyOutputs unless the controller reports forced mode. Focus checks stop the slider and text
 * listeners from feeding back into each other.
 */
package com.dradara.esra.winst.su06aoutputs;

import com.dradara.brick.framework.FrameWork;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.NumberUtils;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.ResolutionHandler;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

/**
 * Panel of the digital / analogue outputs of the SU06A board.
 */
public class SU06AOutputsPanel
extends JPanel
implements StatusDisplay {

	/**
	 * Volts per raw controller step: multiplying a raw value by it gives volts, and dividing volts
	 * by it gives the raw value, so MAX_ANALOG_VALUE stands for 10 V.
	 */
	private double   converter = (10.0 / SU06AOutputsController.MAX_ANALOG_VALUE);

	private JLabel   analogCh1Label;
	private JPanel   analogCh1Panel;
	private JSlider  analogCh1Slider;
	private JTextField  analogCh1TextField;
	private JLabel   analogCh2Label;
	private JPanel   analogCh2Panel;
	private JSlider  analogCh2Slider;
	private JTextField  analogCh2TextField;
	private JPanel   jPanel1;
	private JPanel   jPanel2;
	private JRadioButton  relayARadioButton;
	private JRadioButton  relayBRadioButton;
	private JLabel   relayOutLabel;
	private JPanel   relayOutputPanel;
	private ButtonGroup  relayOutputsGroup;
	private JLabel   statusLabel;
	private JPanel   statusbar;
	private JLabel   voltUnit1;
	private JLabel   voltUnit2;

	/**
	 * Constructor.
	 */
	public SU06AOutputsPanel() {
		// Order matters: the widgets must exist before init wires them, and init must set the
		// slider ranges and install the validators before restoreOutputs writes values into them.
		initComponents();

		init();

		restoreOutputs();

		SU06AOutputsController.getInstance().addListener2(this);
	}

	/**
	 * Reads the current outputs from the controller and shows them in the controls.
	 */
	private void restoreOutputs() {
		// Started before any read; if a read throws IOException, the remaining reads are skipped
		// and the catch below writes defaults instead.
		SU06AOutputsController.getInstance().start();

		try {
			char relay = SU06AOutputsController.getInstance().getRelayOutput();

			// The value just read is written back unchanged, so the controller's setting matches
			// what the radio buttons will show.
			SU06AOutputsController.getInstance().setRelayOutput(relay);

			// Any relay value other than RELAY_OUTPUT_B selects button A.
			if ( relay == SU06AOutputsController.RELAY_OUTPUT_B ) {
				relayBRadioButton.setSelected(true);
			}
			else {
				relayARadioButton.setSelected(true);
			}

			int v = SU06AOutputsController.getInstance().getAnalogOutput(1);

			SU06AOutputsController.getInstance().setAnalogOutput(1, v);
			// Setting the slider here does not echo into the text field, because
			// SliderChangeListener acts only while the slider has focus.
			analogCh1Slider.setValue(v);

			// Converts raw to volts, truncated rather than rounded to two decimals by the long
			// cast: a product of 3.456 becomes 345.6, then 345, then 3.45, which toLocalString
			// then formats with one decimal.
			double value = ( ( long )( (converter  * v * 100) ) ) / 100d;

			// This setText fires the field's RangeFieldValidator, which sets its colour but leaves
			// the slider alone because the field has no focus.
			analogCh1TextField.setText(NumberUtils.toLocalString(value, 1));

			v = SU06AOutputsController.getInstance().getAnalogOutput(2);

			SU06AOutputsController.getInstance().setAnalogOutput(2, v);
			analogCh2Slider.setValue(v);
			value = ( ( long )( (converter * v * 100) ) ) / 100d;
			analogCh2TextField.setText(NumberUtils.toLocalString(value, 1));
		}
		catch (IOException e) {
			// The controller reported the failure before this panel listened to it.
			showStatus(e.getMessage());
			// Only the controller gets the fallback of relay A and 0 on both channels; the widgets
			// keep whatever was set before the failure.
			SU06AOutputsController.getInstance().setRelayOutput(SU06AOutputsController.RELAY_OUTPUT_A);
			SU06AOutputsController.getInstance().setAnalogOutput(1, 0);
			SU06AOutputsController.getInstance().setAnalogOutput(2, 0);
		}
	}

	/**
	 * Initiates the panel.
	 */
	private void init() {
		// Formats the localized pattern with the channel number as its only argument, so both
		// labels share one resource key.
		analogCh1Label.setText(MessageFormat.format(
				KBResourceBundle.getBundle("com/dradara/esra/winst/su06aoutputs/SU06AOutputsResourceBundle").getString("Analog_Output_<channelid>:"), 
				new String[]{"1"}
		));

		analogCh2Label.setText(MessageFormat.format(
				KBResourceBundle.getBundle("com/dradara/esra/winst/su06aoutputs/SU06AOutputsResourceBundle").getString("Analog_Output_<channelid>:"), 
				new String[]{"2"}
		));

		// The range is set before setValue(0) and before restoreOutputs, since JSlider clamps any
		// value to its current range.
		analogCh1Slider.setMinimum(SU06AOutputsController.MIN_ANALOG_VALUE);
		analogCh1Slider.setMaximum(SU06AOutputsController.MAX_ANALOG_VALUE);
		analogCh1Slider.addChangeListener(
				new SliderChangeListener(analogCh1TextField, analogCh1Slider, 1));

		analogCh1Slider.setValue(0);

		analogCh1TextField.setHorizontalAlignment(SwingConstants.RIGHT);
		// These resolution-scaled sizes replace the fixed 50 by 20 preferred size set in
		// initComponents.
		analogCh1TextField.setMinimumSize(
				new Dimension(ResolutionHandler.calcSizeForResolution(50),
						      ResolutionHandler.calcSizeForResolution(20)
				));

		analogCh1TextField.setPreferredSize(
				new Dimension(ResolutionHandler.calcSizeForResolution(50),
						      ResolutionHandler.calcSizeForResolution(20)
				));

		analogCh2Slider.setMinimum(SU06AOutputsController.MIN_ANALOG_VALUE);
		analogCh2Slider.setMaximum(SU06AOutputsController.MAX_ANALOG_VALUE);
		analogCh2Slider.addChangeListener(
				new SliderChangeListener(analogCh2TextField, analogCh2Slider, 2));

		analogCh2Slider.setValue(0);

		analogCh2TextField.setHorizontalAlignment(SwingConstants.RIGHT);
		analogCh2TextField.setMinimumSize(
				new Dimension(ResolutionHandler.calcSizeForResolution(50),
						      ResolutionHandler.calcSizeForResolution(20)
				));

		analogCh2TextField.setPreferredSize(
				new Dimension(ResolutionHandler.calcSizeForResolution(50),
						      ResolutionHandler.calcSizeForResolution(20)
				));

		// Attaches the Enter handler and the range validator to each field and sets it to 0.0.
		bindChannelField(analogCh1TextField, analogCh1Slider, 1);
		bindChannelField(analogCh2TextField, analogCh2Slider, 2);

		relayARadioButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// Only the button that ends up selected sends its relay choice, and it is sent at
				// once without an applyOutputs call.
				if ( relayARadioButton.isSelected() ) {
					SU06AOutputsController.getInstance().setRelayOutput(SU06AOutputsController.RELAY_OUTPUT_A);
				}
			}

		});

		relayBRadioButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				if ( relayBRadioButton.isSelected() ) {
					SU06AOutputsController.getInstance().setRelayOutput(SU06AOutputsController.RELAY_OUTPUT_B);
				}
			}

		});

	}

	/**
	 * Sets the KeyListener to the JTextField.
	 *
	 * @param textfield JTextField
	 * @param slider JSlider
	 * @param channelId int
	 */
	private void bindChannelField(final JTextField textfield, 
			final JSlider slider, 
			final int channelId) {

		// Enter commits the typed value: it is parsed, rewritten with one decimal, and the
		// rewritten text is parsed again, so the voltage sent matches what is displayed.
		textfield.addKeyListener(
				new KeyAdapter() {

					public void keyReleased(final KeyEvent e) {
						if ( e.getKeyCode() == KeyEvent.VK_ENTER ) {
							try {
								double d = NumberUtils.parseDouble(textfield.getText());

								textfield.setText(NumberUtils.toLocalString(d, 1));

								// Passing true moves the slider to the new raw value; a voltage
								// outside 0 to 10 instead sends -1 to the controller and leaves
								// the slider where it is.
								setOutputVoltage(channelId, NumberUtils.parseDouble(textfield.getText()), true);

								// Colours are checked after the setText above, whose validator run
								// has just recoloured this field; a red value in the other channel
								// also blocks applying.
								if ( ( analogCh1TextField.getForeground() == Color.red ) ||
									 ( analogCh2TextField.getForeground() == Color.red )   ) {
									KBErrorDialog.showMessageDialog(
											KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"), 
											KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Values_in_red_are_invalid."), 
											FrameWork.getInstance().getFrameWindow(), 
											false);

								}
								else if ( ! SU06AOutputsController.getInstance().isForced() ) {
									// The only applyOutputs call in this class; slider moves,
									// focus loss and relay clicks only set values in the
									// controller.
									SU06AOutputsController.getInstance().applyOutputs();
								}
							}
							catch (NumberFormatException e2) {
								// Text that NumberUtils cannot parse shows the same dialog, and
								// nothing reaches the controller because the exception comes
								// before setOutputVoltage.
								KBErrorDialog.showMessageDialog(
										KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"), 
										KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Values_in_red_are_invalid."), 
										FrameWork.getInstance().getFrameWindow(), 
										false);

							}
						}
					}

				});

		// The validator range of 0.0 to 10.0 matches the range setOutputVoltage accepts.
		textfield.getDocument().addDocumentListener(new RangeFieldValidator(textfield, 0.0, 10.0, channelId, slider));

		// Runs the validator once, so a field starts parsed, in range and in its default colour.
		textfield.setText(NumberUtils.toLocalString(0.0, 1));
	}

	/**
	 * GUI creation.
	 *
	 */
	private void initComponents() {
		relayOutputsGroup = new ButtonGroup();
		relayOutLabel = new JLabel();
		analogCh1Label = new JLabel();
		analogCh2Label = new JLabel();
		relayOutputPanel = new JPanel();
		relayARadioButton = new JRadioButton();
		relayBRadioButton = new JRadioButton();
		analogCh1Panel = new JPanel();
		analogCh1TextField = new JTextField();
		analogCh1Slider = new JSlider();
		voltUnit1 = new JLabel();
		analogCh2Panel = new JPanel();
		analogCh2TextField = new JTextField();
		analogCh2Slider = new JSlider();
		voltUnit2 = new JLabel();
		jPanel1 = new JPanel();
		jPanel2 = new JPanel();
		statusbar = new JPanel();
		statusLabel = new JLabel();

		// Grid: column 0 holds the three labels in rows 0 to 2 and column 1 their controls, while
		// row 3 and column 2 hold empty weighted filler panels that take spare space, and row 4 is
		// the status bar across all three columns.
		setLayout(new GridBagLayout());

		relayOutLabel.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/su06aoutputs/SU06AOutputsResourceBundle").getString("Relay_outputs:"));
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
		add(relayOutLabel, gridBagConstraints1);

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
		add(analogCh1Label, gridBagConstraints2);

		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 2;
		gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
		add(analogCh2Label, gridBagConstraints3);

		relayOutputsGroup.add(relayARadioButton);
		// Button A starts selected; restoreOutputs may switch to B.
		relayARadioButton.setSelected(true);
		relayARadioButton.setText("A");
		relayOutputPanel.add(relayARadioButton);

		relayOutputsGroup.add(relayBRadioButton);
		relayBRadioButton.setText("B");
		relayOutputPanel.add(relayBRadioButton);

		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 1;
		gridBagConstraints7.gridy = 0;
		gridBagConstraints7.anchor = GridBagConstraints.NORTHWEST;
		add(relayOutputPanel, gridBagConstraints7);

		analogCh1Panel.setLayout(new GridBagLayout());

		analogCh1TextField.setPreferredSize(new Dimension(50, 20));
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		// With no gridx set, the field takes column 0 of the channel row, left of the unit label
		// in column 1 and the slider in column 2.
		gridBagConstraints8.insets = new Insets(5, 5, 5, 5);
		analogCh1Panel.add(analogCh1TextField, gridBagConstraints8);

		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 2;
		gridBagConstraints9.gridy = 0;
		gridBagConstraints9.insets = new Insets(5, 5, 5, 5);
		analogCh1Panel.add(analogCh1Slider, gridBagConstraints9);

		voltUnit1.setText("V");
		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridx = 1;
		gridBagConstraints10.gridy = 0;
		analogCh1Panel.add(voltUnit1, gridBagConstraints10);

		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
		add(analogCh1Panel, gridBagConstraints4);

		analogCh2Panel.setLayout(new GridBagLayout());

		analogCh2TextField.setPreferredSize(new Dimension(50, 20));
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.insets = new Insets(5, 5, 5, 5);
		analogCh2Panel.add(analogCh2TextField, gridBagConstraints11);

		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.gridx = 2;
		gridBagConstraints12.gridy = 0;
		gridBagConstraints12.insets = new Insets(5, 5, 5, 5);
		analogCh2Panel.add(analogCh2Slider, gridBagConstraints12);

		voltUnit2.setText("V");
		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.gridx = 1;
		gridBagConstraints13.gridy = 0;
		analogCh2Panel.add(voltUnit2, gridBagConstraints13);

		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 1;
		gridBagConstraints5.gridy = 2;
		gridBagConstraints5.anchor = GridBagConstraints.NORTHWEST;
		add(analogCh2Panel, gridBagConstraints5);

		GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
		gridBagConstraints14.gridx = 0;
		gridBagConstraints14.gridy = 3;
		gridBagConstraints14.gridwidth = 2;
		gridBagConstraints14.fill = GridBagConstraints.BOTH;
		gridBagConstraints14.weightx = 1.0;
		gridBagConstraints14.weighty = 1.0;
		// Weighted filler that keeps the rows above pressed to the top.
		add(jPanel1, gridBagConstraints14);

		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 2;
		gridBagConstraints6.gridy = 0;
		gridBagConstraints6.gridheight = 4;
		gridBagConstraints6.fill = GridBagConstraints.BOTH;
		gridBagConstraints6.weightx = 1.0;
		gridBagConstraints6.weighty = 1.0;
		// Filler spanning rows 0 to 3 that takes the extra width, so the controls stay at the
		// left.
		add(jPanel2, gridBagConstraints6);

		statusbar.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		statusbar.setPreferredSize(new Dimension(4, 18));
		statusbar.setLayout(new BorderLayout());

		statusbar.add(statusLabel, BorderLayout.CENTER);

		GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
		gridBagConstraints15.gridx = 0;
		gridBagConstraints15.gridy = 4;
		gridBagConstraints15.gridwidth = 3;
		gridBagConstraints15.fill = GridBagConstraints.BOTH;
		gridBagConstraints15.anchor = GridBagConstraints.WEST;
		gridBagConstraints15.weightx = 1.0;
		add(statusbar, gridBagConstraints15);

	}

	@Override
	public void showStatus(final String message) {
		// The error icon is loaded once; its presence is what clearStatus uses to tell that a
		// message is showing.
		if ( statusLabel.getIcon() == null ) {
			statusLabel.setIcon(
					ResolutionHandler.resizeIcon(
							new ImageIcon(
									getClass().getResource(
											"/com/dradara/brick/graphics/toolbarButtons/Error16.gif"))));
		}

		statusLabel.setText(message);
	}

	@Override
	public void clearStatus() {
		// Clears only when an icon is set, which every showStatus call ensures, so the next
		// showStatus loads the icon again.
		if ( statusLabel.getIcon() != null ) {
			statusLabel.setIcon(null);
			statusLabel.setText("");
		}
	}

	/**
	 * Sets the voltage corresponding to the specified JTextField or JSlider to 
	 * the Hardware.
	 *
	 * @param text String
	 */
	private void setOutputFromText(final int channelId, final String text, final boolean updateSlider) {
		if ( text != null ) {
			// Unparseable text leaves -1, which setOutputVoltage treats as out of range and
			// forwards as raw -1; null text sends nothing at all.
			double value = (-1);

			try {
				value = NumberUtils.parseDouble(text);
			}
			catch (NumberFormatException e) {
			}

			setOutputVoltage(channelId, value, updateSlider);
		}
	}

	/**
	 * Sets the voltage to the hardware output.
	 * Optionally sets the given voltage level to the appropriate JSlider.
	 *
	 * @param channelId int
	 * @param voltage double
	 * @param updateSlider boolean
	 */
	private void setOutputVoltage(final int channelId, 
			final double voltage, 
			final boolean updateSlider) {
		int intValue = (-1);

		// Only voltages from 0 to 10 inclusive are converted; anything else, NaN included, leaves
		// intValue at -1, which is still sent below.
		if ( ( voltage >= 0 ) && ( voltage <= 10 ) ) {
			// The cast truncates the quotient, so a voltage falling between two raw steps maps to
			// the lower one.
			intValue = ( int )( voltage / converter );

			if ( updateSlider ) {
				// Any channel id other than 1 moves the channel 2 slider.
				if ( channelId == 1 ) {
					analogCh1Slider.setValue(intValue);
				}
				else {
					analogCh2Slider.setValue(intValue);
				}
			}
		}

		SU06AOutputsController.getInstance().setAnalogOutput(channelId, intValue);
	}

	/**
	 * Listens to the slider of the specified channel.
	 */
	private class SliderChangeListener
	implements ChangeListener {
		private JTextField textField;
		private JSlider    slider;
		private int        channelId;

		/**
		 * Constructor.
		 *
		 * @param textField JTextField
		 * @param slider JSlider
		 * @param channelId int
		 */
		public SliderChangeListener(JTextField textField, JSlider slider, final int channelId) {
			this.textField = textField;
			this.slider    = slider;
			this.channelId = channelId;
		}

		@Override
		public void stateChanged(final ChangeEvent e) {
			// Acts only while the user works the slider, so setValue calls from restoreOutputs,
			// setOutputVoltage and the validator do not loop back into the text field.
			if ( slider.hasFocus() ) {
				// -- Set voltage to textfield

				double value = ( ( long )( converter * slider.getValue() * 100) ) / 100d;

				// Writing the field fires its validator, which stops short of moving the slider
				// because the field lacks focus.
				textField.setText(NumberUtils.toLocalString(value, 1));

				// -- Set voltage to hardware

				setOutputVoltage(channelId, value, false);
			}
		}

	}

	/**
	 * RangeFieldValidator
	 *
	 */
	private class RangeFieldValidator 
	implements DocumentListener {
		private double min;
		private double max;
		private JTextField textField;
		private JSlider    slider;
		/**
		 * Popup holding a tooltip with the allowed range, shown beside the field while its text is
		 * invalid and the field has focus.
		 */
		private JPopupMenu menu;
		/**
		 * Foreground captured at construction and restored whenever the text becomes valid again.
		 */
		private Color      defaultColor;
		private int        channelId;

		/**
		 * Constructor.
		 * @param field JTextField
		 * @param min double
		 * @param max double
		 */
		public RangeFieldValidator(
				final JTextField field, 
				final double min, 
				final double max, 
				final int channelId,
				final JSlider slider
		) {
			this.min = min;
			this.max = max;
			this.textField = field;
			this.channelId = channelId;
			this.slider = slider;

			defaultColor = field.getForeground();

			menu = new JPopupMenu();

			// Not focusable, so showing the popup leaves focus in the field and typing can go on.
			menu.setFocusable(false);

			JToolTip tip = field.createToolTip();

			// The bounds use Java's default double text, so this channel's tip reads "Range: 0.0 -
			// 10.0" after the localized word.
			tip.setTipText(KBResourceBundle.getBundle("com/dradara/util/WinSTUtilResourceBundle").getString("Range")
					+ ": " + min + " - " + max);

			menu.setBorder( new LineBorder(Color.black) );

			tip.setBorder(null);
			menu.add(tip);

			field.addFocusListener(
					new FocusAdapter() {
						public void focusLost(final FocusEvent e) {
							// Leaving the field hides the popup, rewrites parseable text to one
							// decimal, and sends the value without moving the slider; unparseable
							// text ends up sending -1 through setOutputFromText.
							if ( ( menu != null ) && menu.isVisible() ) {
								menu.setVisible(false);
							}

							try {
								double d = NumberUtils.parseDouble(field.getText());

								field.setText(NumberUtils.toLocalString(d, 1));
							}
							catch (NumberFormatException e1) {
							}

							setOutputFromText(RangeFieldValidator.this.channelId, textField.getText(), false);
						}

					});

		}

		/**
		 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
		 */
		public void changedUpdate(final DocumentEvent e) {
			// All three document events re-run the same check on the whole text.
			validate(e);
		}

		/**
		 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
		 */
		public void insertUpdate(final DocumentEvent e) {
			validate(e);
		}

		/**
		 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
		 */
		public void removeUpdate(final DocumentEvent e) {
			validate(e);
		}

		/**
		 * Validates the value against the given range.
		 *
		 * @param e DocumentEvent
		 */
		private void validate(final DocumentEvent e) {
			String text       = null;
			boolean isValid   = true;

			try {
				// Reads the whole document, not just the change; a BadLocationException leaves
				// text null and the field is painted red.
				text = e.getDocument().getText(0, e.getDocument().getLength());
			}
			catch (BadLocationException e1) {
			}

			if ( text == null ) {
				isValid = false;

				// -- Paint wrong values in RED

				textField.setForeground(Color.red);

				return;
			}

			double value = ( -1. );

			try {
				value = NumberUtils.parseDouble(text);
			}
			catch (NumberFormatException ex) {
				isValid = false;
			}

			// Fails when the text did not parse or lies outside min to max inclusive: with 0 to
			// 10, 10.0 passes and 10.01 fails.
			if ( ( ! isValid )   || 
				 ! ( ( min <= value ) && 
				     ( value <= max ) ) ) {
				isValid = false;

				// -- Paint wrong values in RED

				textField.setForeground(Color.red);
			}
			else {
				textField.setForeground(defaultColor);

				double lastValidValue = value;

				// Without focus, as when the text is set by code, the slider is not touched and
				// the popup logic below is skipped.
				if ( ! textField.hasFocus() ) {
					return;
				}

				// Moves the slider while the user types, which its listener ignores for lack of
				// slider focus; nothing is sent to the controller here.
				slider.setValue((int)(lastValidValue / converter));
			}

			if ( isValid ) {
				menu.setVisible(false);
			}

			// Shows the range popup at the field's lower-right corner when an invalid value first
			// appears while focused; later invalid edits leave it open where it is.
			if (    ( textField.hasFocus() ) && 
					( ! isValid           ) &&   
					( ! menu.isVisible()  )    ) {
				menu.pack();
				menu.show(textField, 
						textField.getSize().width, 
						textField.getSize().height);
			}

		}
	}

	/**
	 * Test the Panel.
	 *
	 * @param args String[]
	 */
	public static void main(final String[] args) {
		try {
			JDialog d = new JDialog();

			// Test harness: shows the panel alone in a modal dialog under the Windows look and
			// feel, and ends the JVM when the dialog closes.
			UIManager.setLookAndFeel(new WindowsLookAndFeel());

			d.setModal(true);

			d.getContentPane().add(new SU06AOutputsPanel());

			d.addWindowListener(
					new WindowAdapter() {

						public void windowClosing(final WindowEvent e) {
							System.exit(0);
						}

					});

			d.pack();
			// Blocks here until the dialog closes, because it is modal.
			d.setVisible(true);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
