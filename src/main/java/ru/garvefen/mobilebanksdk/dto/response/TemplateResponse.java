package ru.garvefen.mobilebanksdk.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.Operation;

/**
 * The response for command to get the list of templates
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TemplateResponse extends MainResponse {

    /**
     * The current page number
     */
    private int page = -1;

    /**
     * The list of templates
     */
    @JsonProperty("operations")
    private List<Operation> templates = new ArrayList<>(1);

    /**
     * Getter for page
     */
    public int getPage() {
        // Stays -1 until a page value is set, so -1 means no page was received.
        return page;
    }

    /**
     * Setter for page
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Getter for templates
     */
    public List<Operation> getTemplates() {
        return templates;
    }

    /**
     * Setter for templates; null entries are skipped and a null list is ignored
     */
    @JsonProperty("operations")
    public void setTemplates(List<Operation> newTemplates){
        // A null list keeps the previous templates, which start as an empty list, so getTemplates
        // is non-null unless reassigned elsewhere.
        if (newTemplates == null){
            return;
        }
        // Builds a fresh list instead of keeping the caller's, so later changes to the argument do
        // not reach this response.
        templates = new ArrayList<>(newTemplates.size());

        for (Operation template : newTemplates) {
            if (template != null){
                this.templates.add(template);
            }
        }
    }
}
