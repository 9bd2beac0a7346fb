/*
 * Builds a diagnostic archive of a data logger configuration, reading the files from the device
 * over the Ethernet connection. zipFiles steps through four progress phases. It adds DLGFILE.INI
 * and the folder's CONFIG.KCF, then loads the configuration. A LogFileCollector analyzes the
 * trigger channels' logs into a TimeRangeCache, the user picks a date range bounded by those
 * cached ranges, and the LogFileCollector then collects the logs in that range. The checkFiles and
 * onFile overrides write files into zipStream, which zipFiles sets at its start, so they depend on
 * a zipFiles call being under way. The outcome is kept in result, which starts as SUCCESS and is
 * overwritten by any cancellation or error.
 */
package com.dradara.esra.winst.datalog.configchooser;

import com.dradara.brick.framework.FrameWork;
import com.dradara.encrypted.FileEntry;
import com.dradara.encrypted.TimeRange2;
import com.dradara.encrypted.TimeRangeCache;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.configurationdata.datasource.projectdatasource.DlgTriggerChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.service.dlg.DlgHandler;
import com.dradara.esra.service.fst.Cb12File;
import com.dradara.esra.service.fst.FstHandler;
import com.dradara.esra.service.fst.IFile;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.datalog.configchooser.ui.DateRangeSelectorDialog;
import com.dradara.esra.winst.datalog.handler.DlgConfigurationFileUtils;
import com.dradara.esra.winst.datalog.logbrowser.LogFileCollector;
import com.dradara.esra.winst.datalog.logic.ConfigFileInfo;
import com.dradara.esra.winst.datalog.logic.DataLogConfigFactory;
import com.dradara.esra.winst.datalog.logic.IniFileCriteria;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.ProgressAdapter;
import com.dradara.util.chunkedzip.ChunkedZipOutputStream;
import com.dradara.util.progress.IProgressListener;
import com.dradara.util.progress.ProgressPhase;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.zip.ZipEntry;

import javax.swing.SwingUtilities;

public class DLGCollector extends AbstractLogCollector
{
    /**
     * Final outcome of a collection run: SUCCESS, the step at which the user stopped the run, or
     * ERROR for an exception or a failed file copy.
     */
    public static enum RESULT
    {
        SUCCESS, ANALYZE_CANCELLED, RANGE_SELECTION_CANCELLED, ZIPPING_CANCELLED, ERROR;
    }

    /**
     * Progress phases that addProgressPhases registers. The id ties each mainListener.setPercent
     * call to its phase, weight sets the phase's share of overall progress (LOGS has 300 of the
     * total 321), and cancellable marks whether the user may cancel it.
     */
    enum PHASES
    {
        CONFIG( "Add_config_to_zip", 3, 10, false ), INI( "Add_ini_to_zip", 2, 1, false ), ANALYZING(
                "Analyzing_folders", 4, 10, true ), LOGS( "Add_logs_to_zip", 5, 300, true );

        private String key;
        private int id;
        private int weight;
        private boolean cancellable;

        private PHASES( String key, int id, int weight, boolean cancellable )
        {
            this.key = key;
            this.id = id;
            this.weight = weight;
            this.cancellable = cancellable;
        }

        public boolean isCancellable()
        {
            return cancellable;
        }

        /**
         * Enum constants are shared by every collector, so these setters change the phase for all
         * later runs as well.
         */
        public void setCancellable( boolean cancellable )
        {
            this.cancellable = cancellable;
        }

        public int getId()
        {
            return id;
        }

        public void setId( int id )
        {
            this.id = id;
        }

        /**
         * Resolves key through the resource bundle on each call, so the stored key is a bundle key
         * and not display text.
         */
        public String getKey()
        {
            return KBResourceBundle.getBundle( "com/dradara/esra/winst/datalog/DlgEthernetResourceBundle" )
                    .getString( key );
        }

        public void setKey( String key )
        {
            this.key = key;
        }

        public int getWeight()
        {
            return weight;
        }

        public void setWeight( int weight )
        {
            this.weight = weight;
        }
    }

    /**
     * Only ever overwritten, never reset. A file error recorded in checkFiles therefore stays
     * ERROR even if collection later finishes normally.
     */
    private RESULT result = RESULT.SUCCESS;

    public RESULT getResult()
    {
        return result;
    }

    private void setResult( RESULT result )
    {
        this.result = result;
    }

    private CollectorProgress progress;
    private final ConfigFileInfo configInfo;
    private ChunkedZipOutputStream zipStream;
    /**
     * Verbosity threshold: at 4 or above, checkFiles shows every added log file in the progress
     * description.
     */
    private final int level;

    public DLGCollector( ConfigFileInfo configInfo, int level )
    {
        this.configInfo = configInfo;
        this.level = level;
    }

    @Override
    protected void zipFiles( ChunkedZipOutputStream archive, IProgressListener mainListener ) throws CommunicationException, IOException
    {
        try
        {
            this.zipStream = archive;
            this.progress = new CollectorProgress( this, mainListener );

            mainListener.setPercent( PHASES.INI.getId(), 0, 100, 2000L );
            addIniFile();
            mainListener.setPercent( PHASES.INI.getId(), 100 );

            mainListener.setPercent( PHASES.CONFIG.getId(), 0, 100, 2000L );
            addConfigFile();
            mainListener.setPercent( PHASES.CONFIG.getId(), 100 );

            TimeRangeCache cache = new TimeRangeCache();
            LogFileCollector logCollector = new LogFileCollector( DataLogConfigFactory.create() );
            MeasurementContainer mc = DlgConfigurationFileUtils.loadConfiguration( configInfo, new ProgressAdapter() );
            // If the configuration fails to load, the run ends as ERROR; the finally block still
            // finishes the progress.
            if (mc == null)
            {
                this.result = RESULT.ERROR;
                return;
            }
            mainListener.setPercent( PHASES.ANALYZING.getId(), 0 );
            // Analysis fills cache with the time ranges of the trigger channels of the first
            // project data source; a false return is recorded as ANALYZE_CANCELLED.
            if ( !logCollector.analyze( mc, cache, mc.getMcd().getDataSources( ProjectDataSource.class )
                    .get( 0 ).getDlgTriggerChannels(), configInfo, progress, PHASES.ANALYZING.getId() ) )
            {
                setResult( RESULT.ANALYZE_CANCELLED );
                return;
            }
            mainListener.setPercent( PHASES.ANALYZING.getId(), 100 );
            // A cancel request that arrives after analysis returned true is caught here, before
            // the dialog opens, and is reported as ZIPPING_CANCELLED.
            if ( !progress.isCanceled() )
            {
                TimeRange2 timeRange = selectTimeRange( cache,
                        mc.getMcd().getDataSources( ProjectDataSource.class ).get( 0 )
                                .getDlgTriggerChannels() );
                if ( timeRange != null )
                {
                    // Only logs between the chosen from and to times are collected; a false return
                    // is recorded as ZIPPING_CANCELLED.
                    if ( !logCollector.collectLogs( cache,
                            mc.getMcd().getDataSources( ProjectDataSource.class ).get( 0 )
                                    .getDlgTriggerChannels(),
                            configInfo, progress, timeRange.from, timeRange.to, PHASES.LOGS.getId() ) )
                    {
                        setResult( RESULT.ZIPPING_CANCELLED );
                        return;
                    }
                }
                else
                {
                    setResult(RESULT.RANGE_SELECTION_CANCELLED);
                    return;
                }
            }
            else
            {
                setResult( RESULT.ZIPPING_CANCELLED );
                return;
            }

        }
        catch ( CommunicationException | IOException ex )
        {
            // Communication and I/O failures from any step end the run as ERROR instead of
            // propagating, even though the method declares them.
            this.result = RESULT.ERROR;
            return;
        }
        finally
        {
            // Runs on every exit path, including the early returns, so the progress is finished
            // and the last phase is shown at 100 percent.
            progress.finishProgress();
            mainListener.setPercent( PHASES.LOGS.getId(), 100 );
        }
    }

    /**
     * Copies each listed log file from the device into the archive. A failing file is logged and
     * marks the run as ERROR, but the loop goes on with the remaining files.
     */
    @Override
    public void checkFiles( List<FileEntry> files )
    {
        for ( FileEntry fileInfo : files )
        {
            String logPath = fileInfo.getFilePath();
            if ( level >= 4 )
            {
                progress.setDescription( KBResourceBundle.getBundle( "com/dradara/esra/winst/datalog/DlgEthernetResourceBundle" )
                        .getString( "Add_log_file_to_zip", new Object[] { logPath } ) );
            }

            // the archive entry name starts at the first backslash of the device path
            String filePath = logPath.substring( logPath.indexOf( "\\" ) );
            try
            {
                FstHandler  fstHandler = FstHandler.get(ConnectionManager2.getInstance().getEthernetConnection());
                Cb12File logFile = new Cb12File( fstHandler, logPath );
                // For a device path such as A:\LOG\X.DAT, the entry name is \LOG\X.DAT.
                zipStream.addEntry( new ZipEntry( filePath ), logFile.createInputStream() );
            }
            catch ( CommunicationException | IOException ex )
            {
                LogViewTransmitter.create().println( 16, "Error while adding " + filePath + " to the archive" );
                this.result = RESULT.ERROR;
            }
        }
    }

    @Override
    public void onFile( IFile file )
    {
        // Of the files passed here, only DLG_HEAD.KCF is archived, and only when it is not empty,
        // under its path from the first backslash on.
        if ( file.getName().equals( "DLG_HEAD.KCF" ) )
        {
            try
            {
                if ( file.getFileSize() != 0l )
                {
                    addFile( zipStream, (Cb12File)file,
                            file.getPath().substring( file.getPath().indexOf( "\\" ) ) );
                }
            }
            catch ( IOException ex )
            {
                LogViewTransmitter.create().println( 16, "Error while copying DLG_HEAD.KCF" );
                this.result = RESULT.ERROR;
            }
        }
    }

    /**
     * Adds DLGFILE.INI at the archive root. Its device path is the string form of the DLG location
     * file with the name appended. A missing INI is only logged and leaves result unchanged.
     */
    private void addIniFile() throws CommunicationException, IOException
    {
        FstHandler  fstHandler = FstHandler.get(ConnectionManager2.getInstance().getEthernetConnection());
        IFile defaultRoot = new Cb12File( fstHandler, DlgHandler.get(ConnectionManager2.getInstance().getEthernetConnection()).getDlgLocation() );
        boolean iniFound = DlgConfigurationFileUtils.dlgIniExists( new IniFileCriteria() );
        if ( iniFound )
        {
            IFile iniFile = new Cb12File( fstHandler, defaultRoot + "DLGFILE.INI" );
            addFile( zipStream, (Cb12File)iniFile, "DLGFILE.INI" );
        }
        else
        {
            LogViewTransmitter.create().println( 16, "DLGFILE.INI not found." );
        }
    }

    /**
     * Adds the folder's CONFIG.KCF when it is not empty, keeping the folder path from the first
     * backslash on; a folder C:\DLG\CFG1 gives the entry \DLG\CFG1\CONFIG.KCF.
     */
    private void addConfigFile() throws IOException, CommunicationException
    {
        FstHandler  fstHandler = FstHandler.get(ConnectionManager2.getInstance().getEthernetConnection());
        IFile config = new Cb12File( fstHandler, configInfo.getFolderPath() + "\\CONFIG.KCF" );
        if ( config.getFileSize() != 0 )
        {
            addFile( zipStream, (Cb12File)config,
                    configInfo.getFolderPath().substring( configInfo.getFolderPath().indexOf( "\\" ) ) + "\\CONFIG.KCF" );
        }
    }

    /**
     * Asks the user for a date range bounded by the union of the cached ranges of all trigger
     * channels. Returns that range, or null when the dialog was cancelled.
     */
    private TimeRange2 selectTimeRange( TimeRangeCache cache, List<DlgTriggerChannel> triggers )
    {
        TimeRange2 timeRange = new TimeRange2();
        final DateRangeSelectorDialog sr = new DateRangeSelectorDialog(FrameWork.getInstance().getFrameWindow(), true);
        sr.setLocationRelativeTo( FrameWork.getInstance().getFrameWindow() );        
        // These starting values act as sentinels: if no channel lowers minDate or raises maxDate,
        // the dialog gets no bound on that side. For example, ranges 100..200 and 50..150 give
        // bounds 50 and 200.
        long minDate = Long.MAX_VALUE;
        long maxDate = 0l;
        for ( DlgTriggerChannel triggerChannel : triggers )
        {
            TimeRange2 actTimeRange = cache.getTimeRange(configInfo.getFolderName(), triggerChannel.getTriggerId());
            if ( actTimeRange.from < minDate )
            {
                minDate = actTimeRange.from;
            }
            if ( actTimeRange.to > maxDate )
            {
                maxDate = actTimeRange.to;
            }
        }
        if ( minDate != Long.MAX_VALUE )
        {
            sr.setMinDate( minDate );
        }
        if ( maxDate != 0l )
        {
            sr.setMaxDate( maxDate );
        }
        try
        {
            // invokeAndWait blocks this thread until setVisible returns on the Swing event thread.
            // An interruption or failure there is ignored, and the dialog's cancelled state
            // decides the result.
            SwingUtilities.invokeAndWait( new Thread()
            {
                public void run()
                {
                    sr.setVisible( true );
                }
            } );
        }
        catch ( InterruptedException | InvocationTargetException e )
        {
        }

        if ( !sr.isCancelled() )
        {
            timeRange.from = sr.getFromDate();
            timeRange.to = sr.getToDate();
        }
        else
        {
            timeRange = null;
        }
        // The dialog is disposed only after its dates have been read.
        sr.dispose();
        return timeRange;
    }

    /**
     * Registers the phases in the order INI, CONFIG, ANALYZING, LOGS, using the id, text, weight
     * and cancellable flag from PHASES.
     */
    @Override
    protected void addProgressPhases( List<ProgressPhase> phases )
    {
        phases.add( new ProgressPhase( PHASES.INI.getId(), PHASES.INI.getKey(), PHASES.INI.getWeight(), PHASES.INI.isCancellable() ) );
        phases.add( new ProgressPhase( PHASES.CONFIG.getId(), PHASES.CONFIG.getKey(), PHASES.CONFIG.getWeight(),
                PHASES.CONFIG.isCancellable() ) );
        phases.add( new ProgressPhase( PHASES.ANALYZING.getId(), PHASES.ANALYZING.getKey(), PHASES.ANALYZING.getWeight(),
                PHASES.ANALYZING.isCancellable() ) );
        phases.add( new ProgressPhase( PHASES.LOGS.getId(), PHASES.LOGS.getKey(), PHASES.LOGS.getWeight(),
                PHASES.LOGS.isCancellable() ) );
    }

}
