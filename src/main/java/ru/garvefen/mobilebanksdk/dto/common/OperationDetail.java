/*
 * Base of the polymorphic detail rows: Jackson reads the "type" property, builds the matching
 * subclass, and that subclass fills its own value field along with the id, stereotype and label
 * held here. The type name lives only in the annotation mapping, not in any field, so it is used
 * up during reading and not stored on the object.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

import ru.garvefen.mobilebanksdk.dto.common.field.BoolDetailItem;
import ru.garvefen.mobilebanksdk.dto.common.field.ContentField;
import ru.garvefen.mobilebanksdk.dto.common.field.DateField;
import ru.garvefen.mobilebanksdk.dto.common.field.LabelValueDetail;
import ru.garvefen.mobilebanksdk.dto.common.field.LinkDetail;
import ru.garvefen.mobilebanksdk.dto.common.field.ObjectField;
import ru.garvefen.mobilebanksdk.dto.common.field.ValueParameterEvent;

/**
 * One detail row of an operation or a card. The "type" property picks the subclass; an unknown
 * type gives a plain OperationDetail, which has no view and is skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type",
        defaultImpl = OperationDetail.class)
@JsonSubTypes({
        // Adding a row kind takes a new subclass plus an entry in this list; a name not listed,
        // such as "number", or a missing "type" falls back to defaultImpl and yields a bare
        // OperationDetail. UiElement extends this class but has no entry, so no type name produces
        // it.
        @JsonSubTypes.Type(value = LabelValueDetail.class, name = "string"),
        @JsonSubTypes.Type(value = BoolDetailItem.class, name = "boolean"),
        @JsonSubTypes.Type(value = LinkDetail.class, name = "link"),
        @JsonSubTypes.Type(value = DateField.class, name = "datetime"),
        @JsonSubTypes.Type(value = ObjectField.class, name = "object"),
        @JsonSubTypes.Type(value = ContentField.class, name = "content"),
        @JsonSubTypes.Type(value = ValueParameterEvent.class, name = "timer")
})
public class OperationDetail implements Serializable {

    private String id;
    private String stereotype;
    private String label;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStereotype() {
        return stereotype;
    }

    public void setStereotype(String stereotype) {
        this.stereotype = stereotype;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
