/*
 * Builds one text entry of a row of card items: a single-line, centred label that ends in an
 * ellipsis, followed by a one-pixel divider. A tap anywhere on the entry opens its item. The
 * constructor builds the views, then fills in the title and applies the theme colours. bindData
 * and refresh can be called again later to rebind or recolour.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.browser.tr.R;

import unnamed.CardItem;
import unnamed.ResourceManager;

/**
 * A text entry of a type-11 row; every entry but the last has a divider on its right.
 */
public final class LastAwareCardItem extends BaseCardItem {
    private final LinearLayout root;
    private final TextView textView;
    private final View divider;

    public LastAwareCardItem(Context context, CardItem item, boolean notLast) {
        super(context, item);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.homepage_card_item_text_size));
        int pad = context.getResources().getDimensionPixelSize(R.dimen.homepage_card_item_text_margin);
        textView.setPadding(pad, pad, pad, pad);
        // Zero width with weight 1 gives the label all the space the divider does not use, so a
        // long title is cut with an ellipsis.
        root.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        divider = new View(context);
        // GONE rather than INVISIBLE, so on the last entry the label also takes the divider's
        // pixel.
        divider.setVisibility(notLast ? View.VISIBLE : View.GONE);
        root.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });
        bindData();
        refresh();
    }

    @Override
    public final View getView() {
        return root;
    }

    @Override
    public final void bindData() {
        // A null item shows an empty label instead of failing.
        textView.setText(item == null ? "" : item.getTitle());
    }

    @Override
    public final void refresh() {
        textView.setTextColor(ResourceManager.getColor(98));
        divider.setBackgroundColor(ResourceManager.getColor(99));
    }
}
