/*
 * Fills a Spinner with strings and reads back the chosen position, ignoring out-of-range
 * selections and reading no selection as 0.
 */
package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * Drop-down list of texts; getSelectedId is the index of the chosen text.
 */
public class UCSpinner extends Spinner {
    public UCSpinner(Context context) {
        super(context);
    }

    public UCSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call builds a new adapter over the given list, replacing any earlier one.
     */
    public final void setDatas(ArrayList<String> datas) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, datas) {
            @Override
            public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
                // the chosen text sits on the dialog's themed page; the drop-down keeps its own look
                android.widget.TextView view = (android.widget.TextView) super.getView(position, convertView, parent);
                view.setTextColor(unnamed.ResourceManager.getColor(54));
                return view;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    public final void setSelectedIndex(int index) {
        // An index outside 0 to count minus 1, or a call before setDatas, leaves the selection
        // unchanged.
        if (getAdapter() != null && index >= 0 && index < getAdapter().getCount()) {
            setSelection(index);
        }
    }

    public final int getSelectedId() {
        int pos = getSelectedItemPosition();
        // A negative position means nothing is selected, for example an empty list, and is
        // reported as 0, the same as the first item.
        return pos < 0 ? 0 : pos;
    }
}
