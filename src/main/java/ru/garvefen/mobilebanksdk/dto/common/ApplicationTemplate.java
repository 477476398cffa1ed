/*
 * Holds one saved application as received, with no logic. Every field is a string set by Jackson,
 * and the class annotation makes it skip unknown properties.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A saved application to a provider; timestamp is yyyyMMddHHmmss.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplicationTemplate implements Serializable {

    private String id;
    /**
     * Kept as a string separate from id; nothing here links the two.
     */
    private String pid;
    private String categoryName;
    private String providerName;
    private String image;
    /**
     * Left unparsed. Because it is made of fixed-width digits, two timestamps compare lexically in
     * time order, so sorting the strings is enough.
     */
    private String timestamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
