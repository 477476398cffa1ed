/*
 * Records one state an operation reached: type names the state, id and timestamp stay plain
 * strings, and cancellable comes straight from JSON. Nothing here checks that the flag agrees with
 * the state.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One state an operation went through, stamped yyyyMMddHHmmss; cancellable says whether the
 * operation can still be cancelled.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OperationStatus implements Serializable {

    private StatusType type;
    private String id;
    /**
     * A primitive, so a status without "cancellable" in the JSON reads as false, not as unknown.
     */
    private boolean cancellable;
    private String timestamp;

    public StatusType getType() {
        return type;
    }

    public void setType(StatusType type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Carried in JSON by name, e.g. "COMPLETED".
     */
    public enum StatusType {
        /**
         * The constant names are the JSON names, so renaming a constant changes what is read and
         * written.
         */
        PROCESSING, COMPLETED, REJECTED, CANCELLED
    }
}
