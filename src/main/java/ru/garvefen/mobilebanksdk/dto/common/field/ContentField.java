/*
 * A UI element holding an ordered list of child UI elements, read from JSON with unknown
 * properties ignored.
 */
package ru.garvefen.mobilebanksdk.dto.common.field;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.UiElement;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContentField extends UiElement{
    /**
     * Starts as an empty list, and removing nulls from an empty list does nothing, so getContent
     * works before setContent is called. getContent changes the stored list itself, so a list
     * passed to setContent also loses its null entries.
     */
    private List<UiElement> content = Collections.emptyList();
    public List<UiElement> getContent() {
        // drop null entries before handing the list out
        content.removeAll(Collections.singletonList(null));
        return content;
    }
    public void setContent(List<UiElement> content) {
        this.content = content;
    }
}
