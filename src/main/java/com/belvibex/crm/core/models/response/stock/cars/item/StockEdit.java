/*
 * Wraps a stock edit response holding the single StockCarsResource under the "resource" key;
 * unknown JSON keys are ignored so that extra response fields do not fail deserialization.
 */
package com.belvibex.crm.core.models.response.stock.cars.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;
import com.belvibex.crm.core.models.response.stock.cars.StockCarsResource;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StockEdit extends BaseModel
{
	@JsonProperty("resource") private StockCarsResource mResource;

	public StockCarsResource getResource() {
		return mResource;
	}

	public void setResource(StockCarsResource resource) {
		mResource = resource;
	}

}
