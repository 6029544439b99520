/*
 * Describes one geo level entry with a name, a zoom value and a level number, read by Jackson with
 * unknown keys ignored; it is nested in GeoResource's geo_levels list and does not extend
 * BaseModel.
 */
package com.belvibex.crm.core.models.response.geo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoLevelsData {

    @JsonProperty ("name")
    private String mName;

    /**
     * Zoom is kept as text; no number parsing happens here.
     */
    @JsonProperty ("zoom")
    private String mZoom;

    /**
     * An absent level key leaves this at 0, so 0 cannot be told apart from a missing value.
     */
    @JsonProperty ("level")
    private int mLevel;


    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getZoom() {
        return mZoom;
    }

    public void setZoom(String zoom) {
        mZoom = zoom;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        mLevel = level;
    }
}
