/*
 * Shows a unit's boards as a tree, with a detail panel for the selected node, and keeps the board
 * data behind that tree up to date as unit information arrives. Each section refresh finds or
 * creates the BCUInfo of a node and copies fields from that node's NodeInfoList row into it. It
 * then hands the BCUInfo to a UnitInfoBuilder, which applies it to the boards. Opening a project
 * rebuilds the board collection from project boards and carries over the boards read from the
 * unit; closing a project detaches the project boards again. The panel beside the tree is cached
 * in propertyPanel and rebuilt when the selected board, the project or the kind of node changes.
 * Three callbacks (progress bar, close, retrofit) move their work to the event dispatch thread
 * when called from another thread.
 */
package com.dradara.esra.winst.unitinfo.detailview.gui;

import com.dradara.brick.framework.options.FontTransmitter;
import com.dradara.data.BoardState;
import com.dradara.data.PositionInfoDataContainer;
import com.dradara.esra.data.Bcu;
import com.dradara.esra.data.ManufactureData;
import com.dradara.esra.service.i3hu.I3HUParameterData;
import com.dradara.esra.service.multiswi.data.SwiBcu;
import com.dradara.esra.service.multiswi.data.SwiBoard;
import com.dradara.esra.service.multiswi.data.SwiTargetBoardInfo;
import com.dradara.esra.service.par.ParameterFileServiceDataSet;
import com.dradara.esra.service.ste.BCUInfo;
import com.dradara.esra.service.unitinfo.data.ApplicationState;
import com.dradara.esra.service.unitinfo.data.FirmwareState;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.projectinfo.ProjectInformationPanel;
import com.dradara.esra.winst.unitinfo.NodeInfoList;
import com.dradara.esra.winst.unitinfo.detailview.treenodes.AbstractTreeNode;
import com.dradara.esra.winst.unitinfo.detailview.treenodes.AnalysedBoardTreeNode;
import com.dradara.esra.winst.unitinfo.detailview.treenodes.BCUTreeNode;
import com.dradara.esra.winst.unitinfo.detailview.treenodes.BoardTreeNode;
import com.dradara.esra.winst.unitinfo.UnitInfoListener;
import com.dradara.esra.winst.unitinfo.UnitInfoDisplay;
import com.dradara.esra.winst.unitinfo.UnitInfoBuilder;
import com.dradara.esra.winst.unitinfo.UnitInfoBroadcaster;
import com.dradara.project.ProjectProperties;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.UITransmitter;
import com.dradara.util.ui.CheckNodeRenderer;
import com.dradara.util.ui.DefaultCheckNode;
import com.dradara.util.ui.KBJPopupMenu;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * Receives the unit information callbacks and acts as the display for them. Tree building and node
 * syncing come from the inherited TreeWizardPanel, which this class feeds through the create and
 * get overrides below.
 */
public class DetailedUnitinfoDataPanel extends TreeWizardPanel implements UnitInfoListener, UnitInfoDisplay {

    /**
     * Panel last built for a node. It is reused while it still matches the selection, so selecting
     * the same board again does not rebuild it. It stays null until something is cached, and
     * ensurePropertyPanel relies on that.
     */
    private JPanel propertyPanel = null;
    /**
     * One shared blank panel, returned whenever there is nothing to show for the node.
     */
    private final JPanel emptyPanel = new JPanel();

    
    private UnitInfoBroadcaster uit;
    /**
     * Set by updateProjectState when a project was opened or closed. It forces the next board
     * selection to build a fresh comparison panel, and getPanelForNode clears it once it has done
     * so.
     */
    boolean projectChanged = false;
    /**
     * Holds the current SwiBcu, which loadProject replaces. Only the two-argument constructor
     * creates it, and nearly every callback below reads it.
     */
    private UnitInfoBuilder swiUpdater;
    
    /**
     * Node number passed to syncTree when the whole tree is resynced rather than a single node.
     */
    public static final int NO_NODE = -1;

    public DetailedUnitinfoDataPanel(SwiBcu swiBCU) {
        super(swiBCU);        
        setSwiBCU(swiBCU);
    }   

    /**
     * Builds the updater over the same SwiBcu already given to the base class, so both start from
     * one board collection.
     */
    public DetailedUnitinfoDataPanel(SwiBcu swiBCU, UnitInfoBroadcaster unitInfoTransmitter) {
        this(swiBCU);
        uit = unitInfoTransmitter;
        swiUpdater = new UnitInfoBuilder(swiBCU);
    }    

    @Override
    protected CheckNodeRenderer createCellRenderer() {
        return new SelectForUpdateTreeNodeRenderer();
    }

    @Override
    protected JPanel getPanelForNode(AbstractTreeNode node, KBJPopupMenu panelPopupMenu) {
        if (node instanceof BoardTreeNode) {
          
            // Because && binds tighter than ||, a pending project change alone forces a rebuild.
            // Otherwise a rebuild happens when nothing is cached, when the cached panel is another
            // kind, or when it shows another node. Example: cached panel for node 3, node 5
            // selected, so 3 != 5 and a new panel is built.
            if (propertyPanel == null || !(propertyPanel instanceof CompareBoardsPanel) || 
                    (propertyPanel != null && propertyPanel instanceof CompareBoardsPanel && ((CompareBoardsPanel)propertyPanel).getNodeNumber() != ((SwiBoard)node.getSwiComponent()).getNodeNumber() || projectChanged)) {
                propertyPanel = new CompareBoardsPanel((SwiBoard)node.getSwiComponent(), node.getTooltip(), panelPopupMenu);
                // Clears the pending project change after the forced rebuild. Returning here gives
                // the same panel as falling through, since propertyPanel was just set.
                if (projectChanged) {
                    projectChanged = false;
                    return propertyPanel;
                }
            }
        } else {
            // The root's component is the SwiBcu. Position info counts as present if at least one
            // board read from the unit carries it.
            if (node.getParent() == null) {
                boolean posInfo = false;
                for (SwiBoard board : ((SwiBcu)node.getSwiComponent()).getSwiBoards()) {
                    if (board.getUnitBoard() != null && board.getUnitBoard().getPosInfo() != null) {
                        posInfo = true;
                        break;
                    }
                }
                // Builds a fresh wrapper on each call. Only the project tab's panel is cached, so
                // it is reused while it stays a ProjectInformationPanel; the position tab is
                // always new.
                if (posInfo && WinstContext.getProject() != null) {                    
                    JPanel panel = new JPanel();
                    JTabbedPane tabPanel = new JTabbedPane();
                    
                    if (!(propertyPanel instanceof ProjectInformationPanel)) {
                        propertyPanel = new ProjectInformationPanel(ProjectProperties.getProject(), panelPopupMenu);                        
                    } 
                    tabPanel.addTab(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Project_Information"), propertyPanel);
                    
                    tabPanel.addTab(KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Position_information"), new PositionInfoPanel((SwiBcu)node.getSwiComponent(), node.getTooltip(), panelPopupMenu));                    
                    
                    // The single cell with BOTH fill and weights of 1.0 lets the tabs take all of
                    // the wrapper's space.
                    panel.setLayout(new GridBagLayout());
                    GridBagConstraints myConstraints = new GridBagConstraints();
                    myConstraints.fill = GridBagConstraints.BOTH;
                    myConstraints.weightx = 1.0;
                    myConstraints.weighty = 1.0;
                    panel.add(tabPanel, myConstraints);
                    
                    return panel;
                
                     
                } else if (ProjectProperties.getProject() == null) {
                    // With no project, the root shows either the position panel alone or the blank
                    // panel. Neither is cached, so propertyPanel keeps its previous value.
                    if (posInfo) {                    
                        return new PositionInfoPanel((SwiBcu)node.getSwiComponent(), node.getTooltip(), panelPopupMenu);
                    } else {                    
                        return emptyPanel;
                    }
                } else {                    
                    // A project is open but no board has position info: a new project panel is
                    // cached and returned below.
                    propertyPanel = new ProjectInformationPanel(ProjectProperties.getProject(), panelPopupMenu);
                }
            }
        }

        // Reached with nothing cached, for example by a node that is neither a board nor the root.
        // It falls back to a project panel when a project is open, and otherwise to the blank
        // panel.
        if (propertyPanel == null) {
            if (ProjectProperties.getProject() == null) {
                return emptyPanel;
            } 

            propertyPanel = new ProjectInformationPanel(ProjectProperties.getProject(), panelPopupMenu);
        }

        return propertyPanel;
    }

    @Override
    protected BoardTreeNode createBoardTreeNode(SwiBoard board) {
        // Every board node can be selected whatever its state, and starts selected.
        BoardTreeNode result = new AnalysedBoardTreeNode(board) {

            @Override
            protected boolean isSelectable(boolean selected) {
                return true;
            }

        };
        result.setSelected(true);

        return result;
    }

    @Override
    protected BCUTreeNode createBcuTreeNode(SwiBcu bcu) {
        // A state not handled by the switch leaves the tooltip empty. Both problem states share
        // one message.
        String tooltip = "";
            
        switch (bcu.getState()) {
            case NOT_ANALYZED:
                tooltip = KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("The_unit_has_not_been_analyzed.");
                break;
            case NOT_CONNECTED:
                tooltip = KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("The_unit_is_not_connected.");
                break;
            case MAJOR_PROBLEMS:
                tooltip = KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("The_unit_cannot_be_updated_via_software_upload.");
                break;
            case MINOR_PROBLEMS:
                tooltip = KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("The_unit_cannot_be_updated_via_software_upload.");
                break;
            case OK:
                tooltip = KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("The_unit_is_up_to_date.");
                break;
        }
            
        // The icon is scaled for the current screen resolution before the node is built.
        BCUTreeNode result =  new BCUTreeNode(bcu, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/TargetInformation16.gif")))) {

            @Override
            protected boolean isSelectable(boolean selected) {
                return true;
            }

        };
        result.setTooltip(tooltip);
        return result;
    }

    @Override
    public void refreshSystemSection(NodeInfoList nodeInfoList, int nodeNumber) {
        // Returns the BCUInfo already held by the node's unit board when there is one. The setter
        // then changes that board's data in place, and applyToSwiBoards passes false so board
        // states are not recomputed.
        BCUInfo bcuInfo = getOrCreateBcuInfo(nodeNumber);
        
        bcuInfo.setSerialNumber(nodeInfoList.getSerialNumber(nodeInfoList.indexOfNode(nodeNumber)));

        swiUpdater.applyToSwiBoards(nodeNumber, bcuInfo, false);
    }
    
    public void updateBoardState(BoardState boardState, int nodeNumber) {
        swiUpdater.updateBoardState(boardState, nodeNumber);
    }
    
    public void updateFirmwareInfo(int nodeNumber, FirmwareState firmwareState) {
        swiUpdater.updateFirmwareInfo(nodeNumber, firmwareState);
    }

    @Override
    public void refreshBoardSection(NodeInfoList nodeInfoList, int nodeNumber) {
        // The row is looked up once and used for every getter below. It assumes the node is in the
        // list.
        int row = nodeInfoList.indexOfNode(nodeNumber);

        BCUInfo bcuInfo = getOrCreateBcuInfo(nodeNumber);

        bcuInfo.setHardwareName(nodeInfoList.getName(row));
        bcuInfo.setHardwareArticle(nodeInfoList.getArticle(row));
        bcuInfo.setHardwareRevision(nodeInfoList.getHardwareRevision(row));
        bcuInfo.setFirmwareType(nodeInfoList.getFirmwareName(row));
        String stn = nodeInfoList.getFirmwareArticle(row);
        // Strips every "STN " from the firmware article, so "STN 4711" becomes "4711". Null and
        // empty values are stored as they come.
        bcuInfo.setFirmwareArticle(stn != null && !stn.isEmpty() && stn.contains("STN ") ? stn.replace("STN ", "") : stn);
        bcuInfo.setFirmwareDate(nodeInfoList.getFirmwareDate(row));
        bcuInfo.setFirmwareVersion(nodeInfoList.getFirmwareVersion(row));
        swiUpdater.applyToSwiBoards(nodeNumber, bcuInfo, false);
    }

    
    public void updateApplicationInfo(int nodeNumber, ApplicationState applicationState) {
        swiUpdater.updateApplicationInfo(nodeNumber, applicationState);
    }




    @Override
    public void refreshFirmwareSection(NodeInfoList nodeInfoList, int nodeNumber) {
        int row = nodeInfoList.indexOfNode(nodeNumber);
        BCUInfo bcuInfo = getOrCreateBcuInfo(nodeNumber);

        String stn = nodeInfoList.getApplicationArticle(row);
        // Same stripping as for the firmware article. Null passes through, and an empty string
        // never contains the prefix.
        bcuInfo.setApplicationArticle(stn != null && stn.contains("STN ") ? stn.replace("STN ", "") : stn);
        bcuInfo.setApplicationName(nodeInfoList.getApplicationName(row));
        bcuInfo.setApplicationVersion(nodeInfoList.getApplicationVersion(row));
        bcuInfo.setApplicationDate(nodeInfoList.getApplicationDate(row));

        swiUpdater.applyToSwiBoards(nodeNumber, bcuInfo, false);
    }

    public void updatePositionInfo(int nodeNumber, PositionInfoDataContainer positionInfoData) {
        swiUpdater.updatePositionInfo(nodeNumber, positionInfoData);
    }

    /**
     * Applies the data first, then resyncs only that node, so the tree shows the applied values.
     */
    private void updateNodeInfo(int node, BCUInfo bcuInfo, boolean needToUpdateStates) {
        swiUpdater.applyToSwiBoards(node, bcuInfo, needToUpdateStates);
        syncTree(swiUpdater.getSwiBcu(), node, needToUpdateStates, false);
    }
    
    //when project is opened, or closed, we must read swiComponents from project or vice versa
    private void updateProjectState(boolean needToUpdateStates, boolean projectOpened) {        
        // The open branch needs a project, a Bcu behind the current SwiBcu and projectOpened set.
        // The close branch runs when no project is open but a Bcu exists. pChanged is ORed into
        // projectChanged, so a change that is still pending survives later calls without a change
        // until getPanelForNode uses it.
        boolean pChanged = false;
        if (WinstContext.getProject() != null && swiUpdater.getSwiBcu() != null && swiUpdater.getSwiBcu().getBcu() != null && projectOpened) {
            loadProject();
            updateProblemTypes(); 
            pChanged = true;
        } 
        else if (swiUpdater.getSwiBcu().getBcu() != null && WinstContext.getProject() == null) {
            swiUpdater.getSwiBcu().setName(KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Nodes"));           
            detachProjectBoards();
            pChanged = true;
        }
        if (swiUpdater.getSwiBcu() != null) {
            syncTree(swiUpdater.getSwiBcu(), NO_NODE, needToUpdateStates, pChanged);
            projectChanged = projectChanged || pChanged;
        }    
    }
    
    /**
     * Every board gets problem type 8. Boards that had a project board lose it, and a later prune
     * is scheduled for each of them.
     */
    private void detachProjectBoards() {
        //check project boards
        for (SwiBoard swiBoard : swiUpdater.getSwiBcu().getSwiBoards()) {
            swiBoard.setProblemType(8);
            if (swiBoard.isBoard() && swiBoard.getProjectBoard() != null) {
                swiBoard.createProjectBoard(null);  
                pruneInvalidBoardsLater();
            }
        } 
    }
    
    /**
     * Walks the swiBCU field, which loadProject has just replaced, so the remapping applies to the
     * rebuilt collection.
     */
    private void updateProblemTypes() {
        //boards with problem type 4 are switched to problem type 9
        for (SwiBoard swiBoard : swiBCU.getSwiBoards()) {
            if (swiBoard.isBoard()  && swiBoard.getProblemType() == 4) {
                swiBoard.setProblemType(9);    
            }
        }
    }
   
    private void loadProject() {
        //load project and use only unit boards from unit
        Bcu bcu = swiUpdater.getSwiBcu().getBcu();
        // The Bcu receives the project and its catalog description before the new SwiBcu is built
        // from it.
        bcu.setProject(WinstContext.getProject());
        bcu.setName(WinstContext.getProject().getCatalogInfo().getDescription());
        swiBCU = new SwiBcu(bcu, false);
        swiBCU.loadProjectBoards();
        // Unit boards are read from the old collection, still reachable through swiUpdater. The
        // updater and the base class must be switched only after this transfer.
        transferUnitBoards(swiUpdater.getSwiBcu(), swiBCU); 
        swiUpdater.setSwiBcu(swiBCU);
        setSwiBCU(swiBCU);
    }
    
    private void transferUnitBoards(SwiBcu oldSwiBCU, SwiBcu newSwiBCU) {
        // Pairs unit data with project boards by node number. Example: the old collection has unit
        // boards for nodes 1 and 2, and the project has a board for node 1 only. Node 1 gets its
        // unit data, and node 2 is appended as a new unit-only board.
        List<SwiTargetBoardInfo> unitInfos = new ArrayList<>();
        for (SwiBoard swiBoard : oldSwiBCU.getSwiBoards()) {
            if (swiBoard.isBoard() && swiBoard.getUnitBoard() != null) {
                unitInfos.add(swiBoard.getUnitBoard());                
            }
        }
        for (SwiBoard swiBoard : newSwiBCU.getSwiBoards()) {
            SwiTargetBoardInfo removedUnitInfo = null;
            for (SwiTargetBoardInfo unitInfo : unitInfos) {
                if (swiBoard.getNodeNumber() == unitInfo.getBcuInfo().getNodeNumber()) {
                    swiBoard.createUnitBoard(unitInfo.getBcuInfo());
                    removedUnitInfo = unitInfo;
                }
            }
            // A matched unit info is removed so it is not appended again after the loop.
            if (removedUnitInfo != null) {
                unitInfos.remove(removedUnitInfo);
            }

        }

        if (!unitInfos.isEmpty()) {
            for (SwiTargetBoardInfo unitInfo : unitInfos) {
                newSwiBCU.addSwiBoard(new SwiBoard(unitInfo.getBcuInfo()));
            }
        }
    }

    /**
     * The first board whose unit board has this node number wins. A new BCUInfo is attached to no
     * board until applyToSwiBoards places it.
     */
    private BCUInfo getOrCreateBcuInfo(int node) {
        for (SwiBoard swiBoard : swiUpdater.getSwiBcu().getSwiBoards()) {            
            if (swiBoard.getUnitBoard() != null && swiBoard.getUnitBoard().getNodeNumber() == node) {
                return swiBoard.getUnitBoard().getBcuInfo();
            }
        }
        return new BCUInfo(node);
    }
    
    @Override
    public void removeContents() {
        //clears all bcuInfos
        if (swiUpdater.getSwiBcu() != null) {
            // Unit-only boards are collected first and removed after the loop, so the collection
            // is not changed while it is being iterated. Boards tied to the project stay, with
            // their unit data cleared.
            List<SwiBoard> unitBoards = new ArrayList<>();            
            for (SwiBoard swiBoard : swiBCU.getSwiBoards()) {
                if (swiBoard.getProjectBoard() == null && swiBoard.getUnitBoard() != null) {
                    unitBoards.add(swiBoard);
                } else {
                    swiBoard.createUnitBoard(null, false,false);
                }
            }
            for (SwiBoard swiBoard : unitBoards) {
                swiUpdater.getSwiBcu().removeSwiBoard(swiBoard);
            }
            refreshCompareBoards();
            // projectOpened is false here, so only the close branch of updateProjectState can run.
            updateProjectState(true, false);
        }
    }

    /**
     * Shows the boards as they are now, when the detail view becomes visible.
     */
    public void refreshView() {
        syncTree(swiUpdater.getSwiBcu(), NO_NODE, true, false);
    }

    @Override
    public void setWaiting(boolean projectOpened) {
        updateProjectState(true, projectOpened);
        updateRootPanel();
    }

    @Override
    public void setProgressBarVisible(boolean isVisible) {
        // Swing components must be touched on the event dispatch thread, so a call from another
        // thread is queued there.
        if (!SwingUtilities.isEventDispatchThread()) {
            Runnable runMe = () -> setProgressBar(isVisible);  
            SwingUtilities.invokeLater(runMe);
        } else {
            setProgressBar(isVisible);
        }   
    }    
    
    private void setProgressBar(boolean isVisible) {
        if (swiUpdater.getSwiBcu() != null) {
            // Showing the progress clears all unit data and marks every board with problem type 14
            // before the resync. Hiding it only resyncs.
            if (isVisible) {
                removeContents();
                markAllBoardsProblem();
            }
            syncTree(swiUpdater.getSwiBcu(), NO_NODE, true, false);
        }
    }
    
    private void markAllBoardsProblem() {
        for (SwiBoard swiBoard : swiUpdater.getSwiBcu().getSwiBoards()) {
            swiBoard.setProblemType(14);
        }
    }

    @Override
    public void applySettings(Settings unitInformationWindowSettings) {
        
    }

    @Override
    public void refreshHardwareSection(NodeInfoList nodeInfoList, int nodeNumber) {
        BCUInfo bcuInfo = getOrCreateBcuInfo(nodeNumber);        
        bcuInfo.setState(nodeInfoList.getBoardState(nodeInfoList.indexOfNode(nodeNumber)).getBoardState());
      
        swiUpdater.applyToSwiBoards(nodeNumber, bcuInfo, false);
    }

    @Override
    public void setSize(float newSize) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void close() {
        if (!SwingUtilities.isEventDispatchThread()) {
            Runnable runMe = () -> super.close();
            SwingUtilities.invokeLater(runMe);
        } else {
            super.close();
        }
    }

    @Override
    public void addManufactureData(int node, List<ManufactureData> manufactData) {
        // The builder returns the node's BCUInfo updated with the new data, and that info is then
        // applied to the boards. The next two methods and addI3huParameterData follow the same
        // pattern.
        BCUInfo bcuInfo = swiUpdater.updateManufactureData(node, manufactData);
        swiUpdater.applyToSwiBoards(node, bcuInfo, false);
    }

    @Override
    public void addUnitInformation(int node, ParameterFileServiceDataSet parServiceDataSet) {
        BCUInfo bcuInfo = swiUpdater.updateParameterFileData(node, parServiceDataSet);
        swiUpdater.applyToSwiBoards(node, bcuInfo, false);
    }

    @Override
    public void addSlotCode(short node, Short slotCode) {
        BCUInfo bcuInfo = swiUpdater.updateSlotCode(node, slotCode);
        swiUpdater.applyToSwiBoards(node, bcuInfo, false);
    }

    /**
     * Selects the first tree row when no panel has been cached yet, so the detail area gets
     * content.
     */
    public void ensurePropertyPanel() {
        if (propertyPanel == null) {
            selectFirstRow();
        }
    }

    @Override
    public void refreshApplicationSection(NodeInfoList nodeInfoList, int nodeNumber) {
        BCUInfo bcuInfo = getOrCreateBcuInfo(nodeNumber);
        // Stores the node's position info, which getPanelForNode checks to decide what the root
        // shows.
        bcuInfo.setPosInfo(nodeInfoList.getPositionInfo(nodeInfoList.indexOfNode(nodeNumber)));
        swiUpdater.applyToSwiBoards(nodeNumber, bcuInfo, false);
    }

    @Override
    public void restoreSettings(Settings unitInformationWindowSettings) {
        
    }

    @Override
    public void refreshRetrofitSection(NodeInfoList nodeInfoList, int nodeNumber) {
        // Same hand-off to the event dispatch thread as setProgressBarVisible.
        if (!SwingUtilities.isEventDispatchThread()) {
            Runnable runMe = () -> applyRetrofitResult(nodeInfoList, nodeNumber);  
            SwingUtilities.invokeLater(runMe);
        } else {
            applyRetrofitResult(nodeInfoList, nodeNumber);
        }
        
    }
    
    public void applyRetrofitResult(NodeInfoList nodeInfoList, int nodeNumber) {
        // Applies the current info with state recomputation and resyncs the node. It then stores
        // the retrofit check result and resyncs again, so the tree reflects that result too.
        updateNodeInfo(nodeNumber, getOrCreateBcuInfo(nodeNumber), true);
        swiUpdater.updateRetrofitCheckResult(nodeInfoList, nodeNumber);      
        syncTree(swiUpdater.getSwiBcu(), nodeNumber, true, false);   
    }

    @Override
    public void addI3huParameterData(int node, I3HUParameterData i3HUParameterData) {
        BCUInfo bcuInfo = swiUpdater.updateI3HUParameterData(node, i3HUParameterData);
        swiUpdater.applyToSwiBoards(node, bcuInfo, false);
    }

    /**
     * Renders tree nodes with their checkbox hidden, a per-node tooltip, and fonts that follow the
     * font options.
     */
    private class SelectForUpdateTreeNodeRenderer extends CheckNodeRenderer {

        public SelectForUpdateTreeNodeRenderer() {
        }

        @Override
        public Component getTreeCellRendererComponent(final JTree tree,
                final Object value, final boolean selected, final boolean expanded, final boolean leaf, final int row,
                final boolean hasFocus) {
            final SelectForUpdateTreeNodeRenderer comp = (SelectForUpdateTreeNodeRenderer) super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);            

            if (value instanceof BoardTreeNode) {
                // Board checkboxes follow the node's editability. Other nodes are only ever
                // disabled here, never enabled.
                comp.checkbox.setEnabled(((DefaultCheckNode) value).isEditable());
            } else if (!((DefaultCheckNode) value).isEditable()) {
                comp.checkbox.setEnabled(false);
            }
            
            comp.checkbox.setVisible(false);

            comp.setToolTipText(((AbstractTreeNode) value).getTooltip());

            // Acts only when the label's size differs from the font option, so a changed option
            // takes effect on the next render. The row height becomes the larger of the option's
            // row height and the resolution-scaled default. The cached detail panel gets the same
            // font.
            if (comp.getLabel().getFont().getSize() != FontTransmitter.getFontOptions().getSize()) {
                Font font = getFont().deriveFont(FontTransmitter.getFontOptions().getSize());
                comp.getLabel().setFont(font);
                tree.setRowHeight(Math.max(FontTransmitter.getFontOptions().getRowHeight(), ResolutionHandler.calcSizeForResolution(UITransmitter.get().getRowHeight())));
                if (propertyPanel != null && propertyPanel instanceof CompareBoardsPanel) {
                    ((CompareBoardsPanel) propertyPanel).applyFont(font);
                } else if (propertyPanel != null && propertyPanel instanceof PositionInfoPanel) {
                    ((PositionInfoPanel) propertyPanel).setLabelFont(font);
                }
            }
            // Registration is needed for the per-node tooltip text set above to be shown.
            ToolTipManager.sharedInstance().registerComponent(comp);

            return comp;
        }
    }
}
