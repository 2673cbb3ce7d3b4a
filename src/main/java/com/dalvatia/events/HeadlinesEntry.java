/*
 * Holds an id, title, thumbnail URL and optional description for one headline, and can be written
 * to and rebuilt from a Parcel through CREATOR.
 */
package com.dalvatia.events;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds Headlines Data
 */
public class HeadlinesEntry implements Parcelable {

    private String mId;
    private String mTitle;
    private String mThumbnailUrl;
    /**
     * Only the four-argument constructor sets it; the other constructors leave it null.
     */
    private String mDescription = null;


    public HeadlinesEntry(Parcel in) {
        readFromParcel(in);
    }

    public HeadlinesEntry(String guid, String title, String thumbnailUrl) {
        mId = guid;
        mTitle = title;
        mThumbnailUrl = thumbnailUrl;
    }

    public HeadlinesEntry(String guid, String title, String thumbnailUrl, String desc) {
        mId = guid;
        mTitle = title;
        mThumbnailUrl = thumbnailUrl;
        mDescription = desc;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getId() {
        return mId;
    }

    public String getThumbnailUrl() { return mThumbnailUrl; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, title and thumbnail in that order; description is not written, so a copy
        // rebuilt from the parcel has a null description.
        dest.writeString(mId);
        dest.writeString(mTitle);
        dest.writeString(mThumbnailUrl);
    }

    private void readFromParcel(Parcel in) {
        // Must read the strings in the same order writeToParcel writes them, or the fields will be
        // swapped.
        mId = in.readString();
        mTitle = in.readString();
        mThumbnailUrl = in.readString();
    }

    /**
     * Android uses this to rebuild entries; createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR =
            new Parcelable.Creator() {
                @Override
                public HeadlinesEntry createFromParcel(Parcel in) {
                    return new HeadlinesEntry(in);
                }

                @Override
                public HeadlinesEntry[] newArray(int size) {
                    return new HeadlinesEntry[size];
                }

            };

    @Override
    public String toString() {
        // Includes only id and title.
        return "ID:" + mId + ", Title:" + mTitle;
    }

}
