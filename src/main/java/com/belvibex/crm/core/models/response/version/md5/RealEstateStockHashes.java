/*
 * Holds a set of hash strings: a master hash, string-keyed version hashes, integer-keyed hash maps
 * for attributes, attribute deal types, geo levels and geo settings, and a definitions string.
 * Unlike the other response models it has no Jackson annotations, so if Jackson maps it, its
 * property names come from the getters and setters, such as masterHash and versionHashes. The
 * setters store the given maps by reference, and a field stays null until its setter runs.
 */
package com.belvibex.crm.core.models.response.version.md5;

import com.belvibex.crm.core.models.response.BaseModel;

import java.util.Map;

public class RealEstateStockHashes extends BaseModel {

    private String mMasterHash;
    private Map<String, String> mVersionHashes;

    /**
     * Each integer key maps to one hash string; a null map means it was never set, which differs
     * from an empty map.
     */
    private Map<Integer, String> mAttributesHashes;
    private Map<Integer, String> mAttrDealTypesHashes;
    private Map<Integer, String> mGeoLevelsHashes;
    /**
     * Has no Hashes suffix, so its bean property name is geoSettings.
     */
    private Map<Integer, String> mGeoSettings;

    /**
     * Kept as one string, not a keyed map like the fields above it.
     */
    private String mDefinitions;

    public String getMasterHash() {

        return mMasterHash;
    }

    public void setMasterHash(final String masterHash) {

        mMasterHash = masterHash;
    }

    public Map<String, String> getVersionHashes() {

        return mVersionHashes;
    }

    public void setVersionHashes(final Map<String, String> versionHashes) {

        mVersionHashes = versionHashes;
    }

    public Map<Integer, String> getAttributesHashes() {

        return mAttributesHashes;
    }

    public void setAttributesHashes(final Map<Integer, String> attributesHashes) {

        mAttributesHashes = attributesHashes;
    }

    public Map<Integer, String> getAttrDealTypesHashes() {

        return mAttrDealTypesHashes;
    }

    public void setAttrDealTypesHashes(final Map<Integer, String> attrDealTypesHashes) {

        mAttrDealTypesHashes = attrDealTypesHashes;
    }

    public Map<Integer, String> getGeoLevelsHashes() {

        return mGeoLevelsHashes;
    }

    public void setGeoLevelsHashes(final Map<Integer, String> geoLevelsHashes) {

        mGeoLevelsHashes = geoLevelsHashes;
    }

    public Map<Integer, String> getGeoSettings() {

        return mGeoSettings;
    }

    public void setGeoSettings(final Map<Integer, String> geoSettings) {

        mGeoSettings = geoSettings;
    }

    public String getDefinitions() {

        return mDefinitions;
    }

    public void setDefinitions(final String definitions) {

        mDefinitions = definitions;
    }
}
