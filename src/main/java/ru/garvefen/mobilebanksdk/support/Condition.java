/*
 * A single check that reports whether some condition currently holds.
 */
package ru.garvefen.mobilebanksdk.support;

public interface Condition {

    boolean isSatisfied();
}
