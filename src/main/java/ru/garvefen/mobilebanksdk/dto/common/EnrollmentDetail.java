/*
 * Pairs an input id with a message about that input. Both are plain strings filled by Jackson, and
 * unknown JSON properties are ignored.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A message about one input of a step, e.g. why the value was refused.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EnrollmentDetail implements Serializable {

    private String id;
    private String message;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
