/*
 * Runs the download feature: it turns download requests that arrive as messages into TaskRecord
 * entries in the manager queue, asking the user through dialogs on the way, and mirrors task
 * events onto the download page. A request travels as a String array with fixed slots (url,
 * referrer, cookies, file name, type tag, method, body, headers, MIME, size, click url). The usual
 * path is confirmAndStart, then chooseDownloadFolder, then startDownload; TASK_CONFLICT instead
 * goes through handleDownloadRequest to showDownloadOptionsDialog, whose buttons hand the array to
 * listener classes. The DownloadManagerWrapper is created lazily, and the DownloadManagerLayout is
 * built on first show and then reused, so most callbacks check the layout for null before touching
 * it. DownloadPrefs holds the low-space flags shown on the page and the silent-download state that
 * onIdle, onQueued and complete update.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uc.bordcast.CardFactory;
import com.uc.browser.BrowserController;
import com.uc.browser.tr.R;
import com.uc.download.view.DownloadEditSelectionListener;
import com.uc.download.view.DownloadManagerLayout;
import com.uc.platform.DownloadPrefs;
import com.uc.platform.StorageInfo;

import java.io.File;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class DownloadHandler extends BaseHandler implements
		DownloadEditSelectionListener, DownloadTaskListener, ResourceChangeListener {

	/**
	 * Created lazily by ensureDownloadManager, so it stays null until INIT_MANAGER,
	 * MAX_DOWNLOAD_TASKS_CHANGED or a show of the page creates it. The PAUSE_TASK and
	 * CLEAR_ALL_TASKS branches, confirmAndStart, moveTaskTo and onIdle use it without a null
	 * check, so one of those earlier steps must already have happened.
	 */
	DownloadManagerWrapper downloadManager = null;
	/**
	 * This is built on first show and reused afterwards; hiding keeps the instance until the
	 * theme changes (its colours are taken when it is built).
	 */
	DownloadManagerLayout downloadLayout;

	/** The theme changed while the page was shown: the next show builds it anew. */
	private boolean rebuildOnShow;

	/**
	 * A layout that is not attached is dropped at once, so the next show inflates it with the new
	 * colours. An attached layout cannot be replaced while it is on screen, so rebuildOnShow is
	 * set and showDownloadLayout drops it once it has been detached. When no layout exists the
	 * flag ends false.
	 */
	@Override
	public final void onResourceChanged() {
		if (downloadLayout != null && downloadLayout.getParent() == null) {
			downloadLayout = null;
		}
		rebuildOnShow = downloadLayout != null;
	}

	/**
	 * Each code that handleMessage or handleMessageSync branches on is registered here, 18 in all.
	 * The handler also registers itself with ResourceManager, which is how onResourceChanged is
	 * reached.
	 */
	public DownloadHandler() {
		registerMessage(MessageCodes.DOWNLOAD_URL_REQUEST);
		registerMessage(MessageCodes.SHOW_DOWNLOAD_LAYOUT);
		registerMessage(MessageCodes.HIDE_DOWNLOAD_LAYOUT);
		registerMessage(MessageCodes.SHOW_DOWNLOAD_LAYOUT_AGAIN);
		registerMessage(MessageCodes.CANCEL_TASK);
		registerMessage(MessageCodes.DOWNLOAD_REQUEST);
		registerMessage(MessageCodes.TASK_CONFLICT);
		registerMessage(MessageCodes.PAUSE_TASK);
		registerMessage(MessageCodes.CLEAR_ALL_TASKS);
		registerMessage(MessageCodes.INIT_MANAGER);
		registerMessage(MessageCodes.ON_IDLE);
		registerMessage(MessageCodes.SET_DOWNLOAD_INFO);
		registerMessage(MessageCodes.ADD_DOWNLOAD);
		registerMessage(MessageCodes.RESET_TEMP_DOWNLOADS);
		registerMessage(MessageCodes.REFRESH_TASKS);
		registerMessage(MessageCodes.REFRESH_SPACE);
		ResourceManager.getInstance().registerListener(this);
		registerMessage(MessageCodes.MAX_DOWNLOAD_TASKS_CHANGED);
		registerMessage(MessageCodes.START_EXTRACT_NOW);
	}

	/**
	 * Sends SHOW_DOWNLOAD_PAGE and makes sure the manager exists before a new layout is wired to
	 * it with setDownloadWrapper. A theme change replaces the old layout only if it is detached.
	 * If it is still attached, for example on SHOW_DOWNLOAD_LAYOUT_AGAIN while visible, the flag
	 * stays set and the same instance is shown again with the fade-in animation.
	 */
	private void showDownloadLayout() {
		MessageSender.send(MessageCodes.SHOW_DOWNLOAD_PAGE);
		ensureDownloadManager();
		if (rebuildOnShow && downloadLayout.getParent() == null) {
			downloadLayout = null;
			rebuildOnShow = false;
		}
		if (downloadLayout == null) {
			downloadLayout = new DownloadManagerLayout(context);
			downloadLayout.setDownloadWrapper(downloadManager);
			downloadLayout.setDownloadMangerLayoutListener(this);
		}
		Animation aniIn = AnimationUtils.loadAnimation(context,
				R.anim.fade_in_settingview);
		viewManager.showView(downloadLayout, aniIn);
		// The space bar is read again on every show, so it follows the folder currently set in
		// SettingsManager.
		refreshAvailableSpace();
	}

	/**
	 * Does nothing while no layout exists. Reads free and total bytes of the configured download
	 * folder, fills template string 201 with both sizes, and hands the layout a text plus an
	 * AvailableSpaceInfo made of a background colour, the drawable 10244 and a fill fraction.
	 */
	private void refreshAvailableSpace() {
		if (downloadLayout != null) {
			ResourceManager res = ResourceManager.get();
			String template = res.getString(201);
			String dir = SettingsManager.get().getDownloadPath();
			long free = StorageInfo.getAvailableBytes(dir);
			long total = StorageInfo.getTotalBytes(dir);
			float percentFreeSpace = 0;
			String string = "";
			// When total is 0 or negative the text stays empty and the fraction stays 0, so the
			// bar is drawn empty.
			if (total > 0) {
				string = String.format(template,
						StringUtils.formatSize(free),
						StringUtils.formatSize(total));
				// The fraction is the used share: with 30 MB free out of 120 MB, 1 - 30/120 gives
				// 0.75. The division is done in double and cast to float.
				percentFreeSpace = 1 - (float) ((double) free / total);
			}
			int normalColor = ResourceManager.getColor(305);
			Drawable bgDrawable = new ColorDrawable(normalColor);
			// 20 * 1024 * 1024 is 20971520 bytes. With 15 MB free the low colour 306 replaces
			// colour 305. A negative free value skips this branch and goes to the else, which
			// clears the low flag.
			if ((free >= 0) && (free < 20 * 1024 * 1024)) {
				int lowColor = ResourceManager.getColor(306);
				bgDrawable = new ColorDrawable(lowColor);

				// The flag records that the folder is low right now, so kly12 is logged once per
				// change from enough space to low space; refreshSpaceOnChange reads the same flag
				// back.
				if (!DownloadPrefs.isSpaceChangeInsufficient()) {
					DownloadPrefs.setSpaceChangeInsufficient(true);
					StatsLogger.logEvent("kly12");
				}

				// The tip popup has its own preference, and this method sets it but never clears
				// it, so the tip appears once even if space recovers and runs low again. The popup
				// has duration 0 and one dismiss action.
				if (!DownloadPrefs.isInsufficientSpaceTipsShown()) {
					ShowPopupMessage message = new ShowPopupMessage();
					message.duration = 0;
					message.type = 1;
					message.kind = PopupKind.POPUP_KIND_A;
					message.content = message.new PopupContent();
					message.content.text = ResourceManager.get().getString(203);
					ShowPopupMessage.PopupAction action = message.new PopupAction();
					action.text = ResourceManager.get().getString(202);
					action.actionType = DialogAction.ACTION_DISMISS;
					message.items.add(action);
					MessageSender.sendData(MessageCodes.SHOW_POPUP, 0, 0,
							message);
					StatsLogger.logEvent("kly14_0");
					DownloadPrefs.setInsufficientSpaceTipsShown(true);
				}
			} else {
				// Reached with at least 20 MB free or a negative free value; clearing the flag
				// lets the next drop below the limit log kly12 again.
				DownloadPrefs.setSpaceChangeInsufficient(false);
			}
			Drawable fgDrawable = res.getDrawable(10244);
			AvailableSpaceInfo info = new AvailableSpaceInfo(bgDrawable,
					fgDrawable, percentFreeSpace);
			downloadLayout.setAvailableSpaceTextView(string, info);
		}
	}

	/**
	 * The flag is read before refreshAvailableSpace updates it, so kly13 reflects a folder that
	 * was low at the previous refresh, not the new reading.
	 */
	private void refreshSpaceOnChange() {
		if (DownloadPrefs.isSpaceChangeInsufficient()) {
			StatsLogger.logEvent("kly13");
		}
		refreshAvailableSpace();
	}

	/** Run after the page has been hidden: the next show starts outside edit mode. */
	static void refresh(DownloadHandler handler) {
		if (handler.downloadLayout != null && handler.downloadLayout.isEditMode()) {
			handler.downloadLayout.exitEditMode();
		}
	}

	/**
	 * Only a built layout is hidden. The field is kept, so the next show reuses it unless the
	 * theme changed meanwhile. RefreshAction, given this handler, is passed to the view manager
	 * together with the fade-out animation.
	 */
	final void hideDownloadLayout() {
		if (downloadLayout != null) {
			Animation aniOut = AnimationUtils.loadAnimation(context,
					R.anim.fade_out_settingview);
			viewManager.hideView(downloadLayout, aniOut, new RefreshAction(this));
		}
	}

	/**
	 * Writability is tested by creating and deleting a probe file named 1.tmp appended straight to
	 * the path string, so the path is expected to end with a separator. Only paths listed by
	 * StorageInfo.getAllDownloadDirs are tried; any other path gives false. A probe that already
	 * exists (createNewFile returns false) or any exception also gives false. A missing folder is
	 * created first.
	 */
	private static boolean isDirectoryWritable() {
		boolean canWrite = false;
		List<String> downloadPaths = StorageInfo.peekInstance()
				.getAllDownloadDirs();
		String path = SettingsManager.get().getDownloadPath();
		if (downloadPaths.contains(path)) {
			File file = new File(path + "1.tmp");
			try {
				File fPath = new File(path);
				if (!fPath.exists() || !fPath.isDirectory()) {
					fPath.mkdirs();
				}
				if (fPath.canWrite() && true == file.createNewFile()) {
					file.delete();
					canWrite = true;
				}
			} catch (Exception e) {
				canWrite = false;
			}
		}
		return canWrite;
	}

	/**
	 * Shared by every options dialog: a single-line field that can take focus by touch, coloured
	 * with theme colour 71.
	 */
	private static void styleFilenameField(EditText editfilename) {
		editfilename.setSingleLine();
		editfilename.setFocusableInTouchMode(true);
		editfilename.setTextColor(ResourceManager.getColor(71));
	}

	/**
	 * Resolves the download arguments of a pending request and asks the user
	 * to confirm the download.
	 */
	static void resolveAndConfirm(DownloadHandler handler, String[] a,
			byte type) {
		switch (type) {
		case 0:
			try {
				// a[2] holds cookies and a[3] the file name. With neither, the parser works from
				// url and referrer. With cookies but no name it uses them as a hint, and a result
				// of two or three entries whose second entry is non-empty is parsed again from
				// that entry alone. With a name already present, the array goes on unchanged.
				if (a[2] == null && a[3] == null) {
					a = DownloadInfoParser.parse(a[0], a[1]);
				} else if (a[3] == null) {
					a = DownloadInfoParser.parseWithHint(a[0], a[1], a[2]);
					if (a.length >= 2 && a.length < 4 && a[1] != null
							&& a[1].length() > 0) {
						a = DownloadInfoParser.parse(a[1], null);
					}
				}
				// Any exception, including one thrown inside confirmAndStart, is swallowed by the
				// catch below, so DOWNLOAD_INFO_RESOLVED is sent only when confirmAndStart returns
				// normally. Types other than 0 do nothing.
				handler.confirmAndStart(a);
				MessageSender.send(MessageCodes.DOWNLOAD_INFO_RESOLVED);
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a TaskRecord from the request array and adds it to the manager queue. Slots read
	 * here: a[0] url, a[1] referrer, a[2] cookies, a[3] file name, a[4] page or image tag, a[5]
	 * method or local-resource flag, a[6] POST body or local size, a[7] header block, a[9] size
	 * for type 3, and a[10] click url when the array has exactly 11 entries. Type 3 saves to the
	 * path DownloadPrefs keeps for it; the other types save under the download path, with
	 * subfolders as below.
	 */
	void startDownload(String[] a, byte type) {
		String path = SettingsManager.get().getDownloadPath();
		if (type == 3) {
			path = DownloadPrefs.getApolloBakPath();
		} else {
			String webDownType = "";
			// Subfolders apply only to arrays of five or more entries. The image tag gives
			// Images/, the page tag Pages/, and type 1 replaces either with upgrade/. Shorter
			// arrays save straight into the download folder, even for type 1.
			if (a.length >= 5) {
				if ("down:webkit:image".equals(a[4])) {
					webDownType = "Images/";
				} else if ("down:webkit:page".equals(a[4])) {
					webDownType = "Pages/";
				}
				webDownType = (type == 1) ? "upgrade/" : webDownType;
				path += webDownType;
			}
			// On a name clash a new name is chosen in the same subfolder, except for local
			// resources, which keep their name. A null from makeUniqueFileName leaves a[3] as it
			// was.
			if (fileExistsIn(webDownType, a[3]) && !isLocalResourceRequest(a)) {
				String x = makeUniqueFileName(webDownType, a[3]);
				if (x != null) {
					a[3] = x;
				}
			}
		}
		DownloadManagerWrapper manager = downloadManager;
		// start download
		byte[] data = null;
		// Defaults used when a[5] is empty, unrecognised or unreadable: GET with no body or
		// content type, size 1, state -1, and no header block.
		String method = "GET";
		String contentType = null;
		boolean fromLocal = false;
		long fileSize = 1;
		byte taskState = -1;
		String userAgent = null;
		// The whole method and header parse sits in one try. An array too short for an index read
		// here ends the parse early and keeps whatever values were already set.
		try {
			if (a.length >= 8 && StringUtils.isNotEmpty(a[7])) {
				userAgent = DownloadManagerWrapper.normalizeHeaders(a[7]);
			}
			if (StringUtils.isNotEmpty(a[5])) {
				if (a[5].toLowerCase().equals("post")
						&& StringUtils.isNotEmpty(a[6])) {
					method = "POST";
					data = StringUtils.toBytes(a[6].toCharArray());
					String str = a[7];
					if (StringUtils.isNotEmpty(str)) {
						String top = str.toLowerCase();
						int index = top.indexOf("content-type:");
						if (index != -1) {
							int eol = top.indexOf("\r\n", index);
							int len = "content-type:".length();
							eol = (eol > index) ? eol : str.length();
							contentType = str.substring(index + len, eol);
							contentType = contentType.trim();
						}
						userAgent = DownloadManagerWrapper
								.normalizeHeaders(str);
					}
				} else if (a[5].toLowerCase().equals("get")) {
					method = "GET";
					userAgent = DownloadManagerWrapper.normalizeHeaders(a[7]);
				} else if ("save_local_resource_flag".equals(a[5])) {
					fromLocal = true;
					fileSize = Long.parseLong(a[6]);
					taskState = 2;
				}
			}
		} catch (Exception e) {
		}
		// For type 3 the size comes from a[9] outside the try, so that slot must hold a number, or
		// NumberFormatException leaves this method before the task is created.
		if (type == 3) {
			fileSize = Long.parseLong(a[9]);
		}
		// The id is the queue's next sequence number, taken for each task built here. Every text
		// field passes through StringUtils.normalize before it is stored.
		short taskId = manager.queue.nextSeq();
		String url = StringUtils.normalize(a[0]);
		String cookies = StringUtils.normalize(a[2]);
		String referrer = StringUtils.normalize(a[1]);
		String saveDirPath = StringUtils.normalize(path);
		String filename = StringUtils.normalize(a[3]);
		TaskRecord task = new TaskRecord(taskId, url, cookies, referrer,
				saveDirPath, filename, method, data, contentType);
		task.setFileSize(fileSize);
		task.setState(taskState);
		task.setUserAgent(userAgent);
		task.fromLocal = fromLocal;
		// Type 2 requests, which come from ADD_DOWNLOAD, are stored as ordinary type 0 tasks;
		// types 1 and 3 keep their number.
		byte taskType = (type == 2) ? (byte) 0 : type;
		if (a.length == 11) {
			task.setClickUrl(a[10]);
		}
		task.setDownloadType(taskType);
		if (a.length == 11) {
			task.setClickUrl(a[10]);
		}
		// For a type 3 task the queue's removeBatch is called with the result of
		// MediaLibraryHandler.canDownload(), the same call START_EXTRACT_NOW makes with true.
		manager.queue.add(task);
		if (task.getDownloadType() == 3) {
			manager.queue.removeBatch(MediaLibraryHandler.canDownload());
		}
		// Local-resource saves do not count as user downloads, so the "added" popup shows only for
		// type 0 requests without the local flag. Type 2 requests get a toast in the ADD_DOWNLOAD
		// branch instead.
		boolean isUserDownload = ((a != null && a.length > 6) && "save_local_resource_flag"
				.equals(a[5])) ? false : true;
		if (type == 0 && isUserDownload) {
			// 添加到普通下载的展示
			String filest = a[3];
			ShowPopupMessage message = new ShowPopupMessage();
			message.duration = 5;
			message.type = 0;
			message.content = message.new PopupContent();
			message.content.index = FileIconResolver.resolveIcon(filest);
			message.content.text = ResourceManager.get().getString(581);
			message.content.action = message.new PopupAction();
			message.content.action.actionType = DialogAction.ACTION_SHOW_INFO;
			MessageSender.sendData(MessageCodes.SHOW_POPUP, 0, 0, message);
		}
	}

	/**
	 * From API 19 on, the options dialog opens directly. Below 19 the size in a[9] is checked
	 * against the download folder first; it counts as 0 when the slot is null, non-numeric or
	 * beyond the array. The ProceedClickListener built here receives the same four arguments, so
	 * continuing without a switch keeps the request as it came.
	 */
	final void handleDownloadRequest(String[] a, int width, byte id,
			int height) {
		if (Build.VERSION.SDK_INT < 19) {
			long fileSize = 0;
			try {
				fileSize = (a[9] != null) ? Long.parseLong(a[9]) : 0;
			} catch (Exception e) {
			}
			if (hasEnoughSpace(fileSize)) {
				showDownloadOptionsDialog(a, width, id, height);
			} else {
				// With too little space StorageInfo is asked for another path with room. If it
				// finds none the dialog still opens. Otherwise prompt 265 lets the user switch to
				// that path through DirectoryConfirmListener or go on with the current folder
				// through ProceedClickListener; dl44 is logged when the prompt is built.
				String spacePath = StorageInfo.peekInstance()
						.getPathWithSpace(fileSize);
				if (StringUtils.isEmpty(spacePath)) {
					showDownloadOptionsDialog(a, width, id, height);
					return;
				}

				AlertDialogBuilder stashBuilder = new AlertDialogBuilder(
						context);
				ResourceManager res = ResourceManager.get();
				LayoutInflater factory = LayoutInflater.from(context);
				View view = factory.inflate(
						R.layout.uc_custom_dialog_mediaplay, null);
				final TextView msgText = (TextView) view.findViewById(R.id.msg);
				msgText.setText(res.getString(265));
				msgText.setTextColor(ResourceManager.getColor(69));
				stashBuilder.setView(view);
				StatsLogger.logEvent("dl44");
				stashBuilder.setPositiveButton(
						ResourceManager.get().getString(400),
						new DirectoryConfirmListener(this, stashBuilder,
								spacePath, a, width, id, height));
				stashBuilder.setNegativeButton(
						ResourceManager.get().getString(44),
						new ProceedClickListener(DownloadHandler.this, a,
								width, id, height));
				stashBuilder.show();
			}
		} else {
			showDownloadOptionsDialog(a, width, id, height);
		}
	}

	/**
	 * Renames an already saved local resource to the given name inside the
	 * download folder.
	 */
	static void renameLocalResource(String[] a, String newName,
			String subPath) {
		// Only local-resource requests with a non-empty new name are renamed. The folder is the
		// download path plus subPath, and a file standing where the folder should be is deleted
		// and replaced by the folder. The renameTo result is not read and exceptions are
		// swallowed, so a rename that fails leaves the old name with no message.
		if (!StringUtils.isEmpty(newName) && isLocalResourceRequest(a)) {
			String dirPath = SettingsManager.get().getDownloadPath() + subPath;
			try {
				File dir = new File(dirPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				if (!dir.isDirectory()) {
					dir.delete();
					dir.mkdirs();
				}
				new File(dirPath + a[3]).renameTo(new File(dirPath + newName));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Delegates to StorageInfo with the current download path, so the answer follows any folder
	 * change made by chooseDownloadFolder.
	 */
	private static boolean hasEnoughSpace(long newTaskSize) {
		return StorageInfo.hasEnoughSpace(newTaskSize, SettingsManager.get()
				.getDownloadPath());
	}

	/**
	 * Returns false only when making the folder or creating the probe throws, for example for a
	 * name the filesystem rejects. A name that already exists makes createNewFile return false but
	 * still yields true. A probe that was created is deleted again. Only the root download folder
	 * is checked, never a subfolder; chooseDownloadFolder uses a false result to ask for a new
	 * name.
	 */
	public static boolean canCreateFile(String filename) {
		boolean isCreated = true;
		String filePath = SettingsManager.get().getDownloadPath();
		File f = new File(filePath + filename);
		try {
			File t = new File(filePath);
			if (!t.exists() || !t.isDirectory()) {
				t.mkdirs();
			}
			if (true == f.createNewFile()) {
				f.delete();
			}
		} catch (Exception e) {
			isCreated = false;
		}
		return isCreated;
	}

	/**
	 * Creates the folder when it is missing, so checking a name under Images/ or Pages/ also makes
	 * that folder. Any exception reports the file as absent.
	 */
	public static boolean fileExistsIn(String subPath, String filename) {
		String downloadPath = SettingsManager.get().getDownloadPath()
				+ subPath;
		boolean isExist = false;
		File file = null;
		try {
			file = new File(downloadPath + filename);
			File t = new File(downloadPath);
			if (!t.exists() || !t.isDirectory()) {
				t.mkdirs();
			}
			isExist = file.exists();
		} catch (Exception e) {
			isExist = false;
		}
		return isExist;
	}

	/**
	 * Works in three steps. First it makes sure the configured folder is writable, moving to a
	 * numbered fallback folder if needed. Then, if the name cannot be created, it asks for a new
	 * name. Otherwise it warns about an existing file unless force is set or the request is a
	 * local resource, and finally starts a type 0 download.
	 */
	void chooseDownloadFolder(final String[] a, boolean force) {
		boolean writable = isDirectoryWritable();
		boolean isOK = writable;
		if (!isOK) {
			StorageInfo sInfo = StorageInfo.peekInstance();
			String up = "UCDownloads";
			// Each try puts a number after the folder name held in up. In the path, that name
			// followed by '/' becomes the name plus 1, then the name plus 1 becomes the name plus
			// 2, and so on up to 10. Both StorageInfo's folder name and the saved path are updated
			// each time, and the first writable candidate ends the loop.
			for (int i = 1; i <= 10; i++) {
				sInfo.setFolderName(up + i);
				String path = SettingsManager.get().getDownloadPath();
				String value;
				if (i == 1) {
					value = path.replace(up, up + i);
				} else {
					value = path.replace(up + (i - 1), up + i);
				}
				SettingsManager.get().setDownloadPath(value);
				isOK = isDirectoryWritable();
				if (isOK) {
					break;
				}
			}
		}
		// isOK can still be false here only after all ten tries failed, so the path holds the
		// tenth name, and this replace turns it back into the base name.
		if (!isOK) {
			StorageInfo sInfo = StorageInfo.peekInstance();
			String up = "UCDownloads";
			sInfo.setFolderName(up);
			String path = SettingsManager.get().getDownloadPath();
			path = path.replace(up + 10, up);
			SettingsManager.get().setDownloadPath(path);
		}
		// No writable folder was found, so toast 43 is the only outcome and no task is created.
		if (!isOK) {
			Toast.makeText(
					context,
					ResourceManager.get().getString(43),
					Toast.LENGTH_LONG).show();
		} else {
			EditText editfilename;
			String subPath = "";
			// Same subfolder rule as startDownload, without the upgrade/ case, so name checks look
			// in the folder the file will land in.
			if (a.length >= 5) {
				String webDownType = "";
				if ("down:webkit:image".equals(a[4])) {
					webDownType = "Images/";
				} else if ("down:webkit:page".equals(a[4])) {
					webDownType = "Pages/";
				}
				subPath += webDownType;
			}
			if (!canCreateFile(a[3])) {
				LayoutInflater factory = LayoutInflater.from(context);
				View view = factory.inflate(
						R.layout.download_dialog_inputfilename, null);
				CardFactory.applyStyle(view, 10067);
				TextView filename = (TextView) view.findViewById(R.id.filename);
				filename.setTextColor(ResourceManager.getColor(63));
				String subTitle = ResourceManager.get().getString(230);
				filename.setText(subTitle);
				AlertDialogBuilder builder = new AlertDialogBuilder(context);
				String title = ResourceManager.get().getString(280);
				builder.setTitle(title);
				Drawable iDrawable = ResourceManager.get().getDrawable(10079);
				builder.setIcon(iDrawable);
				builder.setView(view);
				editfilename = (EditText) view
						.findViewById(R.id.download_dlg_filename);
				int aSize = a.length;
				// The rename dialog edits the copy d; both d and the original a go to
				// RenameDialogListener along with subPath and the field.
				final String[] d = new String[aSize];
				for (int i = 0; i < aSize; i++) {
					d[i] = a[i];
				}
				// The suggested name is made unique in subPath unless the request is a local
				// resource. x is null when there is no clash, for a local resource, or after an
				// error; d[3] then keeps its name.
				String x = fileExistsIn(subPath, d[3]) ? (isLocalResourceRequest(a) ? null
						: makeUniqueFileName(subPath, d[3])) : null;
				if (x != null) {
					if (!x.equals(d[3])) {
						d[3] = x;
					}
				}
				editfilename.setText(d[3]);
				if (d[3] != null && !"".equals(d[3])) {
					// The caret goes before the extension so that typing edits the stem. For
					// "song.mp3", lastIndexOf('.') is 4 and the caret sits between "song" and
					// ".mp3". A name without a dot keeps the default caret.
					int cursorPosition = d[3].lastIndexOf('.');
					if (cursorPosition != -1) {
						editfilename.setSelection(cursorPosition,
								cursorPosition);
					}
					editfilename.setSelectAllOnFocus(false);
				}
				builder.setPositiveButton(
						ResourceManager.get().getString(400),
						new RenameDialogListener(this, editfilename, d,
								subPath, a));
				builder.setNegativeButton(ResourceManager.get().getString(44),
						null);
				builder.show();
			} else {
				// A clash without force asks string 227, filled with the name, before overwriting;
				// OverwriteClickListener receives the same array. With force, a local resource or
				// no clash, the download starts at once as type 0.
				if (fileExistsIn(subPath, a[3]) && !force
						&& !isLocalResourceRequest(a)) {
					AlertDialogBuilder builder = new AlertDialogBuilder(context);
					String title = ResourceManager.get().getString(215);
					builder.setTitle(title);
					String message = ResourceManager.get().getString(227);
					message = String.format(message, a[3]);
					builder.setMessage(message);
					message = ResourceManager.get().getString(190);
					builder.setPositiveButton(message,
							new OverwriteClickListener(this, a));
					message = ResourceManager.get().getString(189);
					builder.setNegativeButton(message, new CancelDismissListener());
					builder.show();
				} else {
					startDownload(a, (byte) 0);
				}
			}
		}
	}

	/**
	 * This appends "[1]", "[2]", and so on via FileNameUtils.withSuffix until a candidate is
	 * absent from the folder. The name is returned unchanged when it does not collide, and
	 * null on any exception.
	 */
	private static String makeUniqueFileName(String subPath, String filename) {
		int i = 1;
		String downloadPath = SettingsManager.get().getDownloadPath();
		try {
			// Each candidate is checked with FileNameUtils in downloadPath + subPath, the folder
			// fileExistsIn looked at, and the handle of a taken name is closed before the next
			// try. i has no upper limit, so the loop ends only on a free candidate or an
			// exception.
			if (true == fileExistsIn(subPath, filename)) {
				String candidate;
				while (true) {
					candidate = FileNameUtils.withSuffix(filename, "[" + (i++)
							+ "]");
					FileNameUtils file = FileNameUtils.of(downloadPath
							+ subPath + candidate);
					if (!file.exists()) {
						break;
					}
					file.close();
				}
				filename = candidate;
			}
		} catch (Exception e) {
			filename = null;
		}
		return filename;
	}

	/** Opens the given url with an audio player. */
	static void playAudio(String[] a) {
		StatsLogger.logEvent("dl42");
		Intent intent = new Intent();
		intent.setDataAndType(Uri.parse(a[0]), "audio/*");
		intent.setAction("android.intent.action.VIEW");
		ActivityStarter.start(context, intent);
	}

	/**
	 * height picks the layout and width narrows it. Height 0 or 2 shows a download-only dialog
	 * unless width is 1 or 3, which get download plus play. Height 3 always gets the
	 * download-plus-play layout. Any other height fixes the name from the MIME type and shows
	 * download plus cloud unless width is 1, 2 or 3, which get download, preview-or-play and
	 * cloud. Every variant reads the size from a[9], shows a[3] in an editable field, and colours
	 * the download button by free space.
	 */
	final void showDownloadOptionsDialog(final String[] a, final int width,
			final byte id, final int height) {
		switch (height) {
		case 0:
		case 2: {
			if (width != 1 && width != 3) {
				AlertDialogBuilder builder = new AlertDialogBuilder(context);
				// A null, non-numeric or out-of-range a[9] leaves the size at 0. Each variant
				// repeats this parse.
				long fileSize = 0;
				try {
					fileSize = (a[9] != null) ? Long.parseLong(a[9]) : 0;
				} catch (Exception e) {
				}
				ResourceManager res = ResourceManager.get();
				LayoutInflater factory = LayoutInflater.from(context);
				View view = factory.inflate(
						R.layout.uc_custom_dialog_download, null);
				View head = view.findViewById(R.id.uc_download_head);
				CardFactory.applyStyle(head, 10078);
				ImageView icon = (ImageView) view
						.findViewById(R.id.uc_download_icon);
				icon.setImageDrawable(res.getDrawable(FileIconResolver
						.resolveIcon(a[3])));
				if (ResourceManager.isNightMode()) {
					icon.setAlpha(200);
				} else {
					icon.setAlpha(255);
				}
				EditText editfilename = (EditText) view
						.findViewById(R.id.editfilename);
				String filename = a[3];
				editfilename.setText(filename);
				styleFilenameField(editfilename);
				TextView filesize = (TextView) view.findViewById(R.id.filesize);
				String filesizent = StringUtils.formatSize(fileSize,
						ResourceManager.get().getString(229));
				filesize.setText(ResourceManager.get().getString(145)
						+ filesizent);
				filesize.setTextColor(ResourceManager.getColor(72));

				View dbtn = view.findViewById(R.id.uc_download_download);
				dbtn.setBackgroundDrawable(res.getDrawable(10296));
				// RenameClickListener receives the field itself rather than its text, together
				// with the array, id and builder, so it can read the name as typed at click time.
				dbtn.setOnClickListener(new RenameClickListener(this,
						editfilename, a, id, builder));
				TextView dl = (TextView) view.findViewById(R.id.download);
				dl.setText(ResourceManager.get().getString(650));
				dl.setTextColor(ResourceManager.getColor(71));
				// With enough room the download label takes colour 66 and is centred in its
				// parent; otherwise it keeps colour 71 and the storage notice (string 234) is made
				// visible.
				if (hasEnoughSpace(fileSize)) {
					dl.setTextColor(ResourceManager.getColor(66));
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
					dl.setLayoutParams(lp2);
				} else {
					TextView storage = (TextView) view
							.findViewById(R.id.storeage);
					storage.setText(ResourceManager.get().getString(234));
					storage.setTextColor(ResourceManager.getColor(70));
					storage.setVisibility(View.VISIBLE);
				}

				View cbtn = view.findViewById(R.id.uc_download_cancel);
				cbtn.setBackgroundDrawable(res.getDrawable(10296));
				cbtn.setOnClickListener(new HideClickListener(builder));
				TextView cancel = (TextView) view.findViewById(R.id.cancel);
				cancel.setText(ResourceManager.get().getString(44));
				cancel.setTextColor(ResourceManager.getColor(71));

				ImageView di2 = (ImageView) view
						.findViewById(R.id.uc_download_divider2);
				di2.setBackgroundColor(ResourceManager.getColor(61));
				builder.setView(view);
				builder.show();
				break;
			}
			// Reached only for width 1 or 3; v13 is logged just for height 2 with width 1.
			if (height == 2 && width == 1) {
				StatsLogger.logEvent("v13");
			}
			AlertDialogBuilder builder = new AlertDialogBuilder(context);
			long fileSize = 0;
			try {
				fileSize = (a[9] != null) ? Long.parseLong(a[9]) : 0;
			} catch (Exception e) {
			}
			ResourceManager res = ResourceManager.get();
			LayoutInflater factory = LayoutInflater.from(context);
			View view = factory.inflate(
					R.layout.uc_custom_dialog_downloadandplay, null);
			View head = view.findViewById(R.id.uc_download_head);
			CardFactory.applyStyle(head, 10078);
			ImageView icon = (ImageView) view
					.findViewById(R.id.uc_download_icon);
			icon.setImageDrawable(res.getDrawable(FileIconResolver
					.resolveIcon(a[3])));
			if (ResourceManager.isNightMode()) {
				icon.setAlpha(200);
			} else {
				icon.setAlpha(255);
			}
			EditText editfilename = (EditText) view
					.findViewById(R.id.editfilename);
			String filename = a[3];
			editfilename.setText(filename);
			styleFilenameField(editfilename);
			TextView filesize = (TextView) view.findViewById(R.id.filesize);
			String filesizent = StringUtils.formatSize(fileSize,
					ResourceManager.get().getString(229));
			filesize.setText(ResourceManager.get().getString(145)
					+ filesizent);
			filesize.setTextColor(ResourceManager.getColor(72));

			View dbtn = view.findViewById(R.id.uc_download_download);
			dbtn.setBackgroundDrawable(res.getDrawable(10296));
			// The listener for this layout also gets height and width, so it sees which variant
			// the click came from.
			dbtn.setOnClickListener(new RenameWithSizeClickListener(this,
					editfilename, a, id, height, width, builder));
			TextView dl = (TextView) view.findViewById(R.id.download);
			dl.setText(ResourceManager.get().getString(650));
			dl.setTextColor(ResourceManager.getColor(71));
			boolean hasEnoughSpace = hasEnoughSpace(fileSize);
			if (hasEnoughSpace) {
				dl.setTextColor(ResourceManager.getColor(66));
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
				dl.setLayoutParams(lp2);
			} else {
				TextView storage = (TextView) view.findViewById(R.id.storeage);
				storage.setText(ResourceManager.get().getString(234));
				storage.setTextColor(ResourceManager.getColor(70));
				storage.setVisibility(View.VISIBLE);
			}

			View dplay = view.findViewById(R.id.uc_download_play);
			dplay.setBackgroundDrawable(res.getDrawable(10296));
			dplay.setOnClickListener(new OptionDialogListener(this, width, a,
					height, builder));
			TextView play = (TextView) view.findViewById(R.id.play);
			play.setText(ResourceManager.get().getString(651));
			play.setTextColor(ResourceManager.getColor(71));

			View cbtn = view.findViewById(R.id.uc_download_cancel);
			cbtn.setBackgroundDrawable(res.getDrawable(10296));
			cbtn.setOnClickListener(new DismissClickListener(builder));
			TextView cancel = (TextView) view.findViewById(R.id.cancel);
			cancel.setText(ResourceManager.get().getString(44));
			cancel.setTextColor(ResourceManager.getColor(71));

			ImageView di2 = (ImageView) view.findViewById(R.id.uc_download_divider2);
			di2.setBackgroundColor(ResourceManager.getColor(61));
			ImageView di3 = (ImageView) view.findViewById(R.id.uc_download_divider3);
			di3.setBackgroundColor(ResourceManager.getColor(61));
			builder.setView(view);
			builder.show();
			break;
		}
		// Height 3 uses the icon for the fixed name "unknown.uvideo" rather than one derived from
		// a[3]. Its play button gets only the array and the builder through PlayClickListener.
		case 3: {
			AlertDialogBuilder builder = new AlertDialogBuilder(context);
			long fileSize = 0;
			try {
				fileSize = (a[9] != null) ? Long.parseLong(a[9]) : 0;
			} catch (Exception e) {
			}
			ResourceManager res = ResourceManager.get();
			LayoutInflater factory = LayoutInflater.from(context);
			View view = factory.inflate(R.layout.uc_custom_dialog_h5_download,
					null);
			View head = view.findViewById(R.id.uc_download_head);
			CardFactory.applyStyle(head, 10078);
			ImageView icon = (ImageView) view
					.findViewById(R.id.uc_download_icon);
			icon.setImageDrawable(res.getDrawable(FileIconResolver
					.resolveIcon("unknown.uvideo")));
			if (ResourceManager.isNightMode()) {
				icon.setAlpha(200);
			} else {
				icon.setAlpha(255);
			}
			EditText editfilename = (EditText) view
					.findViewById(R.id.editfilename);
			String filename = a[3];
			editfilename.setText(filename);
			styleFilenameField(editfilename);
			TextView filesize = (TextView) view.findViewById(R.id.filesize);
			String filesizent = StringUtils.formatSize(fileSize,
					ResourceManager.get().getString(229));
			filesize.setText(ResourceManager.get().getString(145)
					+ filesizent);
			filesize.setTextColor(ResourceManager.getColor(72));

			View dbtn = view.findViewById(R.id.uc_download_download);
			dbtn.setBackgroundDrawable(res.getDrawable(10296));
			dbtn.setOnClickListener(new SaveUvideoNameClickListener(this,
					editfilename, a, id, builder));
			TextView dl = (TextView) view.findViewById(R.id.download);
			dl.setText(ResourceManager.get().getString(650));
			dl.setTextColor(ResourceManager.getColor(71));
			boolean hasEnoughSpace = hasEnoughSpace(fileSize);
			if (hasEnoughSpace) {
				dl.setTextColor(ResourceManager.getColor(66));
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
				dl.setLayoutParams(lp2);
			} else {
				TextView storage = (TextView) view.findViewById(R.id.storeage);
				storage.setText(ResourceManager.get().getString(234));
				storage.setTextColor(ResourceManager.getColor(70));
				storage.setVisibility(View.VISIBLE);
			}

			View dplay = view.findViewById(R.id.uc_download_play);
			dplay.setBackgroundDrawable(res.getDrawable(10296));
			dplay.setOnClickListener(new PlayClickListener(a, builder));
			TextView play = (TextView) view.findViewById(R.id.play);
			play.setText(ResourceManager.get().getString(651));
			play.setTextColor(ResourceManager.getColor(71));

			View cbtn = view.findViewById(R.id.uc_download_cancel);
			cbtn.setBackgroundDrawable(res.getDrawable(10296));
			cbtn.setOnClickListener(new ShowStatsClickListener(builder));
			TextView cancel = (TextView) view.findViewById(R.id.cancel);
			cancel.setText(ResourceManager.get().getString(44));
			cancel.setTextColor(ResourceManager.getColor(71));
			ImageView di2 = (ImageView) view.findViewById(R.id.uc_download_divider2);
			di2.setBackgroundColor(ResourceManager.getColor(61));
			ImageView di3 = (ImageView) view.findViewById(R.id.uc_download_divider3);
			di3.setBackgroundColor(ResourceManager.getColor(61));
			builder.setView(view);
			builder.show();
			break;
		}
		default: {
			// Before the dialog, the MIME type in a[8] may retag the request as a page and fix its
			// extension in place, so later steps save under Pages/. For "text/html; charset=utf-8"
			// and name "index.php" the name becomes "index.html"; "page" without a dot becomes
			// "page.html". The XHTML and WAP types get ".xhtml" unless the name already ends in
			// .html, .htm, .xhtml, .xhtm or .wml. A null name stays null.
			if (width != 1 && width != 3 && width != 2) {
				// update mime and file extension
				if (a[8] != null) {
					String mimeType = a[8];
					if (mimeType.contains("text/html")) {
						a[4] = "down:webkit:page";
						String name = a[3];
						boolean bChange = (name != null && !name
								.endsWith(".html"))
								&& (!name.endsWith(".htm"));
						if (bChange) {
							int pointIndex = name.lastIndexOf('.');
							if (pointIndex >= 0)
								name = name.substring(0, pointIndex);
							name += ".html";
						}
						a[3] = name;
					} else if (mimeType.contains("application/xhtml+xml")
							|| mimeType.contains("application/vnd.wap.xhtml+xml")
							|| mimeType.contains("text/vnd.wap.wml")
							|| mimeType.contains("application/vnd.wap.wmlc")
							|| mimeType.contains("application/vnd.oma.dd+xml")) {
						a[4] = "down:webkit:page";
						String name = a[3];
						boolean bChange = (name != null
								&& !name.endsWith(".html")
								&& !name.endsWith(".htm")
								&& !name.endsWith(".xhtml")
								&& !name.endsWith(".xhtm") && !name
								.endsWith(".wml"));
						if (bChange) {
							int pointIndex = name.lastIndexOf('.');
							if (pointIndex >= 0)
								name = name.substring(0, pointIndex);
							name += ".xhtml";
						}
						a[3] = name;
					}
				}
				AlertDialogBuilder builder = new AlertDialogBuilder(context);
				long fileSize = 0;
				try {
					fileSize = (a[9] != null) ? Long.parseLong(a[9]) : 0;
				} catch (Exception e) {
				}
				ResourceManager res = ResourceManager.get();
				LayoutInflater factory = LayoutInflater.from(context);
				View view = factory.inflate(
						R.layout.uc_custom_dialog_downloadandcloud, null);
				View head = view.findViewById(R.id.uc_download_head);
				CardFactory.applyStyle(head, 10078);
				ImageView icon = (ImageView) view
						.findViewById(R.id.uc_download_icon);
				icon.setImageDrawable(res.getDrawable(FileIconResolver
						.resolveIcon(a[3])));
				if (ResourceManager.isNightMode()) {
					icon.setAlpha(200);
				} else {
					icon.setAlpha(255);
				}
				final EditText editfilename = (EditText) view
						.findViewById(R.id.editfilename);
				String filename = a[3];
				editfilename.setText(filename);
				styleFilenameField(editfilename);
				TextView filesize = (TextView) view.findViewById(R.id.filesize);
				String filesizent = StringUtils.formatSize(fileSize,
						ResourceManager.get().getString(229));
				filesize.setText(ResourceManager.get().getString(145)
						+ filesizent);
				filesize.setTextColor(ResourceManager.getColor(72));

				View dbtn = view.findViewById(R.id.uc_download_download);
				dbtn.setBackgroundDrawable(res.getDrawable(10296));
				dbtn.setOnClickListener(new SaveNameClickListener(this,
						editfilename, a, id, builder));
				TextView dl = (TextView) view.findViewById(R.id.download);
				dl.setText(ResourceManager.get().getString(650));
				dl.setTextColor(ResourceManager.getColor(71));
				boolean hasEnoughSpace = hasEnoughSpace(fileSize);
				if (hasEnoughSpace) {
					dl.setTextColor(ResourceManager.getColor(66));
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
					dl.setLayoutParams(lp2);
				} else {
					TextView storage = (TextView) view
							.findViewById(R.id.storeage);
					storage.setText(ResourceManager.get().getString(234));
					storage.setTextColor(ResourceManager.getColor(70));
					storage.setVisibility(View.VISIBLE);
				}

				View dplay = view.findViewById(R.id.uc_download_cloud);
				dplay.setBackgroundDrawable(res.getDrawable(10296));
				dplay.setOnClickListener(new ConfirmClickListener(width, a,
						builder));
				TextView play = (TextView) view.findViewById(R.id.cloud);
				play.setText(ResourceManager.get().getString(649));
				// The cloud label is coloured the opposite way to the download label: colour 71
				// when space is enough and colour 66 when it is short.
				if (hasEnoughSpace) {
					play.setTextColor(ResourceManager.getColor(71));
				} else {
					play.setTextColor(ResourceManager.getColor(66));
				}

				View cbtn = view.findViewById(R.id.uc_download_cancel);
				cbtn.setBackgroundDrawable(res.getDrawable(10296));
				cbtn.setOnClickListener(new CloseClickListener(builder));
				TextView cancel = (TextView) view.findViewById(R.id.cancel);
				cancel.setText(ResourceManager.get().getString(44));
				cancel.setTextColor(ResourceManager.getColor(71));
				ImageView di2 = (ImageView) view
						.findViewById(R.id.uc_download_divider2);
				di2.setBackgroundColor(ResourceManager.getColor(61));
				ImageView di3 = (ImageView) view
						.findViewById(R.id.uc_download_divider3);
				di3.setBackgroundColor(ResourceManager.getColor(61));
				builder.setView(view);
				builder.show();
				break;
			}
			// Reached under the default height when width is 1, 2 or 3. The layout has four
			// buttons: download, preview-or-play, cloud and cancel, each with its own listener
			// class.
			AlertDialogBuilder builder = new AlertDialogBuilder(context);
			long fileSize = 0;
			try {
				fileSize = (a[9] != null) ? Long.parseLong(a[9]) : 0;
			} catch (Exception e) {
			}
			ResourceManager res = ResourceManager.get();
			LayoutInflater factory = LayoutInflater.from(context);
			View view = factory.inflate(
					R.layout.uc_custom_dialog_previeworplay, null);
			View head = view.findViewById(R.id.uc_download_head);
			CardFactory.applyStyle(head, 10078);
			ImageView icon = (ImageView) view
					.findViewById(R.id.uc_download_icon);
			icon.setImageDrawable(res.getDrawable(FileIconResolver
					.resolveIcon(a[3])));
			if (ResourceManager.isNightMode()) {
				icon.setAlpha(200);
			} else {
				icon.setAlpha(255);
			}
			EditText editfilename = (EditText) view
					.findViewById(R.id.editfilename);
			String filename = a[3];
			editfilename.setText(filename);
			styleFilenameField(editfilename);
			TextView filesize = (TextView) view.findViewById(R.id.filesize);
			String filesizent = StringUtils.formatSize(fileSize,
					ResourceManager.get().getString(229));
			filesize.setText(ResourceManager.get().getString(145)
					+ filesizent);
			filesize.setTextColor(ResourceManager.getColor(72));

			View dbtn = view.findViewById(R.id.uc_download_download);
			dbtn.setBackgroundDrawable(res.getDrawable(10296));
			dbtn.setOnClickListener(new SaveTaskNameListener(this,
					editfilename, a, width, id, builder));
			TextView dl = (TextView) view.findViewById(R.id.download);
			dl.setText(ResourceManager.get().getString(650));
			dl.setTextColor(ResourceManager.getColor(71));
			boolean hasEnoughSpace = hasEnoughSpace(fileSize);
			if (hasEnoughSpace) {
				dl.setTextColor(ResourceManager.getColor(66));
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
				dl.setLayoutParams(lp2);
			} else {
				TextView storage = (TextView) view
						.findViewById(R.id.storeage);
				storage.setText(ResourceManager.get().getString(234));
				storage.setTextColor(ResourceManager.getColor(70));
				storage.setVisibility(View.VISIBLE);
			}

			View dplay = view.findViewById(R.id.uc_preview_or_play);
			dplay.setBackgroundDrawable(res.getDrawable(10296));
			dplay.setOnClickListener(new OptionClickListener(this, width,
					a, builder));
			TextView play = (TextView) view.findViewById(R.id.preview_or_play);
			// Inside this branch width is 1, 2 or 3, so the preview label (652) appears only for
			// width 2, while 1 and 3 get the play label (651).
			if (width != 1 && width != 3) {
				play.setText(ResourceManager.get().getString(652));
			} else {
				play.setText(ResourceManager.get().getString(651));
			}
			play.setTextColor(ResourceManager.getColor(71));

			View cbtn = view.findViewById(R.id.uc_download_cloud);
			cbtn.setBackgroundDrawable(res.getDrawable(10296));
			cbtn.setOnClickListener(new ActionClickListener(width, a,
					builder));
			TextView cancel = (TextView) view.findViewById(R.id.cloud);
			cancel.setText(ResourceManager.get().getString(649));
			if (hasEnoughSpace) {
				cancel.setTextColor(ResourceManager.getColor(71));
			} else {
				cancel.setTextColor(ResourceManager.getColor(66));
			}

			View dcbtn = view.findViewById(R.id.uc_download_cancel);
			dcbtn.setBackgroundDrawable(res.getDrawable(10296));
			dcbtn.setOnClickListener(new CancelClickListener2(builder));
			TextView dcancel = (TextView) view.findViewById(R.id.cancel);
			dcancel.setText(ResourceManager.get().getString(44));
			dcancel.setTextColor(ResourceManager.getColor(71));
			ImageView di2 = (ImageView) view.findViewById(R.id.uc_download_divider2);
			di2.setBackgroundColor(ResourceManager.getColor(61));
			ImageView di3 = (ImageView) view.findViewById(R.id.uc_download_divider3);
			di3.setBackgroundColor(ResourceManager.getColor(61));
			ImageView di4 = (ImageView) view.findViewById(R.id.uc_download_divider4);
			di4.setBackgroundColor(ResourceManager.getColor(61));
			builder.setView(view);
			builder.show();
			break;
		}
		}
	}

	/**
	 * Returns true as soon as one record has state 2; an empty list gives false. Both delete
	 * dialogs use it to leave the delete-files box unchecked.
	 */
	private static boolean containsCloudTask(List<TaskRecord> list) {
		boolean flag = false;
		for (TaskRecord record : list) {
			if (record.getState() == 2) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Needs at least seven entries, so that a[6], where startDownload reads the local size, exists
	 * as well as a[5]. Null or shorter arrays are not local.
	 */
	static boolean isLocalResourceRequest(String[] x) {
		boolean isLocal = false;
		if (x != null && x.length >= 7) {
			if ("save_local_resource_flag".equals(x[5])) {
				isLocal = true;
			}
		}
		return isLocal;
	}

	/**
	 * Keeps the text after the last '/' or backslash: "dl/x/a.mp3" gives "a.mp3", and a name
	 * ending in a separator gives "". A bare ".." is turned into "" rather than kept as a name.
	 * Null stays null.
	 */
	private static String baseName(String name) {
		if (name == null) {
			return null;
		}
		int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		String base = name.substring(cut + 1);
		return "..".equals(base) ? "" : base;
	}

	/**
	 * Used by DOWNLOAD_REQUEST, SET_DOWNLOAD_INFO, DOWNLOAD_URL_REQUEST and resolveAndConfirm. The
	 * name in a[3] is turned into a file name by BrowserBridge and cut to its last path part, so
	 * a[3] must be non-null whenever the array is longer than three.
	 */
	private void confirmAndStart(final String[] a) {
		if (a.length > 3) {
			a[3] = baseName(BrowserBridge.getInstance().getFileName(
					a[3].trim()));
		}
		String rawUrl = a[0];
		boolean exists = false;
		if (rawUrl != null) {
			// Duplicates are found by raw URL among all queued tasks. A match opens confirm dialog
			// 267 whose positive button goes to DeleteListener; otherwise chooseDownloadFolder
			// runs without force.
			Iterator iterator = downloadManager.queue.getTasks().iterator();
			while (iterator.hasNext()) {
				if (rawUrl.equals(((TaskRecord) iterator.next()).getRawUrl())) {
					exists = true;
					break;
				}
			}
		}
		if (exists) {
			AlertDialogBuilder builder = new AlertDialogBuilder(context);
			ResourceManager res = ResourceManager.get();
			Drawable iDrawable = res.getDrawable(10079);
			builder.setIcon(iDrawable);
			String title = res.getString(215);
			builder.setTitle(title);

			String filename = res.getString(267);
			String message = String.format(filename, a[3]);
			builder.setMessage(message);

			String okString = res.getString(190);
			builder.setPositiveButton(okString, new DeleteListener(this, a));
			String cancelString = res.getString(189);
			builder.setNegativeButton(cancelString,
					new CancelDismissListener());
			builder.show();
		} else {
			chooseDownloadFolder(a, false);
		}
	}

	/**
	 * Stops every task with true, deletes each entry of the upgrade/ folder (File.delete does not
	 * remove a non-empty subfolder), and starts the request as type 1. Silent state 1 and the raw
	 * URL are recorded after the start. A null a[3] does nothing.
	 */
	private void restartUpgradeDownload(String[] a) {
		if (a[3] != null) {
			Vector<TaskRecord> records = downloadManager.getAllTasks();
			for (TaskRecord task : records) {
				downloadManager.stopTask(task, true);
			}
			String downloadPath = SettingsManager.get().getDownloadPath();
			File upgradeDir = new File(downloadPath + "upgrade/");
			if (upgradeDir.isDirectory()) {
				File[] childs = upgradeDir.listFiles();
				if (childs != null) {
					for (File child : childs) {
						child.delete();
					}
				}
			}
			startDownload(a, (byte) 1);
			DownloadPrefs.setSilentState(1);
			DownloadPrefs.setSilentFile(a[0]);
		}
	}

	/**
	 * Deletes every task that getAllTasks returns through deleteTask; nothing new is started. A
	 * null a[3] does nothing.
	 */
	private void clearCompletedDownloads(String[] a) {
		if (a[3] != null) {
			Vector<TaskRecord> records = downloadManager.getAllTasks();
			for (TaskRecord task : records) {
				downloadManager.deleteTask(task);
			}
		}
	}

	/**
	 * Stops only the running tasks, with false, logs a_dl, deletes each entry of the folder
	 * DownloadPrefs keeps for type 3, and starts the request as type 3, which reads its size from
	 * a[9].
	 */
	private void resetTempDownloads(String[] a) {
		if (a[3] != null) {
			Vector<TaskRecord> records = downloadManager.getDownloadingTasks();
			for (TaskRecord task : records) {
				downloadManager.stopTask(task, false);
			}
			StatsLogger.logEvent("a_dl");
			File file = new File(DownloadPrefs.getApolloBakPath());
			if (file.isDirectory()) {
				File[] childs = file.listFiles();
				if (childs != null) {
					for (File child : childs) {
						child.delete();
					}
				}
			}
			startDownload(a, (byte) 3);
		}
	}

	/**
	 * A popup with the file's icon and its name followed by string 214, duration 10, whose action
	 * shows info. complete uses it for type 0 files that the audio and video branches do not
	 * handle.
	 */
	private static void showDownloadCompleteNotice(TaskRecord task) {
		ShowPopupMessage message = new ShowPopupMessage();
		message.duration = 10;
		message.type = 0;
		message.content = message.new PopupContent();
		message.content.index = FileIconResolver.resolveIcon(task.getFileName());
		message.content.text = task.getFileName() + " "
				+ ResourceManager.get().getString(214);
		message.content.action = message.new PopupAction();
		message.content.action.actionType = DialogAction.ACTION_SHOW_INFO;
		MessageSender.sendData(MessageCodes.SHOW_POPUP, 0, 0, message);
	}

	/**
	 * Tasks whose server supports ranges go through startRangedTask, others through
	 * startSingleTask. The error-state retries in onItemChecked use this.
	 */
	private void dispatchTask(TaskRecord task) {
		if (task.isRangeSupported()) {
			downloadManager.startRangedTask(task);
		} else {
			downloadManager.startSingleTask(task);
		}
	}

	/**
	 * The wrapper is built once with the context and this handler; later calls keep the same
	 * instance.
	 */
	private void ensureDownloadManager() {
		if (downloadManager == null) {
			downloadManager = new DownloadManagerWrapper(context, this);
		}
	}

	/**
	 * This and the callbacks below come from the task listener and only touch the page when it has
	 * been built.
	 */
	@Override
	public final void resumeAll() {
		if (downloadLayout != null) {
			downloadLayout.refreshAll();
		}
	}

	/**
	 * super.handleMessage runs first for every message; then at most one branch below matches
	 * msg.what.
	 */
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == MessageCodes.INIT_MANAGER) {
			ensureDownloadManager();
		} else if (msg.what == MessageCodes.DOWNLOAD_URL_REQUEST) {
			String obj = (String) msg.obj;
			if (!StringUtils.isEmpty(obj)) {
				obj = null;
				try {
					obj = ((String) msg.obj).substring(10);
				} catch (Exception e) {
				}
				if (!StringUtils.isEmpty(obj)) {
					String[] a = new String[11];
					String[] left = StringUtils.split(obj, "|", true);
					if (!StringUtils.isEmpty(left[0])) {
						boolean start = false;
						int len = left.length;
						for (int i = 0; (4 >= len && i < len)
								|| (4 < len && i < 4); i++) {
							a[i] = left[i];
						}
						String temp = a[3];
						a[3] = a[1];
						a[1] = temp;
						if (a[3] != null && ((a[3].length() != 0))) {
							start = true;
						} else {
							if (a[0] != null) {
								int pos = a[0].lastIndexOf('/');
								if (pos != -1
										&& ((pos + 1) < a[0].length())) {
									String tempName = a[0].substring(pos + 1);
									if (tempName != null) {
										a[3] = tempName;
										start = true;
									}
								}
							}
						}
						// Before confirmAndStart, the referrer is replaced by the current page
						// URL. When no cookies came, they are looked up for the URL, first against
						// that page and then against the URL itself. a[7] gets a user-agent header
						// line, and the name is URL-decoded; a malformed escape keeps the raw
						// name.
						if (start) {
							a[1] = BrowserController.getInstance()
									.getCurrentUrl();
							if (a[2] == null && StringUtils2.isUrl(a[0])) {
								if (StringUtils2.isUrl(a[1])) {
									a[2] = BrowserController.getInstance()
											.getCookies(a[0], a[1]);
								}
								if (a[2] == null) {
									a[2] = BrowserController.getInstance()
											.getCookies(a[0], a[0]);
								}
							}
							a[7] = "user-agent:"
									+ BrowserController.getInstance()
											.getUserAgent();
							try {
								a[3] = URLDecoder.decode(a[3]);
							} catch (IllegalArgumentException e) {
							}
							confirmAndStart(a);
						}
					}
				}
			}
		} else if (msg.what == MessageCodes.SHOW_DOWNLOAD_LAYOUT) {
			showDownloadLayout();
		} else if (msg.what == MessageCodes.HIDE_DOWNLOAD_LAYOUT) {
			hideDownloadLayout();
		} else if (msg.what == MessageCodes.SHOW_DOWNLOAD_LAYOUT_AGAIN) {
			showDownloadLayout();
		} else if (msg.what == MessageCodes.CANCEL_TASK) {
			// The page is shown first, and that also creates the manager, so cancelById always has
			// one. A task is cancelled only when the extras carry cancellable true; its id comes
			// from taskid, 0 when absent.
			Intent intent = (Intent) msg.obj;
			showDownloadLayout();
			Bundle bd = null;
			if (intent != null) {
				bd = intent.getExtras();
			}
			if (bd != null) {
				int id = bd.getInt("taskid");
				boolean isCancel = bd.getBoolean("cancellable");
				if (isCancel) {
					downloadManager.cancelById(id);
				}
			}
		} else if (msg.what == MessageCodes.DOWNLOAD_REQUEST) {
			if (msg.obj instanceof String[]) {
				String args[] = (String[]) msg.obj;
				if (args != null) {
					if (args[0] != null && args[3] != null) {
						// Requests without url or name are ignored. arg1 selects the action: 1
						// restarts the upgrade download, 2 deletes all tasks, and any other value
						// goes through confirmAndStart.
						byte downloadType = (byte) msg.arg1;
						switch (downloadType) {
						case 1:
							restartUpgradeDownload(args);
							break;
						case 2:
							clearCompletedDownloads(args);
							break;
						default:
							confirmAndStart(args);
							break;
						}
					}
				}
			}
		} else if (msg.what == MessageCodes.RESET_TEMP_DOWNLOADS) {
			if (msg.obj instanceof String[]) {
				String args[] = (String[]) msg.obj;
				if (args != null) {
					if (args[0] != null && args[3] != null) {
						resetTempDownloads(args);
					}
				}
			}
		} else if (msg.what == MessageCodes.TASK_CONFLICT) {
			// obj must be [String[] request, Integer width, Byte id, Integer height]; another
			// element type throws ClassCastException. When findTask matches, string 221 offers to
			// open the existing task through OpenTaskListener or go on through
			// ProceedClickListener, and dl51 is logged. Without a match the request goes straight
			// to handleDownloadRequest.
			if (msg.obj instanceof Object[]) {
				Object[] obja = (Object[]) msg.obj;
				String[] a = (String[]) obja[0];
				int width = (Integer) obja[1];
				byte id = (Byte) obja[2];
				int height = (Integer) obja[3];
				TaskRecord cTaskRecord = downloadManager.findTask(a);
				if (cTaskRecord != null) {
					AlertDialogBuilder builder = new AlertDialogBuilder(context);
					String message = ResourceManager.get().getString(221)
							+ "\n\n"
							+ ResourceManager.get().getString(222)
							+ "\n"
							+ cTaskRecord.getFileName();
					builder.setMessage(message);
					message = ResourceManager.get().getString(224);
					builder.setPositiveButton(message, new OpenTaskListener(
							this, cTaskRecord, a));

					message = ResourceManager.get().getString(223);
					builder.setNegativeButton(message,
							new ProceedClickListener(this, a, width, id,
									height));
					StatsLogger.logEvent("dl51");
					builder.show();
				} else {
					handleDownloadRequest(a, width, id, height);
				}
				// The request array is released from the message once it has been handled.
				msg.obj = null;
			}
		} else if (msg.what == MessageCodes.ADD_DOWNLOAD) {
			// Needs mounted external storage; otherwise toast 550 is shown and nothing else
			// happens. The name is normalised and cut to its last path part, falling back to
			// "unknown.uvideo" when that gives an empty name or throws.
			final String a[] = (String[]) msg.obj;
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String string_no_space = ResourceManager.get().getString(550);
				Toast.makeText(context, string_no_space, Toast.LENGTH_LONG)
						.show();
			} else {
				if (a.length > 3) {
					String name = null;
					try {
						name = baseName(StringUtils.normalizeName(a[3].trim()));
					} catch (Exception e) {
					}
					a[3] = StringUtils.isEmpty(name) ? "unknown.uvideo"
							: name;
				}
				// A URL already in the queue is ignored without any message. Otherwise a clash in
				// the root folder gets a unique name, and the request starts as type 2 with toast
				// 204.
				if (downloadManager.findTaskIndex(a[0]) == -1) {
					boolean fileExist = fileExistsIn("", a[3]);
					if (fileExist) {
						a[3] = makeUniqueFileName("", a[3]);
					}

					startDownload(a, (byte) 2);
					Toast.makeText(CardFactory.appContext,
							ResourceManager.get().getString(204),
							Toast.LENGTH_LONG).show();
				}
			}
		} else if (msg.what == MessageCodes.PAUSE_TASK) {
			// These two branches use downloadManager without a null check, so the manager must
			// already exist.
			int lastTaskId = msg.arg1;
			downloadManager.pauseById(lastTaskId);
		} else if (msg.what == MessageCodes.CLEAR_ALL_TASKS) {
			downloadManager.queue.clearAll();
		} else if (msg.what == MessageCodes.SET_DOWNLOAD_INFO) {
			if (msg.obj instanceof String[]) {
				String args[] = (String[]) msg.obj;
				if (args != null) {
					if (args[0] != null && args[3] != null) {
						confirmAndStart(args);
					}
				}
			}
		} else if (msg.what == MessageCodes.REFRESH_TASKS) {
			// REFRESH_TASKS is skipped while no manager exists.
			if (downloadManager != null) {
				downloadManager.restoreAll();
			}
		} else if (msg.what == MessageCodes.REFRESH_SPACE) {
			refreshSpaceOnChange();
		} else if (msg.what == MessageCodes.MAX_DOWNLOAD_TASKS_CHANGED) {
			// Unlike REFRESH_TASKS, this branch creates the manager first, so the new running
			// limit in arg1 is always applied.
			ensureDownloadManager();
			downloadManager.setMaxRunning(msg.arg1);
		} else if (msg.what == MessageCodes.START_EXTRACT_NOW) {
			// The codec check allows the codec (type 3) download now.
			if (downloadManager != null) {
				downloadManager.queue.removeBatch(true);
			}
		}
	}

	/**
	 * Assumes the manager exists. When the page has been built it leaves edit mode after the move,
	 * whether or not it is shown.
	 */
	public final void moveTaskTo(String path, TaskRecord task) {
		downloadManager.moveTask(task, path);
		if (downloadLayout != null) {
			downloadLayout.exitEditMode();
		}
	}

	/** BACK while the page shows goes to the page's own key handling (popup, edit mode, page). */
	@Override
	public final boolean onBackKey(int keyCode) {
		return downloadLayout != null && downloadLayout.getParent() != null
				&& downloadLayout.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	/**
	 * Returns true whenever a layout object exists, attached or not. The layout gets
	 * handleBackPress first; if it does not consume it, edit mode is left, or the page hidden when
	 * it is not in edit mode.
	 */
	@Override
	public final boolean isSelectable() {
		boolean imos = false;
		if (downloadLayout != null) {
			imos = true;
			if (!downloadLayout.handleBackPress()) {
				if (downloadLayout.isEditMode()) {
					downloadLayout.exitEditMode();
				} else {
					hideDownloadLayout();
				}
			}
		}
		return imos;
	}

	/**
	 * Confirms deleting the selected tasks with string 131. CheckBoxSaveListener gets the
	 * selection and the box itself, not the box's state at the time the dialog is shown.
	 */
	@Override
	public final void onItemsSelected(final List selection) {
		if (selection != null) {
			LinearLayout container = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.download_delete_dialog, null);
			CardFactory.applyStyle(container, 10067);
			TextView tips = (TextView) container.findViewById(R.id.tips);
			tips.setTextColor(ResourceManager.getColor(63));
			tips.setText(ResourceManager.get().getString(131));
			CheckBox checkbox = (CheckBox) container
					.findViewById(R.id.if_delete_file);
			checkbox.setText(ResourceManager.get().getString(327));
			checkbox.setButtonDrawable(CardFactory
					.getCheckDrawable(context));
			checkbox.setTextColor(ResourceManager.getColor(70));
			// The delete-files box starts unchecked when any selected task has state 2, and
			// checked otherwise.
			boolean deleteFiles = containsCloudTask(selection) ? false : true;
			checkbox.setChecked(deleteFiles);
			AlertDialogBuilder builder = new AlertDialogBuilder(context);
			builder.setView(container);
			builder.setPositiveButton(ResourceManager.get().getString(400),
					new CheckBoxSaveListener(this, selection, checkbox));
			builder.setNegativeButton(ResourceManager.get().getString(44),
					new CancelDismissListener());
			builder.show();
		}
	}

	/**
	 * Asks string 509 before SaveTasksListener receives the selection; the negative button uses
	 * NeutralDismissListener.
	 */
	@Override
	public final void onItemsDeselected(final List selection) {
		if (selection != null) {
			AlertDialogBuilder builder = new AlertDialogBuilder(context);
			builder.setMessage(ResourceManager.get().getString(509));
			builder.setPositiveButton(ResourceManager.get().getString(400),
					new SaveTasksListener(this, selection));
			builder.setNegativeButton(ResourceManager.get().getString(44),
					new NeutralDismissListener());
			builder.show();
		}
	}

	/**
	 * Acts on a tapped task by its state; nothing happens without a manager, for a null task, or
	 * for a state not listed.
	 */
	@Override
	public final void onItemChecked(final TaskRecord selected) {
		if (selected != null && this.downloadManager != null) {
			switch (selected.getState()) {
			// States -1, 0 and 100 to 102: tasks with range support are cancelled at once with
			// true. Others first show confirm dialog 139, whose positive button hands the task to
			// DeleteTaskListener.
			case -1:
			case 0:
			case 100:
			case 101:
			case 102:
				if (selected.isRangeSupported()) {
					downloadManager.cancelTask(selected, true);
				} else {
					AlertDialogBuilder adb = new AlertDialogBuilder(context);
					String title = ResourceManager.get().getString(169);
					adb.setTitle(title);
					Drawable iDrawable = ResourceManager.get().getDrawable(
							10079);
					adb.setIcon(iDrawable);
					String msg = ResourceManager.get().getString(139);
					adb.setMessage(msg);
					String paused = ResourceManager.get().getString(16);
					adb.setPositiveButton(paused, new DeleteTaskListener(this,
							selected));
					String string = ResourceManager.get().getString(15);
					adb.setNegativeButton(string,
							new CancelDismissListener());
					adb.show();
				}
				break;
			// State 1 restarts with startRangedTask directly, without the range check dispatchTask
			// makes.
			case 1:
				downloadManager.startRangedTask(selected);
				break;
			// State 2: the first open marks the task read, reports completion to the manager and
			// calls onStart(TaskRecord), which adds the task to the page; later opens skip that.
			// The file is then opened by its MIME type, or toast 277 is shown when it is missing.
			case 2:
				if (!selected.isReadMarked()) {
					selected.setReadMarked(true);
					this.downloadManager.completeTask(selected);
					onStart(selected);
				}

				String path = selected.getFilePath() + selected.getFileName();
				boolean fileExist = FileStore.fileExists(path);
				if (!fileExist) {
					Toast.makeText(
							context,
							ResourceManager.get().getString(277),
							Toast.LENGTH_LONG).show();
				} else {
					String mimeType = FileIconResolver.getMimeType(path);
					FileIconResolver.openWith(path, mimeType);
				}
				break;
			// State 3: a fatal error with data offers a fresh download through ReDownloadListener
			// and logs dl49. Error 701 retries only when hasEnoughSpace passes for the task's
			// size, else notice 225 is shown and dl46 is logged. Any other error retries through
			// dispatchTask.
			case 3:
				if (selected != null) {
					if (selected.hasFatalErrorWithData()) {
						AlertDialogBuilder adb = new AlertDialogBuilder(context);
						ResourceManager res = ResourceManager.get();
						LayoutInflater factory = LayoutInflater.from(context);
						View view = factory.inflate(
								R.layout.uc_custom_dialog_mediaplay, null);
						final TextView msgText = (TextView) view
								.findViewById(R.id.msg);
						msgText.setText(res.getString(217));
						msgText.setTextColor(ResourceManager.getColor(69));
						adb.setView(view);
						StatsLogger.logEvent("dl49");
						adb.setPositiveButton(ResourceManager.get().getString(
								219),
								new ReDownloadListener(this, adb, selected));
						adb.setNegativeButton(ResourceManager.get().getString(
								218),
								new PositiveDismissListener());
						adb.show();
					} else {
						if (selected.getErrorCode() == 701) {
							long fileSize = selected.getFileSize();
							boolean hasEnoughSpace = hasEnoughSpace(fileSize);
							if (hasEnoughSpace) {
								dispatchTask(selected);
							} else {
								AlertDialogBuilder builder = new AlertDialogBuilder(
										context);
								ResourceManager res = ResourceManager.get();
								LayoutInflater factory = LayoutInflater
										.from(context);
								View view = factory
										.inflate(
												R.layout.uc_custom_dialog_mediaplay,
												null);
								final TextView msgText = (TextView) view
										.findViewById(R.id.msg);
								msgText.setText(res.getString(225));
								msgText.setTextColor(ResourceManager
										.getColor(69));
								builder.setView(view);
								StatsLogger.logEvent("dl46");
								builder.setPositiveButton(ResourceManager.get()
										.getString(400),
										new HideDialogListener(builder));
								builder.show();
							}
						} else {
							dispatchTask(selected);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Puts the page into edit mode with the added task; without a page nothing happens.
	 */
	@Override
	public final void onItemAdded(final TaskRecord task) {
		if (downloadLayout != null) {
			downloadLayout.enterEditMode(task);
		}
	}

	/**
	 * Opens a rename dialog for the task's file, titled with string 198. A missing file shows
	 * toast 278 and returns, and a null folder returns with no message. The folder is given a
	 * trailing '/' before being passed to RenameTaskListener together with the old name and the
	 * field.
	 */
	@Override
	public final void onItemDeleted(final TaskRecord task) {
		if (task != null) {
			StatsLogger.logEvent("dl36");
			if (task != null) {
				String fn = task.getFileName();
				String filePath = task.getFilePath();
				boolean fileExist = FileStore
						.fileExists(filePath + fn);
				if (!fileExist) {
					Toast.makeText(context,
							ResourceManager.get().getString(278),
							Toast.LENGTH_SHORT).show();
					return;
				}

				String path = task.getFilePath();
				String filename = task.getFileName();
				if (path == null) {
					return;
				}

				Drawable iDrawable;
				AlertDialogBuilder builder;
				String title;
				if (!path.endsWith("/")) {
					path += "/";
				}
				LayoutInflater factory = LayoutInflater.from(context);
				View view = factory.inflate(
						R.layout.download_dialog_inputfilename, null);
				CardFactory.applyStyle(view, 10067);
				TextView filenameText = (TextView) view
						.findViewById(R.id.filename);
				filenameText.setTextColor(ResourceManager.getColor(63));
				title = ResourceManager.get().getString(230);
				filenameText.setText(title);
				builder = new AlertDialogBuilder(context);
				title = ResourceManager.get().getString(198);
				builder.setTitle(title);
				iDrawable = ResourceManager.get().getDrawable(10079);
				builder.setIcon(iDrawable);
				builder.setView(view);
				final EditText editfilename = (EditText) view
						.findViewById(R.id.download_dlg_filename);
				// The caret goes before the extension, or at the end for a name without a dot: for
				// "a.tar" it sits at 1, for "readme" at 6.
				if (filename != null) {
					editfilename.setText(filename);
					int pointPos = filename.lastIndexOf('.');
					if (pointPos >= 0) {
						editfilename.setSelection(pointPos, pointPos);
					} else {
						int len = filename.length();
						editfilename.setSelection(len, len);
					}
					filenameText.setSelectAllOnFocus(false);
				}

				final String oldName = filename;
				final String newPath = path;
				title = ResourceManager.get().getString(400);
				final TaskRecord newTask = task;
				builder.setPositiveButton(title, new RenameTaskListener(this,
						editfilename, oldName, newPath, newTask));
				title = ResourceManager.get().getString(44);
				builder.setNegativeButton(title, null);
				builder.show();
			}
		}
	}

	/**
	 * Shows the task's details. The texts are joined with '|' and split again, and the URL block
	 * adds two parts, so six appends give seven parts: name, size, saved size, save path, URL
	 * title, URL and range support. dl35 is logged even when task is null.
	 */
	@Override
	public final void onItemOpened(final TaskRecord task) {
		if (task != null) {
			String title = ResourceManager.get().getString(266);
			String fn = task.getFileName();
			String sz = StringUtils.formatSize(task.getFileSize(), ResourceManager.get().getString(229));
			String downSize = StringUtils.formatSize(task.getSavedSize());
			String needDisk = task.getFilePath() + fn;
			String string = ResourceManager.get().getString(256)
					+ "|" + task.getRawUrl() + "|";
			boolean rangeSupport = task.isRangeSupported();
			String rs = String.valueOf(rangeSupport);
			StringBuffer sb = new StringBuffer();
			sb.append(ResourceManager.get().getString(228)
					+ "\n" + fn + "|");
			sb.append(ResourceManager.get().getString(264)
					+ "\n" + sz + "|");
			sb.append(ResourceManager.get().getString(261)
					+ "\n" + downSize + "|");
			sb.append(ResourceManager.get().getString(260)
					+ "\n" + needDisk + "|");
			sb.append(string);
			sb.append(ResourceManager.get().getString(258)
					+ "\n");
			String yes = ResourceManager.get().getString(257);
			String no = ResourceManager.get().getString(252);
			sb.append(Boolean.parseBoolean(rs) ? yes : no);
			LayoutInflater factory = LayoutInflater.from(context);
			View view = factory
					.inflate(R.layout.download_info_dialog, null);
			CardFactory.applyStyle(view);
			CardFactory.applyStyle(view, 10067);

			int textColor = ResourceManager.getColor(63);
			TextView nameView = (TextView) view.findViewById(R.id.file_name);
			nameView.setTextColor(textColor);
			TextView sizeView = (TextView) view.findViewById(R.id.file_size);
			sizeView.setTextColor(textColor);
			TextView downloadSize = (TextView) view
					.findViewById(R.id.download_size);
			downloadSize.setTextColor(textColor);
			TextView savePath = (TextView) view.findViewById(R.id.save_path);
			savePath.setTextColor(textColor);
			TextView downloadPath = (TextView) view
					.findViewById(R.id.download_path_title);
			downloadPath.setTextColor(textColor);
			TextView path = (TextView) view.findViewById(R.id.download_path);
			path.setTextColor(textColor);
			TextView rangeSupportView = (TextView) view
					.findViewById(R.id.range_support);
			rangeSupportView.setTextColor(textColor);

			// A '|' inside any value shifts the parts. With fewer than seven parts the views stay
			// empty, and CopyPathClickListener receives the split array either way.
			String[] info = null;
			info = TextUtils.split(sb.toString(), "\\|");

			if (info != null && info.length >= 7) {
				nameView.setText(info[0]);
				sizeView.setText(info[1]);
				downloadSize.setText(info[2]);
				savePath.setText(info[3]);
				downloadPath.setText(info[4]);
				path.setText(info[5]);
				rangeSupportView.setText(info[6]);
			}
			Button copy = (Button) view.findViewById(R.id.copy_download_path);
			copy.setText(ResourceManager.get().getString(155));
			copy.setOnClickListener(new CopyPathClickListener(info));
			AlertDialogBuilder builder = new AlertDialogBuilder(context);
			builder.setTitle(title);
			Drawable iDrawable = ResourceManager.get().getDrawable(10079);
			builder.setIcon(iDrawable);
			builder.setView(view);
			builder.setIcon(iDrawable);
			builder.setPositiveButton(ResourceManager.get().getString(16),
					new PositiveDismissListener());
			builder.show();
		}
		StatsLogger.logEvent("dl35");
	}

	/**
	 * Only reports: toast 243 when the file exists at the task's path, 242 otherwise; nothing is
	 * renamed here. dl39 is logged first.
	 */
	@Override
	public final void onItemRenamed(final TaskRecord task) {
		if (task != null) {
			StatsLogger.logEvent("dl39");
			if (task != null && !StringUtils.isEmpty(task.getFilePath())) {
				if (StringUtils.fileExistsOnDevice(context,
						task.getFilePath() + task.getFileName())) {
					String str = ResourceManager.get().getString(243);
					Toast.makeText(context, str, Toast.LENGTH_LONG).show();
				} else {
					String str = ResourceManager.get().getString(242);
					Toast.makeText(context, str, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Makes the task's file the default ringtone. The MediaStore audio row with the file's
	 * absolute path is flagged as ringtone only, and the id read from column 0 of the query is
	 * appended to the content URI given to RingtoneManager. No row, or any exception, gives toast
	 * 239. The cursor is closed before the update on success and in finally otherwise.
	 */
	@Override
	public final void onItemShared(final TaskRecord task) {
		if (task != null) {
			StatsLogger.logEvent("dl40");
			if (task != null && !StringUtils.isEmpty(task.getFilePath())) {
				String str = null;
				Cursor cursor = null;
				try {
					File file = new File(task.getFilePath()
							+ task.getFileName());
					String absPath = file.getAbsolutePath();
					ContentValues values = new ContentValues();
					Uri uri;
					uri = MediaStore.Audio.Media.getContentUriForPath(absPath);
					cursor = context.getContentResolver().query(
							uri,
							null,
							MediaStore.MediaColumns.DATA + "=?",
							new String[] { absPath }, null);
					if (cursor.moveToFirst()) {
						String filestatsId = cursor.getString(0);
						values.put(MediaStore.Audio.Media.IS_RINGTONE,
								Boolean.valueOf(true));
						values.put(MediaStore.Audio.Media.IS_NOTIFICATION,
								Boolean.valueOf(false));
						values.put(MediaStore.Audio.Media.IS_ALARM,
								Boolean.valueOf(false));
						values.put(MediaStore.Audio.Media.IS_MUSIC,
								Boolean.valueOf(false));
						cursor.close();
						cursor = null;
						context.getContentResolver().update(
								uri,
								values,
								MediaStore.MediaColumns.DATA + "=?",
								new String[] { absPath });
						uri = ContentUris.withAppendedId(uri,
								Long.valueOf(filestatsId).longValue());
						RingtoneManager
								.setActualDefaultRingtoneUri(
										context,
										RingtoneManager.TYPE_RINGTONE,
										uri);
						str = ResourceManager.get().getString(240);
						Toast.makeText(context, str, Toast.LENGTH_LONG)
								.show();
					} else {
						str = ResourceManager.get().getString(239);
						Toast.makeText(context, str, Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {
					str = ResourceManager.get().getString(239);
					Toast.makeText(context, str, Toast.LENGTH_LONG).show();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
	}

	/**
	 * Confirms clearing the list shown in the current mode; the tips text is picked by mode 3, 2
	 * or any other. DeleteConfirmListener gets the box itself.
	 */
	@Override
	public final void onClearSelection() {
		if (downloadLayout != null) {
			LinearLayout container = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.download_delete_dialog, null);
			CardFactory.applyStyle(container, 10067);
			TextView tips = (TextView) container.findViewById(R.id.tips);
			tips.setTextColor(ResourceManager.getColor(63));
			int mode = downloadLayout.getMode();
			if (mode == 3) {
				tips.setText(ResourceManager.get().getString(129));
			} else if (mode == 2) {
				tips.setText(ResourceManager.get().getString(130));
			} else {
				tips.setText(ResourceManager.get().getString(128));
			}
			CheckBox checkbox = (CheckBox) container
					.findViewById(R.id.if_delete_file);
			checkbox.setText(ResourceManager.get().getString(327));
			checkbox.setButtonDrawable(CardFactory
					.getCheckDrawable(context));
			checkbox.setTextColor(ResourceManager.getColor(70));
			// In mode 1 the box starts unchecked when any finished task has state 2, and mode 2
			// starts checked; other modes keep the layout's default.
			if (mode == 1) {
				List<TaskRecord> selection = (List<TaskRecord>) this.downloadManager
						.getFinishedTasks();
				boolean deleteFiles = containsCloudTask(selection) ? false
						: true;
				checkbox.setChecked(deleteFiles);
			} else if (mode == 2) {
				checkbox.setChecked(true);
			}
			AlertDialogBuilder builder = new AlertDialogBuilder(context);
			builder.setView(container);
			builder.setPositiveButton(ResourceManager.get().getString(400),
					new DeleteConfirmListener(this, checkbox));

			builder.setNegativeButton(ResourceManager.get().getString(44),
					new CancelDismissListener());
			builder.show();
		}
	}

	/**
	 * Logs dl19 and sends DOWNLOAD_HINT; the TaskRecord overload further down is a separate
	 * callback.
	 */
	@Override
	public final void onStart() {
		StatsLogger.logEvent("dl19");
		MessageSender.send(MessageCodes.DOWNLOAD_HINT);
	}

	/**
	 * Clears the silent-download prefs, then records each task whose file is on disk: task state 2
	 * gives silent state 2, others 1. The loop does not stop, so the last such task in getAllTasks
	 * decides the stored values. PREF_UPDATE with 1 is posted unless the user opted out.
	 */
	@Override
	public final void onIdle() {
		DownloadPrefs.setSilentState(0);
		DownloadPrefs.setSilentFile("");
		DownloadPrefs.setSilentFileLocalPath("");
		Vector<TaskRecord> tasks = downloadManager.getAllTasks();
		Iterator<TaskRecord> iter = tasks.iterator();
		while (iter.hasNext()) {
			TaskRecord task = iter.next();
			String path = task.getFilePath() + task.getFileName();
			boolean fileExist = FileStore.fileExists(path);
			if (fileExist) {
				int extra = (task.getState() == 2) ? 2 : 1;
				DownloadPrefs.setSilentState(extra);
				DownloadPrefs.setSilentFile(task.getRawUrl());
				DownloadPrefs.setSilentFileLocalPath(path);
			}
		}
		BrowserController bc = BrowserController.getInstance();
		if (!SettingsManager.get().isOptedOut()) {
			BrowserController.postMessageWithValue(MessageCodes.PREF_UPDATE,
					Integer.valueOf(1));
		}
	}

	/**
	 * ON_IDLE resumes idle work only when a manager exists and the idle hint has not been shown;
	 * every sync message returns null.
	 */
	@Override
	public final Object handleMessageSync(final Message msgT) {
		super.handleMessageSync(msgT);
		if (msgT.what == MessageCodes.ON_IDLE) {
			if (downloadManager != null) {
				if (!SettingsManager.get().isIdleHintShown()) {
					downloadManager.resumeIdle();
				}
			}
		}
		return null;
	}

	/**
	 * Like the other list callbacks, this only redraws when the page exists. refreshAvailableSpace
	 * also returns early without a page, so the unconditional refreshes in removeBatch, remove and
	 * cancel have no effect until the page is built.
	 */
	@Override
	public final void addAll(final Vector tasks) {
		if (downloadLayout != null) {
			downloadLayout.refreshAllLists();
			refreshSpaceOnChange();
		}
	}

	@Override
	public final void removeBatch(final Vector tasks) {
		if (downloadLayout != null) {
			downloadLayout.refreshAll();
		}
		refreshAvailableSpace();
	}

	/**
	 * No action for these pause callbacks.
	 */
	@Override
	public final void pauseAll() {
	}

	@Override
	public final void pauseBatch(final Vector tasks) {
	}

	@Override
	public final void stopAll() {
		if (downloadLayout != null) {
			downloadLayout.refreshAll();
		}
	}

	/**
	 * The single-task callbacks call layout methods by fixed pairs: add calls onTaskChecked,
	 * remove calls onTaskStateChanged, pause calls onTaskRenamed, and cancel calls onTaskPaused. A
	 * change on either side has to keep these pairs.
	 */
	@Override
	public final void add(final TaskRecord task) {
		if (downloadLayout != null) {
			downloadLayout.onTaskChecked(task);
		}
	}

	@Override
	public final void remove(final TaskRecord task) {
		if (downloadLayout != null) {
			downloadLayout.onTaskStateChanged(task);
		}
		refreshAvailableSpace();
	}

	@Override
	public final void pause(final TaskRecord task) {
		if (downloadLayout != null) {
			downloadLayout.onTaskRenamed(task);
		}
	}

	/**
	 * With storage mounted, error 701 shows toast 548; with storage not mounted, error 704 shows
	 * toast 550. The task always goes to ReportManager. A .uvideo file on Wi-Fi adds toast 205,
	 * and a type 3 task with five or more failed downloads sends NOTIFY_UPDATE with its raw URL.
	 */
	@Override
	public final void cancel(final TaskRecord task) {
		if (downloadLayout != null) {
			downloadLayout.onTaskPaused(task);
		}
		if (FileStore.isMounted()) {
			if (task.getErrorCode() == 701) {
				Toast.makeText(
						context,
						ResourceManager.get().getString(548),
						Toast.LENGTH_SHORT).show();
			}
		} else if (task.getErrorCode() == 704) {
			String str = ResourceManager.get().getString(550);
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
		}
		ReportManager.getInstance().addTask(task);
		if (task.getFileName() != null
				&& task.getFileName().endsWith(".uvideo")
				&& StringUtils.isWifiConnected(context)) {
			String string = ResourceManager.get().getString(205);
			Toast.makeText(context, string, Toast.LENGTH_LONG).show();
		}
		if (task.getDownloadType() == 3
				&& task.getErrorDownloadCount() >= 5) {
			MessageSender.sendData(MessageCodes.NOTIFY_UPDATE, 0, 0,
					task.getRawUrl());
		}
		refreshAvailableSpace();
	}

	/**
	 * Redraws all views and logs and refreshes space, only while the page exists.
	 */
	@Override
	public final void retry(final TaskRecord task) {
		if (downloadLayout != null) {
			downloadLayout.refreshAllViews();
			refreshSpaceOnChange();
		}
	}

	@Override
	public final void flush() {
	}

	/**
	 * Not forwarded while the page is in edit mode.
	 */
	@Override
	public final void onWaiting(final TaskRecord task) {
		if (downloadLayout != null && !downloadLayout.isEditMode()) {
			downloadLayout.onTaskAdded(task);
		}
	}

	@Override
	public final void waitTask(final TaskRecord task) {
		if (downloadLayout != null) {
			downloadLayout.onTaskRemoved(task);
		}
	}

	@Override
	public final void fail(final TaskRecord task) {
		if (downloadLayout != null) {
			downloadLayout.refreshTaskList();
		}
	}

	@Override
	public final void clearAll() {
		if (downloadLayout != null) {
			downloadLayout.refreshView();
			refreshSpaceOnChange();
		}
	}

	/**
	 * Logs dl20 whenever the page exists. Only when StatsRequestBuilder has an instance does it
	 * load that instance's mydiskUrl through LOAD_URL and hide the page.
	 */
	@Override
	public final void onStop() {
		if (downloadLayout != null) {
			StatsLogger.logEvent("dl20");
			if (StatsRequestBuilder.getInstance() != null) {
				MessageSender.sendData(MessageCodes.LOAD_URL, -1, -1,
						StatsRequestBuilder.getInstance().mydiskUrl);
				hideDownloadLayout();
			}
		}
	}

	@Override
	public final void onStart(final TaskRecord task) {
		if (downloadLayout != null) {
			downloadLayout.onTaskAdded(task);
		}
	}

	/**
	 * Clears the three silent-download prefs, the same reset onIdle starts with.
	 */
	@Override
	public final void onQueued(final TaskRecord task) {
		DownloadPrefs.setSilentState(0);
		DownloadPrefs.setSilentFile("");
		DownloadPrefs.setSilentFileLocalPath("");
	}

	/**
	 * p is passed to the layout as it comes; nothing is computed here.
	 */
	@Override
	public final void updateProgress(final TaskRecord task, final int p) {
		if (downloadLayout != null) {
			downloadLayout.updateTaskProgress(task, p);
		}
	}

	/**
	 * isUvideo is true only for a .uvideo name while Wi-Fi is connected; such a file skips the
	 * completion notices and gets toast 206 instead. Type 1 records the local path with silent
	 * state 2 and passes it to BrowserController.handleLinkAction together with string 636 and the
	 * stored upgrade message. Type 0 updates the page and tells the user.
	 */
	@Override
	public final void complete(final TaskRecord task) {
		boolean isUvideo = (task.getFileName() != null
				&& task.getFileName().endsWith(".uvideo") && StringUtils
					.isWifiConnected(context)) ? true : false;
		if (task.getDownloadType() == 1) {
			DownloadPrefs.setSilentState(2);
			String path = task.getFilePath() + task.getFileName();
			String url = ResourceManager.get().getString(636);
			String msg = DownloadPrefs.getUpgradeWithoutDataUsageMsg();
			String version = DownloadPrefs.getUpgradeWithoutDataVersion();
			DownloadPrefs.setSilentFileLocalPath(path);
			// The six-entry array carries the path in 0, the version in 1, "2" in 4 and "4" in 5;
			// entries 2 and 3 stay null.
			String a[] = new String[6];
			a[0] = path;
			a[1] = version;
			a[4] = String.valueOf(2);
			a[5] = String.valueOf(4);
			BrowserController bc = BrowserController.getInstance();
			BrowserController.handleLinkAction(url, msg, a);
		} else if (task.getDownloadType() == 0) {
			if (downloadLayout != null) {
				downloadLayout.onTaskCompleted(task);
			}
			if (!isUvideo && task != null) {
				// bgMode holds when the task's state is 2 and the download mode setting is
				// anything but 3. Audio then asks whether to open the file through
				// OpenFileListener, video shows a popup with open and cancel, and other files get
				// the plain notice, which is also used when bgMode is false.
				int downmode = (SettingsManager.get().getDownloadMode() == 3) ? 3
						: 0;
				boolean bgMode = (task.getState() == 2)
						&& (downmode == 0) ? true : false;
				if (bgMode) {
					if (StringUtils.isAudioFile(task.getFileName())) {
						String path = task.getFilePath();
						String name = task.getFileName();
						String message = task.getFileName() + " "
								+ ResourceManager.get().getString(233);
						AlertDialogBuilder builder = new AlertDialogBuilder(
								context);
						String title = ResourceManager.get().getString(213);
						builder.setTitle(title);
						Drawable iDrawable = ResourceManager.get()
								.getDrawable(10079);
						builder.setIcon(iDrawable);
						builder.setMessage(message);
						String Ok = ResourceManager.get().getString(400);
						builder.setPositiveButton(Ok, new OpenFileListener(name, path));
						String ss = ResourceManager.get().getString(15);
						builder.setNegativeButton(ss, new ConfirmDismissListener());
						builder.show();
					} else if (StringUtils.isVideoFile(task.getFileName())) {
						ShowPopupMessage message = new ShowPopupMessage();
						message.duration = 10;
						message.type = 1;
						message.content = message.new PopupContent();
						message.content.text = task.getFileName() + " " + ResourceManager.get().getString(232);
						message.content.index = 10122;
						ShowPopupMessage.PopupAction cancelAction = message.new PopupAction();
						cancelAction.text = ResourceManager.get().getString(15);
						ShowPopupMessage.PopupAction action = message.new PopupAction();
						action.text = ResourceManager.get().getString(400);
						action.actionType = DialogAction.ACTION_OPEN_FILE;
						action.payload = new String[] { task.getFilePath(), task.getFileName() };
						// Android 4.0 (API 14) and later put the cancel action first.
						if (Build.VERSION.SDK_INT >= 14) {
							message.items.add(cancelAction);
							message.items.add(action);
						} else {
							message.items.add(action);
							message.items.add(cancelAction);
						}
						MessageSender.sendData(MessageCodes.SHOW_POPUP, 0, 0, message);
					} else {
						showDownloadCompleteNotice(task);
					}
				} else {
					showDownloadCompleteNotice(task);
				}
			}
		}
		ReportManager.getInstance().addTask(task);
		// On devices with a media library, a finish count of 20 or more from DownloadPrefs sends
		// REFRESH_MEDIA.
		if (DeviceFeatures.supportsMediaLibrary()) {
			int returnCount = DownloadPrefs
					.getDownloadFinishNum(context);
			if (returnCount >= 20) {
				MessageSender.send(MessageCodes.REFRESH_MEDIA);
			}
		}
		if (isUvideo) {
			String string = ResourceManager.get().getString(206);
			Toast.makeText(context, string, Toast.LENGTH_LONG).show();
		}
		refreshAvailableSpace();
		// getFileName must be non-null here, since startsWith is called without the null check
		// used earlier in this method.
		if (task.getFileName().startsWith("full_size_")) {
			StatsLogger.logEvent("kly17");
		}
		if (task.getDownloadType() == 3) {
			String[] message = new String[2];
			message[0] = task.getFilePath();
			message[1] = task.getFileName();
			StatsLogger.logEvent("a_dls");
			MessageSender.sendData(MessageCodes.NOTIFY_ADD, 0, 0, message);
		}
	}
}
