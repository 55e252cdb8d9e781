/*
 * Holds table and column name constants for two SQLite tables: one row per child and one row per
 * feeding, where a feeding row points to a child through its child key column. The private
 * constructor keeps the grouping class from being instantiated.
 */
package com.zenrivan.feedtrack.data;

import android.provider.BaseColumns;

public class FeedTrackContract {
	private FeedTrackContract() {}
	
	public static class ChildEntry implements BaseColumns{
		public static final String TABLE_NAME = "TCHILD";
		public static final String COLUMN_NAME_KEY_ID = "KeyID";
		public static final String COLUMN_NAME_ACCOUNT_ID = "AccountID";
		public static final String COLUMN_NAME_NAME = "Name";
		public static final String COLUMN_NAME_AGE = "Age"; // age in months
		public static final String COLUMN_NAME_PHOTO = "Photo";
		public static final String COLUMN_NAME_COMMENT = "Comment";
	}
	
	public static class FeedingRecordEntry implements BaseColumns{
		public static final String TABLE_NAME = "TFEEDING";
		public static final String COLUMN_NAME_KEY_ID = "KeyID";
		/**
		 * Holds the KeyID of the TCHILD row that this feeding belongs to.
		 */
		public static final String COLUMN_NAME_CHILD_KEY_ID = "ChildKeyID";
		public static final String COLUMN_NAME_START_TIME = "StartTime";
		public static final String COLUMN_NAME_END_TIME = "EndTime";
		public static final String COLUMN_NAME_DURATION = "Duration";
		public static final String COLUMN_NAME_TYPE = "Type";
		public static final String COLUMN_NAME_VOLUME = "Volume";
		public static final String COLUMN_NAME_COMMENT = "Comment";
	}

}
