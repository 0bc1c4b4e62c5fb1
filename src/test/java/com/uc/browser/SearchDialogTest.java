package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.UserHistory;

/** Address and search entry from the title bar: typed text opens in the current window. */
@RunWith(RobolectricTestRunner.class)
public class SearchDialogTest {

    @Test
    public void typedAddressOpensInCurrentWindowAndIsRemembered() {
        BrowserStart.launch(null);
        BrowserController controller = BrowserController.getInstance();
        controller.getTitleBar().performClick();
        SearchDialog dialog = controller.getSearchDialog();
        assertTrue(dialog.isShowing());
        dialog.searchInput.setText("127.0.0.1:9/found.html");
        dialog.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        BrowserStart.idle(8);
        WindowUCWeb window = controller.getCurrentWindow();
        assertEquals("http://127.0.0.1:9/found.html", shadowOf(window.getWebView()).getLastLoadedUrl());
        java.util.ArrayList keywords = UserHistory.getInstance().getKeywords();
        assertEquals("127.0.0.1:9/found.html",
                ((unnamed.InputValueRecord) keywords.get(keywords.size() - 1)).getValue());
    }

    @Test
    public void wordsGoToTheChosenEngineAndEmptyTextRecordsNothing() {
        BrowserStart.launch(null);
        BrowserController controller = BrowserController.getInstance();
        controller.showSearchDialog(null);
        SearchDialog dialog = controller.getSearchDialog();
        int remembered = UserHistory.getInstance().getKeywords().size();
        dialog.submitSearch("");
        assertEquals(remembered, UserHistory.getInstance().getKeywords().size());
        dialog.selectEngine(1);
        dialog.submitSearch("two words");
        BrowserStart.idle(8);
        assertEquals("https://www.bing.com/search?q=two+words",
                shadowOf(controller.getCurrentWindow().getWebView()).getLastLoadedUrl());
    }
}
