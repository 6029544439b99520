/*
 * JSON response model whose "resource" array is read into a list of integers; unknown keys are
 * ignored.
 */
package com.belvibex.crm.core.models.response.stock.pictures;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StockCarsTempPictureOrderResource extends BaseModel {

    @JsonProperty("resource")
    private List<Integer> mResource;


}
