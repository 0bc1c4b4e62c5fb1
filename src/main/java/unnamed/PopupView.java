package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The popup bar that PopupController lays over the browser for a SHOW_POPUP message: the content
 * line (with its icon) at the bottom, above the control bar, and one button per action of a
 * type-1 popup. A tap on the content or a button runs its DialogAction and closes the popup; a
 * positive duration closes it after that many seconds. Touches outside the bar pass through.
 */
public final class PopupView extends FrameLayout {
    private final LinearLayout bar;
    private final TextView contentView;
    private final LinearLayout buttons;
    private final Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    private ShowPopupMessage message;

    public PopupView(Context context) {
        super(context);
        this.bar = new LinearLayout(context);
        this.bar.setOrientation(LinearLayout.VERTICAL);
        this.bar.setBackgroundColor(ResourceManager.getColor(298));
        this.bar.setClickable(true);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        this.bar.setPadding(pad, pad, pad, pad);
        this.contentView = new TextView(context);
        this.contentView.setTextColor(ResourceManager.getColor(20));
        this.contentView.setGravity(Gravity.CENTER_VERTICAL);
        this.bar.addView(this.contentView);
        this.buttons = new LinearLayout(context);
        this.buttons.setOrientation(LinearLayout.HORIZONTAL);
        this.bar.addView(this.buttons);
        addView(this.bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Keeps the bar above the control bar (CONTROLBAR_HEIGHT, in pixels). */
    public void setBottomOffset(int px) {
        LayoutParams params = (LayoutParams) this.bar.getLayoutParams();
        params.bottomMargin = px;
        this.bar.setLayoutParams(params);
    }

    public ShowPopupMessage getMessage() {
        return this.message;
    }

    /** Fills the bar from message and starts its timer. */
    public void setMessage(ShowPopupMessage message) {
        this.message = message;
        removeCallbacks(this.closeTask);
        final ShowPopupMessage.PopupContent content = message.content;
        this.contentView.setText(content == null ? "" : content.text);
        Drawable icon = content != null && content.index > 0 ? ResourceManager.getInstance().getDrawable(content.index) : null;
        this.contentView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        this.contentView.setOnClickListener(content == null || content.action == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                perform(content.action);
            }
        });
        this.buttons.removeAllViews();
        if (message.type == 1) {
            for (final ShowPopupMessage.PopupAction action : message.items) {
                Button button = new Button(getContext());
                button.setText(action.text);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        perform(action);
                    }
                });
                this.buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
            }
        }
        this.buttons.setVisibility(this.buttons.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        if (message.duration > 0) {
            postDelayed(this.closeTask, message.duration * 1000L);
        }
    }

    /** Runs action (any type closes the popup). */
    public void perform(ShowPopupMessage.PopupAction action) {
        if (action.actionType == DialogAction.ACTION_SHOW_INFO) {
            MessageSender.send(MessageCodes.SHOW_DOWNLOAD_LAYOUT);
        } else if (action.actionType == DialogAction.ACTION_OPEN_FILE && action.payload instanceof String[]) {
            String[] file = (String[]) action.payload;
            FileIconResolver.openFile(file[0] + file[1], FileIconResolver.resolveMimeType(file[1]));
        }
        dismiss();
    }

    public void dismiss() {
        removeCallbacks(this.closeTask);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
