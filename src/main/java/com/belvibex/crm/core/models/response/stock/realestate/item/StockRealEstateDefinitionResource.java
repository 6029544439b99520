/*
 * Each entry can hold a list of further entries of the same type under deal_types, so the
 * definitions form a tree. Partner resources sit beside it at each node. Keys this class does not
 * map are ignored, so extra server fields do not break parsing.
 */
package com.belvibex.crm.core.models.response.stock.realestate.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.stock.PartnersResource;

import java.util.List;

/* a stock definition entry with its deal types and partners */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StockRealEstateDefinitionResource {


    /**
     * This is a primitive long, so an entry without "value" reads as 0.
     */
    @JsonProperty("value")
    private long mValue;

    @JsonProperty("name")
    private String mName;

    /**
     * This is a primitive boolean, so a missing "selected" key reads as false.
     */
    @JsonProperty("selected")
    private boolean mSelected;

    /**
     * These children use the same class, so they can nest further deal types. The list is null
     * when the key is absent.
     */
    @JsonProperty("deal_types")
    private List<StockRealEstateDefinitionResource> mDealTypes;

    @JsonProperty("partners")
    private List<PartnersResource> mPartners;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public long getValue() {
        return mValue;
    }

    public void setValue(long value) {
        this.mValue = value;
    }

    public boolean getSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

    public List<StockRealEstateDefinitionResource> getDealTypes() {
        return mDealTypes;
    }

    public void setDealTypes(List<StockRealEstateDefinitionResource> dealTypes) {
        this.mDealTypes = dealTypes;
    }

    public List<PartnersResource> getPartners() {
        return mPartners;
    }

    public void setPartners(List<PartnersResource> partners) {
        this.mPartners = partners;
    }
}
