/*
 * Builds one text link of a row: a single-line, vertically centred TextView that ends in an
 * ellipsis and opens its item when tapped. The constructor fills in the title and applies the
 * theme colour. bindData and refresh can be called again to update either one.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.uc.browser.tr.R;

import unnamed.CardItem;
import unnamed.ResourceManager;

/**
 * A text link of a row of links (CardRowTextLayout); a tap opens it.
 */
public final class RowItemCard extends BaseCardItem {
    private final TextView textView;
    private final int rowType;

    public RowItemCard(Context context, CardItem item, int rowType) {
        super(context, item);
        this.rowType = rowType;
        textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.homepage_card_item_text_size));
        textView.setOnClickListener(new View.OnClickListener() {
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
        return textView;
    }

    @Override
    public final void bindData() {
        // A null item shows an empty label instead of failing.
        textView.setText(item == null ? "" : item.getTitle());
    }

    @Override
    public final void refresh() {
        // Colour 98 is the same one LastAwareCardItem uses for its labels, so both kinds of link
        // match.
        textView.setTextColor(ResourceManager.getColor(98));
    }
}
