/*
 * Lays out an adapter's views as a table with a fixed number of columns, stretching every column.
 * When the item count is not a multiple of the column count, the last row is padded with invisible
 * copies of the last item so that the cells stay aligned.
 */
package cn.alrarel.baselibjy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * 按列数把适配器的视图排成表格，最后一行不足时用不可见视图补齐<br>
 */
public class TableBorderLayout extends TableLayout {
    private BaseAdapter mAdapter;
    private Context mContext;
    private int column = 0;

    public TableBorderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setStretchAllColumns(true);
    }

    private void drawLayout() {
        this.removeAllViews();
        int dbTotalCount = mAdapter.getCount();
        int iTotalCount;
        // Rounds the cell count up to whole rows. For example, 2 items in 3 columns gives 3; 7
        // items in 3 columns gives 7 + 3 - 1 = 9; 6 items stays 6.
        if (dbTotalCount < column) {
            iTotalCount = column;
        } else if (dbTotalCount % column != 0) {
            iTotalCount = dbTotalCount + column - dbTotalCount % column;
        } else {
            iTotalCount = dbTotalCount;
        }
        TableRow tableRow = null;
        for (int i = 0; i < iTotalCount; i++) {
            View view;
            if (i >= dbTotalCount) {
                // Filler cells reuse the last item's view, set to invisible so that they take up
                // space without being shown.
                view = mAdapter.getView(dbTotalCount - 1, null, null);
                view.setVisibility(INVISIBLE);
            } else {
                view = mAdapter.getView(i, null, null);
            }
            // A new row starts at each multiple of column and is attached to the table at once;
            // the cells that follow fill it in.
            if (i % column == 0) {
                tableRow = new TableRow(mContext);
            }
            if (tableRow != null) {
                tableRow.addView(view);
            }
            if (i % column == 0) {
                this.addView(tableRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * 加载base adapter
     */
    public void setAdapter(BaseAdapter adapter, int col) {
        // A null or empty adapter returns early and leaves the previous table in place; col must
        // be positive because drawLayout divides by it.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        mAdapter = adapter;
        column = col;
        drawLayout();
    }
}
