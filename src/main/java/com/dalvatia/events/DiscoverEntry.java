/*
 * Holds one discover item: its id, title, type, description, thumbnail URL, file URL, time and a
 * full-width flag. It can be passed as a Parcelable. Only the id, title and thumbnail URL are
 * written and read back, so the other fields come back as their defaults (null, and false for the
 * full-width flag).
 */
package com.dalvatia.events;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscoverEntry implements Parcelable {

	public String mDescription = null;
	public String mId;
	public String mTitle;
	public String mTime = null;
	public String mType;
	public String mFileUrl = null;
	/**
	 * The constructor stores its fullWidth argument as given, so isFullWidth() returns null if
	 * null was passed in.
	 */
	protected Boolean mIsFullWidth = false;
	public String mThumbnailUrl;

	public DiscoverEntry(final Parcel in) {
		readFromParcel(in);
	}

	public DiscoverEntry(final String type, final String id, final String caption, final String desc,
			final String thumbnailUrl, final String file_url, final String time, final Boolean fullWidth) {
		mId = id;
		mTitle = caption;
		mThumbnailUrl = thumbnailUrl;
		mDescription = desc;
		mType = type;
		mFileUrl = file_url;
		mTime = time;
		mIsFullWidth = fullWidth;
	}

	public String getTitle() {
		return mTitle;
	}

	public Boolean isFullWidth() {
		return mIsFullWidth;
	}

	public void setFullWidth(final Boolean fullWidth) {
		mIsFullWidth = fullWidth;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getId() {
		return mId;
	}

	public String getThumbnailUrl() {
		return mThumbnailUrl;
	}

	/** Statics and parcelling code */

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written to the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(mId);
		dest.writeString(mTitle);
		dest.writeString(mThumbnailUrl);
	}

	private void readFromParcel(final Parcel in) {
		// Fields must be read in the same order writeToParcel writes them: id, then title, then
		// thumbnail URL.
		mId = in.readString();
		mTitle = in.readString();
		mThumbnailUrl = in.readString();
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public DiscoverEntry createFromParcel(final Parcel in) {
			return new DiscoverEntry(in);
		}

		@Override
		public DiscoverEntry[] newArray(final int size) {
			return new DiscoverEntry[size];
		}
	};

	@Override
	public String toString() {
		String nStr = "null";
		// For example, id "7", title "Foo" and type "video" give " ID:7, Title:Foo, mTypevideo,
		// [next=null] ".
		return " ID:" + mId + ", Title:" + mTitle + ", mType" + mType + ", [next=" + nStr + "] ";
	}

}
