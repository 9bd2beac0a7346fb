/*
 * Displays internal errors per board in a sortable table, with a description text area below it.
 * The caller hands over a ProjectErrorContainer through setErrorContainer and then calls
 * refresh(). refresh() walks every board, drops rows whose status no longer matches the board's
 * first error, and appends a row for each error not yet marked displayed. The first refresh starts
 * a one-second timer that reports ticks to the StatusListener. A pass that finds no readable board
 * and no new error stops the timer and calls onReady. Each table row holds one ErrorRow object in
 * all six cells, and the renderer picks the field to show from the column index.
 */
package com.dradara.esra.winst.internalerror;

import com.dradara.brick.framework.options.FontTransmitter;
import com.dradara.brick.framework.options.ITimeFormatObserver;
import com.dradara.brick.framework.options.TimeFormatTransmitter;
import com.dradara.esra.winst.ui.SorterTableModel;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.KBJPopupMenu;
import com.dradara.util.ui.KBJTable;
import com.dradara.util.ui.ResolutionHandler;
import com.dradara.util.ui.UITransmitter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableCellRenderer;

public class InternalErrorPanel extends JPanel implements InternalErrorListener {

  /**
   * Instance of the SorterTableModel that is used to populate the table.
   */
  private SorterTableModel gridJTableModel = new SorterTableModel();

  /** The foreground colors of the rows, indexed by error status */
  private Color[] colorArray = { Color.green, Color.red, Color.gray, Color.black };

  private static final long YEAR19980101 = 883612800000L;

  /** data model */
  private ProjectErrorContainer myData;

  /** instance of the status listener */
  private StatusListener status;

  /** start flag */
  private boolean start = false;

  /** instance of the timer that triggers the refresh method */
  private Timer myTimer;

  /** cycle time in milliseconds */
  private final int INTERVAL = 1000;

  /** instance of the POP-up menu that is displayed when the right mouse button is
   *  clicked and the options are shown.
   */
  private KBJPopupMenu panelPopupMenu;

  /**
   * Registers itself with TimeFormatTransmitter as soon as the panel is built; dispose()
   * unregisters it.
   */
  private TimeFormatListener timeFormatListner = new TimeFormatListener();

  /**
   * True only between a mouse press and release on the table header, so column-margin changes can
   * be told apart from other resizes.
   */
  private boolean mouseButtonIsPressed = false;

  /**
   * The column constants index both the headers array in initTable and the switch in
   * IETableCellRenderer, so their order fixes the column layout.
   */
  private static final int BOARD_COLUMN = 0;

  private static final int NODE_COLUMN = BOARD_COLUMN + 1;

  private static final int SERVICE_COLUMN = NODE_COLUMN + 1;

  private static final int NAME_COLUMN = SERVICE_COLUMN + 1;

  private static final int CAUSE_COLUMN = NAME_COLUMN + 1;

  private static final int DATE_COLUMN = CAUSE_COLUMN + 1;

  /**
   * The constructor sets this formatter to a zero-offset time zone, so timestamps show the same
   * time whatever the local zone is.
   */
  private SimpleDateFormat dateFormatter = new SimpleDateFormat(TimeFormatTransmitter.DATE_TIME_PATTERN);

  private JScrollPane descrScrollPane;
  private JTextArea descrTextArea;
  private KBJTable internalTable;
  private JScrollPane tableScrollPane;

  /**
   * The timer is only created here and not started; it starts on the first refresh() call.
   */
  public InternalErrorPanel( StatusListener statusHandler ) {
    status = statusHandler;
    dateFormatter.setTimeZone(new SimpleTimeZone(0, "GLOBAL TIME"));

    myTimer = new Timer( INTERVAL, new ActionListener() {

      public void actionPerformed( ActionEvent evt ) {
        status.onTimerTick();
      }

    } );


    // initComponents must run before the following lines, because they dereference internalTable
    // and descrScrollPane, which it creates.
    initComponents();
    this.internalTable.getTableHeader().setReorderingAllowed( false );
    initKeyListeners();
    // The description area starts hidden; setDescription still updates its text.
    descrScrollPane.setVisible( false );
    initTable();

    // Takes the larger of the font-based row height and the resolution-scaled UI row height; for
    // example, 20 and 24 give 24.
    this.internalTable.setRowHeight( Math.max( FontTransmitter.getInstance().getRowHeight(),
        ResolutionHandler.calcSizeForResolution( UITransmitter.get().getRowHeight() ) ) );
  }

  void initTable() {
    internalTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
    gridJTableModel.addMouseListenerToHeaderInTable( internalTable );
    gridJTableModel.configureTable( internalTable );

    // Six headers, one per column constant, are looked up by key in the internal-error resource
    // bundle.
    String[] headers = new String[6];
    headers[BOARD_COLUMN] = KBResourceBundle.getBundle( "com/dradara/esra/winst/internalerror/InternalErrorResourceBundle" ).getString( "Board" );
    headers[NODE_COLUMN] = KBResourceBundle.getBundle( "com/dradara/esra/winst/internalerror/InternalErrorResourceBundle" ).getString( "Node" );
    headers[SERVICE_COLUMN] = KBResourceBundle.getBundle( "com/dradara/esra/winst/internalerror/InternalErrorResourceBundle" ).getString( "Service" );
    headers[NAME_COLUMN] = KBResourceBundle.getBundle("com/dradara/esra/winst/internalerror/InternalErrorResourceBundle").getString("Error_group");
    headers[CAUSE_COLUMN] = KBResourceBundle.getBundle("com/dradara/esra/winst/internalerror/InternalErrorResourceBundle").getString("Cause");
    headers[DATE_COLUMN] = KBResourceBundle.getBundle("com/dradara/esra/winst/internalerror/InternalErrorResourceBundle").getString("Time_stamp");

    gridJTableModel.setColumnHeaders(headers);

    // Copies the system window colour into a plain Color so the empty viewport area matches the
    // window background.
    Color color = new Color( SystemColor.window.getRGB() );
    tableScrollPane.getViewport().getAccessibleContext().getAccessibleComponent().setBackground( color );
    internalTable.setColumnWidthResizing( true );
    // Once the user drags a column border while the table is showing, automatic column width
    // resizing is switched off and stays off.
    internalTable.getTableHeader().getColumnModel().addColumnModelListener( new TableColumnModelListener() {

      public void columnAdded( TableColumnModelEvent e ) {}
      public void columnMarginChanged( ChangeEvent e ) {
        if ( internalTable.isShowing() && mouseButtonIsPressed ) {
          internalTable.setColumnWidthResizing( false );
        }
      }
      public void columnMoved( TableColumnModelEvent e ) {}
      public void columnRemoved( TableColumnModelEvent e ) {}
      public void columnSelectionChanged( ListSelectionEvent e ) {}

    } );



    // Sets and clears mouseButtonIsPressed so the column model listener above reacts only to
    // resizes made with the mouse.
    internalTable.getTableHeader().addMouseListener( new MouseListener() {

      public void mouseClicked( MouseEvent e ) {}
      public void mouseEntered( MouseEvent e ) {}
      public void mouseExited( MouseEvent e ) {}
      public void mousePressed( MouseEvent e ) {
        mouseButtonIsPressed = true;
      }
      public void mouseReleased( MouseEvent e ) {
        mouseButtonIsPressed = false;
      }

    } );

    int rowHeight = (int)( FontTransmitter.getInstance().getSize() * 1.5 );
    internalTable.setRowHeight( Math.max( FontTransmitter.getInstance().getRowHeight(), ResolutionHandler.calcSizeForResolution( UITransmitter.get().getRowHeight() ) ) );
  }

  /** initializes the panel's components */
  private void initComponents() {
    tableScrollPane = new javax.swing.JScrollPane();
    internalTable = new com.dradara.esra.winst.internalerror.InternalErrorPanel.MyTable();
    descrScrollPane = new javax.swing.JScrollPane();
    descrTextArea = new javax.swing.JTextArea();

    //======== this ========
    setLayout(new java.awt.BorderLayout(5, 5));

    setBorder(new EmptyBorder( new Insets(5, 5, 5, 5)));
    //======== tableScrollPane ========
    {
      tableScrollPane.setBackground(Color.white);
      tableScrollPane.setForeground(Color.white);

      tableScrollPane.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent evt) {
          showScrollPanePopup(evt);
        }
      });
    }
    
    //======== internalTable ========
    {
      internalTable.setModel(gridJTableModel);
      internalTable.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent evt) {
          showTablePopup(evt);
        }
        @Override
        public void mouseReleased(MouseEvent evt) {
          updateDescriptionOnRelease(evt);
        }
      });
      tableScrollPane.setViewportView(internalTable);
    }
    add(tableScrollPane, BorderLayout.CENTER);

    //======== descrScrollPane ========
    {
      descrScrollPane.setMinimumSize(new java.awt.Dimension(40, 22));
      descrScrollPane.setPreferredSize(new java.awt.Dimension(200, 80));

      //---- descrTextArea ----
      descrTextArea.setEditable(false);
      descrTextArea.setPreferredSize(new java.awt.Dimension(50, 50));
      descrScrollPane.setViewportView(descrTextArea);
    }
    add(descrScrollPane, BorderLayout.SOUTH);
  }


  private void initKeyListeners () {
    internalTable.addKeyListener( new KeyAdapter() {
      public void keyPressed( KeyEvent e ) {
        updateDescriptionOnKey( e );
      }
    } );
  }


  /**
   * Opens only when the modifiers equal exactly BUTTON3_MASK, so a right-click with Shift or Ctrl
   * held shows nothing, and nothing shows before setPopupActions has been called.
   */
  private void showTablePopup( MouseEvent evt ) {
    if ((evt.getModifiers() == InputEvent.BUTTON3_MASK) && (panelPopupMenu != null)) {
      panelPopupMenu.show ( internalTable, evt.getX(), evt.getY());
    }
  }


  /**
   * Coordinates come from the event on the scroll pane, so the menu is placed relative to the
   * scroll pane, not the table.
   */
  private void showScrollPanePopup( MouseEvent evt ) {
    if ((evt.getModifiers() == InputEvent.BUTTON3_MASK) && (panelPopupMenu != null)) {
      panelPopupMenu.show ( tableScrollPane, evt.getX(), evt.getY());
    }
  }

  /**
   * Reacts only to a plain left-button release. Any column would return the same ErrorRow, and
   * errorData is appended through its string conversion.
   */
  private void updateDescriptionOnRelease( MouseEvent evt ) {
    if ( evt.getModifiers() == InputEvent.BUTTON1_MASK ) {
      int row = internalTable.getSelectedRow();
      if ( row != -1 ) {
        // Every cell of a row holds the same ErrorRow, so reading NAME_COLUMN is just a way to
        // reach the row object.
        ErrorRow er = (ErrorRow)internalTable.getModel().getValueAt( row, NAME_COLUMN );

        String descr = "";
        if ( er.errorData != null ) {
          descr = KBResourceBundle.getBundle( "com/dradara/esra/winst/internalerror/InternalErrorResourceBundle" ).getString( "Description" ) +
            er.errorData;
        }

        setDescription( descr );
      }
    }
  }

  /**
   * Runs on every key press in the table. It checks getBoardError() and appends getDescription(),
   * unlike the mouse path.
   */
  private void updateDescriptionOnKey( KeyEvent evt ) {
    int row = internalTable.getSelectedRow();
    if ( row != -1 ) {
      ErrorRow er = (ErrorRow)internalTable.getModel().getValueAt( row, NAME_COLUMN );

      InternalErrorData errorData = er.errorData;
      String descr = "";
      if ( errorData.getBoardError() != null ) {
        descr = KBResourceBundle.getBundle( "com/dradara/esra/winst/internalerror/InternalErrorResourceBundle" ).getString( "Description" ) +
          errorData.getDescription();
      }
      setDescription( descr );
    }
  }

  void setDescription( String description ) {
    descrTextArea.setText( description );
  }

  /**
   * changes the panel popup menu
   * @param actionArray KBAbstractAction[] - the actions to be placed in the
   *                    popup menu
   * @throws java.lang.IllegalArgumentException
   */
  void setPopupActions( KBAbstractAction[] actionArray ) throws IllegalArgumentException {
    // The menu is created lazily on the first call; later calls replace the actions on the same
    // menu instance.
    if ( panelPopupMenu == null ) {
      panelPopupMenu = new KBJPopupMenu ();
    }

    panelPopupMenu.setActions ( actionArray );
  }

  /**
   * Hides an open popup and unregisters the time-format listener.
   */
  void dispose() {
    if ( panelPopupMenu != null && panelPopupMenu.isVisible() ) {
      panelPopupMenu.setVisible( false );
    }

    if ( this.timeFormatListner != null ) {
      timeFormatListner.close();
    }
  }


  /**
   * clears the shown data in the table
   */
  private void clearTable() {
    // Runs at once when already on the event dispatch thread, otherwise it is queued there, so
    // table changes always happen on that thread.
    Runnable r = () -> {
      setDescription( "" );
      gridJTableModel.removeAll();
    };
    if ( SwingUtilities.isEventDispatchThread() ) {
      r.run();
    }  else {
      SwingUtilities.invokeLater( r );
    }
  }

  /**
   * stops the refresh function
   * @param ready whether the status listener is told that all boards are ready
   */
  void stop( boolean ready ) {
    // Clearing start afterwards lets the next refresh() start the timer again.
    myTimer.stop();
    if ( ready ) {
      status.onReady();
    }

    start = false;
  }

  private void start() {
    myTimer.start();
  }

  /**
   * refreshes the table with the last error data
   */
  @Override
  public void refresh() {

    // The start flag makes the timer start only once per run, until stop() clears it.
    if ( !start ) {
      start = true;
      start();
    }

    // true if the board is initialized
    boolean ready = true;
    List<InternalErrorData> errors;

    // Without a container the method returns here, but only after the timer has already been
    // started.
    if ( myData == null ) return;



    for ( BoardErrorContainer  boardContainer  :  myData.getBoards() ) {

      // A board that is still readable keeps the panel refreshing.
      if ( boardContainer.isReadable() ) ready = false;

      errors = boardContainer.getErrors();
      if ( errors == null ) continue;

      if ( errors.size() == 0 ) {
        continue;
      }

      // The first error's status is taken as the board's current status for comparing existing
      // rows.
      int status = errors.get(0).getStatus();
      int rowPosition = 0;

      // removes the error data from datamodel if board status doesn't match
      // the error status
      while ( rowPosition < gridJTableModel.getRowCount() ) {
        ErrorRow tb = (ErrorRow)gridJTableModel.getValueAt( rowPosition, 0 );

        // board and node
        if ( boardContainer.getName().equals(tb.boardName)
            && Integer.toString( boardContainer.getNode() ).equals( tb.node )) {
          InternalErrorData tmp = tb.errorData;
          if ( tmp.getStatus() != status ) {
            // getIndex translates the sorted view position into the model index that removeRow
            // expects.
            int dataIndex = gridJTableModel.getIndex( rowPosition );
            gridJTableModel.removeRow( dataIndex );
          }
          else {
            rowPosition++;
          }
        }
        else {
          rowPosition++;
        }
      }


      for (int i = 0; i < errors.size(); i++ ) {

        // update table from last errors
        InternalErrorData errorData = errors.get(i);

        // Errors already shown are skipped, so each error is added at most once until its
        // displayed flag is reset.
        if ( errorData.isDisplayed() ) continue;

        ready = false;
        ErrorRow tb = new ErrorRow();
        tb.boardName = boardContainer.getName();
        tb.node = Integer.toString(boardContainer.getNode());
        tb.name = errorData.getName();

        // fill table row data
        tb.cause = "-";
        tb.service = "-";

        if ( errorData.getServiceName() != null ) {
          tb.service = errorData.getServiceName();
        }

        if ( errorData.getBoardError() != null  ) {
          tb.cause = errorData.getErrorText();
        }

        tb.date  = "-";

        if ( errorData.getBoardError() != null ) {

          long ieTimeStamp = errorData.getBoardError().getTimeStampNumber();
          // A zero timestamp is shown as the bundle's DateUnknown text instead of the epoch date.
          if ( ieTimeStamp == 0 ) {
            tb.date = KBResourceBundle.getBundle( "com/dradara/esra/winst/internalerror/InternalErrorResourceBundle" ).getString( "DateUnknown" );
          } else {
            tb.date = dateFormatter.format(new Date(ieTimeStamp));
          }
        }

        // The status indexes colorArray (0 green, 1 red, 2 gray, 3 black); a status outside 0..3
        // throws ArrayIndexOutOfBoundsException.
        tb.color = colorArray[ errorData.getStatus()];
        tb.errorData = errorData;
        // The same ErrorRow goes into all six cells; the renderer reads the field that matches the
        // column.
        Object[] rowData = { tb, tb, tb, tb, tb, tb };

        // add a row in the table model 
        gridJTableModel.addRow( rowData );


        // notify the listeners of the current error change
        gridJTableModel.fireTableDataChanged();

        // mark error as displayed
        errorData.setDisplayed( true );
      }
    }

    // stop refreshing once all boards are initialized
    if ( ready ) stop( ready );

    // refresh the table on the event dispatch thread
    Thread t = new Thread () {
      public void run () {
        // Setting the same model again makes the table rebuild from the model, and updateUI
        // reapplies the look and feel.
        internalTable.setModel( internalTable.getModel() );
        internalTable.updateUI();
      }
    };

    SwingUtilities.invokeLater( t );
  }


  /** row data in the table */
  private class ErrorRow {
    String boardName, node, service, name, cause, date;
    Color color;
    InternalErrorData errorData;
  }


  @Override
  public void setErrorContainer( ProjectErrorContainer data ) {
    // The table is cleared only when an earlier container is replaced. The clear may be queued, so
    // it can run after myData has already been set to the new container.
    if ( myData != null ) {
      clearTable();
    }

    myData = data;
  }

  /**
   * Returns one shared IETableCellRenderer for every cell, whatever its row or column.
   */
  private class MyTable extends KBJTable {

    private IETableCellRenderer ieTableRenderer = new IETableCellRenderer();

    public MyTable() {

    }

    public TableCellRenderer getCellRenderer( int row, int column ) {
      return ieTableRenderer;
    }
  }


  /**
   * Bridges time-format changes from TimeFormatTransmitter to a UI update of the table.
   */
  private class TimeFormatListener implements ITimeFormatObserver {

    public TimeFormatListener() {
      TimeFormatTransmitter.getInstance().addListener( this );
    }

    public void close() {
      TimeFormatTransmitter.getInstance().removeListener( this );
    }

    public void refresh() {
      internalTable.updateUI();
    }
  }

  /**
   * A single JLabel reused for every cell; each call overwrites its text, colours and size.
   */
  public class IETableCellRenderer extends JLabel implements TableCellRenderer {

    public IETableCellRenderer() {

      setOpaque( true );

      // The font size comes from FontTransmitter, so cells follow the configured font size.
      setFont( getFont().deriveFont( FontTransmitter.getInstance().getSize() ) );
    }


    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ) {

      ErrorRow er = (ErrorRow)value;

      // Resetting the preferred size makes the later getPreferredSize reflect the new text rather
      // than an earlier value.
      setPreferredSize(null);
      switch (column) {
      case BOARD_COLUMN:
        setText (er.boardName );
        break;
      case NODE_COLUMN:
        setText (er.node);
        break;
      case SERVICE_COLUMN:
        setText (er.service);
        break;
      case NAME_COLUMN:
        setText (er.name);
        break;
      case CAUSE_COLUMN:
        if ( isSelected ) {
          // For a selected row, the cause is wrapped in an HTML paragraph as wide as the column,
          // so long causes wrap instead of being cut off.
          setText("<html><p width='" + table.getColumnModel().getColumn( column).getWidth() + "' >" + er.cause + "</p></html>");
        }
        else {
          setText ( er.cause );
        }
        break;
      case DATE_COLUMN:
        setText (er.date);
        break;
      }

      if (isSelected) {
        setBackground (table.getSelectionBackground());
        setForeground (table.getSelectionForeground());
      }
      else {
        // Unselected rows use the status colour from the ErrorRow on a white background.
        setForeground ( er.color );

        setBackground (Color.WHITE);
      }
      // Sizes the label to the column width and the height the text needs, so the wrapped HTML
      // text is laid out at that width.
      setSize(table.getColumnModel().getColumn( column).getWidth(),getPreferredSize().height);
      return this;
    }
  }
}
