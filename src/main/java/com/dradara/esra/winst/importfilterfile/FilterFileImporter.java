/*
 * Reads the filter file setup of the open project into SwConfigInfo rows for the import dialog,
 * then writes the rows the user marked back into the project. buildSwConfigList makes one row per
 * BSW config that has boards and an application feature, holding board labels, the application
 * file name, the last imported path from the machine settings and a copy of the current filter
 * file. importFilterFiles makes three passes over the rows: it checks that each marked file
 * exists, imports each marked filter file through ProjectImporter while reporting progress, and,
 * only when no read failed, registers the change and attaches the filter files to the application
 * features. Any error ends the import with a dialog and a false result.
 */
package com.dradara.esra.winst.importfilterfile;

import com.dradara.brick.framework.FrameWork;
import com.dradara.data.ApplicationFeature;
import com.dradara.data.ApplicationFile;
import com.dradara.data.BSWConfig;
import com.dradara.data.Board;
import com.dradara.data.CatalogInfo;
import com.dradara.data.FilterFile;
import com.dradara.data.InvalidProjectException;
import com.dradara.data.Project;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.saveasproject.ProjectChangeController;
import com.dradara.project.FilterFileHandler;
import com.dradara.project.exception.ProjectException;
import com.dradara.project.importproject.ProjectImporter;
import com.dradara.project.importproject.data.BSWConfigImportDescriptor;
import com.dradara.util.IProgressListener;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.ui.KBErrorDialog;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FilterFileImporter {
    /**
     * Its machine-specific values are keyed by catalog name + STN number + base node number;
     * importFilterFiles writes the last imported path under that key and buildSwConfigList reads
     * it back as the row's default path.
     */
    private static Settings settings = new Settings("ImportHexFile");
    private final static KBResourceBundle resourceBundle = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle");


        
    public static LinkedList<SwConfigInfo> buildSwConfigList() {
        LinkedList<SwConfigInfo> swConfigList = new LinkedList<>();
        Project project = WinstContext.getProject();
        
        LinkedList<Board> addedBoards = new LinkedList<>();
        
        for (BSWConfig swConfig : project.getBSWConfigs()) {
            SwConfigInfo info = new SwConfigInfo(swConfig.getBaseNodeNumber());

            //check if there is at least one board
            List<Board> boards = swConfig.getBoards();
            // A config without boards or without an application feature gets no row, so it cannot
            // be picked for import here.
            if (boards.size() > 0) {
                ApplicationFeature applicationFeature = swConfig.getApplicationFeature();
                if (applicationFeature != null) {
                    swConfigList.add(info);

                    for(int i = 0; i<boards.size(); i++){
                        Board board = boards.get(i);
                        // Each label is the board name and node number joined by " - ", e.g. "Main
                        // - 3".
                        info.addBoardName(board.getName()+" - "+ board.getNodeNumber());
                        addedBoards.add(board);
                    }
                    
                    ApplicationFile hexFile = applicationFeature.getApplicationFile();
                    if (hexFile != null) {
                        info.setApplicationName(hexFile.getName());
                        // For example, catalog name "Demo", STN number "12" and base node 5 give
                        // the key "Demo125"; the default is null when nothing was stored, and it
                        // is set only when an application file exists.
                        info.setDefaultFilePath((String) settings.getMachineSpecificValue(project.getCatalogInfo().getName() + project.getCatalogInfo().getSTNNumber() + Integer.toString(swConfig.getBaseNodeNumber()),(Object) null));
                    }
                    
                    FilterFile filterFile = applicationFeature.getFilterFile();
                    // A filter file with neither a file nor channels leaves the row's filter file
                    // null.
                    if (filterFile != null && (filterFile.getFile() != null || filterFile.getChannels() != null)) {
                        // Falls back to 32 bits when getBoardByNodeNumber throws
                        // InvalidProjectException.
                        int addressSize = 32;
                        try {
                            addressSize = WinstContext.getProject().getBoardByNodeNumber(swConfig.getBaseNodeNumber()).getAddressSizeInBits();
                        }
                        catch (InvalidProjectException e) {
                        }
                        info.setFilterFile(FilterFileHandler.cloneFilterFile(filterFile,addressSize));
                    }
                }
            }
        }
        return swConfigList;
    }
    
    /**
     * Imports with default visibility false.
     */
    public static boolean importFilterFiles(LinkedList<SwConfigInfo> swConfigsData,IProgressListener listener) {
        return importFilterFiles(swConfigsData,listener,false);
    }
    
    public static boolean importFilterFiles(LinkedList<SwConfigInfo> swConfigsData,IProgressListener listener,boolean defaultVisibility) {
        boolean finishProgressCalled = false;
        try {
        // check the existence of all filter files
        ArrayList<String> notFoundWarnings = new ArrayList<>();
        for (SwConfigInfo swConfigInfo:swConfigsData){
            if (swConfigInfo.isToBeUpdated()){
                String fileName = swConfigInfo.getFilterFile().getFilePath();
                if (fileName!=null && !new File(fileName).exists()){
                    notFoundWarnings.add(" - "+swConfigInfo.getApplicationName()+" : "+MessageFormat.format(resourceBundle.getString("The_FLT_file_\"<id>\"_was_not_found."), fileName)+"\n");
                }
            }
        }
        if (!notFoundWarnings.isEmpty()){
            StringBuilder message = new StringBuilder(resourceBundle.getString("Filter_file_importing_cancelled")).append(":\n");
            for(String messageLine:notFoundWarnings){
                message.append(messageLine);
            }
            showErrorDialog(message.toString());
            // Returning here still runs the finally block, which calls finishProgress because the
            // flag is still false.
            return false;
        }
        ArrayList<String> readingErrors = new ArrayList<>();

        Project project = WinstContext.getProject();
        // send progress event
        double percent = 0.0;
        double actPercent = 0.0;
        if (swConfigsData!=null && swConfigsData.size()>0){
            // Every row adds an equal share, including rows that are not marked: with 4 rows the
            // listener gets 25, 50, 75 and 100. An empty list keeps percent at 0.
            percent = 100.0/swConfigsData.size();
        }
        
        for (SwConfigInfo swConfigInfo:swConfigsData){
            int bswBaseNodeNumber = swConfigInfo.getBaseNodeNumber();
            BSWConfig bswConfig = project.getBSWConfigByBaseNodeNumber(bswBaseNodeNumber);
            bswConfig.getApplicationFeature();

            actPercent = actPercent + percent;

            if (swConfigInfo.isToBeUpdated()){
                // save file name to settings
                String filterFilePath = swConfigInfo.getFilterFile().getFilePath();
                if (filterFilePath!=null){
                    CatalogInfo ci = project.getCatalogInfo();
                    // This is the same key buildSwConfigList reads, so the next dialog offers this
                    // path as the default.
                    settings.setMachineSpecificValue(ci.getName()+ci.getSTNNumber()+bswBaseNodeNumber, filterFilePath);
                }
                FilterFile filterFile = swConfigInfo.getFilterFile();
                
                Board board = bswConfig.getBaseBoard();
                try {
                    BSWConfigImportDescriptor descriptor = new BSWConfigImportDescriptor();
                    descriptor.setBSWConfigId(BigInteger.valueOf(bswBaseNodeNumber));
                    descriptor.setFilterFile(filterFile);
                    descriptor.getFilterFile().setDefaultVisibility(defaultVisibility);
                    ProjectImporter.importBSWConfig(bswConfig, descriptor, false);
                    filterFile.setFile(null);
                }
                catch (IOException ioE) {
                    // Read failures are collected rather than thrown, so the remaining rows are
                    // still imported and every failure appears in one dialog.
                    readingErrors.add(resourceBundle.getString("Cannot_read_<filterfile>_for_node_<node>",new Object[]{filterFile.getFilePath(),board.getNodeNumber()}));
                }
                catch (ProjectException ioE) {
                    readingErrors.add(resourceBundle.getString("Cannot_read_<filterfile>_for_node_<node>",new Object[]{filterFile.getFilePath(),board.getNodeNumber()}));

                }
            }
            
            // send progress event
            listener.setPercent((int) actPercent);
        }
        
        if (!readingErrors.isEmpty()){
            // finishProgress runs before the error dialog, and setting the flag stops the finally
            // block from calling it a second time.
            listener.finishProgress();
            finishProgressCalled = true;
            StringBuilder message = new StringBuilder(resourceBundle.getString("Reading_errors")).append(":\n");
            for(String readingError:readingErrors){
                if (message.length()>0){
                    message.append("\n");
                }
                message.append(readingError);
            }
            showErrorDialog(message.toString());
            return false;
        }
        // The change is recorded only when every marked row imported without error.
        if (ProjectChangeController.getInstance()!=null) {
            ProjectChangeController.getInstance().add("com/dradara/esra/winst/WinstResourceBundle", "filter_file_settings_changed");
        }
        
        // assign the imported filter files to the application features
        for (SwConfigInfo swConfigInfo:swConfigsData){

            if (swConfigInfo.isToBeUpdated()){
                ApplicationFeature applicationFeature = project.getBSWConfigByBaseNodeNumber(swConfigInfo.getBaseNodeNumber()).getApplicationFeature();
                // The third pass attaches the row's filter file object to the project's
                // application feature, marks it as in PRZ and names it after the application.
                applicationFeature.setFilterFile(swConfigInfo.getFilterFile());
                if (swConfigInfo.getFilterFile()!=null){
                   swConfigInfo.getFilterFile().setIsInPRZ(true);
                    swConfigInfo.getFilterFile().setFilterName(applicationFeature.getApplicationName());

                }
            }
        }
        
        // send progress event
        listener.finishProgress();
        finishProgressCalled = true;
    }
    finally {
        // in case an exception occurred
        if (finishProgressCalled == false) {
            listener.finishProgress();
        }
    }
    // Returns true only after all three passes complete; any exception propagates once the finally
    // block has finished the progress.
    return true;

    }
    
    /**
     * Without a framework instance or main window the message is shown nowhere.
     */
    private static void showErrorDialog(String message){
        if (FrameWork.getInstance()!=null && FrameWork.getInstance().getFrameWindow()!=null){
            KBErrorDialog.showMessageDialog(resourceBundle.getString("Error_Importing_HEX_files"),message,FrameWork.getInstance().getFrameWindow());
        }
    }
}
