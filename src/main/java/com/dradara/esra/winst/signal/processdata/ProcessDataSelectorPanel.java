/*
 * Builds the signal selector tree for process data. Signals from the group list are gathered per
 * board, boards are sorted by node number, and each board's signals are sorted by name. The tree
 * can be limited to the selected signals or to signals that pass the filter, and signals already
 * selected are marked as checked. While the nodes are built, the widest name, unit and description
 * label widths are measured and handed to the tree's renderer and editor. isFilterPassed matches a
 * signal's name, then its unit, then its description against a regular expression made from the
 * filter box text.
 */
package com.dradara.esra.winst.signal.processdata;

import com.dradara.data.Board;
import com.dradara.data.BoardSignal;
import com.dradara.data.BoardSignalGroup;
import com.dradara.data.DisplayFormat;
import com.dradara.data.ExpressionFormat;
import com.dradara.data.ProcessData;
import com.dradara.esra.winst.signal.SignalSelectorPanel;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.DefaultCheckNode;
import com.dradara.util.ui.DefaultCheckNodeTree;

import java.awt.Frame;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

public class ProcessDataSelectorPanel extends SignalSelectorPanel {

	/**
	 * These widths only ever grow inside createRootNode, so they hold the largest width seen
	 * across every call on this panel.
	 */
	protected int preferredWidthLabel;
	protected int preferredWidthLabelUnit;
	protected int preferredWidthLabelDescription;
	protected static String filterComboBoxKey = "PDFilterComboBox";

	public ProcessDataSelectorPanel(List signalGroupList, Frame parent) {
		super(signalGroupList, parent);
	}

	protected DefaultCheckNodeTree createSignalTree() {
		// The root node must be built first, because building it is what fills in the width fields
		// copied into the map below.
		TreeNode rootNode = createRootNode(false, false);
		HashMap labelWidthMap = new HashMap();
		labelWidthMap.put("preferredWidthLabel", preferredWidthLabel);
		labelWidthMap.put("preferredWidthLabelUnit", preferredWidthLabelUnit);
		labelWidthMap.put("preferredWidthLabelDescription",
				preferredWidthLabelDescription);

		return new ProcessDataTree(rootNode, labelWidthMap);
	}// createSignalTree()

	protected DefaultMutableTreeNode
	createRootNode(boolean onlySelected, boolean filtered) {

		DefaultCheckNode rootNode = null;
		DefaultCheckNode boardNode = null;
		DefaultCheckNode childNode = null;
		// Boards are hash keys, so signals whose boards are equal end up in one list.
		HashMap<Board, Vector<BoardSignal>> boardsMap = new HashMap<Board, Vector<BoardSignal>>();// Liste fuer Boards anlegen

		// Board Liste erstellen. Boardliste mit zugehoerigen Signalen befuellen.
		for (int i = 0; i < signalGroupList.size(); ++i) {
			BoardSignalGroup bsg = (BoardSignalGroup) signalGroupList.get(i);
			List signals = bsg.getMembers();
			Vector<BoardSignal> tmp = null;
			for (int j = 0; j < signals.size(); ++j) {
				// Signale aus PD-Liste holen
				// das zugehoerige Board finden
				Board board = ((BoardSignal) signals.get(j)).getBoard();
				// nun schauen, ob das Board schon eingetragen ist
				tmp = boardsMap.get(board);
				if (tmp == null) {
					// Board nicht schon enthalten - neuen Vector anlegen
					tmp = new Vector<BoardSignal>();
					boardsMap.put(board, tmp);
				}
				// A signal listed in several groups is added to its board's list only once, as
				// judged by equals.
				if (!tmp.contains(signals.get(j))) {
					// Signal noch nicht eingetragen: fuege Signal in den
					// zum Board gehoerenden Vektor ein
					tmp.add((BoardSignal) signals.get(j));
				}
			}
		}
		// BoardListe nach Boardnummern sortieren
		Object[] boards = boardsMap.keySet().toArray();
		// Sorts boards by ascending node number; for example, boards numbered 5, 2 and 7 come out
		// as 2, 5, 7.
		Arrays.sort(boards, new Comparator() {
			public int compare(Object o1, Object o2) {
				if (((Board) o1).getNodeNumber() < ((Board) o2).getNodeNumber()) {
					return -1;
				} else if (((Board) o1).getNodeNumber() == ((Board) o2)
						.getNodeNumber()) {
					return 0;
				}
				return 1;
			}
		});

		// True when no restriction is asked for, or when the selection is empty. Asking for only
		// the selected signals with nothing selected therefore shows all signals.
		boolean notOnlySelected = !onlySelected || selectedSignals.size() <= 0;

		// RootNode erzeugen
		if (!notOnlySelected) {
			rootNode = newSignalTreeNode(KBResourceBundle.getBundle(
					"com/dradara/esra/winst/signal/SignalProperties")
					.getString("Selected_Signals"));
		} else {
			rootNode = newSignalTreeNode(KBResourceBundle.getBundle(
					"com/dradara/esra/winst/signal/SignalProperties")
					.getString("Signals"));
		}
		for (Object o : boards) {
			Board currentBoard = (Board) o;

			// Ueber boardNode werden die Signale
			// desselben Boards gebuendelt
			boardNode = newSignalTreeNode(currentBoard);

			// Signale des Boards nach Namen sortieren
			Object[] boardSignals = (boardsMap.get(currentBoard)).toArray();
			Arrays.sort(boardSignals, new Comparator() {
				// These fields are just scratch space that each compare call overwrites.
				ProcessData firstSignal;
				ProcessData secondSignal;

				public int compare(Object o1, Object o2) {
					int retVal = 0;
					firstSignal = (ProcessData) ((BoardSignal) o1).getSignal();
					secondSignal = (ProcessData) ((BoardSignal) o2).getSignal();
					// String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
					retVal = firstSignal.getName().compareTo(
							secondSignal.getName());
					return retVal;
				}
			});
			for (Object boardSignal : boardSignals) {

				// Signalknoten unter boardNode einfuegen

				if (notOnlySelected
						|| selectedSignals.contains(boardSignal) == true) {
					// When filtered is false the filter is skipped entirely.
					if (!filtered || isFilterPassed(boardSignal)) {
						childNode = newSignalTreeNode(boardSignal);

						boardNode.insert(childNode, boardNode.getChildCount());

						// ermittle preferredWidths
						JLabel dummyLabel = new JLabel();

						// Label
						dummyLabel.setText(((BoardSignal) boardSignal)
								.getSignal().getName());
						if (dummyLabel.getPreferredSize().width > preferredWidthLabel) {
							preferredWidthLabel = dummyLabel.getPreferredSize().width;
						}

						// Unit
						if (((BoardSignal) boardSignal).getSignal().getUnit() != null) {
							dummyLabel.setText(((BoardSignal) boardSignal)
									.getSignal().getUnit());
						} else {
							dummyLabel
									.setText(ProcessDataTreeNodeComponent
											.getUnitNotAvailableText());
						}
						if (dummyLabel.getPreferredSize().width > preferredWidthLabelUnit) {
							preferredWidthLabelUnit = dummyLabel
									.getPreferredSize().width;
						}

						// Description
						if (((ProcessData) ((BoardSignal) boardSignal)
								.getSignal()).getDescription() == null) {
							dummyLabel
									.setText(ProcessDataTreeNodeComponent
											.getDescriptionNotAvailableText());
						} else {
							dummyLabel
									.setText(((ProcessData) ((BoardSignal) boardSignal)
											.getSignal()).getDescription());
						}
						if (dummyLabel.getPreferredSize().width > preferredWidthLabelDescription) {
							preferredWidthLabelDescription = dummyLabel
									.getPreferredSize().width;
						}
					}
				}
			} // for

			// Boards left with no signals are omitted, so a filter that matches nothing leaves
			// only the root.
			if (boardNode.getChildCount() > 0) {
				rootNode.insert(boardNode, rootNode.getChildCount());
			}
		}

		// Nur wenn selectedSignals bereits uebergeben wurden:
		// Gehe in der Baumstruktur alle boardSignals durch und
		// setze Signale, die in selectedSignals enthalten sind, auf Selected
		if (selectedSignals.size() > 0) {
			Enumeration e = rootNode.breadthFirstEnumeration();
			Object o;
			while (e.hasMoreElements()) {
				o = e.nextElement();
				if (o instanceof DefaultCheckNode) {
					DefaultCheckNode cnode = (DefaultCheckNode) o;

					if (cnode.getUserObject() instanceof BoardSignal
							&& selectedSignals.contains(cnode.getUserObject()) == true) {
						cnode.setSelected(true);
					}
				}
			}
		}
		return rootNode;

	}// createRootNode()

	protected boolean
	isFilterPassed(Object userObject) {
		String tmp;
		String filterString;
		boolean retVal = false;

		// Anything other than a BoardSignal never passes.
		if (userObject instanceof BoardSignal) {
			// get filter string and create regular expression for regex
			filterString = new String(filterComboBox.getEditor().getItem()
					.toString());

			String regex = filterRegExp(filterString);

			// check, if signal name passes filter
			if (KBResourceBundle
					.getBundle(
							"com/dradara/esra/winst/signal/SignalProperties")
					.getString("All_channels")
					.compareTo(filterString) == 0
					|| ((BoardSignal) userObject).getSignal().getName()
							.matches(regex)) {
				retVal = true;
			} else {
				// object didn't pass the filter, hence check unit and description
				// get unit for measurement value
				DisplayFormat displayFormat = ((BoardSignal) userObject)
						.getSignal().getVariable().getDisplayFormat();
				if (displayFormat != null
						&& displayFormat instanceof ExpressionFormat
						&& ((ExpressionFormat) displayFormat).getPhysicalView() != null
						&& !((ExpressionFormat) displayFormat)
								.getPhysicalView().getUnit().equals("")) {
					tmp = ((ExpressionFormat) displayFormat).getPhysicalView()
							.getUnit();
				} else {
					tmp = ProcessDataTreeNodeComponent
							.getUnitNotAvailableText();
				}

				if (tmp.matches(regex)) {
					retVal = true;
				} else {
					// get description
					if (((ProcessData) ((BoardSignal) userObject).getSignal())
							.getDescription() == null
							|| ((ProcessData) ((BoardSignal) userObject).getSignal())
							.getDescription().equals("")) {
						tmp = ProcessDataTreeNodeComponent
								.getDescriptionNotAvailableText();
					} else {
						tmp = ((ProcessData) ((BoardSignal) userObject)
								.getSignal()).getDescription();
					}

					if (tmp.matches(regex)) {
						retVal = true;
					}
				}
			}
		}

		return retVal;
	}

	/**
	 * The tree variant used by this selector has variable row heights, single selection, and the
	 * process data renderer and editor.
	 */
	protected class ProcessDataTree extends DefaultCheckNodeTree {
		public ProcessDataTree() {
			super(true);
			init();
		}

		/**
		 * The casts rely on the renderer and editor being the ones built by createRenderer and
		 * createEditor.
		 */
		public ProcessDataTree(TreeNode rootNode, HashMap labelWidthMap) {
			super(rootNode, true);
			init();
			((ProcessDataSelectorRenderer) getCellRenderer())
					.setLabelWidths(labelWidthMap);
			((ProcessDataSelectorEditor) getCellEditor())
					.setLabelWidths(labelWidthMap);
		}

		private void init() {
			// A row height of zero or less makes the JTree ask the renderer for each row's own
			// height.
			setRowHeight(-1);
			getSelectionModel().setSelectionMode(
					TreeSelectionModel.SINGLE_TREE_SELECTION);
		}

		protected TreeCellRenderer createRenderer() {
			return new ProcessDataSelectorRenderer();
		}

		protected TreeCellEditor createEditor(boolean withCheckBox) {
			return new ProcessDataSelectorEditor(withCheckBox);
		}
	}
}
