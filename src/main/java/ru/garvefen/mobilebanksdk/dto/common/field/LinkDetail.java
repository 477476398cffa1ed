/*
 * Detail row built for the "link" type name; href is stored as received, with no check that it is
 * a well-formed address.
 */
package ru.garvefen.mobilebanksdk.dto.common.field;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import ru.garvefen.mobilebanksdk.dto.common.OperationDetail;

/**
 * A label with a link address.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LinkDetail extends OperationDetail {

    private String href;

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
