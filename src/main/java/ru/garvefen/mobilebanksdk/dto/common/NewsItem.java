/*
 * Holds one bank news item read from JSON; besides the plain accessors, toString builds the text
 * under which the item is kept.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A news item of the bank; timestamp is yyyyMMddHHmmss.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewsItem implements Serializable {

    private String caption;
    private String url;
    private String timestamp;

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

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The key under which the item is remembered as read or hidden.
     */
    @Override
    public String toString() {
        // A null field becomes the text "null", so caption "Rates" with no timestamp gives "null
        // Rates"; items with equal timestamp and caption share one key, and any change here
        // changes every key produced.
        return timestamp + " " + caption;
    }
}
