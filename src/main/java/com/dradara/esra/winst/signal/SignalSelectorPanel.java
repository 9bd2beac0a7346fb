package com.dradara.esra.winst.signal;

import com.dradara.brick.framework.FrameWork;
import com.dradara.data.Board;
import com.dradara.data.BoardSignal;
import com.dradara.data.BoardSignalGroup;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.MlsString;
import com.dradara.util.Settings;
import com.dradara.util.ui.DefaultCheckNode;
import com.dradara.util.ui.DefaultCheckNodeTree;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 *
 * Implementation of the signal selector panel.
 *
 */
public abstract class SignalSelectorPanel extends JPanel {


	public static final int OkButtonPressed = 0;
	public static final int CancelButtonPressed = -1;

	// key to store filter combo box item list in settings file.
	protected static String filterItemsSettingKey = "FilterComboBox";

	// check tree and its dialog
	protected List signalGroupList;
	protected DefaultCheckNodeTree selectedSignalsJTree;
	protected JDialog selectSignalJDialog;
	/**
	 * Starts as Cancel, so any close path other than OK reports Cancel.
	 */
	protected int whichButtonPressed = CancelButtonPressed;
	/**
	 * Holds the showAllSelected state the tree was last built for. refreshSelectedTree rebuilds
	 * only when the checkbox differs from it.
	 */
	private boolean oldState = false;
	private Settings settings = new Settings("SignalSelectorPanel");
	protected List selectedSignals = new Vector();
	private BoardSignalGroup customGroup;
	private JButton cancelJButton;
	private JPanel centerPanel;
	private JPanel controlButtonsPanel;
	private JPanel customGroupPanel;
	protected JComboBox filterComboBox;
	private JLabel filterLabel;
	protected JPanel filterPanel;
	private JLabel nameLabel;
	private JTextField nameTextField;
	private JButton okJButton;
	private JPanel returnButtonsJPanel;
	private JLabel selectedSignalJLabel;
	private JPanel selectedSignalsPanel;
	private JScrollPane selectedSignalsTreeJScrollPane;
	protected JCheckBox showAllSelected;

	/**
	 * Creates new form SignalSelectorPanel
	 * @param signalGroupList a List containing the BoardSignalGroup objects
	 * @param parent the parent frame of the dialog
	 */
	public SignalSelectorPanel(
		List signalGroupList,
		Frame parent){

		this.signalGroupList=signalGroupList;

		// creates the GUI components
		initComponents();

		// creates the tree of the signals
		selectedSignalsJTree=createSignalTree();

		// sets the tree to the scroll pane
		selectedSignalsTreeJScrollPane.
			setViewportView(selectedSignalsJTree);

		// creates the dialog
		selectSignalJDialog=FrameWork.getInstance().createDialog(true,parent);

		selectSignalJDialog.setTitle(
			KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").
				getString("SignalSelectorPanel.selectSignalJDialog.title"));

		// sets the dialog content and packs the dialog
		selectSignalJDialog.getContentPane().add(SignalSelectorPanel.this);
		// Packs first so the components are laid out, then the stored size overrides the packed
		// size. The defaults are 500 by 600 when nothing has been stored.
		selectSignalJDialog.pack();

		// restores the stored dialog size
		int w=settings.getUserAndMachineSpecificValue("windowWidth",500);
		int h=settings.getUserAndMachineSpecificValue("windowHeight",600);
		// init must run after the dialog exists, because it registers a key listener on the
		// dialog.
		selectSignalJDialog.setSize(w,h);

		// inits the dialog
		init();

		// sets the dialog location relative to the parent
		if (parent!=null)
			selectSignalJDialog.setLocationRelativeTo(parent);

		// Closing from the title bar counts as Cancel, and it still saves the size and filter
		// items.
		selectSignalJDialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				onCancel(null);
			}

		});
	}

	/**
	 * Creates a new node for the tree
	 * @param obj obj
	 * @return SignalTreeNode
	 */
	protected SignalTreeNode newSignalTreeNode(Object obj){
		// Subclasses can override this to supply their own node type for createSignalTree.
		return new SignalTreeNode(obj);
	}

	/**
	 * Creates the signal tree
	 * @return the signal tree
	 */
	protected abstract DefaultCheckNodeTree createSignalTree();

	/**
	 * Rebuild the selected signal tree
	 * @param onlySelected if true rebuild tree only for the selected signals.
	 * @param expandNodes expand flag
	 * @return the root node
	 */
	protected abstract DefaultMutableTreeNode createRootNode(
		boolean onlySelected,
		boolean expandNodes);

	/**
	 * Checks if the given object should be displayed in the tree.
	 * Depends on the filter settings.
	 * @param obj the object to check
	 * @return true if the object should be displayed in the tree
	 */
	protected boolean isFilterPassed(Object obj){
		boolean retVal=false;
		// The default item must match the localized "All_channels" text exactly. Only then does
		// everything pass without any regex matching.
		String filterString=filterComboBox.getEditor().getItem().toString();
		String regExp=filterRegExp(filterString);
		// the default item lets everything pass, otherwise the filter is used as a regular expression
		if(
			KBResourceBundle.getBundle("com/dradara/esra/winst/signal/SignalProperties").
				getString("All_channels").compareTo(filterString)==0)
			retVal=true;
		else if(getDisplayName(obj).matches(regExp))
			retVal=true;

		return retVal;
	}

	/**
	 * The filter text is used as a regular expression, wrapped so it matches anywhere in the text
	 * and ignores case. For example, "press" matches "BrakePressure", and "a.c" matches "ABC".
	 * Regex characters in the typed text keep their regex meaning; text that is no valid regular
	 * expression is matched literally.
	 */
	protected static String filterRegExp(String filterString){
		String regExp="(?i:.*"+filterString+".*)";
		try {
			Pattern.compile(regExp);
		} catch (PatternSyntaxException ex) {
			regExp="(?i:.*"+Pattern.quote(filterString)+".*)";
		}
		return regExp;
	}

	/**
	 * Returns the name of the specified object used to display it.
	 * @param obj the object to get the name
	 */
	protected String getDisplayName(Object obj){
		// The text returned here is also what the filter matches against. A Board named "X" with
		// node number 3 gives "X - 3", so node numbers can be searched too.
		if (obj instanceof BoardSignal)
			return ((BoardSignal)obj).getSignal().getName();
		else if (obj instanceof BoardSignalGroup)
			return ((BoardSignalGroup) obj).getName();
		else if (obj instanceof Board)
			return ((Board)obj).getName()+" - "+((Board)obj).getNodeNumber();
		else
			return obj.toString();
	}

	private void init(){


		// ESC with no modifier keys held cancels. The cancel button and checkbox listeners react
		// to ESC whatever modifiers are held.
		selectedSignalsJTree.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent evt){
				//ESC
				if(evt.getKeyCode()== KeyEvent.VK_ESCAPE && evt.getModifiers()==0){
					onCancel(new ActionEvent(
						SignalSelectorPanel.this.selectSignalJDialog,
						0,
						"window is closing"));
				}
			}
		});

		selectSignalJDialog.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent evt){
				//ESC
				if(evt.getKeyCode()== KeyEvent.VK_ESCAPE && evt.getModifiers()==0){
					onCancel(new ActionEvent(
						SignalSelectorPanel.this.selectSignalJDialog,
						0,
						"window is closing"));
				}
			}
		});

		// selected items only switch
		showAllSelected.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent ev) {
				// A checkbox ChangeListener also fires on rollover and press, not just on
				// selection. Passing false lets oldState skip rebuilding when the selection did
				// not change.
				refreshSelectedTree(false);
			}
		});

		filterComboBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				// A selection change sends a DESELECTED event for the old item and a SELECTED
				// event for the new one. Reacting only to SELECTED rebuilds the tree once per
				// change.
				if(e.getStateChange() == ItemEvent.SELECTED){
					filterComboBox.setSelectedItem(e.getItem());
					rebuildSelectedTree();
				}
			}
		});
		// add the default item to the filter combobox
		filterComboBox.addItem(
			KBResourceBundle.
				getBundle("com/dradara/esra/winst/signal/SignalProperties").
				getString("All_channels"));
		// add the saved filter items to the filter combobox
		Vector itemVector=(Vector)settings.getUserAndMachineSpecificValue(filterItemsSettingKey,(Object)null);
		if(itemVector!=null){
			for(int index=0;index<itemVector.size();index++){
				filterComboBox.addItem((String)itemVector.get(index));
			}
		}
		// Starts with the default item selected, so the first tree shows everything.
		filterComboBox.setSelectedItem(filterComboBox.getItemAt(0));
		filterComboBox.getEditor().getEditorComponent().addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent evt){
				boolean found=false;
				if (evt.getKeyCode()== KeyEvent.VK_ENTER ){
					String actItem=(String)filterComboBox.getEditor().getItem();
					for(int index=0;index<filterComboBox.getItemCount();index++){
						// The comparison is exact and case-sensitive, so typed text is added only
						// if that exact string is not already listed. Items differing only in case
						// are kept separately.
						if(((String)filterComboBox.getItemAt(index)).compareTo(actItem)==0)
							found=true;
					}
					if(!found)
						filterComboBox.addItem(actItem);
					filterComboBox.setSelectedItem(actItem);
					rebuildSelectedTree();
				}
			}
		});
	}

	private void updateShowAllEnabled(){
		if (
			!showAllSelected.isSelected() &&
			selectedSignalsJTree.getModel()!=null &&
			selectedSignalsJTree.getModel().getRoot()!=null){
			// The checkbox is enabled only when the root state is 1 or 2. This runs only while it
			// is unchecked; once checked, it stays enabled.
			int state = ((DefaultCheckNode)selectedSignalsJTree.
				getModel().getRoot()).getState();
			showAllSelected.setEnabled(
				state == 2 ||
				state == 1);
		}
	}

	/**
	 * Refreshes the selected tree model.
	 * Depends on the state of the show only selected signals swich.
	 */
	private void refreshSelectedTree(boolean hastoRebuild){
		// Inverting oldState forces the comparison below to differ, so the tree is rebuilt
		// whatever the checkbox state is.
		if(hastoRebuild)
			oldState = !showAllSelected.isSelected();

		if (oldState!=showAllSelected.isSelected()){
			oldState=showAllSelected.isSelected();

			if(!oldState){
				selectedSignalsJTree.setModel(
					new DefaultTreeModel(
						createRootNode(false,true)));

			}else{
				selectedSignalsJTree.setModel(
					new DefaultTreeModel(
						createRootNode(true,true)));

				// Expands only the root's direct children; deeper levels keep their default state.
				if(selectedSignalsJTree.getModel().getRoot()!=null){
					int c=((DefaultMutableTreeNode)selectedSignalsJTree.
						getModel().getRoot()).getChildCount();
					for(int i=0;i<c;i++){

						selectedSignalsJTree.expandPath(new TreePath((
							(DefaultMutableTreeNode)((DefaultMutableTreeNode)selectedSignalsJTree.
							getModel().getRoot()).
							getChildAt(i)).
							getPath()));
					}
				}
			}
		}

		// Refreshes the tree's look after the model is swapped.
		selectedSignalsJTree.updateUI();
		updateShowAllEnabled();
	}

	/**
	 * Rebuilds the selected tree.
	 * Depends on the state of the show only selected signals swich.
	 */
	private void rebuildSelectedTree(){

		if(showAllSelected.isSelected()){
			selectedSignalsJTree.setModel(
				new DefaultTreeModel(
					createRootNode(true,true)));

		}else{
			selectedSignalsJTree.setModel(
				new DefaultTreeModel(
					createRootNode(false,true)));
		}
		if(selectedSignalsJTree.getModel().getRoot()!=null){
			int c=((DefaultMutableTreeNode)selectedSignalsJTree.
				getModel().getRoot()).getChildCount();
			for(int i=0;i<c;i++){
				selectedSignalsJTree.expandPath(new TreePath(
					((DefaultMutableTreeNode)((DefaultMutableTreeNode)selectedSignalsJTree.
					getModel().getRoot()).
					getChildAt(i)).
					getPath()));
			}
		}

		selectedSignalsJTree.updateUI();
		updateShowAllEnabled();
	}

	/**
	 * Returns a reference to the selector dialog.
	 * @return JDialog
	 */
	public JDialog getSelectorPanelJDialog(){
		return selectSignalJDialog;
	}

	/**
	 * Returns the selected signals.
	 * @return the selected signals
	 */
	public List<BoardSignal> getSelectedSignals(){
		// Returns the live list that setState keeps updating, not a snapshot.
		return selectedSignals;
	}

	/**
	 * Sets the selected signals to the specified subset.
	 * @param selectedSignalsList
	 */
	public void setSelectedSignals(List selectedSignalsList){

		// Works on a copy, so later changes to the caller's list do not affect this panel.
		Vector tmp =new Vector();
		tmp.addAll(selectedSignalsList);

		if(selectedSignalsJTree!=null &&
			selectedSignalsJTree.getModel()!=null &&
			selectedSignalsJTree.getModel().getRoot()!=null){
				((DefaultCheckNode)selectedSignalsJTree.getModel().getRoot()).setSelected(false);;

				if (tmp!=null){
					Enumeration e =((DefaultMutableTreeNode)selectedSignalsJTree.getModel().getRoot()).breadthFirstEnumeration();
					while(e.hasMoreElements()){
						Object o =e.nextElement();
						if (o instanceof DefaultCheckNode){
							DefaultCheckNode node =(DefaultCheckNode)o;
							if (node.isLeaf() && tmp.contains(node.getUserObject()))
								node.setSelected(true);

						}
					}
				}
				selectedSignalsJTree.updateUI();
		}

		selectedSignalsList=tmp;
		// Replaced after the tree update with a fresh copy of the given list. The result equals
		// that list even if it holds signals that are not in the tree.
		selectedSignals =new Vector();
		selectedSignals.addAll(selectedSignalsList);
	}


	/** Syncs the enabled and selected state of the "only selected" checkbox
	 *  with the state of the tree root before closing the dialog */
	private void syncShowAllState(){
		if (
			showAllSelected.isSelected() &&
			selectedSignalsJTree.getModel()!=null &&
			selectedSignalsJTree.getModel().getRoot()!=null){
			// If "only selected" is on but the root is no longer in state 1 or 2, the checkbox is
			// disabled and unchecked. Unchecking fires the change listener, which rebuilds the
			// full tree.
			int state = ((DefaultCheckNode)selectedSignalsJTree.
				getModel().getRoot()).getState();
			boolean value = state == 2 ||
				state == 1;
			showAllSelected.setEnabled(value);
			if (!value)
				showAllSelected.setSelected(value);
		}
	}


	/**
	 * Shows the selector panel dialog.
	 * @return the return code
	 */
	public int showSelectorPanel(){
		// The return value is read right after setVisible. It reflects the pressed button only
		// when setVisible blocks until the dialog closes, as a modal dialog does.
		selectSignalJDialog.setVisible(true);
		return whichButtonPressed;
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
	private void initComponents() {
		java.awt.GridBagConstraints gridBagConstraints;

		customGroupPanel = new JPanel();
		nameLabel = new JLabel();
		nameTextField = new JTextField();
		controlButtonsPanel = new JPanel();
		returnButtonsJPanel = new JPanel();
		okJButton = new JButton();
		cancelJButton = new JButton();
		centerPanel = new JPanel();
		selectedSignalsPanel = new JPanel();
		selectedSignalJLabel = new JLabel();
		selectedSignalsTreeJScrollPane = new JScrollPane();
		showAllSelected = new JCheckBox();
		filterPanel = new JPanel();
		filterLabel = new JLabel();
		filterComboBox = new JComboBox();

		setMinimumSize(new Dimension(403, 603));
		setLayout(new GridBagLayout());

		customGroupPanel.setLayout(new GridBagLayout());

		nameLabel.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Custom_group_name"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new Insets(10, 10, 10, 10);
		customGroupPanel.add(nameLabel, gridBagConstraints);

		nameTextField.setPreferredSize(new Dimension(80, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(10, 0, 10, 10);
		customGroupPanel.add(nameTextField, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		add(customGroupPanel, gridBagConstraints);

		controlButtonsPanel.setLayout(new GridBagLayout());

		returnButtonsJPanel.setLayout(new GridBagLayout());

		okJButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("SignalSelectorPanel.okJButton.text"));
		okJButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onOk(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		returnButtonsJPanel.add(okJButton, gridBagConstraints);

		cancelJButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("SignalSelectorPanel.cancelJButton.text"));
		cancelJButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onCancel(evt);
			}
		});
		cancelJButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				onCancelKeyPressed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		returnButtonsJPanel.add(cancelJButton, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 10, 11);
		controlButtonsPanel.add(returnButtonsJPanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
		add(controlButtonsPanel, gridBagConstraints);

		centerPanel.setLayout(new GridBagLayout());

		selectedSignalsPanel.setLayout(new GridBagLayout());

		selectedSignalJLabel.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("SignalSelectorPanel.selectedSignalJLabel.text"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		selectedSignalsPanel.add(selectedSignalJLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		selectedSignalsPanel.add(selectedSignalsTreeJScrollPane, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		centerPanel.add(selectedSignalsPanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(centerPanel, gridBagConstraints);

		showAllSelected.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/signal/SignalProperties").getString("show_only_selected_signals"));
		showAllSelected.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				onShowAllKeyPressed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 10, 5, 0);
		add(showAllSelected, gridBagConstraints);

		filterPanel.setAlignmentX(0.0F);
		filterPanel.setMaximumSize(new Dimension(240, 20));
		filterPanel.setMinimumSize(new Dimension(240, 20));
		filterPanel.setPreferredSize(new Dimension(240, 20));
		filterPanel.setLayout(new BoxLayout(filterPanel, BoxLayout.LINE_AXIS));

		filterLabel.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/signal/SignalProperties").getString("Filter"));
		filterLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 5));
		filterPanel.add(filterLabel);
		filterLabel.getAccessibleContext().setAccessibleName(KBResourceBundle.getBundle("com/dradara/esra/winst/signal/SignalProperties").getString("Filter"));

		filterComboBox.setEditable(true);
		filterComboBox.setAutoscrolls(true);
		filterComboBox.setMinimumSize(new Dimension(100, 18));
		filterComboBox.setPreferredSize(new Dimension(200, 22));
		filterPanel.add(filterComboBox);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 10, 5, 0);
		add(filterPanel, gridBagConstraints);
	}
	// </editor-fold>

	private void onCancel(ActionEvent evt) {
		whichButtonPressed = CancelButtonPressed;
		close();
	}

	private void onOk(ActionEvent evt) {

		whichButtonPressed = OkButtonPressed;
		// setCustomGroup must be called before OK is pressed; the typed name is written into that
		// group here.
		customGroup.setName(new MlsString(null, nameTextField.getText()));
		close();

	}

	private void onCancelKeyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ESCAPE)
			onCancel(null);
	}

	private void onShowAllKeyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ESCAPE)
			onCancel(null);
	}

	/**
	 * Disposes the dialog.
	 */
	public void dispose(){
		// The field is nulled, so a second call does nothing, and the dialog cannot be shown again
		// afterwards.
		if(selectSignalJDialog!=null){
			selectSignalJDialog.setVisible(false);
			selectSignalJDialog.dispose();
			selectSignalJDialog=null;
		}
	}

	private void close() {
		// Size and filter items are saved on both OK and Cancel.
		settings.setUserAndMachineSpecificValue("windowWidth", selectSignalJDialog.getSize().width);
		settings.setUserAndMachineSpecificValue("windowHeight", selectSignalJDialog.getSize().height);

		Vector itemVector = new Vector();
		// Starts at 1 to skip the "All_channels" default item. init adds that item itself on every
		// start, so saving it would duplicate it.
		for(int index = 1; index < filterComboBox.getItemCount(); index++)
			itemVector.add(filterComboBox.getItemAt(index));
		settings.setUserAndMachineSpecificValue(filterItemsSettingKey, itemVector);
		// sync and hide on the event dispatch thread
		if (SwingUtilities.isEventDispatchThread()) {
			syncShowAllState();
			selectSignalJDialog.setVisible(false);
		}
		else {
			// Called off the event dispatch thread, the sync and hide are queued on it, so close
			// may return before the dialog is hidden.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					syncShowAllState();
					selectSignalJDialog.setVisible(false);
				}
			});
		}


	}

	/**
	 * Sets the BoardSignalGroup item to be used for custom group.
	 * @param customGroup the BoardSignalGroup item to be used for custom group
	 */
	public void setCustomGroup(BoardSignalGroup customGroup) {
		this.customGroup = customGroup;
		this.nameTextField.setText(customGroup.getName());
	}

	/**
	 * Gets the BoardSignalGroup item used for custom group.
	 * @return BoardSignalGroup
	 */
	public BoardSignalGroup getCustomGroup() {
		return this.customGroup;
	}

	/**
	 * Check node used in the signal tree
	 */
	protected class SignalTreeNode extends DefaultCheckNode{

		/**
		 * Creates a SignalTreeNode
		 * @param userObj userObj
		 *
		 */
		public SignalTreeNode(Object userObj){
			super(userObj);
		}

		/**
		 * Keeps selectedSignals in step with the check state of BoardSignal leaves. A leaf in
		 * state 1 or 2 is added once, because of the contains check, and is removed in any other
		 * state.
		 */
		protected void setState(int state) {
			super.setState(state);

			// Only the root drives the checkbox's enabled state, and only while "only selected" is
			// off. When it is on, the checkbox stays enabled so it can be turned off again.
			if(
				selectedSignalsJTree !=null &&
				selectedSignalsJTree.getModel()!=null &&
				selectedSignalsJTree.getModel().getRoot()==this &&
				!showAllSelected.isSelected())
				showAllSelected.setEnabled(
					getState() == 2 ||
					getState() == 1);

			// While createSignalTree runs in the constructor, selectedSignalsJTree is still null.
			// States set while the tree is being built therefore never reach selectedSignals.
			if(selectedSignalsJTree !=null &&
				isLeaf() &&
				getUserObject() instanceof BoardSignal){

				if(
					(getState()==2 || getState()==1) &&
					!selectedSignals.contains(getUserObject()))
					selectedSignals.add(getUserObject());

				else if (
					selectedSignals.contains(getUserObject()) &&
					getState()!=2 &&
					getState()!=1){

						selectedSignals.remove(getUserObject());
				}
			}
		}

		public void setNodeSelected(boolean state){
			super.setSelected(state);
		}
	}
}
