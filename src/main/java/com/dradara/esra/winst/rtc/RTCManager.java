/*
 * Singleton that drives the real-time clock service and passes its results on. It writes a time to
 * a node and reports success or failure in dialogs, and it starts time reads whose results come
 * back through onEsraTime and the error callbacks. These go to RTCEventTransmitter, which reaches
 * the settings panel registered while showSettings shows its dialog. It also builds lists of
 * boards that carry a clock, either from the loaded project or by scanning the connected nodes.
 */
package com.dradara.esra.winst.rtc;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.FrameWork;
import com.dradara.data.Board;
import com.dradara.data.CatalogInfo;
import com.dradara.data.RTCFeature;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.TimeoutException;
import com.dradara.esra.service.EsraServiceListener;
import com.dradara.esra.service.RTCService;
import com.dradara.esra.service.RealTimeClockRangeException;
import com.dradara.esra.service.RealTimeClockReadErrorException;
import com.dradara.esra.service.RealTimeClockSetException;
import com.dradara.esra.service.bcl.BclException;
import com.dradara.esra.service.unitinfo.service.AbstractUnitInformationListenerReader;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.unitinfo.UnitInfoReaderFactory;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.MlsString;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJOptionPane;

import java.util.Date;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class RTCManager implements EsraServiceListener, RTCSetTimeListener{

    /**
     * Created by the first getInstance call and kept for the rest of the run.
     */
    private static RTCManager instance = null;
    /**
     * Always the RTCEventTransmitter singleton; every read result and error this manager receives
     * is passed on to it unchanged.
     */
    private TimeUpdateListener transmitter;

    private RTCService rtcService = null;
    /**
     * When true, showError shows no dialog; volatile so that a change made on another thread is
     * seen here.
     */
    private volatile boolean suppressErrors = false;

    private RTCManager() {
        rtcService = new RTCService();
        transmitter = RTCEventTransmitter.getInstance();
    }

    public static RTCManager getInstance() {
        if (instance == null)
            instance = new RTCManager();
        return instance;
    }

    /**
     * The panel is added to the transmitter before the dialog opens and removed after setVisible
     * returns. If the dialog is modal, setVisible blocks until it closes, so the panel gets time
     * updates exactly while it is shown.
     */
    public static void showSettings(Vector<Board> boards) {

        JDialog mydialog = FrameWork.getInstance().createDialog(true);
        WinSTHelpService.setHelpIDString(mydialog.getContentPane(), "ser_rtcsettings");

        mydialog.setTitle( KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("RTC_Settings"));

        RTCPanel view = new RTCPanel(mydialog,boards);
        RTCEventTransmitter transmitter = RTCEventTransmitter.getInstance();
        transmitter.addListener(view);

        mydialog.getContentPane().add(view);

        mydialog.pack();
        mydialog.setLocationRelativeTo(FrameWork.getInstance().getFrameWindow());
        mydialog.setVisible(true);
        transmitter.removeListener(view);
    }

    @Override
    public void setRealTime(Date newdate, int nodeNumber) {
        try {
            rtcService.setRealTime(newdate, nodeNumber);
            KBJOptionPane.showMessageDialog(FrameWork.getInstance().getFrameWindow(),
                    KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").
                        getString("The_time_has_been_set_successfully"), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("RTC_Settings"), JOptionPane.INFORMATION_MESSAGE);
        } catch (TimeoutException e1) {
            showError(e1.getMessage(), e1);
        }catch (CommunicationException e1) {
            showError(e1.getMessage(), e1);
        } catch (RealTimeClockRangeException e1) {
            showError(e1.getMessage(), e1);
        } catch (RealTimeClockSetException e1) {
            showError(e1.getMessage(), e1);
        }
    }

    private void showError(String message, Exception e) {
        if(!suppressErrors) {
            KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("RTC_Settings"), message, FrameWork.getInstance().getFrameWindow(), e);
        }
    }

    @Override
    public void cancel() {
        rtcService.cancel();
    }

    @Override
    public void onEsraTime(Date esradate) {
        // Takes the local time when the node's time arrives, so listeners receive both values side
        // by side.
        Date systemDate = new Date(System.currentTimeMillis());
        transmitter.onTimeUpdate(esradate, systemDate);
    }

    @Override
    public void onTimeout(TimeoutException e) {
        transmitter.onTimeout(e);
    }

    @Override
    public void onCommunicationError(CommunicationException e) {
        transmitter.onCommunicationError(e);
    }

    @Override
    public void onException(Exception e) {
        transmitter.onException(e);
    }

    @Override
    public void readTime(int nodeNumber) {
        // Passes this manager as the listener, so the read result reaches onEsraTime and failures
        // reach the error callbacks, all of which forward to the transmitter.
        rtcService.readTime(this, nodeNumber);
    }

    /**
     * Returns false whenever the check fails. A communication error is reported to listeners as a
     * new timeout carrying none of its details, and a read error as a general exception.
     */
    public boolean checkRtc(int nodeNumber){
        boolean ret = false;
        try {
            ret = rtcService.isRtcAvailable(nodeNumber);
        }
        catch (TimeoutException e1) {
            this.onTimeout(e1);
        }
        catch (CommunicationException e1) {
            this.onTimeout(new TimeoutException());
        }
        catch (RealTimeClockReadErrorException e1) {
            this.onException(e1);
        }
        return ret;
    }

    /**
     * Returns an empty vector when no project is loaded. Ethernet boards and boards named MMI-RTC
     * are put at the front or appended depending on isMMIFirst. Other boards are appended only
     * when isMMICB12Only is false and their BSW config has an RTC feature.
     */
    public static Vector<Board> getRtcBoards(boolean isMMIFirst, boolean isMMICB12Only){
        Vector<Board> rtcVector = new Vector<Board>();

        if(WinstContext.getProject() != null){
            Object[] boardArray = WinstContext.getProject().getBoards().toArray();
            for(Object b : boardArray){

                if(((Board)b).isEthernetSupportedBoard()){
                    // Front inserts reverse order: with boards E1, M (MMI-RTC), E2 and isMMIFirst
                    // false, the list grows [E1], then [E1, M], then [E2, E1, M].
                    if(!isMMIFirst){
                        rtcVector.add(0, (Board)b);
                    }else{
                        rtcVector.add((Board)b);
                    }
                }else if (((Board)b).getCatalogInfo().getName().equals("MMI-RTC")){
                    if(isMMIFirst){
                        rtcVector.add(0, (Board)b);
                    }else{
                        rtcVector.add((Board)b);
                    }
                }else if(isMMICB12Only==false){
                    if(((Board)b).getBSWConfig() != null && ((Board)b).getBSWConfig().getFeature(RTCFeature.class) != null){
                        // Inserting at size() appends at the end.
                        rtcVector.add(rtcVector.size(),(Board)b);
                    }
                }
            }

        }

        return rtcVector;
    }

    /**
     * Node 0 is checked first and, if it has a clock, is listed as an MMI-RTC board. Then unit
     * information is read from the ESRA boards into the dialog's node map. Each mapped node is
     * kept only if it reports an RTC and also passes the signature inquiry in isRtcNode.
     */
    public Vector<Board> scanRtcBoards(){
        Vector<Board> rtcVector = new Vector<Board>();

        RTCUnitInformationListener pDlg = new RTCUnitInformationListener(FrameWork.getInstance().getFrameWindow());
        RTCService service = new RTCService();

        pDlg.setTitle( KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Scanning_RTC_feature") );
        pDlg.setDescription( KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Scanning_RTC_feature_on_node_<nn>",
                 new Object[] { 0 } ));
        pDlg.startProgress( true );
        try {
            // Any failure on node 0 is swallowed, so node 0 is simply left out.
            if(rtcService.isRtcAvailable( 0 )){
                Board b = new Board(0, new CatalogInfo(new MlsString(null, new String("MMI-RTC")), null ));
                b.setNodeNumber(0);
                rtcVector.add(b);
            }
        }catch (Exception e1) {
        }

        try {

            // The dialog is the reader's listener, so readUnitInfo fills getBoardToInfo through
            // addUnitInformation and shows status text in the dialog.
            AbstractUnitInformationListenerReader targetInfoReader = UnitInfoReaderFactory.createReader(pDlg, WinstContext.getEEC().getEsraBoards());

            targetInfoReader.readUnitInfo();

            pDlg.setProgressPercent( 100 );

            // Switches progress to the second phase and resets its percent to 0.
            pDlg.setMode( RTCUnitInformationListener.MODE.RTC_CHECK );

            int counter = 1;

            for( Integer nodeNumber : pDlg.getBoardToInfo().keySet() ) {

                // Computed in double so that the division does not truncate to 0; with 4 nodes the
                // bar reads 25, 50, 75 and 100.
                pDlg.setProgressPercent( (int) (((double) counter / pDlg.getBoardToInfo().size()) * 100.0) );

                pDlg.setDescription( KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Scanning_RTC_feature_on_node_<nn>",
                         new Object[] { nodeNumber } ));

                try {
                    // The && ensures the signature inquiry is sent only to nodes the service
                    // already reports as having an RTC; any exception on one node skips it and the
                    // scan continues.
                    if( service.isRtcAvailable(nodeNumber) && isRtcNode((short) nodeNumber.intValue())) {
                        Board b = new Board(0, new CatalogInfo(new MlsString(null, new String(pDlg.getBoardToInfo().get(nodeNumber).getBoardName())), null ));
                        b.setNodeNumber(nodeNumber);

                        rtcVector.add(b);
                    }
                }
                catch (Exception e1) {

                }
                counter++;
            }

        }
        catch( BclException be ) {
            // If the target information cannot be read, no further nodes are scanned, but the
            // progress dialog is still closed and any board already found on node 0 is returned.
            LogViewTransmitter.create().println( 64, "RTC service could not read the target information: " + be.getMessage() );
        }
        catch( CommunicationException ce ) {
            LogViewTransmitter.create().println( 64, "RTC service could not read the target information: " + ce.getMessage() );

        }

        pDlg.setPercent( 100 );

        pDlg.finishProgress();

        return rtcVector;
    }

    /** Asks the node whether it answers the RTC inquiry with the expected "RTC" signature. */
    private static boolean isRtcNode(short currNode) throws RTCServiceNotSupportedException, CommunicationException {
        boolean ret = false;
        TerminalMessage tm = new TerminalMessage(currNode, (short) 11, (short) 255);
        TerminalMessage rsp = ConnectionManager2.getInstance().getTchConnection().sendTCHMessage(tm, true);
        // A null reply, a different command id or fewer than five data values yields false;
        // otherwise the first five values must match the fixed signature checked below.
        if (rsp != null && rsp.getCommandId() == 255){
            if(rsp.getData().length >= 5){
                short[] rspData = rsp.getData();
                if ((rspData[0] == 0) && (rspData[1] == 0x52) && (rspData[2] == 0x54) && (rspData[3] == 0x43) && (rspData[4] == 0x00))
                    return true;
                else
                    return false;
            }
        }
        return ret;
    }
}
