/*
 * A dialog that collects its title, icon, message, views, list and buttons in fields and lays them
 * out once, in onCreate, as a vertical column: title row, then either the custom view alone or
 * message, body view and list, then the button bar. Setters that decide the layout must therefore
 * run before build, create or the first show; click handlers read the button and item listeners at
 * click time. Button and list clicks go to the listeners with this dialog as the DialogInterface;
 * only a button with no listener dismisses the dialog itself.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The browser's alert dialog, which is also its own builder: title with icon, message, a body
 * view or a list (plain, single- or multi-choice), and up to three buttons. The content is laid
 * out when the dialog is created (build, create or the first show). A button or item listener is
 * told of the click and closes the dialog itself when it wants to (so a listener may keep it
 * open, e.g. to correct an input); a button without a listener just closes it.
 */
public class AlertDialogBuilder extends Dialog {
    /**
     * The list kinds pick the framework row layout and the ListView choice mode in buildList.
     */
    private static final int LIST_PLAIN = 0;
    private static final int LIST_SINGLE = 1;
    private static final int LIST_MULTI = 2;

    private String title;
    private Drawable icon;
    private String message;
    private View bodyView;
    private View customView;
    private String[] items;
    private Drawable[] itemIcons;
    private int[] itemTextSizes;
    private boolean[] checkedItems;
    /**
     * -1 means no item starts checked in a single-choice list.
     */
    private int checkedItem = -1;
    private int listKind = LIST_PLAIN;
    /**
     * When set, the list loses its 8dp side padding.
     */
    private boolean listMode;
    private DialogInterface.OnClickListener itemListener;
    private DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
    /**
     * Slot 0 is positive, 1 neutral, 2 negative; a null text means that button is not shown.
     */
    private final String[] buttonTexts = new String[3];
    private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];
    /**
     * Filled by buildContent, so getButton returns null until the dialog is built.
     */
    private final Button[] buttons = new Button[3];
    private ListView listView;

    public AlertDialogBuilder(Context context) {
        super(context);
        // The framework requires window features before the content is set, which onCreate does
        // later; the dialog draws its own title row instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Only stored; with the window title turned off the text appears only in the built title row.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overridden so titles set through the Dialog API land in the same field; a styled
        // CharSequence keeps only its text.
        this.title = title == null ? null : title.toString();
    }

    public AlertDialogBuilder setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /** view goes below the title, in place of a message. */
    public AlertDialogBuilder setView(View view) {
        this.bodyView = view;
        return this;
    }

    /** view is the dialog's body, under the title row and above the buttons. */
    public AlertDialogBuilder setCustomView(View view) {
        this.customView = view;
        return this;
    }

    /** The list fills the dialog's width without the side margins of the text. */
    public AlertDialogBuilder enableListMode() {
        this.listMode = true;
        return this;
    }

    /**
     * icons may be null or shorter than labels; rows without an icon show text alone.
     */
    public AlertDialogBuilder setItems(Drawable[] icons, String[] labels, DialogInterface.OnClickListener listener) {
        this.items = labels;
        this.itemIcons = icons;
        this.itemListener = listener;
        this.listKind = LIST_PLAIN;
        return this;
    }

    public AlertDialogBuilder setSingleChoiceItems(String[] labels, int checked, DialogInterface.OnClickListener listener) {
        return setSingleChoiceItemsWithSizes(labels, null, checked, listener);
    }

    /** Like setSingleChoiceItems, row i drawn in textSizes[i] pixels. */
    public AlertDialogBuilder setSingleChoiceItemsWithSizes(String[] labels, int[] textSizes, int checked,
            DialogInterface.OnClickListener listener) {
        this.items = labels;
        this.itemTextSizes = textSizes;
        this.checkedItem = checked;
        this.itemListener = listener;
        this.listKind = LIST_SINGLE;
        return this;
    }

    public AlertDialogBuilder setMultiChoiceItems(String[] labels, boolean[] checked,
            DialogInterface.OnMultiChoiceClickListener listener) {
        this.items = labels;
        // The caller's array is updated in place as the user toggles rows, so it can be read after
        // the dialog closes.
        this.checkedItems = checked;
        this.multiChoiceListener = listener;
        this.listKind = LIST_MULTI;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        return setButton(0, text, listener);
    }

    /** textId is a ResourceManager id, or a framework string (android.R.string.ok/cancel). */
    public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        // A top byte of 0x01 is the framework package in Android resource ids, so such ids resolve
        // through the Context; any other id is looked up in ResourceManager.
        return setButton(0, textId >>> 24 == 0x01 ? getContext().getString(textId) : ResourceManager.getInstance().getString(textId), listener);
    }

    public AlertDialogBuilder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
        return setButton(1, text, listener);
    }

    public AlertDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        return setButton(2, text, listener);
    }

    public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        return setButton(2, textId >>> 24 == 0x01 ? getContext().getString(textId) : ResourceManager.getInstance().getString(textId), listener);
    }

    private AlertDialogBuilder setButton(int index, String text, DialogInterface.OnClickListener listener) {
        // Calling a setter for the same slot again replaces both text and listener.
        buttonTexts[index] = text;
        buttonListeners[index] = listener;
        return this;
    }

    /** The back key and a touch outside do not close the dialog. */
    public AlertDialogBuilder disableCancel() {
        setCancelable(false);
        return this;
    }

    /** Lays the content out now; returns this dialog. */
    public AlertDialogBuilder build() {
        // Dialog.create runs onCreate only the first time, so calling build more than once does
        // not lay the content out again.
        create();
        return this;
    }

    /** The button of DialogInterface.BUTTON_POSITIVE, _NEUTRAL or _NEGATIVE once built, else null. */
    public Button getButton(int which) {
        // Any value other than the three DialogInterface button constants returns null.
        int index = which == BUTTON_POSITIVE ? 0 : which == BUTTON_NEUTRAL ? 1 : which == BUTTON_NEGATIVE ? 2 : -1;
        return index < 0 ? null : buttons[index];
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole content is built here from the fields as they stand now.
        setContentView(buildContent());
    }

    private int dp(int value) {
        return DensityUtil.dipToPx(getContext(), value);
    }

    private View buildContent() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // A minimum width of 280dp stops a short message from producing a narrow dialog.
        root.setMinimumWidth(dp(280));
        // The title row appears when either a title or an icon is set.
        if (title != null || icon != null) {
            LinearLayout titleRow = new LinearLayout(context);
            titleRow.setGravity(Gravity.CENTER_VERTICAL);
            titleRow.setPadding(dp(16), dp(12), dp(16), dp(8));
            if (icon != null) {
                ImageView iconView = new ImageView(context);
                iconView.setImageDrawable(icon);
                titleRow.addView(iconView, new LinearLayout.LayoutParams(dp(32), dp(32)));
            }
            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                // The 8dp gap is added only when an icon sits before the title.
                titleView.setPadding(icon != null ? dp(8) : 0, 0, 0, 0);
                titleRow.addView(titleView);
            }
            root.addView(titleRow);
        }
        // A custom view takes the place of the message, body view and list together, even when
        // those are set.
        if (customView != null) {
            // A view that still has a parent cannot be added, which is why
            // ViewManager.removeFromParent runs before addView.
            ViewManager.removeFromParent(customView);
            root.addView(customView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        } else {
            if (message != null) {
                // The message sits in a ScrollView weighted 1, so long text scrolls instead of
                // pushing the buttons off screen.
                ScrollView scroll = new ScrollView(context);
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                messageView.setPadding(dp(16), dp(8), dp(16), dp(8));
                scroll.addView(messageView);
                root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            if (bodyView != null) {
                ViewManager.removeFromParent(bodyView);
                root.addView(bodyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            if (items != null) {
                listView = buildList(context);
                root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        LinearLayout bar = new LinearLayout(context);
        // Buttons sit at the end edge, in slot order positive, neutral, negative.
        bar.setGravity(Gravity.END);
        bar.setPadding(dp(8), dp(4), dp(8), dp(4));
        // Maps each slot to the DialogInterface constant the listener receives as which.
        final int[] which = {BUTTON_POSITIVE, BUTTON_NEUTRAL, BUTTON_NEGATIVE};
        for (int i = 0; i < 3; i++) {
            if (buttonTexts[i] == null) {
                continue;
            }
            final int index = i;
            Button button = new Button(context);
            button.setText(buttonTexts[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener decides whether to dismiss; the dialog stays open until it
                    // does.
                    if (buttonListeners[index] != null) {
                        buttonListeners[index].onClick(AlertDialogBuilder.this, which[index]);
                    } else {
                        dismiss();
                    }
                }
            });
            buttons[i] = button;
            // Zero width with weight 1 gives every shown button an equal share of the bar.
            bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // With no button texts the bar is left out entirely.
        if (bar.getChildCount() > 0) {
            root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    private ListView buildList(Context context) {
        final ListView list = new ListView(context);
        if (!listMode) {
            list.setPadding(dp(8), 0, dp(8), 0);
        }
        int layout = listKind == LIST_SINGLE ? android.R.layout.simple_list_item_single_choice
                : listKind == LIST_MULTI ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1;
        list.setAdapter(new ArrayAdapter<String>(context, layout, android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                TextView text = (TextView) row.findViewById(android.R.id.text1);
                // Sizes are in pixels, and rows past the end of the sizes array keep the layout's
                // default size.
                if (itemTextSizes != null && position < itemTextSizes.length) {
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSizes[position]);
                }
                if (itemIcons != null && position < itemIcons.length && itemIcons[position] != null) {
                    Drawable d = itemIcons[position];
                    // setCompoundDrawables draws only with bounds set, so each icon is sized to
                    // 32dp square first.
                    d.setBounds(0, 0, dp(32), dp(32));
                    text.setCompoundDrawables(d, null, null, null);
                    text.setCompoundDrawablePadding(dp(8));
                }
                return row;
            }
        });
        if (listKind == LIST_SINGLE) {
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // An out-of-range checked index is ignored and nothing starts checked.
            if (checkedItem >= 0 && checkedItem < items.length) {
                list.setItemChecked(checkedItem, true);
            }
        } else if (listKind == LIST_MULTI) {
            list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            // Stops at the shorter of the checked array and the labels.
            for (int i = 0; checkedItems != null && i < checkedItems.length && i < items.length; i++) {
                list.setItemChecked(i, checkedItems[i]);
            }
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listKind == LIST_MULTI) {
                    // ListView has already toggled the row by the time onItemClick runs, so
                    // isItemChecked gives the new state.
                    boolean checked = list.isItemChecked(position);
                    if (checkedItems != null && position < checkedItems.length) {
                        checkedItems[position] = checked;
                    }
                    if (multiChoiceListener != null) {
                        multiChoiceListener.onClick(AlertDialogBuilder.this, position, checked);
                    }
                } else if (itemListener != null) {
                    itemListener.onClick(AlertDialogBuilder.this, position);
                }
            }
        });
        return list;
    }
}
