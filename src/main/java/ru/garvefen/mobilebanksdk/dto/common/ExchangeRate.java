/*
 * Holds one rate with its base, buy and sell values; the class only stores them and does no
 * arithmetic.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A currency rate; order is its place in the list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExchangeRate implements Serializable {

    /**
     * Is 0 when the JSON omits it, so such rates tie; nothing here sorts by this field.
     */
    private int order;
    private String name;
    /**
     * BigDecimal equals also compares scale, so 1.0 and 1.00 are unequal; use compareTo to compare
     * values.
     */
    private BigDecimal base;
    private BigDecimal buy;
    private BigDecimal sell;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getBase() {
        return base;
    }

    public void setBase(BigDecimal base) {
        this.base = base;
    }

    public BigDecimal getBuy() {
        return buy;
    }

    public void setBuy(BigDecimal buy) {
        this.buy = buy;
    }

    public BigDecimal getSell() {
        return sell;
    }

    public void setSell(BigDecimal sell) {
        this.sell = sell;
    }
}
