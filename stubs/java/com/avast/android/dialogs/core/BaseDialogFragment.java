/*
 * Stand-in for the dialog library com.avast.android.dialogs, which no reachable package registry
 * serves. Only what the app uses is here: a support DialogFragment whose subclass fills a Builder
 * (title, content view, positive button) in build(); the dialog it creates shows them, in the
 * fragment's theme.
 */
package com.avast.android.dialogs.core;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the dialog from the Builder that a subclass fills in build(): a title-less Dialog in the
 * fragment's theme holds a vertical layout with 16dp padding, stacking the title (20sp text), the
 * view and the positive button, and each part left null is omitted.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract Builder build(Builder builder);

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(build(new Builder(dialog)).create());
        return dialog;
    }

    public static class Builder {
        private final Dialog dialog;
        private CharSequence title;
        private View view;
        private CharSequence positiveText;
        private View.OnClickListener positiveListener;

        Builder(Dialog dialog) {
            this.dialog = dialog;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        View create() {
            LinearLayout content = new LinearLayout(dialog.getContext());
            content.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) (16 * dialog.getContext().getResources().getDisplayMetrics().density);
            content.setPadding(padding, padding, padding, padding);
            if (title != null) {
                TextView titleView = new TextView(dialog.getContext());
                titleView.setText(title);
                titleView.setTextSize(20);
                content.addView(titleView);
            }
            if (view != null) {
                content.addView(view);
            }
            if (positiveText != null) {
                Button button = new Button(dialog.getContext());
                button.setText(positiveText);
                button.setOnClickListener(positiveListener);
                content.addView(button);
            }
            return content;
        }
    }
}
