/*
 * Holds a stock car response: the main resource and the product as StockCarsResource objects, the
 * resource URI and a free-form attributes map. Unknown JSON keys are ignored. Two further fields
 * give other typed views of the resource payload, one as an untyped object and one as a list of
 * StockCarsItemValues, and each has its own accessors.
 */
package com.belvibex.crm.core.models.response.stock.cars.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;
import com.belvibex.crm.core.models.response.stock.cars.StockCarsResource;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StockCarsItem extends BaseModel
{
	@JsonProperty("resource") private StockCarsResource mResource;
	@JsonProperty("product") private StockCarsResource mProduct;
	@JsonProperty("resource_uri") private String mResourceUri;
	/**
	 * Both keys and values are typed as Object, so callers must cast entries themselves; the map
	 * is null when "attributes" is absent.
	 */
	@JsonProperty("attributes") private Map<Object, Object> mAttributes;
	@JsonProperty("resource") private Object mDealTypeUpdateResource;
	@JsonProperty("resource") private List<StockCarsItemValues>	mModelResource;
	
	public StockCarsResource getResource() {
		return mResource;
	}

	public void setResource(StockCarsResource resource) {
		mResource = resource;
	}

	public StockCarsResource getProduct() {
		return mProduct;
	}

	public void setProduct(StockCarsResource product) {
		mProduct = product;
	}

	public String getResourceUri() {
		return mResourceUri;
	}

	public void setResourceUri(String resourceUri) {
		mResourceUri = resourceUri;
	}

	public Map<Object, Object> getAttributes() {
		return mAttributes;
	}

	public void setAttributes(Map<Object, Object> attributes) {
		mAttributes = attributes;
	}

	/**
	 * Returns the list form of the payload, or null when that form was not filled.
	 */
	public List<StockCarsItemValues> getModelResource() {
		return mModelResource;
	}

	public void setModelResource(List<StockCarsItemValues> modelResource) {
		mModelResource = modelResource;
	}

	public Object getDealTypeUpdateResource() {
		return mDealTypeUpdateResource;
	}

	public void setDealTypeUpdateResource(Object dealTypeUpdateResource) {
		mDealTypeUpdateResource = dealTypeUpdateResource;
	}

}
