/*
 * Holds a response body whose "resource" key carries a list of StockCarsDefinitionsResource
 * entries; Jackson fills the list, and when the key is absent getResource returns null.
 */
package com.belvibex.crm.core.models.response.stock.cars.definitions;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;

import java.util.List;

public class StockCarsDefinitionsList extends BaseModel
{
	@JsonProperty("resource") private List<StockCarsDefinitionsResource> mResource;

	public List<StockCarsDefinitionsResource> getResource() {
		return mResource;
	}

	public void setResource(List<StockCarsDefinitionsResource> resource) {
		mResource = resource;
	}
	
}
