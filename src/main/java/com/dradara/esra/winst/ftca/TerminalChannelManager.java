/*
 * Sends free terminal channel messages over ConnectionManager2's TCH connection and reports the
 * outcome through TerminalChannelDispatcher. sendMessage parses the data text into byte values and
 * starts one SenderThread per message. Repeating senders are also kept in pendingRepetitions so
 * cancelMessage can stop them by id. Each thread sends under a per-node lock and turns its
 * listener's timestamps into times relative to a shared base through toRelativeTime. While the
 * manager is running and the thread still sending, it fires send, error and answer events.
 */
package com.dradara.esra.winst.ftca;

import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.comm.ITCHListener;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.TimeOut;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.TimeoutException;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.util.KBResourceBundle;

import java.util.Vector;

public class TerminalChannelManager implements TerminalChannelService {
	/**
	 * Checked by each sender before it fires events and in its loop condition. After stop, repeat
	 * loops end once their current round finishes.
	 */
	private boolean isRunning = false;
	/**
	 * Holds only repeating SenderThreads; always accessed under repetitionLock.
	 */
	private Vector pendingRepetitions = new Vector();
	private final Object repetitionLock = new Object();
	/**
	 * -1 means no base is set yet; the next toRelativeTime call adopts its argument as the base.
	 */
	private long baseTime = -1;
    /**
     * Holds one Integer object per node number, and senders synchronize on those objects.
     */
    private Vector nodeLocks = new Vector();
    private final Object timeLock = new Object();

    public TerminalChannelManager() {
	}
    // Returns the object on which all senders to the given node synchronize.
    public Object getNodeLock(int node) {
      Object o = null;
      // The loop stops at the first stored Integer equal to node and returns that same object.
      // Only a node seen for the first time gets a new entry, so all senders for the node lock the
      // same instance.
      for (int i = 0; i < nodeLocks.size() && o == null; i++) {
        if (((Integer)nodeLocks.get(i)).intValue() == node) {
          o = nodeLocks.get(i);
        }
      }
      if (o == null) {
        o = new Integer(node);
        nodeLocks.add(o);
      }
      return o;
    }
	public void start() {
      // Resetting the base makes the first event after start report time 0.
      baseTime = -1;
	  isRunning = true;
	}
    public void resetBaseTime() {
      synchronized(timeLock){
        baseTime = -1;
      }
    }
	public void stop() {
	  isRunning = false;
	  TerminalChannelDispatcher.getInstance().removeListener(this);
	}
	public void sendMessage(TransmissionId id,short nodeNumber, short serviceID, String dataField, boolean repetition, int repTimeout, boolean ack_need, int ackTimeOut) {
      short[] fullData = parseData(dataField);
      // Empty input and rejected input both give a zero-length result, so the error is shown and
      // no thread starts.
      if (fullData.length < 1) {
        FrameWork.getInstance().getStatusBar().setStatusText(KBResourceBundle.getBundle(
            "com/dradara/esra/winst/ftca/FTCAResourceBundle").getString(
            "Error_in_Data_input_field."));
        return;
      }
	  SenderThread thread = new SenderThread(id, nodeNumber, serviceID, fullData, repetition, repTimeout, ack_need, ackTimeOut);
	  // A repeating sender is listed before it starts, so cancelMessage can find it from its first
	  // round on. One-shot senders are never listed.
	  synchronized(repetitionLock) {
	    if (repetition) {
	      pendingRepetitions.add(thread);
	    }
	  }
	  thread.start();
	}
	public void cancelMessage(TransmissionId id) {
	  SenderThread sender = null;
	  synchronized(repetitionLock) {
		// Matches on getId, the id fixed at construction, not currentId. The first match is
		// removed under the lock and stopped outside it.
		for (int i = 0; i < pendingRepetitions.size() && sender == null; i++){
		  if(((SenderThread)pendingRepetitions.get(i)).getTransmissionId().getId() == id.getId()){
		    sender = (SenderThread)pendingRepetitions.remove(i);
		  }
		}
	  }
	  if (sender != null) {
	    sender.stopSending();
	  }
	}
    /**
     * Example: with the base unset, time 1000 sets the base to 1000 and returns 0, and a later
     * 1250 returns 250. A time of 900 then moves the base to 900 and returns 0, so results never
     * go negative.
     */
    public long toRelativeTime(long time){
      synchronized(timeLock){
        if (baseTime == -1) {
          baseTime = time;
        }
        long ts = time - baseTime;
        if (ts < 0) {
          baseTime = time;
          ts = 0;
        }
        return ts;
      }
    }

    private class SenderThread extends Thread {
    	private TransmissionId transmissionId;
    	private short nodeNumber;
    	private short serviceId;
    	private short[] data;
    	private boolean repetition;
    	private int repetitionTimeout;
    	private boolean acknowledgeNeeded;
    	private int ackTimeout;
        /**
         * Cleared by stopSending; the current round completes, but its events are suppressed and
         * the loop does not repeat.
         */
        private boolean sending = true;

    	public SenderThread(TransmissionId id, short nodeNumber, short serviceID, short[] data, boolean repetition, int repTimeout, boolean ack_need, int ackTimeOut) {
         super("TerminalChannelSender");
    	  transmissionId = id;
    	  this.nodeNumber = nodeNumber;
    	  this.serviceId = serviceID;
    	  this.data = data;
    	  this.repetition = repetition;
    	  repetitionTimeout = repTimeout;
    	  acknowledgeNeeded = ack_need;
    	  ackTimeout = ackTimeOut;
    	}
    	public TransmissionId getTransmissionId() {
    	  return transmissionId;
    	}
        public void stopSending(){
          sending = false;
        }
    	public void run() {
    	  // The first parsed value is the command id and the rest is the payload. For example,
    	  // [0x10, 0x01, 0x02] becomes command 0x10 with payload [0x01, 0x02]. sendMessage
    	  // guarantees at least one value.
    	  short commandID = data[0];
    	  short[] dataWithoutCommandId = new short[data.length - 1];
    	  for (int i = 0; i < dataWithoutCommandId.length; i++) {
    	    dataWithoutCommandId[i] = data[i + 1];
    	  }
    	  TerminalMessage message = new TerminalMessage(nodeNumber, serviceId, commandID, dataWithoutCommandId);
    	  SendResultListener listener = new SendResultListener();
    	  TerminalMessage acknowledgeMessage = null;

    	  do {
    		// Cleared each round so times and errors from the previous repetition are not reported
    		// again.
    		listener.clear();
            // Fired before every send; FtcaWindow reacts by refreshing this transmission's row
            // state.
            TerminalChannelDispatcher.getInstance().onCancel(transmissionId);
    		long startTime = System.currentTimeMillis();
    		try {
              Object lock = getNodeLock(nodeNumber);
              // Without acknowledgement the timeout is 1; with it, ackTimeout is raised to at
              // least 1, so 0 becomes 1.
              int timeOut = 1;
              if (acknowledgeNeeded) {
                timeOut = Math.max(1, ackTimeout);
              }
              // Sends to the same node from different threads are serialized here, while different
              // nodes proceed in parallel.
              synchronized(lock) {
                acknowledgeMessage = null;
                acknowledgeMessage = ConnectionManager2.getInstance().getTchConnection().
                    sendTCHMessage(message, null, timeOut, TimeOut.DEFAULT_TIMEOUT, acknowledgeNeeded, listener);
              }
    		} catch (TimeoutException ex) {
    		} catch (CommunicationException ex) {
    		}
            // Exceptions from the send are not rethrown; the outcome is read from the listener's
            // fields instead.
            if (isRunning && sending) {
              if (listener.sendError == null) {
                long ts = 0;
                // A positive sentTime means the connection reported the send; otherwise the
                // current time stands in for it.
                if (listener.sentTime > 0) {
                  ts = toRelativeTime(listener.sentTime);
                }
                else {
                  ts = toRelativeTime(System.currentTimeMillis());
                }
                TerminalChannelDispatcher.getInstance().onDataSent(ts, transmissionId, nodeNumber, serviceId, data);
              }
              else {
                TerminalChannelDispatcher.getInstance().onSendError(toRelativeTime(listener.sentTime), transmissionId, nodeNumber, serviceId, listener.sendError == null ? new TimeoutException(nodeNumber) : listener.sendError);
              }

              // A receive error is reported only when an acknowledgement was requested and the
              // listener recorded one.
              if (acknowledgeNeeded && listener.answerError != null) {
                TerminalChannelDispatcher.getInstance().onReceiveError(toRelativeTime(listener.answerTime), transmissionId, nodeNumber, serviceId, listener.answerError);
              }
            }
    		// The answer is rebuilt in the same layout as the sent data, with the command id
    		// first. For example, command 0x20 with data [5] becomes [0x20, 5].
    		if (acknowledgeNeeded && acknowledgeMessage != null) {
              short ackCommandId = acknowledgeMessage.getCommandId();
              short[] ackData = acknowledgeMessage.getData();
              short[] fullAckData = new short[ackData.length + 1];
              fullAckData[0] = ackCommandId;
              for(int i = 0; i < ackData.length; i++) {
                fullAckData[i+1] = ackData[i];
              }
              if (isRunning && sending) {
                long ts = 0;
                if (listener.answerTime > 0) {
                  ts = toRelativeTime(listener.answerTime);
                }
                else {
                  ts = toRelativeTime(System.currentTimeMillis());
                }
                TerminalChannelDispatcher.getInstance().onDataReceived(ts, transmissionId, nodeNumber, serviceId, fullAckData);
              }
		    }
    		if (repetition) {
    		  // The period is measured from the start of the round. With repetitionTimeout 1000
    		  // and a send that took 300 ms, the thread sleeps 700 ms; a send longer than 1000 ms
    		  // starts the next round at once.
    		  long waitTime = startTime + repetitionTimeout - System.currentTimeMillis();
    		  if (waitTime > 0) {
    		    try {
    		      sleep(waitTime);
    		    } catch (InterruptedException ex1) {
    		    }
    		  }
      		}
          } while (isRunning && repetition && sending);

    	  // Runs however the loop ended, whether through stop, cancel or the end of repetition, so
    	  // no finished thread stays listed.
    	  if (repetition) {
    	  	synchronized(repetitionLock) {
      	  	  pendingRepetitions.remove(this);
    	 	}
    	  }
    	}
    }
    /**
     * Collects callbacks for one round; -1 and null mean nothing has been reported since the last
     * clear.
     */
    private class SendResultListener implements ITCHListener {
      long sentTime = -1;
      long answerTime = -1;
      Exception sendError = null;
      Exception answerError = null;
      public SendResultListener() {
      }
      public void notifyReceiveAnswer(TerminalMessage message) {
        answerTime = System.currentTimeMillis();
      }
      public void notifySentTerminalMessage(TerminalMessage message) {
        sentTime = System.currentTimeMillis();
      }
      public void notifyErrorAtSendingTerminalMessage(Exception e) {
        sendError = e;
        sentTime = System.currentTimeMillis();
      }
      public void notifyErrorAtReceivingAnswer(Exception e) {
        answerError = e;
        answerTime = System.currentTimeMillis();
      }
      public void clear() {
        sentTime = -1;
        answerTime = -1;
        sendError = null;
        answerError = null;
      }
    }
  /**
   * Tokens are separated by blanks. A quoted token adds the bytes of its text, a token starting
   * with '/' ends the input, and any other token is one hex value from 0 to FF. For example, "10
   * 0a FF" gives [16, 10, 255]. At most 509 values are kept, and anything after that is ignored.
   */
  private short[] parseData(String dataField) {
    short[] data = new short[509];
    int pos = 0;
    try {
      while (dataField.length() > 0 && pos < data.length) {
        int endString = 0;
        switch (dataField.charAt(0)) {
          case '\"': //string
            // A quote closes the string only when the number of backslashes seen so far in it is
            // even. The backslashes stay in the copied text.
            int backCount = 0;
            boolean endOfSting = false;
            for (int i = 1; i < dataField.length() && !endOfSting; i++) {
              switch (dataField.charAt(i)) {
                case '\"':
                  if (backCount % 2 == 0) {
                    endString = i;
                    endOfSting = true;
                  }
                  break;
                case '\\':
                  backCount++;
                  break;
                default:
                  break;
              }
            }
            if (endOfSting) {
              // getBytes uses the platform's default charset. A string that would pass 509 values
              // throws inside this loop, and the catch below rejects the whole input.
              byte [] bytes =  dataField.substring(1, endString).getBytes();
              for (int i = 0; i < bytes.length; i++) {
                data[pos] = (short) bytes[i];
                pos++;
              }
              dataField = dataField.substring(endString + 1);
            }
            else {
              FrameWork.getInstance().getStatusBar().setStatusText(KBResourceBundle.getBundle(
                  "com/dradara/esra/winst/ftca/FTCAResourceBundle").getString(
                  "Error_in_Data_input_field."));
                  dataField = "";
            }
            break;
          case '/': //comment
            dataField = "";
            break;
          case ' ': //blank
            dataField = dataField.substring(1);
            break;
          default: //hex - value
            // A token above FF shows the error but is skipped while parsing continues. Text that
            // is not hex throws NumberFormatException, which the catch turns into an empty result.
            endString = dataField.indexOf(' ');
            if (endString == -1) {
              endString = dataField.length();
              int value = Integer.parseInt(dataField.substring(0, endString), 16);
              if (value >= 0 && value <= 255) {
                data[pos] = (short) value;
                pos++;
              }
              else {
              FrameWork.getInstance().getStatusBar().setStatusText(KBResourceBundle.getBundle(
                  "com/dradara/esra/winst/ftca/FTCAResourceBundle").getString(
                  "Error_in_Data_input_field."));
              }
              dataField = "";
            }
            else {
              int value = Integer.parseInt(dataField.substring(0, endString), 16);
              if (value >= 0 && value <= 255) {
                data[pos] = (short) value;
                pos++;
              }
              else {
              FrameWork.getInstance().getStatusBar().setStatusText(KBResourceBundle.getBundle(
                  "com/dradara/esra/winst/ftca/FTCAResourceBundle").getString(
                  "Error_in_Data_input_field."));
              }
              dataField = dataField.substring(endString);
            }
            break;
        }
      }
      // The result is trimmed to the pos values actually parsed, so blank input or input that is
      // only a comment yields length 0.
      short [] retVal = new short[pos];
      for (int i = 0; i < pos; i++) {
        retVal[i] = data[i];
      }
      return retVal;
    }
    catch(Exception e) {
      FrameWork.getInstance().getStatusBar().setStatusText(KBResourceBundle.getBundle(
          "com/dradara/esra/winst/ftca/FTCAResourceBundle").getString(
          "Error_in_Data_input_field."));
      e.printStackTrace();
      return new short[0];
    }
  }
}
