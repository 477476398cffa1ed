/*
 * Base response storing an integer result code where 0 means success.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

public class CommonResponse implements Serializable {

    private int result;

    public int getResult() {
        return result;
    }

    /**
     * Takes a boxed Integer and unboxes it into the int field, so passing null throws
     * NullPointerException.
     */
    public void setResult(Integer result) {
        this.result = result;
    }

    /**
     * JsonIgnore keeps Jackson from writing a derived "success" property next to result when
     * serializing.
     */
    @JsonIgnore
    public boolean isSuccess() {
        return result == 0;
    }

}
