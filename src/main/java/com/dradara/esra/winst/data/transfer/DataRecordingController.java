/*
 * Singleton hub between data producers and running recordings. Producers are registered as
 * listeners of the Transmitter, and the list of DataRecordingOutputStream objects decides whether
 * a recording runs. Adding a stream starts each IDataRecordingState producer that elements yields
 * and has it write a snapshot. After that, writeData fans out to every stream, and removing the
 * last stream stops the producers. The streams list is guarded by its own lock, and writes go to a
 * copy of it, so no lock is held during I/O.
 */
package com.dradara.esra.winst.data.transfer;

import com.dradara.data.IData;
import com.dradara.esra.data.IDataTransfer;
import com.dradara.util.Transmitter;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects the views and recorders that produce data (the registered IDataRecordingState
 * elements) with the running data recordings (the output streams). A recording that starts gets
 * a snapshot of every registered element; data written while recordings run goes into all of
 * them.
 */
public class DataRecordingController extends Transmitter
{
	private static final DataRecordingController INSTANCE = new DataRecordingController();

	private final List<DataRecordingOutputStream> streams = new ArrayList<DataRecordingOutputStream>();
	/**
	 * These are the last objects handed over by the setters. addDataTransfer writes those that are
	 * IData into each new stream, after the snapshots.
	 */
	private Object logView;
	private Object recordingConfiguration;
	private Object recordingData;

	private DataRecordingController()
	{
	}

	public static DataRecordingController getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Registers a producer. While a recording runs it is started at once.
	 */
	public void register(Object source)
	{
		// Every source becomes a listener, but only IDataRecordingState producers are started and
		// snapshotted.
		addListener(source);
		if (source instanceof IDataRecordingState && isRecording())
		{
			IDataRecordingState state = (IDataRecordingState) source;
			state.start();
			for (DataRecordingOutputStream stream : copyOfStreams())
				state.writeSnapshot(stream);
		}
	}

	public void unregister(Object source)
	{
		// A producer is stopped only while a recording runs, because producers are started only
		// then.
		if (source instanceof IDataRecordingState && isRecording())
			((IDataRecordingState) source).stop();
		removeListener(source);
	}

	/**
	 * This and the following add and remove methods are plain aliases for register and unregister
	 * and add no behaviour of their own.
	 */
	public void addRecordingState(IDataRecordingState state)
	{
		register(state);
	}

	public void addDataRecordingState(IDataRecordingState state)
	{
		register(state);
	}

	public void addRecordingView(Object view)
	{
		register(view);
	}

	public void removeRecordingState(Object state)
	{
		unregister(state);
	}

	public void removeDataRecordingState(Object state)
	{
		unregister(state);
	}

	public void removeRecorder(Object recorder)
	{
		unregister(recorder);
	}

	public void removeRecordingView(Object view)
	{
		unregister(view);
	}

	public void unregisterSource(Object source)
	{
		unregister(source);
	}

	/**
	 * Starts a recording into the stream: every producer is started and writes its snapshot,
	 * then the current data log view, configuration and data if they are data objects.
	 */
	public void addDataTransfer(IDataTransfer transfer)
	{
		if (!(transfer instanceof DataRecordingOutputStream))
			return;
		DataRecordingOutputStream stream = (DataRecordingOutputStream) transfer;
		synchronized (streams)
		{
			// A stream already in the list is ignored, so its producers are not started or
			// snapshotted twice.
			if (streams.contains(stream))
				return;
			streams.add(stream);
		}
		// The stream is already in the list at this point, so isRecording is true while the
		// snapshots are written.
		for (IDataRecordingState state : elements(IDataRecordingState.class))
		{
			state.start();
			state.writeSnapshot(stream);
		}
		for (Object o : new Object[] { logView, recordingConfiguration, recordingData })
			if (o instanceof IData)
				stream.writeData((IData) o);
	}

	/**
	 * Ends the recording into the stream. When it was the last one, the producers are stopped.
	 */
	public void removeDataTransfer(DataRecordingOutputStream stream)
	{
		boolean last;
		synchronized (streams)
		{
			// last is true only when this stream was in the list and removing it left the list
			// empty; removing an unknown stream never stops the producers.
			last = streams.remove(stream) && streams.isEmpty();
		}
		if (last)
			for (IDataRecordingState state : elements(IDataRecordingState.class))
				state.stop();
	}

	/**
	 * Writes a snapshot of every producer into the stream, without starting a recording.
	 */
	public void flush(DataRecordingOutputStream stream)
	{
		for (IDataRecordingState state : elements(IDataRecordingState.class))
			state.writeSnapshot(stream);
	}

	public boolean isRecording()
	{
		synchronized (streams)
		{
			return !streams.isEmpty();
		}
	}

	/**
	 * Writes the data into every running recording.
	 */
	public void writeData(IData data)
	{
		for (DataRecordingOutputStream stream : copyOfStreams())
			stream.writeData(data);
	}

	private List<DataRecordingOutputStream> copyOfStreams()
	{
		synchronized (streams)
		{
			return new ArrayList<DataRecordingOutputStream>(streams);
		}
	}

	/**
	 * The data log view shown; a view that records is registered as producer in place of the
	 * previous one.
	 */
	public void setLogView(Object view)
	{
		// The previous view is unregistered whatever its type. The new view is stored even when it
		// does not record, so addDataTransfer can still write it if it is IData.
		if (logView != null)
			unregister(logView);
		logView = view;
		if (view instanceof IDataRecordingState)
			register(view);
	}

	public void setRecordingConfiguration(Object recordingConfiguration)
	{
		this.recordingConfiguration = recordingConfiguration;
	}

	public void setRecordingData(Object recordingData)
	{
		this.recordingData = recordingData;
	}
}
