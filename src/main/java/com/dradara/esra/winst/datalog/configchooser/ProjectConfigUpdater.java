/*
 * Offers to synchronize a data logger configuration with the currently open project and, if the
 * user accepts, uploads the updated configuration. update loads the configuration into a
 * MeasurementContainer inside a file manager transaction and checks its project data source
 * against the open project. It then builds the project pair data that decides whether an update is
 * needed. After a confirm dialog and a SyncTreePanel, the upload result becomes a new
 * ConfigFileInfo, and every other outcome returns null. The finally block rolls the transaction
 * back on every path once it has begun, including a successful return.
 */
package com.dradara.esra.winst.datalog.configchooser;

import com.dradara.brick.framework.FrameWork;
import com.dradara.data.Project;
import com.dradara.esra.EsraDataLogProperties;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.configurationdata.sync.ProjectInfo;
import com.dradara.esra.handlers.sync.SyncHandler;
import com.dradara.esra.service.fst.IFile;
import com.dradara.esra.ui.mcp.syncwizard.ui.SyncTreePanel;
import com.dradara.esra.ui.mcp.syncwizard.ui.data.ProjectPairData;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.datalog.handler.DlgConfigurationFileUtils;
import com.dradara.esra.winst.datalog.logic.ConfigFileInfo;
import com.dradara.esra.winst.datalog.logic.DataLogConfig;
import com.dradara.esra.winst.measurement.ProjectMismatchException;
import com.dradara.esra.winst.measurement.handler.ProjectSyncHandler;
import com.dradara.esra.winst.project.ProjectState;
import com.dradara.measurement.handlers.FileManager;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.IProgressListener;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ProgressAdapter;
import com.dradara.util.ui.KBJOptionPane;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProjectConfigUpdater
{

    /**
     * Returns the ConfigFileInfo of the uploaded configuration. It returns null when no update is
     * needed, the user declines, the upload yields no file, or an IOException or
     * ProjectMismatchException occurs. updateAll only chooses where such an exception's message is
     * sent.
     */
    public static ConfigFileInfo update( DataLogConfig dataLogConfig, File dlgConfigFile, ConfigFileInfo configInfo,
            IProgressListener listener, Component parent, boolean updateAll )
    {
        listener.setMainActivity( KBResourceBundle.getBundle( "com/dradara/esra/winst/datalog/DlgEthernetResourceBundle" )
                .getString( "Updating" ) );

        // Declared outside the try so the finally block can roll back a transaction that was
        // started.
        FileManager fm = null;
        try
        {
            SyncHandler syncHandler = new SyncHandler();
            MeasurementContainer mc = DlgConfigurationFileUtils.loadConfiguration( configInfo, listener );
            fm = mc.getProperties().getMcc().getFileManager();
            fm.beginTransaction();
            // Only the first project data source of the configuration is checked and synchronized.
            ProjectDataSource pds = mc.getMcd().getDataSources( ProjectDataSource.class ).get( 0 );
            ProjectSyncHandler.checkEsra( pds, WinstContext.getProject() );
            String projectFilePath;
            // Multiple-project types use the file path of the current project entry from
            // ProjectState; every other type uses the opened project file path.
            if ( WinstContext.getProject().getProjectType() == Project.ProjectType.MULTIPLE_PROJECT
                    || WinstContext.getProject().getProjectType() == Project.ProjectType.ENCRYPTED_MULTIPLE_PROJECT )
            {
                projectFilePath = ProjectState.getInstance().getCurrentInfo().getFilePath();
            }
            else
            {
                projectFilePath = WinstContext.getOpenedProjectFilePath();
            }
            ProjectInfo projectInfo = syncHandler.getTargetProjectInfo( new File( projectFilePath ), mc );
            ProjectPairData ppd = syncHandler.getProjectPairData( mc.getProperties(), pds, mc, projectInfo );
            // only continue when an update is needed and the user confirmed it
            if ( ProjectSyncHandler.isUpdateNeededEsraDlg( ppd ) && KBJOptionPane.showConfirmDialog( FrameWork.getInstance().getFrameWindow(),
                    KBResourceBundle.getBundle( "com/dradara/esra/winst/datalog/DlgEthernetResourceBundle" )
                            .getString( "Update_question<0>", new Object[] { configInfo.getFolderName() } ),
                    KBResourceBundle.getBundle( "com/dradara/esra/winst/datalog/DlgEthernetResourceBundle" )
                            .getString( "Sync_title" ),
                    0, 2 ) == 0 )
            {
                List<ProjectPairData> ppdList = new ArrayList<ProjectPairData>();
                ppdList.add( ppd );
                SyncTreePanel syncPanel = new SyncTreePanel( parent, ppdList, mc );
                // Only the first button of the sync panel leads to an upload; any other choice
                // falls through to return null.
                if ( syncPanel.getWhichButtonPressed() == 0 )
                {
                    IFile file = DlgConfigurationFileUtils.uploadConfiguration( ConnectionManager2.getInstance().getTchConnection(),
                            ( EsraDataLogProperties ) mc.getProperties(), mc, dataLogConfig, false, new ProgressAdapter(),
                            false, false, true, false );

                    if ( file != null )
                    {
                        // The new info points at the folder holding the uploaded file, is named
                        // after that folder, and takes its name and description from the loaded
                        // configuration.
                        ConfigFileInfo kcfFileInfo = new ConfigFileInfo( file.getParentIFile().getPath(),
                                file.getParentIFile().getName() );
                        kcfFileInfo.setConfigName( mc.getMcd().getName() );
                        kcfFileInfo.setDescription( mc.getMcd().getDescription() );
                        return kcfFileInfo;
                    }
                }
            }
        }
        catch ( IOException | ProjectMismatchException ex )
        {
            // Without updateAll the message goes out as an information message; with it, only to
            // the internal log.
            if ( !updateAll )
            {
                listener.fireInformationMessage( ex.getLocalizedMessage() );
            }
            else
            {
                listener.fireInternalLogMessage( ex.getLocalizedMessage() );
            }
        }
        finally
        {
            if ( fm != null )
            {
                fm.rollBack();
            }
        }
        return null;
    }
}
