/*
 * Enumerates the processes that can appear in a timeslice measurement. Each row fixes an id,
 * process type, display name, text start and end markers, binary start and end markers, duration
 * unit, priority and time slice, and each APP row also names the SVL row that starts it. Marker
 * uses the text and binary codes to render markers, and fromMarker maps a text marker read back to
 * its row. The getters only read fields set once in the constructors.
 */
package com.dradara.esra.winst.timeslicemeasurement;

/**
 * Enum for timeslice measurement process IDs
 * 
 */
public enum Pid {
    //                                                       Start,             end,               start,           end,
	APP0_P_MDB               (18, ProcessType.PROVIDER, "APP0_P_MDB",       "NA",    "tQ",      0x0000, 0x0201, 1,   0,   0xFFFF),
	/**
	 * Provider rows use unit 1, priority 0, time slice 0xFFFF, start bin 0x0000 and start text
	 * "NA". Their end texts begin with "t", which fromMarker accepts, and their end bins run
	 * upward from 0x0201.
	 */
	SVL_P_STE                (19, ProcessType.PROVIDER, "SVL_P_STE",        "NA",    "tR",      0x0000, 0x0202, 1,   0,   0xFFFF),
	SVL_P_COM                (20, ProcessType.PROVIDER, "SVL_P_COM",        "NA",    "tS",      0x0000, 0x0203, 1,   0,   0xFFFF),
	FST_P_FST_QUEUE          (21, ProcessType.PROVIDER, "FST_P_FST_QUEUE",  "NA",    "tT",      0x0000, 0x0204, 1,   0,   0xFFFF),    
	P_EMPT5                  (22, ProcessType.PROVIDER,      "P_EMPT5",     "NA",    "tU",      0x0000, 0x0205, 1,   0,   0xFFFF),
	P_EMPT6                  (23, ProcessType.PROVIDER,      "P_EMPT6",     "NA",    "tV",      0x0000, 0x0206, 1,   0,   0xFFFF),
	P_EMPT7                  (24, ProcessType.PROVIDER,      "P_EMPT7",     "NA",    "tW",      0x0000, 0x0207, 1,   0,   0xFFFF),
	P_EMPT8                  (25, ProcessType.PROVIDER,      "P_EMPT8",     "NA",    "tX",      0x0000, 0x0208, 1,   0,   0xFFFF),
	
	/**
	 * In the SVL, APP and IDLE rows the end bin is the start bin plus 0x0100, e.g. 0x0001 and
	 * 0x0101. In the SVL and APP rows the hex time slice equals the milliseconds in the name, e.g.
	 * 0x0032 = 50 for the 50MS rows. Each APP row names as starter the SVL row with the same time
	 * slice, and that SVL row must stay declared above it, because Java rejects a forward
	 * reference to a later enum constant.
	 */
	SVL_P_SVL_1MS            ( 0, ProcessType.SVL,              "SVL_P_SVL_1MS",    "sA",    "fA",      0x0001, 0x0101, 10,   2,   0x0001),
	APP0_P_APP0_1MS          ( 9, ProcessType.APP,              "APP0_P_APP0_1MS",  "sJ",    "fJ",      0x000A, 0x010A, 10,   1,   0x0001, SVL_P_SVL_1MS),
	SVL_P_SVL_5MS            ( 1, ProcessType.SVL,              "SVL_P_SVL_5MS",    "sB",    "fB",      0x0002, 0x0102, 10,   4,   0x0005),
	APP0_P_APP0_5MS          (10, ProcessType.APP,              "APP0_P_APP0_5MS",  "sK",    "fK",      0x000B, 0x010B, 10,   3,   0x0005, SVL_P_SVL_5MS),
	SVL_P_SVL_10MS           ( 2, ProcessType.SVL,              "SVL_P_SVL_10MS",   "sC",    "fC",      0x0003, 0x0103, 10,   6,   0x000A),
	APP0_P_APP0_10MS         (11, ProcessType.APP,              "APP0_P_APP0_10MS", "sL",    "fL",      0x000C, 0x010C, 10,   5,   0x000A, SVL_P_SVL_10MS),
	SVL_P_SVL_20MS           ( 3, ProcessType.SVL,              "SVL_P_SVL_20MS",   "sD",    "fD",      0x0004, 0x0104, 10,   8,   0x0014),
	APP0_P_APP0_20MS         (12, ProcessType.APP,              "APP0_P_APP0_20MS", "sM",    "fM",      0x000D, 0x010D, 10,   7,   0x0014, SVL_P_SVL_20MS),
	SVL_P_SVL_50MS           ( 4, ProcessType.SVL,              "SVL_P_SVL_50MS",   "sE",    "fE",      0x0005, 0x0105, 10,  10,   0x0032),
	APP0_P_APP0_50MS         (13, ProcessType.APP,              "APP0_P_APP0_50MS", "sN",    "fN",      0x000E, 0x010E, 10,   9,   0x0032, SVL_P_SVL_50MS),
	SVL_P_SVL_100MS          ( 5, ProcessType.SVL,              "SVL_P_SVL_100MS",  "sF",    "fF",      0x0006, 0x0106, 10,  12,   0x0064),
	APP0_P_APP0_100MS        (14, ProcessType.APP,              "APP0_P_APP0_100MS","sO",    "fO",      0x000F, 0x010F, 10,  11,   0x0064, SVL_P_SVL_100MS),
	SVL_P_SVL_200MS          ( 6, ProcessType.SVL,              "SVL_P_SVL_200MS",  "sG",    "fG",      0x0007, 0x0107, 10,  14,   0x00C8),
	APP0_P_APP0_200MS        (15, ProcessType.APP,              "APP0_P_APP0_200MS","sP",    "fP",      0x0010, 0x0110, 10,  13,   0x00C8, SVL_P_SVL_200MS),
	SVL_P_SVL_500MS          ( 7, ProcessType.SVL,              "SVL_P_SVL_500MS",  "sH",    "fH",      0x0008, 0x0108, 10,  16,   0x01F4),
	APP0_P_APP0_500MS        (16, ProcessType.APP,              "APP0_P_APP0_500MS","sQ",    "fQ",      0x0011, 0x0111, 10,  15,   0x01F4, SVL_P_SVL_500MS),
	SVL_P_SVL_1000MS         ( 8, ProcessType.SVL,              "SVL_P_SVL_1000MS", "sI",    "fI",      0x0009, 0x0109, 10,  18,   0x03E8),
	APP0_P_APP0_1000MS       (17, ProcessType.APP,              "APP0_P_APP0_1000MS","sR",   "fR",      0x0012, 0x0112, 10,  17,   0x03E8, SVL_P_SVL_1000MS),
	
	/**
	 * IDLE rows carry time slice 0xFFFF, like the providers, and continue the priority sequence
	 * after the SVL and APP rows, from 19 to 34.
	 */
	IDLE1                    (26, ProcessType.IDLE,             "IDLE1",       "sS",    "fS",      0x0013, 0x0113, 10,  19,   0xFFFF),
	IDLE2                    (27, ProcessType.IDLE,             "IDLE2",       "sT",    "fT",      0x0014, 0x0114, 10,  20,   0xFFFF),
	IDLE3                    (28, ProcessType.IDLE,             "IDLE3",       "sU",    "fU",      0x0015, 0x0115, 10,  21,   0xFFFF),
	IDLE4                    (29, ProcessType.IDLE,             "IDLE4",       "sV",    "fV",      0x0016, 0x0116, 10,  22,   0xFFFF),    
	IDLE5                    (30, ProcessType.IDLE,             "IDLE5",       "sW",    "fW",      0x0017, 0x0117, 10,  23,   0xFFFF),
	FST_WRK_B                (31, ProcessType.IDLE,             "FST_WRK_B",   "sX",    "fX",      0x0018, 0x0118, 10,  24,   0xFFFF),
	IDLE7                    (32, ProcessType.IDLE,             "IDLE7",       "sY",    "fY",      0x0019, 0x0119, 10,  25,   0xFFFF),
	IDLE8                    (33, ProcessType.IDLE,             "IDLE8",       "sa",    "fa",      0x0021, 0x0121, 10,  26,   0xFFFF),
	IDLE9                    (34, ProcessType.IDLE,             "IDLE9",       "sb",    "fb",      0x0022, 0x0122, 10,  27,   0xFFFF),
	IDLE10                   (35, ProcessType.IDLE,             "IDLE10",      "sc",    "fc",      0x0023, 0x0123, 10,  28,   0xFFFF),
	IDLE11                   (36, ProcessType.IDLE,             "IDLE11",      "sd",    "fd",      0x0024, 0x0124, 10,  29,   0xFFFF),    
	IDLE12                   (37, ProcessType.IDLE,             "IDLE12",      "se",    "fe",      0x0025, 0x0125, 10,  30,   0xFFFF),
	IDLE13                   (38, ProcessType.IDLE,             "IDLE13",      "sg",    "fg",      0x0027, 0x0127, 10,  31,   0xFFFF),
	IDLE14                   (39, ProcessType.IDLE,             "IDLE14",      "sh",    "fh",      0x0028, 0x0128, 10,  32,   0xFFFF),
	IDLE15                   (40, ProcessType.IDLE,             "IDLE15",      "si",    "fi",      0x0029, 0x0129, 10,  33,   0xFFFF),
	IDLE16                   (41, ProcessType.IDLE,             "IDLE16",      "sj",    "fj",      0x0030, 0x0130, 10,  34,   0xFFFF),
	
	/**
	 * LOSS_OF_DATA has a longer end text and priority 10000; Marker writes its END marker without
	 * duration bytes.
	 */
	LOSS_OF_DATA             (42, ProcessType.ERROR,             "LOSS_OF_DATA", "NA",     "fZ1010",      0x0000, 0x01FF, 10, 10000, 0xFFFF),;

	
	public enum ProcessType {
		PROVIDER, SVL, APP, IDLE, ERROR;
	};

	private int         id;             // unique process id w/in each SVL
	private ProcessType processType;    // process type
	private String      name;           // ASCII name of pid
	private String      startMarkerTxt; // ASCII value of start marker
	private String      endMarkerTxt;   // ASCII value of end marker
	private int         startMarkerBin; // binary value of start marker
	private int         endMarkerBin;   // binary value of end marker
	/**
	 * Marker stores durations in this unit and its getDuration multiplies by it: 1 for providers,
	 * 10 for the other rows.
	 */
	private int         unit;           // base unit of duration measurements
	private int         priority;       // priority in IDLE, 0..n
	private int         timeSlice;      // time slice in units
	private Pid         starter;        // starting process; null if none

	Pid(int aId, ProcessType aProcessType, String aName, String aStartMarkerTxt, String aEndMarkerTxt, int aStartMarkerBin, int aEndMarkerBin, int aUnit,
			int aPriority, int aTimeSlice) {
		id = aId;
		processType = aProcessType;
		name = aName;
		startMarkerTxt = aStartMarkerTxt;
		endMarkerTxt = aEndMarkerTxt;
		startMarkerBin = aStartMarkerBin;
		endMarkerBin = aEndMarkerBin;
		unit = aUnit;
		priority = aPriority;
		timeSlice = aTimeSlice;
		// Rows without a starter keep null here, so callers of getStarter must check for it.
		starter = null;
	}

	Pid(int aId, ProcessType aProcessType, String aName, String aStartMarkerTxt, String aEndMarkerTxt, int aStartMarkerBin, int aEndMarkerBin, int aUnit,
			int aPriority, int aTimeSlice, Pid aStarter) {
		id = aId;
		processType = aProcessType;
		name = aName;
		startMarkerTxt = aStartMarkerTxt;
		endMarkerTxt = aEndMarkerTxt;
		startMarkerBin = aStartMarkerBin;
		endMarkerBin = aEndMarkerBin;
		unit = aUnit;
		priority = aPriority;
		timeSlice = aTimeSlice;
		starter = aStarter;
	}

	public int getId() {
		return id;
	}

	public ProcessType getProcessType() {
		return processType;
	}

	public String getName() {
		return name;
	}

	public String getStartMarkerTxt() {
		return startMarkerTxt;
	}

	public String getEndMarkerTxt() {
		return endMarkerTxt;
	}

	public int getStartMarkerBin() {
		return startMarkerBin;
	}

	public int getEndMarkerBin() {
		return endMarkerBin;
	}

	/**
	 * The first character picks the column to search: "s" compares against start texts, and "f"
	 * and "t" against end texts. It returns the first row whose text is equal, or null if none
	 * matches; e.g. "fJ" gives APP0_P_APP0_1MS and "tQ" gives APP0_P_MDB. Any other first
	 * character, including an empty string or "NA", throws IllegalArgumentException on the first
	 * loop pass, and a null marker throws NullPointerException from startsWith.
	 */
	public static Pid fromMarker(String marker) throws IllegalArgumentException {
		for (Pid p : Pid.values()) {
			if (marker.startsWith("s")) {
				if (p.getStartMarkerTxt().equals(marker))
					return p;
			} else if (marker.startsWith("f")) {
				if (p.getEndMarkerTxt().equals(marker))
					return p;
			} else if (marker.startsWith("t")) {
				if (p.getEndMarkerTxt().equals(marker))
					return p;
			} else
				throw new IllegalArgumentException("Illegal character: " + marker);
		}
		return null;
	}

	public int getUnit() {
		return unit;
	}

	public boolean isProvider() {
		return processType.equals(ProcessType.PROVIDER);
	}

	public int getPriority() {
		return priority;
	}

	public int getTimeSlice() {
		return timeSlice;
	}
	
	/**
	 * The product is computed in int and then widened, e.g. 5 for the 5MS rows gives 500, and
	 * 0xFFFF gives 6553500, which still fits.
	 */
	public long getScaledTimeSlice() {
	    return 100 * timeSlice;
	}

	public Pid getStarter() {
		return starter;
	}
	
	
}
