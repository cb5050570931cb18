package com.mirodor.classmate.yzyp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file attached to a parental task: its file name (with suffix) and url. The answer screen's local store
 * keeps question attachments the same way (url: a local path or a url) and lists them by name.
 */
public class Attachment implements Parcelable, Comparable<Attachment> {
    private String name;
    private String url;

    public Attachment() {
        super();
    }

    protected Attachment(Parcel in) {
        name = in.readString();
        url = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(url);
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    @Override
    public int compareTo(Attachment other) {
        return name.compareTo(other.name);
    }
}
