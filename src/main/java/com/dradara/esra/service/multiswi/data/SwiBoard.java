/*
 * Pairs a board from the project with what the unit reports for it and sets two results: the
 * hardware analysis state and the numeric problem type that SwiBcu ranks. A board starts from the
 * project side (problem type 4, not analysed) or from the unit side alone (type 8).
 * createUnitBoard later attaches the unit data and runs analyse. analyse checks things in a fixed
 * order: presence, article number, hardware revision, then the application's name, article and
 * version. The first mismatch decides the type. The setters let callers overwrite both results
 * without running that comparison.
 */
package com.dradara.esra.service.multiswi.data;

import com.dradara.data.ApplicationFeature;
import com.dradara.data.Board;
import com.dradara.data.KcfVersion;
import com.dradara.esra.service.retrofit.RetrofitCheckResult;
import com.dradara.esra.service.ste.BCUInfo;
import com.dradara.util.StringConvert;

/**
 * A board as the project defines it and as the unit reports it, with the outcome of comparing
 * the two. The problem type tells what was found: 0 up to date, 1 different application, 2 newer
 * application on the board, 3 older application, 4 not compared yet, 6 hardware revision does not
 * fit, 7 different board, 8 board not in the project, 9 board not in the unit, 12 not an
 * application board (see the board tree for the others).
 */
public class SwiBoard implements SwiComponent {

	/** the characters of an application name that count when names are compared */
	public static final String APPLICATION_NAME_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_";
	/** the characters of an article (STN) number that count when numbers are compared */
	public static final String STN_CHARACTERS = "0123456789";
	/** the characters of a version that count when versions are compared */
	public static final String VERSION_CHARACTERS = "0123456789.";

	/** The outcome of comparing the board's hardware */
	public enum ANALYSIS_STATES {
		NOT_ANALYSED, BOARD_OK, DIFFERENT_BOARD, HW_REVISION_CONFLICT, ADDITIONAL_BOARD, MISSING_BOARD, MISSING_OR_DEFAULT_BOARD
	}

	/** The board as the project defines it */
	public static class ProjectBoardInfo {
		private final Board board;

		ProjectBoardInfo(Board board) {
			this.board = board;
		}

		public Board getBoard() {
			return board;
		}

		public int getNodeNumber() {
			return board.getNodeNumber();
		}

		public String getHardwareRevision() {
			return board.getHWRevision();
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof ProjectBoardInfo && ((ProjectBoardInfo) obj).board == board;
		}

		@Override
		public int hashCode() {
			return board.hashCode();
		}
	}

	private ProjectBoardInfo projectBoard;
	private SwiTargetBoardInfo unitBoard;
	/**
	 * 4 means not compared yet. It holds until analyse runs or a caller sets it.
	 */
	private int problemType = 4;
	private ANALYSIS_STATES analysisState = ANALYSIS_STATES.NOT_ANALYSED;
	private RetrofitCheckResult retrofitCheckResult;

	/** a board of the project, not read from the unit yet */
	public SwiBoard(Board projectBoard) {
		createProjectBoard(projectBoard);
	}

	/** a board the unit reports and the project does not define */
	public SwiBoard(BCUInfo unitInfo) {
		// No project board is set, so analyse, if run later, keeps this board as additional (8).
		this.unitBoard = new SwiTargetBoardInfo(unitInfo);
		this.problemType = 8;
		this.analysisState = ANALYSIS_STATES.ADDITIONAL_BOARD;
	}

	/**
	 * Compares the digits of article numbers, leaving out the variant after "/".
	 */
	public static boolean isStnEquals(String unitHardwareArticle, String projectHardwareArticle) {
		// A missing article on either side never matches, so analyse reports a different board
		// (7).
		return unitHardwareArticle != null && projectHardwareArticle != null
				&& StringConvert.equals(withoutVariant(unitHardwareArticle), withoutVariant(projectHardwareArticle), STN_CHARACTERS);
	}

	private static String withoutVariant(String article) {
		int slash = article.indexOf('/');
		// A unit's raw article of ten or more characters holds the variant from its sixth
		// character on, as BCUInfo.getHardwareSTN shows it: "1234567890" is "12345/67890".
		if (slash < 0 && article.length() >= 10) {
			slash = 5;
		}
		// For example, "12345/67" becomes "12345", and "123" with no slash stays whole.
		return slash >= 0 ? article.substring(0, slash) : article;
	}

	public void createProjectBoard(Board board) {
		// A null board clears the project side. A later analyse then treats the board as not in
		// the project.
		projectBoard = board == null ? null : new ProjectBoardInfo(board);
	}

	/**
	 * Takes what the unit reports and compares it with the project.
	 */
	public void createUnitBoard(BCUInfo info) {
		createUnitBoard(info, true, false);
	}

	/**
	 * @param analyse compare with the project
	 * @param readFinished the read of the unit has ended, so a board without unit data is missing
	 */
	public void createUnitBoard(BCUInfo info, boolean analyse, boolean readFinished) {
		unitBoard = info == null ? null : new SwiTargetBoardInfo(info);
		// Without unit data the board is only judged once the read has ended. Until then it keeps
		// its previous result instead of being reported missing while other nodes are still being
		// read.
		if (analyse && (unitBoard != null || readFinished)) {
			analyse();
		}
	}

	private void analyse() {
		if (projectBoard == null) {
			// With neither side present the board counts as missing (9). With only unit data it
			// counts as additional (8).
			problemType = unitBoard == null ? 9 : 8;
			analysisState = unitBoard == null ? ANALYSIS_STATES.MISSING_BOARD : ANALYSIS_STATES.ADDITIONAL_BOARD;
			return;
		}
		if (unitBoard == null) {
			problemType = 9;
			analysisState = ANALYSIS_STATES.MISSING_BOARD;
			return;
		}
		BCUInfo unit = unitBoard.getBcuInfo();
		Board project = projectBoard.getBoard();
		// The article is checked before the revision, so a board of another kind is reported as 7
		// even if its revision differs too.
		if (!isStnEquals(unit.getHardwareArticle(), project.getSTNNumber())) {
			problemType = 7;
			analysisState = ANALYSIS_STATES.DIFFERENT_BOARD;
			return;
		}
		String projectRevision = project.getHWRevision();
		// An empty or blank project revision skips this check. A null unit revision never equals a
		// non-blank one, so it yields 6.
		if (projectRevision != null && projectRevision.trim().length() > 0 && !projectRevision.trim().equalsIgnoreCase(unit.getHardwareRevision())) {
			problemType = 6;
			analysisState = ANALYSIS_STATES.HW_REVISION_CONFLICT;
			return;
		}
		// The hardware matched. From here on only the problem type tells how the application
		// compares, so a board can be BOARD_OK with problem type 1.
		analysisState = ANALYSIS_STATES.BOARD_OK;
		ApplicationFeature app = project.getBSWConfig() == null ? null : project.getBSWConfig().getApplicationFeature();
		if (app == null) {
			problemType = 12;
		} else if (app.getApplicationName() == null || unit.getApplicationName() == null
				|| !StringConvert.equalsIgnoreCase(app.getApplicationName(), unit.getApplicationName(), APPLICATION_NAME_CHARACTERS)
				|| (app.getCatalogInfo() != null && !isStnEquals(unit.getApplicationArticle(), app.getCatalogInfo().getSTNNumber()))) {
			// Any missing name, a differing name, or, when the project has catalog info, a
			// differing application article makes this a different application.
			problemType = 1;
		} else {
			int c = KcfVersion.compareValues(new KcfVersion((byte) 0, unit.getApplicationVersion()), unit.getApplicationDate(),
					new KcfVersion((byte) 0, app.getVersionNumber()), app.getVersion() == null ? null : app.getVersion().getDate());
			// A positive comparison means the board's application is newer (2) and a negative one
			// means it is older (3). For example, c = -1 gives 3.
			problemType = c == 0 ? 0 : c > 0 ? 2 : 3;
		}
	}

	/**
	 * A board sits at a node; node 0 is the unit itself.
	 */
	public boolean isBoard() {
		// Also false when neither side is present, since the node number is then -1.
		return getNodeNumber() > 0;
	}

	public int getNodeNumber() {
		// The project's node number wins over the unit's when both exist.
		return projectBoard != null ? projectBoard.getNodeNumber() : unitBoard != null ? unitBoard.getNodeNumber() : -1;
	}

	public ProjectBoardInfo getProjectBoard() {
		return projectBoard;
	}

	public SwiTargetBoardInfo getUnitBoard() {
		return unitBoard;
	}

	public int getProblemType() {
		return problemType;
	}

	public void setProblemType(int problemType) {
		this.problemType = problemType;
	}

	public ANALYSIS_STATES getAnalisysState() {
		return analysisState;
	}

	public void setAnalisysState(ANALYSIS_STATES analysisState) {
		this.analysisState = analysisState;
	}

	public RetrofitCheckResult getRetrofitCheckResult() {
		return retrofitCheckResult;
	}

	public void setRetrofitCheckResult(RetrofitCheckResult retrofitCheckResult) {
		this.retrofitCheckResult = retrofitCheckResult;
	}

	/**
	 * True when the project holds an application file for this board.
	 */
	public boolean hasAppFileToDownload() {
		return projectBoard != null && projectBoard.getBoard().getBSWConfig() != null
				&& projectBoard.getBoard().getBSWConfig().getApplicationFeature() != null
				&& projectBoard.getBoard().getBSWConfig().getApplicationFeature().getApplicationFile() != null;
	}

	@Override
	public String toString() {
		// For example "IO board - 3". With neither side present this gives " - -1".
		String name = projectBoard != null ? projectBoard.getBoard().getName() : unitBoard != null ? unitBoard.getName() : "";
		return name + " - " + getNodeNumber();
	}
}
