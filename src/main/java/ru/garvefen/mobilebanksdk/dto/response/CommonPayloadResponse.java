/*
 * Plain payload holder with public result and description, where a result of 0 counts as success.
 */
package ru.garvefen.mobilebanksdk.dto.response;

public class CommonPayloadResponse {

    public int result;

    public String description;

    /**
     * Copies result and description from a MainResponse; a null argument throws
     * NullPointerException.
     */
    public void setResults(MainResponse response) {
        result = response.getResult();
        description = response.getDescription();
    }

    public boolean isSuccess(){
        return result == 0;
    }
}
