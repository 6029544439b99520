/*
 * Describes one entry of a stock car definition tree as Jackson reads it from JSON. An entry can
 * nest further entries of the same type in two lists, fields and options, so a whole layout
 * arrives as one tree. Keys missing from the JSON leave strings and lists null, ints at 0 and the
 * required flag false.
 */
package com.belvibex.crm.core.models.response.stock.cars.definitions;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;

import java.io.Serializable;
import java.util.List;

public class StockCarsDefinitionsResource extends BaseModel implements Serializable
{
    @JsonProperty("label") private String mLabel;
    @JsonProperty("type") private String mType;
    @JsonProperty("required") private boolean mRequired;
    @JsonProperty("var_type") private String mVarType;
    /**
     * Child entries of the same type, which is what makes the structure recursive; this is null
     * rather than empty when the key is absent, so code walking the tree must check it at every
     * level.
     */
    @JsonProperty("fields") private List<StockCarsDefinitionsResource> mFields;
    @JsonProperty("id_attribute") private String mAttributeId;
    @JsonProperty("id") private String mId;
    @JsonProperty("id_tab") private int mIdTab;
    @JsonProperty("parent_id") private String mOptionParentId;
    @JsonProperty("id_attribute_category") private int mIdAttributeCategory;
    @JsonProperty("options") private List<StockCarsDefinitionsResource> mOptions;

    public String getAttributeId() {
        return mAttributeId;
    }

    public void setAttributeId(String attributeId) {
        mAttributeId = attributeId;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    /**
     * Overrides the BaseModel accessor so that getType returns this class's own mType, which
     * Jackson fills from the "type" key.
     */
    @Override
    public String getType() {
        return mType;
    }

    @Override
    public void setType(String type) {
        mType = type;
    }

    /**
     * Named get rather than is; Jackson still binds it to "required" through the explicit field
     * mapping above.
     */
    public boolean getRequired() {
        return mRequired;
    }

    public void setRequired(boolean required) {
        mRequired = required;
    }
    
    public String getOptionParentId() {
        return mOptionParentId;
    }

    public void setOptionParentId(String optionParentId) {
        mOptionParentId = optionParentId;
    }
    
    public List<StockCarsDefinitionsResource> getFields() {
        return mFields;
    }

    public void setFields(List<StockCarsDefinitionsResource> fields) {
        mFields = fields;
    }
    
    public List<StockCarsDefinitionsResource> getOptions() {
        return mOptions;
    }

    public void setOptions(List<StockCarsDefinitionsResource> options) {
        mOptions = options;
    }
    
    public int getIdTab() {
        return mIdTab;
    }
    
    public void setIdTab(int idTab) {
        mIdTab = idTab;
    }
    
    public int getIdAttributeCategory() {
        return mIdAttributeCategory;
    }

    public void setIdAttributeCategory(int idAttributeCategory) {
        mIdAttributeCategory = idAttributeCategory;
    }

    public String getVarType() {
        return mVarType;
    }

    public void setVarType(String varType) {
        mVarType = varType;
    }

}
