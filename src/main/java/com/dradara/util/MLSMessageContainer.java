/*
 * Collects messages as a bundle name, a key and parameters, and turns them into text only when
 * getMessages() is called, using KBResourceBundle with the locale current at that moment. All
 * public methods synchronize on the container, and copy() gives a separate list that holds the
 * same message objects.
 */
package com.dradara.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Messages kept as resource bundle keys, so that they are shown in the language that
 * is current when they are read.
 */
public class MLSMessageContainer {

	private static final class Message {
		private final String bundle;
		private final String key;
		private final Object[] params;

		private Message(String bundle, String key, Object[] params) {
			this.bundle = bundle;
			this.key = key;
			// A null parameter array becomes an empty one, so a message added without parameters
			// equals one removed with null parameters.
			this.params = params == null ? new Object[0] : params;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Message)) {
				return false;
			}
			Message m = (Message) o;
			return bundle.equals(m.bundle) && key.equals(m.key) && Arrays.equals(params, m.params);
		}

		@Override
		public int hashCode() {
			// Parameters are left out of the hash; equal messages still get equal hashes, because
			// equals compares the parameters on top of bundle and key.
			return bundle.hashCode() * 31 + key.hashCode();
		}

		private String text() {
			return KBResourceBundle.getBundle(bundle).getString(key, params);
		}
	}

	private final List<Message> messages = new ArrayList<Message>();

	public synchronized void addMessage(String bundle, String key) {
		addMessage(bundle, key, null);
	}

	public synchronized void addMessage(String bundle, String key, Object[] params) {
		messages.add(new Message(bundle, key, params));
	}

	/**
	 * Removes one message equal to the given one.
	 */
	public synchronized void removeMessage(String bundle, String key, Object[] params) {
		// List.remove deletes only the first equal message, so a message added twice must be
		// removed twice.
		messages.remove(new Message(bundle, key, params));
	}

	public synchronized void clear() {
		messages.clear();
	}

	public synchronized int size() {
		return messages.size();
	}

	public synchronized MLSMessageContainer copy() {
		MLSMessageContainer copy = new MLSMessageContainer();
		copy.messages.addAll(messages);
		return copy;
	}

	/**
	 * @return the texts of the messages in the current language, in the order added
	 */
	public synchronized Vector getMessages() {
		Vector<String> texts = new Vector<String>();
		for (Message message : messages) {
			// Texts are looked up again on each call, so a change of language shows in the next
			// result.
			texts.add(message.text());
		}
		return texts;
	}
}
