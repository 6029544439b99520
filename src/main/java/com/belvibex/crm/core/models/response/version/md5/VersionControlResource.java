/*
 * Holds one version-control record from the response (an id, target, version string, integer hash
 * type and generation time), each bound by Jackson to a snake_case JSON key.
 */
package com.belvibex.crm.core.models.response.version.md5;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionControlResource {

    /**
     * A long, so ids beyond the int range still deserialize.
     */
    @JsonProperty("id_version_control")
    private long mId;

    @JsonProperty("target")
    private String mTarget;

    @JsonProperty("version")
    private String mVersion;

    /**
     * The wire key is "type" while the Java property is hashType; the annotation keeps the JSON
     * name.
     */
    @JsonProperty("type")
    private int mHashType;

    /**
     * Kept as the raw response string; no date parsing happens here.
     */
    @JsonProperty("generated_at")
    private String mGeneratedAt;

    public long getId() {

        return mId;
    }

    public void setId(final long id) {

        mId = id;
    }

    public String getTarget() {

        return mTarget;
    }

    public void setTarget(final String target) {

        mTarget = target;
    }

    public String getVersion() {

        return mVersion;
    }

    public void setVersion(final String version) {

        mVersion = version;
    }

    public int getHashType() {

        return mHashType;
    }

    public void setHashType(final int hashType) {

        mHashType = hashType;
    }

    public String getGeneratedAt() {

        return mGeneratedAt;
    }

    public void setGeneratedAt(final String generatedAt) {

        mGeneratedAt = generatedAt;
    }
}
