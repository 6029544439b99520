/*
 * Describes one entry of the version response, a target string with its minimum and latest version
 * strings, mapped from camelCase JSON keys instead of the snake_case used by the other models.
 */
package com.belvibex.crm.core.models.response.version;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionData {

    @JsonProperty("target")
    private String mTarget;

    /**
     * Versions are kept as raw strings; nothing here parses or compares them, so callers must do
     * any ordering themselves.
     */
    @JsonProperty("minVersion")
    private String mMinVersion;

    @JsonProperty("lastVersion")
    private String mLastVersion;

    public String getTarget() {

        return mTarget;
    }

    public void setTarget(final String target) {

        mTarget = target;
    }

    public String getMinVersion() {

        return mMinVersion;
    }

    public void setMinVersion(final String minVersion) {

        mMinVersion = minVersion;
    }

    public String getLastVersion() {

        return mLastVersion;
    }

    public void setLastVersion(final String lastVersion) {

        mLastVersion = lastVersion;
    }
}
