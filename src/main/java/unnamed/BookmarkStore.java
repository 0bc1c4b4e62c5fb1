/*
 * Keeps bookmarks in a static in-memory list and persists that list as one binary blob through
 * BookmarkStorage. Text records arrive as encoded, gzip-compressed chunks through appendCompressed
 * and are joined in a shared buffer. flushPending then parses the joined text and writes it
 * straight to storage, and entries changes only when load runs again through refresh or reset.
 * toRecordStrings turns entries back into the same backtick and pipe text. Instance methods edit
 * the shared list and write the whole list after each change.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

public class BookmarkStore extends Component {

	/* 缓存的书签记录 */
	public static java.util.Vector entries = new java.util.Vector();
	/**
	 * Holds decompressed text from appendCompressed until flushPending parses it; pendingFailed,
	 * once set by any chunk, makes flushPending drop the whole buffer.
	 */
	private static StringBuffer pendingData = null;
	private static boolean pendingFailed = false;

	/**
	 * Written as the stored maximum by save; refreshMaxId sets it to the record count that load
	 * returns.
	 */
	public int maxId = 1;
	private int mode = 0;

	/** Creates a new instance of BookmarkStore */
	public BookmarkStore(DeviceFeatures df) {
		super(df);
		mode = 4;
	}

	/**
	 * Linear scan that returns the first entry with the id, or null when none has it.
	 */
	public static BookmarkEntry findById(int id) {
		Vector list = entries;
		int size = list.size();
		for (int i = 0; i < size; i++) {
			BookmarkEntry entry = (BookmarkEntry) list.elementAt(i);
			if (entry.id == id) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Returns the current panel only while mode is 4, which the constructor sets.
	 */
	private final Panel getView() {
		return mode == 4 ? features.getCurrentPanel() : null;
	}

	private static short parseRecords(String str, Vector out, short maxid) {
		String[] records = StringUtils.split(str, "`");
		for (int i = 0; i < records.length; i++) {
			String[] fields = StringUtils.split(records[i], "|");
			String idText = null;
			String parentText = null;
			String title = null;
			String url = null;
			String newWindow;
			try {
				idText = fields[0];
				parentText = fields[1];
				title = fields[2];
				url = fields[3];
				newWindow = fields[4];
			} catch (Exception ex) {
				/* 字段不足时保留已读取的部分 */
				newWindow = null;
			}
			try {
				if (!StringUtils.isEmpty(idText)) {
					short id = Short.parseShort(idText);
					short parentId = StringUtils.isEmpty(parentText) ? Short.parseShort("-1")
							: Short.parseShort(parentText);
					// Raised to the larger of the two, so id 3 with parent 5 lifts maxid from 1 to
					// 5.
					if (id > maxid || parentId > maxid) {
						maxid = (short) Math.max(id, parentId);
					}
					BookmarkEntry entry = new BookmarkEntry();
					entry.id = id;
					entry.parentId = parentId;
					entry.title = StringUtils.normalize(title);
					if (StringUtils.isNotEmpty(url)) {
						entry.url = StringUtils.normalize(url);
						entry.flags = 4;
					} else {
						entry.url = "";
						entry.flags = 5;
					}
					if ("1".equals(newWindow)) {
						entry.flags |= 0x10;
					}
					out.addElement(entry);
				}
			} catch (Exception ex) {
			}
		}
		return maxid;
	}

	public static short load(Vector out) {
		return loadFromBytes(out, BookmarkStorage.read());
	}

	/**
	 * Reads the layout that writeRecords produces. A null buffer leaves out untouched and returns
	 * 0. out is emptied only after the header reads succeed, and a truncated body keeps the
	 * entries read so far while still returning the header count.
	 */
	public static short loadFromBytes(Vector out, byte[] buf) {
		short ret = 0;
		if (buf != null) {
			ByteArrayInputStream byteStream = new ByteArrayInputStream(buf);
			DataInputStream in = new DataInputStream(byteStream);
			try {
				int count = in.readInt();
				/* 跳过存储的最大 id，返回记录数 */
				in.readShort();
				ret = (short) count;
				int i = 0;
				out.removeAllElements();
				while (i < count) {
					BookmarkEntry entry = new BookmarkEntry();
					entry.id = in.readShort();
					entry.parentId = in.readShort();
					entry.flags = in.readByte();
					entry.title = in.readUTF();
					entry.url = in.readUTF();
					out.addElement(entry);
					i++;
				}
			} catch (Throwable ex) {
			} finally {
				try {
					in.close();
					byteStream.close();
				} catch (Exception ex) {
				}
			}
		}
		return ret;
	}

	/**
	 * Each chunk is decoded, gunzipped and appended to pendingData, so text split across several
	 * calls is parsed as one string. A chunk that fails marks the whole transfer as failed, and
	 * flushPending then discards it.
	 */
	public static void appendCompressed(String content) {
		if (StringUtils.isEmpty(content))
			return;
		try {
			byte[] compressed = StringUtils.decode(content.toCharArray());
			GZIPInputStream gzip = new GZIPInputStream(
					new ByteArrayInputStream(compressed));
			TextBuffer text = new TextBuffer();
			int b = 0;
			while ((b = gzip.read()) != -1) {
				text.write(b);
			}
			gzip.close();
			text.close();
			// Each chunk is trimmed on its own, so whitespace at a chunk boundary is lost before
			// the chunks are joined.
			String data = StringUtils.bytesToString(text.getBytes()).trim();
			if (pendingData == null)
				pendingData = new StringBuffer(data);
			else
				pendingData.append(data);
		} catch (Exception ex) {
			pendingFailed = true;
		}
	}

	/**
	 * Parses the buffered text with maxid starting at 1 and writes the result as the stored blob
	 * without touching entries. Returns true only when there was data and no chunk failed. If
	 * parsing or saving throws, the reset below is skipped and the buffered text stays for the
	 * next call.
	 */
	public static boolean flushPending() {
		boolean ret = false;
		try {
			if (!pendingFailed && pendingData != null && (pendingData.length() > 0)) {
				ret = true;
				Vector records = new Vector();
				short maxid = parseRecords(pendingData.toString(), records,
						(short) 1);
				saveRecords(records, maxid);
				records.removeAllElements();
			}
			pendingData = null;
			pendingFailed = false;
		} catch (Throwable ex) {
			ret = false;
		}
		return ret;
	}

	/**
	 * After a failed write, frees space through CacheManager and tries once more; the result of
	 * the second try is ignored.
	 */
	public static void saveRecords(Vector in, int maxid) {
		if (!writeRecords(in, maxid)) {
			/* 保存失败时释放空间后重试一次 */
			CacheManager.instance.freeSpace(122880);
			writeRecords(in, maxid);
		}
	}

	public static final String[] toStrings() {
		Vector records = new Vector();
		load(records);
		return toRecordStrings(records, true, true);
	}

	/**
	 * Builds "id|parent|title|url|flag`" for each visible entry, with an empty parent for -1. A
	 * '|' in a title becomes U+FF5C and a '|' in a URL becomes %7C, so "a|b" becomes "a%7Cb". With
	 * split set, a part is closed after any record that pushes the buffer past 10240 chars, so
	 * every part ends on a record boundary. An empty list with no header yields an empty array.
	 */
	public static final String[] toRecordStrings(Vector in, boolean split,
			boolean header) {
		StringBuffer buffer = new StringBuffer();
		if (header)
			buffer.append("id|\u7236id|\u540d\u79f0|url|\u76f4\u8fde\u6807\u793a").append("`");
		Vector parts = new Vector(8);
		int index = 0;
		while (index < in.size()) {
			BookmarkEntry entry = (BookmarkEntry) in.elementAt(index);
			if (!isHidden(entry)) {
				buffer.append(entry.id).append("|");
				buffer.append((entry.parentId == -1) ? "|"
						: entry.parentId + "|");
				buffer.append(entry.title.replace('|', '\uff5c')).append("|");
				int pos = -1;
				if (StringUtils.isNotEmpty(entry.url)
						&& (pos = entry.url.indexOf(124)) != -1) {
					String url = entry.url;
					int start = 0;
					while (pos != -1) {
						buffer.append(url.substring(start, pos)).append("%7C");
						start = pos + 1;
						pos = url.indexOf(124, start);
					}
					buffer.append(url.substring(start));
				} else {
					buffer.append(entry.url);
				}
				buffer.append("|");
				if (StringUtils.hasFlag(entry.flags, 16))
					buffer.append("1");
				buffer.append("`");
				if (split && buffer.length() > 10240) {
					parts.addElement(buffer.toString());
					buffer.setLength(0);
					buffer = new StringBuffer();
				}
			}
			index++;
		}
		if (buffer.length() > 0)
			parts.addElement(buffer.toString());
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		parts.removeAllElements();
		return result;
	}

	/**
	 * Entries with flag bit 8 are hidden: export skips them, removeRecursive refuses them and
	 * removeVisible keeps them. A null entry counts as visible.
	 */
	private final static boolean isHidden(BookmarkEntry entry) {
		return entry == null ? false : StringUtils.hasFlag(entry.flags, 8);
	}

	public final void save() {
		saveRecords(entries, maxId);
	}

	public static BookmarkEntry[] findChildren(int parentId) {
		int size = entries.size();
		java.util.Vector children = new java.util.Vector();
		for (int i = 0; i < size; i++) {
			BookmarkEntry entry = (BookmarkEntry) entries.elementAt(i);
			if (entry.parentId == parentId)
				children.addElement(entry);
		}
		BookmarkEntry[] result = new BookmarkEntry[children.size()];
		children.copyInto(result);
		return result;
	}

	/**
	 * Layout: int count, short maxid, then for each entry a short id, short parent, byte flags,
	 * and UTF title and url. loadFromBytes reads fields in this order, so the two methods must
	 * change together. Any Throwable, including one from normalize or BookmarkStorage.write, makes
	 * it return false.
	 */
	private static boolean writeRecords(Vector records, int maxid) {
		boolean ret = false;
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(byteStream);
		int size = records.size();
		try {
			out.writeInt(size);
			out.writeShort(maxid);
			for (int i = 0; i < size; i++) {
				BookmarkEntry entry = (BookmarkEntry) records.elementAt(i);
				out.writeShort(entry.id);
				out.writeShort(entry.parentId);
				out.writeByte(entry.flags);
				out.writeUTF(StringUtils.normalize(entry.title));
				out.writeUTF(StringUtils.normalize(entry.url));
			}
			BookmarkStorage.write(byteStream.toByteArray());
			ret = true;
		} catch (Throwable ex) {
			ret = false;
		} finally {
			try {
				out.close();
				byteStream.close();
			} catch (Exception ex) {
			}
		}
		return ret;
	}

	/**
	 * Appends one entry per name/url pair, with ids counting up from initId, and returns the next
	 * free id: initId 10 with three defaults gives ids 10, 11 and 12 and returns 13. Nothing is
	 * saved here.
	 */
	public static final int addDefaults(Vector list, int initId) {
		String[] names = ResourceManager.getInstance().getStrings(30);
		String[] urls = ResourceManager.getInstance().getStrings(31);
		assert names.length == urls.length;
		for (int i = 0; i < names.length; i++) {
			BookmarkEntry entry = new BookmarkEntry();
			entry.title = StringUtils.normalize(names[i]);
			entry.url = StringUtils.normalize(urls[i]);
			entry.flags = 0;
			entry.id = initId;
			list.addElement(entry);
			initId++;
		}
		return initId;
	}

	/**
	 * Returns false for a missing entry, a hidden one or one with flag bit 2. Children are removed
	 * first by recursion whose results are ignored, so a protected child stays in entries after
	 * its parent is gone.
	 */
	private final boolean removeRecursive(int id) {
		boolean ret = false;
		BookmarkEntry entry = findById(id);
		if (entry != null
				&& (!isHidden(entry))
				&& (!StringUtils.hasFlag(entry.flags, 2))) {
			ret = true;
			BookmarkEntry[] children = findChildren(id);
			if (children.length > 0) {
				for (int i = 0; i < children.length; i++) {
					removeRecursive(children[i].id);
				}
			}
			entries.removeElement(entry);
		}
		return ret;
	}

	private final void refreshMaxId() {
		maxId = load(entries);
	}

	public final void reset() {
		selectedId = -1;
		refreshMaxId();
	}

	/**
	 * The entry is appended as given, with no id assigned, and the whole list is written at once.
	 */
	public final void add(BookmarkEntry entry) {
		entries.addElement(entry);
		save();
	}

	public final void removeVisible() {
		// Walks backward so removeElementAt does not shift entries that have not been checked yet.
		for (int i = (entries.size() - 1); i >= 0; i--) {
			if (!isHidden((BookmarkEntry) entries.elementAt(i)))
				entries.removeElementAt(i);
		}
		save();
	}

	/**
	 * Saves only when something was removed.
	 */
	public final boolean removeById(int id) {
		if (removeRecursive(id)) {
			save();
			return true;
		} else
			return false;
	}

	/**
	 * Reloads entries from storage, then redraws the current panel's content when there is a
	 * panel.
	 */
	public final void refresh() {
		refreshMaxId();
		if (getView() != null && getView().content != null)
			getView().content.refresh();
	}
}
