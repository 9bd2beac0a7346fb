/*
 * Imports the display windows (views) of a chosen configuration or measured-data file into the
 * configuration currently held by MeasurementTransmitter. performAction reads the file through
 * openConfiguration and gathers the selected channels of both configurations with collectChannels.
 * It pairs channels automatically by alias name and compatible data type, and lets the user map
 * the leftovers in ImportViewChannelAssignPanel. For each imported window it builds a new window
 * whose plots are hidden-channel templates filled with the settings of matched channels, then
 * appends the windows that end up with at least one plot. The two fields hold both configurations
 * while one import runs.
 */
package com.dradara.esra.winst.dlg.channelselection;

import com.dradara.brick.framework.FrameWork;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.encrypted.ExecutePermission;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.dlg.ActionRegistry;
import com.dradara.esra.winst.dlg.expression.ExpressionChannel;
import com.dradara.esra.winst.dlg.filehandler.FileHandlerRegistry;
import com.dradara.esra.winst.dlg.filehandler.MeasurementFileType;
import com.dradara.esra.winst.dlg.visualization.VisualizationUtil;
import com.dradara.esra.winst.dlg.xml.XmlCache;
import com.dradara.esra.winst.measurement.actions.MeasurementExitAction;
import com.dradara.esra.winst.ui.STStandardDialog;
import com.dradara.util.InvalidDigestException;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Menu action that runs the view import; it stays disabled until refresh finds a current
 * configuration.
 */
public class ImportViewAction extends MeasurementAction implements ConnectionAware, ExecutePermission, ActivityAware
{
	/**
	 * Configuration read from the file the user picked; set by performAction from
	 * openConfiguration.
	 */
	protected MeasurementConfiguration importableConfig = null;
	/**
	 * Target of the import: the transmitter's current configuration, to which the new windows are
	 * appended.
	 */
	protected MeasurementConfiguration actualConfig = null;

	/**
	 * <p>
	 * Creates a new instance of ImportViewAction.
	 * <p>
	 */
	public ImportViewAction(int esraLevel, int dcuLevel, AccessChecker checker)
	{
		super(KeyEvent.VK_UNDEFINED, WinstContext.getProductName() + ".Configuration", false, esraLevel, dcuLevel, checker);

		putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Import_view"));
		putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Import16.gif"))));
		putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_V));
		putValue(Action.SHORT_DESCRIPTION, KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Import_view"));
		menuList.add(
						WinstContext.getProductName() + KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString(".Configuration"));

		ActionRegistry.register("Import view", this);

		// Starts disabled; refresh turns it on once the transmitter has a configuration.
		setEnabled(false);
		setHelpIDString("meadad_viewimport");
	}

	@Override
	public void refresh()
	{
		// Enabled only while a configuration exists, because performAction uses it as the import
		// target.
		setEnabled(MeasurementTransmitter.getInstance().getConfiguration() != null);
	}

	/**
	 * <p>
	 * Imports the views of a chosen measurement file into the actual configuration (<code>actualConfig</code>),
	 * mapping the imported channels to the active ones.
	 * </p>
	 */
	@Override
	public void performAction(final ActionEvent actionEvent)
	{
		final Window parent = getParentWindow(actionEvent);
		// An open measurement's configuration takes the channels chosen since it was opened.
		MeasurementExitAction.refreshOpenConfiguration();

		// Null when the user cancels, when the extension matches none of the four handled types,
		// or when reading failed (showFileOpenError has already reported that case).
		if ((this.importableConfig = openConfiguration(parent)) == null)
		{
			return;
		}

		// A file without any display window ends the import here; with no parent window, the
		// warning is parented to the framework frame window.
		if (this.importableConfig.getDisplayWindowProperties().size() == 0)
		{
			KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Warning"), KBResourceBundle
							.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("There_is_no_importable_view_in_the_opened_file."), parent == null ? FrameWork
							.getInstance().getFrameWindow() : parent, false);
			return;
		}

		// ------------------------------------------------
		// Variables required to updating the results
		// ------------------------------------------------
		this.actualConfig = MeasurementTransmitter.getInstance().getConfiguration();
		// Snapshot of the windows that existed before the import, taken before new ones are
		// appended, so restoreOldWindows later touches only those.
		final Vector oldDwps = new Vector();

		// Saves the old DisplayWindowProperties
		oldDwps.addAll(this.actualConfig.getDisplayWindowProperties());

		// Collects the selected channels of both configurations
		final Vector<Channel> activeMeasuredChannels = collectChannels(this.actualConfig, false);
		// Only the imported side passes true, so only its expression channels are evaluated before
		// matching.
		final Vector<Channel> importedMeasuredChannels = collectChannels(this.importableConfig, true);

		// Contains the automatic assignments
		final HashMap<Channel, Channel> matchedChannels = new HashMap<Channel, Channel>();

		// Finds all measured channel with the same name and the compatible data type
		Channel iCh = null;
		// The index advances only when no match is found, because removing a matched channel
		// shifts the next one into slot i. Example: active [A, B], imported [b, C]. A matches
		// nothing, so i becomes 1. B equals b ignoring case and, if the types are compatible, both
		// are removed. That leaves active [A] and imported [C] for manual mapping.
		for (int i = 0; i < activeMeasuredChannels.size();)
		{
			boolean found = false;
			final Channel aCh = activeMeasuredChannels.get(i);

			// Stops at the first imported channel with the same alias and a compatible type; the
			// removal at j ends the loop at once, so the shifted indices are never used.
			for (int j = 0; j < importedMeasuredChannels.size() && !found; j++)
			{
				iCh = importedMeasuredChannels.get(j);

				// checks the name
				if (aCh.getAliasName().equalsIgnoreCase(iCh.getAliasName()))
				{
					// checks the data types
					if (hasCompatibleDataType(aCh, iCh))
					{
						found = true;
						importedMeasuredChannels.remove(j);
					}
				}
			}

			if (found)
			{
				// iCh still holds the matched imported channel because the inner loop exits right
				// after the match; keys are imported channels and values are active ones.
				matchedChannels.put(iCh, aCh);
				activeMeasuredChannels.remove(i);
				continue;
			}

			i++;
		}

		// There are not matched channels which required manual mapping
		if (importedMeasuredChannels.size() != 0 && activeMeasuredChannels.size() != 0)
		{
			ImportViewChannelAssignPanel panel = new ImportViewChannelAssignPanel(parent, importedMeasuredChannels, activeMeasuredChannels);

			HashMap<Channel, Channel> matched = panel.showAssignmentDialog();

			// Cancelling the assignment dialog aborts the whole import before any window is
			// created.
			if (!panel.getWasConfirm())
			{
				return;
			}

			matchedChannels.putAll(matched);
		}

		// ----------------------------
		// Mapping has been done
		// ----------------------------
		boolean newWindowAdded = false;
		// Counts how many pre-existing windows have lent their saved layout to a kept imported
		// window.
		int oldDWPIndex = 0;
		// Captured before anything is appended, so windows added by this loop never count as old
		// ones.
		final int maxoldDWPIndex = this.actualConfig.getDisplayWindowProperties().size();
		// Loops over the importable windows.
		for (Object importedWindowO: importableConfig.getDisplayWindowProperties())
		{
			final DisplayWindowProperties importedDWP = (DisplayWindowProperties) importedWindowO;

			// Creates a new empty DisplayWindowProperties
			final DisplayWindowProperties newDWindowP = new DisplayWindowProperties(importedDWP.getName(), 3, Frame.NORMAL);
			newDWindowP.setLayoutSettings(importedDWP.getLayoutSettings());

			DisplayProperties actualAnalogDP = null;
			DisplayProperties actualDigitalDP = null;

			// Picks an analog and a digital plot from the plots the new window starts with,
			// stopping once both kinds are found, and hides all their channels.
			for (int i = 0; i < newDWindowP.getPlots().size() && (actualAnalogDP == null || actualDigitalDP == null); i++)
			{
				if (newDWindowP.getPlots().get(i).isAnalog())
				{
					actualAnalogDP = newDWindowP.getPlots().get(i);
					setChannelsDisplayed(actualAnalogDP.getChannels(), false);
				} else
				{
					actualDigitalDP = newDWindowP.getPlots().get(i);
					setChannelsDisplayed(actualDigitalDP.getChannels(), false);
				}
			}

			// Adds the default plots to the new window

			if (actualAnalogDP != null)
			{
				newDWindowP.addDefaultPlot(actualAnalogDP);
			}

			if (actualDigitalDP != null)
			{
				newDWindowP.addDefaultPlot(actualDigitalDP);
			}

			for (Object importedDPO: importedDWP.getPlots())
			{
				final DisplayProperties importedDPlot = (DisplayProperties) importedDPO;
				DisplayProperties newDPlot = null;

				// The imported plot's kind decides which template is copied; if the new window has
				// no plot of that kind, the imported plot is dropped.
				if (importedDPlot.isAnalog() && actualAnalogDP != null)
				{
					newDPlot = copyDisplayProperties(actualAnalogDP);
				} else if (!importedDPlot.isAnalog() && actualDigitalDP != null)
				{
					newDPlot = copyDisplayProperties(actualDigitalDP);
				}

				// There is a DisplayProperties object to insert
				if (newDPlot != null)
				{
					boolean keep = false;
					boolean hasVisibledChannel = false;

					// Walks back to front because copyChannelSettings moves each matched channel
					// to the top. Imported [X, Y] gives Y on top first, then X above it, so the
					// original order is kept at the head.
					for (int j = importedDPlot.getChannels().size() - 1; j >= 0; j--)
					{
						final DisplayableChannel iDCh = (DisplayableChannel) importedDPlot.getChannels().get(j);

						if (matchedChannels.keySet().contains(iDCh.getChannel()))
						{
							keep = true;
							copyChannelSettings(newDPlot, matchedChannels.get(iDCh.getChannel()), importedDPlot, iDCh);
							// Matched but hidden channels still receive their settings; they just
							// do not count toward keeping the plot.
							hasVisibledChannel = hasVisibledChannel || iDCh.isDisplayedLicensed();
						}
					}

					// Only plots with at least one visible matched channel are added
					if (keep && hasVisibledChannel)
					{
						// Sizes, visibility, divider, ranges and cursors are copied only for plots
						// that are actually added.
						newDPlot.channelListSize = importedDPlot.channelListSize;
						newDPlot.channelListVisibility = importedDPlot.channelListVisibility;
						newDPlot.graphicAreaSize = importedDPlot.graphicAreaSize;
						newDPlot.panelSize = importedDPlot.panelSize;
						newDPlot.dividerLocation = importedDPlot.dividerLocation;
						newDPlot.setTimeRange(importedDPlot.getTimeRange());
						newDPlot.setValueRange(importedDPlot.getValueRange());
						newDPlot.setCursors(importedDPlot.getCursors());

						newDWindowP.addPlot(newDPlot);
					}
				}
			}

			// Only windows with at least one DisplayProperties are added
			if (newDWindowP.getPlots() != null && newDWindowP.getPlots().size() > 0)
			{
				// Geometry and visibility come from the imported window, but only for windows that
				// are kept.
				newDWindowP.displayWindowSize = importedDWP.displayWindowSize;
				newDWindowP.displayWindowPosition = importedDWP.displayWindowPosition;
				newDWindowP.displayWindowVisibility = importedDWP.displayWindowVisibility;

				// Kept windows take, in order, the saved layouts of the pre-existing windows. With
				// 2 old windows and 3 kept ones, the first two get the old layouts and the third
				// keeps the imported layout set earlier.
				if (oldDWPIndex < maxoldDWPIndex)
				{
					// Keeps the actual layout of the old DWPs
					newDWindowP.setLayoutSettings(this.actualConfig.getDisplayWindowProperties().get(oldDWPIndex++).getSavedLayout());
				}

				this.actualConfig.addDisplayWindowProperties(newDWindowP);
				newWindowAdded = true;
			}
		}

		// On success the pre-existing windows are shown again and the properties of every window,
		// old and new, are reapplied.
		if (newWindowAdded)
		{
			restoreOldWindows(oldDwps);
			refreshWindows(this.actualConfig);
		} else if (parent != null && parent instanceof Dialog)
		{
			KBJOptionPane.showMessageDialog((Dialog) parent, KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString(
							"There_is_no_importable_information_in_the_imported_file"), KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString(
							"Warning"), JOptionPane.WARNING_MESSAGE);
		} else if (parent != null && parent instanceof Frame)
		{
			KBJOptionPane.showMessageDialog((Frame) parent, KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString(
							"There_is_no_importable_information_in_the_imported_file"), KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString(
							"Warning"), JOptionPane.WARNING_MESSAGE);
		} else
		{
			KBJOptionPane.showMessageDialog(FrameWork.getInstance().getFrameWindow(), KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString(
							"There_is_no_importable_information_in_the_imported_file"), KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString(
							"Warning"), JOptionPane.WARNING_MESSAGE);
		}

		// Drops both configurations once the result has been applied or reported.
		this.actualConfig = null;
		this.importableConfig = null;
	}

	/**
	 * Makes the frame of each window from the snapshot visible again.
	 */
	protected void restoreOldWindows(final Vector oldDwps)
	{
		for (Object dwp: oldDwps)
		{
			((DisplayWindowProperties) dwp).getFrame().setVisible(true);
		}
	}

	/**
	 * Runs VisualizationUtil.applyProperties over every window of the configuration, including the
	 * ones just appended.
	 */
	protected void refreshWindows(final MeasurementConfiguration actualConfig)
	{
		for (Object dWPO: actualConfig.getDisplayWindowProperties())
		{
			DisplayWindowProperties dWP = (DisplayWindowProperties) dWPO;
			VisualizationUtil.applyProperties(dWP);
		}
	}

	/**
	 * Sets the displayed flag on every DisplayableChannel in the vector; a null vector is ignored.
	 */
	protected void setChannelsDisplayed(final Vector dChannels, final boolean displayed)
	{
		if (dChannels != null)
		{
			for (Object dChO: dChannels)
			{
				final DisplayableChannel dCh = (DisplayableChannel) dChO;
				dCh.setDisplayed(displayed);
			}
		}
	}

	/**
	 * Finds the entry in newProperties whose channel equals the active channel current and copies
	 * the imported entry's settings onto it. If no entry matches, nothing changes.
	 */
	protected void copyChannelSettings(final DisplayProperties newProperties, final Channel current, final DisplayProperties oldProperties, final DisplayableChannel importedDCh)
	{
		final Vector displayableChannel = newProperties.getChannels();
		for (Object dChO: displayableChannel)
		{
			final DisplayableChannel dCh = (DisplayableChannel) dChO;
			if (dCh.getChannel().equals(current))
			{
				// The transformation is copied only when both the active and the imported channel
				// are TransformedChannel instances.
				if (dCh.getChannel() instanceof TransformedChannel && importedDCh.getChannel() instanceof TransformedChannel)
				{
					TransformedChannel cTCh = (TransformedChannel) dCh.getChannel();
					TransformedChannel iTCh = (TransformedChannel) importedDCh.getChannel();
					cTCh.setTransformation(iTCh.getFactor(), iTCh.getOffset());
					cTCh.setTransformation(iTCh.getTransformation());
					cTCh.updateTransformation();
				}

				// The unit is set on the channel object itself, not only on this plot entry.
				dCh.getChannel().setUnit(importedDCh.getChannel().getUnit());
				dCh.setColor(importedDCh.getColor());

				dCh.setDisplayed(importedDCh.isDisplayedLicensed());

				// The display factor and offset come from the imported plot's transformer for the
				// imported entry.
				DisplayTransformer tranformation = oldProperties.getTransformer(importedDCh);
				newProperties.applyTransformation(dCh, tranformation.getFactor(), tranformation.getOffset());

				// The format is copied only for identical data types; types 0 and 1 are compatible
				// for matching but may differ here.
				if (dCh.getChannel().getDataType() == importedDCh.getChannel().getDataType())
				{
					dCh.setFormat(importedDCh.getFormat());
				}

				// Sets the channel to the top of the list
				displayableChannel.remove(dCh);
				displayableChannel.add(0, dCh);
				break;
			}
		}
	}

	/**
	 * Builds a new DisplayProperties over the original's channels with the same analog flag and
	 * every channel hidden, so only matched channels become visible later.
	 */
	protected DisplayProperties copyDisplayProperties(final DisplayProperties originalDP)
	{
		final Vector<Channel> channels = new Vector<Channel>();
		for (Object dpChannelO: originalDP.getChannels())
		{
			channels.add(((DisplayableChannel) dpChannelO).getChannel());
		}

		final DisplayProperties dp = new DisplayProperties(channels, originalDP.isAnalog());

		for (Object dChO: dp.getChannels())
		{
			((DisplayableChannel) dChO).setDisplayed(false);
		}

		return dp;
	}

	/**
	 * Types 2 and 3 match only themselves, while 0 and 1 are interchangeable; any other value is
	 * never compatible, even with itself. Example: (0, 1) gives true, (2, 3) false, (4, 4) false.
	 */
	protected boolean hasCompatibleDataType(final Channel first, final Channel second)
	{
		return first.getDataType() == 2 && second.getDataType() == 2 || first.getDataType() == 3
						&& second.getDataType() == 3 || (first.getDataType() == 0 || first.getDataType() == 1)
						&& (second.getDataType() == 0 || second.getDataType() == 1);
	}

	/**
	 * Walks the sorter/filter tree breadth-first and returns the selected channel leaves in that
	 * order.
	 */
	protected Vector<Channel> collectChannels(final MeasurementConfiguration configuration, final boolean evaluatesExpressions)
	{
		final Vector<Channel> selectedChannels = new Vector<Channel>();
		Channel ch;
		for (Enumeration e = ((DefaultMutableTreeNode) configuration.getSorterFilterTreeModel().getRoot()).breadthFirstEnumeration(); e.hasMoreElements();)
		{
			final Object o = e.nextElement();

			if (o instanceof ChannelLeafNode)
			{
				if (((Channel) ((ChannelLeafNode) o).getUserObject()).isSelected())
				{
					ch = (Channel) ((ChannelLeafNode) o).getUserObject();

					// This rule deals only with the end measurement (evaluation is done)
					if (ch instanceof ExpressionChannel)
					{
						try
						{
							((ExpressionChannel) ch).getEvaluator().evaluate((ExpressionChannel) ch);
						} catch (Exception e1)
						{
							;
						}
					}

					selectedChannels.add(ch);
				}
			}
		}

		return selectedChannels;
	}

	protected MeasurementConfiguration openConfiguration(final Window parent)
	{
		MeasurementConfiguration readConfig = null;

		// The file dialog is parented to the framework frame window when the caller has no window.
		final MDFFileDialog dlg = new MDFFileDialog((parent == null ? FrameWork.getInstance().getFrameWindow() : parent), true, STStandardDialog.Function.MEASUREMENT);

		dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("EMC_Configuration_Files"), new String[] {
			"emc"
		});
		dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("XML_Configuration_Files"), new String[] {
			"xmc"
		});
		dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("EMD_Measured_Data"), new String[] {
			"emd"
		});
		dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("XML_Measured_Data_Files"), new String[] {
			"xmd"
		});
		dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("All_supported_files"), new String[] {
			"emc",
			"xmc",
			"emd",
			"xmd"
		});

		dlg.title = KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Open_file");

		final File importableFile = dlg.showDialogForFile();

		if (importableFile == null)
		{
			return null;
		}

		try
		{
			// The extension check ignores case and uses the English locale, so ".XMC" and ".xmc"
			// both select the XML configuration handler.
			if (importableFile.getName().toUpperCase(Locale.ENGLISH).endsWith("xmc".toUpperCase(Locale.ENGLISH)))
			{
				readConfig = FileHandlerRegistry.getInstance().<MeasurementConfiguration> getHandler(MeasurementFileType.XML_CONFIGURATION).read(importableFile, false);
			} else if (importableFile.getName().toUpperCase(Locale.ENGLISH).endsWith("xmd".toUpperCase(Locale.ENGLISH)))
			{
				readConfig = FileHandlerRegistry.getInstance().<MeasurementConfiguration> getHandler(MeasurementFileType.XML_MEASURED_DATA).read(importableFile, false);
			} else if (importableFile.getName().toUpperCase(Locale.ENGLISH).endsWith("emc".toUpperCase(Locale.ENGLISH)))
			{
				readConfig = FileHandlerRegistry.getInstance().<MeasurementConfiguration> getHandler(MeasurementFileType.EXML_CONFIGURATION).read(importableFile, false);
			} else if (importableFile.getName().toUpperCase(Locale.ENGLISH).endsWith("emd".toUpperCase(Locale.ENGLISH)))
			{
				readConfig = FileHandlerRegistry.getInstance().<MeasurementConfiguration> getHandler(MeasurementFileType.EXML_MEASURED_DATA).read(importableFile, false);
			}

		} catch (FileNotFoundException e)
		{
			showFileOpenError(e);
		} catch (IOException e)
		{
			showFileOpenError(e);
		} catch (AbstractConfigurationException e)
		{
			showFileOpenError(e);
		} catch (InvalidDigestException e)
		{
			showFileOpenError(e);
		} finally
		{
			// Runs on every path, including errors and unknown extensions, so the XML cache is
			// emptied after each read attempt.
			XmlCache.getCache().clear();
		}

		return readConfig;
	}

	protected void showFileOpenError(final Exception e)
	{
		// Always parented to the framework frame window, whatever window started the import.
		KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("File_cannot_be_opened."),
						KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Error_during_file_open"),
						FrameWork.getInstance().getFrameWindow(), e);
	}
}
