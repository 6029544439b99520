/*
 * Export state of one stock item at one partner, read from JSON. Flags, ids and status codes are
 * primitives, so a missing key leaves false or 0. The partner name, url, title, modify date and
 * run-status message stay null when absent. Getters and setters pass values through unchanged.
 */
package com.belvibex.crm.core.models.response.stock.realestate.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StockExportPartner {

    /**
     * The JSON key is the singular "error" but holds an array of messages; null when the key is
     * absent.
     */
    @JsonProperty("error")
    private List<String> mErrors;

    @JsonProperty("partner_url")
    private String mPartnerUrl;

    @JsonProperty("partner_name")
    private String mPartnerName;

    /**
     * Read from "is_mark_as_exported" and kept apart from "is_exported", which fills mIsExported.
     */
    @JsonProperty("is_mark_as_exported")
    private boolean mIsMarkedToExport;

    @JsonProperty("is_exported")
    private boolean mIsExported;

    @JsonProperty("partner_id")
    private int mPartnerId;

    @JsonProperty("export_status")
    private int mExportStatus;

    /**
     * Held as a long, while partner_id is an int.
     */
    @JsonProperty("external_id")
    private long mExternalId;

    /**
     * "export_run_status" and its message are read separately from "export_status", and each has
     * its own getter.
     */
    @JsonProperty("export_run_status")
    private int mExportRunStatus;

    @JsonProperty("export_success")
    private boolean mExportSuccess;

    @JsonProperty("title")
    private String mTitle;

    /**
     * Kept as the raw JSON string; no date parsing happens in this class.
     */
    @JsonProperty("export_status_modify_date")
    private String mExportModifyDate;

    @JsonProperty("export_run_status_message")
    private String mExportRunStatusMessage;

    public long getExternalId() {
        return mExternalId;
    }

    public void setExternalId(long externalId) {
        mExternalId = externalId;
    }

    public boolean isExportSuccess() {
        return mExportSuccess;
    }

    public void setExportSuccess(boolean exportSuccess) {
        mExportSuccess = exportSuccess;
    }

    public int getExportStatus() {
        return mExportStatus;
    }

    public void setExportStatus(int exportStatus) {
        mExportStatus = exportStatus;
    }

    public int getExportRunStatus() {
        return mExportRunStatus;
    }

    public void setExportRunStatus(int exportRunStatus) {
        mExportRunStatus = exportRunStatus;
    }

    public String getExportModifyDate() {
        return mExportModifyDate;
    }

    public void setExportModifyDate(String exportModifyDate) {
        mExportModifyDate = exportModifyDate;
    }

    public String getPartnerName() {
        return mPartnerName;
    }

    public void setPartnerName(String partnerName) {
        mPartnerName = partnerName;
    }

    public String getExportRunStatusMessage() {
        return mExportRunStatusMessage;
    }

    public void setExportRunStatusMessage(String exportRunStatusMessage) {
        mExportRunStatusMessage = exportRunStatusMessage;
    }

    public int getPartnerId() {
        return mPartnerId;
    }

    public void setPartnerId(int partnerId) {
        mPartnerId = partnerId;
    }

    public String getPartnerUrl() {
        return mPartnerUrl;
    }

    public void setPartnerUrl(String partnerUrl) {
        mPartnerUrl = partnerUrl;
    }

    public boolean isMarkedToExport() {
        return mIsMarkedToExport;
    }

    public void setMarkedToExport(boolean markedToExport) {
        mIsMarkedToExport = markedToExport;
    }

    public boolean isExported() {
        return mIsExported;
    }

    public void setExported(boolean exported) {
        mIsExported = exported;
    }

    public List<String> getErrors() {
        return mErrors;
    }

    public void setErrors(List<String> errors) {
        mErrors = errors;
    }
}
