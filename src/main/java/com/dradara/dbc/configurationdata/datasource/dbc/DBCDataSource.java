/*
 * Builds its channels once, in the constructor, from the messages it is given, so later changes to
 * the message list add no channels.
 */
package com.dradara.dbc.configurationdata.datasource.dbc;

import com.dradara.measurement.configurationdata.datasource.IDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * A DBC file as a data source: one sniffed channel for each signal of each message, numbered in
 * file order from 1.
 */
public class DBCDataSource implements IDataSource {

	private final int id;
	private final String name;
	private final List<DBCCanMessage> messages;
	private final List<SniffedVariableChannel> channels = new ArrayList<SniffedVariableChannel>();

	public DBCDataSource(int id, String name, List<DBCCanMessage> messages) {
		this.id = id;
		this.name = name;
		this.messages = messages;
		// Numbering runs across messages, not per message: messages with 2 and 3 signals yield
		// channels 1 to 5, each carrying the CAN ID of its own message.
		int channelId = 1;
		for (DBCCanMessage message : messages) {
			for (Signal signal : message.getSignals()) {
				// Each channel receives this data source while its channel list is still being
				// filled.
				channels.add(new SniffedVariableChannel(channelId++, this, message.getId(), signal));
			}
		}
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	public List<DBCCanMessage> getMessages() {
		return messages;
	}

	public List<SniffedVariableChannel> getChannels() {
		return channels;
	}
}
