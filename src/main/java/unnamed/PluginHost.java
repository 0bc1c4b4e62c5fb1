/*
 * Base class of default callbacks that subclasses override selectively; no method here does more
 * than return a fixed value. Void methods ignore their arguments, boolean queries and draw calls
 * return false, counts and modes return 0, object getters and openStream return null, echo returns
 * its argument unchanged, and getVersion returns 1. Code that calls an unoverridden host must
 * therefore handle null streams and bitmaps and treat each draw call as not performed.
 */
package unnamed;

import android.graphics.Canvas;

import com.uc.plugin.PluginController;

import java.io.InputStream;
import java.util.Vector;

public class PluginHost
{
	/**
	 * Identity: echo(7) returns 7.
	 */
	public int echo(int v)
	{
		return v;
	}
	
	public void reset(){}
	
	public void setSize(int width, int height){}
	
	public void attach(PluginController context){}
	
	public void attachWithBounds(PluginController context, int left, int top, int right, int bottom){}
	
	public void setCallback(BroadcastItem callback){}
	
	public void setName(String name){}
	
	public void setNamedValue(String key, int value){}
	
	public void putPair(String key, String value){}
	
	public void setFlag(boolean enabled){}
	
	public void setFlags(boolean a, boolean b){}
	
	public void applyArrays(int[] a1, int[] a2, ScrollPosition p){}
	
	public boolean drawCell(int a, int b, int c, int d, int e, boolean f, Canvas canvas){	return false; }
	
	public boolean drawRect(int a, int b, int c, int d, Canvas canvas){	return false; }
	
	public boolean drawRow(int a, int b, int c, int d, boolean e, int f, Canvas canvas){	return false; }
	
	public boolean drawFrame(int a, int b, int c, int d, boolean e, Canvas canvas){	return false; }
	
	public boolean drawItem(int a, int b, boolean c, boolean d, Canvas canvas){	return false; }
	
	public boolean matches(Object obj){	return false; }
	
	public boolean handleEvent(String a, String b, int c, Object d){	return false; }
	
	public boolean fillList(Vector result, boolean flag){	return false; }
	
	public boolean drawIcons(int[] ids, boolean flag, Canvas canvas){	return false; }
	
	public boolean hasAny(Object[] list){	return false; }
	
	public boolean checkAll(String[] list){	return false; }
	
	public void setIndex(int index){}
	
	public void setTitle(String title){}
	
	public void putValue(String key, String value){}
	
	public void setVisibleFlag(boolean v){}
	
	public boolean drawSlot(int a, int b, int c, int d, int e, boolean f, Canvas canvas){	return false; }
	
	public boolean drawTile(int a, int b, boolean c, boolean d, Canvas canvas){	return false; }
	
	public boolean isReady(){	return false; }
	
	public int getCount(){	return 0; }
	
	public void setLocked(boolean locked){}
	
	public boolean isSupported(String name){	return false; }
	
	public int getMode(){	return 0; }
	
	public boolean isAllowed(String name){	return false; }
	
	/**
	 * Returns null unless overridden, so callers must check before reading.
	 */
	public InputStream openStream(String name){	return null; }
	
	public void flush(){}
	
	public void close(){}
	
	public void load(String name){}
	
	public void start(){}
	
	public void stop(){}
	
	public boolean isActive(){	return false; }
	
	public boolean isOpen(){	return false; }
	
	/**
	 * Both bitmap getters return null unless overridden.
	 */
	public BitmapHolder getPrimary(){	return null; }
	
	public BitmapHolder getSecondary(){	return null; }
	
	public boolean isBusy(){	return false; }
	
	public void refresh(){}
	
	public void pause(){}
	
	public void resume(){}
	
	public void release(){}
	
	/**
	 * The only method with a nonzero constant default.
	 */
	public int getVersion(){	return 1; }
	
	public void dispose(){}
	
	public void clearCache(){}
	
	/**
	 * Reports false, so an unoverridden host never counts as empty even though getCount returns 0.
	 */
	public boolean isEmpty(){	return false; }
	
	public void onNavigate(){}
	
	public void onReload(){}
}
