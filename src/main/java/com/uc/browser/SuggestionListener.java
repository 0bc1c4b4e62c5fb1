package com.uc.browser;

/**
 * The arrow of a suggestion puts its text into the field for more typing.
 */
final class SuggestionListener {
    private SearchDialog dialog;

    SuggestionListener(SearchDialog dialog) {
        this.dialog = dialog;
    }

    final void onFill(String text) {
        this.dialog.suppressReset = true;
        this.dialog.searchInput.setText(text);
        SearchDialog.moveCursorToEnd(this.dialog.searchInput);
    }
}
