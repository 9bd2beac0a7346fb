/*
 * Lets the user pick a data log or configuration file and opens it, with concrete subclasses
 * supplying only the chooser's title and file types. onRunFinished builds fresh properties,
 * container and controller, closes any open measurement, and asks for a file name. openDataLogFile
 * then routes on the file's extension: the two standard types go to
 * OpenStandardDataLogFileHandler, and every other file goes to openMeasurementFile. That method
 * loads in a background thread under a progress dialog, then on the Swing thread shows either a
 * chart window for a data file or the configuration panel for a configuration file. The inherited
 * mp field is replaced on each open, and the registered DataLogWrapperExitAction ends the session
 * on cancel or failure.
 */
package com.dradara.esra.winst.datalog.actions;

import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.options.TimeFormatTransmitter;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.ApplicationContextProvider;
import com.dradara.encrypted.ExecutePermission;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.handlers.DlgDisplayConfigurationHandler;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.ui.mcp.main.DlgMCPMainView;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.datalog.DataLogProperties;
import com.dradara.esra.winst.datalog.configchooser.ui.ConfigurationChooserPanel;
import com.dradara.esra.winst.datalog.handler.DataLogFileOpener;
import com.dradara.esra.winst.datalog.handler.DataLogFrameWindowBuilder;
import com.dradara.esra.winst.datalog.handler.EditWindowBuilder;
import com.dradara.esra.winst.datalog.handler.OpenDataLogFileResult;
import com.dradara.esra.winst.datalog.handler.ViewOnlyWindowBuilder;
import com.dradara.esra.winst.dlg.DlgExitAction;
import com.dradara.esra.winst.dlg.OpenStandardDataLogFileHandler;
import com.dradara.esra.winst.options.MeasurementPropertiesHandler;
import com.dradara.measurement.actions.ActionResourceBundle;
import com.dradara.measurement.configurationdata.MeasuredChannel;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.configurationdatahandlers.IMeasurementConfigurationFileHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.MeasurementFileType;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.property.MeasurementProperties;
import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;
import com.dradara.measurement.ui.mcp.main.IMCPListener;
import com.dradara.measurement.ui.mcp.resourcepanel.filter.ChannelSelectionKey;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.progress.KBProgressBarDialog;
import com.dradara.util.standarddialog.ICommentReader;
import com.dradara.util.standarddialog.KBFileChooser;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.ui.KBSwingExecutor;

import java.awt.Window;
import java.io.File;
import java.util.List;

import javax.swing.SwingUtilities;

public abstract class AbstractDlgLoadAction extends AbstractDlgAction {
    
    public AbstractDlgLoadAction(final int actionType, final String actionCategory, final boolean visibleOnToolbar, final int esraLevel, AccessChecker checker) {
        super(actionType, actionCategory, visibleOnToolbar, esraLevel, checker);
    }
    
    /**
     * The controller is built as a configuration controller with no chooser panel. The close runs
     * with executeWithWait, so any open measurement is closed before the file chooser appears.
     */
    @Override
    public void onRunFinished() {
        mp = createMeasurementProperties();
        MeasurementContainer mc = new MeasurementContainer(ApplicationContextProvider.getContext());
        mp.addMeasurementContainer(mc);
        MeasurementConfigurationController mcc = createConfigurationController(mc, mp.getMeasPath(), true, null);
        KBSwingExecutor.executeWithWait(() -> {
            mcc.getCloseMeasurement().close_SwingThreadRequired(mc, true);
        });
        mp.setMcc(mcc);
        mc.setProperties(mp);
        // The chooser's default name is the name of the container's configuration data, or null
        // when the container has none.
        String configFileName = chooseOpenFileName(mp, mc.getMcd() == null ? null : mc.getMcd().getName());
        // A cancelled or blank choice ends the session: the wrapper exit action gets a
        // DataLogExitAction and is terminated. Nothing is terminated when no wrapper is
        // registered.
        if (configFileName == null || "".equals(configFileName.trim())) {
            DataLogWrapperExitAction dwea = findExitAction();
            if (dwea != null) {
                DataLogExitAction dea = new DataLogExitAction();
                dwea.setExitAction(dea);
                dwea.terminate();
            }
            return;
        } else {
            // The file opens with viewOnly false, so a data file gets an EditWindowBuilder.
            openFileWithViewOption(new File(configFileName), false);
        }
    }
    
    /**
     * Open a log file (standard XDL or XDC, other DLG file)
     * 
     * @param file the file to open
     */
    public void openFile(File file) {
        // Re-entry guard: isRunning is true only while a file is being opened. The open goes ahead
        // only if the framework grants ExecutePermission. A wrapper exit action is registered
        // first so that findExitAction finds it later. Any exception resets the flag.
        if (isRunning) {
            return;
        }
        try {
            if (FrameWork.getInstance().acquireResources(this, ExecutePermission.class)) {
                isRunning = true;
                FrameWork.getInstance().registerExitAction(new DataLogWrapperExitAction(this));
                openFileWithViewOption(file, false);
                isRunning = false;
            }
        } catch (Exception e) {
            isRunning = false;
        }
    }
    
    /**
     * viewOnly matters only on the measurement-file path, where it picks ViewOnlyWindowBuilder
     * over EditWindowBuilder.
     */
    public void openFileWithViewOption(File file, boolean viewOnly) {
        openDataLogFile(file, viewOnly, null);
    }
    
    /**
     * A null file is ignored. The path is lowercased before the suffix tests, and XDC is tested
     * before XDL. A path ending in the XDC extension opens as a configuration file, one ending in
     * XDL opens as a data log using esraLevel, and any other path goes to openMeasurementFile
     * together with viewOnly and ccp.
     */
    public void openDataLogFile(File file, boolean viewOnly, ConfigurationChooserPanel ccp) {
        if (file != null) {
            String filePath = file.getPath().toLowerCase();
            if (filePath.endsWith(ESRAFileTypes.XDC.getExtension())) {
                DataLogWrapperExitAction dea = findExitAction();
                // For the standard types, the wrapper's exit action is a DlgExitAction built
                // around the wrapper itself.
                dea.setExitAction(new DlgExitAction(dea));
                new OpenStandardDataLogFileHandler().openConfigurationFile(file);
            } else if (filePath.endsWith(ESRAFileTypes.XDL.getExtension())) {
                DataLogWrapperExitAction dea = findExitAction();
                dea.setExitAction(new DlgExitAction(dea));
                new OpenStandardDataLogFileHandler().openDataLogFile(file, esraLevel);
            } else {
                this.openMeasurementFile(file, viewOnly, ccp);
            }
        }
    }
    
    /**
     * A first container and controller are built on the calling thread only to decide, through the
     * controller's configuration file descriptors, whether the file is a configuration. The
     * background thread then builds its own container and controller, passing that result in.
     */
    private void openMeasurementFile(File file, boolean viewOnly, ConfigurationChooserPanel ccp) {
        DataLogWrapperExitAction dwea = findExitAction();
        if (dwea != null) {
            DataLogExitAction dea = new DataLogExitAction();
            dwea.setExitAction(dea);
        }
        
        mp = createMeasurementProperties();
        MeasurementContainer mc = new MeasurementContainer(ApplicationContextProvider.getContext());
        mp.addMeasurementContainer(mc);
        MeasurementConfigurationController mcc = createConfigurationController(mc, mp.getMeasPath(), true, ccp);
        mp.setMcc(mcc);
        mc.setProperties(mp);
        final String configFileName = file.getAbsolutePath();
        final boolean isConfiguration = isConfigurationFile(mcc, configFileName);

        // The dialog is owned by the framework window. The thread passed to startProgress does the
        // loading, and the finally block closes the progress.
        final KBProgressBarDialog pl = new KBProgressBarDialog(FrameWork.getInstance().getFrameWindow(), ActionResourceBundle.getString("Open"));
        pl.startProgress(new Thread() {
            @Override
            public void run() {
                try {
                    DataLogFileOpener odlf = new DataLogFileOpener();
                    OpenDataLogFileResult returnValue = new OpenDataLogFileResult();
                    // Preset result, which the opener's return value replaces below.
                    returnValue.setReturnValue(OpenDataLogFileResult.RETURN_VALUES.UPDATE_NOT_POSSIBLE);

                    // The second flag is true when DataLogFileOpener's own check says the file is
                    // not a configuration file.
                    mp.applyProperties(DataLogProperties.hasFullLicense(), !DataLogFileOpener.isConfigurationFile(configFileName));
                    MeasurementContainer mc = new MeasurementContainer(ApplicationContextProvider.getContext());
                    mc.setProperties(mp);
                    MeasurementConfigurationController mcc = createConfigurationController(mc, mp.getMeasPath(), isConfiguration, ccp);
                    mp.addMeasurementContainer(mc);
                    mp.setMcc(mcc);
                    // The flag passed here is true when esraLevel is 4 or more, so it is false for
                    // level 3 and true for level 4.
                    returnValue = odlf.openDataLogFile(mc, pl, configFileName, esraLevel >= 4, true, FrameWork.getInstance().getFrameWindow());
                    // The opened file becomes the working configuration file, with its type looked
                    // up among EDC and DCC only.
                    mcc.getFileManager().setWorkingConfigurationFile(file, ESRAFileTypes.getFileType(file.getPath(), new MeasurementFileType[]{ESRAFileTypes.EDC, ESRAFileTypes.DCC}));
                    mp = mp;
                    // The list is cleared and refilled, so mp then holds only the container the
                    // opener returned.
                    mp.getMeasurementContainers().clear();
                    mp.addMeasurementContainer(returnValue.getMc());
                    // The mismatch warning appears only while the warn setting is on. Its checkbox
                    // starts deselected, and ticking it stores false, which suppresses the warning
                    // next time.
                    if ((returnValue.getReturnValue() == OpenDataLogFileResult.RETURN_VALUES.PROJECT_MISTMATCH) && MeasurementPropertiesHandler.isWarnNotBelonging()) {
                        KBJOptionPane.SelectionObserver obs = null;
                        KBJOptionPane.showDialog(FrameWork.getInstance().getFrameWindow(), returnValue.getErrorMessage(),
                                KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Warning"),
                                new KBJOptionPane.OptionButton[]{new KBJOptionPane.OptionButton(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("OK"), 0)},
                                2, KBJOptionPane.CHECK_VISIBLE, KBJOptionPane.CHECK_ENABLED,
                                KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Do_not_show_this_dialog_again."), obs = new KBJOptionPane.SelectionObserver(KBJOptionPane.CHECK_DESELECTED));
                        MeasurementPropertiesHandler.setWarnNotBelonging(!obs.getSelection());
                    }

                    DlgActionManager.getInstance().setMeasurementContainer(mc);
                    // UPDATE_NOT_POSSIBLE ends the session through terminateExitAction. Every
                    // other result shows a window.
                    if (returnValue.getReturnValue() != OpenDataLogFileResult.RETURN_VALUES.UPDATE_NOT_POSSIBLE) {
                        // The test is repeated with this thread's controller: a data file gets a
                        // chart window, and a configuration file gets the panel branch.
                        if (!isConfigurationFile(mcc, configFileName)) {
                            // With no matching display configuration, every measured channel is
                            // shown against the first trigger channel of the first
                            // ProjectDataSource. If either list is empty, get(0) throws and the
                            // catch below shows it and ends the session.
                            if (!mcc.getDisplayConfigurationHandler().isCorrectDisplayConfiguration(mc.getMcd())) {//if no display configuration known yet
                                List<MeasuredChannel> measuredChannels = mcc.getChannelHandler().collectMeasuredChannels(mc.getMcd());
                                DlgDisplayConfigurationHandler displayHandler = (DlgDisplayConfigurationHandler) mcc.getDisplayConfigurationHandler();
                                for (MeasuredChannel measuredChannel : measuredChannels) {
                                    displayHandler.addChannelToDisplay(mc.getMcd(), mc.getMcd().getDataSources(ProjectDataSource.class).get(0).getDlgTriggerChannels().get(0), measuredChannel.getChannel());
                                }
                            }
                            // The time format comes from TimeFormatTransmitter, and the opened
                            // file is recorded as the working data file of type EDLG.
                            mcc.getDateFormatter().setTime(TimeFormatTransmitter.getInstance().getType());
                            mcc.getFileManager().setWorkingDataFile(new File(configFileName), ESRAFileTypes.EDLG);
                            if (viewOnly) {
                                mcc.setFrameWindowBuilder(new ViewOnlyWindowBuilder());
                            } else {
                                mcc.setFrameWindowBuilder(new EditWindowBuilder());
                            }

                            // execute does not wait. The progress is finished right away, before
                            // the measurement window is shown on the Swing thread.
                            KBSwingExecutor.execute(() -> {
                                pl.finishProgressNow();
                                mcc.getMcChartHandler().showMeasurementWindow(mc, mcc);
                            });
                        } else {
                            // Configuration files are shown through a mediator. The same
                            // closeAction is given to the frame window builder and registered on
                            // the main view last, after the window is registered with the
                            // framework.
                            KBSwingExecutor.execute(() -> {
                                findExitAction();
                                IMCPListener closeAction = createCloseListener();
                                mcc.setFrameWindowBuilder(new DataLogFrameWindowBuilder(closeAction));
                                mcc.getDateFormatter().setTime(TimeFormatTransmitter.getInstance().getType());
                                MeasurementConfigurationPanelMediator mediator = new MeasurementConfigurationPanelMediator(mc);
                                DlgActionManager.getInstance().setMediator(mediator);
                                mediator.createViews();
                                // Non-visible channels are filtered out unless the property
                                // projectds.showNonVisibleChannels is true.
                                if (!mediator.getProperties().getKBProperties().getBooleanPropertyValue("projectds.showNonVisibleChannels")) {
                                    mediator.getResourcePanelView().setFilter(ChannelSelectionKey.SHOW_NON_VISIBLE_CHANNELS, false);
                                }
                                mediator.getMcpMainView().show(mp, true);
                                ((DlgMCPMainView) mediator.getMcpMainView()).detectCanBusWarning();
                                ((DlgMCPMainView) mediator.getMcpMainView()).detectSafeCanWarning();
                                Window window = SwingUtilities.getWindowAncestor(mediator.getMcpMainView().getPanel());
                                FrameWork.getInstance().getFrameWindow().registerWindow(window);
                                mediator.getMcpMainView().registerCloseListener(closeAction);
                            });

                        }
                    } else {
                        terminateExitAction();
                    }
                } catch (Throwable e) {
                    terminateExitAction();
                    KBErrorDialog.showMessageDialog(ActionResourceBundle.getString("Error"),
                            ActionResourceBundle.getString("File_not_supported")
                            + ((e.getLocalizedMessage() != null && !e.getLocalizedMessage().isEmpty())
                                    ? (" " + e.getLocalizedMessage()) : ""),
                            FrameWork.getInstance().getFrameWindow(),
                            e);
                } finally {
                    // Runs on every path, including after finishProgressNow in the data-file
                    // branch.
                    pl.finishProgress();
                }
            }

        }, true);
    }
    
    /**
     * Subclasses may override this. Both flags are false here, whereas CreateNewDlgAction passes
     * hasFullLicense() as the first.
     */
    protected DataLogProperties createMeasurementProperties() {
        return new DataLogProperties(WinstContext.getEEC(), false, false);
    }
    
    /**
     * Does nothing when no wrapper exit action is registered.
     */
    private void terminateExitAction() {
        DataLogWrapperExitAction dea = findExitAction();
        if (dea != null) {
            dea.terminate();
        }
    }
    
    protected abstract List<MeasurementFileType> getConfigurationFileTypes(IMeasurementConfigurationFileHandler mcfh);
    
    protected abstract String getDialogTitle();
    
    /**
     * Only the file name is lowercased. The test stops at the first descriptor whose extension
     * ends the name.
     */
    private boolean isConfigurationFile(MeasurementConfigurationController mcc, String configFileName) {
        boolean ret = false;
        for (MeasurementFileType fileType : mcc.getFileHandler().getConfigurationFileDescriptors()) {
            if (configFileName.toLowerCase().endsWith(fileType.getExtension())) {
                ret = true;
                break;
            }
        }
        return ret;
    }
    
    /**
     * Each type's comment reader, if present, is added under its extension before the type's
     * filter. A null list leaves only the all-supported filters. The returned path may be null on
     * cancel, which onRunFinished handles.
     */
    protected String chooseOpenFileName(MeasurementProperties mProperties, String defaultSaveName) {
        KBFileChooser sd = mProperties.createStandardDialog(FrameWork.getInstance().getFrameWindow(), true, defaultSaveName, false, getDialogTitle());
        List<MeasurementFileType> fileDescriptors = getConfigurationFileTypes(mProperties.getMcc().getFileHandler());
        if (fileDescriptors != null) {
            fileDescriptors.stream().map((fileTpye) -> {
                ICommentReader commentReader = fileTpye.getCommentReader();
                if (commentReader != null) {
                    sd.addCommentReader(commentReader, fileTpye.getExtension());
                }
                return fileTpye;
            }).forEach((fileTpye) -> {
                sd.addFilter(fileTpye.getDescription(), new String[]{fileTpye.getExtension()});
            });
        }
        sd.addAllSupportedFilters();
        return sd.showDialogForPath();
        
    }
    
}
