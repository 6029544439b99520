/*
 * Identifies a selectable attribute by its attribute, category and parent ids read from JSON. The
 * ids are boxed Longs, so an absent key stays null instead of becoming 0.
 */
package com.belvibex.crm.core.models.response.stock.realestate.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StockSelectOption {

    //region Fields
    @JsonProperty("id_attribute")
    private Long mAttributeId;
    @JsonProperty("id_attribute_category")
    private Long mAttributeCategoryId;
    @JsonProperty("id_parent")
    private Long mParentId;

    // Placeholder option without a real attribute
    StockSelectOption(String description) {
        // The -1 id marks the entry as having no real attribute, so toString yields "-1"; the
        // category and parent ids stay null.
        mAttributeId = -1L;
    }

    public StockSelectOption() {
        //do nothing
    }

    //region Getters & Setters
    @Override
    public String toString() {
        // Renders only the attribute id: 42 becomes "42", and a null id becomes "null" through
        // String.valueOf.
        return String.valueOf(mAttributeId);
    }

    public Long getAttributeId() {
        return mAttributeId;
    }

    public void setAttributeId(Long attributeId) {
        mAttributeId = attributeId;
    }

    public Long getAttributeCategoryId() {
        return mAttributeCategoryId;
    }

    public void setAttributeCategoryId(Long attributeCategoryId) {
        mAttributeCategoryId = attributeCategoryId;
    }

    public Long getParentId() {
        return mParentId;
    }

    public void setParentId(Long parentId) {
        mParentId = parentId;
    }
    //end region

}
