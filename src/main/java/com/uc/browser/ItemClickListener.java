package com.uc.browser;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a suggestion records which one it was and submits it.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
    private SearchDialog dialog;

    ItemClickListener(SearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.dialog.selectSuggestion(position);
        String text = this.dialog.suggestionAdapter.getText(position);
        if (text != null) {
            this.dialog.submitSearch(text);
            this.dialog.hide();
        }
    }
}
