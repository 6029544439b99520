/*
 * Describes one stock picture as returned in a "resource" array, and can also carry a File on the
 * device. Two pairs of JSON keys overlap: getUri() prefers "url" over "uri" and getImageId()
 * prefers "id" over "id_image". Each getter copies the winning value into the other field, so
 * reads and setters interact.
 */
package com.belvibex.crm.core.models.response.stock.pictures;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;

import java.io.File;
import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StockPictureResource extends BaseModel implements Serializable {

    @JsonProperty("id")
    private int mId;
    @JsonProperty("resource")
    private List<String> mResource;

    @JsonProperty("id_image")
    private int mImageId;
    @JsonProperty("description")
    private String mDescription;
    @JsonProperty("priority")
    private int mPriority;
    @JsonProperty("resource_uri")
    private String mResourceUri;
    /**
     * Has no JSON key annotation; java.io.File itself implements Serializable.
     */
    private File mPictureFile;
    @JsonProperty("url")
    private String mUrl;
    @JsonProperty("uri")
    private String mUri;

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * Whenever url is present it overwrites mUri, so setUri has no lasting effect while mUrl is
     * non-null.
     */
    public String getUri() {
        if (mUrl != null) {
            mUri = mUrl;
        }
        return mUri;
    }

    public void setUri(String uri) {
        mUri = uri;
    }

    /**
     * A non-zero id replaces mImageId: id 0 with id_image 42 returns 42, while id 7 returns 7 and
     * overwrites the stored 42. setImageId only sticks while mId is 0.
     */
    public int getImageId() {
        if (mId != 0) {
            mImageId = mId;
        }
        return mImageId;
    }

    public void setImageId(int imageId) {
        mImageId = imageId;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public String getResourceUri() {
        return mResourceUri;
    }

    public void setResourceUri(String resourceUri) {
        mResourceUri = resourceUri;
    }

    public List<String> getResource() {
        return mResource;
    }

    public void setResource(List<String> resource) {
        mResource = resource;
    }

    public File getPictureFile() {
        return mPictureFile;
    }

    public void setPictureFile(File pictureFile) {
        this.mPictureFile = pictureFile;
    }
}
