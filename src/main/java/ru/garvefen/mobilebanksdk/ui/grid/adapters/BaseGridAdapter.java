/*
 * Supplies the counts, sizes and views for each cell of the grid, with headers addressed by index
 * -1.
 */
package ru.garvefen.mobilebanksdk.ui.grid.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Cells of a {@link GridTableFixHeaders}. Index -1 is the header: row -1 the fixed header row,
 * column -1 the fixed header column, both -1 the corner.
 */
public abstract class BaseGridAdapter {

    /**
     * Counts body columns only; the header column comes in addition.
     */
    public abstract int getColumnCount();

    public abstract int getRowCount();

    public abstract int getItemViewType(int column, int row);

    public abstract int getViewTypeCount();

    /**
     * GridTableFixHeaders calls this once per cell with a null convertView, so each call must
     * build a new view.
     */
    public abstract View getView(int column, int row, View convertView, ViewGroup parent);

    /** In pixels; column -1 is the header column. */
    public abstract int getColumnWidth(int column);

    /** In pixels; row -1 is the header row. */
    public abstract int getRowHeight(int row);
}
