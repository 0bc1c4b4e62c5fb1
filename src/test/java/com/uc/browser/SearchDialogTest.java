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
        // A click on the title bar is what shows the dialog; getSearchDialog then returns the
        // instance now on screen.
        controller.getTitleBar().performClick();
        SearchDialog dialog = controller.getSearchDialog();
        assertTrue(dialog.isShowing());
        // what shows: the cancel button's word, an engine icon, each tab's label on its own background
        assertEquals("Cancel", ((android.widget.TextView) dialog.findViewById(com.uc.browser.tr.R.id.search_input_cancle)).getText().toString());
        assertTrue(((android.widget.ImageView) dialog.findViewById(com.uc.browser.tr.R.id.search_engine_icon)).getDrawable() != null);
        // find returns every TabViewContainer under the dialog's decor view; the tabs are the
        // children of the first one's first child.
        android.view.ViewGroup tabs = (android.view.ViewGroup) unnamed.BrowserTestHost.find(dialog.getWindow().getDecorView(),
                com.uc.browser.widget.TabViewContainer.class).get(0).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            android.widget.TextView tab = (android.widget.TextView) tabs.getChildAt(i);
            // Each tab's text color must contrast by more than 0.3 with the top-left pixel of its
            // background, which must be a BitmapDrawable for the cast to hold.
            assertTrue(unnamed.BrowserTestHost.contrast(tab.getCurrentTextColor(),
                    ((android.graphics.drawable.BitmapDrawable) tab.getBackground()).getBitmap().getPixel(0, 0)) > 0.3);
        }
        // Baseline keyword count, so the later check proves an address adds no keyword.
        int words = UserHistory.getInstance().getKeywords().size();
        dialog.searchInput.setText("127.0.0.1:9/found.html");
        dialog.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        BrowserStart.idle(8);
        WindowUCWeb window = controller.getCurrentWindow();
        assertEquals("http://127.0.0.1:9/found.html", shadowOf(window.getWebView()).getLastLoadedUrl());
        // kept as a typed URL, not as search words
        assertEquals("127.0.0.1:9/found.html", ((unnamed.BookmarkItem) UserHistory.getHistoryList().get(0)).getUrl());
        assertEquals(words, UserHistory.getInstance().getKeywords().size());
        // visited as well, the address is offered once
        shadowOf(window.getWebView()).getWebViewClient().onPageStarted(window.getWebView(), "http://127.0.0.1:9/found.html", null);
        shadowOf(window.getWebView()).getWebChromeClient().onProgressChanged(window.getWebView(), 100);
        BrowserStart.idle(4);
        dialog.searchInput.setText("found");
        // Typing "found" then yields a single suggestion, so the two records are offered as one.
        assertEquals(1, dialog.suggestionAdapter.getCount());
    }

    @Test
    public void typedAddressesAreOfferedAgainAfterARestartButNotKeptInPrivateMode() throws Exception {
        // the history is a process-wide instance on this test's files; a new process reads them afresh
        java.lang.reflect.Field instance = UserHistory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        unnamed.BrowserTestHost host = unnamed.BrowserTestHost.launch();
        BrowserController.getInstance().showSearchDialog(null);
        BrowserController.getInstance().getSearchDialog().submitSearch("https://typed.example/page");
        // Incognito is on only for the second submit, so private.example must not be stored.
        unnamed.SettingsManager.getInstance().setIncognitoEnabled(true);
        BrowserController.getInstance().getSearchDialog().submitSearch("private.example");
        unnamed.SettingsManager.getInstance().setIncognitoEnabled(false);
        // Cleared again before the restart, so the restarted host builds its history only from
        // what reached the files.
        instance.set(null, null);
        host.restart();
        // Exactly one entry survives: the typed address, with the incognito one absent.
        assertEquals(1, UserHistory.getHistoryList().size());
        BrowserController.getInstance().getTitleBar().performClick();
        SearchDialog dialog = BrowserController.getInstance().getSearchDialog();
        dialog.searchInput.setText("typed");
        assertEquals("typed.example/page", dialog.suggestionAdapter.getText(0));
    }

    @Test
    public void wordsGoToTheChosenEngineAndEmptyTextRecordsNothing() {
        BrowserStart.launch(null);
        BrowserController controller = BrowserController.getInstance();
        controller.showSearchDialog(null);
        SearchDialog dialog = controller.getSearchDialog();
        int remembered = UserHistory.getInstance().getKeywords().size();
        // An empty submit must leave the keyword count unchanged.
        dialog.submitSearch("");
        assertEquals(remembered, UserHistory.getInstance().getKeywords().size());
        // Engine index 1 is the second engine; "two words" becomes q=two+words in its address.
        dialog.selectEngine(1);
        dialog.submitSearch("two words");
        BrowserStart.idle(8);
        assertEquals("https://www.bing.com/search?q=two+words",
                shadowOf(controller.getCurrentWindow().getWebView()).getLastLoadedUrl());
        // an address with the page layer's own scheme opens as typed, not under http://
        dialog.submitSearch("data:text/html,a.b");
        BrowserStart.idle(8);
        assertEquals("data:text/html,a.b", shadowOf(controller.getCurrentWindow().getWebView()).getLastLoadedUrl());
    }
}
