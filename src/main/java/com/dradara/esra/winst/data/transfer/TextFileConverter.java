/*
 * Converts a recorded data stream into character-separated text files, handing each item to a
 * TextDataConverter registered for its class. startConversion builds a modal dialog around a
 * FinishDRPanel. folderSelected, given an existing directory, creates a time-stamped subfolder,
 * sets static options on TextDataConverter and runs writeData on a new thread. writeData checks
 * disk space before converting each item, then closes every converter it used and collects their
 * file names. onConversionFinished and cancelConversion dispose the dialog and re-enable both
 * recording actions, and a disk-full mode of 2 deletes the output and invokes the flush action
 * again.
 */
package com.dradara.esra.winst.data.transfer;

import com.dradara.brick.framework.FrameWindow;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.options.TimeFormatTransmitter;
import com.dradara.data.Data;
import com.dradara.data.IData;
import com.dradara.esra.data.DataContainer;
import com.dradara.esra.winst.ui.STStandardDialog;
import com.dradara.esra.winst.view.DataRecordingCreateAction;
import com.dradara.esra.winst.view.DataRecordingFlushCreateAction;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.platforms.windows.shellfunctions.ShellFunctions;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.ui.ListDialog;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class TextFileConverter extends FileConverter implements IFinishDR
{
    /* converter that transfers the data into character separated text files */
    protected Hashtable converterMap=null;
    /**
     * Converters that received at least one item, in order of first use; writeData closes exactly
     * these and gathers their file names.
     */
    protected Vector usedConverters=null;
    private FinishDRPanel finishPanel=null;
    private Settings settings;
    /**
     * File names reported by the used converters after closing; shown in the result list and used
     * by deleteFiles as names relative to the destination folder.
     */
    protected Vector generatedFiles = new Vector();
    private JDialog dialog=null;
    private File textDataRecordFolder=null;
    private STStandardDialog.Function function;
    /**
     * The converter map starts empty, so registerConverter must be called before writeData or
     * every item is skipped.
     */
    public TextFileConverter(DataRecordingInputStream inputStream,STStandardDialog.Function function)
    {
        super(inputStream);
        this.function=function;
        settings = new Settings();
        converterMap = new Hashtable();
        usedConverters=new Vector();
    }

    protected void showGeneratedFiles()
    {
         ShowResultList( KBResourceBundle.getBundle( "com/dradara/esra/winst/WinstResourceBundle").getString("Generated_file(s)"), generatedFiles );
    }

    protected void ShowResultList(String msg, Vector resultObjects)
    {
        ListDialog.showList( FrameWork.getInstance().getFrameWindow(),
                KBResourceBundle.getBundle( "com/dradara/esra/winst/WinstResourceBundle").getString("Data_recording_finished"),
                msg,
                resultObjects
                );
    }
    
    private void showOutputError( Exception e )
    {
        KBErrorDialog.showMessageDialog( KBResourceBundle.getBundle( "com/dradara/esra/winst/WinstResourceBundle").getString("Error"),
                KBResourceBundle.getBundle( "com/dradara/esra/winst/WinstResourceBundle").getString("Output_file_wasn't_created."),
                FrameWork.getInstance().getFrameWindow(), e );
    }
    
    private void showNullOutputError()
    {
        showOutputError( null );
    }
    
    private String getFileName()
    {
        return formatFileList(generatedFiles);
    }
    
    /**
     * Joins the names with newlines, each prefixed by a space, so ["a.txt","b.txt"] gives "
     * a.txt\n b.txt"; null gives an empty string, and a non-String element makes the cast throw.
     */
    protected String formatFileList( Vector gf )
    {
        if( gf == null )
        {
            return "";
        }
        
        String r = "";
        
        for( int i = 0; i < gf.size(); i++ )
        {
            if( r.length() != 0 )
            {
                r += "\n";
            }
            
            r += (" " + (String)gf.get(i) );
        }
        
        return r;
    }
    
    @Override
    public void startConversion()
    {
        // A fresh list keeps names from an earlier run out of the result dialog.
        generatedFiles=new Vector();
        dialog = FrameWork.getInstance().createDialog( true );
        finishPanel = new FinishDRPanel( this, dialog,getPanelHelp(),function );
        dialog.setTitle( KBResourceBundle.getBundle( "com/dradara/esra/winst/WinstResourceBundle").getString("Save_recorded_data") );
        dialog.getContentPane().add( finishPanel );
        dialog.pack();
        dialog.setResizable( false );
        dialog.setLocationRelativeTo( FrameWork.getInstance().getFrameWindow() );
        // Clears the disk manager's state from any earlier recording before this run checks disk
        // space.
        DataRecordingDiskManager.getInstance().reset();
        // setVisible on a modal dialog must run on the event dispatch thread. Off it, the Thread
        // object is only queued as a Runnable and never started, so showDialog still runs on the
        // event dispatch thread.
        if(SwingUtilities.isEventDispatchThread())
        {
            showDialog();
        }
        else
        {
            Thread convertFileThread = new Thread("Convert file thread in TextFileConverter")
            {
                @Override
                public void run()
                {
                    showDialog();
                }
            };
            
            SwingUtilities.invokeLater(convertFileThread);
        }
    }
    
    private void showDialog()
    {
        dialog.setVisible(true);
    }
    
    /**
     * Maps every class in the array to the same converter; a class registered again replaces its
     * earlier converter. Lookup uses the exact class, so subclasses of a registered class are not
     * matched.
     */
    public void registerConverter( Class[] timeStamper, TextDataConverter textDataConv )
    {
        Iterator it = Arrays.asList( timeStamper ).iterator();
        
        while(it.hasNext())
        {
            converterMap.put( (Class)it.next(), textDataConv );
        }
    }
    
    /**
     * For a DataContainer the key is the class of its inner Data, otherwise the item's own class.
     * Items with no registered converter, including null, are skipped without error. Converters
     * record errors rather than throwing them, so the error is taken, reset so the converter can
     * be reused, and rethrown here.
     */
    private void convertData( IData data ) throws java.io.IOException
    {
        TextDataConverter textDataConv = null;
        
        if( data instanceof DataContainer )
        {
            /* the converter is looked up by the data part of the container */
            DataContainer dc = ((DataContainer)data);
            Data d = dc.getData();
            dc.getObject();
            
            if( converterMap.containsKey( d.getClass() ) )
            {
                textDataConv = (TextDataConverter)converterMap.get( d.getClass() );
            }
            
        }
        else if(data!=null && converterMap.containsKey( data.getClass() ))
        {
            textDataConv = (TextDataConverter)converterMap.get( data.getClass() );
        }
        
        
        if( textDataConv != null )
        {
            // Recording the first use is what lets writeData close this converter's files later.
            if(!usedConverters.contains( textDataConv ) )
                usedConverters.addElement( textDataConv );
            textDataConv.convert(data);
            if(textDataConv.hasError())
            {
                /* get exception */
                java.io.IOException exception = textDataConv.getError();
                /* reset exception */
                textDataConv.resetError();
                throw exception;
            }
            
        }
        
    }
    
    private void conversionAborted()
    {
        onConversionFinished(false,null,false);
    }
    
    /**
     * On success the file list is shown only when the disk was not full; on failure an error
     * dialog is shown with the exception, which may be null. Both recording actions are enabled
     * again in every case.
     */
    private void onConversionFinished(final boolean successful,final java.io.IOException exception,final boolean diskFull)
    {
        if(dialog!=null)
            dialog.dispose();
        if(successful)
        {
            if(!diskFull)
                showGeneratedFiles();
        }
        else
            showOutputError(exception);
        DataRecordingFlushCreateAction.getInstance().setEnabled(true);
        DataRecordingCreateAction.getInstance().setEnabled(true);
    }
    
    @Override
    public void cancelConversion()
    {
        if(dialog!=null)
            dialog.dispose();
        DataRecordingFlushCreateAction.getInstance().setEnabled(true);
        DataRecordingCreateAction.getInstance().setEnabled(true);
    }
    
    @Override
    public void folderSelected(File textDataRecordFolder,String postFix)
    {
        if(textDataRecordFolder.isFile())
        {
            showDirectoryWarning();
        }
        else if(textDataRecordFolder.isDirectory())
        {
            TextDataConverter.setPostFix(postFix);
            dialog.setVisible(false);
            // TextDataConverter already received the raw postfix; the leading space added here
            // only separates it from the time stamp in the folder name, e.g. postfix "run1" gives
            // "<timestamp> run1".
            if(postFix!=null && postFix.trim().length()>0)
                postFix=" "+postFix;
            final File destinationFolder=new File(textDataRecordFolder.getPath()+File.separator+(new SimpleDateFormat(TimeFormatTransmitter.TIME_STAMP_FORMAT)).format(Calendar.getInstance().getTime())+postFix);
            destinationFolder.mkdir();
            generatedFiles = new Vector();
            // These setters are static and shared by all TextDataConverter instances, so they must
            // be set before the writing thread starts converting.
            TextDataConverter.setDestinationFolder(destinationFolder);
            TextDataConverter.setSeparatorString(finishPanel.getListSeparator());
            TextDataConverter.setDecimalSeparator(finishPanel.getDecimalSeparator());
            // Writing runs on its own thread, with the frame showing a wait cursor until it ends.
            Thread conv=new Thread()
            {
                @Override
                public void run()
                {
                    FrameWork.getInstance().getFrameWindow().setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
                    boolean success=true;
                    java.io.IOException exception=null;
                    try
                    {
                        writeData(destinationFolder);
                    }
                    catch(java.io.IOException io)
                    {
                        success=false;
                        exception=io;
                    }
                    FrameWork.getInstance().getFrameWindow().setCursor(Cursor.getDefaultCursor());
                    // Passing the disk-full flag means a run that filled the disk shows no file
                    // list even when it succeeded.
                    onConversionFinished(success,exception,DataRecordingDiskManager.getInstance().isDiskFull());
                    // Disk-full mode 2 means the run was abandoned: the mode is set back to 0, the
                    // destination folder is cleared, and the flush action is invoked with a null
                    // event on a separate thread.
                    if(DataRecordingDiskManager.getInstance().getDiskFullMode()==2)
                    {
                        DataRecordingDiskManager.getInstance().setDiskFullMode(0);
                        deleteFiles(destinationFolder);
                        new Thread()
                        {
                            @Override
                            public void run()
                            {
                                DataRecordingFlushCreateAction.getInstance().actionPerformed(null);
                            }
                        }.start();
                    }
                }
            };
            conv.start();
        }
        else
        {
            showDirectoryWarning();
        }
    }
    
    private void showDirectoryWarning()
    {
        KBJOptionPane.showMessageDialog( FrameWork.getInstance().getFrameWindow(),
        KBResourceBundle.getBundle( "com/dradara/esra/winst/WinstResourceBundle").getString("An_existing_directory_has_to_be_selected."),
        KBResourceBundle.getBundle( "com/dradara/esra/winst/WinstResourceBundle").getString("Warning"),
        1 );
    }

    protected void writeData( File path ) throws java.io.IOException
    {
        IData data = null;
        
        // A progress bar is used only for more than 300 items; each Swing update is queued to the
        // event dispatch thread when called from another thread.
        final boolean progressBar = dataStream.getDataCount() > 300;
        if(progressBar)
        {
            if(SwingUtilities.isEventDispatchThread())
            {
                ((com.dradara.brick.framework.FrameWindow)FrameWork.getInstance().getStatusView()).showProgressBar(KBResourceBundle.getBundle( "com/dradara/esra/winst/WinstResourceBundle").getString("Recording_data"), false);
                FrameWork.getInstance().getStatusView().setProgressBarValue( 0 );
            }
            else
            {
                final Runnable t = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ((com.dradara.brick.framework.FrameWindow)FrameWork.getInstance().getStatusView()).showProgressBar(KBResourceBundle.getBundle( "com/dradara/esra/winst/WinstResourceBundle").getString("Recording_data"), false);
                        FrameWork.getInstance().getStatusView().setProgressBarValue( 0 );
                    }
                };
                SwingUtilities.invokeLater( t );
            }
        }
        int lastProgressBarValue = 0;
        // Counts every item read, including those skipped when no converter matched or disk space
        // was refused, so progress still reaches the full count.
        long i = 0;
        /* root of the drive the files are written to */
        File root = path;
        while(root.getParent()!=null)root=root.getParentFile();		
        com.dradara.util.platforms.windows.shellfunctions.ShellFunctions.getSizeOfDisk(root.getPath());
        DataRecordingDiskManager.getInstance().setCheckEnabled(true);
        java.io.IOException convertError=null;
        boolean abort=false;
        for( data = dataStream.readData(); data != null; data = dataStream.readData() )
        {
            DataRecordingDiskManager.getInstance().setRecordingPath(root.getPath());			
            // Only an answer of 1 converts the item. Any other answer aborts the loop when
            // disk-full mode is 2; otherwise the item is skipped but still counted.
            int diskFullAnswer=DataRecordingDiskManager.getInstance().checkDiskSpace(true);
				if(diskFullAnswer==1)
				{
            try
            {
                convertData(data);
            }
            catch(java.io.IOException io)
            {
                // A conversion error stops reading, but the used converters are still closed and
                // the stream closed before the error is rethrown at the end.
                convertError=io;
                break;
            }
				}
            else if(DataRecordingDiskManager.getInstance().getDiskFullMode()==2)
            {
                abort=true;
                break;
            }
            i ++;
            if(progressBar)
            {
                // Percentage of items read, refreshed only after a rise of at least 5 points: with
                // 1000 items, i=50 gives 5 and is shown, and i=51 to 99 change nothing until 100
                // gives 10.
                final int v = (int)((double)i / dataStream.getDataCount() * (double)( 100));
                if(v - lastProgressBarValue >= 5)
                {
                    lastProgressBarValue = v;
                    if(SwingUtilities.isEventDispatchThread())
                    {
                        FrameWork.getInstance().getStatusView().setProgressBarValue( v );
                    }
                    else
                    {
                        final Runnable t = new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                FrameWork.getInstance().getStatusView().setProgressBarValue( v );
                            }
                        };
                        SwingUtilities.invokeLater( t );
                    }
                }
            }
        }
        
        // Files are closed only after reading of the stream ends, and only the converters actually
        // used are closed. A converter's file names are collected only after its close succeeded.
        // The first close error is thrown.
        Enumeration en = usedConverters.elements();
        String[] files;
        TextDataConverter textDataConv;
        files = null;
        int k;
        while(en.hasMoreElements())
        {
            textDataConv = (TextDataConverter)en.nextElement();
            textDataConv.closeFile();
            if(textDataConv.hasError())
            {
                /* get exception */
                java.io.IOException exception = textDataConv.getError();
                /* reset exception */
                textDataConv.resetError();
                // An error thrown here leaves the method at once, skipping the progress-bar
                // cleanup, file deletion and the closing of the data stream below.
                throw exception;
            }
            files = textDataConv.getFileNames();
            // A null or empty name array adds nothing to the list.
            if(files != null && files.length != 0)
                for(k=0; k < files.length; k++)
                    generatedFiles.add(files[k]);
            
        }
        
        
        if( progressBar )
        {
            if(SwingUtilities.isEventDispatchThread())
            {
                FrameWork.getInstance().getStatusView().setProgressBarValue( 100);
                FrameWork.getInstance().getStatusView().setStatusText("");
                FrameWork.getInstance().getStatusView().hideProgressBar();
            }
            else
            {
                final Runnable t = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        FrameWork.getInstance().getStatusView().setProgressBarValue(100);
                        FrameWork.getInstance().getStatusView().setStatusText("");
                        FrameWork.getInstance().getStatusView().hideProgressBar();
                    }
                };
                SwingUtilities.invokeLater( t );
            }
        }
        // An abort deletes the output and returns without throwing. No conversion error can be
        // pending here, since both exits from the loop are exclusive.
        if(abort)
        {
            deleteFiles(path);
            dataStream.close();
            return;
        }
        // When the disk filled and files are not to be kept, the output is deleted, yet any
        // pending conversion error is still thrown afterwards.
        if(DataRecordingDiskManager.getInstance().isDiskFull() && !DataRecordingDiskManager.getInstance().isKeepFiles())
        {
            deleteFiles(path);
        }
        dataStream.close();
        if(convertError!=null)
            throw convertError;
    }
    
    /**
     * Each name is resolved inside path and deleted, then the folder itself; File.delete removes a
     * directory only when it is empty and reports failure only through its return value, which is
     * not checked. A SecurityException stops the deletion silently.
     */
    void deleteFiles(File path)
    {
        try
        {
            for(int k=0; k < generatedFiles.size(); k++)
            {
                generatedFiles.get(k);
                File f=new File(path+File.separator+generatedFiles.get(k));
                f.delete();
            }
            path.delete();
        }
        catch(SecurityException se)
        {
        }
    }
    
    /**
     * Selects which help variant the FinishDRPanel shows; subclasses can override it to choose
     * another.
     */
    protected FinishDRPanel.DRPanelHelp getPanelHelp()
    {
        return FinishDRPanel.DRPanelHelp.SNAPSHOT_AND_DATA_REC;
    }
    
}
