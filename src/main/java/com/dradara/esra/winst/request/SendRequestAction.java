/*
 * Sends the request selected in a RequestView and reports the outcome in a dialog. actionPerformed
 * gets the request, lets the view update it, and sends it through the view's request service. It
 * then shows the reply, a fixed text for an empty reply, or an error dialog naming the request's
 * node number after a timeout or a communication failure.
 */
package com.dradara.esra.winst.request;

import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.TimeoutException;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * KBAction das die setRequest()-Methode des Servicemanager's RequestServices
 * aufruft und die Antwort anzeigt.
 *
 */
public class SendRequestAction extends KBAbstractAction {
    
    /**
     * The toolbar icon is scaled by ResolutionHandler.
     */
    private Icon sendRequestIcon = ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/Hammer16.gif")));
    
	private RequestView view;    
    
	/** Constructor 
	 * @param view the RequestView which includes the desired requests
	 */    
	public SendRequestAction(RequestView view, int actionType, String actionCategory) {
		super(actionType, actionCategory, true, WinstContext.getBundle().getString("Send_request"));
        this.view = view;
  
        putValue(Action.SMALL_ICON, sendRequestIcon);
		putValue(Action.SHORT_DESCRIPTION, WinstContext.getBundle().getString("Send_request"));
        // The bundle value must be a string that KeyStroke.getKeyStroke can parse, since
        // getKeyCode is called on its result.
        KeyStroke mnemonicStroke = KeyStroke.getKeyStroke(WinstContext.getBundle().getString("Send_request.Mnemonic"));
        int mnemonicKeyCode = mnemonicStroke.getKeyCode();
        putValue(KBAbstractAction.MNEMONIC_KEY, new Integer(mnemonicKeyCode));
	}
    	
	@Override
	public void actionPerformed(ActionEvent e) {
		KBRequest request;
        String message;
        
        try {
			// An IllegalArgumentException from the view ends the action without any message.
			request = view.getSelectedRequest();
        }    
        catch (IllegalArgumentException excByInvalidRequest) {
            return;
        }
        
        // This call happens before sendRequest, so the view has updated the request by the time it
        // is sent.
        view.updateRequest(request);
        
        try {
            message = view.getRequestService().sendRequest(request);
           
            // Benachrichtigungsdialog anzeigen
            if (message != null && message.length() > 0) {
                String head = WinstContext.getBundle().getString("message_receaved_head");
                message = "<html><p>" + head + "</p><br><b>" + message + "</b></html>";
            }
            else                
                message = WinstContext.getBundle().getString("empty_message_receaved_head");
            
            KBJOptionPane.showMessageDialog(com.dradara.brick.framework.FrameWork.getInstance().getFrameWindow(), message,
                    WinstContext.getBundle().getString("Request"), JOptionPane.INFORMATION_MESSAGE);
        }
        catch(TimeoutException excByTimeout) {
            // Both error dialogs format the request's node number into the same message; only the
            // timeout dialog also receives the exception.
            KBErrorDialog.showMessageDialog(WinstContext.getBundle().getString("Request_Sending_Error"), MessageFormat.format(WinstContext.getBundle().getString("Board_on_node_<node>_did_not_respond"),
                    new Object[] {new Integer(request.getNodeNumber())}), com.dradara.brick.framework.FrameWork.getInstance().getFrameWindow(), excByTimeout); 
        }
        catch (CommunicationException excByCommunicaion) {
            KBErrorDialog.showMessageDialog(WinstContext.getBundle().getString("Request_Sending_Error"), MessageFormat.format(WinstContext.getBundle().getString("Board_on_node_<node>_did_not_respond"),
                    new Object[] {new Integer(request.getNodeNumber())}), com.dradara.brick.framework.FrameWork.getInstance().getFrameWindow());  
        }
	}
    
    
}
