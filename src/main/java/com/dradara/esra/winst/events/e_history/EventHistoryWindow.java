/*
 * Shows the event history in an internal frame that wraps an EventHistoryEHLPanel, and runs in one
 * of two modes chosen by whether a create action is passed. Without one, the window is the shared
 * view: it builds view actions, adds a toolbar button, and registers itself and its panel with the
 * event broadcasters. With one, it stands alone and fills only its own panel. Frame position, size
 * and table sort are read from per-user, per-machine settings on construction and written back in
 * closeView. Event changes from any thread reach the panel through invokeLater, so they are
 * applied on the Swing event thread in call order.
 */
package com.dradara.esra.winst.events.e_history;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.PanelContainerInternalFrame;
import com.dradara.brick.framework.options.TimeFormatTransmitter;
import com.dradara.esra.service.eventhistory.HSPEvent;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.events.common.ChangeViewOfEventNameAction;
import com.dradara.esra.winst.events.common.CommonEventBroadcaster;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.ui.KBSwingExecutor;
import com.dradara.util.ui.ResolutionHandler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

/**
 * Fenster fuer die Event History
 */
public class EventHistoryWindow extends BaseEventHistoryView
{
   /**
    * Taken from the singleton in the constructor; the other methods call FrameWork.getInstance()
    * directly instead of using this field.
    */
   private FrameWork frameWork = null;
   protected EventHistoryEHLPanel eventHistoryPanel;
   private final Settings settings = new Settings();
   /**
    * Set once in the constructor and decides the mode for every later call: true means a
    * standalone window that skips broadcaster registration, view actions and the toolbar button.
    */
   private boolean hasCreateAction = false;
   /**
    * Created only in initViewActions, which runs only when no create action is given, so it stays
    * null in the standalone mode; close touches it only in the other mode.
    */
   protected ChangeViewOfEventNameAction changeEventNameAction;


   /**
    * Konstruktor mit einem neuen EventHistoryEHLPanel
    * @param createAction  create action, oder null
    * @param accessRight Zugriffsrecht
    */
   public EventHistoryWindow( CreateAction createAction, int accessRight )
   {
      this( createAction, new EventHistoryEHLPanel(), accessRight );
   }

   /**
    * Erzeugt ein neues Event History Fenster mit dem gegebenen Panel
    *
    * @param createAction create action, oder null
    * @param ehlPanel Panel der Event History
    * @param accessRight The access right granted to the current logged on user for the HSP event history
    * category.
    */
   public EventHistoryWindow( CreateAction createAction, EventHistoryEHLPanel ehlPanel, int accessRight )
   {
      hasCreateAction = createAction != null;
      eventHistoryPanel = ehlPanel;

      frameWork = FrameWork.getInstance();
      // panelContainer is inherited. A standalone window gets an exit action bound to its create
      // action and to this window, while the shared view reuses the exit action held by
      // GridEventHistoryCreateAction.
      panelContainer = frameWork.createPanelContainer();      if( hasCreateAction ){
         panelContainer.setExitAction( new EHLViewExitAction( createAction, this ) );
      }
      else {
         panelContainer.setExitAction(GridEventHistoryCreateAction.getExitAction());
      }

      panelContainer.getContentPane().add( ehlPanel );

      String title = KBResourceBundle.getBundle(
       "com/dradara/esra/winst/WinstResourceBundle" ).getString("Event_History");
      panelContainer.setTitle(title);

      ImageIcon eventHistoryWindowIcon =
       ResolutionHandler.resizeIcon(
       new ImageIcon(getClass().
       getResource("/com/dradara/brick/graphics/toolbarButtons/EventHistory16.gif")));
      panelContainer.setFrameIcon(eventHistoryWindowIcon);

      // With nothing saved yet, the frame opens at the top-left corner at 640 by 480; closeView
      // writes these same four keys back.
      panelContainer.setLocation(settings.getUserAndMachineSpecificValue(
       "EventHistoryEHLViewX", 0), settings.getUserAndMachineSpecificValue(
       "EventHistoryEHLViewY", 0));
      panelContainer.setSize(settings.getUserAndMachineSpecificValue(
       "EventHistoryEHLViewWidth",
       640), settings.getUserAndMachineSpecificValue(
       "EventHistoryEHLViewHeight", 480));

      // HelpID
      WinSTHelpService.setHelpIDString( (JComponent) panelContainer, "ser_eventhistory" );

      int sortColumn;
      boolean sortOrder;

      // Sort state uses separate keys per variant, defaulting to column 5 for the ESRA variant and
      // 3 otherwise; closeView stores it under the ESRA keys when isEsra holds and under the DCU
      // keys when isDcu holds.
      if (WinstContext.isEsraVariant())
      {
         sortColumn = settings.getUserAndMachineSpecificValue("ESRASortColumn", 5);
         sortOrder = settings.getUserAndMachineSpecificValue("ESRASortOrder", true);
      }
      else
      {
         sortColumn = settings.getUserAndMachineSpecificValue("DCUSortColumn", 3);
         sortOrder = settings.getUserAndMachineSpecificValue("DCUSortOrder", true);
      }

      ehlPanel.setSort(sortColumn, sortOrder);

      if( ! hasCreateAction )
      {
         // Must run before the following lines, which read categoryAction, viewAction,
         // optionalViewAction and changeEventNameAction.
         initViewActions( accessRight );

         frameWork.addToolBarButton( eventHistoryWindowIcon,categoryAction.getActionCategory(), title );
         if (optionalViewAction != null)
         {
            ehlPanel.addAction(optionalViewAction);
         }
         ehlPanel.addAction(viewAction);
         ehlPanel.addAction(categoryAction);
         ehlPanel.addToggleAction(changeEventNameAction, true);

         // Both registrations are undone in closeView under the same mode check, so each add has a
         // matching remove.
         EventHistoryBroadcaster.getInstance().addListener( this );
         CommonEventBroadcaster.getInstance().addListener( ehlPanel );

      }

      //Auf Aenderungen des Zeitformats hoeren
      TimeFormatTransmitter.getInstance().addListener( this );

      // Shown only after its geometry, sort, actions and listeners are in place; the time format
      // listener added just above is removed in closeView in both modes.
      panelContainer.setVisible( true );
   }

   /**
    * Methode setzt neuen Text in Status-Bar
    *
    * @param newText Neuer Text
    */
   @Override
   public void setStatusText( String newText )
   {
      FrameWork.getInstance().getStatusBar().setStatusText( newText );
   }

   /**
    * Methode setzt Focus an
    */
   @Override
   public void toFront()
   {
      panelContainer.toFront();
   }

   /**
    * Methode ladet den EventHistoryView neu
    */
   @Override
   public void refresh()
   {
      // Deferred to the Swing event thread, so refresh may be called from any thread; the reload
      // runs after any panel updates already queued.
      SwingUtilities.invokeLater(() -> eventHistoryPanel.reload());
   }

   /**
    * Methode lade Events aus einer XML-Datei
    *
    * @param fileName Dateiname
    * @throws IOException Fehler bei Dateizugriff
    */
   @Override
   public void loadEventsFromFile( String fileName ) throws IOException
   {
      try
      {
         // A null result leaves the view unchanged. Parser and transformer errors go to
         // handleException, while an IOException from reading propagates to the caller.
         List<HSPEvent> events = new EventHistoryFile().readEvents( fileName );

         if( events != null )
         {
            if( hasCreateAction )
            {
               // Both calls queue work with invokeLater, so the clear runs before the new events
               // are added. Example: loading a.xml shows only that file's events, and the title
               // becomes the localized title followed by " (a.xml)".
               clearEventList();
               addEventList( events );

               String title = KBResourceBundle.getBundle(
                "com/dradara/esra/winst/WinstResourceBundle" ).getString("Event_History");
               panelContainer.setTitle( title + " (" + fileName + ")" );
               FrameWork.getInstance().getFrameWindow().showFrame( (PanelContainerInternalFrame) panelContainer );
            }
            else {
               // In the shared mode the events go through EventHistoryBroadcaster, which this
               // window joined as a listener in the constructor, instead of going straight into
               // the panel.
               EventHistoryBroadcaster.getInstance().clearEventList();
               EventHistoryBroadcaster.getInstance().addEventList( events );
            }
         }
      }
      catch( SAXException | ParserConfigurationException | TransformerException e1 )
      {
         handleException( e1 );
      }
   }

   /**
    * Methode sichert Events in einer XML-Datei
    *
    * @param fileName Dateiname
    * @param comment Info
    * @throws FileNotFoundException     Datei nicht gefunden
    * @throws IOException Fehler bei Dateizugriff
    */
   @Override
   public void saveEventsToFile( String fileName, String comment ) throws FileNotFoundException, IOException
   {
      // A null or empty list writes no file and the method returns normally.
      List<HSPEvent> events = eventHistoryPanel.getEvents();
      if( events != null && events.size() > 0 )
      {
         new EventHistoryFile().writeEvents( fileName, events, comment );
      }
   }

   /**
    * Methode schliesst EventHistoryWindow
    */
   @Override
   protected void closeView()
    {
       if( ! hasCreateAction ){
          CommonEventBroadcaster.getInstance().removeListener( eventHistoryPanel );
          EventHistoryBroadcaster.getInstance().removeListener( this );
       }
       TimeFormatTransmitter.getInstance().removeListener( this );
       // Size and location are stored right away, before the executed block below hides and
       // disposes the frame.
       settings.setUserAndMachineSpecificValue("EventHistoryEHLViewWidth", (int) panelContainer.getSize().getWidth());
       settings.setUserAndMachineSpecificValue("EventHistoryEHLViewHeight", (int) panelContainer.getSize().getHeight());
       settings.setUserAndMachineSpecificValue("EventHistoryEHLViewX", panelContainer.getLocation().x);
       settings.setUserAndMachineSpecificValue("EventHistoryEHLViewY", panelContainer.getLocation().y);

       // The sort state is read from the panel inside this block, and the frame is hidden and
       // disposed only after that state has been saved.
       KBSwingExecutor.execute( ()->
       {
           int sortColumn = eventHistoryPanel.getSortColumn();
           boolean sortOrder = eventHistoryPanel.getSortOrder();

           if (WinstContext.isEsra())
           {
              settings.setUserAndMachineSpecificValue("ESRASortColumn", sortColumn);
              settings.setUserAndMachineSpecificValue("ESRASortOrder", sortOrder);
           }
           if (WinstContext.isDcu())
           {
              settings.setUserAndMachineSpecificValue("DCUSortColumn", sortColumn);
              settings.setUserAndMachineSpecificValue("DCUSortOrder", sortOrder);
           }

           panelContainer.setVisible( false );
           panelContainer.dispose();
       } );
    }

   /**
    * Methode fuegt Event Liste hinzu
    *
    * @param events HSPEventListe
    */
   @Override
   public void addEventList( List<HSPEvent> events )
   {
      SwingUtilities.invokeLater(()-> eventHistoryPanel.addEvents(events));
   }

   /**
    * Methode fuegt ein Event hinzu
    *
    * @param event HSPEvents
    */
   @Override
   public void addEvent( HSPEvent event )
   {
      SwingUtilities.invokeLater(()-> eventHistoryPanel.addEvent(event));
   }

   /**
    * Methode loescht die aktuelle Eventliste
    */
   @Override
   public void clearEventList()
   {
      // With no panel the call does nothing; otherwise the clear is queued on the event thread
      // like the other event updates.
      if( eventHistoryPanel != null ){
         SwingUtilities.invokeLater(eventHistoryPanel::clearEvents);
      }
   }

   /**
    * Methode initialisiert die Actions
    *
    * @param accessRight
    */
   @Override
   protected void initViewActions( int accessRight )
   {
      // The base actions are set up first. changeEventNameAction is then added to the framework
      // and to CommonEventBroadcaster, and close removes it from the broadcaster again.
      super.initViewActions( accessRight );

      changeEventNameAction = new ChangeViewOfEventNameAction(
       1,
       KBResourceBundle.getBundle( "com/dradara/esra/winst/WinstResourceBundle" ).
       getString( "Event_History.Category" ) + ".TwoState" );
      FrameWork.getInstance().addAction( changeEventNameAction );
      CommonEventBroadcaster.getInstance().addListener( changeEventNameAction );
   }

   /**
    * Methode schliesst EREView
    */
   @Override
   public void close()
   {
      // In the shared mode the event-name action is detached from CommonEventBroadcaster before
      // handing over to the base close. A standalone window never created that action, so it goes
      // straight to closeView.
      if( ! hasCreateAction )
      {
         FrameWork.getInstance().getActionItems( changeEventNameAction );
         CommonEventBroadcaster.getInstance().removeListener( changeEventNameAction );
         super.close();
      }
      else {
         closeView();
      }
   }
}
