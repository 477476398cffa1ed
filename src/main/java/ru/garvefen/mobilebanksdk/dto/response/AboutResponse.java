/*
 * Extends MainResponse with a caption and a url string read from JSON; unknown keys are ignored
 * and absent ones stay null.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The page about the bank: its caption and address.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AboutResponse extends MainResponse {

    private String caption;
    private String url;

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
