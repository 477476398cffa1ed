/*
 * Tagged holder in which type 0 carries a value, 1 carries text and 2 marks an error; the int
 * constructors can set any type directly.
 */
package ru.garvefen.mobilebanksdk.ui.adapters;

public class Result<T> {
    private String text;
    private T value;
    /**
     * isText and isError test for 1 and 2, so any other number is neither.
     */
    private int type;

    public Result(int type) {
        this.type = type;
    }

    public Result(T value) {
        type = 0;
        this.value = value;
    }

    public Result(T value, int type) {
        this.type = type;
        this.value = value;
    }

    public Result(String text) {
        type = 1;
        this.text = text;
    }

    public boolean isText() {
        return type == 1;
    }

    public boolean isError() {
        return type == 2;
    }

    public String getText() {
        return text;
    }

    public T getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
}
