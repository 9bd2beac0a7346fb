/*
 * Holds one board's identity record as returned by a BCU request: node number, state, hardware
 * revision and article, firmware and application type, article, version and date, plus position
 * info. parseData walks a fixed-layout byte array, copying each field by its length constant and
 * advancing one offset, then passes the rest to StePositionInfoParser. getRecordSize sums the same
 * constants so callers know how many bytes one record takes. Display getters add "STN " prefixes
 * and UI date text, which getFormattedHistoryDetails puts into an HTML table row, while equals,
 * the equalsBy methods and compareTo compare the fields one by one.
 */
package com.dradara.esra.service.ste;

import com.dradara.data.KcfVersion;
import com.dradara.data.PositionInfoDataContainer;
import com.dradara.esra.data.ManufactureData;
import com.dradara.esra.service.i3hu.I3HUParameterData;
import com.dradara.esra.service.multiswi.data.SwiBoard;
import com.dradara.esra.service.par.ParameterFileServiceDataSet;
import com.dradara.project.BoardUtils;
import com.dradara.util.DateConverter;
import com.dradara.util.DecimalToByteArray;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * This class parse and contain data which comes from request to BCU.
 * Different versions of STE supported different length of request.
 */
public class BCUInfo implements Comparable, ISWIHistoryInfo, Serializable {

	/**
	 * Set by the constructor, then overwritten by parseData from the record's first byte.
	 */
	private int nodeNumber;

	/**
	 * Stays -1 until parseData or setState assigns it; parsed states are unsigned bytes in 0..255,
	 * so -1 never comes from parsing.
	 */
	private int state = -1;

	/**
	 * The string fields start as "" rather than null because equals and compareTo call
	 * equals/compareTo on them directly; a setter given null would make those comparisons throw.
	 */
	private String hardwareRevision = "";

	private String hardwareArticle = "";

	private String firmwareType = "";

	private String firmwareArticle = "";

	private String firmwareVersion = "";

	/**
	 * Null until set; getFirmwareDateText returns "" for null, just as it does for a time at or
	 * before the epoch.
	 */
	private Date firmwareDate = null;

	private String applicationName = "";

	private String applicationArticle = "";

	private String applicationVersion = "";

	private Date applicationDate = null;

	/**
	 * Null until parseData or setPosInfo runs; equalsByApplicationHCM2 dereferences it on both
	 * objects without a check.
	 */
	private PositionInfoDataContainer posInfo;

	private List<ManufactureData> manufactureDataList = new ArrayList<ManufactureData>();

	private ParameterFileServiceDataSet parameterFileServiceDataSet;

	private I3HUParameterData i3HUParameterData;

	private Short slotCode;

	private String hardwareName; // board name

	private String extension = "";

	public static int NUM_OF_BCU_INFO = 31;

	/**
	 * Field lengths in bytes, listed in the order parseData reads them; the twelve fixed fields
	 * add up to 82 bytes.
	 */
	private static final int NODE_NUMBER_LENGTH = 0x01;

	private static final int HW_STATE_LENGTH = 0x01;

	private static final int HW_REVISION_LENGTH = 0x04;

	private static final int HW_STN_NUMBER_LENGTH = 0x0C;

	private static final int FIRMWARE_TYPE_LENGTH = 0x08;

	private static final int FIRMWARE_STN_NUMBER_LENGTH = 0x0C;

	private static final int FIRMWARE_VERSION_LENGTH = 0x04;

	private static final int FIRMWARE_CREATION_DATE_LENGTH = 0x08;

	private static final int APPL_NAME_LENGTH = 0x08;

	private static final int APPL_STN_NUMBER_LENGTH = 0x0C;

	private static final int APPL_VERSION_NUMBER_LENGTH = 0x04;

	private static final int APPL_CREATION_DATE_LENGTH = 0x08;

	private String serialNumber = "";

	/**
	 * BCU Info constructor.
	 * 
	 */
	public BCUInfo(int nodeNumber) {
		this.nodeNumber = nodeNumber;
	}

	/**
	 * @return record size for STE version
	 */
	public static int getRecordSize(int steVersion) {
		// Only the position info part depends on the version: for version 5 the record is 82 + 120
		// = 202 bytes, for version 6 it is 82 plus the container's V6 length.
		return NODE_NUMBER_LENGTH + HW_STATE_LENGTH + HW_REVISION_LENGTH
				+ HW_STN_NUMBER_LENGTH + FIRMWARE_TYPE_LENGTH
				+ FIRMWARE_STN_NUMBER_LENGTH + FIRMWARE_VERSION_LENGTH
				+ FIRMWARE_CREATION_DATE_LENGTH + APPL_NAME_LENGTH
				+ APPL_STN_NUMBER_LENGTH + APPL_VERSION_NUMBER_LENGTH
				+ APPL_CREATION_DATE_LENGTH + getPositionInfoDataLength(steVersion);
	}

	public PositionInfoDataContainer getPosInfo() {
		return posInfo;
	}
	
	public static int getPositionInfoDataLength(int steVersion) {
		// Only version 6 gets its own length; any other value, including later versions, falls
		// back to 120 bytes.
		if (steVersion == 6)
			return PositionInfoDataContainer.POSITION_INFO_DATA_LENGTH_V6;
		else
			return 120;
	}
	
	public void setPosInfo(PositionInfoDataContainer posInfo) {
		this.posInfo = posInfo;
	}

	/**
	 * @return Returns the nodeNumber.
	 */
	public int getNodeNumber() {
		return nodeNumber;
	}

	/**
	 * @param nodeNumber
	 *            The nodeNumber to set.
	 */
	public void setNodeNumber(int nodeNumber) {
		this.nodeNumber = nodeNumber;
	}

	/**
	 * @return Returns the state.
	 */
	public int getState() {
		return state;
	}

	/**
	 * @param state
	 *            The state to set.
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * @return Returns the hardwareRevision.
	 */
	public String getHardwareRevision() {
		return hardwareRevision;
	}

	/**
	 * @param hardwareRevision
	 *            The hardwareRevision to set.
	 */
	public void setHardwareRevision(String hardwareRevision) {
		this.hardwareRevision = hardwareRevision;
	}

	/**
	 * @return Returns the hardwareArticle.
	 */
	public String getHardwareArticle() {
		return hardwareArticle;
	}

	/**
	 * @return Hardware STN converted from ASCII code
	 */
	public String getHardwareSTN() {

		// Null or empty gives "" with no prefix. From 10 characters on, the first five form the
		// number and characters 5..9 are appended after "/" unless they are blank: "12345ABCDE"
		// gives "STN 12345/ABCDE", "12345     " gives "STN 12345", and characters past index 9 are
		// dropped. Shorter text is kept whole, so "1234" gives "STN 1234".
		if (hardwareArticle == null || "".equals(hardwareArticle)) {
			return "";
		} else {
			return "STN "
					+ (hardwareArticle.length() >= 10 ? (hardwareArticle
							.substring(0, 5) + (hardwareArticle
							.substring(5, 10).trim().isEmpty() ? "" : "/"
							+ hardwareArticle.substring(5, 10)))
							: hardwareArticle);
		}
	}

	/**
	 * @return Hardware STN converted from ASCII code to short array
	 */
	public short[] getHardwareSTNArray() {

		if (hardwareArticle == null || "".equals(hardwareArticle)) {
			return new short[0];
		} else {
			// getBytes uses the platform default charset, and each byte is sign-extended into the
			// short, so '1' becomes 49 but bytes above 0x7F become negative.
			byte[] b = hardwareArticle.getBytes();
			short[] s = new short[b.length];
			for (int i = 0; i < s.length; i++) {
				s[i] = b[i];
			}
			return s;
		}
	}

	/**
	 * @param hardwareArticle
	 *            The hardwareArticle to set.
	 */
	public void setHardwareArticle(String hardwareArticle) {
		this.hardwareArticle = hardwareArticle;
	}

	/**
	 * @return Returns the firmwareType.
	 */
	public String getFirmwareType() {
		return firmwareType;
	}

	/**
	 * @param firmwareType
	 *            The firmwareType to set.
	 */
	public void setFirmwareType(String firmwareType) {
		this.firmwareType = firmwareType;
	}

	/**
	 * @return Returns the firmwareArticle.
	 */
	public String getFirmwareArticle() {
		return firmwareArticle;
	}

	public String getFirmwareSTN() {

		if (firmwareArticle == null || "".equals(firmwareArticle)) {
			return "";
		} else {
			return "STN " + firmwareArticle;
		}
	}

	/**
	 * @param firmwareArticle
	 *            The firmwareArticle to set.
	 */
	public void setFirmwareArticle(String firmwareArticle) {
		this.firmwareArticle = firmwareArticle;
	}

	/**
	 * @return Returns the firmwareVersion.
	 */
	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	/**
	 * @param firmwareVersion
	 *            The firmwareVersion to set.
	 */
	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	/**
	 * @return Returns the firmwareDate.
	 */
	public Date getFirmwareDate() {
		return firmwareDate;
	}

	/**
	 * @return Return readable text for firmware date
	 */
	public String getFirmwareDateText() {
		// A time at or before the epoch is treated the same as no date and shows as an empty cell.
		if (this.firmwareDate == null || this.firmwareDate.getTime() <= 0) {
			return "";
		} else {
			return DateConverter.Date2uiDateFormat(firmwareDate);
		}
	}

	/**
	 * @param firmwareDate
	 *            The firmwareDate to set.
	 */
	public void setFirmwareDate(Date firmwareDate) {
		this.firmwareDate = firmwareDate;
	}

	/**
	 * @param firmwareDate
	 *            The firmwareDate to set.
	 */
	public void setFirmwareDate(String firmwareDate) {
		// Parsing with a ParsePosition returns null instead of throwing, so unparseable text sets
		// firmwareDate to null and discards the earlier value; a null argument leaves the field
		// untouched. The pattern is 8 characters, matching FIRMWARE_CREATION_DATE_LENGTH.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yy");
		if (firmwareDate != null) {
			Date date = dateFormat.parse(firmwareDate, new ParsePosition(0));
			this.firmwareDate = date;
		}
	}

	/**
	 * @return Returns the applicationName.
	 */
	public String getApplicationName() {
		return applicationName;
	}

	/**
	 * @param applicationName
	 *            The applicationName to set.
	 */
	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	/**
	 * @return Returns the applicationArticle.
	 */
	public String getApplicationArticle() {
		return applicationArticle;
	}

	public String getApplicationSTN() {

		if (applicationArticle == null || "".equals(applicationArticle)) {
			return "";
		} else {
			return "STN " + applicationArticle;
		}
	}

	/**
	 * @param applicationArticle
	 *            The applicationArticle to set.
	 */
	public void setApplicationArticle(String applicationArticle) {
		this.applicationArticle = applicationArticle;
	}

	/**
	 * @return Returns the applicationVersion.
	 */
	public String getApplicationVersion() {
		return applicationVersion;
	}

	/**
	 * @param applicationVersion
	 *            The applicationVersion to set.
	 */
	public void setApplicationVersion(String applicationVersion) {
		this.applicationVersion = applicationVersion;
	}

	/**
	 * @return Returns the applicationDate.
	 */
	public Date getApplicationDate() {
		return applicationDate;
	}

	/**
	 * @return Return readable text for application date
	 */
	public String getApplicationDateText() {

		if (this.applicationDate == null || this.applicationDate.getTime() <= 0) {
			return "";
		} else {
			return DateConverter.Date2uiDateFormat(applicationDate);
		}
	}

	/**
	 * @param applicationDate
	 *            The applicationDate to set.
	 */
	public void setApplicationDate(String applicationDate) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yy");
		// Unlike the firmware setter, both a null argument and unparseable text keep the earlier
		// applicationDate, because only a successfully parsed date is stored.
		Date date = applicationDate == null ? null : dateFormat.parse(
				applicationDate, new ParsePosition(0));

		if (date != null) {
			this.applicationDate = date;
		}
	}

	public void setApplicationDate(Date applicationDate) {
		this.applicationDate = applicationDate;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * Parse data from byte array into object.
	 * @param data
	 *            This is stream from BCU as response on request (byte array).
	 * @param steVersion version of STE
	 * @param esraCatalogMap catalog for ESRA
	 * @throws UnsupportedEncodingException
	 *             Problem with encoding.
	 */
	@Override
	public void parseData(byte[] data, int steVersion, HashMap<String, String> esraCatalogMap) throws UnsupportedEncodingException {
		// pos is the single read offset; each block copies one field and then advances by its
		// length, so the read order here, the length constants and getRecordSize must stay in
		// step. The data is read from index 0, so it has to start at the record's first byte.
		int pos = 0;

		// getUByte yields an unsigned value in 0..255.
		this.nodeNumber = DecimalToByteArray.getUByte(data, pos);
		pos += NODE_NUMBER_LENGTH;

		this.state = DecimalToByteArray.getUByte(data, pos);
		pos += HW_STATE_LENGTH;

		byte[] temp = new byte[HW_REVISION_LENGTH];
		DecimalToByteArray.array_copy2(data, pos, temp);
		// An all-zero revision becomes "" so that boards without a revision compare equal to an
		// unset field.
		HwRevision revision = new HwRevision(temp, 0);
		this.setHardwareRevision(revision.isZero() ? "" : revision.toString()
				.trim());
		pos += HW_REVISION_LENGTH;

		temp = new byte[HW_STN_NUMBER_LENGTH];
		DecimalToByteArray.array_copy2(data, pos, temp);
		// new String uses the platform default charset; trim strips both space and NUL padding,
		// since it removes every character up to ' '.
		this.setHardwareArticle(new String(temp).trim());
		pos += HW_STN_NUMBER_LENGTH;

		temp = new byte[FIRMWARE_TYPE_LENGTH];
		DecimalToByteArray.array_copy2(data, pos, temp);
		this.setFirmwareType(new String(temp).trim());
		pos += FIRMWARE_TYPE_LENGTH;

		temp = new byte[FIRMWARE_STN_NUMBER_LENGTH];
		DecimalToByteArray.array_copy2(data, pos, temp);
		this.setFirmwareArticle(new String(temp).trim());
		pos += FIRMWARE_STN_NUMBER_LENGTH;

		temp = new byte[FIRMWARE_VERSION_LENGTH];
		DecimalToByteArray.array_copy2(data, pos, temp);
		// The four version bytes are turned into text by KcfVersion; later, for MPC boards, that
		// text is rebuilt at the end of this method.
		KcfVersion kcfVersion = new KcfVersion(temp, 0);
		this.setFirmwareVersion(kcfVersion.toString());
		pos += FIRMWARE_VERSION_LENGTH;

		temp = new byte[FIRMWARE_CREATION_DATE_LENGTH];
		DecimalToByteArray.array_copy2(data, pos, temp);
		// The eight raw bytes go to the date setter untrimmed; text not in dd.MM.yy form leaves
		// firmwareDate null.
		this.setFirmwareDate(new String(temp));
		pos += FIRMWARE_CREATION_DATE_LENGTH;

		temp = new byte[APPL_NAME_LENGTH];
		DecimalToByteArray.array_copy2(data, pos, temp);
		// A first byte of 0xFE makes the application name empty instead of decoding the eight
		// bytes as text.
		if (temp[0] != (byte) 0xFE) {
			this.setApplicationName(new String(temp).trim());
		} else {
			this.setApplicationName("");
		}
		pos += APPL_NAME_LENGTH;

		temp = new byte[APPL_STN_NUMBER_LENGTH];
		DecimalToByteArray.array_copy2(data, pos, temp);
		this.setApplicationArticle(new String(temp).trim());
		pos += APPL_STN_NUMBER_LENGTH;

		temp = new byte[APPL_VERSION_NUMBER_LENGTH];
		DecimalToByteArray.array_copy2(data, pos, temp);
		kcfVersion = new KcfVersion(temp, 0);
		this.setApplicationVersion(kcfVersion.toString());
		pos += APPL_VERSION_NUMBER_LENGTH;
		temp = new byte[APPL_CREATION_DATE_LENGTH];
		DecimalToByteArray.array_copy2(data, pos, temp);
		this.setApplicationDate(new String(temp));
		pos += APPL_CREATION_DATE_LENGTH;
		
		// Position info starts right after the 82 fixed bytes and its layout depends on
		// steVersion; the node number is copied in so the container carries the same node as this
		// record.
		posInfo = StePositionInfoParser.parseData(data, pos, steVersion);
		posInfo.setNodeNumber(this.nodeNumber);
		
		// extend kcfVersion on MPC boards
		if (BoardUtils.isMPCBoard(BoardUtils.getBoardName(getHardwareSTN(), getFirmwareType(), esraCatalogMap))) {
            // This must run after the hardware article and firmware type are parsed, because the
            // board name is looked up from getHardwareSTN and getFirmwareType in the catalog. Both
            // version strings are rebuilt through the KcfVersion constructor that takes a leading
            // byte 2 and the already parsed text.
            setApplicationVersion(new KcfVersion((byte)2, getApplicationVersion()).toString());
            setFirmwareVersion(new KcfVersion((byte)2, getFirmwareVersion()).toString());
		}
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Hardware and application articles go through equalSTN, so neither may be null, and dates
		// are compared by their UI text rather than as Date values; two dates that produce the
		// same text therefore count as equal.
		if (obj == null || !(obj instanceof BCUInfo)) {
			return false;
		}
		BCUInfo bcuInfo = (BCUInfo) obj;
		return (this.getNodeNumber() == bcuInfo.getNodeNumber()
				&& this.getState() == bcuInfo.getState() && equalSTN(
				this.getHardwareArticle(), bcuInfo.getHardwareArticle()) // HW
				&& this.getHardwareRevision().equals(
						bcuInfo.getHardwareRevision()) // HW
				&& this.getFirmwareType().equals(bcuInfo.getFirmwareType()) // FW
				&& this.getFirmwareArticle().equals(
						bcuInfo.getFirmwareArticle()) // FW
				&& this.getFirmwareVersion().equals(
						bcuInfo.getFirmwareVersion()) // FW
				&& this.getFirmwareDateText().equals(
						bcuInfo.getFirmwareDateText()) // FW
		&& equalsByApplication(bcuInfo));
	}

	/**
	 * The name must match exactly, the article is compared through equalSTN, and the version
	 * through equalsByAppVersion, which also takes the application date into account.
	 */
	public boolean equalsByApplication(BCUInfo app) {

		if (app == null) {
			return false;
		}

		return (this.getApplicationName().equals(app.getApplicationName()) // APP
				&& equalSTN(this.getApplicationArticle(),
						app.getApplicationArticle()) // APP
		&& equalsByAppVersion(app)); // APP
	}

	public boolean equalsByApplicationHCM2(BCUInfo app) {

		// Needs parameter file data on both sides and position info on both sides. For name, stn,
		// version, creation date text and build id, a null value on this side makes the whole
		// result false, even when the other side's value is null too.
		if (app == null || app.getParameterFileServiceDataSet() == null
				|| this.getParameterFileServiceDataSet() == null) {
			return false; // HCM2 needed for comparison
		}

		return (this.getApplicationName().equals(app.getApplicationName()) // APP
				&& equalSTN(this.getApplicationArticle(),
						app.getApplicationArticle()) // APP
		&& equalsByAppVersion(app) // APP
		&& this
				.getPosInfo()
				.getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.SUBSYSTEM_TYPE)
				.equals(
						app
								.getPosInfo()
								.getData(
										PositionInfoDataContainer.POS_INFO_ID_TYPE.SUBSYSTEM_TYPE)) // Position
																		// Info
		&& this
				.getPosInfo()
				.getData(
						PositionInfoDataContainer.POS_INFO_ID_TYPE.COMMUNICATION_SEGMENT)
				.equals(
						app
								.getPosInfo()
								.getData(
										PositionInfoDataContainer.POS_INFO_ID_TYPE.COMMUNICATION_SEGMENT)) // Position
																		// Info
		&& this
				.getPosInfo()
				.getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.CAR_TYPE)
				.equals(
						app
								.getPosInfo()
								.getData(
										PositionInfoDataContainer.POS_INFO_ID_TYPE.CAR_TYPE)) // Position
																		// Info
		&& this
				.getPosInfo()
				.getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.CONSIST_TYPE)
				.equals(
						app
								.getPosInfo()
								.getData(
										PositionInfoDataContainer.POS_INFO_ID_TYPE.CONSIST_TYPE)) // Position
																		// Info
		&& this
				.getPosInfo()
				.getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.TRAIN_TYPE)
				.equals(
						app
								.getPosInfo()
								.getData(
										PositionInfoDataContainer.POS_INFO_ID_TYPE.TRAIN_TYPE)) // Position
																		// Info
		&& this.getParameterFileServiceDataSet().getNode() == app
				.getParameterFileServiceDataSet().getNode() // HCM2
		&& (this.getParameterFileServiceDataSet().getName() != null && this
				.getParameterFileServiceDataSet().getName().equals(
						app.getParameterFileServiceDataSet().getName())) // HCM2
		&& (this.getParameterFileServiceDataSet().getStn() != null && this
				.getParameterFileServiceDataSet().getStn().equals(
						app.getParameterFileServiceDataSet().getStn())) // HCM2
		&& (this.getParameterFileServiceDataSet().getVersion() != null && this
				.getParameterFileServiceDataSet().getVersion().equals(
						app.getParameterFileServiceDataSet().getVersion())) // HCM2
		&& (this.getParameterFileServiceDataSet().getCreationDateText() != null && this
				.getParameterFileServiceDataSet().getCreationDateText()
				.equals(
						app.getParameterFileServiceDataSet()
								.getCreationDateText())) // HCM2
		&& (this.getParameterFileServiceDataSet().getBuildId() != null && this
				.getParameterFileServiceDataSet().getBuildId().equals(
						app.getParameterFileServiceDataSet().getBuildId())) // HCM2
		);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(Object o) {
		// Any object that is not a BCUInfo, null included, sorts before this one. Unlike equals,
		// articles are compared as raw strings and dates as Date values. Keys are checked in this
		// order: node, state, hardware article, revision, firmware type, article, version and
		// date, then application name, article, version and date.
		if (o == null || !(o instanceof BCUInfo)) {
			return 1;
		}
		BCUInfo bcuInfo = (BCUInfo) o;
		byte[] data = getApplicationName().getBytes();
		// This changes the object: an application name whose first byte is 0xFE is blanked before
		// comparing, the same rule parseData applies.
		if (data.length > 0 && data[0] == (byte) 0xfe) {
			this.setApplicationName("");
		}

		if (this.getNodeNumber() != bcuInfo.getNodeNumber()) { // compare node
																// number
			return this.getNodeNumber() - bcuInfo.getNodeNumber();
		} else if (this.getState() != bcuInfo.getState()) { // compare state
			return this.getState() - bcuInfo.getState();
		} else if (!this.getHardwareArticle().equals(
				bcuInfo.getHardwareArticle())) {
			return this.getHardwareArticle().compareTo(
					bcuInfo.getHardwareArticle());
		} else if (!this.getHardwareRevision().equals(
				bcuInfo.getHardwareRevision())) {
			return this.getHardwareRevision().compareTo(
					bcuInfo.getHardwareRevision());
		} else if (!this.getFirmwareType().equals(bcuInfo.getFirmwareType())) {
			return this.getFirmwareType().compareTo(bcuInfo.getFirmwareType());
		} else if (!this.getFirmwareArticle().equals(
				bcuInfo.getFirmwareArticle())) {
			return this.getFirmwareArticle().compareTo(
					bcuInfo.getFirmwareArticle());
		} else if (!this.getFirmwareVersion().equals(
				bcuInfo.getFirmwareVersion())) {
			return this.getFirmwareVersion().compareTo(
					bcuInfo.getFirmwareVersion());
		} else if (compareDates(this.getFirmwareDate(), bcuInfo.getFirmwareDate()) != 0) {
			return compareDates(this.getFirmwareDate(), bcuInfo.getFirmwareDate());
		} else if (!this.getApplicationName().equals(
				bcuInfo.getApplicationName())) {
			return this.getApplicationName().compareTo(
					bcuInfo.getApplicationName());
		} else if (!this.getApplicationArticle().equals(
				bcuInfo.getApplicationArticle())) {
			return this.getApplicationArticle().compareTo(
					bcuInfo.getApplicationArticle());
		} else if (!this.getApplicationVersion().equals(
				bcuInfo.getApplicationVersion())) {
			return this.getApplicationVersion().compareTo(
					bcuInfo.getApplicationVersion());
		} else {
			return compareDates(this.getApplicationDate(),
					bcuInfo.getApplicationDate());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ISWIHistoryInfo#getFormattedHistoryDetails()
	 */
	@Override
	public String getFormattedHistoryDetails() {
		// Builds one HTML table row with 13 cells in a fixed column order. Revision, firmware type
		// and the version fields are written raw, while the STN and date cells use the display
		// getters, so missing values show as empty cells.
		StringBuilder buffer = new StringBuilder();
		buffer.append("<tr>");
		buffer.append("<td nowrap>" + nodeNumber + "</td>");
		buffer.append("<td nowrap>" + getExtension() + "</td>");
		buffer.append("<td nowrap>" + state + "</td>");
		buffer.append("<td nowrap>" + hardwareRevision + "</td>");
		buffer.append("<td nowrap>" + getHardwareSTN() + "</td>");
		buffer.append("<td nowrap>" + firmwareType + "</td>");
		buffer.append("<td nowrap>" + getFirmwareSTN() + "</td>");
		buffer.append("<td nowrap>" + firmwareVersion + "</td>");
		buffer.append("<td nowrap>" + getFirmwareDateText() + "</td>");
		buffer.append("<td nowrap>" + applicationName + "</td>");
		buffer.append("<td nowrap>" + getApplicationSTN() + "</td>");
		buffer.append("<td nowrap>" + applicationVersion + "</td>");
		buffer.append("<td nowrap>" + getApplicationDateText() + "</td>");
		buffer.append("</tr>");

		return buffer.toString();
	}

	public String getExtension() {
		return this.extension;
	}

	public void setManufactureDataList(List<ManufactureData> manufactData) {
		this.manufactureDataList = manufactData;
	}

	public List<ManufactureData> getManufactureDataList() {

		return this.manufactureDataList;
	}

	public ParameterFileServiceDataSet getParameterFileServiceDataSet() {
		return parameterFileServiceDataSet;
	}

	public void setParameterFileServiceDataSet(
			ParameterFileServiceDataSet parameterFileServiceDataSet) {
		this.parameterFileServiceDataSet = parameterFileServiceDataSet;
	}

	public I3HUParameterData getI3HUParameterData() {
		return i3HUParameterData;
	}

	public void setI3HUParameterData(I3HUParameterData i3HUParameterData) {
		this.i3HUParameterData = i3HUParameterData;
	}

	public void setSlotCode(Short slotCode) {
		this.slotCode = slotCode;
	}

	public Short getSlotCode() {
		return this.slotCode;
	}

	public String getHardwareName() {
		return hardwareName;
	}

	public void setHardwareName(String hardwareName) {
		this.hardwareName = hardwareName;
	}

	/**
	 * return true when equal STN numbers, otherwise false.
	 * 
	 * @param projectHardwareArticle : hardware article from project
	 * @param unitHardwareArticle : hardware article from connected unit
	 * @return true or false returned value
	 */
	public boolean equalSTN(String projectHardwareArticle, String unitHardwareArticle) {
		boolean result;

		// Both articles must be non-null. Only articles longer than four characters are compared
		// through SwiBoard.isStnEquals, with the unit article passed first; otherwise they match
		// only when both are empty. For example, "1234" against "1234" gives false, because
		// neither is longer than 4 and neither is empty.
		if (projectHardwareArticle.length() > 4 && unitHardwareArticle.length() > 4) {
			result = SwiBoard.isStnEquals(unitHardwareArticle, projectHardwareArticle);
		} else {
			result = (projectHardwareArticle.length() == 0 && unitHardwareArticle.length() == 0);
		}

		return result;
	}

	public boolean equalsByAppVersion(BCUInfo app) {
		boolean result;
		
        // The result is true when KcfVersion.compareValues returns 0 for the two version and date
        // pairs. A side counts as MPC by its hardwareName, not by the catalog lookup used in
        // parseData, and in that case its version text is wrapped with the leading byte 2.
        result = KcfVersion.compareValues(new KcfVersion(isProjectMPCBoard(this) ? (byte)2 : 0, this.getApplicationVersion()), this.getApplicationDate(),
        		new KcfVersion(isProjectMPCBoard(app) ? (byte)2 : 0, app.getApplicationVersion()), app.getApplicationDate()) == 0;
		
		return result;
	}

	private boolean isProjectMPCBoard(BCUInfo app) {
		boolean result = false;
		// hardwareName is set only through setHardwareName, since parseData never assigns it, so a
		// board that has only been parsed is checked with a null name.
		if (app != null && BoardUtils.isMPCBoard(app.getHardwareName())) {
			result = true;
		}
		return result;
	}

	/**
	 * Null-tolerant ordering: two nulls give 0, and a null against a date gives -1, or 1 when the
	 * null is second; otherwise Date.compareTo decides.
	 */
	private static int compareDates(Date a, Date b) {
		if (a == null || b == null) {
			return a == b ? 0 : (a == null ? -1 : 1);
		}
		return a.compareTo(b);
	}

}
