/*
 * Holds one special offer read from JSON: caption and description as text, image and url as
 * strings, and a timestamp kept unparsed; unknown keys are ignored and absent ones leave fields
 * null.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A special offer of the bank; timestamp is yyyyMMddHHmmss.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Offer implements Serializable {

    private String caption;
    private String description;
    /**
     * Only a string here, unlike PaymentOperation and PaymentProvider, which also keep an
     * imageBinary array next to their image string.
     */
    private String image;
    private String url;
    private String timestamp;

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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
}
