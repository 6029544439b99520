/*
 * Holds one stock picture that comes from the server as JSON (id and url) or points at a file on
 * the device, and is passed between Android components as a Parcelable. load() uses the file when
 * mLocalPath is non-empty and otherwise fills the url pattern with the thumbnail marker. equals,
 * hashCode and toString make the same local-first choice, so two Images with the same resolved
 * location compare equal whatever their other fields hold. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.belvibex.crm.core.models.response.stock.pictures;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Image implements Parcelable {

    /**
     * Android rebuilds Images from a Parcel through this, using the protected Parcel constructor.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
    /**
     * Substituted into mUrl by load(), so the server url acts as a String.format pattern.
     */
    public static final String THUMBNAIL = "thumbnail";
    public static final String MOBILE_PREFIX = "mobile_";
    /**
     * Non-null defaults let a new Image call load(), toString() and isUploaded() without a null
     * check on its strings.
     */
    @JsonProperty("id")
    private Long mId = -1L;
    @JsonProperty("url")
    private String mUrl = "";
    /**
     * Carries no JSON key annotation; when non-empty it takes precedence over mUrl in load(),
     * equals, hashCode and toString.
     */
    private String mLocalPath = "";
    private String mResolution = "";
    private String mSize = "";
    private String mOriginalResolution = "";
    private String mOriginalSize = "";

    private boolean mUploaded;

    public Image() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; readValue restores mId as a
     * boxed Long, so a null id survives the round trip.
     */
    protected Image(Parcel in) {
        mId = (Long) in.readValue(Long.class.getClassLoader());
        mUrl = in.readString();
        mLocalPath = in.readString();
        mResolution = in.readString();
        mSize = in.readString();
        mOriginalResolution = in.readString();
        mOriginalSize = in.readString();
        mUploaded = in.readByte() != 0;
    }

    /**
     * A url ending in "/%s/a.jpg" yields a Uri ending in "/thumbnail/a.jpg"; a url with no format
     * specifier comes back unchanged because extra format arguments are ignored.
     */
    public Uri load() {
        return !mLocalPath.equals("")
               ? Uri.fromFile(new File(mLocalPath))
               : Uri.parse(String.format(mUrl, THUMBNAIL));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Image that = (Image) o;

        // Equality rests on the resolved Uri, so an Image with a local path never equals one with
        // only the same remote url, even when their ids match.
        return that.load().equals(load());

    }

    @Override
    public int hashCode() {
        // Derived from the same Uri as equals, so equal Images hash alike in sets and maps.
        return load().hashCode();
    }

    @Override
    public String toString() {
        // Returns the raw path or the unformatted url, not the Uri built by load().
        return !mLocalPath.equals("") ? mLocalPath : mUrl;
    }

    public Long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public void setLocalPath(String localPath) {
        mLocalPath = localPath;
    }

    public String getResolution() {
        return mResolution;
    }

    public void setResolution(String resolution) {
        mResolution = resolution;
    }

    public String getSize() {
        return mSize;
    }

    public void setSize(String size) {
        mSize = size;
    }

    public String getOriginalResolution() {
        return mOriginalResolution;
    }

    public void setOriginalResolution(String originalResolution) {
        mOriginalResolution = originalResolution;
    }

    public String getOriginalSize() {
        return mOriginalSize;
    }

    public void setOriginalSize(String originalSize) {
        mOriginalSize = originalSize;
    }

    public boolean isUploaded() {
        // A true flag alone is not enough: an Image with an empty local path reports false.
        return mUploaded && !mLocalPath.isEmpty();
    }

    public void setUploaded(boolean uploaded) {
        mUploaded = uploaded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(mId);
        dest.writeString(mUrl);
        dest.writeString(mLocalPath);
        dest.writeString(mResolution);
        dest.writeString(mSize);
        dest.writeString(mOriginalResolution);
        dest.writeString(mOriginalSize);
        // The flag is stored as 1 or 0 and read back in the constructor by comparing with 0.
        dest.writeByte((byte) (mUploaded ? 1 : 0));
    }
}
