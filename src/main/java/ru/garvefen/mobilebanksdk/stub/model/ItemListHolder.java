/*
 * Pairs a label with a list of limits. The list starts empty rather than null.
 */
package ru.garvefen.mobilebanksdk.stub.model;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.Limit;

public class ItemListHolder {
    public String label;
    public List<Limit> items = new ArrayList<Limit>();
}
