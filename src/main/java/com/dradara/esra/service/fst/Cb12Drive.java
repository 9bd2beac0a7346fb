/*
 * Identifies a CB12 drive by two bytes and renders its path. A pair listed in DefaultDrives gets
 * its name; any other pair is shown in hex, msb first. The FstHandler is only stored by the
 * constructor; no method here uses it.
 */
package com.dradara.esra.service.fst;

/**
 * A drive of a CB12 unit, known to the file service by a two byte number.
 */
public class Cb12Drive implements IDrive {

	/** The drives every CB12 unit has */
	public enum DefaultDrives {
		/**
		 * RC01 is the pair lsb 0x01, msb 0x00; getPath checks this pair before falling back to
		 * hex.
		 */
		RC01("RC01", (short) 0x01, (short) 0x00);

		private final String name;
		private final short lsb;
		private final short msb;

		DefaultDrives(String name, short lsb, short msb) {
			this.name = name;
			this.lsb = lsb;
			this.msb = msb;
		}

		public short getLsb() {
			return lsb;
		}

		public short getMsb() {
			return msb;
		}
	}

	private final FstHandler fstHandler;
	private final short lsb;
	private final short msb;

	public Cb12Drive(FstHandler fstHandler, short lsb, short msb) {
		this.fstHandler = fstHandler;
		this.lsb = lsb;
		this.msb = msb;
	}

	public short getLsb() {
		return lsb;
	}

	public short getMsb() {
		return msb;
	}

	@Override
	public String getPath() {
		// Both bytes must match a default drive for its name to be used.
		for (DefaultDrives d : DefaultDrives.values()) {
			if (d.getLsb() == lsb && d.getMsb() == msb) {
				return d.name + ":\\";
			}
		}
		// Two hex digits each, msb first: lsb 0x02 with msb 0x00 gives "0002:\".
		return String.format("%02X%02X:\\", msb, lsb);
	}

	@Override
	public String toString() {
		return getPath();
	}
}
