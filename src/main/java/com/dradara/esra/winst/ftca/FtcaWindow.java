/*
 * Lazily built singleton internal frame that shows terminal channel traffic and handles
 * TerminalChannelListener callbacks. show builds the frame through init on first use, and again
 * after close has dropped it. init restores geometry from user and machine settings and installs
 * one close listener. close stops the services through the dispatcher, unregisters this listener,
 * saves geometry and table settings, and releases the frame. Every callback is moved onto the
 * Swing event dispatch thread before it updates the answers and channel tables and, if autoScroll
 * is on, scrolls the answers view to its bottom.
 */
package com.dradara.esra.winst.ftca;

import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPanelContainer;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * The class <code>FtcaWindow</code> represents the inner frame
 * showing the free terminal channel access panel.
 */
public class FtcaWindow implements TerminalChannelListener {
  /**
   * Created on the first getInstance call; the frame itself is built only later, in show.
   */
  private static FtcaWindow instance;
  /**
   * Null until the first init, and kept after close so pending callbacks and getPanel still reach
   * the last panel.
   */
  private FTCAPanel panel;
  /**
   * Null before the first show and again after close; show uses that null to decide whether init
   * must rebuild the frame.
   */
  private IPanelContainer window;
  private com.dradara.util.Settings settings = new com.dradara.util.Settings();
  private ActionListener closeListener;
  /**
   * Read by refreshView; when false, new rows are added without moving the answers viewport.
   */
  private boolean autoScroll = true;

  private FtcaWindow() {
  }

  private void init() {
    window = FrameWork.getInstance().createPanelContainer();
    com.dradara.brick.WinSTHelpService.setHelpIDString((javax.swing.JInternalFrame) (window), "ser_terminalchannel");

    window.setFrameIcon(
        com.dradara.util.ui.ResolutionHandler.resizeIcon(
            new ImageIcon(FtcaWindow.class.getResource("/com/dradara/brick/graphics/toolbarButtons/FreeTermCA16.gif"))
        )
    );
    window.setTitle(
        KBResourceBundle.getBundle(
            "com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Free_Terminal_Channel_Access"));
    window.setBackground(java.awt.Color.white);

    java.awt.Point p = window.getLocation();
    java.awt.Dimension d = window.getSize();
    // The frame's current location and size go along with the "ftca*" keys, and whatever comes
    // back is applied. The "FTCAWindow.*" values written by close are applied further down and
    // take precedence when they have the expected type.
    p = settings.getUserAndMachineSpecificValue("ftcaLocation", p);
    d = settings.getUserAndMachineSpecificValue("ftcaSize", d);
    window.setLocation(p);
    window.setSize(d);
    // The 570 by 400 minimum is scaled through ResolutionHandler to suit the screen resolution.
    window.setMinimumSize(new java.awt.Dimension(
                                                 ResolutionHandler.calcSizeForResolution(570),
                                                 ResolutionHandler.calcSizeForResolution(400)));
    // The same listener is handed to the panel and to the frame's close event. It clears the
    // answers first, then ends through the create action's exit action, or calls close directly
    // when no create action exists.
    closeListener = new ActionListener(){
      public void actionPerformed(java.awt.event.ActionEvent e){
        panel.getAnswersTable().clear();
        FTCACreateAction ca = FTCACreateAction.getInstance();
        if (ca != null) {
          ca.getExitAction().terminate();
        }
        else {
          close();
        }
      }
    };
    panel = new FTCAPanel(closeListener);
    window.getContentPane().add(panel);
    window.addCloseListener(closeListener);
    Object o = settings.getUserAndMachineSpecificValue("FTCAWindow.size", new Object());
    if (o != null && o instanceof Dimension) {
      window.setSize((Dimension) o);
    }
    o = settings.getUserAndMachineSpecificValue("FTCAWindow.location", new Object());
    if (o != null && o instanceof Point) {
      window.setLocation((Point) o);
    }
    // The default -1 and any other non-positive value are skipped, so the panel keeps its own
    // divider position unless a positive one was saved.
    o = settings.getUserAndMachineSpecificValue("FTCAWindow.dividerLocation", new Integer(-1));
    if (o != null && o instanceof Integer) {
      if (((Integer) o).intValue() > 0) {
        panel.setSplitPaneDividerLocation(((Integer) o).intValue());
      }
    }
  }

  /**
   * Stops all services and unregisters before saving, so no further events reach this window.
   * Size, location, divider and both tables' settings are stored for the next init, and clearing
   * window makes the next show rebuild the frame.
   */
  public void close() {
    TerminalChannelDispatcher.getInstance().stop();
    TerminalChannelDispatcher.getInstance().removeListener(this);

    settings.setUserAndMachineSpecificValue("FTCAWindow.size", window.getSize());
    settings.setUserAndMachineSpecificValue("FTCAWindow.location", window.getLocation());
    settings.setUserAndMachineSpecificValue("FTCAWindow.dividerLocation", new Integer(panel.getSplitPaneDividerLocation()));
    panel.getTerminalChannelTable().saveSettings();
    panel.getAnswersTable().saveSettings();
    window.setVisible(false);
    window.dispose();
    // entfernt die Referenz
    window = null;
  }

  /**
   *
   * @return the inner window
   */
  public static FtcaWindow getInstance() {
    // Only creates the object; no Swing frame exists until show calls init.
    if (instance == null) {
      instance = new FtcaWindow();
    }
    return instance;
  }

  public void setAutoScroll(boolean autoScroll){
    this.autoScroll = autoScroll;
  }
  /**
   * Table updates run only on the event dispatch thread: directly when already there, otherwise
   * queued with invokeLater. The parameters are final so the anonymous Runnable can capture them.
   */
  public void onDataReceived(final long timestamp, final TransmissionId id, final int node, final int service, final short[] data) {
    if(SwingUtilities.isEventDispatchThread()){
      showData(timestamp, id, node, service, data);
    }
    else{
      SwingUtilities.invokeLater(
          new Runnable() {
            public void run() {
              showData(timestamp, id, node, service, data);
            }
          }
      );
    }
  }

  /**
   * Send errors go to showError, which refreshes the channel row and adds a send-failure row.
   */
  public void onSendError(final long timestamp, final TransmissionId id, final int node, final int service, final Exception e) {
    if(SwingUtilities.isEventDispatchThread()){
      showError(timestamp, id, node, service, e);
    }
    else{
      SwingUtilities.invokeLater(
          new Runnable(){
            public void run() {
              showError(timestamp, id, node, service, e);
            }
          }
      );
    }
  }

  /**
   * Receive errors go to showSendError, which adds a receive-failure row.
   */
  public void onReceiveError(final long timestamp, final TransmissionId id, final int node, final int service, final Exception e) {
    if(SwingUtilities.isEventDispatchThread()){
      showSendError(timestamp, id, node, service, e);
    }
    else{
      SwingUtilities.invokeLater(
          new Runnable(){
            public void run() {
              showSendError(timestamp, id, node, service, e);
            }
          }
      );
    }
  }

  public void onDataSent(final long timestamp, final TransmissionId id, final int node, final int service, final short[] data){
    if(SwingUtilities.isEventDispatchThread()){
      showSentData(timestamp, id, node, service, data);
    }
    else{
      SwingUtilities.invokeLater(
          new Runnable() {
            public void run() {
              showSentData(timestamp, id, node, service, data);
            }
          }
      );
    }
  }

  /**
   * A cancel event from a sender only refreshes that transmission's row state; the answers table
   * is not touched.
   */
  public void onCancel(final TransmissionId id) {
    if(SwingUtilities.isEventDispatchThread()){
      removeEntry(id);
    }
    else{
      SwingUtilities.invokeLater(
          new Runnable(){
            public void run() {
              removeEntry(id);
            }
          }
      );
    }
  }

  private void showData(long timestamp, TransmissionId id, int node, int service, short[] data){
    panel.getAnswersTable().addReceivedMessage(timestamp, id, node, service, data);
    refreshView();
  }

  private void showError(long timestamp, TransmissionId id, int node, int service, Exception e){
    // The channel row for this id is refreshed before the failure row is added to the answers.
    panel.getTerminalChannelTable().refreshRowState(id);
    panel.getAnswersTable().addSendFailure(timestamp, id, node, service, e);
    refreshView();
  }

  private void showSendError(long timestamp, final TransmissionId id, final int node, final int service, final Exception e){
    panel.getTerminalChannelTable().refreshRowState(id);
    panel.getAnswersTable().addReceiveFailure(timestamp, id, node, service, e);
    refreshView();
  }

  private void showSentData(long timestamp, final TransmissionId id, final int node, final int service, final short[] data){
    panel.getTerminalChannelTable().refreshRowState(id);
    // A transmission without a description gets "" instead of null, so the answers table always
    // receives a string.
    String description = panel.getTerminalChannelTable().getDescriptionOf(id);
    panel.getAnswersTable().addSentMessage(timestamp, id, node, service, data, description == null ? "" : description);
    refreshView();
  }

  private void refreshView(){
    scrollToBottom(autoScroll);
  }

  /**
   * Moves the view to y = table height - 1, its last pixel row. For example, a table 300 pixels
   * tall gives the point (0, 299), which scrolls the newest row into view.
   */
  private void scrollToBottom(boolean scroll){
    if (scroll) {
      JViewport viewport = panel.getAnswersScrollPane().getViewport();
      java.awt.Point p = new java.awt.Point(0, panel.getAnswersTable().getSize().height - 1);
      viewport.setViewPosition(p);
      viewport.updateUI();
    }
  }

  /**
   * Removes no rows; it only refreshes the row state for the id and repaints the panel.
   */
  private void removeEntry(final TransmissionId id){
    panel.getTerminalChannelTable().refreshRowState(id);
    panel.updateUI();
  }

  /**
   * Rebuilds the frame when window is null (first call or after close), then makes it visible and
   * brings it to the front.
   */
  public void show(){
    if(window == null){
      init();
    }
    window.setVisible(true);
    window.toFront();
  }
  /**
   * @return Returns the panel.
   */
  public FTCAPanel getPanel() {
    return panel;
  }
}
