/*
 * Holds one bank-to-client message as Jackson reads it from JSON; each property reaches its field
 * through the matching setter, and keys the class lacks are dropped instead of failing the read.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A message to the client from the bank; timestamp is yyyyMMddHHmmss.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Message2 implements Serializable {

    private String sender;
    private String title;
    private String text;
    /**
     * Kept as the raw string received; nothing here parses or checks the format, and it stays null
     * when the JSON has no timestamp.
     */
    private String timestamp;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
