/*
 * Holds one payment category read from JSON: cid identifies it, name and image describe it, and
 * rids lists strings. Absent keys leave fields null, so rids may be null rather than empty.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * A group of payment providers; rids are the regions it serves, count the number of providers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentCategory implements Serializable {

    private String cid;
    private String name;
    private String image;
    /**
     * The list Jackson builds is stored and returned as is, in JSON order, without copying.
     */
    private List<String> rids;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<String> getRids() {
        return rids;
    }

    public void setRids(List<String> rids) {
        this.rids = rids;
    }
}
