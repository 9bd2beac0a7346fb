/*
 * Swing action that toggles a data recording on and off. While no stream is held, a call creates a
 * recording output stream and registers it with the shared controller. The next call unregisters
 * it and converts its data to a text file, or tells the user that nothing was written, and then
 * closes it. While stopping, both this action and the flush action are disabled, and they are
 * enabled again afterwards. The last constructed instance is kept in a static field so the flush
 * action can reach it.
 */
package com.dradara.esra.winst.view;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.data.IDataTransfer;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.esra.winst.data.transfer.DataRecordingInputStream;
import com.dradara.esra.winst.data.transfer.DataRecordingOutputStream;
import com.dradara.esra.winst.data.transfer.DefaultTextFileConverter;
import com.dradara.esra.winst.ui.STStandardDialog;
import com.dradara.util.ILogView;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.Settings;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.ui.ResolutionHandler;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Date;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class DataRecordingCreateAction extends CreateAction implements IPlugInInformation
{
  private ILogView log = LogViewTransmitter.create();
  private Settings settings;
  /**
   * Non-null exactly while a recording runs, so this field is the toggle state that create()
   * checks.
   */
  private DataRecordingOutputStream outputStream = null;
  private static DataRecordingCreateAction instance;
  protected AccessChecker checker;

  public DataRecordingCreateAction(AccessChecker checker)
  {
	// The action group name is the localized "Tools" entry with a fixed suffix appended.
	super(1, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Tools")+".DefaultCreateActionGroup", checker);
	putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Data_Recording"));

	putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(
		  new ImageIcon( getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/Record16.gif"))));

	String hotKey = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle").getString("data_recording_hotkey");
	putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(hotKey));

	String strMnemonic = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("data_recording.Mnemonic");
	// The bundle entry must be a keystroke string that KeyStroke can parse; its key code becomes
	// the mnemonic.
	KeyStroke ks = KeyStroke.getKeyStroke(strMnemonic);
	int mnemonic = ks.getKeyCode();
	putValue(Action.MNEMONIC_KEY, new Integer(mnemonic));

	setHelpIDString("int_snapshotanddatarecording");
	this.checker = checker;
	settings = new Settings();
	// Each construction replaces the shared instance, so getInstance returns the most recently
	// built action.
	instance = this;
  }

  public static DataRecordingCreateAction getInstance()
  {
	  // If nothing was constructed yet, an instance is created lazily with a null access checker.
	  return instance == null ? instance = new DataRecordingCreateAction(null) : instance;
  }

  /**
   * Starts a data recording, or stops the running one and converts its output.
   */
  public void create()
  {	
	  final DataRecordingController drc = DataRecordingController.getInstance();
	  if (outputStream != null)
	  {
		  // Both actions are disabled while stopping, so a flush or a second toggle cannot start
		  // during conversion.
		  DataRecordingFlushCreateAction.getInstance().setEnabled(false);
		  setEnabled(false);
		  // The stream is unregistered before it is read back, so the controller adds no more data
		  // during conversion.
		  drc.removeDataTransfer(outputStream);
		  
		  if (!outputStream.isEmpty())
		  {
			  // The data file and its info are reopened as an input stream and converted under the
			  // DATA_RECORDING function.
			  DefaultTextFileConverter tfc = new DefaultTextFileConverter(new DataRecordingInputStream(outputStream.getDataFile(), outputStream.getDataInfo()), STStandardDialog.Function.DATA_RECORDING);
			  tfc.convert();
		  }
		  else
		  {
				String dialogMessage = KBResourceBundle.getBundle(
						"com/dradara/esra/winst/WinstResourceBundle").getString("Output_file_wasn't_created.");
				KBJOptionPane.showMessageDialog(
						FrameWork.getInstance().getFrameWindow(),
						dialogMessage,
						KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Data_recording_finished"),
						JOptionPane.INFORMATION_MESSAGE);
		  }
		  
		  try
		  {
			// The stream is closed only after conversion or the message, because both use the
			// stream first.
			outputStream.close();
		  } 
		  catch (IOException e)
		  {
			  e.printStackTrace();
		  }
		  
		  // Clearing the field makes the next create() call start a new recording.
		  outputStream = null;
		  DataRecordingFlushCreateAction.getInstance().setEnabled(true);
		  setEnabled(true);
	  }
	  else
	  {
		  // The action stays disabled while the stream is created and registered.
		  setEnabled(false);
		  
		  try
		  {
			  outputStream = DataRecordingOutputStream.createStream();
		  }
		  catch (IOException ioe)
		  {
			  ioe.printStackTrace();
			  // No recording runs, so the item and tool bar button must not show one.
			  setChecked(false);
		  }
		  
		  drc.addDataTransfer((IDataTransfer) outputStream);
		  setEnabled(true);
	  }
  }
	

  public String getName()
  {
	  return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Data_Recording");
  }

  public String getVersion()
  {
      return "1.0.0 Beta";
  }
  
  public String getDescription()
  {
	  return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Data_recording.");
  }
        
  public Date getCreationDate()
  {
	  // The time is taken from the class file found through the system class loader; null is
	  // returned when the resource is not found.
	  URL url = ClassLoader.getSystemClassLoader().getResource("com/dradara/esra/winst/view/DataRecordingCreateAction.class");
	  
	  if (url == null)
	  {
		  return null;
	  }
	  else
	  {
		  // File.lastModified returns 0 when the path is not a plain file (for example, inside a
		  // jar), which gives the epoch date.
		  return new Date(new File(url.getFile()).lastModified());
	  }
  }
  
  public AccessChecker getChecker() {      
	  return checker;
  }

}
