/*
 * Holds one bank branch read from JSON and offers a comparator that sorts branches by the order
 * field alone.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A branch of the bank, listed by order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Subsidiary implements Serializable {

    private String code;
    private String name;
    /**
     * A primitive, so a branch with no "order" in the JSON gets 0.
     */
    private int order;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Sorts by order.
     */
    public static class SubsidiaryComparator implements Comparator<Subsidiary> {
        @Override
        public int compare(Subsidiary left, Subsidiary right) {
            // Integer.compare avoids the overflow of subtracting, so orders Integer.MIN_VALUE and
            // 1 still sort correctly; equal orders give 0, leaving ties in input order under a
            // stable sort such as Collections.sort.
            return Integer.compare(left.getOrder(), right.getOrder());
        }
    }
}
