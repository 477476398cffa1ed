/*
 * Serializable enrollment response carrying the current step, a list of enrollment details and a
 * login string; unknown JSON properties are skipped by Jackson. details and loginToStore start
 * non-null (a mutable list and an empty string) while step starts null, so callers must check step
 * before using it.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.EnrollmentDetail;
import ru.garvefen.mobilebanksdk.dto.common.Step;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EnrollmentResponse extends MainResponse implements Serializable {

    private Step step;
    /**
     * Mutable ArrayList default, so details can be appended to without first calling the setter.
     */
    private List<EnrollmentDetail> details = new ArrayList<EnrollmentDetail>();
    /**
     * Empty string default means the getter returns "" rather than null when nothing was sent.
     */
    private String loginToStore = "";

    public Step getStep() {
        return step;
    }

    public void setStep(Step step) {
        this.step = step;
    }

    public List<EnrollmentDetail> getDetails() {
        return details;
    }

    public void setDetails(List<EnrollmentDetail> details) {
        this.details = details;
    }

    public String getLoginToStore() {
        return loginToStore;
    }

    public void setLoginToStore(String loginToStore) {
        this.loginToStore = loginToStore;
    }
}
