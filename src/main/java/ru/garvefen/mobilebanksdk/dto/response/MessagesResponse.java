/*
 * Response carrying a list of Message2 entries that is null until set.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.Message2;

public class MessagesResponse extends MainResponse {

    private List<Message2> messages;

    public List<Message2> getMessages() {
        return messages;
    }

    public void setMessages(List<Message2> messages) {
        this.messages = messages;
    }
}
