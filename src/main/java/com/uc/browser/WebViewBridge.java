/*
 * Plugin host that links the window's jucView page view to the rest of the browser. Calls take
 * three paths. State changes become BrowserController messages, mostly only when a controller
 * exists. View work goes to jucView, mostly only while it is the window's current view. Draw
 * requests paint form widgets (buttons, frames, check and radio marks, focus rings) onto a canvas,
 * using ResourceManager colors and dimensions. The progressPhaseSaved and active fields are also
 * read by WebChromeHandler. The draw callbacks return false only for a null canvas, while the
 * remaining boolean callbacks do their work and return false.
 */
package com.uc.browser;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.uc.browser.tr.R;
import com.uc.plugin.PluginController;

import java.io.InputStream;
import java.util.Vector;

import unnamed.MessageCodes;
import unnamed.Page;
import unnamed.PluginHost;
import unnamed.ResourceManager;
import unnamed.ScrollPosition;
import unnamed.ButtonDrawable;
import unnamed.CheckMarkDrawable;
import unnamed.FocusRingDrawable;
import unnamed.RadioMarkDrawable;
import unnamed.FrameDrawable;
import unnamed.ShadowFrameDrawable;
import unnamed.PageConfig;
import unnamed.BitmapHolder;

final class WebViewBridge extends PluginHost {
	
	private WindowUCWeb window;

	WebViewBridge(WindowUCWeb window) {
		this.window = window;
	}

	@Override
	public final int echo(int code) {
		// Without a controller the code comes back unchanged.
		return BrowserController.getInstance() != null ? BrowserController.getInstance().mapValue(code) : code;
	}

	@Override
	public final void setSize(int width, int height) {
		window.postMessage(0, width, 0, height);
	}

	@Override
	public final void attach(PluginController controller) {
		WebViewJUC view = window.jucView;
		// The contains check keeps each plugin controller in the list at most once.
		if (view.plugins.contains(controller) == false) {
			view.plugins.add(controller);
		}
	}

	@Override
	public final void attachWithBounds(PluginController controller, int width, int height, int innerWidth, int innerHeight) {
		window.jucView.setPluginPos(controller, width, height, innerWidth, innerHeight);
	}

	@Override
	public final void setName(String name) {
		if (BrowserController.getInstance() != null) {
			BrowserController.postMessageWithValue(MessageCodes.PAGE_NAME, (Object) name);
		}
		// A name change refreshes only while the WebView zoom view is showing, and refresh itself
		// also needs the window to be active.
		if (window.currentView == window.zoomView) {
			refresh();
		}
	}

	@Override
	public final void setNamedValue(String name, int value) {
		if (BrowserController.getInstance() != null) {
			BrowserController.postMessageWithObject(MessageCodes.NAMED_VALUE, value, name);
		}
	}

	@Override
	public final void setFlag(boolean value) {
		window.onViewAttached(window.jucView, value);
	}

	@Override
	public final void applyArrays(int[] array1, int[] array2, ScrollPosition point) {
		if (window.jucView != null && array1 != null && array2 != null) {
			// Each array needs at least three ints. The first two are made relative to point by
			// subtracting its x and y, and the third is copied: {50,80,3} with point (10,20) gives
			// {40,60,3}. point must be non-null.
			int[] arr1 = new int[]{array1[0] - point.x, array1[1] - point.y, array1[2]};
			int[] arr2 = new int[]{array2[0] - point.x, array2[1] - point.y, array2[2]};
			window.jucView.setLollipopPosition(arr1, arr2);
		}
	}

	@Override
	public final boolean drawCell(int x, int y, int width, int height, int size, boolean flag, Canvas canvas) {
		if (canvas == null) {
			return false;
		} else {
			ResourceManager mgr = ResourceManager.getInstance();
			ButtonDrawable drawable;
			// flag selects the bold stroke and the first color set, otherwise the thin stroke and
			// the second set; size is passed through unchanged.
			if (flag) {
				drawable = new ButtonDrawable(mgr.getDimension(R.dimen.webwidget_bold_stroke), ResourceManager.getColor(193), ResourceManager.getColor(218), ResourceManager.getColor(219), ResourceManager.getColor(197), mgr.getDimension(R.dimen.webwidget_frame_shadow_bold), mgr.getDimension(R.dimen.webwidget_button_corner), ResourceManager.getColor(229), ResourceManager.getColor(230), ResourceManager.getColor(228), size, ResourceManager.getColor(231), true, ResourceManager.getColor(232));
				// result not used
				ResourceManager.getColor(233);
			} else {
				drawable = new ButtonDrawable(mgr.getDimension(R.dimen.webwidget_thin_stroke), ResourceManager.getColor(194), ResourceManager.getColor(216), ResourceManager.getColor(217), ResourceManager.getColor(198), mgr.getDimension(R.dimen.webwidget_frame_shadow_bold), mgr.getDimension(R.dimen.webwidget_button_corner), ResourceManager.getColor(223), ResourceManager.getColor(224), ResourceManager.getColor(222), size, ResourceManager.getColor(225), true, ResourceManager.getColor(226));
				// result not used
				ResourceManager.getColor(227);
			}
			// Bounds are inset by one pixel on each side: x=10, y=20, width=30, height=40 gives
			// (11,21,39,59).
			drawable.setBounds(x + 1, y + 1, (x + width) - 1, (y + height) - 1);
			drawable.draw(canvas);
			return true;
		}
	}

	@Override
	public final boolean drawRect(int x, int y, int width, int height, Canvas canvas) {
		if (canvas == null) {
			return false;
		} else {
			Drawable drawable = ResourceManager.getInstance().getDrawable(R.drawable.separator);
			// The separator fills the whole rectangle, with no inset.
			drawable.setBounds(x, y, width + x, height + y);
			drawable.draw(canvas);
			return true;
		}
	}

	@Override
	public final boolean drawRow(int x, int y, int width, int height, boolean flag, int color, Canvas canvas) {
		if (canvas == null) {
			return false;
		} else {
			ResourceManager mgr = ResourceManager.getInstance();
			FrameDrawable drawable;
			if (flag) {
				// A non-zero color replaces both fill colors, while 0 keeps the theme colors. flag
				// picks a plain bold frame, otherwise a thin-stroke ShadowFrameDrawable.
				drawable = new FrameDrawable(mgr.getDimension(R.dimen.webwidget_bold_stroke), ResourceManager.getColor(193), color != 0 ? color : ResourceManager.getColor(211), color != 0 ? color : ResourceManager.getColor(212), ResourceManager.getColor(210), 1.0f, mgr.getDimension(R.dimen.webwidget_button_corner));
			} else {
				drawable = new ShadowFrameDrawable(mgr.getDimension(R.dimen.webwidget_thin_stroke), ResourceManager.getColor(194), color != 0 ? color : ResourceManager.getColor(208), color != 0 ? color : ResourceManager.getColor(209), ResourceManager.getColor(207), mgr.getDimension(R.dimen.webwidget_button_corner), mgr.getDimension(R.dimen.webwidget_frame_shadow_bold), ResourceManager.getColor(213));
			}
			drawable.setBounds(x + 1, y + 1, (x + width) - 1, (y + height) - 1);
			drawable.draw(canvas);
			return true;
		}
	}

	@Override
	public final boolean drawFrame(int x, int y, int width, int height, boolean flag, Canvas canvas) {
		if (canvas == null) {
			return false;
		} else {
			ResourceManager mgr = ResourceManager.getInstance();
			FrameDrawable drawable;
			if (flag) {
				drawable = new FrameDrawable(mgr.getDimension(R.dimen.webwidget_bold_stroke), ResourceManager.getColor(193), ResourceManager.getColor(199), ResourceManager.getColor(197), mgr.getDimension(R.dimen.webwidget_frame_shadow_bold), 0.0f);
			} else {
				drawable = new FrameDrawable(mgr.getDimension(R.dimen.webwidget_thin_stroke), ResourceManager.getColor(194), ResourceManager.getColor(196), ResourceManager.getColor(198), mgr.getDimension(R.dimen.webwidget_frame_shadow_thin), 0.0f);
			}
			drawable.setBounds(x + 1, y + 1, (x + width) - 1, (y + height) - 1);
			drawable.draw(canvas);
			return true;
		}
	}

	@Override
	public final boolean drawItem(int x, int y, boolean flag1, boolean flag2, Canvas canvas) {
		if (canvas == null) {
			return false;
		} else {
			ResourceManager mgr = ResourceManager.getInstance();
			// The square side comes from Page.controlSize, not from a width and height.
			byte size = Page.controlSize;
			// A checked box (flag1) is a zero-stroke frame at full size plus a check mark inset by
			// one pixel. An unchecked box is a one-pixel-inset frame whose stroke weight flag2
			// picks.
			if (flag1) {
				FrameDrawable drawable = new FrameDrawable(0.0f, ResourceManager.getColor(235), ResourceManager.getColor(236), ResourceManager.getColor(198), mgr.getDimension(R.dimen.webwidget_frame_shadow_large), mgr.getDimension(R.dimen.webwidget_frame_corner));
				drawable.setBounds(x, y, x + size, y + size);
				drawable.draw(canvas);
				CheckMarkDrawable drawable1 = new CheckMarkDrawable(ResourceManager.getColor(234));
				drawable1.setBounds(x + 1, y + 1, (x + size) - 1, (y + size) - 1);
				drawable1.draw(canvas);
			} else {
				FrameDrawable drawable2;
				if (flag2) {
					drawable2 = new FrameDrawable(mgr.getDimension(R.dimen.webwidget_bold_stroke), ResourceManager.getColor(193), ResourceManager.getColor(195), ResourceManager.getColor(197), mgr.getDimension(R.dimen.webwidget_frame_shadow_large), mgr.getDimension(R.dimen.webwidget_frame_corner));
				} else {
					drawable2 = new FrameDrawable(mgr.getDimension(R.dimen.webwidget_thin_stroke), ResourceManager.getColor(194), ResourceManager.getColor(196), ResourceManager.getColor(198), mgr.getDimension(R.dimen.webwidget_frame_shadow_large), mgr.getDimension(R.dimen.webwidget_frame_corner));
				}
				drawable2.setBounds(x + 1, y + 1, (x + size) - 1, (y + size) - 1);
				drawable2.draw(canvas);
			}
			return true;
		}
	}

	@Override
	public final boolean matches(Object payload) {
		if (BrowserController.getInstance() != null) {
			// The payload goes to the controller, and the answer is false regardless.
			BrowserController.postMessageWithValue(MessageCodes.BRIDGE_OBJECT, payload);
		}
		return false;
	}

	@Override
	public final boolean fillList(Vector list, boolean flag) {
		// Lists apply only while jucView is current: flag updates the existing list, otherwise the
		// list is replaced.
		if (window.jucView != null && window.currentView == window.jucView) {
			if (flag) {
				window.jucView.updateList(list);
			} else {
				window.jucView.setList(list);
			}
		}
		return false;
	}

	@Override
	public final boolean drawIcons(int[] array, boolean flag, Canvas canvas) {
		if (canvas != null) {
			// array holds left, top, right and bottom for each rectangle, and each rectangle grows
			// one pixel outward. A length not divisible by four drops the remainder, so 9 ints
			// give 2 rectangles.
			int size = array.length / 4;
			Rect[] rects = new Rect[size];
			for (int i = 0; i < size; i++) {
				rects[i] = new Rect(array[i << 2] - 1, array[(i << 2) + 1] - 1, array[(i << 2) + 2] + 1, array[(i << 2) + 3] + 1);
			}
			ResourceManager mgr = ResourceManager.getInstance();
			// flag gives the ring the bold stroke width and 0 as its last color; otherwise the
			// width is 0 and a theme color is used.
			FocusRingDrawable drawable = new FocusRingDrawable(rects, flag ? mgr.getDimensionPixelSize(R.dimen.webwidget_bold_stroke) : 0, mgr.getDimensionPixelSize(R.dimen.webwidget_frame_corner), ResourceManager.getColor(193), flag ? 0 : ResourceManager.getColor(206));
			drawable.draw(canvas);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final boolean hasAny(Object[] params) {
		if (window.jucView != null && window.currentView == window.jucView && BrowserController.getInstance() != null) {
			// params needs at least 11 entries. Index 1 must parse as an int, index 7 must be a
			// Boolean and index 8 an Integer. y is shifted by jucView's top offset, so "120" with
			// offset 40 becomes "160".
			int scroll = Integer.parseInt(params[1].toString()) + window.jucView.getTopOffset();
			Bundle bundle = new Bundle();
			bundle.putString("x", params[0].toString());
			bundle.putString("y", String.valueOf(scroll));
			bundle.putString("width", params[2].toString());
			bundle.putString("height", params[3].toString());
			bundle.putString("single", params[4].toString());
			bundle.putString("text", params[5].toString());
			bundle.putString("textsize", params[6].toString());
			bundle.putBoolean("password", (Boolean) params[7]);
			bundle.putInt("maxlength", (Integer) params[8]);
			bundle.putString("backgroundColor", params[9].toString());
			bundle.putString("textColor", params[10].toString());
			BrowserController.postMessageWithValue(MessageCodes.SHOW_INPUT_BOX, bundle);
			// suspended marks the input box as shown, so that isOpen later sends HIDE_INPUT_BOX.
			window.suspended = true;
		}
		return false;
	}

	@Override
	public final boolean checkAll(String[] params) {
		// Arrays of fewer than five strings are dropped with no message.
		if (params.length > 4 && BrowserController.getInstance() != null) {
			BrowserController.postMessageWithValue(MessageCodes.STRING_LIST, params);
			refresh();
		}
		return false;
	}

	@Override
	public final void setIndex(int index) {
		// Phase 2 makes WebChromeHandler.onProgressChanged ignore WebView progress for as long as
		// it stays 2.
		window.progressPhaseSaved = 2;
		switch (index) {
		case 0:
			window.startJucLoad();
			break;
		case 1:
			window.startProgressStart();
			break;
		case 2:
			window.startProgressFinish();
			break;
		case 3:
			window.startProgressIo();
			break;
		// Indices 4 and 5 both finish the load; an index outside 0 to 5 only sets the phase.
		case 4:
			window.onPageDone(window.jucView);
			window.finishMainLoad();
			break;
		case 5:
			window.onPageDone(window.jucView);
			window.finishMainLoad();
			break;
		}
	}

	@Override
	public final void setTitle(String title) {
		if (BrowserController.getInstance() != null) {
			BrowserController.postMessageWithValue(MessageCodes.PAGE_TITLE, (Object) title);
		}
	}

	@Override
	public final void setVisibleFlag(boolean flag) {
		if (BrowserController.getInstance() != null) {
			BrowserController.postMessageWithValue(MessageCodes.VISIBLE_FLAG, Boolean.valueOf(flag));
		}
	}

	@Override
	public final boolean isReady() {
		if (window.jucView != null && window.currentView == window.jucView) {
			// postInvalidate queues the redraw on the UI thread, so this may be called off it.
			window.jucView.postInvalidate();
		}
		return false;
	}

	@Override
	public final boolean drawSlot(int x, int y, int width, int height, int position, boolean flag, Canvas canvas) {
		if (canvas == null) {
			return false;
		} else {
			ResourceManager mgr = ResourceManager.getInstance();
			ButtonDrawable drawable;
			if (flag) {
				drawable = new ButtonDrawable(mgr.getDimension(R.dimen.webwidget_bold_stroke), ResourceManager.getColor(193), ResourceManager.getColor(195), ResourceManager.getColor(195), ResourceManager.getColor(197), mgr.getDimension(R.dimen.webwidget_frame_shadow_bold), mgr.getDimension(R.dimen.webwidget_button_corner), ResourceManager.getColor(229), ResourceManager.getColor(230), ResourceManager.getColor(228), position, ResourceManager.getColor(231));
			} else {
				drawable = new ButtonDrawable(mgr.getDimension(R.dimen.webwidget_thin_stroke), ResourceManager.getColor(194), ResourceManager.getColor(196), ResourceManager.getColor(196), ResourceManager.getColor(198), mgr.getDimension(R.dimen.webwidget_frame_shadow_bold), mgr.getDimension(R.dimen.webwidget_button_corner), ResourceManager.getColor(223), ResourceManager.getColor(224), ResourceManager.getColor(222), position, ResourceManager.getColor(225));
			}
			drawable.setBounds(x + 1, y + 1, (x + width) - 1, (y + height) - 1);
			drawable.draw(canvas);
			return true;
		}
	}

	@Override
	public final boolean drawTile(int x, int y, boolean flag1, boolean flag2, Canvas canvas) {
		if (canvas == null) {
			return false;
		} else {
			ResourceManager mgr = ResourceManager.getInstance();
			byte size = Page.controlSize;
			FrameDrawable drawable;
			// flag1 draws only the radio mark. Otherwise a frame is drawn whose last argument is
			// half the control size (16 gives 8, integer division), with its stroke weight picked
			// by flag2.
			if (flag1) {
				RadioMarkDrawable drawable1 = new RadioMarkDrawable(ResourceManager.getColor(237), ResourceManager.getColor(238), ResourceManager.getColor(239));
				drawable1.setBounds(x + 1, y + 1, (x + size) - 1, (y + size) - 1);
				drawable1.draw(canvas);
			} else {
				if (flag2) {
					drawable = new FrameDrawable(mgr.getDimension(R.dimen.webwidget_bold_stroke), ResourceManager.getColor(193), ResourceManager.getColor(195), ResourceManager.getColor(197), mgr.getDimension(R.dimen.webwidget_frame_shadow_large), size / 2);
				} else {
					drawable = new FrameDrawable(mgr.getDimension(R.dimen.webwidget_thin_stroke), ResourceManager.getColor(194), ResourceManager.getColor(196), ResourceManager.getColor(198), mgr.getDimension(R.dimen.webwidget_frame_shadow_large), size / 2);
				}
				drawable.setBounds(x + 1, y + 1, (x + size) - 1, (y + size) - 1);
				drawable.draw(canvas);
			}
			return true;
		}
	}

	@Override
	public final int getCount() {
		// 0 when there is no jucView; getMode does the same.
		return window.jucView != null ? window.jucView.getCount() : 0;
	}

	@Override
	public final void setLocked(boolean flag) {
		if (BrowserController.getInstance() != null) {
			BrowserController.postMessageWithValue(MessageCodes.LOCKED_FLAG, Boolean.valueOf(flag));
		}
	}

	@Override
	public final boolean isSupported(String title) {
		// The title goes to the window, and the answer is false.
		window.updateTitle(title);
		return false;
	}

	@Override
	public final int getMode() {
		return window.jucView != null ? window.jucView.getMode() : 0;
	}

	@Override
	public final boolean isAllowed(String url) {
		if (BrowserController.getInstance() != null) {
			// The controller gets a two-element array: the URL prefixed with "InLink:", and this
			// window.
			Object[] params = new Object[]{"InLink:" + url, window};
			BrowserController.postMessageWithValue(MessageCodes.OPEN_LINK, params);
		}
		return false;
	}

	@Override
	public final InputStream openStream(String url) {
		// Delegates to the controller instance, which must exist at this point.
		return BrowserController.getInstance().openRawStream(url);
	}

	@Override
	public final void flush() {
		// Flushes only when the window reports jucView active; isEmpty uses the same test.
		if (window.isJucActive()) {
			window.jucView.flushPage();
		}
	}

	@Override
	public final void close() {
		// Repaints jucView through the window's counted invalidation, as PictureRefreshListener
		// does for the zoom view.
		window.invalidateCounted(window.jucView);
	}

	@Override
	public final void load(String url) {
		// URL updates reach the controller only for the active window.
		if (window.active) {
			BrowserController.postMessageWithValue(MessageCodes.UPDATE_URL, (Object) url);
		}
	}

	@Override
	public final void start() {
		if (window.jucView != null) {
			window.jucView.startPage();
		}
	}

	@Override
	public final void stop() {
		window.jucView.stopPage();
	}

	@Override
	public final boolean isActive() {
		if (BrowserController.getInstance() != null) {
			BrowserController.sendEmptyMessage(MessageCodes.BRIDGE_ACTIVE);
		}
		return false;
	}

	@Override
	public final boolean isOpen() {
		// HIDE_INPUT_BOX goes out once for each box shown by hasAny; later calls find suspended
		// false and send nothing.
		if (window.suspended) {
			window.suspended = false;
			if (BrowserController.getInstance() != null) {
				BrowserController.sendEmptyMessage(MessageCodes.HIDE_INPUT_BOX);
			}
		}
		return false;
	}

	@Override
	public final BitmapHolder getPrimary() {
		// Null unless jucView is current and a controller exists.
		return window.jucView != null && window.currentView == window.jucView && BrowserController.getInstance() != null ? BrowserController.getInstance().getCurrentBitmap() : null;
	}

	@Override
	public final BitmapHolder getSecondary() {
		BitmapHolder bitmap = null;
		try {
			// Any failure to decode yields null.
			bitmap = BitmapHolder.decodeResource(window.getResources(), R.drawable.camera);
		} catch (Exception e) {}
		return bitmap;
	}

	@Override
	public final boolean isBusy() {
		if (BrowserController.getInstance() != null) {
			BrowserController.sendEmptyMessage(MessageCodes.BRIDGE_BUSY);
		}
		return false;
	}

	@Override
	public final void refresh() {
		// Needs both an active window and a controller; clearCache sends the same REFRESH without
		// the activity check.
		if (window.active && BrowserController.getInstance() != null) {
			BrowserController.sendEmptyMessage(MessageCodes.REFRESH);
		}
	}

	@Override
	public final void pause() {
		if (BrowserController.getInstance() != null) {
			BrowserController.sendEmptyMessage(MessageCodes.PAUSE);
		}
	}

	@Override
	public final void resume() {
		try {
			if (window.jucView != null) {
				window.jucView.setPreCachePageOrientation();
			}
		} catch (Exception e) {}
	}

	@Override
	public final void release() {
		// Order: a refresh when the window is active, then RELEASE, which is sent without a
		// controller check, then the window's progress reset.
		refresh();
		BrowserController.sendEmptyMessage(MessageCodes.RELEASE);
		window.resetProgress();
	}

	@Override
	public final int getVersion() {
		try {
			// Falls back to PageConfig.defaultVersion when there is no jucView or reading the page
			// version throws.
			return (window.jucView != null ? window.jucView.getPageVersion() : PageConfig.defaultVersion);
		} catch (Exception e) {
			return PageConfig.defaultVersion;
		}
	}

	@Override
	public final void dispose() {
		if (BrowserController.getInstance() != null) {
			BrowserController.sendEmptyMessage(MessageCodes.DISPOSE);
		}
	}

	@Override
	public final void clearCache() {
		if (BrowserController.getInstance() != null) {
			BrowserController.sendEmptyMessage(MessageCodes.REFRESH);
		}
	}

	@Override
	public final boolean isEmpty() {
		// False whenever the window does not report jucView active.
		return window.isJucActive() ? window.jucView.isPageEmpty() : false;
	}

}
