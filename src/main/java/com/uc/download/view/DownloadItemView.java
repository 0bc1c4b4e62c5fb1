/*
 * Renders one download task as a row with an icon, the file name, a size text, a progress bar and
 * a status line. setTask binds a task, works out a percentage and hands it to refreshTask, which
 * can also be called on its own for later progress updates of the same task. refreshTask chooses
 * texts and colors from the task's state, builds a layered progress drawable on first use, and
 * recolors its fill only when the state changes. The child views are bound in onFinishInflate, so
 * the view must be inflated from XML before either method runs.
 */
package com.uc.download.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.tr.R;

import unnamed.FileIconResolver;
import unnamed.ResourceManager;
import unnamed.StringUtils;
import unnamed.TaskRecord;

public class DownloadItemView extends RelativeLayout
{
	private ImageView iconImage;
	private ImageView newImage;
	private TextView nameText;
	private ProgressBar progressBar;
	private TextView progressText;
	private TextView speedText;

	/**
	 * Built lazily by refreshTask and kept for the view's life; progressFill is the shape inside
	 * its progress layer, held so its color can change without rebuilding the drawable.
	 */
	private LayerDrawable progressDrawable;
	private GradientDrawable progressFill;

	/**
	 * Task bound by setTask; refreshTask compares incoming tasks against its id.
	 */
	private TaskRecord task;

	/**
	 * State the fill was last colored for; -2 matches none of the states the code handles, so the
	 * first refresh always colors the fill.
	 */
	private byte lastState;

	public DownloadItemView(Context context)
	{
		super(context);
		this.lastState = -2;
	}

	public DownloadItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.lastState = -2;
	}

	public final TaskRecord getTask()
	{
		return task;
	}

	/**
	 * Acts only when a task is bound and the incoming task has the same id, so an update meant for
	 * another task never repaints this row; progress is a 0 to 100 percentage like the one setTask
	 * computes.
	 */
	public final void refreshTask(TaskRecord task, int progress) {
		if (task == null || this.task == null) {
			// do nothing
		}
		else if (this.task.getTaskId() != task.getTaskId()) {
			// nothing
		} else {
			String text = null;
			if (task == null) {
				text = null;
			}
			else {
				// The total size is always shown; in any state other than 2 the downloaded size is
				// put in front of it with a slash.
				text = StringUtils.formatSize(task.getTotalSize(), ResourceManager.getInstance().getString(229));
				if (task.getState() != 2) {
					text = StringUtils.formatSize(task.getDownloadedSize()) + "/" + text;
				}
			}

			progressText.setText(text);
			// Hidden by default and shown again only for a state-2 task that is not yet viewed.
			newImage.setVisibility(View.GONE);

			// State 2 shows only the size text, with no bar and no status line.
			if (task.getState() == 2) {
				progressBar.setVisibility(View.GONE);
				speedText.setVisibility(View.GONE);
				if (!task.isViewed()) {
					newImage.setVisibility(View.VISIBLE);
				}
			} else {
				progressBar.setVisibility(View.VISIBLE);
				String text2 = null;
				if (task == null) {
					text2 = null;
				} else {
				// Status text per state: fixed strings for 1, -1, 100 and 101, bytes per second
				// for 0, and for 3 one of three strings chosen first by error code 701, then by
				// canResume. Any other state leaves the text null, which empties the status line.
				switch (task.getState()) {
				case 1:
					text2 = ResourceManager.getInstance().getString(259);
					break;
				case -1:
					text2 = ResourceManager.getInstance().getString(268);
					break;
				case 2:
					text2 = StringUtils.formatSize(task.getTotalSize());
					break;
				case 0:
					text2 = StringUtils.formatSize((long) task.getSpeed()) + "/s";
					break;
				case 100:
				case 101:
					text2 = ResourceManager.getInstance().getString(216);
					break;
				case 3:
					if (task.getErrorCode() == 701) {
						text2 = ResourceManager.getInstance().getString(234);
					} else if (task.canResume()) {
						text2 = ResourceManager.getInstance().getString(220);
					} else {
						text2 = ResourceManager.getInstance().getString(226);
					}
					break;
				}
				}

				speedText.setVisibility(View.VISIBLE);
				speedText.setText(text2);

				// States 1 and 3 get their own status colors; every other state uses color 149,
				// the same as the size text.
				byte state = task.getState();
				if (state == 1) {
					speedText.setTextColor(ResourceManager.getInstance().getColor(146));
				}
				else if (state == 3) {
					speedText.setTextColor(ResourceManager.getInstance().getColor(147));
				}
				else {
					speedText.setTextColor(ResourceManager.getInstance().getColor(149));
				}

				// Three layers: a rounded background, the progress fill and a secondary fill, each
				// clipped from the left so the bar's level reveals them horizontally.
				if (progressDrawable == null) {
					GradientDrawable background = new GradientDrawable();
					background.setColor(ResourceManager.getInstance().getColor(145));
					background.setCornerRadius(5.0f);

					this.progressFill = new GradientDrawable();
					progressFill.setCornerRadius(5.0f);
					ClipDrawable progressClip = new ClipDrawable(this.progressFill, Gravity.LEFT, ClipDrawable.HORIZONTAL);

					GradientDrawable secondaryFill = new GradientDrawable();
					secondaryFill.setCornerRadius(5.0f);
					secondaryFill.setColor(ResourceManager.getInstance().getColor(145));
					ClipDrawable secondaryClip = new ClipDrawable(secondaryFill, Gravity.LEFT, ClipDrawable.HORIZONTAL);

					Drawable[] layers = new Drawable[3];
					layers[0] = background;
					layers[1] = progressClip;
					layers[2] = secondaryClip;

					this.progressDrawable = new LayerDrawable(layers);
					// ProgressBar finds its layers by these ids; without them its clip levels
					// would not follow setProgress.
					progressDrawable.setId(0, android.R.id.background);
					progressDrawable.setId(1, android.R.id.progress);
					progressDrawable.setId(2, android.R.id.secondaryProgress);

					progressBar.setProgressDrawable(progressDrawable);
				}

				// The fill is recolored only on a state change; for the bar, states other than 1
				// and 3 use color 148 rather than the status text's 149.
				if (lastState != state) {
					if (state == 1) {
						progressFill.setColor(ResourceManager.getInstance().getColor(146));
					}
					else if (state == 3) {
						progressFill.setColor(ResourceManager.getInstance().getColor(147));
					}
					else {
						progressFill.setColor(ResourceManager.getInstance().getColor(148));
					}
					lastState = state;
				}

				this.progressBar.setProgress(progress);
			}
		}
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		// Binds the children the other methods use; calling setTask or refreshTask before this
		// point would hit null views.
		this.iconImage = ((ImageView)findViewById(R.id.download_item_icon_image));

		this.newImage = ((ImageView)findViewById(R.id.download_item_new_image));
		this.newImage.setImageDrawable(ResourceManager.getInstance().getDrawable(10096));

		this.nameText = ((TextView)findViewById(R.id.download_item_name_text));
		this.nameText.setTextColor(ResourceManager.getInstance().getColor(63));

		this.progressBar = ((ProgressBar)findViewById(R.id.download_item_progress_bar));

		this.progressText = ((TextView)findViewById(R.id.download_item_progress_text));
		this.progressText.setTextColor(ResourceManager.getInstance().getColor(149));

		this.speedText = ((TextView)findViewById(R.id.download_item_speed_text));
	}

	/**
	 * Binding null clears the task but leaves the old icon and texts on screen.
	 */
	public void setTask(TaskRecord task)
	{
		this.task = task;
		if (this.task != null)
		{
			this.iconImage.setImageDrawable(ResourceManager.getInstance().getDrawable(FileIconResolver.getIconId(this.task.getFileName())));
			this.nameText.setText(this.task.getFileName());

			long m = task.getDownloadedSize();
			long n = task.getTotalSize();

			int progress;
			// Integer percentage: 512 of 2048 bytes gives 100 * 512 / 2048 = 25. A total of zero
			// or less gives 0 instead of dividing by zero.
			if (n > 0L) {
				progress = (int)(100L * m / n);
			}
			else {
				progress = 0;
			}

			refreshTask(task, progress);
		}
	}
}
