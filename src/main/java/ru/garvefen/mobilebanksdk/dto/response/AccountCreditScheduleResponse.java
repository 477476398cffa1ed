/*
 * Response holding one page of a credit payment schedule, with unknown JSON properties skipped
 * during Jackson deserialization instead of failing it.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountCreditScheduleResponse extends MainResponse {

    /**
     * Elements are untyped Objects, so Jackson fills them with generic structures (maps for JSON
     * objects) and callers must cast or convert each entry.
     */
    private List<Object> creditpaymentschedule;
    /**
     * Boxed Integer, so it stays null when the page field is absent.
     */
    private Integer page;

    public List<Object> getCreditpaymentschedule() {
        return this.creditpaymentschedule;
    }

    public void setCreditpaymentschedule(List<Object> creditpaymentschedule) {
        this.creditpaymentschedule = creditpaymentschedule;
    }

    public Integer getPage() {
        return this.page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

}
