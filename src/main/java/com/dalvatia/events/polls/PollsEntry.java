/*
 * Parcelable value for one answer in a poll. The constructor stores the numeric id as a decimal
 * string and does not keep thumbnailUrl. Only mId and mTitle go into a Parcel, so an entry rebuilt
 * through CREATOR has mPollId and mCount at 0.
 */
package com.dalvatia.events.polls;

import android.os.Parcel;
import android.os.Parcelable;

public class PollsEntry implements Parcelable {
	
	int mCount;
	int mPollId; // Id of the poll/question
	private String mId; // Id of the entry in the poll
	private String mTitle;
	
	public PollsEntry(int id, int pollid, String title, String thumbnailUrl) {
		// For example, id 7 is stored as "7".
		mId = Integer.toString(id);
		mTitle = title;
		mPollId = pollid;
	}
	
	public PollsEntry(Parcel in) {
		readFromParcel(in);
	}
	
	public String getTitle() {
		return mTitle;
	}
	
	public String getId() {
		return mId;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in the same order readFromParcel reads them; changing one order
		// without the other swaps id and title.
		dest.writeString(mId);
		dest.writeString(mTitle);	
	}
	
	/**
	 * Android finds this static CREATOR field by name when unparceling.
	 */
	public static final Parcelable.Creator CREATOR = new Creator() {
		@Override
		public PollsEntry createFromParcel(Parcel source) {
			return new PollsEntry(source);
		}
		
		@Override
		public PollsEntry[] newArray(int size) {
			return new PollsEntry[size];
		}
	};
	
	private void readFromParcel(Parcel in) {
		mId = in.readString();
		mTitle = in.readString();
	}
	
	@Override
	public String toString() {
		// For example, "ID:7, Title:Yes".
		return "ID:" + mId + ", Title:" + mTitle;
	}
}
