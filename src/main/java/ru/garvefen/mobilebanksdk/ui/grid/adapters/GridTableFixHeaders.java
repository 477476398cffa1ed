/*
 * Lays out every cell of a BaseGridAdapter as a child view at fixed pixel sizes and scrolls by
 * laying the cells out again with offsets. setAdapter creates all cells and records each child's
 * column and row in positions, which onMeasure and onLayout read by child index, so children must
 * only be added through addCell. Touch handling turns a drag into scrollX and scrollY, which
 * onLayout clamps to the content size before placing cells. Body cells move on both axes, header
 * cells on one, and the corner on neither.
 */
package ru.garvefen.mobilebanksdk.ui.grid.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Table that scrolls in both directions while its header row stays at the top and its header
 * column at the left; the corner cell stays put.
 */
public class GridTableFixHeaders extends ViewGroup {

    private BaseGridAdapter adapter;
    /** Column and row of each child, in child order. */
    private final List<int[]> positions = new ArrayList<>();
    /**
     * Scroll offsets in pixels, applied to body positions; they are clamped only in onLayout, so
     * between a touch and the next layout they may be out of range.
     */
    private int scrollX;
    private int scrollY;
    /**
     * Last touch point, used to turn each move into a scroll delta.
     */
    private float lastX;
    private float lastY;
    private boolean dragging;
    private final int touchSlop;

    public GridTableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Builds every cell at once; body cells are added first so the headers are drawn over them.
     */
    public void setAdapter(BaseGridAdapter adapter) {
        this.adapter = adapter;
        // A new adapter starts scrolled to the top-left.
        scrollX = 0;
        scrollY = 0;
        removeAllViews();
        positions.clear();
        for (int row = 0; row < adapter.getRowCount(); row++) {
            for (int column = 0; column < adapter.getColumnCount(); column++) {
                addCell(column, row);
            }
        }
        // Header column cells come next, then header row cells, then the corner; later children
        // draw over earlier ones, so the corner ends up above both header strips.
        for (int row = 0; row < adapter.getRowCount(); row++) {
            addCell(-1, row);
        }
        for (int column = 0; column < adapter.getColumnCount(); column++) {
            addCell(column, -1);
        }
        addCell(-1, -1);
        requestLayout();
    }

    private void addCell(int column, int row) {
        View cell = adapter.getView(column, row, null, this);
        // The position is recorded in the same order as addView, so positions.get(i) and
        // getChildAt(i) always refer to the same cell.
        positions.add(new int[]{column, row});
        addView(cell);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            int[] position = positions.get(i);
            // Each cell is forced to the adapter's size; a row or column of -1 reads the header
            // size.
            cell.measure(MeasureSpec.makeMeasureSpec(adapter.getColumnWidth(position[0]), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(adapter.getRowHeight(position[1]), MeasureSpec.EXACTLY));
        }
        // The wanted size is the whole content, headers included, bounded by the parent's spec.
        setMeasuredDimension(resolveSize(contentWidth(), widthMeasureSpec),
                resolveSize(contentHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        clampScroll();
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            int[] position = positions.get(i);
            // A header column cell stays at x 0 but follows vertical scroll; a header row cell
            // stays at y 0 but follows horizontal scroll.
            int left = position[0] == -1 ? 0 : left(position[0]) - scrollX;
            int top = position[1] == -1 ? 0 : top(position[1]) - scrollY;
            cell.layout(left, top, left + cell.getMeasuredWidth(), top + cell.getMeasuredHeight());
        }
    }

    /** Left edge of a body column before scrolling: after the header column and earlier columns. */
    private int left(int column) {
        // Example: a 100 px header column and columns of 50 px give left(2) = 200, and
        // contentWidth for three columns = 250.
        int left = adapter.getColumnWidth(-1);
        for (int i = 0; i < column; i++) {
            left += adapter.getColumnWidth(i);
        }
        return left;
    }

    private int top(int row) {
        int top = adapter.getRowHeight(-1);
        for (int i = 0; i < row; i++) {
            top += adapter.getRowHeight(i);
        }
        return top;
    }

    private int contentWidth() {
        return adapter == null ? 0 : left(adapter.getColumnCount());
    }

    private int contentHeight() {
        return adapter == null ? 0 : top(adapter.getRowCount());
    }

    private void clampScroll() {
        // The upper bound is the content size minus the view size: with content 250 and a view 200
        // px wide, scrollX stays within 0..50. When the content is smaller than the view the bound
        // goes negative, and max makes it 0.
        scrollX = Math.max(0, Math.min(scrollX, contentWidth() - getWidth()));
        scrollY = Math.max(0, Math.min(scrollY, contentHeight() - getHeight()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Taps still reach the cells; only a drag past the slop scrolls the table.
                dragging = Math.abs(event.getX() - lastX) > touchSlop || Math.abs(event.getY() - lastY) > touchSlop;
                break;
        }
        // Once this is true, the rest of the gesture goes to onTouchEvent and the cell under the
        // finger loses it.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // Claiming the down is needed to receive the following moves when no cell took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left by 30 px adds 30 to scrollX, so the content follows the
                // finger. The first move after interception is measured from the ACTION_DOWN
                // point, so the slop distance is scrolled too.
                scrollX += Math.round(lastX - event.getX());
                scrollY += Math.round(lastY - event.getY());
                lastX = event.getX();
                lastY = event.getY();
                // Scrolling works through a new layout pass, which clamps the offsets and moves
                // every child.
                requestLayout();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
