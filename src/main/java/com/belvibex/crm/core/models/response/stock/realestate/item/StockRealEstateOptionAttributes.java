/*
 * Holds one option entry read from JSON: its name, type, attribute id and parent attribute id,
 * each bound to a snake_case key, with unknown keys skipped. The ids are primitive longs, so a
 * missing key leaves 0 rather than null, and under Jackson's default settings a JSON null for them
 * also reads as 0.
 */
package com.belvibex.crm.core.models.response.stock.realestate.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StockRealEstateOptionAttributes {

    @JsonProperty("name")
    private String mName;
    @JsonProperty("id_parent")
    private long mParentId;
    @JsonProperty("id_attribute")
    private long mAttributeId;
    @JsonProperty("type")
    private String mType;

    //region Getters & Setters

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public long getParentId() {
        return mParentId;
    }

    public void setParentId(long parentId) {
        mParentId = parentId;
    }

    public long getAttributeId() {
        return mAttributeId;
    }

    public void setAttributeId(long attributeId) {
        mAttributeId = attributeId;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }
    //end region

}
