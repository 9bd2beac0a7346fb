/*
 * Builds a panel that shows a project's boards, with the description text at the top and a table
 * of boards below it. When ProjectInformationWindow.hasRack() is true, a split pane places a
 * graphical rack view under the table. The constructor picks a column layout by service mode. That
 * layout's buildBoardRow builds one String array per board, and refreshTable turns those arrays
 * into a non-editable table. The table groups its headers and merges the first-column cells of
 * each hardware segment. Selecting a row maps it back to load (segment) order, finds the rack
 * range that contains it, and repaints the STN highlight for that range. It also redraws the
 * graphical rack with the board whose backplane position matches the row.
 */
package com.dradara.esra.winst.projectinfo;

import com.dradara.data.Board;
import com.dradara.data.HardwareSegment;
import com.dradara.data.Project;
import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.multispantable.AttributiveCellTableModel;
import com.dradara.util.multispantable.CellSpan;
import com.dradara.util.multispantable.MultiLineCellRenderer;
import com.dradara.util.multispantable.MultiSpanCellTable;
import com.dradara.util.ui.ColumnGroup;
import com.dradara.util.ui.GroupableTableColumnModel;
import com.dradara.util.ui.GroupableTableHeader;
import com.dradara.util.ui.KBJPopupMenu;
import com.dradara.util.ui.KBJScrollPane;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

/**
 * All fields hold the state of one project view. tableRowsVector keeps the rows in load order,
 * while the table model may hold them sorted.
 */
public class ProjectInformationPanel extends JPanel {

    private JTextArea infoArea = new JTextArea();
    private AttributiveCellTableModel projectTableModel;
    /** Eine Tabellenzeile wird mit einem String-Array abgebildet */
    private Vector tableRowsVector = new Vector();
    /** Die Kopfzeile der Datensatz-Tabelle besteht aus dieser Namensliste */
    private String[] tableHeaderArray = {};
    /** Das Cell-Span Objekt dient zur Konfiguration der zusammgeschalteten Tabellenzellen */
    private CellSpan cellAtt;
    private MyMultiLineCellRenderer defaultRenderer = new MyMultiLineCellRenderer(false);
    private MultiSpanCellTable projectTable;
    private GraphicalRackPanel graphicalRack;
    /**
     * This and currentRackRowMax are the inclusive range, in load order, of the rows in the
     * selected rack. The selection listener writes them and the renderer reads them.
     */
    private int currentRackRowMin;
    private int currentRackRowMax;
    private final int DIVIDER_SIZE = ResolutionHandler.calcSizeForResolution(10);
    private com.dradara.util.ui.KBJScrollPane dataScrollPane;
    private JSplitPane jSplitPane1;
    /**
     * This layout is chosen once in the constructor and supplies every column index the panel
     * uses.
     */
    private ProjectInfoColumns projectInfoTable = null;
	private Project project;
	// Vector, which holds the board row numbers according to their corresponding rack
	private Vector<Vector<Integer>> rackAndBoards = new Vector<Vector<Integer>>();
	/**
	 * A flat list of every row's values, appended board after board. For example, two boards in
	 * the eight-column DCU layout give 16 strings.
	 */
	private Vector<String> projectInfo = new Vector<String>();
	private Board selectedBoard = null;
	private DividerChangeListener dividerChangeListener = new DividerChangeListener();
    /** Creates a new panel for the given project */
    public ProjectInformationPanel(Project project) {
        this(project, "");
    }

    public ProjectInformationPanel(Project project, final KBJPopupMenu panelPopupMenu) {
        // The main constructor runs first, so the scroll panes, info area and table exist before
        // the listeners below are attached.
        this(project, "");
        dataScrollPane.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                // The test is an exact equality, so the menu only opens for a plain right click
                // and not, for example, when Shift is held.
                if (evt.getModifiers() == InputEvent.BUTTON3_MASK) {
                    if (panelPopupMenu != null) {
                        panelPopupMenu.show(dataScrollPane, evt.getX(), evt.getY());
                    }
                }
            }
        });
        infoArea.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                if (evt.getModifiers() == InputEvent.BUTTON3_MASK) {
                    if (panelPopupMenu != null) {
                        panelPopupMenu.show(infoArea, evt.getX(), evt.getY());
                    }
                }
            }
        });
        // graphicalRack exists only when the rack split was built in init.
        if(graphicalRack != null) {
            graphicalRack.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent evt) {
                    if (evt.getModifiers() == InputEvent.BUTTON3_MASK) {
                        if (panelPopupMenu != null) {
                            panelPopupMenu.show(graphicalRack, evt.getX(), evt.getY());
                        }
                    }
                }
            });
        }
        projectTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                if (evt.getModifiers() == InputEvent.BUTTON3_MASK) {
                    if (panelPopupMenu != null) {
                        panelPopupMenu.show(projectTable, evt.getX(), evt.getY());
                    }
                }
            }
        });
    }
	/**
	 * Initialize the project, retrieve the complete project information, and fill the table
	 * @param project Project
	 * @param infoText String information about the project
	 */
    public ProjectInformationPanel(Project project, String infoText) {
		this.project = project;
		// DCU mode gets the eight-column layout; every other mode gets BoardProjectInfo,
		// configured by whether the project has the HCM2 feature.
		projectInfoTable = WinstContext.getServiceMode() == ServiceMode.DCU ? new DcuProjectInfoColumns() : new BoardProjectInfo(project.hasHCM2Feature());
        // The steps must run in this order: init uses kBJScrollPane1 from initComponents, and the
        // table content needs dataScrollPane from init.
        initComponents();
        init();
        // The info text is the catalog description followed by the service mode in parentheses, as
        // built by getProjectType.
        setInfoText(project.getCatalogInfo().getDescription() + getProjectType());
		initTableContent();
    }

    private void initComponents() {
    	
        // The info-text scroll pane sits in the NORTH slot; the table or the split pane goes into
        // CENTER later.
        kBJScrollPane1 = new com.dradara.util.ui.KBJScrollPane();

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setPreferredSize(new Dimension(ResolutionHandler.calcSizeForResolution(60),
				ResolutionHandler.calcSizeForResolution(120)));
		setLayout(new BorderLayout());

        kBJScrollPane1.setAutoscrolls(true);
        kBJScrollPane1.setMinimumSize(new Dimension(ResolutionHandler.calcSizeForResolution(22), ResolutionHandler.calcSizeForResolution(30)));
        kBJScrollPane1.setPreferredSize(new Dimension(ResolutionHandler.calcSizeForResolution(18), ResolutionHandler.calcSizeForResolution(42)));
        add(kBJScrollPane1, BorderLayout.NORTH);

        
    }

    private void init() {
        Color color = new Color(SystemColor.window.getRGB());

		dataScrollPane = new KBJScrollPane();
		dataScrollPane.setBackground(Color.white);
        dataScrollPane.setAutoscrolls(true);
		dataScrollPane.setPreferredSize(new Dimension(ResolutionHandler.calcSizeForResolution(50),
							 ResolutionHandler.calcSizeForResolution(50)));
		dataScrollPane.getViewport().getAccessibleContext().getAccessibleComponent().setBackground(color);
		dataScrollPane.attachScrollBarListener();

        infoArea.setEditable(false);
		// Disabling the text area makes it read-only for the user. Setting the disabled text color
		// to the foreground keeps the text from being drawn greyed out.
		infoArea.setEnabled(false);
		infoArea.setDisabledTextColor(infoArea.getForeground());
		kBJScrollPane1.getViewport().getAccessibleContext().getAccessibleComponent().setBackground(color);
        kBJScrollPane1.setViewportView(infoArea);
        kBJScrollPane1.attachScrollBarListener();
        
		// In rack mode the table is the top component and the rack view the bottom one. A resize
		// weight of 1 gives all extra height to the table.
		if (ProjectInformationWindow.hasRack()) {
			jSplitPane1 = new JSplitPane();
			graphicalRack = new GraphicalRackPanel();
			jSplitPane1.setDividerSize(DIVIDER_SIZE);
			jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
			jSplitPane1.setOneTouchExpandable(true);
			jSplitPane1.setResizeWeight(1);
			jSplitPane1.setLeftComponent(dataScrollPane);

			jSplitPane1.setRightComponent(graphicalRack);

			add(jSplitPane1, BorderLayout.CENTER);
			
			jSplitPane1.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY,
					dividerChangeListener);
			
			// selects the first backplane as default
			try {
				// Shows the first hardware segment before anything is selected, with no board
				// highlighted. Any failure, such as a project with no segments, is only printed.
				graphicalRack.showRack(WinstContext.getProject().getHardwareSegments().get(0), selectedBoard);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		else {
			add(dataScrollPane, BorderLayout.CENTER);
		}
    }

    /**
     * jSplitPane1 exists only when hasRack() was true during init.
     */
    protected int getDividerLocation() {
		return jSplitPane1.getDividerLocation();
	}

    /**
     * Builds a new model and a new table from tableRowsVector on each call. The row arrays
     * themselves are shared with the model, not copied.
     */
    public void refreshTable() {
        int tableRowsVectorsSize = tableRowsVector.size();
        String[][] body = new String[tableRowsVectorsSize][];
        for (int i = 0; i < tableRowsVectorsSize; i++) {
            body[i] = (String[]) tableRowsVector.elementAt(i);
        }
        projectTableModel = new AttributiveCellTableModel(body, tableHeaderArray) {

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            @Override
            public void setColumnIdentifiers(Object[] newIdentifiers) {
                super.setColumnIdentifiers(newIdentifiers);
            }
        };
        // Rows that need a double height are recorded in rowHeights, and getRowHeight(row) reads
        // it back.
        projectTable = new MultiSpanCellTable(projectTableModel, true) {
        	
        	private final Map<Integer, Integer> rowHeights = new HashMap<Integer, Integer>();
        	
            @Override
            public TableCellRenderer getCellRenderer(int row, int column) {
                return defaultRenderer;
            }
            
            @Override
            public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
            	
				Rectangle sRect = super.getCellRect(row, column, includeSpacing);
				
            	// Outside DCU mode, a row whose STN cell contains "STN" in any case gets a
            	// first-column cell of at least two rows. For example, a row height of 16 and a
            	// margin of 1 give 2 × 17 = 34.
            	if (WinstContext.getServiceMode() != ServiceMode.DCU && row >= 0 && column >= 0 && this.getRowCount() > row
							&& this.getColumnCount() > column) {
            		
                    if (column == 0) {
                    	
                        Object valueAt = this.getValueAt(row, projectInfoTable.getStnColumnIndex());
						if (valueAt != null && valueAt.toString().toUpperCase().contains("STN")) {
							
	                		int twoRowsHeight = 2 * (super.getRowHeight() + super.getRowMargin());
	                		sRect.height = Math.max(sRect.height, twoRowsHeight);
	                		// The height is stored only when the doubled value won over the
	                		// original rectangle; taller cells are not recorded.
	                		if (sRect.height == twoRowsHeight) {
                                        rowHeights.put(row, sRect.height);
							}
                		}
                	}
					return sRect;
                }
                else {
					return sRect;
                }
            }

            @Override
            public int getRowHeight(int row) {
                // Entries are never removed, so a row keeps its doubled height for the life of
                // this table.
                if (rowHeights.containsKey(row)) {
                    return rowHeights.get(row);
                }
				return super.getRowHeight();
            }
        };

        projectTable.setRowSelectionAllowed(true);

        projectTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                final int row = toSegmentOrderRow(projectTable.getSelectedRow());
                if (row < 0) {
                    return;
                }
                // Walks the hardware segments, adding up their board counts until the selected row
                // falls inside one. Example: segments with 3 and 2 boards, row 4 gives min 3, max
                // 4 and i = 1. row is the selected row's index in segment order.
                int i = -1, rackRowMax = -1;
                // 1st -- Find the board and the rack of the selected row
                while (row > rackRowMax) {
                    currentRackRowMin = rackRowMax + 1;
                    // Each step adds the next segment's board count until the cumulative last row
                    // reaches the selected row. The loop relies on the boards being loaded segment
                    // by segment.
                    rackRowMax += WinstContext.getProject().getHardwareSegments().get(++i).getBoards().size();
                }
                // The renderer reads the new range when painting, and the repaint below makes it
                // visible.
                currentRackRowMax = rackRowMax;
                // The rack cells of other rows than the selected ones change their highlight too.
                projectTable.repaint();
                // 2nd -- Find the boards of this rack that are selected and store it in the variable
                if (ProjectInformationWindow.hasRack()) {
                    try {
                    	final int fI = i;
						selectedBoard = null;
						// Reads the selected row's position column from its load-order array. A
						// value that is not a number ends in the NumberFormatException branch,
						// which empties the rack view.
						int fSelectedPosition  = Integer.valueOf(((String[]) tableRowsVector.get(row))[projectInfoTable.getSelectedPositionColumn()]);
						// Looks only in the selected segment for the board whose backplane
						// position equals that value. If none matches, selectedBoard stays null
						// and the rack is drawn without a selection.
						for (Board b : WinstContext.getProject().getHardwareSegments().get(fI).getBoards()) {
							int pos = b.getHardwareSegment().getRack().getBackPlane().getPosition(b);
							if (fSelectedPosition == pos) {
								selectedBoard = b;
								break;
							}
						}
						// 3rd -- Renew the graphical rack
						graphicalRack.removeAll();
						graphicalRack.showRack(WinstContext.getProject().getHardwareSegments().get(fI), selectedBoard);
                        // A rack size of -1 makes the freshly drawn rack view be cleared again.
                        if(graphicalRack.getRackSize()==-1){
                            graphicalRack.clear();
                        }
                    } catch (NumberFormatException nf) {
                    	graphicalRack.removeAll();
                    	graphicalRack.clear();
                    } catch (IOException ex) {
                        Logger.getLogger(ProjectInformationPanel.class.getName()).log(Level.SEVERE, null, ex);
					}
                }

            }
        });
        // The same renderer is also returned by the getCellRenderer override, so every cell goes
        // through the STN highlight.
        projectTable.setDefaultRenderer(Object.class, defaultRenderer);

        projectTable.setBackground(new Color(SystemColor.window.getRGB()));
        projectTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		projectTable.getTableHeader().setReorderingAllowed(false);
         
        // The groupable column model and header let the board, application and data-set groups be
        // drawn above the column names.
        projectTable.setColumnModel(new GroupableTableColumnModel());
        projectTable.setTableHeader(new GroupableTableHeader((GroupableTableColumnModel) projectTable.getColumnModel()));
        // The identifiers are set again after the column model is swapped, before the group
        // factories fetch columns from cm by index.
        projectTableModel.setColumnIdentifiers(tableHeaderArray);
        cellAtt = (CellSpan) projectTableModel.getCellAttribute();
        GroupableTableColumnModel cm = (GroupableTableColumnModel) projectTable.getColumnModel();
        ColumnGroup g_board = projectInfoTable.createBoardGroup(cm);
        ColumnGroup g_application = projectInfoTable.createApplicationGroup(cm);
        // The base class returns null for the data-set group, so that group is added only when a
        // layout provides one.
        ColumnGroup g_dataset = projectInfoTable.createDataSetGroup(cm);

        cm.addColumnGroup(g_board);
        cm.addColumnGroup(g_application);
        if (g_dataset != null) {
            cm.addColumnGroup(g_dataset);
        }

        // Repainting on vertical scroll keeps the merged and highlighted cells drawn correctly.
        dataScrollPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
            @Override
            public void adjustmentValueChanged(final AdjustmentEvent e) {
                projectTable.repaint();
            }
        });
		dataScrollPane.setViewportView(projectTable);
		// Each entry of rackAndBoards lists the load-order rows of one segment, and those rows are
		// merged in column 0. For example, [[0,1,2],[3,4]] produces two merged cells, rows 0 to 2
		// and rows 3 to 4.
		for (int i = 0; i < rackAndBoards.size(); i++) {
			Vector tmp = rackAndBoards.elementAt(i);
			int[] groupableRows = new int[tmp.size()];
			for (int j = 0; j < tmp.size(); j++) {
				groupableRows[j] = ((Integer) tmp.elementAt(j)).intValue();
			}
			cellAtt.mergeCells(groupableRows,
					new int[]{(0)});
		}
    }

	private void initTableContent() {

		// Tabellenspaltennamen werden in ein Array<String> geladen
		loadTableHeaders();

		// Tabellenzeilen werden zeilenweise in einen Vector geladen
		loadTableRows();

        // The headers and rows must be loaded before refreshTable builds the model. The sort needs
        // the model, so it runs last.
        refreshTable();
		sortByColumn(getNodeColumnIndex());
	}

	/**
	 * Ermittelt die Spaltennamen für Boards, Boardapplication und Datensätze und lädt die 
	 * Namensliste in ein Array
	 */
	private void loadTableHeaders() {
		tableHeaderArray = projectInfoTable.getHeaderNames();
	}


	private void setInfoText(String s) {
		infoArea.setText(s);
	}

	
	/**
	 * Appends without clearing tableRowsVector, so each call adds every row again.
	 */
	void loadTableRows() {

		List projectList = collectBoardRows(project.getBoards());
		if (projectList != null) {
			for (int i = 0; i < projectList.size(); i++) {
				tableRowsVector.add((String[]) projectList.get(i));
			}
		}
		
	}

	/**
	 * Touches Swing state only on the event dispatch thread, deferring the work there when called
	 * from another thread. tableRowsVector and rackAndBoards are left unchanged.
	 */
	void clearTable() {

		if (SwingUtilities.isEventDispatchThread()) {
			projectTableModel.removeAll();
			infoArea.setText("");
		} else {
			Runnable runMe = new Runnable() {

				@Override
				public synchronized void run() {
					projectTableModel.removeAll();
					infoArea.setText("");
				}
			};
			SwingUtilities.invokeLater(runMe);
		}

	}

	/**
	 * Returns the current rendered width, while setColumnWidth below changes only the preferred
	 * width.
	 */
	public int getColumnWidth(int columnIndex) {
		return projectTable.getColumnModel().getColumn(columnIndex).getWidth();
	}

	public void setColumnWidth(int columnIndex, int columnWidth) {
		projectTable.getColumnModel().getColumn(columnIndex).setPreferredWidth(columnWidth);
	}

	void sortByDefaultColumn() {
		// Uses the fixed index 1, which is the node-number column in the DCU layout.
		projectTableModel.sortByColumn(1);
	}

	void sortByColumn(int column) {
		projectTableModel.sortByColumn(column);
	}

	public int getColumnCount() {
		return projectInfoTable.getColumnCount();
	}

	public int getNodeColumnIndex() {
		return projectInfoTable.getNodeColumnIndex();
	}

	public Vector<String> buildBoardRow(Board board, List myList) {
		return projectInfoTable.buildBoardRow(board, myList);
	}

    private com.dradara.util.ui.KBJScrollPane kBJScrollPane1;

	/**
	 * Produces the mode name wrapped in " (" and ")".
	 */
	public static String getProjectType() {
		return " (".concat(WinstContext.getServiceMode().toString()).concat(")");
	}

	/**
	 * Starts a new row group whenever a board's segment differs, by reference, from the previous
	 * board's segment. For example, boards on segments A, A, B give [[0,1],[2]], and A, B, A would
	 * give three groups. Boards with a null segment before the first non-null segment get no row
	 * number.
	 */
	private List collectBoardRows(Vector allBoardsInfo)
	{

		List myList = new ArrayList();
		Iterator boardIterator = allBoardsInfo.iterator();
		HardwareSegment hwSegment = null;
		// The initial capacity is 5, and the vector grows by 5 at a time.
		rackAndBoards = new Vector<Vector<Integer>>(5, 5);
		int counter = 0;
		Vector<Integer> cnt = null;
		while (boardIterator.hasNext()) {
			Board board = (Board)boardIterator.next();

			if (hwSegment != board.getHardwareSegment()) {
				cnt = new Vector<Integer>();
				rackAndBoards.add(cnt);
				hwSegment = board.getHardwareSegment();
			}
			if (cnt != null) {
				cnt.add(Integer.valueOf(counter++));
			}
			// buildBoardRow adds the row's array to myList, which becomes the table rows, and its
			// returned values are appended to projectInfo.
			projectInfo.addAll(buildBoardRow(board, myList));
		}
		
		return myList;
	}

	/**
	 * Returns the live vector, not a copy.
	 */
	public Vector<String> getProjectInfo() {
		return projectInfo;
	}

	/**
	 * The table is sorted by the node column, so its rows need not follow segment order. Returns the
	 * index in tableRowsVector (segment order) of the row shown at the view row, or -1.
	 */
	private int toSegmentOrderRow(int viewRow) {
		// Vector.equals accepts any List with equal elements in order, so the model row matches
		// the array wrapped by Arrays.asList. Identical rows all map to the first match.
		for (int i = 0; viewRow >= 0 && i < tableRowsVector.size(); i++) {
			if (projectTableModel.getDataVector().elementAt(viewRow).equals(Arrays.asList((String[]) tableRowsVector.elementAt(i)))) {
				return i;
			}
		}
		return -1;
	}

    /**
     * Highlights the STN cell of every row in the currently selected rack. Min and max both start
     * at 0, so the first row in segment order is highlighted before any selection. In the DCU
     * layout the STN index is -1, so nothing is highlighted.
     */
    private class MyMultiLineCellRenderer extends MultiLineCellRenderer {

        public MyMultiLineCellRenderer(final boolean wordWrap) {
            super(wordWrap);
        }

        @Override
        public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, boolean hasFocus, final int row, final int column) {
            Component result = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (column == projectInfoTable.getStnColumnIndex()) {
                // The lookup runs for every painted STN cell and scans all rows each time.
                int segmentRow = toSegmentOrderRow(row);
                if (segmentRow <= currentRackRowMax && segmentRow >= currentRackRowMin) {
		 setBackground(table.getSelectionBackground());
                 setForeground(table.getSelectionForeground());
                }
            }
            return result;
        }
    }

	/**
	 * Applies new location of divider
	 *
	 * @param dividerPosition
	 * @param isGraphicDesired
	 */
	protected void applyDividerState (final int dividerPosition,
					  final boolean isGraphicDesired) {
		
		// The split pane changes run later on the event dispatch thread, so this method can be
		// called from any thread.
		final Runnable worker = new Runnable() {

			@Override
			public void run() {
				if (!isGraphicDesired) {
					// hide JBoard panel
					jSplitPane1.setDividerLocation(1.0);
					// A zero minimum size lets the divider reach the very bottom, which hides the
					// rack panel completely.
					jSplitPane1.getRightComponent().setMinimumSize(new Dimension());
					jSplitPane1.setResizeWeight(1);
				}
				else {
					// show JBoard panel
					if (dividerPosition == -1) {
						// divider position is unknown, set to default value
						jSplitPane1.setDividerLocation(0.55);
					}
					else {
						// Values other than -1 are pixel positions, while the default 0.55 above
						// is a proportion of the height. A resize weight of 0.5 then shares extra
						// space equally.
						jSplitPane1.setDividerLocation(dividerPosition);
					}
					jSplitPane1.setResizeWeight(0.5);
				}
			}
		};
		
		SwingUtilities.invokeLater(worker);
	}

	/**
	 * This listener is activated when the divider changes its location.
	 * When the divider reaches its maximum location, the graphical
	 * representation is applied.
	 */
	private class DividerChangeListener implements PropertyChangeListener {
		
		@Override
		public void propertyChange(final PropertyChangeEvent evt) {
			
			// A distance of 0 means the divider sits at its maximum, with the rack collapsed. The
			// rack is then reopened at half the height, for example 300 for a 600-pixel pane. That
			// move fires this listener again, but the distance is then non-zero, so it stops.
			int divDistance = jSplitPane1.getMaximumDividerLocation() - jSplitPane1.getDividerLocation();
			
			if (divDistance == 0) {
				// Apply rack representation
				applyDividerState(jSplitPane1.getSize().height/2, true);
			}

		}
	};

}
