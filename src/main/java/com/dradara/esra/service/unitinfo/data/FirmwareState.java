/*
 * Firmware identification of one node, plus the board's article number, name and hardware
 * revision. Each of these starts as an empty string.
 */
package com.dradara.esra.service.unitinfo.data;

/**
 * The firmware (basic software) of the board at a node, with the board's article number,
 * hardware revision and the board name found for them.
 */
public class FirmwareState extends SoftwareState {

	private static final long serialVersionUID = 1L;

	private String boardSTN = "";
	private String boardName = "";
	private String hardwareRevision = "";

	public FirmwareState(int nodeNumber, SWVersionInfo info) {
		super(nodeNumber, info);
	}

	public String getBoardSTN() {
		return boardSTN;
	}

	public void setBoardSTN(String boardSTN) {
		// A null value becomes an empty string and any other value is trimmed, so
		// getBoardSTN1st5char never meets null.
		this.boardSTN = boardSTN == null ? "" : boardSTN.trim();
	}

	/**
	 * @param boardSTN the article number as characters, up to the first 0
	 */
	public void setBoardSTN(short[] boardSTN) {
		// Each short is cast to a char, and the first zero ends the text. A seven-element array
		// with a zero at index 3 yields a three-character text. A null array yields an empty
		// string.
		StringBuilder b = new StringBuilder();
		if (boardSTN != null) {
			for (short c : boardSTN) {
				if (c == 0) {
					break;
				}
				b.append((char) c);
			}
		}
		setBoardSTN(b.toString());
	}

	/** the first five characters of the article number, which name the board type */
	public String getBoardSTN1st5char() {
		// Shorter texts come back whole: "AB12" stays "AB12", while "1234567" gives "12345".
		return boardSTN.length() > 5 ? boardSTN.substring(0, 5) : boardSTN;
	}

	public String getBoardName() {
		return boardName;
	}

	public void setBoardName(String boardName) {
		// Unlike the article number, the name and revision are stored as given, including null.
		this.boardName = boardName;
	}

	public String getHardwareRevision() {
		return hardwareRevision;
	}

	public void setHWRevision(String hardwareRevision) {
		this.hardwareRevision = hardwareRevision;
	}
}
