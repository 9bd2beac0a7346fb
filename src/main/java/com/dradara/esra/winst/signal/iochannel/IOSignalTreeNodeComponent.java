/*
 * Draws one row of a signal tree, with a checkbox and, for signal leaves, columns for the forcing
 * icon, signal text, channel, unit and description. A leaf whose user object is a BoardSignal gets
 * the full row. The first such leaf also gets a bold grey header row above it. Any other node gets
 * only the checkbox and one label. Column widths come from a map shared through
 * updatePreferredWidths, which must run before updateLabels handles a signal leaf, because
 * updateLabels reads preferredWidthMap. setIcon swaps the content of iconPanel after layout, so
 * the icon column keeps its grid cell.
 */
package com.dradara.esra.winst.signal.iochannel;

import com.dradara.data.Board;
import com.dradara.data.BoardSignal;
import com.dradara.data.ChannelAccess;
import com.dradara.data.NetVarAccess;
import com.dradara.data.Permission;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.CheckTreeNodeComponent;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Node component to display signals in a tree view.
 */
public class IOSignalTreeNodeComponent extends CheckTreeNodeComponent {


	/**
	 * Holds either labelIcon or labelIconEmpty, as chosen by setIcon, and is placed as column 1 of
	 * a signal row.
	 */
	protected JPanel iconPanel;

	/**
	 * Icon label.
	 */
	protected JLabel labelIcon;

	/**
	 * Empty label.
	 */
	protected JLabel labelIconEmpty;

	/**
	 * Label for the unit
	 */
	protected JLabel labelUnit;

	/**
	 * label for the channelname if the signal is bound to one
	 */
	protected JLabel labelChannel;

	/**
	 * label for the description if a description is configured
	 */
	protected JLabel labelDescription;

	/**
	 * Column header labels, added only by layoutHeaders for the first leaf. The checkbox and
	 * forcable headers have no text and only fill their columns with the grey background.
	 */
	protected JLabel labelForcableHeader;
	protected JLabel labelCheckBoxHeader;
	protected JLabel labelSignalHeader;
	protected JLabel labelChannelHeader;
	protected JLabel labelUnitHeader;
	protected JLabel labelDescriptionHeader;

	/**
	 * Column widths in pixels keyed by the four preferredWidth constants, with Integer values. It
	 * is held by reference from updatePreferredWidths, so growth made here is seen by every holder
	 * of the same map. Each of the four keys must map to an Integer, since a missing key yields
	 * null and intValue then throws a NullPointerException.
	 */
	HashMap preferredWidthMap;

	//distance of each JLabel to the right margin of other JLabels
	static final int labelPadding = 10;

	//keys of the column widths, if a label is larger the width will be updated
	static final String preferredWidthLabelKey = "preferredWidthLabel";
	static final String preferredWidthLabelChannelKey = "preferredWidthLabelChannel";
	static final String preferredWidthLabelUnitKey = "preferredWidthLabelUnit";
	static final String preferredWidthLabelDescriptionKey = "preferredWidthLabelDescription";


	/**
	 * Creates the extra labels around the inherited checkbox and label, and takes colours from the
	 * inherited backgroundColor and foregroundColor. No component is added here; updateLabels adds
	 * them through one of the layout methods.
	 */
	public IOSignalTreeNodeComponent() {
		super();
		setOpaque(false);
		// initialize components
		iconPanel = new JPanel();
		iconPanel.setOpaque(false);
		iconPanel.setBackground(backgroundColor);
		iconPanel.setForeground(foregroundColor);

		labelIcon = new JLabel();
		labelIcon.setOpaque(false);
		labelIcon.setBackground(backgroundColor);
		labelIcon.setForeground(foregroundColor);
		// The hammer image is loaded from the classpath and scaled by ResolutionHandler, and its
		// size then sets the width of the forcing column.
		labelIcon.setIcon(ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/Hammer16.gif"))));
		labelIconEmpty = new JLabel();
		labelIconEmpty.setOpaque(false);
		labelIconEmpty.setBackground(backgroundColor);
		labelIconEmpty.setForeground(foregroundColor);
		// The blank label copies the icon label's preferred and maximum size, so rows without the
		// icon keep the same column width as rows with it.
		labelIconEmpty.setPreferredSize(labelIcon.getPreferredSize());
		labelIconEmpty.setMaximumSize(labelIcon.getMaximumSize());


		labelChannel = new JLabel();
		labelChannel.setOpaque(true);

		labelUnit = new JLabel();
		labelDescription = new JLabel();

		labelUnit.setOpaque(true);
		labelDescription.setOpaque(true);


		// create layout
		setLayout(new GridBagLayout());

		labelCheckBoxHeader = new JLabel();
		labelForcableHeader = new JLabel();

		//the forcable column has the same width as the icons
		labelForcableHeader.setPreferredSize(labelIcon.getPreferredSize());
		// Header texts come from the SignalProperties bundle, in the same order as the data
		// columns.
		labelSignalHeader = new JLabel(KBResourceBundle.getBundle("com/dradara/esra/winst/signal/SignalProperties").getString("Signal"));
		labelChannelHeader = new JLabel(KBResourceBundle.getBundle("com/dradara/esra/winst/signal/SignalProperties").getString("Channel"));
		labelUnitHeader = new JLabel(KBResourceBundle.getBundle("com/dradara/esra/winst/signal/SignalProperties").getString("Unit"));
		labelDescriptionHeader = new JLabel(KBResourceBundle.getBundle("com/dradara/esra/winst/signal/SignalProperties").getString("Description"));

		// A JLabel is not opaque by default and would not paint its background, so the grey header
		// colour set below shows only because of these calls.
		labelForcableHeader.setOpaque(true);
		labelCheckBoxHeader.setOpaque(true);
		labelSignalHeader.setOpaque(true);
		labelChannelHeader.setOpaque(true);
		labelUnitHeader.setOpaque(true);
		labelDescriptionHeader.setOpaque(true);

		//header background color
		labelCheckBoxHeader.setBackground(Color.LIGHT_GRAY);
		labelForcableHeader.setBackground(Color.LIGHT_GRAY);
		labelSignalHeader.setBackground(Color.LIGHT_GRAY);
		labelChannelHeader.setBackground(Color.LIGHT_GRAY);
		labelUnitHeader.setBackground(Color.LIGHT_GRAY);
		labelDescriptionHeader.setBackground(Color.LIGHT_GRAY);

	}

	/**
	 * Grows each shared column width to at least the preferred width of its header, and never
	 * shrinks one. For example, if the map holds 40 for the signal column and the Signal header
	 * prefers 55, the entry becomes 55, and updateLabels later sizes the signal label to 55 +
	 * labelPadding = 65. The int is autoboxed to Integer on put.
	 */
	protected void updatePreferredWidths(HashMap labelWidthMap) {
		//save the reference locally
		preferredWidthMap = labelWidthMap;
		//update the preferred widths if the labels are larger

		if (labelSignalHeader.getPreferredSize().width > ((Integer)preferredWidthMap.get(preferredWidthLabelKey)).intValue()) {
			//set new MaxWidth
			preferredWidthMap.put(preferredWidthLabelKey, labelSignalHeader.getPreferredSize().width);
		}

		// Same rule for the channel column.
		if (labelChannelHeader.getPreferredSize().width > ((Integer)preferredWidthMap.get(preferredWidthLabelChannelKey)).intValue()) {
			//set new MaxWidth
			preferredWidthMap.put(preferredWidthLabelChannelKey, labelChannelHeader.getPreferredSize().width);
		}

		// Same rule for the unit column.
		if (labelUnitHeader.getPreferredSize().width > ((Integer)preferredWidthMap.get(preferredWidthLabelUnitKey)).intValue()) {
			//set new MaxWidth
			preferredWidthMap.put(preferredWidthLabelUnitKey, labelUnitHeader.getPreferredSize().width);
		}

		// Same rule for the description column.
		if (labelDescriptionHeader.getPreferredSize().width > ((Integer)preferredWidthMap.get(preferredWidthLabelDescriptionKey)).intValue()) {
			//set new MaxWidth
			preferredWidthMap.put(preferredWidthLabelDescriptionKey, labelDescriptionHeader.getPreferredSize().width);
		}
	}



	/**
	 * Rebuilds the labels and the layout for the given tree node object.
	 */
	protected void updateLabels(Object obj, boolean leaf, boolean firstLeaf) {
		// clean up
		removeAll();

		// if the node is a leaf with a BoardSignal as user object create proper labels
		if (obj instanceof BoardSignal
				&& leaf) {
			// the user object is a board signal
			final BoardSignal ioBoardSignal = (BoardSignal) obj;

			//Check if signal is forcable
			final Permission permission = ((ChannelAccess) ioBoardSignal.getSignal()).getChannel().getPermission();
			// The forcing icon is shown only when the signal reports itself forcable and the
			// channel permission grants write access at the access level from
			// IOChannelCreateAction. The signal must be a ChannelAccess here, or the cast above
			// throws a ClassCastException.
			boolean isForcable = false;
			// node is forcable if it is wr by user
			if (ioBoardSignal.isForcable()
					&&  permission.isWritePermissionGranted(IOChannelCreateAction.getAccessLevel())) {
				isForcable = true;
			}

			// get text from BoardSignal
			label.setText(ioBoardSignal.getSignal().getVariable().getDisplayFormat().getDescription());
			//update label size
			Dimension dim = new Dimension((((Integer)preferredWidthMap.get(preferredWidthLabelKey)).intValue()+labelPadding), label.getPreferredSize().height);
			// Width is the shared column width plus labelPadding, so a map value of 120 gives 130
			// pixels. Height is the label's own preferred height.
			label.setPreferredSize(dim);
			label.setMaximumSize(dim);

			//set channel text
			if (((ChannelAccess) ioBoardSignal.getSignal()).getChannel().getName() != null)
				labelChannel.setText(((ChannelAccess) ioBoardSignal.getSignal()).getChannel().getName());
			else
				labelChannel.setText(channelNotAvailableText());
			//set label size
			dim = new Dimension((((Integer)preferredWidthMap.get(preferredWidthLabelChannelKey)).intValue()+labelPadding), label.getPreferredSize().height);
			// The channel, unit and description cells take their height from the signal label's
			// preferred size, which was just set, so every cell in the row has the same height.
			// Their widths come from their own map entries plus labelPadding.
			labelChannel.setPreferredSize(dim);
			labelChannel.setMaximumSize(dim);

			//set unit
			if (ioBoardSignal.getSignal().getUnit() != null)
				labelUnit.setText(ioBoardSignal.getSignal().getUnit());
			else
				labelUnit.setText(unitNotAvailableText());
			//set label size
			dim = new Dimension((((Integer)preferredWidthMap.get(preferredWidthLabelUnitKey)).intValue()+labelPadding), label.getPreferredSize().height);
			// A null unit falls back to the bundle placeholder text.
			labelUnit.setPreferredSize(dim);
			labelUnit.setMaximumSize(dim);

			//set description
			if (((ChannelAccess) ioBoardSignal.getSignal()).getChannel().getDescription().equals(""))
				labelDescription.setText(descriptionNotAvailableText());
			else
				labelDescription.setText(((ChannelAccess) ioBoardSignal.getSignal()).getChannel().getDescription());
			//set label size
			dim = new Dimension((((Integer)preferredWidthMap.get(preferredWidthLabelDescriptionKey)).intValue()+labelPadding), label.getPreferredSize().height);
			// The channel description must be non-null, since equals is called on it. An empty
			// string selects the placeholder text.
			labelDescription.setPreferredSize(dim);
			labelDescription.setMaximumSize(dim);

			// The first leaf lays out two grid rows, the headers and then its own data. Every
			// other signal leaf lays out a single row. Both layouts put iconPanel in column 1.
			if(firstLeaf){
				layoutHeaders();
			}else{
				// ... and update panel with component
				layoutWithIcon();
			}
			// Runs after layout because iconPanel is already in the grid; only its inner label is
			// replaced.
			setIcon(isForcable);
		} else {
			// initialize label
			this.label = new JLabel();
			// A fresh label replaces the inherited one, so no size set on a signal row carries
			// over. A BoardSignal that is not a leaf also lands in this branch and is shown
			// through toString.
			this.label.setOpaque(true);

			// check for a netvar access
			if (obj instanceof NetVarAccess) {
				// we have a NetVarAccess in the user object
				final String nvIDText = KBResourceBundle.getBundle("com/dradara/esra/winst/signal/SignalProperties").
				getString("NetVar_<X>",
						new Object[] { Integer.valueOf(((NetVarAccess) obj).getNetVarID()) });
				// The text is a bundle pattern filled with the net variable ID.
				this.label.setText(nvIDText);
			} else if (obj instanceof Board) {
				final StringBuffer buffer = new StringBuffer();
				// Shows the board name and node number joined by " - ". For example, a board named
				// X with node number 3 reads "X - 3".
				buffer.append(((Board) obj).getName()).append(" - ").append(((Board) obj).getNodeNumber()); //$NON-NLS-1$
				this.label.setText(buffer.toString());
			} else {
				// set label text
				this.label.setText(obj.toString());
			}
			// Non-signal nodes use the two-column layout with no icon or extra cells.
			layoutWithoutIcon();
		}

	}

	/**
	 * Placeholder texts are looked up from the SignalProperties bundle on each call.
	 */
	protected static String channelNotAvailableText(){
		return KBResourceBundle.getBundle("com/dradara/esra/winst/signal/SignalProperties").getString("Channel_not_available");
	}

	protected static String unitNotAvailableText(){
		return KBResourceBundle.getBundle("com/dradara/esra/winst/signal/SignalProperties").getString("Unit_not_available");
	}

	protected static String descriptionNotAvailableText(){
		return KBResourceBundle.getBundle("com/dradara/esra/winst/signal/SignalProperties").getString("Description_not_available");
	}


	/*
	 * (non-Javadoc)
	 *
	 * Lays out label and checkbox in the form CheckBox |Label
	 */
	protected void layoutWithoutIcon() {
		// Uses two cells in row 0. Both weights are 1, so extra width is split between the
		// checkbox and the label.
		GridBagConstraints gridBagConstraints;
		// Add CheckBox
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		this.add(this.checkbox, gridBagConstraints);

		// Add Lable with empty border
		this.label.setBorder(emptyBorder);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		this.add(this.label, gridBagConstraints);
	}

	/*
	 * (non-Javadoc)
	 *
	 * Lays out label, checkbox and icon in the form CheckBox |(empty) Icon |Label
	 */
	protected void layoutWithIcon() {
		// Uses six cells in row 0, with gridx 0 to 5 in the same order as the header array in
		// layoutHeaders. A new column must be added in both places to keep headers over their
		// data.
		GridBagConstraints gridBagConstraints;
		// Add CheckBox

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		this.add(this.checkbox, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		this.add(this.iconPanel, gridBagConstraints);

		// Add Lable
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		this.add(this.label, gridBagConstraints);

		//add channel name
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		this.add(labelChannel, gridBagConstraints);

		//add unit
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		this.add(labelUnit, gridBagConstraints);

		//add description
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		this.add(labelDescription, gridBagConstraints);


	}


	/**
	 * The panel is cleared first so it holds exactly one of the two labels. The blank label keeps
	 * the same size when the signal is not forcable.
	 */
	void setIcon(boolean isForcable){
		iconPanel.removeAll();
		if(isForcable) {
			iconPanel.add(labelIcon);
		} else {
			iconPanel.add(labelIconEmpty);
		}
	}

	/**
	 * lays out the column header line and the signal line below it
	 */
	void layoutHeaders(){
		// Row 0 takes the headers, and the data row goes in the row after it.
		int lineIndex=0;
		// The array order sets each header's gridx, and it must match the gridx values used for
		// the data cells below.
		final JLabel[] labelList = new JLabel[]{ labelCheckBoxHeader, labelForcableHeader, labelSignalHeader, labelChannelHeader,labelUnitHeader,labelDescriptionHeader};

		// Add header labels
		for(int i=0; i<labelList.length;i++){
			final GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = i;
			gridBagConstraints.gridy = lineIndex;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weightx = 1;
			gridBagConstraints.weighty = 1;

			//make Text Bold
			final JLabel headerLabel = labelList[i];
			// The bold font is rebuilt from the current font's name and size, so calling this
			// again for later first leaves keeps the same size.
			final Font tmpFont = headerLabel.getFont();
			headerLabel.setFont(new Font(tmpFont.getFontName(), Font.BOLD, tmpFont.getSize()));

			this.add(headerLabel, gridBagConstraints);
		}

		// Moves to the second grid row for the signal's own cells.
		lineIndex++;

		// Add CheckBox
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = lineIndex;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		this.add(this.checkbox, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = lineIndex;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		this.add(this.iconPanel, gridBagConstraints);

		// Add Lable
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = lineIndex;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		this.add(this.label, gridBagConstraints);

		//add channel name
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = lineIndex;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		this.add(labelChannel, gridBagConstraints);

		//add unit
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = lineIndex;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		this.add(labelUnit, gridBagConstraints);

		//add description
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = lineIndex;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		this.add(labelDescription, gridBagConstraints);
	}

}
