/*
 * Builds a split panel with a tree and a properties area for one BCU: the tree lists board nodes
 * sorted by node number, and selecting a node shows the panel that getPanelForNode returns for it.
 * createMainPanel builds the TreePanel through createTreePanel, so the treePanel field must be set
 * before createTree, close, setSwiBCU or the sync methods use it. setSwiBCU replaces the whole
 * tree model. syncTree instead merges a new BCU into the existing model, adding, updating and
 * removing board nodes, and runs that work on the event dispatch thread when called from another
 * thread. A right click shows the popup menu filled by addAction and addActions.
 */
package com.dradara.esra.winst.unitinfo.detailview.gui;

import com.dradara.esra.service.multiswi.data.SwiBcu;
import com.dradara.esra.service.multiswi.data.SwiBoard;
import com.dradara.esra.winst.projectinfo.ProjectInformationPanel;
import com.dradara.esra.winst.unitinfo.detailview.treenodes.AbstractTreeNode;
import com.dradara.esra.winst.unitinfo.detailview.treenodes.AnalysedBoardTreeNode;
import com.dradara.esra.winst.unitinfo.detailview.treenodes.BCUTreeNode;
import com.dradara.esra.winst.unitinfo.detailview.treenodes.BoardTreeNode;
import com.dradara.util.ui.CheckNodeEditor;
import com.dradara.util.ui.CheckNodeRenderer;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.KBJPopupMenu;
import com.dradara.util.ui.tree.SorterFilterTreeModel;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * The basic tree component WizardPanel with a TreePanel.
 * 
 * 
 */
public abstract class TreeWizardPanel extends AbstractWizardPanel {
      /**
       * Shown in the properties area when nothing usable is selected, and returned by the default
       * getPanelForNode.
       */
      protected JPanel emptyPanel = new JPanel();
      protected TreePanel treePanel;
      /**
       * Static, so all instances share it; close saves the current split position here and
       * createTreePanel applies it, with 200 used until the first close.
       */
      private static int dividerLocation = 200;

      /**
       * Constructor.
       * 
       * 
       * @param swiBCU
       */
      public TreeWizardPanel(final SwiBcu swiBCU) {
            super(swiBCU);
      }

      // -----------------------------------------------------------------
      /**
       * Returns the properties panel for a node. Subclasses override it to supply their own properties panel.
       * 
       * @param node
       *            the node that must be editable
       * @param pPopupMenu
       *            the popup menu of the panel
       * @return returns the properties panel
       */
      protected JPanel getPanelForNode(AbstractTreeNode node, KBJPopupMenu pPopupMenu) {
            // The default ignores both arguments and always shows the shared empty panel.
            return emptyPanel;
      }

      // -----------------------------------------------------------------
      @Override
      protected JTree createTree() {
            // Returns the tree that already exists in treePanel rather than building a new one, so
            // createTreePanel must have run first.
            return treePanel.getTree();
      }

      /**
       * Close the display, remembers the divider location and resets the tree.
       */
      @Override
      public void close() {
            super.close();
            // Saved before the tree is reset so that the next panel built by createTreePanel opens
            // with the same split.
            dividerLocation = treePanel.getSplitPane().getDividerLocation();
            treePanel.getTree().setSelectionRow(0);
            // An empty model leaves none of the closed BCU's nodes in the tree.
            treePanel.getTree().setModel(new SorterFilterTreeModel(null));
      }

      /**
       * Create the tree panel
       * 
       * @return the tree panel
       */
      protected TreePanel createTreePanel(SwiBcu swiBCU) {
            treePanel = new TreePanel();
            // Starts with an empty model; setSwiBCU later installs the real one.
            treePanel.getTree().setModel(new SorterFilterTreeModel(null));
            treePanel.getTree().setCellRenderer(createCellRenderer());
            treePanel.getTree().setCellEditor(createCellEditor());

            treePanel.getTree().addMouseListener(new MouseAdapter() {
                  public void mouseReleased(MouseEvent evt) {

                        // The modifiers must equal exactly BUTTON3_MASK, so this means a right
                        // click with no modifier keys held; the menu exists only after an action
                        // has been added.
                        if (evt.getModifiers() == MouseEvent.BUTTON3_MASK && panelPopupMenu != null) {
                              panelPopupMenu.show(treePanel.getTree(), evt.getX(), evt.getY());
                        }
                  }
            });
            treePanel.getTree().getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
                  public void valueChanged(TreeSelectionEvent e) {
                        // Only AbstractTreeNode selections get a node panel; a deselection or any
                        // other node type falls through to the empty panel.
                        if (e.getPath() != null && e.getPath().getLastPathComponent() != null
                                && e.getPath().getLastPathComponent() instanceof AbstractTreeNode) {
                              // Both the old and the new lead path are non-null when the selection
                              // moves from one node to another, and in that case the panel is
                              // always replaced.
                              if (e.getOldLeadSelectionPath() != null && e.getNewLeadSelectionPath() != null) {
                                    // Last selection changed
                                    treePanel.setPropertiesPanel(getPanelForNode(((AbstractTreeNode) e.getPath().getLastPathComponent()), panelPopupMenu));
                              } else {
                                    // Current selection changed
                                    if (e.getPath() != null && e.getPath().getParentPath() == null && treePanel.getPropertiesPanel() instanceof ProjectInformationPanel) {
                                          // Root of the project information: only update when a board has position info
                                          boolean boardsExist = false;
                                          // The root is reselected while a project information
                                          // panel is already shown, so the root's component is
                                          // treated as a SwiBcu and its boards are scanned. The
                                          // panel is rebuilt only if at least one board has a unit
                                          // board with position info. For example, if there are
                                          // two boards and neither has position info, the method
                                          // returns and the current panel stays.
                                          for (Iterator iter = ((SwiBcu) ((AbstractTreeNode) e.getPath().getLastPathComponent()).getSwiComponent()).getSwiBoards().iterator(); iter.hasNext();) {
                                                final SwiBoard board = (SwiBoard) iter.next();
                                                if (board.getUnitBoard() != null && board.getUnitBoard().getPosInfo() != null) {
                                                      boardsExist = true;
                                                      break;
                                                }
                                          }
                                          if (!boardsExist) {
                                                return;
                                          }
                                    }
                                    treePanel.setPropertiesPanel(getPanelForNode(((AbstractTreeNode) e.getPath().getLastPathComponent()), panelPopupMenu));
                              }
                        } else {
                              treePanel.setPropertiesPanel(emptyPanel);

                        }
                  }
            });
            // Applies the split position shared by all instances, which is the position saved at
            // the last close or 200.
            treePanel.getSplitPane().setDividerLocation(dividerLocation);
            return treePanel;
      }

      @Override
      public void setSwiBCU(final SwiBcu swiBCU) {
            super.setSwiBCU(swiBCU);
            // createTree returns the same tree each time, so the path is read from the old model,
            // the new model is installed, and then the path is set again.
            final TreePath lastSelectedTreePath = createTree().getSelectionPath();
            final JTree tree = createTree();
            tree.setModel(createTreeModel(swiBCU));
            createTree().setSelectionPath(lastSelectedTreePath);
            // If nothing was selected before, the first row is selected so that the properties
            // area shows a node.
            if (lastSelectedTreePath == null) {
                  selectFirstRow();
            }
      }

      public void selectFirstRow() {
            // Changing the selection fires the listener added in createTreePanel, which swaps the
            // properties panel.
            createTree().setSelectionRow(0);
      }

      /**
       * Queues the pruning only when called off the event dispatch thread; when called on that
       * thread it does nothing.
       */
      void pruneInvalidBoardsLater() {
                  // only when called outside the event dispatch thread; the pruning is then queued on it
            if (!SwingUtilities.isEventDispatchThread()) {
                  final Runnable runMe = ()->pruneInvalidBoards();
                  SwingUtilities.invokeLater(runMe);
            }
      }

      private void pruneInvalidBoards() {
            // Assumes the model is a SorterFilterTreeModel whose root is a BCUTreeNode and whose
            // children are all AnalysedBoardTreeNodes; any other type causes a ClassCastException.
            SorterFilterTreeModel treeModel = (SorterFilterTreeModel) createTree().getModel();
            final BCUTreeNode root = (BCUTreeNode) treeModel.getRoot();
            if (root != null) {
                  for (int i = 0; i < root.getChildCount(); i++) {
                        AnalysedBoardTreeNode ch = (AnalysedBoardTreeNode) root.getChildAt(i);
                        // A board is removed when it has neither a project board nor a unit board,
                        // or when its node number is -1.
                        if ((ch.getSwiBoard().getProjectBoard() == null && ch.getSwiBoard().getUnitBoard() == null) || ch.getSwiBoard().getNodeNumber() == -1) {
                              treeModel.removeNodeFromParent(ch);
                              // Removing a child shifts the later children down by one, so the
                              // index steps back to recheck the same position. For example, if
                              // child 1 of children 0, 1 and 2 is removed, the old child 2 becomes
                              // child 1 and is checked next.
                              i--;
                        }
                  }
                  // The refresh is queued only when this method runs off the event dispatch
                  // thread.
                  if (!SwingUtilities.isEventDispatchThread()) {
                        // UI update must be done from event dispatcher thread
                        final Runnable runMe = ()->refreshTree(treeModel);
                        SwingUtilities.invokeLater(runMe);
                  }
            }
      }

      /**
       * Setting the model again makes the tree rebuild its display. JTree.setModel clears the
       * selection, so the path is read first and then restored.
       */
      private void refreshTree(final SorterFilterTreeModel treeModel) {
             final TreePath lastSelectedTreePath= treePanel.getTree().getSelectionPath();
		treePanel.getTree().setModel(treeModel);
		if (lastSelectedTreePath!=null) {
			treePanel.getTree().setSelectionPath(lastSelectedTreePath);
		}
            // updateUI is queued when called off the event dispatch thread and run directly when
            // already on it.
            if (!SwingUtilities.isEventDispatchThread()) {
                  // UI update must be done from event dispatcher thread
                  final Runnable runMe = ()->treePanel.getTree().updateUI();
                  SwingUtilities.invokeLater(runMe);
            } else {
                  treePanel.getTree().updateUI();
            }
      }

      /**
       * When a compare panel is shown, each board in the inherited swiBCU whose node number equals
       * the panel's node number is passed to it with empty tooltip text.
       */
      void refreshCompareBoards() {
            // Update compare board if present
            if (treePanel.getPropertiesPanel() instanceof CompareBoardsPanel) {
                  // A compare of boards panel exists
                  final CompareBoardsPanel cbp = (CompareBoardsPanel) treePanel.getPropertiesPanel();
                  for (final SwiBoard board:swiBCU.getSwiBoards()) {
                        if (board.isBoard() && board.getNodeNumber() == cbp.getNodeNumber()) {
                              cbp.updateBoard(board, "");
                        }
                  }
            }
      }

      /**
       * Stores the new BCU through the superclass without rebuilding the model, unlike setSwiBCU.
       * node selects which board to refresh, where -1 means every board, and projectChange forces
       * a tree refresh. Pruning is queued before syncNodes, and invokeLater runs tasks in order,
       * so from another thread the pruning runs first.
       */
      void syncTree(final SwiBcu swiBCU, final int node, final boolean needToUpdateStates, final boolean projectChange) {
            super.setSwiBCU(swiBCU);
            pruneInvalidBoardsLater();
            if (!SwingUtilities.isEventDispatchThread()) {
                  // Sync the new BCU with the existing nodes on the event dispatch thread
                  final Runnable runMe = new Runnable() {

                        public void run() {
                              syncNodes(node,needToUpdateStates, projectChange);
                        }

                  };
                  SwingUtilities.invokeLater(runMe);
            } else {
                  syncNodes(node,needToUpdateStates,projectChange);
            }
      }

      private void syncNodes(int node, boolean needToUpdateStates, boolean projectChange) {
            SorterFilterTreeModel treeModel = (SorterFilterTreeModel) createTree().getModel();
            final BCUTreeNode root = (BCUTreeNode) treeModel.getRoot();
            // Starts with the node numbers now in the tree; each board of the new BCU that has a
            // project or unit board removes its own number, and any numbers left over are removed
            // from the tree at the end. For example, if the tree has 1, 2 and 3 and the new boards
            // are 1 and 3, node 2 is removed.
            Set<Integer> existsNodeInTree = new HashSet<>();
            boolean uiUpdate = false;
            if (root != null) {
                  for (int i = 0; i < root.getChildCount(); i++) {
                        AnalysedBoardTreeNode ch = (AnalysedBoardTreeNode) root.getChildAt(i);
                        final int nodeNumber = ch.getSwiBoard().getNodeNumber();
                        // Negative node numbers such as -1 are not tracked, so this step never
                        // removes them.
                        if (nodeNumber >= 0) {
                              existsNodeInTree.add(Integer.valueOf(nodeNumber));
                        }
                  }
                  final TreePath lastSelectedTreePath= treePanel.getTree().getSelectionPath();
                  // With no selection, the properties area is cleared to the empty panel.
                  if (lastSelectedTreePath == null) {
                        treePanel.setPropertiesPanel(emptyPanel);
                  }

                  /**
                   * compare the current tree with a new bcu Swing variant
                   */
                  for (final SwiBoard board:swiBCU.getSwiBoards()) {
                        if (board.isBoard()) {
                              if (board.getProjectBoard() != null || board.getUnitBoard() != null) {
                                    existsNodeInTree.remove(board.getNodeNumber());
                              }
                              boolean exists = false;
                              for (int i = 0; i < root.getChildCount(); i++) {
                                    AnalysedBoardTreeNode ch = (AnalysedBoardTreeNode) root.getChildAt(i);
                                    final SwiBoard existsBoard = ch.getSwiBoard();
                                    // For problem type 8 or 9 with state updates requested, every
                                    // child visited is marked changed for repaint, before the
                                    // match test.
                                    if (needToUpdateStates && (board.getProblemType() == 8 || board.getProblemType() == 9)) {
                                          treeModel.nodeChanged(ch);
                                    }
                                    // A child matches when its project board equals the new
                                    // board's project board, or when both unit boards have the
                                    // same node number.
                                    if ((board.getProjectBoard() != null && existsBoard.getProjectBoard() != null && board.getProjectBoard().equals(existsBoard.getProjectBoard())) || (board.getUnitBoard() != null && existsBoard.getUnitBoard() != null && board.getUnitBoard().getNodeNumber() == existsBoard.getUnitBoard().getNodeNumber())) {
                                          exists = true;
                                          // This overwrites the parameter, and the value stays
                                          // true for every later board in the loop.
                                          if (existsBoard.getUnitBoard() != null && existsBoard.getUnitBoard().getBcuInfo() != null && existsBoard.getUnitBoard().getBcuInfo().getParameterFileServiceDataSet() != null) {
                                            needToUpdateStates = true;
                                          }
                                          // A node value of -1 updates every matched board; any
                                          // other value updates only the board with that node
                                          // number.
                                          if (needToUpdateStates && (board.getNodeNumber() == node || node == -1)) {
                                                ch.updateBoard(board);
                                                treeModel.nodeChanged(ch);
                                          }
                                          // An open compare panel for this node number gets the
                                          // new board together with the child's tooltip.
                                          // Otherwise, a matching unit board that has position
                                          // info marks the tree for a refresh.
                                          if (treePanel.getPropertiesPanel() instanceof CompareBoardsPanel) {
                                                // A compare of boards panel exists
                                                final CompareBoardsPanel cbp = (CompareBoardsPanel) treePanel.getPropertiesPanel();
                                                if (cbp.getNodeNumber() == board.getNodeNumber()) {
                                                      cbp.updateBoard(board, ch.getTooltip());
                                                }
                                          } else if (existsBoard.getUnitBoard() != null && board.getUnitBoard() != null && board.getUnitBoard().getNodeNumber() == existsBoard.getUnitBoard().getNodeNumber() && existsBoard.getUnitBoard().getPosInfo() != null) {
                                                uiUpdate = true;
                                          }
                                          // Only the first matching child is used.
                                          break;
                                    }
                              }
                              if (!exists) {
                                    // Boards that have no node in the tree get a new node; a null
                                    // result inserts nothing.
                                    final BoardTreeNode boardNode = createBoardTreeNode(board);
                                    if (boardNode != null) {
                                          treeModel.insertNodeInto(boardNode, root);
                                          uiUpdate = true;
                                          // Selects the earlier selected path again after the
                                          // insertion.
                                          if (lastSelectedTreePath!=null) {
                                        	  treePanel.getTree().setSelectionPath(lastSelectedTreePath);
                                          }
                                    }
                              }
                        }
                  }
            }
            // existsNodeInTree is filled only when root is non-null, so this block runs only when
            // there is a root.
            if (!existsNodeInTree.isEmpty()) {
                  for (Iterator<Integer> iter = existsNodeInTree.iterator(); iter.hasNext();) {
                        final int nodeNumber = iter.next().intValue();
                        for (int i = 0; i < root.getChildCount(); i++) {
                              AnalysedBoardTreeNode ch = (AnalysedBoardTreeNode) root.getChildAt(i);
                              if (ch.getSwiBoard().getNodeNumber() == nodeNumber) {
                                    treeModel.removeNodeFromParent(ch);
                                    uiUpdate = true;
                              }
                        }
                  }
            }
            // The tree is rebuilt only when nodes were added or removed, a positioned unit board
            // matched, or the project changed.
            if (uiUpdate || projectChange) {
                  refreshTree(treeModel);
            }
      }


      protected void updateRootPanel() {
            // The root panel is rebuilt from the current model only while a project information
            // panel is shown.
            if (treePanel.getPropertiesPanel() instanceof ProjectInformationPanel) {
                  SorterFilterTreeModel treeModel = (SorterFilterTreeModel) createTree().getModel();
                  final BCUTreeNode root = (BCUTreeNode) treeModel.getRoot();
                  treePanel.setPropertiesPanel(getPanelForNode(root, panelPopupMenu));
            }
      }

      // -----------------------------------------------------------------
      /**
       * Create the tree model
       * 
       * @param swiBCU
       *            the BCU
       * @return the tree model
       */
      protected SorterFilterTreeModel createTreeModel(SwiBcu swiBCU) {
            // The root comes from buildTreeNodes, and NodeNumberComparator is set as the model's
            // sorter.
            final SorterFilterTreeModel model = new SorterFilterTreeModel(buildTreeNodes(swiBCU));
            model.setSorter(new NodeNumberComparator());
            return model;
      }

      // -----------------------------------------------------------------
      /**
       * Create the cell renderer
       * 
       * @return the cell renderer
       */
      protected CheckNodeRenderer createCellRenderer() {
            return new CheckNodeRenderer();
      }

      // -----------------------------------------------------------------
      /**
       * Create the cell editor
       * 
       * @return the cell editor
       */
      protected CheckNodeEditor createCellEditor() {
            return new CheckNodeEditor(true) {

                public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
                      // Editing a node first makes it the only selected node, then returns the
                      // standard editor component.
                      if (value instanceof AbstractTreeNode) {
                            ((AbstractTreeNode) value).selectExclusively();
                      }
                      return super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
                }
            };
      }


      @Override
      public void addAction(final KBAbstractAction action) throws IllegalArgumentException {
            // The popup menu is created the first time an action is added.
            if (panelPopupMenu == null) {
                  panelPopupMenu = new KBJPopupMenu();
            }
            panelPopupMenu.addAction(action);
      }

      public void addActions(final KBAbstractAction[] actionArray) throws IllegalArgumentException {
            if (panelPopupMenu == null) {
                  panelPopupMenu = new KBJPopupMenu();
            }
            panelPopupMenu.addActions(actionArray);
      }

      /**
       * Action groups are ignored, and no menu items are added.
       */
      public void addActionGroups(final KBAbstractAction[][] actionGroupArray) throws IllegalArgumentException {
      }

      public Vector findMenuItems(final KBAbstractAction action) throws IllegalArgumentException {
            // Delegates to panelPopupMenu, as getMenuItems below also does.
            return panelPopupMenu.findMenuItems(action);
      }

      public KBAbstractAction[] getMenuItems(KBAbstractAction[] actions) throws IllegalArgumentException {
            return panelPopupMenu.getMenuItems(actions);
      }


      @Override
      protected JPanel createMainPanel(SwiBcu bcu) {
            // The tree panel is the main panel, and building it sets the treePanel field that the
            // other methods use.
            return createTreePanel(bcu);
      }
}
