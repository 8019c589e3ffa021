package lt.alberel.messenger.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lt.alberel.messenger.model.CityArray;
import lt.alberel.messenger.model.CountryArray;
import lt.alberel.messenger.model.StringArray;
import lt.alberel.messenger.utils.Callbacks;

/**
 * A one-of-many picker. It shows the selected item's name, or the hint while nothing is
 * selected; a tap opens a list dialog of the names, and picking one selects it and reports its id
 * to the listener. A CountryArray lists its countries, a CityArray its cities and any other
 * StringArray its strings. "Nothing selected" is id 0, the value the register form then sends.
 */
public class DropDownView extends TextView {

    private static final long NO_SELECTION = 0;

    private List<Long> mIds = new ArrayList<>();
    private List<String> mNames = new ArrayList<>();
    private int mSelectedIndex = -1;
    private Callbacks.DropDownViewItemSelect mListener;

    public DropDownView(Context context) {
        super(context);
        init();
    }

    public DropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DropDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true);
        setFocusable(true);
        setSingleLine(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(android.R.drawable.btn_dropdown);
    }

    /**
     * Replaces the items. The selection is kept if its id is among the new items, otherwise
     * nothing is selected.
     */
    public void setContent(StringArray content) {
        List<Long> ids = null;
        List<String> names = null;
        if (content instanceof CountryArray) {
            ids = ((CountryArray) content).getCountryID();
            names = ((CountryArray) content).getCountry();
        } else if (content instanceof CityArray) {
            ids = ((CityArray) content).getCityID();
            names = ((CityArray) content).getCity();
        } else if (content != null) {
            ids = content.getStringID();
            names = content.getString();
        }
        Long selectedId = mSelectedIndex < 0 ? null : mIds.get(mSelectedIndex);
        mIds = new ArrayList<>();
        mNames = new ArrayList<>();
        if (ids != null && names != null) {
            for (int i = 0; i < ids.size() && i < names.size(); i++) {
                if (ids.get(i) != null) {
                    mIds.add(ids.get(i));
                    mNames.add(names.get(i) == null ? "" : names.get(i));
                }
            }
        }
        select(selectedId == null ? -1 : mIds.indexOf(selectedId));
    }

    public void setOnItemClickListener(Callbacks.DropDownViewItemSelect listener) {
        mListener = listener;
    }

    /**
     * The selected item's id, or 0 when nothing is selected.
     */
    public long getSelectedId() {
        return mSelectedIndex < 0 ? NO_SELECTION : mIds.get(mSelectedIndex);
    }

    /**
     * Shows the item with this id as selected, without telling the listener. An id that is not
     * among the items clears the selection.
     */
    public void setSelectedId(long id) {
        select(mIds.indexOf(id));
    }

    private void select(int index) {
        mSelectedIndex = index;
        setText(index < 0 ? "" : mNames.get(index));
    }

    /**
     * A tap (or performClick) opens the list, unless there are no items.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        if (!mIds.isEmpty()) {
            showList();
        }
        return true;
    }

    private void showList() {
        new AlertDialog.Builder(getContext())
                .setTitle(getHint())
                .setSingleChoiceItems(mNames.toArray(new String[0]), mSelectedIndex,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                select(which);
                                if (mListener != null) {
                                    mListener.OnDropDownViewItemSelect(getSelectedId());
                                }
                            }
                        })
                .show();
    }
}
