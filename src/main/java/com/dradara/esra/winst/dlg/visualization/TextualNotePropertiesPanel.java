/*
 * Builds the content of a dialog that creates a note for one curve. The constructor fills a combo
 * box with the curves that may take a note, preselects the closest one and wires OK and Cancel. OK
 * reads the chosen curve's data at the clicked time through the given transform, builds a
 * TextualNote and hands it to the channel. Both buttons dispose the dialog passed in.
 */
package com.dradara.esra.winst.dlg.visualization;

import com.dradara.data.Data;
import com.dradara.esra.winst.dlg.channelselection.DisplayProperties;
import com.dradara.esra.winst.dlg.channelselection.DisplayTransformer;
import com.dradara.esra.winst.dlg.channelselection.DisplayableChannel;
import com.dradara.measurement.data.DoubleData;
import com.dradara.measurement.data.DrawableData;
import com.dradara.util.KBResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Asks for the text of a new note on a graph. The note points at the value of the chosen curve at
 * the clicked time and stands at the clicked place; OK adds it to the curve.
 */
public class TextualNotePropertiesPanel extends JPanel
{
    private final JTextArea text = new JTextArea(4, 30);
    private final JComboBox channels;

    public TextualNotePropertiesPanel(final JDialog dialog, Vector displayableChannels, TimeRange timeRange, final LinearTransform transform,
            DisplayTransmitter transmitter, final DisplayProperties properties, DisplayableChannel closestChannel, final int x, final int y)
    {
        super(new BorderLayout());
        // Only curves that are displayed and licensed, and whose channel data type is not 3, are
        // offered. The raw Vector is cast element by element, so an entry that is not a
        // DisplayableChannel throws ClassCastException.
        Vector<DisplayableChannel> curves = new Vector<DisplayableChannel>();
        for (Object o : displayableChannels)
        {
            DisplayableChannel channel = (DisplayableChannel)o;
            if (channel.isDisplayedLicensed() && channel.getChannel().getDataType() != 3)
            {
                curves.add(channel);
            }
        }
        channels = new JComboBox(curves);
        if (closestChannel != null)
        {
            channels.setSelectedItem(closestChannel);
        }
        add(channels, BorderLayout.NORTH);
        add(new JScrollPane(text), BorderLayout.CENTER);
        JButton ok = new JButton(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("OK"));
        JButton cancel = new JButton(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Cancel"));
        ok.addActionListener(e -> {
            DisplayableChannel channel = (DisplayableChannel)channels.getSelectedItem();
            // The clicked column x is turned into a time only when OK is pressed, so the
            // transform's state at that moment is the one that counts.
            Date time = transform.toDate(x);
            // With no curve selected, or no drawable sample at that time, no note is added, but
            // the dialog still closes.
            Data data = channel == null ? null : channel.getChannel().getDataAt(time);
            if (data instanceof DrawableData)
            {
                // The source is the curve's value as displayed, the note stands at the click.
                DisplayTransformer transformer = properties.getTransformer(channel);
                DoubleData source = new DoubleData(transformer.transform(((DrawableData)data).getValueAsDouble()), data.getTimeStamp());
                // The note's own place is the clicked row y converted by yToValue, paired with the
                // clicked time. The source keeps the sample's own time stamp, which may differ
                // from the click.
                channel.addNote(new TextualNote(source, new DoubleData(transform.yToValue(y), time), text.getText()));
            }
            dialog.dispose();
        });
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        add(buttons, BorderLayout.SOUTH);
    }
}
