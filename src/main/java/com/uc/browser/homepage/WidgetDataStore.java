/*
 * Singleton that gathers home widget data needing sync into a queue with no duplicate keys, then
 * sends a request built from the queued keys to a configurable server. addWidget and setItems fill
 * the queue through addItem and call trySync. trySync either drops the queue through
 * submitAll(false) or sets saving and starts a worker thread. upload builds a payload of a 16-byte
 * header plus the encoded keys, posts it, and passes a 200 response to UsDataManager. Its finally
 * block clears saving and settles the queue through submitAll. While saving is set, addWidget
 * flags new data instead of queuing it, and setItems ignores its input.
 */
package com.uc.browser.homepage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import com.uc.bordcast.CardFactory;

import unnamed.BaseHandler;
import unnamed.BitmapCache;
import unnamed.BookmarkEntry;
import unnamed.Parser;
import unnamed.FolderNode;
import unnamed.HashUtil;
import unnamed.HomeWidgetData;
import unnamed.MessageCodes;
import unnamed.MessageSender;
import unnamed.NetResponse;
import unnamed.ReportSender;
import unnamed.ResponseStream;
import unnamed.StatsLogger;
import unnamed.StatsRequestBuilder;
import unnamed.StringUtils;
import unnamed.TaskThread;
import unnamed.UrlParser;
import unnamed.UsDataManager;

public final class WidgetDataStore {

	/**
	 * Single shared instance; it is also the lock that submitAll and updateIcon synchronize on.
	 */
	private static WidgetDataStore INSTANCE = new WidgetDataStore();
	public static final String[] imageFormats = { "png", "gif" };
	/**
	 * Starts at -1; trySync drops the queue instead of syncing while this is 0.
	 */
	public int syncState = -1;
	/**
	 * Queued HomeWidgetData; addItem and submitAll keep it parallel to itemKeys, so index i of
	 * each refers to the same entry.
	 */
	private ArrayList items = new ArrayList();
	private Vector itemKeys = new Vector();
	private SyncCallback listener = null;
	/**
	 * Static and empty by default; an empty URL makes trySync drop the queue and makes upload
	 * return at once.
	 */
	private static String serverUrl = "";
	/**
	 * True from the moment trySync starts a worker until upload's finally block runs.
	 */
	private boolean saving = false;

	private WidgetDataStore() {
	}

	public static WidgetDataStore getInstance() {
		return INSTANCE;
	}

	public static void setServerUrl(String url) {
		serverUrl = url;
	}

	/**
	 * Both callers pass itemKeys, so the emptiness check reads the current queue.
	 */
	private final void trySync(Vector entries) {
		// Without a server or pending entries the collected items are dropped right away
		if (!StringUtils.isNotEmpty(serverUrl) || syncState == 0 || entries.isEmpty()) {
			submitAll(false);
			return;
		}

		// From here on, addWidget flags data with 16 instead of queuing it, and setItems returns
		// early.
		saving = true;

		TaskThread worker = new TaskThread(1, null);
		worker.start();

		StatsLogger.log("h64");
	}

	/**
	 * When clear is true, each queued item's URL and data are recorded as synced. When it is
	 * false, each URL is marked failed and h41 is logged once per item.
	 */
	private void submitAll(boolean clear) {
		synchronized (INSTANCE) {
			for (int i = 0; i < items.size(); ++i) {
				HomeWidgetData data = (HomeWidgetData) items.get(i);
				if (clear) {
					HashUtil.getInstance().markSynced(data.getUrl(), data.getData());
				} else {
					HashUtil.getInstance().markFailed(data.getUrl());
					StatsLogger.log("h41");
				}
			}

			// The hash store is saved only if something was queued, so an empty drop does no
			// write.
			if (!items.isEmpty()) {
				HashUtil.getInstance().save();
			}

			if (listener != null) {
				SyncCallback cb = listener;
				MessageSender sender = BaseHandler.messageSender;
				MessageSender.send(MessageCodes.WIDGET_SYNC_DONE);
			}

			// Both lists are cleared together so they stay parallel.
			items.clear();
			itemKeys.clear();
		}
	}

	/**
	 * Queues data keyed by its normalized URL. Data is skipped if the key is empty or already
	 * present, so two widgets whose URLs normalize to the same string leave only the first in the
	 * queue.
	 */
	private void addItem(HomeWidgetData data) {
		String key = CardFactory.normalizeUrl(data.getUrl());
		if (!StringUtils.isNotEmpty(key)) {
			return;
		} else {
			boolean found = false;
			for (int i = 0; i < items.size(); ++i) {
				HomeWidgetData entry = (HomeWidgetData) items.get(i);
				if (itemKeys.get(i).equals(key)) {
					found = true;
					break;
				}
			}

			if (!found) {
				items.add(data);
				itemKeys.add(key);
			}

			return;
		}
	}

	/**
	 * Any failure while building the payload is swallowed and null is returned, which upload
	 * treats as nothing to send.
	 */
	private byte[] buildPayload() {
		byte[] data = null;
		try {
			data = StringUtils.concat(buildHeader(), StringUtils.encode(serializeKeys()));
		} catch (Throwable cause) {}
		return data;
	}

	/**
	 * Serializes a summary built from itemKeys. The finally block releases the summary and closes
	 * both streams whether or not the write succeeds.
	 */
	private byte[] serializeKeys() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);

		StatsRequestBuilder.getInstance();
		BookmarkEntry wrapper = StatsRequestBuilder.buildSummary(itemKeys);

		try {
			Parser.write(dos, wrapper);
			return baos.toByteArray();
		} finally {
			StringUtils.release(wrapper);
			baos.close();
			dos.close();
		}
	}

	// Fixed 16-byte request header: four marker bytes followed by zero padding
	private static byte[] buildHeader() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);

		try {
			dos.writeByte(97);
			dos.writeByte(0);
			dos.writeByte(11);
			dos.writeByte(0);
			byte[] padding = new byte[12];
			dos.write(padding);
			return baos.toByteArray();
		} finally {
			baos.close();
			dos.close();
		}
	}

	/**
	 * Called only from upload after a response has been parsed; the queued items are recorded as
	 * synced.
	 */
	private void resetSaving() {
		saving = false;
		submitAll(true);
	}

	public final void setListener(SyncCallback cb) {
		listener = cb;
	}

	/**
	 * Only data whose needsSync is true is handled. During a save it is flagged with 16 and h41 is
	 * logged rather than queued.
	 */
	public final void addWidget(HomeWidgetData data) {
		if (data.needsSync()) {
			if (saving) {
				data.addFlag(16);
				StatsLogger.log("h41");
			} else {
				addItem(data);
				// itemKeys now includes the new key, unless its URL normalized to an empty string.
				trySync(itemKeys);
			}
		}
	}

	/**
	 * Stores the icon bytes in BitmapCache under the icon key of the full URL, and persists them
	 * through HashUtil only when the cache put reports success.
	 */
	public final void updateIcon(String url, byte[] iconData) {
		synchronized (INSTANCE) {
			String fullUrl = CardFactory.toFullUrl(url);
			BitmapCache cache = BitmapCache.getInstance();

			if (cache.putBytes(HashUtil.getIconKey(fullUrl), iconData)) {
				HashUtil h = HashUtil.getInstance();
				h.saveIcon(fullUrl, iconData);
			}

			// Attach the icon to the first pending item on the same host
			for (int i = 0; i < items.size(); ++i) {
				HomeWidgetData child = (HomeWidgetData) items.get(i);
				String a = CardFactory.getHost(CardFactory.normalizeUrl(child.getUrl()));
				String b = CardFactory.getHost(CardFactory.normalizeUrl(url));
				boolean a_ok = StringUtils.isNotEmpty(a);
				boolean b_ok = StringUtils.isNotEmpty(b);
				// Hosts are compared after lower-casing, so "Example.com" matches "example.com".
				// If either host is empty, the item is skipped.
				if (a_ok && b_ok && a.toLowerCase().equals(b.toLowerCase())) {
					child.setIconKey(HashUtil.getIconKey(fullUrl));
					return;
				}
			}

			return;
		}
	}

	/**
	 * Ignored for a null or empty list or during a save. Otherwise it rebuilds the queue from
	 * top-level items and the direct children of FolderNode entries that need sync.
	 */
	public final void setItems(ArrayList list) {
		if ((list == null) || (list.size() <= 0) || saving) {
			return;
		} else {
			items.clear();

			for (int i = 0; i < list.size(); ++i) {
				HomeWidgetData data = (HomeWidgetData) list.get(i);
				if (data instanceof FolderNode) {
					FolderNode folder = (FolderNode) data;
					for (int j = 0; j < folder.getItemCount(); ++j) {
						HomeWidgetData sub = folder.getChild(j);
						if (sub.needsSync()) {
							addItem(sub);
						}
					}
				} else if (data.needsSync()) {
					addItem(data);
				}
			}

			trySync(itemKeys);
			return;
		}
	}

	/**
	 * Returns without touching any state when serverUrl is empty. Every later exit passes through
	 * the finally block below.
	 */
	public final void upload() {
		DataInputStream dis = null;
		NetResponse resp = null;
		ResponseStream stream = null;
		boolean success = false;

		String url = serverUrl;
		if (!StringUtils.isNotEmpty(url)) {
			return;
		} else {
			try {
				byte[] payload = INSTANCE.buildPayload();
				if (payload == null) {
					return;
				}
				String[] parts = UrlParser.split(url);
				resp = ReportSender.post("http://", parts[0], parts[1], payload);

				// Only status 200 is parsed; a null response or any other status logs h41 and
				// counts as failure.
				if (resp != null && resp.getStatusCode() == 200) {
					stream = new ResponseStream(resp.getInputStream());
					stream.counters = new int[1];
					stream.flags |= 2;

					dis = new DataInputStream(stream);
					UsDataManager mgr = UsDataManager.getInstance();
					mgr.handleResponse(dis, url);
					// success is set only if handleResponse returns without throwing.
					success = true;
				} else {
					StatsLogger.log("h41");
				}
			} catch (Exception e) {
				StatsLogger.log("h41");
			} finally {
				// Each close is wrapped in its own try, so one failing close does not skip the
				// others.
				if (stream != null) {
					try {
						stream.close();
					} catch (Exception ignored) {}
				}

				if (dis != null) {
					try {
						dis.close();
					} catch (Exception ignored) {}
				}

				if (resp != null) {
					try {
						resp.release();
					} catch (Exception ignored) {}
				}

				// Runs on every exit after the URL check, including the null-payload return, so
				// saving is cleared; queued items go to submitAll(true) only after a parsed response.
				if (success) {
					resetSaving();
				} else {
					saving = false;
					submitAll(false);
				}
			}

		}
	}
}
