/*
 * Carries the four strings read from JSON for a 3-D Secure step; each is kept as received, with no
 * URL or encoding checks, and any the JSON lacks stays null.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * What the 3-D Secure page needs: where to post (acsUrl), where it returns (termUrl), and the md and paReq values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Secure3dRequest implements Serializable {

    private String acsUrl;
    private String termUrl;
    /**
     * md and paReq pass through untouched; nothing here reads or changes their contents.
     */
    private String md;
    private String paReq;

    public String getAcsUrl() {
        return acsUrl;
    }

    public void setAcsUrl(String acsUrl) {
        this.acsUrl = acsUrl;
    }

    public String getTermUrl() {
        return termUrl;
    }

    public void setTermUrl(String termUrl) {
        this.termUrl = termUrl;
    }

    public String getMd() {
        return md;
    }

    public void setMd(String md) {
        this.md = md;
    }

    public String getPaReq() {
        return paReq;
    }

    public void setPaReq(String paReq) {
        this.paReq = paReq;
    }
}
