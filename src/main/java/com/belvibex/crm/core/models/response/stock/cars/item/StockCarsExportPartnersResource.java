/*
 * Holds the export state of one stock item at one partner as read from JSON, and ignores unknown
 * keys so that they do not fail deserialization. The error key stays untyped on its field, and
 * getError turns it into a list of strings only when it holds a non-empty list.
 */
package com.belvibex.crm.core.models.response.stock.cars.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StockCarsExportPartnersResource implements Serializable
{
	@JsonProperty("external_id")
	private String mExternalId;

	@JsonProperty("export_success")
	private boolean mExportSuccess;

	@JsonProperty("export_run_status")
	private int mExportRunStatus;

	@JsonProperty("export_run_status_name")
	private String mExportRunStatusName;

	@JsonProperty("export_status_modify_date")
	private String mExportStatusModifyDate;

	@JsonProperty("partner_name")
	private String mPartnerName;

	@JsonProperty("partner_url")
	private String mPartnerUrl;

	/**
	 * Kept as Object so that any JSON shape under "error" is accepted; getError decides whether it
	 * can be read as a list.
	 */
	@JsonProperty("error")
	private Object mError;

	public String getExternalId() {
		return mExternalId;
	}

	public void setExternalId(String externalId) {
		this.mExternalId = externalId;
	}

	public boolean isExportSuccess() {
		return mExportSuccess;
	}

	public void setExportSuccess(boolean exportSuccess) {
		this.mExportSuccess = exportSuccess;
	}

	public int getExportRunStatus() {
		return mExportRunStatus;
	}

	public void setExportRunStatus(int exportRunStatus) {
		this.mExportRunStatus = exportRunStatus;
	}

	public String getExportRunStatusName() {
		return mExportRunStatusName;
	}

	public void setExportRunStatusName(String exportRunStatusName) {
		this.mExportRunStatusName = exportRunStatusName;
	}

	public String getExportStatusModifyDate() {
		return mExportStatusModifyDate;
	}

	public void setExportStatusModifyDate(String exportStatusModifyDate) {
		this.mExportStatusModifyDate = exportStatusModifyDate;
	}

	public String getPartnerName() {
		return mPartnerName;
	}

	public void setPartnerName(String partnerName) {
		this.mPartnerName = partnerName;
	}

	public String getPartnerUrl() {
		return mPartnerUrl;
	}

	public void setPartnerUrl(String partnerUrl) {
		this.mPartnerUrl = partnerUrl;
	}

	/**
	 * Returns null for a missing error, an empty list or any non-list value such as a single
	 * string. Otherwise a new ObjectMapper on each call converts every element to a String; an
	 * element that Jackson cannot convert makes convertValue throw IllegalArgumentException.
	 */
	public List<String> getError() {
		if (mError != null && (mError instanceof List && !((List) mError).isEmpty())) {
			// The anonymous subclass keeps the List<String> type argument at runtime, which a
			// plain class literal would erase.
			TypeReference<List<String>> typeRef
					= new TypeReference<List<String>>()
			{
			};
			return new ObjectMapper().convertValue(mError, typeRef);
		} else {
			return null;
		}
	}

	public void setError(Object error) {
		this.mError = error;
	}

}
