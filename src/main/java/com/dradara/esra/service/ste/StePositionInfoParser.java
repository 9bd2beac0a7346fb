/*
 * Splits the block of a BCU record that starts at pos into equal fields, one per POS_INFO_ID_TYPE
 * constant in declaration order, and stores each field's text, trimmed, in a new container.
 */
package com.dradara.esra.service.ste;

import com.dradara.data.PositionInfoDataContainer;
import com.dradara.data.PositionInfoDataContainer.POS_INFO_ID_TYPE;

/**
 * Reads the position information of a BCU record: one fixed length text field per position
 * information type, in the order of the types, the field length being the record's position
 * information length divided by the number of types.
 */
public class StePositionInfoParser {

	private StePositionInfoParser() {
	}

	public static PositionInfoDataContainer parseData(byte[] data, int pos, int steVersion) {
		PositionInfoDataContainer container = new PositionInfoDataContainer();
		POS_INFO_ID_TYPE[] types = POS_INFO_ID_TYPE.values();
		// Integer division; e.g. a length of 100 with 4 types gives 25 bytes per field, and any
		// remainder is never read.
		int fieldLength = BCUInfo.getPositionInfoDataLength(steVersion) / types.length;
		for (POS_INFO_ID_TYPE type : types) {
			StringBuilder text = new StringBuilder();
			// A field ends at its length, at the end of the data or at the first 0; pos still
			// advances a full field length, so a short text does not shift the next field.
			for (int i = pos; i < pos + fieldLength && i < data.length && data[i] != 0; i++) {
				text.append((char) (data[i] & 0xFF));
			}
			container.setData(type, text.toString().trim());
			pos += fieldLength;
		}
		return container;
	}
}
