/*
 * Callback that takes one argument of type T and returns nothing.
 */
package ru.garvefen.mobilebanksdk.utils.actions;

public interface ParamAction<T> {

    void action(T param);
}
