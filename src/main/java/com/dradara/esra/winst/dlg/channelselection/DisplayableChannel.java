package com.dradara.esra.winst.dlg.channelselection;

import com.dradara.data.Data;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.dlg.trigger.TriggerChannel;
import com.dradara.esra.winst.dlg.visualization.CoordinateTransform;
import com.dradara.esra.winst.dlg.visualization.LinearTransform;
import com.dradara.esra.winst.dlg.visualization.Range;
import com.dradara.esra.winst.dlg.visualization.TextualNote;
import com.dradara.esra.winst.dlg.visualization.TimeRange;
import com.dradara.esra.winst.dlg.visualization.ZoomedTransform;
import com.dradara.licensing.LicenseManager;
import com.dradara.measurement.data.BooleanData;
import com.dradara.measurement.data.DoubleData;
import com.dradara.measurement.data.LongData;
import com.dradara.util.KBResourceBundle;

import java.awt.Color;
import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

/**
 * This class extends the functionality of a channel by adding color information and text information.
 * These pieces of information verify to representation of the channel on the screen.
 */
public class DisplayableChannel implements Serializable
{
	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	static final long serialVersionUID = 110L;
	private Channel myChannel;
	private boolean displayed = true;
	private Color color;
	private LongDataFormat longDataFormat = new LongDataFormat(DECIMAL);
	private DoubleDataFormat doubleDataFormat = new DoubleDataFormat(SCIENTIFIC);
	private BooleanDataFormat booleanDataFormat = new BooleanDataFormat(TRUE_FALSE);
	private Vector notes = null;
	/**
	 * Format specifiers grouped by data kind: long formats 1, 2, 10 and 16, double formats 30 to
	 * 32, boolean formats 40 to 42, and 0 for undefined. setFormat dispatches on these groups, so
	 * the values must stay distinct.
	 */
	public static final int BINARY = 2;
	public static final int HEXADECIMAL = 16;
	public static final int DATE = 1;
	public static final int DECIMAL = 10;
	public static final int TRUE_FALSE = 40;
	public static final int ONE_NULL = 41;
	public static final int ON_OFF = 42;
	public static final int ENGINEERING_NOTATION = 30;
	public static final int STANDARD = 31;
	public static final int SCIENTIFIC = 32;
	public static final int UNDEFINED = 0;
	/**
	 * A value of -1 means no matching note was found or the indices have not been computed.
	 */
	public int upperNoteIndex = -1;
	public int lowerNoteIndex = -1;
	public int notesMaxXIndex = -1;
	/**
	 * The palette is shared by all instances, and colors are handed out from it in turn.
	 */
	private static Vector<Color> palette = new Vector<Color>();
	
	static
	{
		palette.add(new Color(0x66, 0x33, 0x33));
		palette.add(new Color(0x0, 0x99, 0x33));
		palette.add(new Color(0xff, 0x33, 0x0));
		palette.add(new Color(0xcc, 0x99, 0x0));
		palette.add(new Color(0x99, 0x0, 0xff));
		palette.add(new Color(0x33, 0xCC, 0xCC));
		palette.add(new Color(0x99, 0x33, 0x0));
		palette.add(new Color(0x99, 0x99, 0x99));
		palette.add(new Color(0xff, 0xcc, 0x0));
		palette.add(new Color(0xcc, 0x0, 0xcc));
		palette.add(new Color(0x0, 0x66, 0xff));
		palette.add(new Color(0x99, 0xcc, 0x0));
		palette.add(new Color(0xcc, 0x66, 0x66));
		palette.add(new Color(0xff, 0x33, 0x99));
		palette.add(new Color(0x0, 0x0, 0xCC));
		palette.add(new Color(0xcc, 0xcc, 0xcc));
	}
	
	/**
	 * The string representation of the displayable channel is its alias instead of the class name.
	 *
	 * @return the displayable channel alias.
	 */
	public String toString()
	{
		return getAlias();
	}
	
	/**
	 * A constructor which creates an invalid object. It does not have any reference to an actual channel.
	 */
	private DisplayableChannel()
	{
	}
	
	/**
	 * Adds every combination of three values from range, with the components in the order c1, c3,
	 * c2. For n values this adds n³ − n colors; for example, 2 values add 6.
	 */
	private static void addColorRange(int[] range)
	{
		for (int c1 : range)
		{
			for (int c2 : range)
			{
				for (int c3 : range)
				{
					// True unless all three components are equal, so gray tones are left out.
					if (c1 != c2 || c1 != c3 || c2 != c3)
					{
						palette.add(new Color(c1, c3, c2));
					}
				}
			}
		}
	}
	
	/**
	 * A static counter shared by all instances. With only the 16 colors of the static block, the
	 * 17th channel created gets the first color again.
	 */
	private static int nextPaletteIndex = 0;
	
	/**
	 * A constructor which is used to create a displayable channel. The color is taken
	 * from the palette in turn.
	 *
	 * @param channel a pointer to the channel referenced by this class.
	 * @param channelCount not used.
	 */
	public DisplayableChannel(Channel channel, int channelCount)
	{
		myChannel = channel;
		
		// Type 5 is formatted as a long by default as a date. getFormat and formatData treat it
		// like type 0.
		if (myChannel.getType() == 5)
		{
			longDataFormat = new LongDataFormat(DATE);
		}
		
		// The initial visibility comes from the channel's hand selection, not from the field
		// default.
		displayed = channel.isSelectedByHand();
		
		color = palette.get(nextPaletteIndex);
		nextPaletteIndex++;
		
		if (nextPaletteIndex == palette.size())
		{
			nextPaletteIndex = 0;
		}
	}
	
	/**
	 * Creates a new <code>DisplayableChannel</code> with no information.
	 * @return the newly instantiated <code>DisplayableChannel</code>.
	 */
	public static DisplayableChannel createEmpty()
	{
		return new DisplayableChannel();
	}
	
	/**
	 * This method sets the myChannel variable equal to the channel passed to it as a parameter.
	 *
	 * @param   channel is a channel from the configuration.
	 */
	public void setChannel(Channel channel)
	{
		myChannel = channel;
	}
	
	/**
	 * Calculates the indices of the highest note, of the note whose end lies lowest and
	 * of the note that extends furthest to the right.
	 *
	 * @param transform the coordinate transform used for the calculation.
	 */
	public void updateNoteExtremes(CoordinateTransform transform)
	{
		// The indices are reset before the null check, so stale indices never survive when there
		// are no notes.
		notesMaxXIndex = -1;
		upperNoteIndex = -1;
		lowerNoteIndex = -1;
		
		if (notes == null)
		{
			return;
		}
		
		// The upper note is chosen by its location value. The lower note is chosen by the value at
		// its far edge: the location is converted to y, the note height in pixels is added, and
		// the result is converted back.
		double notesMaxY = Double.NEGATIVE_INFINITY;
		double notesMinY = Double.POSITIVE_INFINITY;
		// Starts at 0, so if every note ends at or before time 0, notesMaxXIndex stays -1 even
		// though notes exist.
		double notesMaxX = 0;
		
		for (int i = 0; i < notes.size(); i++)
		{
			TextualNote note = (TextualNote)notes.get(i);
			double temp = note.getNoteLocation().getDoubleValue();
			
			// Strict comparisons keep the earliest note on ties.
			if (temp > notesMaxY)
			{
				upperNoteIndex = i;
				notesMaxY = temp;
			}
			
			temp = transform.yToValue(transform.valueToY(note.getNoteLocation().getDoubleValue()) + note.getSize().height);
			
			if (temp < notesMinY)
			{
				lowerNoteIndex = i;
				notesMinY = temp;
			}
			
			long longTemp = transform.xToTime(transform.timeToX(note.getNoteLocation().getTimeStamp()) + note.getSize().width).getTime();
			
			if (longTemp > notesMaxX)
			{
				notesMaxXIndex = i;
				notesMaxX = longTemp;
			}
		}
	}
	
	/**
	 * Computes the value range covered by the notes, from the lower end of the lowest note
	 * to the location of the highest note.
	 * @param transform is an instance of the CoordinateTransform from the graph.
	 * @return the value range, or null if the note indices are not set.
	 */
	public Range getNoteValueRange(CoordinateTransform transform)
	{
		// The indices are only as current as the last updateNoteExtremes call, which should follow
		// any change to the notes.
		if ((upperNoteIndex == -1) || (lowerNoteIndex == -1))
		{
			return null;
		}
		
		TextualNote noteL = (TextualNote)notes.get(lowerNoteIndex);
		TextualNote noteU = (TextualNote)notes.get(upperNoteIndex);
		
		double sourceL = noteL.getNoteLocation().getDoubleValue();
		double sourceU = noteU.getNoteLocation().getDoubleValue();
		
		Range range = new Range(transform.yToValue(transform.valueToY(sourceL) + noteL.getPreferredSize().height), sourceU);
		
		return range;
	}
	
	/**
	 * Computes the time range from zero up to the right end of the note that extends
	 * furthest to the right, plus a margin.
	 * @param transform is an instance of the CoordinateTransform from the graph.
	 * @return the time range, or null if the note index is not set.
	 */
	public TimeRange getNoteTimeRange(CoordinateTransform transform)
	{
		if (notesMaxXIndex == -1)
		{
			return null;
		}
		
		TextualNote note = (TextualNote)notes.get(notesMaxXIndex);
		// The range starts at the epoch. The right end is the note's x position plus the larger of
		// its actual and preferred width plus a 20 pixel margin, converted back to time. For
		// example, x = 100, width 50 and preferred width 60 give the time at x = 180.
		return new TimeRange(new Date(0), transform.xToTime(transform.timeToX(note.getNoteLocation().getTimeStamp()) + Math.max(note.getSize().width, note.getPreferredSize().width) + 20));
	}
	
	/**
	 * Gets the MaxXIndex of the notes.
	 *
	 * @return the notesMaxXIndex
	 */
	public int getNotesMaxXIndex()
	{
		return notesMaxXIndex;
	}
	
	/**
	 * Returns the channel assigned to this displayable channel.
	 *
	 * @return the myChannel.
	 */
	public Channel getChannel()
	{
		return myChannel;
	}
	
	/**
	 * Returns the path of the assigned channel, or its tool tip text for error channels.
	 *
	 * @return the myChannel's name.
	 */
	public String getChannelName(boolean isErrorChannel)
	{
		if (myChannel == null)
		{
			// Error channels return their tool tip text even when the path is null.
			return KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Unknown");
		}
		
		String path = myChannel.getPath();
		
		if (isErrorChannel)
		{
			return myChannel.getToolTipText();
		}
		else
		{
			if (path == null)
			{
				return KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Unknown");
			}
			else
			{
				return path;
			}
		}
	}
	
	/**
	 * Sets the channel's displayed boolean.
	 *
	 * @param displayed should be set to true if this channel needs to be displayed.  Set
	 * to false to hide this channel.
	 */
	public void setDisplayed (boolean displayed)
	{
		this.displayed = displayed;
	}
	
	/**
	 * Returns the displayed flag, checked against the current license. If the display
	 * mode license level is too low, only channels allowed without it can be displayed.
	 * @return the boolean value for the current flag.
	 */
	public boolean isDisplayedLicensed()
	{
		// Unless all channels are allowed, a plugin level below 4 permits only freely displayable
		// channels. The stored flag itself is left unchanged.
		if ((!Channel.allChannelsAllowed) &&
		    (LicenseManager.getInstance().getPluginLevel(25,
													 WinstContext.getApplicationId()) < 4))
		{
			if (getChannel().isFreelyDisplayable())
			{
				return displayed;
			}
			else
			{
				return false;
			}
		}
		
		return displayed;
	}
	
	/**
	 * Returns whether this channel may be displayed under the current license.
	 * @return the boolean value for the allowed.
	 */
	public boolean isAllowedByLicense()
	{
		if ((!Channel.allChannelsAllowed) &&
		    (LicenseManager.getInstance().getPluginLevel(25,
													 WinstContext.getApplicationId()) < 4))
		{
			return getChannel().isFreelyDisplayable();
		}
		
		return true;
	}
	
	/**
	 * Returns the signals displayed flag, but not checked
	 * against the current license.
	 * @return the boolean value for the current flag.
	 */
	public boolean isDisplayedFlag()
	{
		return displayed;
	}
	
	/**
	 * Returns the pointers color.
	 *
	 * @return the color.
	 */
	public Color getColor()
	{
		return color;
	}
	
	/**
	 * Sets the pointers color.
	 *
	 * @param newColor the color to assign to this pointer.
	 */
	public void setColor(Color newColor)
	{
		color = newColor;
	}
	
	/**
	 * Returns the assigned channels alias.  If there is no measurement configuration,
	 * "Unknown" is returned.
	 *
	 * @return the channel's alias.
	 */
	public String getAlias()
	{
		if (MeasurementTransmitter.getInstance().getConfiguration() == null)
		{
			// Unlike getChannelName, this text is not taken from the resource bundle.
			return new String("Unknown");
		}
		
		return MeasurementTransmitter.getInstance().getConfiguration().getChannelAlias().getAlias(myChannel);
	}
	
	/**
	 * Returns the current format of this displayable channel.
	 *
	 * @return the format specifier.  Valid specifiers defined in this class.
	 */
	public int getFormat()
	{
		if (myChannel != null)
		{
			// Trigger channels report UNDEFINED whatever their type.
			if (myChannel instanceof TriggerChannel)
			{
				return UNDEFINED;
			}
			else
			{
				// Type 2 uses the boolean format, types 0 and 5 the long format, and type 1 the
				// double format. Every other type is UNDEFINED.
				if (myChannel.getType() == 2)
				{
					return booleanDataFormat.getFormat();
				}
				else if ((myChannel.getType() == 0) || (myChannel.getType() == 5))
				{
					return longDataFormat.getFormat();
				}
				else if (myChannel.getType() == 1)
				{
					return doubleDataFormat.getFormat();
				}
			}
		}
		
		// Return UNDEFINED for all the other cases.
		return UNDEFINED;
	}
	
	/**
	 * Formats the data based on the channel's format currently being used.
	 *
	 * @param data the incoming data to reformat.
	 *
	 * @return the reformatted returnData.
	 */
	public String formatData(Data data)
	{
		// The data class must match the channel type; a mismatch yields the empty string.
		String ret = "";
		
		if (myChannel != null)
		{
			if (myChannel.getType() == 2)
			{
				if (data instanceof BooleanData)
				{
					return booleanDataFormat.format((BooleanData)data);
				}
			}
			else if ((myChannel.getType() == 0) || (myChannel.getType() == 5))
			{
				if (data instanceof LongData)
				{
					return longDataFormat.format((LongData)data);
				}
			}
			else if (myChannel.getType() == 1)
			{
				if (data instanceof DoubleData)
				{
					return doubleDataFormat.format((DoubleData)data);
				}
			}
		}
		
		// Return an empty string for all the other cases.
		return ret;
	}
	
	/**
	 * Sets the channels number format to the passed in value.
	 *
	 * @param newFormat is a positive valued int specifying the new channel format.
	 */
	public void setFormat(int newFormat)
	{
		// Unknown specifiers, including UNDEFINED, are ignored. Only the format of the matching
		// kind is replaced; for example, HEXADECIMAL on a double channel changes only the unused
		// long format.
		switch (newFormat)
		{
			case DATE:
			case BINARY:
			case DECIMAL:
			case HEXADECIMAL: longDataFormat = new LongDataFormat(newFormat);
				break;
			case STANDARD:
			case SCIENTIFIC:
			case ENGINEERING_NOTATION: doubleDataFormat = new DoubleDataFormat(newFormat);
				break;
			case TRUE_FALSE:
			case ON_OFF:
			case ONE_NULL: booleanDataFormat = new BooleanDataFormat(newFormat);
				break;
		}
	}
	
	/**
	 * Adds a note&nbsp;<code>n</code> to the list of notes.
	 * @param n this note will be added to the list
	 */
	public void addNote(TextualNote n)
	{
		// The list is created lazily, so getNotes returns null until the first note is added.
		if (notes == null)
		{
			notes = new Vector();
		}
		
		notes.add(n);
	}
	
	/**
	 * Removes note&nbsp;<code>n</code> from list if note is currently in the list.
	 *  Otherwise no action is taken.
	 * @param n this note will be removed from the list if present there.
	 */
	public void removeNote(TextualNote n)
	{
		if (notes != null)
		{
			notes.remove(n);
		}
	}
	
	/**
	 * Clears the list of notes.
	 */
	public void clearNotes()
	{
		if (notes == null)
		{
			return;
		}
		
		notes.clear();
		notesMaxXIndex = -1;
		upperNoteIndex = -1;
		lowerNoteIndex = -1;
	}
	
	/**
	 * Gets the value for the minimum Y note index.
	 * @return integer value of the minimum Y note index..
	 */
	public int getLowerNoteIndex()
	{
		return lowerNoteIndex;
	}
	
	/**
	 * Gets the value for the maximum Y note index.
	 * @return integer value of the maximum Y note index..
	 */
	public int getUpperNoteIndex()
	{
		return upperNoteIndex;
	}
	
	/**
	 * Method getNotes.
	 * @return notes
	 */
	public Vector getNotes()
	{
		return notes;
	}
	
	/**
	 * Method getNotesInRange.
	 * @param timeRange the time range value.
	 * @param valueRange the value range.
	 * @param transformer the coordinate transform used to compute the note ends.
	 * @return Vector the notes located within the timeRange and valueRange.
	 */
	public Vector getNotesInRange(TimeRange timeRange, Range valueRange, CoordinateTransform transformer)
	{
		Date fromTime = timeRange.getFromTime();
		Date toTime = timeRange.getToTime();
		Vector returnNotes = new Vector();
		DoubleData endLocation = null;
		
		// Returns null when no list exists, and an empty vector when the list has no notes in
		// range; callers must handle both.
		if (notes == null)
		{
			return null;
		}
		
		for (int i = 0; i < notes.size(); i++)
		{
			TextualNote tempNote = (TextualNote)notes.get(i);
			
			// The end location is computed only for LinearTransform and ZoomedTransform.
			if (transformer instanceof LinearTransform)
			{
				endLocation = new DoubleData(transformer.yToValue(transformer.valueToY(tempNote.getNoteLocation().getDoubleValue()) + tempNote.getSize().height), transformer.xToTime(transformer.timeToX(tempNote.getNoteLocation().getTimeStamp()) + tempNote.getSize().width));
			}
			
			if (transformer instanceof ZoomedTransform)
			{
				((ZoomedTransform)transformer).setOffset(0);
				endLocation = new DoubleData(transformer.yToValue(transformer.valueToY(tempNote.getNoteLocation().getDoubleValue()) + tempNote.getSize().height), transformer.xToTime(transformer.timeToX(tempNote.getNoteLocation().getTimeStamp()) + tempNote.getSize().width));
			}
			
			DoubleData sourceLocation = tempNote.getSourceLocation();
			DoubleData noteLocation = tempNote.getNoteLocation();
			
			// A note qualifies if its source, location or end lies within the time range,
			// inclusive, and any of those three lies within the value range. The two matches need
			// not come from the same point.
			if ((((sourceLocation.getTimeStamp().getTime() >= fromTime.getTime()) && (sourceLocation.getTimeStamp().getTime() <= toTime.getTime())) || ((noteLocation.getTimeStamp().getTime() >= fromTime.getTime()) && (noteLocation.getTimeStamp().getTime() <= toTime.getTime())) || ((endLocation.getTimeStamp().getTime() >= fromTime.getTime()) && (endLocation.getTimeStamp().getTime() <= toTime.getTime()))) && (((sourceLocation.getDoubleValue() >= valueRange.getLowerValue()) && (sourceLocation.getDoubleValue() <= valueRange.getUpperValue())) || ((noteLocation.getDoubleValue() >= valueRange.getLowerValue()) && (noteLocation.getDoubleValue() <= valueRange.getUpperValue())) || ((endLocation.getDoubleValue() >= valueRange.getLowerValue()) && (endLocation.getDoubleValue() <= valueRange.getUpperValue()))))
			{
				returnNotes.add(notes.get(i));
			}
		}
		
		return returnNotes;
	}
	
} // DisplayableChannel
