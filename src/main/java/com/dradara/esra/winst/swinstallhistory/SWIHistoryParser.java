/*
 * Decodes a binary software-install history log into SWIHistoryDetails items, newest first, and
 * keeps the project's application boards for later comparison with decoded nodes. parse finds the
 * format version in the leading bytes, then parseRecords splits the data after an 80-byte header
 * into fixed-size records, which readItem and parseItem decode into initializer, node, download,
 * erase and releaser sections. While nodes are decoded, checkHcmNode records whether any node is
 * an HCM type and attaches a parameter-file dataset to each such node. The board list is filled
 * once at construction from the current WinstContext project, and history is never cleared, so
 * each parse call appends to it.
 */
package com.dradara.esra.winst.swinstallhistory;

import com.dradara.data.ApplicationFeature;
import com.dradara.data.Board;
import com.dradara.data.CatalogInfo;
import com.dradara.data.KcfVersion;
import com.dradara.data.PositionInfoDataContainer;
import com.dradara.data.Version;
import com.dradara.esra.service.hcm.HCMTypeInfo;
import com.dradara.esra.service.par.ParameterFileServiceDataSet;
import com.dradara.esra.service.ste.BCUInfo;
import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.swinstall.SystemStateBuilder;
import com.dradara.util.DecimalToByteArray;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.NumberUtils;
import com.dradara.util.StringConvert;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public class SWIHistoryParser 
{
	/**
	 * Upper bound on records in one log; parseRecords rejects data whose computed count is larger.
	 */
	public static final int MAX_ITEMS = 50;
	/**
	 * Number of erase slots read from every record in parseItem, whether they are empty or not.
	 */
	public static final int MAX_ERASE_ITEMS = 30;
	public static final int MAX_RELEASE_ITEMS = 30;
	/**
	 * Fixed byte length of one history record for each format version; record i starts at
	 * HEADER_SIZE + i * record size.
	 */
	public static final int RECORD_SIZE_V5 = 12786;
	public static final int RECORD_SIZE_V6 = RECORD_SIZE_V5 + 40 * BCUInfo.NUM_OF_BCU_INFO * 2;
	/**
	 * Bytes before the first record; they are copied into header and skipped when records are
	 * located.
	 */
	public static final int HEADER_SIZE = 80;


	/**
	 * Parsed records in newest-first order after parseRecords; the first element is flagged most
	 * recent.
	 */
	private Vector<SWIHistoryDetails> history = new Vector<SWIHistoryDetails>();
	/**
	 * Stays 0xff when the constructor without a status is used.
	 */
	private int releaseStatus = 0xff;
	private boolean releaseable = false;
	private byte[] header = new byte[HEADER_SIZE];
	private BCUInfo[] systemBCUInfos;
	private Vector<BoardInfo2> boardInfos = new Vector<SWIHistoryParser.BoardInfo2>();
	/**
	 * Holds the array last passed to parseRecords by reference, so later changes to the caller's
	 * array show through getData.
	 */
	private byte[] rawData;
	private SWIHistoryCreateAction.SWIActionType swiActionType;
	/**
	 * Latches to true once any decoded node is an HCM type and is never reset, so it covers every
	 * parse on this instance.
	 */
	private boolean hasHcmNode = false;
	private final static String DATE_FORMAT = "yyyy-MM-dd";


	public SWIHistoryParser (int releaseStatus, SWIHistoryCreateAction.SWIActionType swiActionType)
	{
		this.releaseStatus = releaseStatus;
		this.swiActionType = swiActionType;
		loadBoardInfos();
	}
	
	public SWIHistoryParser (SWIHistoryCreateAction.SWIActionType pcSWIhistoryMode) 
	{
		loadBoardInfos();
		this.swiActionType = pcSWIhistoryMode;
	}
	
	/**
	 * Keeps only boards whose BSW config has an application feature; with no project open, the
	 * list stays empty.
	 */
	private void loadBoardInfos ()
	{
		if (WinstContext.getProject() == null)
			return;
		Vector<Board> projectInfo = WinstContext.getProject().getBoards();
		if (projectInfo != null)
		{
			for (Board board : projectInfo)
			{
				if (board.hasBSWConfig() && board.getBSWConfig().hasFeature(ApplicationFeature.class))
				{
					BoardInfo2 boardInfo  = new BoardInfo2(board);
					boardInfos.add (boardInfo);
				}
			}
		}
	}

	public byte[] getData () throws UnsupportedEncodingException
	{
		return rawData;
	}
	
	/**
	 * Version 6 maps to the larger record size; every other value, including unknown ones, falls
	 * back to the version 5 size.
	 */
	public static int getHistoryRecordSize (int steVersion)
	{
		return steVersion == 6 ? RECORD_SIZE_V6 : RECORD_SIZE_V5;
	}

	/**
	 * Returns the record count rounded up. With version 5 records of 12786 bytes, 80 + 25572 bytes
	 * gives exactly 2.0, while 80 + 12886 bytes gives about 1.008 + 1 = 2.008, which parseRecords
	 * truncates to 2, so a trailing partial record counts as an item. Data of exactly HEADER_SIZE
	 * bytes gives 0.
	 */
	public static double countItems (byte data [], int steVersion) 
	{
		if ((data.length - HEADER_SIZE) % getHistoryRecordSize (steVersion) == 0) 
			return (double)(data.length - HEADER_SIZE) / getHistoryRecordSize(steVersion);
		return (double)(data.length - HEADER_SIZE) / getHistoryRecordSize(steVersion) + 1.0;
	}
	
	public void parseRecords (byte data [], int steVersion, HashMap<String, String> esraCatalogMap) throws UnsupportedEncodingException, java.io.IOException 
	{
		this.rawData = data;
		DecimalToByteArray.array_copy2 (data, 0, header);
		// The byte at offset 2 names the newest record; an index outside 0 to numberOfItems - 1
		// makes the code below read the records in plain reverse order instead.
		int mostRecentIndex = DecimalToByteArray.getUByte (data, 2);

		int size = data.length;

		int i;
		SWIHistoryDetails hItem;

		if (size < HEADER_SIZE)
			throw new java.io.IOException ("Invalid history log file; file size less than minimum");
		int numberOfItems = (int)countItems (data, steVersion);

		if (numberOfItems > MAX_ITEMS)
			throw new java.io.IOException ("Invalid history log file; too many items");

		// Sort the list first and put the most recent item on top of the list.
		// If no most recent item was found, then nothing to do, just read the
		// entire thing at once ...
		if (mostRecentIndex >= 0 && mostRecentIndex < numberOfItems)
		{
			// Reads from the newest record back to index 0, then wraps to the last record and
			// continues down to just above the newest: with 5 items and newest index 2, the order
			// is 2, 1, 0, 4, 3.
			for (i = mostRecentIndex; i >= 0; --i) 
			{
				hItem = readItem (data, i, steVersion, esraCatalogMap);
				// A null item means its download section failed to parse, and the whole log is
				// rejected rather than that record being skipped.
				if (hItem == null)
					throw new java.io.IOException ("Corrupt history log file");
				history.add (hItem);
			}
			for (i = numberOfItems - 1; i > mostRecentIndex; --i) 
			{
				hItem = readItem (data, i, steVersion, esraCatalogMap);
				if (hItem == null)
					throw new java.io.IOException ("Corrupt history log file");
				history.add (hItem);
			}
		}
		else
		{
			// Without a usable newest index, records are read from last to first, e.g. 4, 3, 2, 1,
			// 0 for five items.
			for (i = numberOfItems - 1; i >= 0; --i) 
			{
				hItem = readItem (data, i, steVersion, esraCatalogMap);
				if (hItem == null)
					throw new java.io.IOException ("Corrupt history log file");
				history.add (hItem);
			}
		}


		// flag first element as most recent
		if (!history.isEmpty())
			history.firstElement ().setMostRecent (true);
	}

	public void parse (byte data []) throws UnsupportedEncodingException, java.io.IOException 
	{
		// The detected version fixes the record and node sizes for the whole log; the catalog map
		// comes from the current EEC context.
		int steVersion = detectSteVersion (data);
		parseRecords (data, steVersion, WinstContext.getEEC().getEsraBoards());
	}
	
	private int detectSteVersion (byte data []) throws java.io.IOException 
	{
		// The first two bytes form a version code; the listed codes map to version 5 or 6, and any
		// other code raises an IOException with a localized message.
		int swiHistoryVersion = NumberUtils.bytesToInt(data, 0, 2, false);
		switch (swiHistoryVersion)
		{
		case 0 :
		case 1 :				// v.05
		case 0x100 :
			return 5;
		case 2 :
		case 3 :
		case 0x200 :			// v.06
		case 0x300 :		
			return 6;
		default :
			throw new java.io.IOException (KBResourceBundle.getBundle ("com/dradara/esra/winst/WinstResourceBundle").getString("Invalid_history_log_file_File_version_is_incorrect"));
		}
	}

	/**
	 * Walks one record with a running offset through fixed-size sections in order: validity byte,
	 * initializer, initial node slots, history descriptor, download, result node slots, erase
	 * slots and releaser. The offset advances by the full section size even for empty slots, so
	 * section positions never depend on content. Returns null only when the download section fails
	 * to parse.
	 */
	private SWIHistoryDetails parseItem (byte data [], int steVersion, HashMap<String, String> esraCatalogMap) throws UnsupportedEncodingException
	{
		SWIHistoryDetails item = new SWIHistoryDetails (this);
		byte [] temp;
		int pos = 0;
		item.setValidity (data[pos++]);


		InitializerInfo initializer = new InitializerInfo ();
		item.setInitializer (initializer);
		temp = new byte [InitializerInfo.getRecordLength()];
		
		// With validity 0 the initializer bytes are not copied, so the initializer is parsed from
		// a zero-filled buffer while pos still skips its length.
		if(item.getValidity() > 0)
			DecimalToByteArray.array_copy2 (data, pos, temp);
		pos += InitializerInfo.getRecordLength();
		initializer.parseData (temp, steVersion, esraCatalogMap);

		// process initial status nodes
		for(int i = 0; i < BCUInfo.NUM_OF_BCU_INFO; ++i)
		{
			// A slot whose first byte is 0xff is unused and yields no node; the slot index i
			// becomes the BCUInfo index.
			int node = DecimalToByteArray.getUByte (data, pos);
			if (node != 0xff)
			{
				byte [] nodeData = new byte [BCUInfo.getRecordSize (steVersion)];
				DecimalToByteArray.array_copy2 (data, pos, nodeData);

				BCUInfo nodeInfo = new BCUInfo (i);
				nodeInfo.parseData (nodeData, steVersion, esraCatalogMap);
				// Runs for both initial and result nodes, so a node found in either list can set
				// hasHcmNode.
				checkHcmNode (nodeInfo);
				item.addInitialStateNode (nodeInfo);
			}
			pos += BCUInfo.getRecordSize (steVersion);
		}


		BcuHistoryInfo desc = new BcuHistoryInfo ();
		item.setKfcDescriptor (desc);
		temp = new byte [BcuHistoryInfo.getRecordSize()];
		DecimalToByteArray.array_copy2 (data, pos, temp);
		pos += BcuHistoryInfo.getRecordSize();
		desc.parseData (temp, steVersion, esraCatalogMap);

		SWIDownload download = new SWIDownload ();
		temp = new byte [SWIDownload.getDataLength()];
		DecimalToByteArray.array_copy2 (data, pos, temp);
		// A failed download section drops the whole record: the null returned here makes
		// parseRecords throw its corrupt-log error.
		try {
			download.parseData (temp, steVersion, esraCatalogMap);
		} catch (java.io.IOException ex)
		{
			return null;
		}
		item.setDownload (download);
		pos += SWIDownload.getDataLength();

		//process nodes result status
		for(int i = 0; i < BCUInfo.NUM_OF_BCU_INFO; ++i)
		{
			int node = DecimalToByteArray.getUByte (data, pos);
			if (node != 0xff)
			{
				byte [] nodeData = new byte [BCUInfo.getRecordSize(steVersion)];
				DecimalToByteArray.array_copy2 (data, pos, nodeData);

				BCUInfo nodeInfo = new BCUInfo (i);
				nodeInfo.parseData (nodeData, steVersion, esraCatalogMap);
				checkHcmNode (nodeInfo);
				item.addResultNode (nodeInfo);
			}
			pos += BCUInfo.getRecordSize(steVersion);
		}

		//Extract erasures
		for (int i = 0; i < MAX_ERASE_ITEMS; ++i)
		{
			// Erase slots follow the same rule as node slots: a leading 0xff marks an empty slot,
			// which is skipped but still takes up Erase.getDataLength() bytes.
			int node = DecimalToByteArray.getUByte (data, pos);
			if (node != 0xff)
			{
				byte [] eraseData = new byte [Erase.getDataLength()];
				DecimalToByteArray.array_copy2 (data, pos, eraseData);

				Erase erase = new Erase ();
				erase.parseData (eraseData, steVersion, esraCatalogMap);
				item.addErase (erase);
			}
			pos += Erase.getDataLength();
		}

		//Extract releaser information
		SwInstallHistoryEntry releaser = new SwInstallHistoryEntry ();
		temp = new byte [SwInstallHistoryEntry.getRecordSize()];
		DecimalToByteArray.array_copy2 (data, pos, temp);
		releaser.parseData (temp, steVersion, esraCatalogMap);
		item.setReleaser (releaser);
		pos += SwInstallHistoryEntry.getRecordSize();
		
		item.updateExtensions ();
		return item;
	}

	/**
	 * Any HCM node latches hasHcmNode to true, and later non-HCM nodes cannot clear it; only HCM
	 * nodes get a parameter-file dataset attached.
	 */
	private void checkHcmNode(BCUInfo nodeInfo) 
	{
		boolean isNodeHCMType = isHcmArticle(nodeInfo.getHardwareArticle());
		if (!hasHcmNode)
			hasHcmNode = isNodeHCMType;
		if (isNodeHCMType)
			assignParameterFile(nodeInfo);
	}
	
	private void assignParameterFile (BCUInfo nodeInfo)
	{
		// The consist-type field goes through convertDate, so a value not in yyyy-MM-dd form
		// becomes a null date instead of raising an exception.
		ParameterFileServiceDataSet par = new ParameterFileServiceDataSet(
				(short) nodeInfo.getPosInfo().getNodeNumber(),
				nodeInfo.getPosInfo().getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.SUBSYSTEM_TYPE),
				nodeInfo.getPosInfo().getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.COMMUNICATION_SEGMENT),
				nodeInfo.getPosInfo().getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.CAR_TYPE),
				convertDate(nodeInfo.getPosInfo().getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.CONSIST_TYPE)),
				nodeInfo.getPosInfo().getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.TRAIN_TYPE));
		nodeInfo.setParameterFileServiceDataSet(par);
	}
	
	/**
	 * Creates a new SimpleDateFormat on each call, since that class is not thread-safe. Returns
	 * null when the text cannot be parsed, e.g. "n/a". Parsing is lenient by default, so an
	 * out-of-range month or day rolls over instead of failing.
	 */
	Date convertDate(String dateStr) {
		DateFormat format = new SimpleDateFormat(DATE_FORMAT);
		Date date = null;
		try {
			date = format.parse(dateStr);
		} catch (ParseException e) {
		}
		return date;

	}
	
	/**
	 * Collects distinct node numbers from the result nodes of every history item, skipping the
	 * 0xff marker. Returns null rather than an empty array when none are found, and the array
	 * order follows the HashSet, so it is unspecified.
	 */
	public short[] getNodeNumbers ()
	{
		HashSet<Short> nodeSet = new HashSet<Short>();
		for (SWIHistoryDetails item : history)
		{
			Vector<BCUInfo> resultList = item.getResultNodes ();
			for (BCUInfo bcu : resultList)
			{
				if (bcu.getNodeNumber () != 0xff)
					nodeSet.add ((short)bcu.getNodeNumber());
			}
		}
		if (nodeSet.size () == 0)
			return null;

		short nodeArray [] = new short [nodeSet.size()];
		int i = 0;
		for (Iterator it = nodeSet.iterator(); it.hasNext();)
		{
			nodeArray[i++] = (Short)it.next();
		}
		return nodeArray;
	}

	public boolean hasHcmNode ()
	{
		return hasHcmNode;
	}


	public Vector<SWIHistoryDetails> getHistory() 
	{
		return history;
	}

	/**
	 * Appends directly, without the ordering or the most-recent flag that parseRecords applies.
	 */
	void addHistoryItem (SWIHistoryDetails item)
	{
		history.add (item);
	}

	public byte[] getHeader() 
	{
		return header;
	}

	public BCUInfo[] getSystemBCUInfos() 
	{
		return systemBCUInfos;
	}

	public void setSystemBCUInfos(BCUInfo[] systemBCUInfo) 
	{
		this.systemBCUInfos = systemBCUInfo;
	}

	public boolean isReleaseable() 
	{
		return (releaseable);
	}

	public int getReleaseStatus() 
	{
		return releaseStatus;
	}

	public Vector<BoardInfo2> getBoardInfos() 
	{
		return boardInfos;
	}


	public void setReleaseable(boolean isReleaseable) 
	{
		this.releaseable = isReleaseable;
	}
	
	public SWIHistoryCreateAction.SWIActionType getSwiActionType ()
	{
		return swiActionType;
	}

	private SWIHistoryDetails readItem (byte data[], int i, int steVersion, HashMap<String, String> esraCatalogMap) throws UnsupportedEncodingException
	{
		// For version 5, record 3 starts at 80 + 3 * 12786 = 38438.
		int historyRecordSize = getHistoryRecordSize(steVersion); 
		byte [] record = new byte [historyRecordSize];
		DecimalToByteArray.array_copy2 (data, HEADER_SIZE + i * historyRecordSize, record);
		return parseItem (record, steVersion, esraCatalogMap);
	}

	private boolean isHcmArticle (String hardwareArticle)
	{
		// True only in ESRA service mode and when the normalized article is an HCM type for the
		// current EEC, so in other modes no node counts as HCM.
		return WinstContext.getServiceMode() == ServiceMode.ESRA && HCMTypeInfo.isHCMType (WinstContext.getEEC(), normalizeHardwareArticle(hardwareArticle));
	}

	/**
	 * Strips a leading "stn" in any case and trims. It then splits on '/' when that is not the
	 * first character, otherwise after the first five characters, and keeps the second part only
	 * if it is shorter than five characters after trimming. "STN 12345/678" gives "12345/678",
	 * "1234567890" gives "12345" and "1234567" gives "12345/67". Null input, or a split into three
	 * or more parts, returns null.
	 */
	public static String normalizeHardwareArticle (String hardwareArticle)
	{
		String stn1st5char = null;
		if (hardwareArticle != null)
		{
			if (hardwareArticle.toLowerCase().startsWith("stn"))
				hardwareArticle = hardwareArticle.substring(3);
			hardwareArticle = hardwareArticle.trim();
			String[] stnParts;
			if (hardwareArticle.indexOf('/') > 0)
					stnParts = hardwareArticle.split("/");
			else
			{
				stnParts = new String[hardwareArticle.length() > 5 ? 2 : 1];
				stnParts[0] = hardwareArticle.substring (0, Math.min (5, hardwareArticle.length()));
				if (hardwareArticle.length() > 5)
					stnParts[1] = hardwareArticle.substring(5);
			}
			if (stnParts.length == 1)
			{
				stn1st5char = stnParts[0];
			}
			else if (stnParts.length == 2)
			{
				stn1st5char = stnParts[0];
				String stn2nd5char = stnParts[1];
				if (stn2nd5char.trim().length() < 5)
					stn1st5char += "/" + stn2nd5char.trim();
			}
		}
		return stn1st5char;
	}

	/**
	 * Snapshot of one project board's application identity and, when HCM type info exists for it,
	 * its dataset catalog info and version, for comparison with decoded BCUInfo nodes. An inner
	 * class, so matchesDataset can call the outer convertDate.
	 */
	public class BoardInfo2
	{
		private String boardName = "";
		private final int nodeNumber;
		private String stnNumber = "";
		private String applicationName = "";
		private String applicationStnNumber = "";
		private String versionNumber = "";
		/**
		 * The epoch is the fallback when the application version carries no date.
		 */
		private Date creationDate = new Date (0);
		private CatalogInfo datasetCatalogInfo;
		private Version datasetVersion;

		public BoardInfo2 (Board board)
		{
			this.boardName = board.getName();
			this.nodeNumber = board.getNodeNumber();
			// STN numbers starting with "N.A." in any case are stored as empty.
			this.stnNumber = board.getSTNNumber().toUpperCase(Locale.ENGLISH).startsWith("N.A.") ? "" : board.getSTNNumber();
			if (board.hasBSWConfig() && board.getBSWConfig().hasFeature(ApplicationFeature.class))
			{
				ApplicationFeature applicationFeature = board.getBSWConfig().getFeature(ApplicationFeature.class);
				this.applicationName = board.getBSWConfig().getApplicationFeature().getApplicationName();
				this.applicationStnNumber = applicationFeature.getCatalogInfo().getSTNNumber();
				// Only an upper-case "STN_" prefix is removed.
				if (applicationStnNumber.startsWith("STN_"))
					applicationStnNumber = applicationStnNumber.substring(4);
				this.versionNumber = applicationFeature.getVersionNumber();
				if (applicationFeature.getVersion().getDate() != null)
					this.creationDate = applicationFeature.getVersion().getDate();
			}
			HCMTypeInfo hcmTypeInfo = HCMTypeInfo.createHCMTypeInfo(board);
			// Dataset fields stay null when the board has no HCM type info, which makes
			// matchesDataset return false.
			if (hcmTypeInfo != null)
			{
				datasetCatalogInfo = hcmTypeInfo.getDatasetCatalogInfo();
				datasetVersion = hcmTypeInfo.getDatasetVersion();
			}
		}

		public String getBoardName() {
			return boardName;
		}

		public int getNodeNumber() {
			return nodeNumber;
		}

		public String getStnNumber() {
			return stnNumber;
		}

		public String getApplicationName() {
			return applicationName;
		}

		public String getApplicationStnNumber() {
			return applicationStnNumber;
		}

		public String getVersionNumber() {
			return versionNumber;
		}

		public Date getCreationDate() {
			return creationDate;
		}

		/**
		 * Matches on application name and STN, each compared over the character sets
		 * SystemStateBuilder defines, and on version with date, where KcfVersion.compareValues
		 * must return 0; a null node never matches.
		 */
		public boolean equalsByApplication (BCUInfo info) 
		{
			if (info == null)
				return false;
			return StringConvert.equalsIgnoreCase (getApplicationName (), info.getApplicationName(), SystemStateBuilder.APPLICATION_NAME_CHARACTERS) &&
					StringConvert.equals (getApplicationStnNumber(), info.getApplicationSTN(), SystemStateBuilder.STN_CHARACTERS) && 
					KcfVersion.compareValues (new KcfVersion ((byte)0, getVersionNumber()), getCreationDate(), new KcfVersion ((byte)0, info.getApplicationVersion()), info.getApplicationDate()) == 0;
		}

		public boolean matchesDataset (BCUInfo info)
		{
			// The node's dataset creation text must parse as yyyy-MM-dd. A null node, a node
			// without a dataset, an unparsable date or a board without dataset info all return
			// false.
			Date date = info == null || info.getParameterFileServiceDataSet() == null ? null : convertDate(info.getParameterFileServiceDataSet().getCreationDateText());
			if (date == null || datasetCatalogInfo == null || datasetVersion == null)
				return false;
			// Adds the dataset name, STN, and version-with-date comparisons to the same
			// application checks as equalsByApplication.
			return StringConvert.equalsIgnoreCase (getApplicationName (), info.getApplicationName(), SystemStateBuilder.APPLICATION_NAME_CHARACTERS) &&
					StringConvert.equals (getApplicationStnNumber(), info.getApplicationSTN(), SystemStateBuilder.STN_CHARACTERS) && 
					KcfVersion.compareValues (new KcfVersion ((byte)0, getVersionNumber()), getCreationDate(), new KcfVersion ((byte)0, info.getApplicationVersion()), info.getApplicationDate()) == 0 &&
					StringConvert.equalsIgnoreCase(datasetCatalogInfo.getName(), info.getParameterFileServiceDataSet().getName(), SystemStateBuilder.APPLICATION_NAME_CHARACTERS) &&
					StringConvert.equals(datasetCatalogInfo.getSTNNumber(), info.getParameterFileServiceDataSet().getStn(), SystemStateBuilder.STN_CHARACTERS) &&
					KcfVersion.compareValues (new KcfVersion ((byte)0, datasetVersion.getVersionNumber()), datasetVersion.getDate(), new KcfVersion ((byte)0, info.getParameterFileServiceDataSet().getVersion()), date) == 0;
		}
	}
}
