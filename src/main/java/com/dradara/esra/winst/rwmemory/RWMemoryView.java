/*
 * Runs one read/write memory window: a panel shows target memory that a service reads for an
 * address range, and the user can pause background polling, edit the values and write them back.
 * The constructor restores a saved ReadWriteMemoryActionInfo, builds the frame and actions in
 * init, and then shows the saved panel or opens empty with the properties dialog. A paused view
 * reads once and allows editing. An unpaused view is read-only while a poller reads. New settings
 * arrive through updateDisplayedInfo, which picks the smallest rebuild, and the exit action saves
 * state before tearing down.
 */
package com.dradara.esra.winst.rwmemory;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IFrameWindow;
import com.dradara.brick.framework.IPanelContainer;
import com.dradara.brick.framework.PanelContainerInternalFrame;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.IConnectionStateListener;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.rwmemory.data.Memory;
import com.dradara.esra.service.rwmemory.data.MemoryInfo;
import com.dradara.esra.service.rwmemory.exception.RWMemoryOutOfRangeException;
import com.dradara.esra.service.rwmemory.exception.ReadWriteMemoryException;
import com.dradara.esra.service.rwmemory.service.RWMemoryBaseService;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.Settings;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Listens for connection state changes so that polling stops and resumes with the link. Each
 * instance owns its own frame, actions, poller and properties dialog.
 */
class RWMemoryView implements IConnectionStateListener
{
  /**
   * The request currently shown, bundling panel, service and range. It stays null until a complete
   * request is applied. Every read and write goes through it, including the write actions on their
   * worker threads.
   */
  private ReadRequest displayedInfo =  null;

  private RWMemoryWriteAllAction writeAllAction;
  private RWMemoryWriteSelectedAction writeSelectedAction;
  private RWMemoryPauseAction pauseAction;
  /**
   * Whether the view depends on the project. It goes into the ReadWriteMemoryActionInfo saved at
   * exit so that the next view restores it.
   */
  private boolean dependent = false;

  /**
   * Owns the properties dialog. The constructor and the exit action call its showDialog, exit and
   * isDialogVisible.
   */
  RWMemoryPropertiesAction propertiesAction;
  /**
   * Recreated each time the dialog is built, using displayedInfo as it is at that moment.
   */
  private ReadWritePropertiesPanel propertiesPanel = null;

  /**
   * Set to 1 when setPaused(false) starts the poller. It is set back to 0 by setPaused(true), and
   * only while ConnectionManager2 reports a connection. stateChanged resumes polling when it is
   * nonzero.
   */
  private int pauseState = 0;

  /** The reference to the polling thread */
  ReadWriteMemoryBusinessLogic poller = null;

  /** The reference to the data recording view */
  private RWMemoryDataRecorder dataRecordingView = null;

  /**
   * Cast to JInternalFrame and PanelContainerInternalFrame elsewhere, so createPanelContainer has
   * to return such an object.
   */
  private IPanelContainer frame;

  /**
   * Forms the ids of every action and of the exit action.
   */
  private String actionCategory;
  
  /**
   * Constructor
   *
   * @param newInfo
   */
  RWMemoryView( ReadWriteMemoryActionInfo newInfo, RWMemoryDataRecorder dataRecordingView )
  {
    this.dataRecordingView = dataRecordingView;
    ConnectionManager2.getInstance().checkConnection();
    // From here on stateChanged can be called. terminate removes this listener again.
    AbstractConnection.addConnectionStateListener( this );
    // Has to be set before init(), because every action constructor concatenates actionCategory
    // into its id.
    actionCategory = newInfo.getActionCategory();
    init();

    if ( newInfo != null )
    {
      displayedInfo = newInfo.getRwInfo();
      dependent = newInfo.isProjectDependent();
      if ( displayedInfo != null )
      {
        ReadWriteMemoryPanel panel = displayedInfo.getPanel();
        RWMemoryBaseService service = displayedInfo.getService();
        MemoryInfo info = displayedInfo.getRange();

        // Only a complete request restores content. Any other case falls through to the fallback
        // after these branches.
        if (info != null && service != null && panel != null )
        {
          frame.getContentPane().add( panel );
          updateTitle();
          frame.setVisible( true );

          // A paused view does not poll, so the memory is read once here to fill the panel.
          // Editing and Write All are locked during the read and come back only if it succeeds.
          if ( newInfo.isPaused() )
          {
            pauseAction.setChecked( true );
            pauseAction.setPaused( true );
            panel.setEditable( false );
            writeAllAction.setEnabled( false );
            try
            {
              service.setPanel( panel );
              panel.setData( service.readMemory( info ) );
              panel.setEditable( true );
              writeAllAction.setEnabled( true );
            }
            catch ( CommunicationException e )
            {
            }
            catch ( RWMemoryOutOfRangeException e )
            {
              // An out-of-range exception carries the memory that could be read, and the panel
              // switches to it before the error dialog. Communication and other read errors leave
              // the panel read-only with no message.
              displayedInfo.getPanel().setMemoryInfo( e.getReadMemory() );
              displayedInfo.getPanel().setData( e.getReadMemory().getAllValues() );
              showError( e );
            }
            catch ( ReadWriteMemoryException e )
            {
            }
          }
          else
          {
            // An unpaused view stays read-only. setPaused(false) creates the poller and starts it
            // on displayedInfo.
            panel.setEditable( false );
            pauseAction.setChecked( false );
            pauseAction.setPaused( false );
          }
          // init left Pause disabled. It is enabled once content is in place.
          pauseAction.setEnabled( true );
          // The popup gets the same four action instances that init registered with FrameWork.
          panel.setPopupActions( new KBAbstractAction[] { pauseAction, writeAllAction, writeSelectedAction, propertiesAction } );
          if ( panel != null )
          {
            // Swing components belong to the event dispatch thread, so from any other thread the
            // focus request is posted with invokeLater.
            if ( SwingUtilities.isEventDispatchThread() )
            {
              panel.requestFocus();
            }
            else
            {
              SwingUtilities.invokeLater(
                                          new Runnable()
                                          {
                                            public void run()
                                            {
                                              panel.requestFocus();
                                            }
                                          }
                                        );
            }
          }
          // Reopens the properties dialog if it was open when the view was last closed.
          if ( newInfo.isDialogVisible() )
          {
            propertiesAction.showDialog();
          }
          // Skips the fallback below, which handles a missing or incomplete request.
          return;
        }
      }
    }
    else
    {
      // Without saved info, the view is project-dependent exactly when a project is open.
      dependent = WinstContext.getProject() != null;
    }
    // Fallback path. With displayedInfo null the window gets the base title only, and the
    // properties dialog opens so the user can choose service and range.
    updateTitle();
    frame.setVisible( true );
    propertiesAction.showDialog();
  }

  /**
   * This method initializes this object.
   */
  private void init()
  {

    // The actions and the frame have to exist before the exit action is created at the end of
    // init, because its constructor uses the frame.
    writeAllAction = new RWMemoryWriteAllAction();
    writeSelectedAction = new RWMemoryWriteSelectedAction();
    pauseAction = new RWMemoryPauseAction();
    propertiesAction = new RWMemoryPropertiesAction();

    frame = FrameWork.getInstance().createPanelContainer();
    WinSTHelpService.setHelpIDString( (JInternalFrame)frame, "ser_rwmemory" );

    // The icon fields are declared at the end of the class. Field initializers run before the
    // constructor body, so the icons are already loaded when init runs.
    frame.setIcons(new ImageIcon[] {
                              rwIcon0,
                              rwIcon1,
                              rwIcon2,
                              rwIcon3,
                              });

    frame.initIcons();
    frame.setBackground( new Color( 255, 255, 255 ) );

    /* Load the windows position */
    Point p = frame.getLocation();
    // Restores the position that terminate stores under the same keys. The frame's current
    // coordinate is passed as the second argument.
    p.x = config.getUserAndMachineSpecificValue("rwDataWindowLeft", p.x);
    p.y = config.getUserAndMachineSpecificValue("rwDataWindowTop", p.y);
    frame.setLocation( p.x, p.y );

    // Pause starts disabled and checked, and both write actions start disabled. The constructor
    // and the pause action unlock them later.
    pauseAction.setEnabled( false );
    pauseAction.setChecked( true );
    writeSelectedAction.setEnabled( false );
    writeAllAction.setEnabled( false );

    // The toolbar button uses the same actionCategory + ".DefaultAction" id that each action
    // passes to its super constructor.
    FrameWork.getInstance().addToolBarButton( rwIcon0, actionCategory + ".DefaultAction", KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Read/Write_Memory"));
    FrameWork.getInstance().addAction(pauseAction);
    FrameWork.getInstance().addAction(writeAllAction);
    FrameWork.getInstance().addAction(writeSelectedAction);
    FrameWork.getInstance().addAction(propertiesAction);
    // The exit action registers itself with FrameWork and the frame in its constructor, so no
    // reference is kept here.
    new RWMemoryExitAction();
  }

  /**
   * Returns null until setPaused(false) or the first connection state event creates the poller.
   */
  public ReadWriteMemoryBusinessLogic getPoller()
  {
    return poller;
  }


  /**
   * Closes the view. It saves the view's state and window positions, stops polling, and releases
   * what init and the constructor registered.
   */
  private class RWMemoryExitAction extends ExitAction
  {
    RWMemoryExitAction()
    {
      super( ReadWriteMemoryCreateAction.getInstance(), actionCategory + ".ExitAction", KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Close") );
      // The resource value has to be a key-stroke string. KeyStroke.getKeyStroke returns null for
      // one it cannot parse, and getKeyCode then throws. The same applies to every mnemonic in
      // this class.
      int mnemonicKeyCode = KeyStroke.getKeyStroke( KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Close.Mnemonic") ).getKeyCode();
      // "MnemonicKey" is the value of Action.MNEMONIC_KEY, the same key the pause action uses
      // through the constant.
      putValue( "MnemonicKey", new Integer( mnemonicKeyCode ) );

      FrameWork.getInstance().registerExitAction( this );
      frame.setExitAction( this );
    }

    protected void terminate()
    {
      ConnectionManager2.getInstance().checkConnection();
      AbstractConnection.removeConnectionStateListener( RWMemoryView.this );
      // Settings are saved before propertiesAction.exit(), which disposes and clears the dialog,
      // after which isDialogVisible would report false. The checked state of Pause is saved as the
      // paused flag.
      ReadWriteMemoryCreateAction.getInstance().saveSettings( new ReadWriteMemoryActionInfo( displayedInfo, propertiesAction.isDialogVisible(), pauseAction.getChecked(), actionCategory, dependent ) );
      propertiesAction.exit();
      frame.setVisible( false );
      // Stored under the keys that init reads back.
      Point p = frame.getLocation();
      config.setUserAndMachineSpecificValue("rwDataWindowLeft", p.x);
      config.setUserAndMachineSpecificValue("rwDataWindowTop", p.y);
      if ( displayedInfo != null && displayedInfo.getPanel() != null )
      {
        displayedInfo.getPanel().hidePopupMenu();
      }
      // Stops the poller. When a connection exists this also resets pauseState.
      pauseAction.setPaused( true );
      DataRecordingController.getInstance().removeRecorder( dataRecordingView );
      FrameWork.getInstance().unregisterExitAction( this );
      FrameWork.getInstance().getActionItems( pauseAction );
      FrameWork.getInstance().getActionItems( writeAllAction );
      FrameWork.getInstance().getActionItems( writeSelectedAction );
      FrameWork.getInstance().getActionItems( propertiesAction );
      ReadWriteMemoryCreateAction.getInstance().exit();
      // The frame is disposed last, after every step that reads its location.
      frame.dispose();

    }
  }

  /**
   *
   * Updates the views title
   *
   */
  private void updateTitle()
  {
    // Builds the base title, then the service, the hex range and the node text. For example, start
    // 0x1000 with size 0x100 gives "1000-10ff": the end is start + size - 1, and toHexString
    // writes lowercase without leading zeros. A size of zero would show an end one below the
    // start.
    String newTitle = KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Read/Write_Memory");
    if ( displayedInfo != null )
    {
      newTitle += " " + displayedInfo.getService()
             + " " + Integer.toHexString( displayedInfo.getRange().getStartAddress() )
             + "-" + Integer.toHexString( displayedInfo.getRange().getStartAddress() + displayedInfo.getRange().getSize() - 1 )
                         + " "
                         + MessageFormat.format( KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("_on_node_<myInfo.getMemoryInfo().getNode()>"), new Object[] { new Integer( displayedInfo.getRange().getNode() ) } );
    }
    // The task bar entry is refreshed after the title; the cast on the next line requires frame to
    // be a PanelContainerInternalFrame.
    frame.setTitle( newTitle );
    /* Update the menu bar in the task bar to properly represent current window state */
    FrameWork.getInstance().getFrameWindow().updateTaskBar( (PanelContainerInternalFrame)frame );
  }

  /**
   * Applies new display settings. Depending on what changed, only the panel is replaced,
   * the memory is read again, or both.
   */
  void updateDisplayedInfo( ReadRequest newInfo )
  {
    // A request missing its panel, range or service is ignored, and the view stays unchanged.
    if ( newInfo != null && newInfo.getPanel() != null && newInfo.getRange() != null && newInfo.getService() != null )
    {
      boolean displayingChanged;
      boolean serviceChanged;
      boolean rangeChanged;
      boolean areaChanged;
      // With nothing shown yet, every aspect counts as changed, which leads to replaceAll.
      if ( displayedInfo == null )
      {
        displayingChanged = true;
        serviceChanged = true;
        rangeChanged = true;
        areaChanged = true;
      }
      else
      {
        // Panels and services are compared by class, not by instance, so a new object of the same
        // class counts as unchanged and is not adopted on the unchanged paths. Ranges are compared
        // with equals.
        displayingChanged = displayedInfo.getPanel() == null
                            || displayedInfo.getPanel().getClass() != newInfo.getPanel().getClass();
        serviceChanged = displayedInfo.getService() == null
                         || displayedInfo.getService().getClass() != newInfo.getService().getClass();
        rangeChanged = displayedInfo.getRange() == null || !displayedInfo.getRange().equals( newInfo.getRange() );
        areaChanged = displayedInfo.getRange().getArea() != newInfo.getRange().getArea();
      }
      // Example: the same service class and an equal range, but a different panel class, only
      // swaps the panel. A new range with the same panel class keeps the panel and reloads. A new
      // range with a new panel class builds everything from the new request.
      if ( !serviceChanged && !rangeChanged )
      {
        if ( displayingChanged )
        {
          replacePanel( newInfo );
        }
        else
        {
          // Nothing structural changed, so the service is pointed at the shared
          // ReadWriteMemoryPanel instance. While paused, the values are read again at once. While
          // polling, only a changed area is copied into the displayed range in place.
          displayedInfo.getService().setPanel( ReadWriteMemoryPanel.getInstance() );
          if ( pauseAction.getChecked() )
          {
            refreshData();
          }
          else if ( areaChanged )
          {
            displayedInfo.getRange().setArea( newInfo.getRange().getArea() );
          }
        }
      }
      else if ( displayingChanged )
      {
        replaceAll( newInfo );
      }
      else
      {
        reloadMemory( newInfo );
      }
      // Content may have been swapped above. revalidate lays the panel out again, and the title
      // picks up a new or narrowed range.
      if ( displayedInfo != null && displayedInfo.getPanel() != null )
      {
        displayedInfo.getPanel().revalidate();
      }
      updateTitle();
    }
  }

  /**
   * Keeps the current panel, takes over service and range and reads the memory again.
   */
  private void reloadMemory( ReadRequest newInfo )
  {
    // Every action and the panel are locked and polling is stopped first, so no poll or write
    // overlaps the switch of service and range.
    ReadWriteMemoryPanel panel = displayedInfo.getPanel();
    pauseAction.setEnabled( false );
    writeAllAction.setEnabled( false );
    writeSelectedAction.setEnabled( false );
    panel.setEditable( false );
    propertiesAction.setEnabled( false );
    pauseAction.setPaused( true );
    try
    {
      // The old service's reading is interrupted before the new service and range are taken over
      // and bound to the current panel.
      displayedInfo.getService().interruptReading();
      displayedInfo.setService( newInfo.getService() );
      displayedInfo.setRange( newInfo.getRange() );
      displayedInfo.getPanel().setMemoryInfo( newInfo.getRange() );
      displayedInfo.getService().setPanel( panel );
      short[] datablock = displayedInfo.getService().readMemory( displayedInfo.getRange() );
      displayedInfo.getPanel().setData( datablock );
      // Checked means paused. In that case editing and Write All come back. Otherwise polling
      // restarts on the updated displayedInfo.
      if ( pauseAction.getChecked() )
      {
        writeAllAction.setEnabled( true );
        panel.setEditable( true );
      }
      else
      {
        pauseAction.setPaused( false );
      }
    }
    catch ( RWMemoryOutOfRangeException e )
    {
      // The new service is still adopted, but the range becomes the memory actually read, and the
      // title is updated to show the narrower span.
      displayedInfo.setService( newInfo.getService() );
      displayedInfo.setRange( e.getReadMemory() );
      displayedInfo.getPanel().setMemoryInfo( e.getReadMemory() );
      displayedInfo.getPanel().setData( e.getReadMemory().getAllValues() );
      updateTitle();
      showError( e );
    }
    catch ( ReadWriteMemoryException e )
    {
      showError( e );
    }
    catch ( CommunicationException e )
    {
    }
    finally
    {
      // Pause and Properties are re-enabled after any caught outcome so that the user can retry.
      // After a failed read, Write All stays disabled and polling is not restarted.
      pauseAction.setEnabled( true );
      propertiesAction.setEnabled( true );
    }
  }

  /**
   * Replaces only the displaying panel and hands the current values over to it.
   */
  private void replacePanel( ReadRequest newInfo )
  {
    // The old panel's values and editable state are handed to the new panel, so no read is needed.
    // Service, range and poller stay as they are.
    newInfo.getPanel().setData( displayedInfo.getPanel().getReadMemory().getAllValues() );
    newInfo.getPanel().setEditable( displayedInfo.getPanel().isEditable() );
    newInfo.getPanel().setPopupActions( new KBAbstractAction[] { pauseAction, writeAllAction, writeSelectedAction, propertiesAction } );
    // The old panel is removed before the new one is added and recorded in displayedInfo.
    frame.getContentPane().remove( displayedInfo.getPanel() );
    frame.getContentPane().add( newInfo.getPanel() );
    displayedInfo.setPanel( newInfo.getPanel() );
  }

  /**
   * Reads the memory into the new panel and shows it instead of the current one.
   */
  private void replaceAll( ReadRequest newInfo )
  {
    // Uses the same locking as reloadMemory, but the read goes through newInfo's service into
    // newInfo's panel.
    ReadWriteMemoryPanel panel = newInfo.getPanel();
    pauseAction.setEnabled( false );
    writeAllAction.setEnabled( false );
    writeSelectedAction.setEnabled( false );
    panel.setEditable( false );
    propertiesAction.setEnabled( false );
    pauseAction.setPaused( true );
    try
    {
      // RWMemoryOutOfRangeException reaches showError as a ReadWriteMemoryException, so it has to
      // be caught before that type to get the partial-data path below.
      newInfo.getPanel().setData( newInfo.getService().readMemory( newInfo.getRange() ) );
      if ( pauseAction.getChecked() )
      {
        writeAllAction.setEnabled( true );
        panel.setEditable( true );
      }
      else
      {
        pauseAction.setPaused( false );
      }
    }
    catch ( RWMemoryOutOfRangeException e )
    {
      // newInfo's own range is narrowed here, so displayedInfo receives the narrowed range when
      // newInfo replaces it below.
      newInfo.setRange( e.getReadMemory() );
      newInfo.getPanel().setMemoryInfo( e.getReadMemory() );
      newInfo.getPanel().setData( e.getReadMemory().getAllValues() );
      updateTitle();
      showError( e );
    }
    catch ( ReadWriteMemoryException e )
    {
      showError( e );
    }
    catch ( CommunicationException e )
    {
    }
    finally
    {
      // The new panel is installed whatever the outcome of the read. displayedInfo becomes newInfo
      // only here, in the finally block.
      newInfo.getPanel().setPopupActions( new KBAbstractAction[] { pauseAction, writeAllAction, writeSelectedAction, propertiesAction } );
      if ( displayedInfo != null && displayedInfo.getPanel() != null )
      {
        frame.getContentPane().remove( displayedInfo.getPanel() );
      }
      // a window that opened empty, as a bare title bar, takes the size of its first panel
      boolean empty = frame.getContentPane().getComponentCount() == 0;
      // The count is taken after the old panel has been removed. A pane whose only child was the
      // old panel therefore also counts as empty and is packed to the new panel.
      frame.getContentPane().add( newInfo.getPanel() );
      if ( empty )
      {
        frame.pack();
      }
      displayedInfo = newInfo;
      pauseAction.setEnabled( true );
      propertiesAction.setEnabled( true );
    }
  }

  /**
   * Reads the displayed memory range again.
   */
  private void refreshData()
  {
    // Write All is off during the read and comes back only on success. A communication failure
    // leaves it off and shows no message.
    writeAllAction.setEnabled( false );
    try
    {
      displayedInfo.getPanel().setData( displayedInfo.getService().readMemory( displayedInfo.getRange() ) );
      writeAllAction.setEnabled( true );
    }
    catch ( RWMemoryOutOfRangeException e )
    {
      // Narrows the displayed range to what was read, so that the panel, the title and later reads
      // agree.
      displayedInfo.setRange( e.getReadMemory() );
      displayedInfo.getPanel().setMemoryInfo( e.getReadMemory() );
      displayedInfo.getPanel().setData( e.getReadMemory().getAllValues() );
      updateTitle();
      showError( e );
    }
    catch ( ReadWriteMemoryException e )
    {
      showError( e );
    }
    catch ( CommunicationException e )
    {
    }
  }

  private void showError( ReadWriteMemoryException e )
  {
    // Shows the exception's message in an error dialog owned by the main frame window, passing the
    // exception along. The write actions call this from their worker threads.
    KBErrorDialog.showMessageDialog( KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Read/Write_Memory_error!"), e.getMessage(), FrameWork.getInstance().getFrameWindow(), e );
  }


  /**
   * Write all action knows the relationship between memory and a display. It can write the displayed values
   * to the target
   */

  private class RWMemoryWriteAllAction extends KBAbstractAction implements Runnable
  {
    RWMemoryWriteAllAction()
    {
      super( 0, actionCategory + ".DefaultAction", true, KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Write_All_Data") );
      Icon actionIcon = ResolutionHandler.resizeIcon( new ImageIcon( this.getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/Hammer16.gif") ) );
      putValue( "SmallIcon", actionIcon );
      putValue( "ShortDescription", KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Writes_the_displayed_memory_content_to_the_target_system.") );
      int mnemonicKeyCode = KeyStroke.getKeyStroke( KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Write_All_Data.Mnemonic") ).getKeyCode();
      putValue( "MnemonicKey", new Integer( mnemonicKeyCode ) );
    }

    /**
     * Runs on the calling thread of actionPerformed. Becomes a newly created thread
     * since this is the only mode of operation that makes sense.
     */

    public void actionPerformed( ActionEvent actionEvent )
    {
      // The write runs on its own thread, so actionPerformed returns at once. The status text set
      // here is cleared by the worker when it finishes.
      new Thread( this ).start();
      statusWindow.setStatusText( KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Writing_displayed_memory_content...") );
    }

    /**
     * The new thread runs in this method
     */

    public void run()
    {
      try
      {
        // Takes the panel's write memory and copies in the displayed range's area, so the write
        // targets the area that was read.
        Memory info = displayedInfo.getPanel().getWriteMemory();
        info.setArea( displayedInfo.getRange().getArea() );
        displayedInfo.getService().writeMemory( info );

      }
      catch ( ReadWriteMemoryException e )
      {
        // Service errors open the error dialog from this worker thread.
        showError( e );
      }
      catch ( CommunicationException e )
      {
        // Communication failures are only logged; no dialog opens.
        log.println( 4, "Write all memory failed because of a communication failure. " + e.getMessage() );
      }
      // Reached after a successful write and after either caught exception.
      statusWindow.setStatusText( "" );
    }
  }

  /**
   * Write selected action knows the relationship between memory and a display. It can write the selected values
   * to the target
   */

  private class RWMemoryWriteSelectedAction extends KBAbstractAction implements Runnable
  {
    RWMemoryWriteSelectedAction()
    {
      super( 0, actionCategory + ".DefaultAction", true, KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Write_Selected_Data") );
      Icon actionIcon = ResolutionHandler.resizeIcon( new ImageIcon( this.getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/SmallHammer16.gif") ) );
      putValue( "SmallIcon", actionIcon );
      putValue( "ShortDescription", KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Writes_the_selected_memory_range_to_the_target_system.") );
      int mnemonicKeyCode = KeyStroke.getKeyStroke( KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Write_Selected_Data.Mnemonic") ).getKeyCode();
      putValue( "MnemonicKey", new Integer( mnemonicKeyCode ) );
    }

    /**
     * Runs on the calling thread of actionPerformed. Becomes a newly created thread
     * since this is the only mode of operation that makes sense.
     */

    public void actionPerformed( ActionEvent actionEvent )
    {
      new Thread( this ).start();
      statusWindow.setStatusText( KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Writing_selected_memory_content...") );
    }

    /**
     * The new thread runs in this method
     */

    public void run()
    {
      try
      {
        // Writes the Memory that the panel returns from getReadMemory, which is the same source
        // replacePanel copies values from, with the displayed area set on it.
        Memory info = displayedInfo.getPanel().getReadMemory();
        info.setArea( displayedInfo.getRange().getArea() );
        displayedInfo.getService().writeMemory( info );

      }
      catch ( ReadWriteMemoryException e )
      {
        showError( e );
      }
      catch ( CommunicationException e )
      {
        // As in Write All, communication failures are logged rather than shown.
        log.println( 4, "Write selected memory failed because of a communication failure. " + e.getMessage() );
      }
      statusWindow.setStatusText( "" );
    }
  }

  /**
   * Displays the read/write memory properties dialog
   */

  class RWMemoryPropertiesAction extends KBAbstractAction
  {

    /**
     * Null until the dialog is first shown, and null again after exit(). While it is null,
     * showDialog builds a new dialog.
     */
    private IPanelContainer myDialog = null;

    RWMemoryPropertiesAction()
    {
      super( 0, actionCategory + ".DefaultAction", true, KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Properties") );
      Icon actionIcon = ResolutionHandler.resizeIcon( new ImageIcon( this.getClass().getResource("/toolbarButtonGraphics/general/Preferences16.gif") ) );
      putValue( "SmallIcon", actionIcon );
      putValue( "ShortDescription", KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Displays_the_properties_dialog.") );
      int mnemonicKeyCode = KeyStroke.getKeyStroke( KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Properties.Mnemonic") ).getKeyCode();
      putValue( "MnemonicKey", new Integer( mnemonicKeyCode ) );
      setHelpIDString( "ser_rwmemory" );
    }

    public void actionPerformed( ActionEvent actionEvent )
    {
      showDialog();
    }

    /**
     * The first call builds and registers the dialog with a fresh properties panel. Later calls
     * show the existing dialog again, focus the panel and bring the dialog to the front.
     */
    void showDialog()
    {
      if ( myDialog == null )
      {
        myDialog = FrameWork.getInstance().createPanelContainer();
        myDialog.setResizable( false );
        FrameWork.getInstance().registerFrame( (JInternalFrame)myDialog, actionCategory );
        WinSTHelpService.setHelpIDString( (JInternalFrame)myDialog, "ser_rwmemory" );
        myDialog.setTitle( KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Read/Write_Memory_Properties") );

        /* Use the same ActionListener for the close button at bottom of this
         * panel and the cancel button in the upper right corner */
        myDialog.addCloseListener( new RWMemoryPropertiesAction.CloseListener() );
        /* Load the windows position */
        Point p = myDialog.getLocation();
        // Restores the position that exit() saves under the same keys.
        p.x = config.getUserAndMachineSpecificValue("rwPropertiesLeft", p.x);
        p.y = config.getUserAndMachineSpecificValue("rwPropertiesTop", p.y);
        myDialog.setLocation( p.x, p.y );
        myDialog.setIcon( rwIcon0 );
        // The panel receives this view, the recorder and displayedInfo as it stands now. It is not
        // rebuilt until the dialog is created again.
        propertiesPanel = new ReadWritePropertiesPanel( displayedInfo, RWMemoryView.this, dataRecordingView );
        myDialog.getContentPane().add( propertiesPanel );
        myDialog.pack();
        ((JInternalFrame)myDialog).setResizable(false);
        myDialog.setMaximizable( false );
        // The packed size is also the minimum, and resizing and maximizing are off, so the dialog
        // keeps its packed size.
        myDialog.setMinimumSize( myDialog.getSize() );
        myDialog.setVisible( true );
        propertiesPanel.requestInitialFocus();
      }
      else
      {
        if ( myDialog.isVisible() == false )
        {
          myDialog.setVisible( true );
        }
        propertiesPanel.requestInitialFocus();
        myDialog.toFront();
      }
    }

    /**
     * Hiding also disposes the dialog through exit(), so the next showDialog builds a new one.
     * myDialog has to be non-null when this is called.
     */
    void hideDialog()
    {
      myDialog.setVisible( false );
      exit();
    }

    /**
     * Does nothing when no dialog exists. Otherwise it stores the dialog's position, disposes it
     * and clears the reference.
     */
    void exit()
    {
      if ( myDialog == null )
      {
        return;
      }
      /* Save the position of the properties window */
      Point p = myDialog.getLocation();
      config.setUserAndMachineSpecificValue("rwPropertiesLeft", p.x);
      config.setUserAndMachineSpecificValue("rwPropertiesTop", p.y);
      myDialog.dispose();
      myDialog = null;
    }

    boolean isDialogVisible()
    {
      // A dialog that was never built, or that has been disposed, counts as not visible.
      if ( myDialog == null ) return false;
      return myDialog.isVisible();
    }

    /**
     * Both close controls go through hideDialog, so closing disposes the dialog rather than only
     * hiding it.
     */
    private class CloseListener implements ActionListener
    {
      public void actionPerformed( ActionEvent e )
      {
        hideDialog();
      }
    }
  }

  /**
   * Pause action controls the polling thread.
   *
   */

  public class RWMemoryPauseAction extends KBAbstractAction
  {
    /**
     * Starts checked, which this view treats as paused.
     */
    public RWMemoryPauseAction()
    {
      super( 1,
             actionCategory + ".DefaultAction",
             true,
             WinstContext.getResourceBundle().getString( "Pause" ) );
      putValue( Action.SMALL_ICON, ResolutionHandler.resizeIcon( new ImageIcon( this.getClass().getResource( "/com/dradara/brick/graphics/toolbarButtons/Pause16.gif" ) ) ) );
      putValue( Action.SHORT_DESCRIPTION, WinstContext.getResourceBundle().getString( "Pause" ) );
      int mnemonicKeyCode = KeyStroke.getKeyStroke( WinstContext.getResourceBundle().getString( "Pause.Mnemonic" ) ).getKeyCode();
      putValue( Action.MNEMONIC_KEY, new Integer( mnemonicKeyCode ) );
      setChecked( true );
    }

    /**
     * Treats the checked state as the new pause state. Paused unlocks editing and Write All.
     * Polling locks them and also disables Write Selected.
     */
    public void actionPerformed( ActionEvent evt )
    {
      boolean paused = getChecked();
      setPaused( paused );
      if ( paused == false )
      {
        writeAllAction.setEnabled( false );
        writeSelectedAction.setEnabled( false );
        displayedInfo.getPanel().setEditable( false );
      }
      else
      {
        writeAllAction.setEnabled( true );
        displayedInfo.getPanel().setEditable( true );
      }
    }

    /**
     * Pausing stops a running poller. Resuming creates the poller on first use, passing this
     * action and the frame, and starts it on displayedInfo.
     */
    void setPaused( boolean paused )
    {
      if ( paused )
      {
        if ( poller != null )
        {
          poller.stopReading();
        }
        if ( ConnectionManager2.getInstance().isConnected() )
        {
          // This is the only place that resets pauseState, and it happens only while
          // ConnectionManager2 reports a connection.
          pauseState = 0;
        }
      }
      else
      {
        if ( poller == null )
        {
          poller = new ReadWriteMemoryBusinessLogic( this, frame );
        }
        poller.startReading( displayedInfo );
        pauseState = 1;
      }
    }
  }

  /**
   * Sets whether this view depends on the project.
   *
   */

  void setDependent( boolean dependent )
  {
    // Read back by isDependent and saved by the exit action.
    this.dependent = dependent;
  }

  /**
   * Returns whether this view depends on the project.
   *
   */

  boolean isDependent()
  {
    return dependent;
  }

  /**
   * Moves the window to front.
   */
  void toFront()
  {
    // Brings this view's frame to the front.
    frame.toFront();
  }

  // Logger
  private LogViewTransmitter log = LogViewTransmitter.create();

  // Images for use as button icon
  private ImageIcon rwIcon0 = ResolutionHandler.resizeIcon( new ImageIcon( RWMemoryView.class.getResource( "/com/dradara/brick/graphics/toolbarButtons/RWMemory16_0.gif" ) ) );
  private ImageIcon rwIcon1 = ResolutionHandler.resizeIcon( new ImageIcon( RWMemoryView.class.getResource( "/com/dradara/brick/graphics/toolbarButtons/RWMemory16_1.gif" ) ) );
  private ImageIcon rwIcon2 = ResolutionHandler.resizeIcon( new ImageIcon( RWMemoryView.class.getResource( "/com/dradara/brick/graphics/toolbarButtons/RWMemory16_2.gif" ) ) );
  private ImageIcon rwIcon3 = ResolutionHandler.resizeIcon( new ImageIcon( RWMemoryView.class.getResource( "/com/dradara/brick/graphics/toolbarButtons/RWMemory16_3.gif" ) ) );

  /**
   * Like the icons, config and statusWindow are initialized when the object is created, before
   * init and the constructor body use them.
   */
  private Settings config = new Settings();

  /**
   * Fetched once. The write actions set and clear its text from their worker threads.
   */
  private IFrameWindow statusWindow = FrameWork.getInstance().getStatusWindow();

  /**
   * Pause is enabled for state 0 and disabled for every other state. State 1 stops reading. Any
   * other state restarts reading on displayedInfo when pauseState is nonzero, meaning polling was
   * last resumed rather than paused.
   */
  public void stateChanged(int newState, AbstractConnection connection)
  {
    pauseAction.setEnabled( newState == 0 );
    if(poller == null)
    {
      // Built with the pause action and the frame, the same arguments setPaused uses, so either
      // path yields an equivalent poller.
      poller = new ReadWriteMemoryBusinessLogic( pauseAction, frame );
    }
    if ( newState == 1 )
    {
      poller.stopReading();
    }
    // и теперь проверяем, а действительно ли нужно начать чтение
    else
    {
      if( pauseState != 0 )
      {
        poller.startReading( displayedInfo );
      }
    }
  }

}
