// Stand-in for the AlertView library's AlertView (com.bigkoo:alertview): a plain AlertDialog
// with a title, an optional message, a list of items and a cancel button.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds a new AlertDialog on each show call, while the real library lays its own view over the
 * activity. Dialog styling and dismissal here are therefore Android's, and ActionSheet only moves
 * that same dialog to the bottom.
 */
public class AlertView {

    public enum Style {
        ActionSheet,
        Alert
    }

    private final String title;
    private final String msg;
    private final String cancel;
    private final String[] items;
    private final Context context;
    private final Style style;
    private final OnItemClickListener listener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener listener) {
        this.title = title;
        this.msg = msg;
        this.cancel = cancel;
        this.context = context;
        this.style = style;
        this.listener = listener;
        // Destructive items come first, then the others; positions count over both.
        List<String> all = new ArrayList<>();
        if (destructive != null) {
            all.addAll(Arrays.asList(destructive));
        }
        if (others != null) {
            all.addAll(Arrays.asList(others));
        }
        this.items = all.toArray(new String[0]);
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        if (msg != null) {
            // setMessage would hide the item list, so the message goes in as a view of its own.
            TextView message = new TextView(context);
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            message.setPadding(padding, padding / 2, padding, padding / 2);
            message.setText(msg);
            builder.setView(message);
        }
        if (items.length > 0) {
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onItemClick(AlertView.this, which);
                    }
                }
            });
        }
        if (cancel != null) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onItemClick(AlertView.this, -1);
                    }
                }
            });
        }
        AlertDialog dialog = builder.create();
        if (style == Style.ActionSheet && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }
}
