/*
 * Presents a simulated Ethernet link behind the real connection type, so callers can use it in
 * place of an EthernetConnection. Connecting, disconnecting, sending TCH messages, CAN listener
 * registration, timestamps, connection state and node number are all forwarded to a
 * SimulatorEngine built from the given file name. The engine holds this object as its
 * SimConnection and can call back into it to set the connection state and fire the base class's
 * connect and disconnect notifications. Device id and hardware type are fixed values rather than
 * read from the device.
 */
package com.dradara.esra.winst.simulator;

import com.dradara.data.CommHwType;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.CanID;
import com.dradara.esra.comm.ICANListener;
import com.dradara.esra.comm.IDevice;
import com.dradara.esra.comm.ITCHListener;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.ethernet.EthernetConnection;
import com.dradara.esra.comm.ethernet.EthernetDevice;
import com.dradara.esra.comm.exception.CommunicationException;

public class EthernetSimulatorConnection extends EthernetConnection implements SimConnection {

	private SimulatorEngine engine;
	private EthernetDevice ethernetDevice;
	
	/**
	 * The base constructor gets an empty string; the file name goes only to the engine. The device
	 * must be an EthernetDevice, or the cast throws ClassCastException. The engine is created last
	 * and receives this object, so it can call back through SimConnection.
	 */
	public EthernetSimulatorConnection(IDevice device, String fileName) {
		super(device, "");
		this.ethernetDevice = (EthernetDevice)device;
		this.engine = new SimulatorEngine(this, fileName);
	}

	@Override
	public synchronized void connect() throws CommunicationException {
		engine.connect();
	}

	@Override
	public void disconnect() {
		engine.disconnect();
	}

	@Override
	public void disconnected(long ts) {
		engine.disconnected(ts);
	}
	
	/**
	 * Unlike disconnected(long), this overload ends the session through engine.disconnect() rather
	 * than passing on a timestamped disconnection.
	 */
	public void disconnected() {
		engine.disconnect();
	}
	

	@Override
	public AbstractConnection.CONNECTION_STATE getConnectionState() {
		return engine.getConnectionState();
	}

	@Override
	public long getLastReceivedMessageTS() {
		return engine.getLastReceivedMessageTS();
	}

	@Override
	public long getLastSentMessageTS() {
		return engine.getLastSentMessageTS();
	}
	
	/**
	 * Each send overload below passes its arguments unchanged to the engine's matching overload,
	 * which produces the simulated reply.
	 */
	public TerminalMessage sendTriggerTCHMessage(TerminalMessage msgToSend,
			boolean forceOneLinkOnly) throws CommunicationException {
		return engine.sendTriggerTCHMessage(msgToSend, forceOneLinkOnly);
	}

	@Override
	public TerminalMessage sendTCHMessage(TerminalMessage msgToSend, int timeoutWaitForFirstAnswer, int timeoutSingleAnswer,
			boolean forceOneLinkOnly, ITCHListener listener) throws CommunicationException {
		return engine.sendTCHMessage(msgToSend, timeoutWaitForFirstAnswer, timeoutSingleAnswer, forceOneLinkOnly, listener);
	}
	
	@Override
	public TerminalMessage sendTCHMessage(TerminalMessage msgToSend,
			boolean forceOneLinkOnly, int timeoutForOneTCH, ITCHListener tchListener) throws CommunicationException {
		return engine.sendTCHMessage(msgToSend, forceOneLinkOnly, timeoutForOneTCH, tchListener);
	}

	
	public TerminalMessage sendTCHMessage(TerminalMessage msgToSend,
			boolean forceOneLinkOnly, ITCHListener tchListener) throws CommunicationException {
		return engine.sendTCHMessage(msgToSend, forceOneLinkOnly, tchListener);
	}
	
	
	public TerminalMessage sendTCHMessage(TerminalMessage msgToSend,
			TerminalMessage expectedReply, boolean forceOneLinkOnly)
			throws CommunicationException {
		return engine.sendTCHMessage(msgToSend, expectedReply, forceOneLinkOnly);
	}

	public TerminalMessage sendTCHMessage(TerminalMessage msgToSend,
			boolean forceOneLinkOnly, boolean inverse)
			throws CommunicationException {
		return engine.sendTCHMessage(msgToSend, forceOneLinkOnly, inverse);
	}	

	public void addCANListener(CanID canId, int priority, ICANListener listener) throws CommunicationException {
		engine.addCANListener(canId, priority, listener);
		
	}	

	public void removeCANListener(CanID canId, ICANListener listener) {
		engine.removeCANListener(canId, listener);
	}	
	
	@Override
	public TerminalMessage sendTCHMessage(TerminalMessage msgToSend,
			TerminalMessage expectedReply, int timeoutWaitForFirstAnswer,
			int timeoutSingleAnswer, boolean forceOneLinkOnly,
			ITCHListener listener) throws CommunicationException {
		return engine.sendTCHMessage(msgToSend, expectedReply, timeoutWaitForFirstAnswer, timeoutSingleAnswer, forceOneLinkOnly, listener);
	}
	
	

	/**
	 * Stores into the field inherited from the base class; getConnectionState above does not read
	 * this field but asks the engine.
	 */
	@Override
	public void setConnectionState(AbstractConnection.CONNECTION_STATE connectionState) {
		this.connectionState = connectionState;
	}


	/**
	 * Forwards unchanged to the base-class notification of listeners.
	 */
	@Override
	public void fireConnectionState() {
		super.fireConnectionState();
	}
	
	@Override
	public void fireDisConnectionState() {
		super.fireDisConnectionState();
	}


	/**
	 * Always ETHERNET, whatever device was passed to the constructor.
	 */
	@Override
	public IDevice.DEVICE_ID getDeviceId() {
		return IDevice.DEVICE_ID.ETHERNET;
	}
	
	@Override
	public EthernetDevice getDevice() {
		return ethernetDevice;
	}

	/**
	 * Always ESRA_HW, independent of the device and the loaded file.
	 */
	public CommHwType getCommHwType() {
		return CommHwType.ESRA_HW;
	}

	/**
	 * Node number comes from the engine, not from the wrapped device.
	 */
	@Override
	public short getNodeNumber() {
		return engine.getNodeNumber();
	}
	


}
