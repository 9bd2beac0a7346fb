package com.dradara.brick.framework.options;

/**
 * The options page of the board configuration database.
 */
public class RetrofitOptionHandler {

	/**
	 * The outcome of an update of the database; the text is the key of its message.
	 */
	public enum UpdateResult {
		UPDATED("Retrofit_db_updated"), NO_UPDATE_NEEDED("Retrofit_db_up_to_date"), UPDATE_FAILED("Retrofit_db_update_failed");

		private final String text;

		private UpdateResult(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
	}
}
