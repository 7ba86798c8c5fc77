// Stand-in for the kennyc BottomSheet (not served; 2.3.x API): a design-library bottom sheet
// dialog listing the visible items of a menu resource, one tappable row each. A tap reports the
// item and dismisses the sheet.
package com.kennyc.bottomsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.MenuRes;
import android.support.annotation.StyleRes;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.PopupMenu;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomSheet extends BottomSheetDialog {

    private final BottomSheetListener listener;

    BottomSheet(Context context, @StyleRes int style, Menu menu, BottomSheetListener sheetListener) {
        // Style 0 takes the theme's default bottom sheet dialog theme.
        super(context, style);
        listener = sheetListener;

        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics());
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setCompoundDrawablePadding(padding);
            row.setPadding(padding, padding, padding, padding);
            row.setEnabled(item.isEnabled());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSheetItemSelected(BottomSheet.this, item);
                    }
                    dismiss();
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setContentView(list);

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (listener != null) {
                    listener.onSheetShown(BottomSheet.this);
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    // Every dismissal is reported here as DISMISS_EVENT_MANUAL, even one that
                    // follows an item tap. The kennyc sheet gives an item selection its own
                    // dismiss event, so a listener that branches on the event sees only this one
                    // value.
                    listener.onSheetDismissed(BottomSheet.this, BottomSheetListener.DISMISS_EVENT_MANUAL);
                }
            }
        });
    }

    public static class Builder {

        private final Context context;
        private int style;
        private int sheet;
        private BottomSheetListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setStyle(@StyleRes int style) {
            this.style = style;
            return this;
        }

        public Builder setSheet(@MenuRes int sheet) {
            this.sheet = sheet;
            return this;
        }

        public Builder setListener(BottomSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public void show() {
            // PopupMenu inflates with the support menu inflater, which reads the app: attributes.
            PopupMenu popup = new PopupMenu(context, new View(context));
            popup.inflate(sheet);
            new BottomSheet(context, style, popup.getMenu(), listener).show();
        }
    }
}
