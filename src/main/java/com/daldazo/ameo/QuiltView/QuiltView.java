package com.daldazo.ameo.QuiltView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * A vertically scrolling quilt of image tiles on a grid of COLUMNS square cells. The n-th tile
 * gets the size of QuiltPatch.fromIndex(n, COLUMNS) (the large pattern, which repeats every six
 * tiles) and takes the first free place, scanning rows top to bottom and cells left to right.
 * Each tile is inset by the child padding on every side.
 */
public class QuiltView extends ScrollView {

    /**
     * Width of the grid in cells. Patch widths are clamped to it, and every row holds exactly this
     * many cells.
     */
    private static final int COLUMNS = 4;

    private final QuiltGrid grid;

    public QuiltView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new QuiltGrid(context);
        // Stretches the grid to the viewport height when its rows are shorter than the screen.
        setFillViewport(true);
        // WRAP_CONTENT lets the grid's measured height (rows times cell size) set how far the view
        // scrolls.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Space in pixels kept around each tile.
     */
    public void setChildPadding(int padding) {
        grid.childPadding = padding;
        // Padding enters both the child sizes and their offsets, so measure and layout both have
        // to run again.
        grid.requestLayout();
    }

    /**
     * Adds the tiles after the ones already in the quilt.
     */
    public void addImageViews(ArrayList<ImageView> images) {
        for (ImageView image : images) {
            grid.addPatch(image);
        }
    }

    /**
     * Holds the tiles; each child's LayoutParams carries its cell position and span.
     */
    private static class QuiltGrid extends ViewGroup {

        private int childPadding;
        /**
         * occupied.get(row)[column] is true once a tile covers that cell.
         */
        private final ArrayList<boolean[]> occupied = new ArrayList<>();

        QuiltGrid(Context context) {
            super(context);
        }

        void addPatch(View view) {
            // The index is the child count before this view is added, so the first tile gets index
            // 0 and the pattern follows the order of addition.
            QuiltPatch patch = QuiltPatch.fromIndex(getChildCount(), COLUMNS);
            // Without the clamp, a patch wider than COLUMNS never fits a row and place() would
            // loop forever. Height is not clamped; rows simply grow.
            int width = Math.min(patch.width, COLUMNS);
            int height = patch.height;
            CellParams params = new CellParams(width, height);
            // Runs before addView, so the params already hold row and column when the layout pass
            // runs.
            place(params);
            addView(view, params);
        }

        /**
         * Finds the first free place for the tile and marks its cells taken.
         */
        private void place(CellParams params) {
            // This loop has no end condition. It still stops because rows past the end of occupied
            // are all free, but only while columnSpan is at most COLUMNS.
            for (int row = 0; ; row++) {
                for (int column = 0; column + params.columnSpan <= COLUMNS; column++) {
                    if (isFree(row, column, params.columnSpan, params.rowSpan)) {
                        params.row = row;
                        params.column = column;
                        // rowAt grows occupied, so a tall tile reserves rows that no tile has
                        // touched yet.
                        for (int r = row; r < row + params.rowSpan; r++) {
                            for (int c = column; c < column + params.columnSpan; c++) {
                                rowAt(r)[c] = true;
                            }
                        }
                        return;
                    }
                }
            }
        }

        private boolean isFree(int row, int column, int columnSpan, int rowSpan) {
            for (int r = row; r < row + rowSpan; r++) {
                // Rows are checked top down, so once one lies past the list, it and every row
                // below it are still empty.
                if (r >= occupied.size()) {
                    return true;
                }
                for (int c = column; c < column + columnSpan; c++) {
                    if (occupied.get(r)[c]) {
                        return false;
                    }
                }
            }
            return true;
        }

        private boolean[] rowAt(int row) {
            // Pads the list with empty rows up to the one asked for.
            while (occupied.size() <= row) {
                occupied.add(new boolean[COLUMNS]);
            }
            return occupied.get(row);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Integer division, so the grid may leave a few pixels unused: a width of 1081 gives a
            // cell of 270, and 1 px stays empty on the right.
            int cell = width / COLUMNS;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                CellParams params = (CellParams) child.getLayoutParams();
                // Two cells at 270 px with padding 10 give 520 px. The max keeps the spec
                // non-negative when the padding is larger than the span.
                int childWidth = Math.max(0, params.columnSpan * cell - 2 * childPadding);
                int childHeight = Math.max(0, params.rowSpan * cell - 2 * childPadding);
                child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
            }
            // Every row in occupied counts toward the height, including rows that only a tall tile
            // covers.
            setMeasuredDimension(width, occupied.size() * cell);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Recomputed from the width actually given, so it matches onMeasure when that width
            // equals the measured one.
            int cell = (r - l) / COLUMNS;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                CellParams params = (CellParams) child.getLayoutParams();
                // The child is two paddings smaller than its span, so offsetting it by one padding
                // leaves the same gap on the far side.
                int left = params.column * cell + childPadding;
                int top = params.row * cell + childPadding;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }

        @Override
        protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
            // onMeasure and onLayout cast every child's params to CellParams.
            return p instanceof CellParams;
        }
    }

    /**
     * The spans are fixed when the params are created. place() fills in row and column before the
     * child is added.
     */
    private static class CellParams extends ViewGroup.LayoutParams {
        final int columnSpan;
        final int rowSpan;
        int row;
        int column;

        CellParams(int columnSpan, int rowSpan) {
            // These sizes are not read by the grid; each child's size comes from its spans.
            super(MATCH_PARENT, MATCH_PARENT);
            this.columnSpan = columnSpan;
            this.rowSpan = rowSpan;
        }
    }
}
