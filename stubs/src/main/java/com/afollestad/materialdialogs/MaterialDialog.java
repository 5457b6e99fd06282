// Stand-in for material-dialogs' MaterialDialog: a platform AlertDialog with title, content and two callback buttons.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MaterialDialog {
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    private final AlertDialog dialog;

    private MaterialDialog(Builder b) {
        AlertDialog.Builder ab = new AlertDialog.Builder(b.context).setTitle(b.title).setMessage(b.content);
        // No neutral button is built, so NEUTRAL never reaches a callback, though material-dialogs
        // offers one.
        if (b.positiveText != null) {
            ab.setPositiveButton(b.positiveText, listener(b.onPositive, DialogAction.POSITIVE));
        }
        if (b.negativeText != null) {
            ab.setNegativeButton(b.negativeText, listener(b.onNegative, DialogAction.NEGATIVE));
        }
        dialog = ab.create();
    }

    // AlertDialog dismisses after the click listener returns, so each callback runs before the dialog closes.
    private DialogInterface.OnClickListener listener(SingleButtonCallback callback, DialogAction which) {
        return (d, w) -> {
            if (callback != null) {
                callback.onClick(this, which);
            }
            // Always dismisses after a press; material-dialogs lets autoDismiss(false) keep the
            // dialog open.
            dismiss();
        };
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, content, positiveText, negativeText;
        private SingleButtonCallback onPositive, onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog d = new MaterialDialog(this);
            d.dialog.show();
            return d;
        }
    }
}
