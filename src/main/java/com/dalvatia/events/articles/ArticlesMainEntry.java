/*
 * Holds one article list entry as strings and lets it travel in a Parcel, writing and reading the
 * eight fields in the same order: id, time, title, author, body, category, date, url. The first
 * constructor takes its arguments in that same order. The list adapter reads the package-private
 * id to tell "-1" ad rows and "-2" section-title rows from real articles.
 */
package com.dalvatia.events.articles;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticlesMainEntry implements Parcelable
{
    /**
     * ArticlesArrayAdapter compares this against "-1" and "-2", so entries handed to it need a
     * non-null id.
     */
    String mId;
    public String mDate;
    public String mTitle;
    public String mAuthor = null;
    public String mTime = null;
    public String mBody = null;
    public String mCategory;
    public String mUrl;


    public ArticlesMainEntry(String guid, String time, String title, String author, String body, String category, String date, String url)
    {
        mId = guid;
        mTitle = title;
        mAuthor = author;
        mTime = time;
        mBody = body;
        mCategory = category;
        mDate = date;
        mUrl = url;
    }

    public String getTitle()
    {

        return mTitle;
    }

    public String getDate()
    {
        return mDate;
    }
    public String getCategory()
    {
        return mCategory;
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order must match readFromParcel.
        dest.writeString(mId);
        dest.writeString(mTime);
        dest.writeString(mTitle);
        dest.writeString(mAuthor);
        dest.writeString(mBody);
        dest.writeString(mCategory);
        dest.writeString(mDate);
        dest.writeString(mUrl);
    }

    /**
     * Required by the Parcelable contract to rebuild entries and arrays of entries from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        public ArticlesMainEntry createFromParcel(Parcel in)
        {
            return new ArticlesMainEntry(in);
        }

        public ArticlesMainEntry[] newArray(int size)
        {
            return new ArticlesMainEntry[size];
        }
    };

    public ArticlesMainEntry(Parcel in)
    {
        readFromParcel(in);
    }

    /**
     * Reads back in the order writeToParcel wrote; a null field written with writeString is read
     * back as null.
     */
    private void readFromParcel(Parcel in)
    {
        this.mId = in.readString();
        this.mTime = in.readString();
        this.mTitle = in.readString();
        this.mAuthor = in.readString();
        this.mBody = in.readString();
        this.mCategory = in.readString();
        this.mDate = in.readString();
        this.mUrl = in.readString();
    }

    public String toString()
    {
        // Includes only id and title.
        return "ID:" + this.mId + ", " + "Title:" + this.mTitle;
    }

}
