/*
 * Maps one geographic entity from JSON: its id, parent link, name and coordinates, plus the number
 * of levels, default country coordinates and a nested list of GeoLevelsData; GeoList, GeoSettings
 * and GeoChildLevelsList each carry it.
 */
package com.belvibex.crm.core.models.response.geo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoResource {

    @JsonProperty("id")
    private long mId;

    /**
     * The parent is referenced by plain id only; no object link is resolved here, and an absent
     * key leaves 0.
     */
    @JsonProperty ("id_parent_level")
    private long mParentLevelId;

    @JsonProperty ("name")
    private String mName;

    /**
     * lon and lat are doubles and keep fractional degrees.
     */
    @JsonProperty ("lon")
    private double mLongitude;

    @JsonProperty ("lat")
    private double mLatitude;

    /**
     * The level count is stored as given; nothing ties it to the size of mGeoLevels.
     */
    @JsonProperty ("geo_nr_of_levels")
    private int mNumberOfLevels;

    /**
     * Unlike lat and lon, the default country coordinates are ints, so they carry whole numbers
     * only.
     */
    @JsonProperty ("default_country_lat")
    private int mDefaultCountryLat;

    @JsonProperty ("default_country_lon")
    private int mDefaultCountryLong;

    /**
     * Stays null when geo_levels is missing, so callers that iterate it must check first.
     */
    @JsonProperty ("geo_levels")
    private List<GeoLevelsData> mGeoLevels;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getParentLevelId() {
        return mParentLevelId;
    }

    public void setParentLevelId(long parentLevelId) {
        mParentLevelId = parentLevelId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public int getNumberOfLevels() {
        return mNumberOfLevels;
    }

    public void setNumberOfLevels(int numberOfLevels) {
        mNumberOfLevels = numberOfLevels;
    }

    public int getDefaultCountryLat() {
        return mDefaultCountryLat;
    }

    public void setDefaultCountryLat(int defaultCountryLat) {
        mDefaultCountryLat = defaultCountryLat;
    }

    public int getDefaultCountryLong() {
        return mDefaultCountryLong;
    }

    public void setDefaultCountryLong(int defaultCountryLong) {
        mDefaultCountryLong = defaultCountryLong;
    }

    public List<GeoLevelsData> getGeoLevels() {
        return mGeoLevels;
    }

    public void setGeoLevels(List<GeoLevelsData> geoLevels) {
        mGeoLevels = geoLevels;
    }
}
