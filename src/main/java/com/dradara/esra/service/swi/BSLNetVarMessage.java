/*
 * Wraps int values in a NetVarMessage for the boot loader, stamps it with the current time and
 * uses the number of values as the message length.
 */
package com.dradara.esra.service.swi;

import com.dradara.esra.comm.CanID;
import com.dradara.esra.comm.NetVarMessage;

/**
 * A net variable message of the boot loader protocol, stamped with the time it is made; each
 * value is one byte of the message.
 */
public class BSLNetVarMessage extends NetVarMessage {

	public BSLNetVarMessage(CanID canId, int[] data) {
		super(System.currentTimeMillis(), canId, toShorts(data), (short) data.length);
	}

	private static short[] toShorts(int[] data) {
		short[] s = new short[data.length];
		for (int i = 0; i < data.length; i++) {
			// Keeps only the low byte, so 0x1FF is sent as 0xFF.
			s[i] = (short) (data[i] & 0xFF);
		}
		return s;
	}
}
