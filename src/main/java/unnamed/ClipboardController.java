/*
 * Keeps the system clipboard and the stored clip history in step, and runs the clipboard dialog in
 * response to the messages it registers. Each operation that touches history builds a fresh
 * ClipHistory instead of holding one. The static helpers read and write the clipboard through the
 * application context. CLIP_SHOW first records the live clipboard text into history and then hands
 * all entries to a new dialog. The other messages adjust orientation, select an entry, clear
 * history or refresh the open dialog's empty state.
 */
package unnamed;

import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

public final class ClipboardController extends BaseHandler {
	/**
	 * Starts from the application's current orientation and is replaced by CLIP_SET_ORIENTATION;
	 * each new dialog is built with the value held at that moment.
	 */
	private int orientation = appContext.getResources().getConfiguration().orientation;
	private ClipboardDialog clipDialog;

	public ClipboardController()
	{
		register(MessageCodes.CLIP_SHOW);
		register(MessageCodes.CLIP_SET_ORIENTATION);
		register(MessageCodes.CLIP_COPY);
		register(MessageCodes.CLIP_CLEAR);
		register(MessageCodes.CLIP_REFRESH);

	}

	public static CharSequence getClipboardText()
	{
		ClipboardManager manager = (ClipboardManager) appContext
				.getSystemService("clipboard");
		CharSequence localCharSequence = ((android.text.ClipboardManager) manager)
				.getText();
		// Falls back to the newest history entry when the clipboard is empty
		if (TextUtils.isEmpty(localCharSequence))
		{
			ClipHistory clipHistory = new ClipHistory();
			ArrayList items = clipHistory.getEntries();
			if (items != null && items.size() > 0
					&& items.get(0) != null)
			{
				ClipTextItem item = (ClipTextItem) items.get(0);
				localCharSequence = ((ClipTextItem) item).getText();
			}
		}
		return localCharSequence;
	}

	// Records the current clipboard text unless it already is the newest history entry
	private static void syncWithClipboard(ClipHistory paramClipHistory)
	{
		// Because getClipboardText falls back to the newest entry, an empty clipboard yields that
		// entry's own text, and nothing is added.
		CharSequence localCharSequence = getClipboardText();
		if (!TextUtils.isEmpty(localCharSequence))
		{
			ArrayList itemList = paramClipHistory.getEntries();
			if (itemList != null)
			{
				if (itemList.size() == 0)
				{
					paramClipHistory.add(localCharSequence.toString());
					return;
				}

				ClipTextItem localJournalEntry = (ClipTextItem) itemList
						.get(0);
				if (localJournalEntry != null)
				{
					String str = localJournalEntry.getText();
					// Example: clipboard "abc" with newest entry "xyz" adds "abc", while clipboard
					// "xyz" adds nothing; an entry with null text blocks the add.
					if ((str != null) && (!str.equals(localCharSequence.toString())))
					{
						paramClipHistory.add(localCharSequence.toString());

					}

				}
			}
		}
	}

	/**
	 * Returns false and changes nothing for null or empty input. Otherwise the current clipboard
	 * text is saved to history before it is overwritten, so with clipboard "a" and input "c", "a"
	 * is added first and then "c".
	 */
	public static boolean saveAndCopy(String paramString)
	{
		boolean isEmpty = TextUtils.isEmpty(paramString);
		boolean bool = false;
		
		if (isEmpty)
		{
			return bool;
		}
		ClipHistory paramClipHistory = new ClipHistory();
		syncWithClipboard(paramClipHistory);
		
		ClipboardController.setClipboardText(paramString);
		paramClipHistory.add(paramString);
		bool = true;
		return bool;
	}

	public static void setClipboardText(String paramString)
	{
		ClipboardManager clipboardManager = (ClipboardManager) appContext
				.getSystemService("clipboard");
		((android.text.ClipboardManager) clipboardManager)
				.setText(paramString);
	}

	@Override
	public final void handleMessage(Message paramMessage)
	{
		super.handleMessage(paramMessage);
		if (paramMessage.what == MessageCodes.CLIP_SHOW)
		{
			// obj carries the view that asked for the clipboard; only an edit field becomes the
			// paste target.
			View localView = (View) paramMessage.obj;
			ClipHistory clipHistory = new ClipHistory();
			syncWithClipboard(clipHistory);
			ArrayList items = clipHistory.getEntries();

			if (items != null)
			{
				// Null entries leave null slots, which the dialog wraps as items with null text.
				String[] items2 = new String[items.size()];
				for (int i = 0; i < items.size(); i++)
				{
					ClipTextItem item = (ClipTextItem) items.get(i);
					if (item != null)
					{
						items2[i] = item.getText();
					}
				}
				this.clipDialog = new ClipboardDialog(appContext, localView, this.orientation);
				this.clipDialog.setItems(items2);
				this.clipDialog.show();
			}
		}
		else
		{
			if (paramMessage.what == MessageCodes.CLIP_SET_ORIENTATION)
			{
				this.orientation = paramMessage.arg1;
				if ((this.clipDialog == null) || (!this.clipDialog.isShowing()))
					return;
				// The list height is chosen once, when the dialog is created, so an open dialog is
				// closed rather than resized; the next CLIP_SHOW builds one with the new
				// orientation.
				this.clipDialog.hide();
				this.clipDialog = null;
			}
			else if (paramMessage.what == MessageCodes.CLIP_COPY)
			{
				int index = paramMessage.arg1;
				ClipHistory clipHistory = new ClipHistory();
				clipHistory.select(index);
				// Selecting entry 0 re-syncs the system clipboard with the newest entry, or
				// empties it when no entries remain.
				if (index == 0)
				{
					ArrayList items = clipHistory.getEntries();
					if (items.size() == 0)
						ClipboardController.setClipboardText("");
					else
					{
						ClipTextItem item = (ClipTextItem) items.get(0);
						if (item != null)
						{
							ClipboardController.setClipboardText(item.getText());
						}
					}
				}
			}
			else if (paramMessage.what == MessageCodes.CLIP_CLEAR)
			{
				ClipHistory clipHistory = new ClipHistory();
				clipHistory.clear();
			}
			else if ((paramMessage.what == MessageCodes.CLIP_REFRESH)
					&& (this.clipDialog != null))
			{
				this.clipDialog.updateEmptyState();
			}

		}

	}
}
