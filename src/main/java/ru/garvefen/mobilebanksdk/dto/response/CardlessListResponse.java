/*
 * Response holding a list of cardless operations alongside the inherited result and description.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.CardlessOperation;

public class CardlessListResponse extends MainResponse {
    /**
     * No default, so the getter returns null until the list is set.
     */
    private List<CardlessOperation> operations;


    public List<CardlessOperation> getOperations() {
        return operations;
    }

    public void setOperations(List<CardlessOperation> operations) {
        this.operations = operations;
    }
}
