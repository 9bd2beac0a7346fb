/*
 * Writes the logged channels of the transmitter's current measurement configuration to a UTF-8
 * text file that the user picks. actionPerformed takes the configuration, asks for a file and
 * passes both, with the separator from DlgExportOptions, to export. export walks the selected
 * channel nodes of the configuration's tree and prints each channel and its samples. A write
 * failure reaches actionPerformed as an IOException and is shown in an error dialog.
 */
package com.dradara.esra.winst.dlg;

import com.dradara.brick.framework.FrameWork;
import com.dradara.data.Data;
import com.dradara.esra.winst.dlg.channelselection.Channel;
import com.dradara.esra.winst.dlg.channelselection.ChannelLeafNode;
import com.dradara.esra.winst.dlg.channelselection.MeasurementConfiguration;
import com.dradara.esra.winst.dlg.channelselection.MeasurementTransmitter;
import com.dradara.measurement.data.DrawableData;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Exports the opened data log as a text file: a header with the name, description and comment of
 * its configuration, then for each logged channel a line with its name, path and unit and a line
 * for each of its samples with its name, time (ms) and value, the columns split by the separator
 * of the export options.
 */
public class DlgTextualExportAction extends AbstractAction
{
	private final Component parent;

	/**
	 * @param parent the owner of the file dialog, or null for the main window
	 */
	public DlgTextualExportAction(Component parent)
	{
		super(KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("Export_as_text..."));
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		MeasurementConfiguration configuration = MeasurementTransmitter.getInstance().getConfiguration();
		// Without an open configuration there is nothing to export, so no file dialog is shown.
		if (configuration == null)
		{
			return;
		}
		DlgFileDialog dialog = new DlgFileDialog((parent != null) ? parent : FrameWork.getInstance().getFrameWindow(), false);
		dialog.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("Text_file"), new String[] {"txt"});
		dialog.title = KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("Export_as_text...");
		File file = dialog.showDialogForFile();
		// A null file means the dialog gave no file, so nothing is written.
		if (file != null)
		{
			try
			{
				export(configuration, file, DlgExportOptions.getSeparator());
			}
			catch (IOException ex)
			{
				KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("Error"),
						KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("File_cannot_be_saved."),
						FrameWork.getInstance().getFrameWindow(), ex);
			}
		}
	}

	/**
	 * Writes the text export of the configuration's logged channels.
	 */
	static void export(MeasurementConfiguration configuration, File file, String separator) throws IOException
	{
		// The try-with-resources block closes the file even when a line fails. The constructor
		// throws a FileNotFoundException, which is an IOException, when the file cannot be
		// created.
		try (PrintWriter out = new PrintWriter(file, "UTF-8"))
		{
			out.println(configuration.getName());
			out.println(configuration.getDescription());
			// A missing comment is written as an empty line, so the header always takes three
			// lines before the first channel.
			out.println((configuration.getComment() != null) ? configuration.getComment() : "");
			// Only the nodes that getSelectedChannelNodes returns below the root of the
			// sorter/filter tree model are exported, and each one is cast to ChannelLeafNode.
			Enumeration nodes = configuration.getSelectedChannelNodes((DefaultMutableTreeNode)configuration.getSorterFilterTreeModel().getRoot()).elements();
			while (nodes.hasMoreElements())
			{
				Channel channel = (Channel)((ChannelLeafNode)nodes.nextElement()).getUserObject();
				out.println(channel.getAliasName() + separator + channel.getPath() + separator + ((channel.getUnit() != null) ? channel.getUnit() : ""));
				// Bounds at the two ends of the long range take every sample, because
				// Channel.getData includes both ends.
				for (Data data : channel.getData(new Date(Long.MIN_VALUE), new Date(Long.MAX_VALUE)))
				{
					// Samples that are not DrawableData have no double value and are skipped. For
					// example, with separator ";", a sample of channel Speed at 1500 ms with value
					// 2.5 is written as "Speed;1500;2.5".
					if (data instanceof DrawableData)
					{
						out.println(channel.getAliasName() + separator + data.getTimeStamp().getTime() + separator + ((DrawableData)data).getValueAsDouble());
					}
				}
			}
			// PrintWriter swallows IOExceptions, so checkError, which also flushes, is the only
			// way to learn that a write failed. Rethrowing the failure lets actionPerformed show
			// the error.
			if (out.checkError())
			{
				throw new IOException("Writing " + file + " failed");
			}
		}
	}
}
