package lt.alberel.messenger.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import lt.alberel.messenger.adapter.SmilesAdapter;

/**
 * A grid of the saved smiles (SmilesAdapter). Tapping one inserts its code into the message
 * field, where it shows as the picture; the popup stays open for more. Its size is set when it
 * is built, so getWidth() and getHeight() can place it before it is shown. It closes only by
 * dismiss(): a touch outside does not close it, so ChatFragment's smile button can toggle it.
 */
public class SmilePopup extends PopupWindow {

    private static final int CELL_DP = 40;
    private static final int MAX_COLUMNS = 6;
    private static final int MAX_ROWS = 4;

    private final SmilesAdapter mAdapter;
    private final SmiledEditText mEditText;

    public SmilePopup(Context context, SmiledEditText editText) {
        super(context);
        mEditText = editText;

        int cell = Math.round(CELL_DP * context.getResources().getDisplayMetrics().density);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int columns = Math.max(1, Math.min(MAX_COLUMNS, screenWidth / cell));
        mAdapter = new SmilesAdapter(context, cell, cell);
        int rows = Math.max(1, Math.min(MAX_ROWS, (mAdapter.getCount() + columns - 1) / columns));

        GridView grid = new GridView(context);
        grid.setNumColumns(columns);
        grid.setColumnWidth(cell);
        grid.setStretchMode(GridView.NO_STRETCH);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mEditText.insertSmile(mAdapter.getItem(position));
            }
        });

        setContentView(grid);
        setWidth(columns * cell);
        setHeight(rows * cell);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(false);
        setFocusable(false);
    }
}
