/*
 * Shows Flash content full screen in a plugin hosted by a FlashWrapperView, with only a back item
 * on the control bar. onCreate asks PluginManager for an "application/x-shockwave-flash"
 * controller, passing parallel name and value vectors (src, width, height) built from the intent
 * extras, and posts a COOKIE event when one was supplied. The controller's layout is then added to
 * the wrapper view and focused. onStart and onStop set and clear PluginManager's context around
 * the visible lifetime, and focus returns to the flash view whenever the window regains it.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.uc.browser.tr.R;
import com.uc.plugin.PluginController;
import com.uc.plugin.PluginLayout;
import com.uc.plugin.PluginManager;
import com.uc.widget.BarItem;
import com.uc.widget.OnBarItemClickListener;

import java.util.Vector;

import unnamed.ResourceManager;

public class ActivityFlash extends Activity implements OnBarItemClickListener {
    private FlashWrapperView flashView;
    private BarLayout controlBar;

    private BarItem backItem;
    private PluginLayout plugin;

    @Override
    public final void onBarItemClick(int barcode) {
        // Only barcode 106, the back item built in onCreate, is handled; it closes the activity.
        switch (barcode) {
        case 106:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Closes when a child started with request code 86 returns RESULT_OK.
        if (requestCode == 86 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityBrowser.applyDisplaySettings(this);
        setContentView(R.layout.flash_window);

        controlBar = (BarLayout) findViewById(R.id.controlbar);

        ResourceManager res = ResourceManager.getInstance();
        int barItemWidth = res.getDimension(R.dimen.controlbar_item_width_2);
        int barHeight = res.getDimension(R.dimen.controlbar_height);
        int barTextSize = res.getDimension(R.dimen.controlbar_text_size);
        int barItemPaddingTop = res.getDimension(R.dimen.controlbar_item_paddingTop);
        controlBar.itemsLayout.setItemSize(barItemWidth, barHeight);
        // Clears any items already in the layout so the back item added below is the only one.
        controlBar.itemsLayout.clear();
        getResources();

        backItem = new BarItem(106);
        backItem.setup();
        backItem.setTextSize(barTextSize);
        backItem.setLabel(ResourceManager.getInstance().getString(106));
        backItem.setPaddingTop(barItemPaddingTop);
        backItem.setTextColor(ResourceManager.getColor(16));
        backItem.setEnabled(true);
        controlBar.addItem(backItem);
        controlBar.updateTheme();

        controlBar.itemsLayout.layout();
        controlBar.setOnBarItemClickListener(this);

        Bundle extras = getIntent().getExtras();

        flashView = (FlashWrapperView) findViewById(R.id.flash);
        // tps holds parameter names and tvs the values at the same index, so each pair must be
        // added in order. Without extras both stay empty and no cookie is posted.
        Vector tps = new Vector();
        Vector tvs = new Vector();
        String cookieEvent = null;
        if (extras != null) {
            tps.add("src");
            tvs.add(extras.getString("src"));
            tps.add("width");
            // Width and height come from dimension resources converted to pixels and truncated to
            // int, not from the extras.
            tvs.add(String.valueOf((int) getResources().getDimension(R.dimen.flashview_width)));
            tps.add("height");
            tvs.add(String.valueOf((int) getResources().getDimension(R.dimen.flashview_height)));
            cookieEvent = extras.getString("cookie");
        }
        PluginController pluginController = PluginManager.createController("application/x-shockwave-flash", tps, tvs, this);
        // The COOKIE event goes to the controller before its layout is taken and attached.
        if (cookieEvent != null) {
            pluginController.postEvent("COOKIE", cookieEvent);
        }
        plugin = pluginController.getLayout();

        flashView.addView(plugin);
        flashView.setFlashView(plugin);
        flashView.requestFocus();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onStart() {
        // The context is set before super.onStart and cleared in onStop, so it is set only between
        // these two callbacks.
        PluginManager.setContext(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        PluginManager.setContext(null);
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Gives focus back to the flash view every time the window regains focus.
            flashView.requestFocus();
        }
    }
}
