/*
 * Shows the event history in a framework window and keeps it in step with the broadcaster. The
 * constructor builds the panel, restores the saved window size, sets the column headers and
 * actions, registers with EventHistoryBroadcaster and TimeFormatTransmitter, and shows the frame.
 * setEventList turns HSPEvent objects into three linked tables: one row per event,
 * environment-data rows for each event, and state rows for each bit-field entry. Each table is
 * keyed by the row array it belongs to. The shown list is cached so refresh and saveFile can use
 * it again. loadFile and saveFile go through EventHistoryFile. closeView undoes the registrations
 * and stores the window size.
 */
package com.dradara.esra.winst.events.e_history;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.options.TimeFormatTransmitter;
import com.dradara.esra.service.eventhistory.HSPEnvData;
import com.dradara.esra.service.eventhistory.HSPEvent;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.type.ItemField;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Color;
import java.awt.Container;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

/**The most visual component of the E-History. This is the event history window itself.*/

class  EventHistoryView extends BaseEventHistoryView {
	
	protected EventHistoryPanel eventPanel;
	protected FrameWork frameWork=null;
	private Settings settings = new Settings();
	protected List<HSPEvent> currentEvents;
	/**
	 * Column order must match indices 0 to 3 filled in setEventList: code, name, state, time
	 * stamp.
	 */
	String[] eventColumnNames={WinstContext.getResourceBundle().getString("MMI_code"),
								KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Event_Name"),
								KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Event_state"),
								KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Time_stamp")};
	String[] envDataColumnNames={KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Envirounment_data"),
								KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Value"),};
	String[] propertyColumnNames={KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Name"),KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Value"),};
	
	
	/**
	 * initActions must leave primaryAction non-null, because it is used right after without a
	 * check; secondaryAction may stay null.
	 */
	public EventHistoryView(int accessRight) {
		eventPanel = new GridEventHistoryPanel();
		frameWork=FrameWork.getInstance();
		viewFrame=frameWork.createPanelContainer();
		viewFrame.setExitAction(GridEventHistoryCreateAction.getExitAction());
		viewFrame.getContentPane().add((Container) eventPanel);
		String title=KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Event_History");
		viewFrame.setTitle(title);
		ImageIcon eventHistoryWindowIcon = ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/EventHistory16.gif")));
		viewFrame.setFrameIcon(eventHistoryWindowIcon);
		// Restore the stored window size, 640x480 by default
		viewFrame.setSize(settings.getUserAndMachineSpecificValue("EventHistoryViewWidth", 640),settings.getUserAndMachineSpecificValue("EventHistoryViewHeight", 480));
		WinSTHelpService.setHelpIDString((JComponent) viewFrame, "ser_eventhistory");
		eventPanel.setGroupHeader(eventColumnNames);
		eventPanel.setParameterHeader(envDataColumnNames);
		eventPanel.setPropertyHeader(propertyColumnNames);
		initActions(accessRight);
		frameWork.addToolBarButton(eventHistoryWindowIcon, primaryAction.getActionCategory(), title);
		if(secondaryAction != null) eventPanel.addPopupAction(secondaryAction);
		eventPanel.addPopupAction(primaryAction);

		// From here on the broadcaster's event-list and status calls reach this view.
		EventHistoryBroadcaster.getInstance().addListener(this);
		TimeFormatTransmitter.getInstance().addListener(this);
		viewFrame.setVisible(true);
		
	}
	
	
	@Override
	public void closeView(){
		// Listeners are removed before the frame is disposed, so no notification reaches a closed
		// window.
		eventPanel.exit();
		frameWork.getActionItems(primaryAction);// Remove the actions from the frame work
		if(secondaryAction != null) frameWork.getActionItems(secondaryAction);
		EventHistoryBroadcaster.getInstance().removeListener(this);
		TimeFormatTransmitter.getInstance().removeListener(this);
		settings.setUserAndMachineSpecificValue("EventHistoryViewWidth",(int)viewFrame.getSize().getWidth());// Save window dimensions.
		settings.setUserAndMachineSpecificValue("EventHistoryViewHeight",(int)viewFrame.getSize().getHeight());
		viewFrame.setVisible(false);
		viewFrame.dispose();
	}


	@Override
	public void setEventList(List<HSPEvent> eventList) {
		// Keeps the caller's reference for refresh and saveFile.
		this.currentEvents=eventList;
		List<ItemField[]> eventDataList = new ArrayList<ItemField[]>();
		Map<ItemField[],ItemField[][]> envDataMap = new HashMap<ItemField[],ItemField[][]>();
		Map<ItemField[],ItemField[][]> stateMap = new HashMap<ItemField[],ItemField[][]>();
		// Built on each call, so a re-render picks up the current time-format pattern and the
		// context calendar's time zone.
		SimpleDateFormat dateFormatter=new SimpleDateFormat(TimeFormatTransmitter.timeFormatPattern);
		dateFormatter.setTimeZone(WinstContext.getContext().getCalendar().getTimeZone());
		
		for (int i=0;i<eventList.size();i++) {
			HSPEvent event=eventList.get(i);
			ItemField[] itemFieldArray = new ItemField[4];
			itemFieldArray[0]=new ItemField(event.getEventCode(),true);
			itemFieldArray[1]=new ItemField(event.getEventName(),true);
			int status=event.getEventState();
			// Bit 0 of the state decides the state text: state 5 (binary 101) has bit 0 set, so it
			// shows "Appeared", while state 4 shows "DisAppeared".
			if((status & 1)== 1){
				itemFieldArray[2]=new ItemField("Appeared",true);  
			}
			if((status & 1)== 0){
				itemFieldArray[2]=new ItemField("DisAppeared",true);
			}
				
			itemFieldArray[3]= new ItemField(dateFormatter.format(event.getTimeStamp()),true);
			
			// Bit 2 colours all four cells: state 5 has it set and gives red, state 1 gives black.
			if((status & 4)== 4){
				itemFieldArray[0].setColor(new Color(255,0,0));
				itemFieldArray[1].setColor(new Color(255,0,0));
				itemFieldArray[2].setColor(new Color(255,0,0));
				itemFieldArray[3].setColor(new Color(255,0,0));
			}
			if((status & 4)== 0){
				itemFieldArray[0].setColor(new Color(0,0,0));
				itemFieldArray[1].setColor(new Color(0,0,0));
				itemFieldArray[2].setColor(new Color(0,0,0));
				itemFieldArray[3].setColor(new Color(0,0,0));
			}
			
			// Because i equals the list size at this point, this appends.
			eventDataList.add(i, itemFieldArray);
			// Map keys are ItemField arrays, which use identity equality, so the panel can match
			// detail rows only through these same array instances.
			if(event.hasEnvirounmentData()){
				HSPEnvData[] envdata=event.getEnvData();
				ItemField[][] itemFieldMatrix = new ItemField[envdata.length][2];
				for(int k=0;k<envdata.length;k++){
					 itemFieldMatrix[k][0] = new ItemField(envdata[k].getEnvDataName(),true);
					 // Value and unit are joined with two spaces.
					 itemFieldMatrix[k][1] = new ItemField(envdata[k].getEnvDataValue()+"  "+envdata[k].getEnvDataUnit(),true);
					 if(envdata[k].isBitfield()){
						String[] name=envdata[k].getEnvDataStates();
						int[] val=envdata[k].getEnvDataStatesValues();
						ItemField[][] propertyMatrix = new ItemField[name.length][2];
						// val must be at least as long as name; otherwise
						// ArrayIndexOutOfBoundsException is thrown.
						for(int m=0;m<name.length;m++){
							propertyMatrix[m][0] = new ItemField(name[m],true);
							propertyMatrix[m][1] = new ItemField(Integer.toString(val[m]),true);
							
						}
						stateMap.put(itemFieldMatrix[k],propertyMatrix);
					 }
				}
				envDataMap.put(itemFieldArray,itemFieldMatrix);
				
				}
			
			
		}
		eventPanel.setGroupList(eventDataList);
		eventPanel.setParameterMap(envDataMap);
		eventPanel.setPropertyMap(stateMap);
		
		// Actions become usable once a list is shown.
		if(secondaryAction != null) secondaryAction.setEnabled(true);
		primaryAction.setEnabled(true); 
	}
	
	@Override
	public void setStatusText(String newText) {
		eventPanel.setStatusLabel(newText);
	}

		
	@Override
	public void toFront() {
		viewFrame.toFront();		
	}
	
	@Override
	public void refresh(){
		// Rebuilds the table from the cached list, for example with a changed time format; nothing
		// happens before any list has been set.
		if(currentEvents!=null)
			setEventList(currentEvents);
	}
	/** This function loads event history file.*/
	
	@Override
	public void loadFile(String filename) throws IOException{
		try {
			List<HSPEvent> resList = new EventHistoryFile().load(filename);
			// An empty result leaves the current display as it was; otherwise the panel is cleared
			// before the new list is shown.
			if(!resList.isEmpty()) {
				eventPanel.setGroupList(null);
				eventPanel.setParameterMap((Map)null);
				eventPanel.setPropertyMap((Map)null);
				setEventList(resList);
				currentEvents=resList;
			}
		} catch (SAXException e1) {
			// Parser and transformer errors go to handleException, while IOException propagates to
			// the caller.
			handleException(e1);
		} catch (ParserConfigurationException e1) {
			handleException(e1);
		} catch (TransformerException e2) {
			handleException(e2);
		}
	}
	
	/** This function saves the event history list*/
	
	@Override
	public void saveFile(String filename,String comment)throws FileNotFoundException,IOException{
		
		// Nothing is written when no events are shown; otherwise the events are copied into an
		// ArrayList and saved.
		if (currentEvents!= null && currentEvents.size() > 0){
			@SuppressWarnings("unchecked")
			ArrayList<HSPEvent> temp = new ArrayList(currentEvents);
			new EventHistoryFile().save(filename,temp,comment);
    	}
	}
	
	@Override
	public void addEventList(List<HSPEvent> events) {
		
	}


	@Override
	public void addEvent(HSPEvent event) {
		
	}
	

}
