/*
 * Carries one event list entry (id, time, title, location, category, date) and lets it pass
 * between Android components through a Parcel; writeToParcel and readFromParcel must keep the same
 * field order.
 */
package com.dalvatia.events.events;

import android.os.Parcel;
import android.os.Parcelable;

public class EventMainEntry implements Parcelable {

	/**
	 * Package-private with no getter; here only toString and the parcel code read it.
	 */
	String mId;
    public String mTitle;
    public String mCategory;
    public String mDate;
    public String mLocation = null;
    public String mTime = null;

    /**
     * Arguments come in the same order the fields are written to the parcel.
     */
    public EventMainEntry(String guid, String time, String title, String location, String category, String date) {
    	mId = guid;
        mTitle = title;
        mLocation = location;
        mTime = time;
        mCategory = category;
        mDate = date;
    }

	public EventMainEntry(Parcel in) {
        readFromParcel(in);
    }

    public String getTitle() {
        return mTitle;
    }

    public String getCategory() {
        return mCategory;
    }
    
    public String getDate() {
        return mDate;
    }
    
    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, time, title, location, category, date must match readFromParcel exactly,
        // or values land in the wrong fields.
        dest.writeString(mId);
        dest.writeString(mTime);
        dest.writeString(mTitle);
        dest.writeString(mLocation);
        dest.writeString(mCategory);
        dest.writeString(mDate);
    }


    /**
     * Android looks this field up by the name CREATOR when rebuilding an EventMainEntry from a
     * parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public EventMainEntry createFromParcel(Parcel in) {
            return new EventMainEntry(in);
        }

        @Override
        public EventMainEntry[] newArray(int size) {
            return new EventMainEntry[size];
        }
    };

    private void readFromParcel(Parcel in) {
        mId = in.readString();
        mTime = in.readString();
        mTitle = in.readString();
        mLocation = in.readString();
        mCategory = in.readString();
        mDate = in.readString();
    }
    
    @Override
    public String toString() {
    	// Only the id and title are included.
    	return "ID:"+mId+", Title:"+mTitle;
    }
}
