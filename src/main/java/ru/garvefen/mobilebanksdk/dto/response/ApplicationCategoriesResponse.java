/*
 * Extends MainResponse with an untyped list: Jackson fills each element in its generic form, so a
 * JSON object arrives as a Map and callers must cast.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Categories of applications to the bank.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplicationCategoriesResponse extends MainResponse {

    private List<Object> categories;

    public List<Object> getCategories() {
        return categories;
    }

    public void setCategories(List<Object> categories) {
        this.categories = categories;
    }
}
