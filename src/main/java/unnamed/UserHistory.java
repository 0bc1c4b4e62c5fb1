/*
 * UserHistory holds one UserHistoryRecord of visited pages, typed input urls and saved keywords,
 * persisted in a DataStore under "userhistory". load reads the store and, if that fails, restore
 * parses a legacy binary file field by field. While parsing, restore applies values to settings,
 * FileStorage, sync state and the search config as well as to the history, and load then saves the
 * result to the store. recordVisit and addUrl filter their input, insert at the front, trim and
 * save at once, while the clearing and keyword methods change the record without saving.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.uc.bordcast.IoUtils;
import com.uc.browser.BrowserController;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;

/**
 * Provides access to the latest state of the user's history.
 */
public final class UserHistory
{
	private DataStore store = null;
	private UserHistoryRecord history = null;
	private static final String HISTORY_KEY = "userhistory";

	private static UserHistory instance = null;

	/**
	 * Create an instance of it.
	 */
	public UserHistory()
	{
		history = new UserHistoryRecord();
		store = DataStore.createUnencrypted();
	}

	/**
	 * Created lazily under a lock; the constructor is public, so other instances with their own
	 * record can also exist.
	 */
	public static final synchronized UserHistory getInstance()
	{
		if (instance == null)
			instance = new UserHistory();
		return instance;
	}

	/**
	 * Loads the history from the data store, falling back to the legacy file.
	 */
	public final boolean load()
	{
		boolean success = store.read(HISTORY_KEY, "data", history);
		if (!success)
		{
			// restore also returns true when no legacy file exists, so the empty history is
			// written and the next load finds it in the store.
			success = restore();
			if (success)
				save();
		}
		return success;
	}

	@SuppressWarnings("resource")
	private boolean restore()
	{

		DataInputStream in1 = null;

		ByteArrayInputStream in = null;

		try
		{
			try
			{
				// A null buffer or an exception here counts as success with nothing read.
				byte[] buf = FileStorage.readFile();
				// nothing to restore from
				if (buf == null)
					return true;

				in = new ByteArrayInputStream(buf);
				in1 = new DataInputStream(in);
			} catch (Exception e)
			{
				return true;
			}

			try
			{
				// A missing or different header returns false, so load reports failure and nothing
				// is saved.
				String header = in1.readUTF();
				if (!FileStorage.FILE_HEADER.equals(header))
				{
					return false;
				}
			} catch (Exception e)
			{
				return false;
			}

			try
			{
				// Every read advances the stream, so the fields must be consumed in exactly this
				// order, including the ones that are skipped.
				UserHistoryRecord history = this.history;
				SettingsEditor _sm = SettingsManager.edit();
				in1.readByte(); // skip
				int version = in1.readInt();
				_sm.setLastVersion(version);
				_sm.setLastLaunch(in1.readLong());
				_sm.setLastUpdate(in1.readLong());
				// skip unused fields
				in1.readLong();
				in1.readUTF();
				in1.readUTF();
				byte noOffs = in1.readByte();
				for (int j = 0; j < noOffs; j++)
				{
					in1.readBoolean();
				}

				// A limit outside 30 to 999 falls back to 30, so a stored 5 becomes 30.
				short max = in1.readShort();
				if (max < 30 || max > 999)
				{
					max = 30;
				}
				FileStorage.maxItems = max;

				// The count is a signed byte, so stored values of 128 and above read as negative
				// and are rejected along with counts over 150.
				byte histLen = in1.readByte();
				if (histLen < 0 || histLen > 150)
				{
					throw new Exception("Illegal Length");
				}

				for (int j = 0; j < histLen; j++)
				{
					BookmarkItem item = new BookmarkItem();
					item.setType(in1.readByte());
					item.setTitle(in1.readUTF());
					item.setUrl(in1.readUTF());
					item.setTime(in1.readLong());
					history.addHistoryItem(item);
				}

				histLen = in1.readByte();
				if (histLen < 0 || histLen > 20)
				{
					throw new Exception("Illegal Length");
				}

				// Up to 20 typed urls are appended in file order.
				for (int j = 0; j < histLen; j++)
				{
					InputValueRecord record = new InputValueRecord();
					record.setValue(in1.readUTF());
					history.addInputUrl(record);
				}

				ToastHelper.restoreToasts(in1);

				// An out-of-range bookmark count stops the parse; the entries before it have
				// already been applied.
				byte noBook = in1.readByte();
				if (noBook < 0 || noBook > DeviceFeatures.MAX_BOOKMARKS)
				{
					throw new Exception("Illegal Length");
				}


				// entries are read but not kept
				for (int j = 0; j < noBook; j++)
				{
					BookmarkEntry item = new BookmarkEntry();
					item.type = in1.readByte();
					item.title = in1.readUTF();
					item.url = in1.readUTF();
				}

				UsDataManager.getInstance();
				UsDataManager.skipEntries(in1);

				UsDataManager.defaultUrl = in1.readUTF();

				// skip unused fields
				in1.readUTF();
				in1.readBoolean();

				in1.readShort();

				in1.readLong();
				in1.readUTF();
				byte noSearch = in1.readByte();
				if (noSearch < 0 || noSearch > 20)
				{
					throw new Exception("Illegal Length");
				}
				for (int j = 0; j < noSearch; j++)
				{
					String text = in1.readUTF();
					// addKeyword drops duplicates and stops adding once 20 keywords exist.
					addKeyword(text);
				}

				SyncData.skipSync(in1);
				in1.readUTF();
				in1.readBoolean();
				SyncState.lastSync = in1.readLong();
				SyncState.lastCheck = in1.readLong();
				SyncState.token = in1.readUTF();

				SearchConfig config = SearchConfig.getInstance();
				config.readState(in1);

				byte mode = in1.readByte();
				_sm.setMode(mode);
				byte flag = in1.readByte();
				_sm.setFlag(flag);
				String lastToken = in1.readUTF();
				_sm.setLastToken(lastToken);
				FileStorage.markSynced(FileStorage.KEYS[3]);
			} catch (Exception e)
			{
			}
			// Any failure after the header ends the parse quietly: values already applied stay,
			// and restore still returns true.
			return true;
		} finally
		{
			// Runs on every return path, including the early returns above.
			IoUtils.closeQuietly(in1);
			IoUtils.closeQuietly(in);
		}
	}

	/**
	 * remove url from user history
	 * 
	 * @param url
	 */
	public final void removeUrl(String url)
	{

		history.removeHistoryItem(url);
	}

	/**
	 * Records a history entry.
	 * 
	 * @param name
	 *            the name of the site
	 * @param url
	 *            the url visited
	 * @param img
	 *            the image of the site
	 */
	public final synchronized void recordVisit(String name, String url, Bitmap img)
	{
		// Incognito mode, an empty url and the excluded prefixes all return before anything is
		// changed, saved or sent.
		if (SettingsManager.edit().isIncognito())
			return;

		if (TextUtils.isEmpty(url))
			return;

		if (url.startsWith("t:") || url.startsWith("ext:"))
			return;

		// don't record any url starting with "http://command/command="
		if (url.startsWith("http://command/command="))
		{
			return;
		}

		if (url.startsWith(LocalPages.getLocalUrlPrefix()))
		{
			return;
		}

		BookmarkItem item = new BookmarkItem();
		// An empty name falls back to the url as the title.
		item.setTitle(TextUtils.isEmpty(name) ? url : name);
		item.setUrl(url);
		item.setTime(System.currentTimeMillis());
		item.setType(0);
		// The old entry for the same url is removed before the new one is inserted, so a revisited
		// url keeps a single entry with the latest time.
		if (img != null)
		{
			item.setImage("urlImage", img);
		}


		// update
		history.removeHistoryItem(url);
		// add
		history.insertHistoryItem(item);

		// Past 150 entries the history is cut back to its 149 newest.
		if (history.getHistoryCount() > 150)
		{
			history.clearHistory();
		}
		// Every recorded visit is written to the store immediately.
		save();
		// the home page's most-visited folder counts the visit
		MessageSender.sendWithObject(MessageCodes.RECORD_VISIT, new String[] {url, item.getTitle(), "0"});
	}

	/**
	 * add url to inputvalue
	 * 
	 * @param value
	 */
	public final void addUrl(String value)
	{
		if (SettingsManager.edit().isIncognito() || TextUtils.isEmpty(value))
			return;

		if (value.startsWith("http://"))
			value = value.substring(7);
		if (value.startsWith("https://"))
			value = value.substring(8);
		if (TextUtils.isEmpty(value))
			return;

		// Removing before inserting moves a repeated value to the front. Past 20 entries the count
		// is cut by one, so 21 becomes 20.
		history.removeInputUrl(value);
		InputValueRecord record = new InputValueRecord();
		record.setValue(value);
		history.insertInputUrl(record);
		int count = history.getInputUrlCount();
		if (count > 20)
		{
			history.setInputUrlCount(count - 1);
		}
		save();
	}

	/**
	 * Saves the history to the data store.
	 */
	public final void save()
	{

		store.write(HISTORY_KEY, "data", history);
	}

	public final void addKeyword(String keyword)
	{
		// Unlike addUrl, this checks neither incognito mode nor empty input, and it does not save.
		InputValueRecord value = new InputValueRecord(keyword);
		if (!history.containsSavedInput(value) && history.getSavedInputCount() < 20)
		{
			history.addSavedInput(value);
		}
	}

	public final /* BookmarkItem */ArrayList getEntries()
	{
		return history.getHistoryItems();
	}

	public final void clearBrowsing()
	{
		// Slot 1 holds the visited pages, slot 2 the typed urls and slot 3 the saved keywords;
		// none of the three clear methods saves.
		history.clearChildren(1);
		BrowserController.sendEmptyMessage(MessageCodes.CLEAR_HISTORY);
	}

	public final void clearInputUrls()
	{
		history.clearChildren(2);
	}

	public final /*InputValueRecord*/ArrayList getKeywords()
	{
		return history.getSavedInputs();
	}

	public final void clearKeywords()
	{
		history.clearChildren(3);
	}

	public static ArrayList getHistoryList()
	{
		// Turns each stored typed url of the shared instance into a BookmarkItem with that url and
		// source 3, in stored order.
		ArrayList recordList = new ArrayList();
		ArrayList list = UserHistory.getInstance().history.getInputUrls();
		BookmarkItem cache = null;
		for (int i = 0, size = list.size(); i < size; i++)
		{
			InputValueRecord record = (InputValueRecord) list.get(i);
			cache = new BookmarkItem();
			cache.setUrl(record.getValue());
			cache.setSource(3);
			recordList.add(cache);
		}
		return recordList;
	}
}
