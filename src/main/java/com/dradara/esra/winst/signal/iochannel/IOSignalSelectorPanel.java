/*
 * Builds a checkable tree for choosing I/O channel signals. Board signals from the signal groups
 * sit under their board, then under their NetVar access. Boards are sorted by node number, and
 * signals by NetVar ID and then by name. While createRootNode builds the tree, it measures the
 * widest name, channel, unit and description texts, and createSignalTree passes these widths to
 * the tree's renderer and editor. On DCU_V3 hardware the tree nodes override checking so that only
 * one NetVar's signals can be checked at a time; selectedNVA and selectedTreeNodes hold that
 * state.
 */
package com.dradara.esra.winst.signal.iochannel;

import com.dradara.brick.framework.FrameWork;
import com.dradara.data.Board;
import com.dradara.data.BoardSignal;
import com.dradara.data.BoardSignalGroup;
import com.dradara.data.ChannelAccess;
import com.dradara.data.NetVarAccess;
import com.dradara.data.ProjectHwType;
import com.dradara.data.Signal;
import com.dradara.data.SignalVisualization;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.signal.SignalSelectorPanel;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.DefaultCheckNode;
import com.dradara.util.ui.DefaultCheckNodeTree;
import com.dradara.util.ui.KBJOptionPane;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * Signal selector for I/O channels built on the inherited signalGroupList, selectedSignals and
 * filterComboBox. Every group is cast to BoardSignalGroup, and every signal is cast to
 * ChannelAccess.
 */
class IOSignalSelectorPanel extends SignalSelectorPanel {

	/**
	 * Largest preferred pixel widths seen so far for the name, channel, unit and description
	 * labels. createRootNode only ever raises them, so they keep the widest text from every tree
	 * this panel has built.
	 */
	protected int preferredWidthLabel	= 0;
	protected int preferredWidthLabelChannel	= 0;
	protected int preferredWidthLabelUnit	= 0;
	protected int preferredWidthLabelDescription	= 0;
    static protected String ioFilterComboBoxName = "IOFilterComboBox";
    /**
     * NetVar access whose signals are checked on DCU_V3 hardware, or null when nothing is checked.
     * It is compared by reference to stop a second NetVar from being checked.
     */
    private NetVarAccess selectedNVA = null;
	/**
	 * Signal nodes checked through the DCU_V3 override; when a deselect empties this list,
	 * selectedNVA is cleared.
	 */
	private List<SignalTreeNode> selectedTreeNodes = new ArrayList<>();
    
    /**
     * Create the selector panel based on the signal group
     * @param signalGroupList the list of signal groups
     * @param parent the frame window of this component
     */
    public IOSignalSelectorPanel(List signalGroupList, Frame parent) {
        super(signalGroupList, parent);
    }

	/**
	 * Create signal tree
	 * @return the created DefaultCheckNodeTree
	 */
	@Override
	protected DefaultCheckNodeTree createSignalTree() {
		TreeNode node;
		
			// The root is built before the map because building it updates the width fields read
			// below.
			node = createRootNode(false, false);

			// The widths are boxed into the map now, so width changes made by later rebuilds do
			// not reach this tree.
			HashMap labelWidthMap = new HashMap();
			labelWidthMap.put("preferredWidthLabel", preferredWidthLabel);
			labelWidthMap.put("preferredWidthLabelChannel", preferredWidthLabelChannel);
			labelWidthMap.put("preferredWidthLabelUnit", preferredWidthLabelUnit);
			labelWidthMap.put("preferredWidthLabelDescription", preferredWidthLabelDescription);
			return new IOSignalsTree(node, labelWidthMap);
	}

	/**
	 * Create root node of the signal tree
	 * @param showOnlySelected true shows only the selected signals
	 * @param useFilter true shows only the signals passing the filter
	 * @return the created root node
	 */
	@Override
	protected DefaultMutableTreeNode createRootNode(boolean showOnlySelected, boolean useFilter) {

		DefaultCheckNode root = null;

		Vector signalVisualizationVector = null;


		DefaultCheckNode node = null;
		DefaultCheckNode netVarNode = null;
		DefaultCheckNode childNode = null;


		// Label used only to measure each text's preferred width; it is never shown.
		JLabel dummyLabel = new JLabel();

		// Create list with boards and map them to the signal list
		HashMap<Board, Vector<BoardSignal>> boardMap = new HashMap<Board, Vector<BoardSignal>>();
		// Groups every signal by its board. A signal found in several groups is added to its board
		// once, and its forcable flag comes from the first group that holds it.
		for (int i = 0; i < signalGroupList.size(); i++) {
			BoardSignalGroup signalGroup = (BoardSignalGroup)signalGroupList.get(i);
			List signalArray = signalGroup.getMembers();
			signalVisualizationVector = signalGroup.getSignalsVisualization();


			Vector<BoardSignal> temp = null;
			Vector<SignalVisualization> visualizationList = null;

			for (int j = 0; j < signalArray.size(); j++) {
				Board board = ((BoardSignal)signalArray.get(j)).getBoard();
				temp = boardMap.get(board);
				if (temp == null) {
					temp = new Vector<BoardSignal>();
					boardMap.put(board, temp);
				}
				if (!temp.contains((BoardSignal)signalArray.get(j))) {
					SignalVisualization signalVisualization = findVisualization(signalVisualizationVector, ((BoardSignal)signalArray.get(j)).getSignal());
					// Every signal gets a "forcable" value, false if it has no visualization
					BoardSignal boardSignal = (BoardSignal)signalArray.get(j);
					if (signalVisualization != null) {
						boardSignal.setForcable(signalVisualization.isForcible());
					} else {
						boardSignal.setForcable(false);
					}
					temp.add(boardSignal);
				}
			}
		}

		// Sort boards referenced in the map by the node number
		Object[] boards = boardMap.keySet().toArray();
		// Boards with equal node numbers compare as equal, and the sort is stable, so they keep
		// the order of the HashMap key set.
		Arrays.sort(boards, new Comparator() {
			public int compare(Object o1, Object o2) {
				if (((Board)o1).getNodeNumber() < ((Board)o2).getNodeNumber()) {
					return -1;
				} else if (((Board)o1).getNodeNumber() == ((Board)o2).getNodeNumber()) {
					return 0;
				} else {
					return 1;
				}
			}
		});

		// True when every signal is to be listed. Example: showOnlySelected is true but
		// selectedSignals is empty, which gives true, and the root gets the plain Signals title.
		boolean notOnlySelected = !showOnlySelected || selectedSignals.size() <= 0;

		if (!notOnlySelected) {
			root = (DefaultCheckNode)newSignalTreeNode(KBResourceBundle.getBundle("com/dradara/esra/winst/signal/SignalProperties").getString("Selected_Signals"));
		} else {
			root = (DefaultCheckNode)newSignalTreeNode(KBResourceBundle.getBundle("com/dradara/esra/winst/signal/SignalProperties").getString("Signals"));
		}

		// Create tree structure
		for (Object elem : boards) {
			Board board = (Board)elem;
			node = (DefaultCheckNode)newSignalTreeNode(board);
			Object[] boardSignals = boardMap.get(board).toArray();
			// sorting boardSignals by NetVar ID, then by name

			Arrays.sort(boardSignals, new Comparator() {
				ChannelAccess firstAccess;
				ChannelAccess secondAccess;

				// Ties on the NetVar ID fall back to the signal name. This keeps each NetVar's
				// signals adjacent and in alphabetical order, which the grouping loop below
				// depends on.
				public int compare(Object o1, Object o2) {
					int retVal = 0;
					firstAccess = (ChannelAccess)((BoardSignal)o1).getSignal();
					secondAccess = (ChannelAccess)((BoardSignal)o2).getSignal();

					if (firstAccess.getNetVarAccess().getNetVar().getNetVarID() < secondAccess.getNetVarAccess().getNetVarID()) {
						retVal = -1;
					} else if (firstAccess.getNetVarAccess().getNetVar().getNetVarID() == secondAccess.getNetVarAccess().getNetVar().getNetVarID()) {
						retVal = 0;
					} else {
						retVal = 1;
					}
					if (retVal == 0) {
						retVal = firstAccess.getName().compareTo(secondAccess.getName());
					}
					return retVal;
				}
			});

            // A new NetVar node is opened whenever a signal's NetVarAccess differs by compareTo
            // from the previous signal's. Such a node is created even if all its signals are
            // filtered out later.
            NetVarAccess actNetVar = null;			
			Vector<DefaultMutableTreeNode> netVarVector = new Vector();
			for (Object bs : boardSignals) {
				BoardSignal boardSignal = (BoardSignal)bs;

				if (actNetVar == null || ((ChannelAccess)boardSignal.getSignal()).getNetVarAccess().compareTo(actNetVar) != 0) {
					actNetVar = ((ChannelAccess)boardSignal.getSignal()).getNetVarAccess();
					netVarNode = (DefaultCheckNode)newSignalTreeNode(actNetVar);
					netVarVector.add(netVarNode);
				}
				// The selection check runs first and the filter second; only signals passing both
				// become leaves and count toward the column widths.
				if (notOnlySelected || selectedSignals.contains(boardSignal)) {
					if (!useFilter || isFilterPassed(boardSignal)) {
						childNode = (DefaultCheckNode)newSignalTreeNode(boardSignal);
						netVarNode.insert(childNode, netVarNode.getChildCount());

						// Each text is measured as the cell will show it. A null channel name, a
						// null unit or an empty description uses the not-available placeholder, so
						// a wide placeholder also widens its column.
						dummyLabel.setText(boardSignal.getSignal().getName());
						if (dummyLabel.getPreferredSize().width > preferredWidthLabel) {
							preferredWidthLabel = dummyLabel.getPreferredSize().width;
						}

						if (((ChannelAccess)boardSignal.getSignal()).getChannel().getName() != null) {
							dummyLabel.setText(((ChannelAccess)boardSignal.getSignal()).getChannel().getName());
						} else {
							dummyLabel.setText(IOSignalTreeNodeComponent.channelNotAvailableText());
						}
						if (dummyLabel.getPreferredSize().width > preferredWidthLabelChannel) {
							preferredWidthLabelChannel = dummyLabel.getPreferredSize().width;
						}

						if (boardSignal.getSignal().getUnit() != null) {
							dummyLabel.setText(boardSignal.getSignal().getUnit());
						} else {
							dummyLabel.setText(IOSignalTreeNodeComponent.unitNotAvailableText());
						}
						if (dummyLabel.getPreferredSize().width > preferredWidthLabelUnit) {
							preferredWidthLabelUnit = dummyLabel.getPreferredSize().width;
						}

						if (((ChannelAccess)boardSignal.getSignal()).getChannel().getDescription().equals("")) {
							dummyLabel.setText(IOSignalTreeNodeComponent.descriptionNotAvailableText());
						} else {
							dummyLabel.setText(((ChannelAccess)boardSignal.getSignal()).getChannel().getDescription());
						}
						if (dummyLabel.getPreferredSize().width > preferredWidthLabelDescription) {
							preferredWidthLabelDescription = dummyLabel.getPreferredSize().width;
						}
					}
				}
			}
			// NetVar and board nodes left with no signals are dropped, so a filter can leave the
			// root with no children.
			for (DefaultMutableTreeNode netVar : netVarVector) {
				if (netVar.getChildCount() > 0) {
					node.insert(netVar, node.getChildCount());
				}
			}
			if (node.getChildCount() > 0) {
				root.insert(node, root.getChildCount());
			}

		}

		// Checks the leaf of each signal in selectedSignals once the tree is complete. On DCU_V3
		// hardware this call runs the single-NetVar override, so it also updates selectedNVA and
		// selectedTreeNodes and can raise the warning.
		if (selectedSignals.size() > 0) {
			Enumeration nodes = root.breadthFirstEnumeration();
			while (nodes.hasMoreElements()) {
				Object element = nodes.nextElement();
				if (element instanceof DefaultCheckNode) {
					DefaultCheckNode cnode = (DefaultCheckNode)element;
					if (cnode.getUserObject() instanceof BoardSignal) {
						if (selectedSignals.contains((BoardSignal)cnode.getUserObject())) {
							cnode.setSelected(true);
						}
					}
				}
			}
		}

		return root;
	}


	/**
	 * Check if the signal passes the filter
	 * @param userObject the Object(BoardSignal only) to check
	 * @return true if the signal passed through the filter
	 */
	@Override
	protected boolean isFilterPassed(Object userObject) {
		// Only a BoardSignal can pass. String.matches requires the whole text to match regExp,
		// which the inherited filterRegExp builds from the combo box text. The localized
		// All_channels entry lets every signal pass. Otherwise name, unit and description are
		// tried in that order. Placeholders stand in for a null unit and for a null or empty
		// description, so a filter matching a placeholder keeps signals that lack that field.
		boolean retVal = false;

		if (userObject instanceof BoardSignal) {

			String filterString = filterComboBox.getEditor().getItem().toString();
			String regExp = filterRegExp(filterString);

			if ((KBResourceBundle.getBundle("com/dradara/esra/winst/signal/SignalProperties").getString("All_channels").compareTo(filterString) == 0) || ((BoardSignal)userObject).getSignal().getName().matches(regExp)) {
				retVal = true;
			} else {
				String tmp = null;
				if (((BoardSignal)userObject).getSignal().getUnit() != null) {
					tmp = ((BoardSignal)userObject).getSignal().getUnit();
				} else {
					tmp = IOSignalTreeNodeComponent.unitNotAvailableText();
				}
				if (tmp.matches(regExp)) {
					retVal = true;
				} else {
					if (((ChannelAccess)((BoardSignal)userObject).getSignal()).getChannel().getDescription() == null
							|| ((ChannelAccess)((BoardSignal)userObject).getSignal()).getChannel().getDescription().equals("")) {
						tmp = IOSignalTreeNodeComponent.descriptionNotAvailableText();
					} else {
						tmp = ((ChannelAccess)((BoardSignal)userObject).getSignal()).getChannel().getDescription();
					}
					if (tmp.matches(regExp)) {
						retVal = true;
					}
				}
			}
		}
		return retVal;
	}

	@Override
	protected SignalTreeNode newSignalTreeNode(Object userObject) {
		// Only DCU_V3 projects get the node that limits checking to one NetVar; other hardware
		// uses the inherited node.
		if (WinstContext.getProject().getHardwareType().equals(ProjectHwType.DCU_V3_HW)) {
			return new SignalTreeNode(userObject) {
				@Override
				public void setSelected(boolean selected) {
					// The node's level decides which signal nodes change and which NetVar they
					// belong to. A NetVar node changes its own signals, and a signal node changes
					// itself under its parent's NetVar. A board node or the root uses its first
					// NetVar. Checking one of them checks only that first NetVar's signals, while
					// unchecking clears all signals under the board, or under the first board for
					// the root.
					List list = new ArrayList<>();
					NetVarAccess nvaToBeSelected = null;
					if (getUserObject() instanceof NetVarAccess) {
						list = Collections.list(this.children());
						nvaToBeSelected = (NetVarAccess)getUserObject();
					} else if (getUserObject() instanceof BoardSignal) {
						nvaToBeSelected = (NetVarAccess)((SignalTreeNode)getParent()).getUserObject();
						list.add(this);
					} else if (getUserObject() instanceof Board) {
						nvaToBeSelected = (NetVarAccess)((SignalTreeNode)getFirstChild()).getUserObject();
						if(selected){
							list = Collections.list(getFirstChild().children());
						}
						else{
							collectChildren(list, this);
						}
					} else {
						nvaToBeSelected = (NetVarAccess)((SignalTreeNode)((SignalTreeNode)getFirstChild()).getFirstChild()).getUserObject();
						if(selected){
							list = Collections.list(((SignalTreeNode)getFirstChild()).getFirstChild().children());
						}
						else{
							collectChildren(list, (SignalTreeNode)getFirstChild());	
						}
					}
					// If a different NetVar is already checked, the warning appears and no node
					// changes. Checking more signals of the same NetVar adds them to the tracked
					// list.
					if (selected) {
						// Only signals of a single NetVar may be selected at a time
						if (selectedNVA != null && selectedNVA != nvaToBeSelected) {
							showMixedNetVarWarning();
							return;
						} else {
							list.stream().forEach(child -> {
								((SignalTreeNode)child).setNodeSelected(selected);
							});
							selectedTreeNodes.addAll(list);
							selectedNVA = nvaToBeSelected;
						}
					} else {
						// Unchecking always succeeds, and selectedNVA is released only once no
						// tracked signal node remains.
						list.stream().forEach(child -> {
							((SignalTreeNode)child).setNodeSelected(selected);
						});
						selectedTreeNodes.removeAll(list);
						if (selectedTreeNodes.isEmpty()) {
							selectedNVA = null;
						}
					}
				}

				// Shows a warning with one OK button over the framework's main window; the answer
				// is ignored.
				private void showMixedNetVarWarning() {
					KBJOptionPane.showDialog(
							FrameWork.getInstance().getFrameWindow(),
							KBResourceBundle.getBundle("com/dradara/esra/winst/signal/SignalProperties").getString("Cannot_query_signals_from_different_netvars."),
							KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Warning"),
							new KBJOptionPane.OptionButton[]{ new KBJOptionPane.OptionButton(
									KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("OK"),
									JOptionPane.OK_OPTION) },
							JOptionPane.WARNING_MESSAGE, KBJOptionPane.CHECK_INVISIBLE,
							KBJOptionPane.CHECK_DISABLED, null, null);
				}
				
			};
		}
		return super.newSignalTreeNode(userObject);
	}

	/**
	 * Appends the grandchildren of node to list, which for a board node are the signal nodes under
	 * each of its NetVars. Entries already in list are kept.
	 */
	private void collectChildren(List list, SignalTreeNode node){
		for(int i = 0; i < node.getChildCount(); i++){
			List childList = new ArrayList<>(list);
			childList = Collections.list(node.getChildAt(i).children());
			list.addAll(childList);
		}
	}

	/**
	 * Returns the first visualization whose signal's variable name equals that of signal. It
	 * returns null when none matches or the vector is empty, and createRootNode then sets the
	 * signal not forcable.
	 */
	private SignalVisualization findVisualization(Vector signalVisualizations, Signal signal) {
		SignalVisualization currSigVis = null;
		for (Object sigVis : signalVisualizations) {
			if (((SignalVisualization)sigVis).getSig().getVariable().getName().equals(signal.getVariable().getName())) {
				currSigVis = (SignalVisualization)sigVis;
				break;
			}
		}
		return currSigVis;
	}

    /**
     * Tree with per-row heights and single-row selection, drawn and edited by the I/O renderer and
     * editor.
     */
    protected class IOSignalsTree extends DefaultCheckNodeTree {
        public IOSignalsTree() {
            super(true);
            init();
        }

        /**
         * The casts expect the installed renderer and editor to be the ones createRenderer and
         * createEditor return. These then receive the column widths measured in createRootNode.
         */
        public IOSignalsTree(TreeNode node, HashMap widthMap) {
            super(node, true);
            init();
            ((IOSignalSelectorRenderer)getCellRenderer()).setLabelWidths(widthMap);
            ((IOSignalSelectorEditor)getCellEditor()).setLabelWidths(widthMap);
        }

        private void init() {
            // A non-positive row height makes JTree ask the renderer for each row's height instead
            // of using one fixed height.
            setRowHeight(-1);
            getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        }

        protected TreeCellRenderer createRenderer() {
            return new IOSignalSelectorRenderer();
        }

        protected TreeCellEditor createEditor(boolean isSelectionNeeded) {
            return new IOSignalSelectorEditor(isSelectionNeeded);
        }
    }

}
