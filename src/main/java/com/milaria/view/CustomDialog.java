/*
 * Builds a centered dialog from one of two inflated layouts, using values gathered by the
 * Builder's chained setters. create() reads those fields once and uses them to set up the dialog.
 * It shows or hides the title block, and chooses between a two-button row, a single button, or no
 * bottom bar. It also toggles the upgrade title and the edit box. Finally it fills the content
 * area with the message text, or with a caller-supplied view when there is no message. Every
 * button click first calls its listener, if one is set, with the dialog and a DialogInterface
 * button constant, then cancels the dialog.
 */
package com.milaria.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milaria.R;

/**
 * This is a plain Dialog subclass. All layout work happens in Builder.create, which uses the
 * themed constructor with R.style.customAlertDialog.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Each setter stores one value and returns the builder for chaining. No view is touched until
     * create() runs.
     */
    public static 	class Builder {

        public Context context;
        public String message;
        /**
         * Zero means unset for every color, size and line-spacing field. create applies each one
         * only when it is non-zero, so a color value of 0 can never be chosen.
         */
        public int messageColor = 0x000;
        public int messageSize = 0x000;
        public float messageLineSpacing = 0;
        public String title;
        public int titleColor = 0x000;
        public int titleSize = 0x000;
        public float titleLineSpacing = 0;
        public String positiveButtonText;
        public String negativeButtonText;
        /**
         * Only whether this is set matters. A non-empty value makes the edit box visible, but the
         * text itself is not placed into it.
         */
        public String eidtText;
        public String upgradeTitleText;
        public View contentView;
        public EditText editText;
        /**
         * Passed to Dialog.setCancelable. With false, the back key does not cancel the dialog.
         */
        public boolean isCancelable = true;
        /**
         * When true, create centers the message text. This happens both in the title branch and
         * again in the message branch.
         */
        public boolean textGravity = false;
        /**
         * This defaults to false, so touches outside do not cancel the dialog unless it is set.
         */
        public boolean canceledOnTouchOutside;
        public boolean inverseBackgroundForced;
        /**
         * When true, create inflates custom_dialog_update_layout in place of custom_dialog_layout.
         */
        public boolean isUpdateLayout=false;

        public OnKeyListener onKeyListener;
        public OnClickListener positiveButtonClickListener;
        public OnClickListener negativeButtonClickListener;
        public OnClickListener itemClickListener;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(String message, boolean textGravity) {
            this.message = message;
            this.textGravity = textGravity;
            return this;
        }

        public Builder setMessage(int message) {
            // Resolves the string resource through the context and casts the resulting
            // CharSequence to String.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setMessageColor(int messageColor) {
            this.messageColor = messageColor;
            return this;
        }

        public Builder setMessageSize(int messageSize) {
            this.messageSize = messageSize;
            return this;
        }

        /**
         * The value is used as the multiplier in setLineSpacing(0, value). Passing null fails on
         * unboxing.
         */
        public Builder setMessageLineSpacing(Float messageLineSpacing) {
            this.messageLineSpacing = messageLineSpacing;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * This is the same multiplier rule as for the message, applied to the title. A value of 0
         * keeps the layout's own spacing.
         */
        public Builder setTitleLineSpacing(Float titleLineSpacing) {
            this.titleLineSpacing = titleLineSpacing;
            return this;
        }

        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }


        public Builder setUpgradeTitle(String upgradeTitleText) {
            this.upgradeTitleText = upgradeTitleText;
            return this;
        }

        public Builder setEidtText(String eidtText) {
            this.eidtText = eidtText;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public View getEditText() {
            return editText;
        }

        /**
         * This setter takes a boxed Boolean, so null fails on unboxing.
         */
        public Builder isUpdateLayout(Boolean isUpdateLayout) {
            this.isUpdateLayout = isUpdateLayout;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCanclable(boolean cancelable) {
            this.isCancelable = cancelable;
            return this;
        }

        public Builder setInverseBackgroundForced(boolean inverseBackgroundForced) {
            this.inverseBackgroundForced = inverseBackgroundForced;
            return this;
        }

        /**
         * The resource text is looked up right away, so the context must be able to resolve it at
         * this point.
         */
        public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * The negative-button resource text is likewise looked up at call time, not at create
         * time.
         */
        public Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setOnKeyListener(OnKeyListener listener) {
            this.onKeyListener = listener;
            return this;
        }

        public Builder setItems(int itemMessage, OnClickListener listener) {
            this.itemClickListener = listener;
            return this;
        }

        public Builder setItems(String[] itemMessages, OnClickListener listener) {
            this.itemClickListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the current builder fields, so one builder can
         * produce several dialogs.
         */
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context, R.style.customAlertDialog);
            View layout;
            if (this.isUpdateLayout) {
                layout = inflater.inflate(R.layout.custom_dialog_update_layout, null);
            } else {
                layout = inflater.inflate(R.layout.custom_dialog_layout, null);
            }

            // The layout is first added at wrap-content size. setContentView at the end sets the
            // same view as the dialog's content again.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Centers the dialog window. A null key listener simply leaves key events to the
            // default handling.
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(isCancelable);
            dialog.setOnKeyListener(this.onKeyListener);

            // A null or empty title hides the whole top block.
            if (this.title != null && !this.title.equals("")) {
                layout.findViewById(R.id.top).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.title)).setText(this.title);
                if (titleColor != 0) {
                    ((TextView) layout.findViewById(R.id.title)).setTextColor(titleColor);
                }
                if (titleLineSpacing != 0) {
                    ((TextView) layout.findViewById(R.id.title)).setLineSpacing(0, titleLineSpacing);
                }
                if (titleSize != 0) {
                    ((TextView) layout.findViewById(R.id.title)).setTextSize(titleSize);
                }

                if (textGravity) {
                    ((TextView) layout.findViewById(R.id.message)).setGravity(Gravity.CENTER);
                }
            } else {
                layout.findViewById(R.id.top).setVisibility(View.GONE);
            }
            // The bottom bar starts visible and is hidden only when no single button applies
            // below.
            layout.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
            Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
            Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
            Button button = (Button) layout.findViewById(R.id.button);
            // Two-button mode needs both texts to be non-null and non-empty.
            if (this.positiveButtonText != null && !this.positiveButtonText.equals("")
                    && this.negativeButtonText != null && !this.negativeButtonText.equals("")) {

                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(this.positiveButtonText);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (positiveButtonClickListener != null) {
                            positiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                        // The dialog is cancelled after the listener returns, so the listener
                        // still sees it open, and any cancel listener runs afterwards.
                        dialog.cancel();
                    }
                });

                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(this.negativeButtonText);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (negativeButtonClickListener != null) {
                            negativeButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                        dialog.cancel();
                    }
                });
                button.setVisibility(View.GONE);
            } else {
                // With one text or neither, the paired buttons are hidden and the single button
                // takes over.
                positiveButton.setVisibility(View.GONE);
                negativeButton.setVisibility(View.GONE);

                button.setVisibility(View.VISIBLE);
                // Here only null counts as absent. For example, positive null with negative
                // "Close" shows "Close" wired to the negative listener. But positive "" with
                // negative "Close" matches neither branch and hides the bottom bar.
                if (this.positiveButtonText == null && this.negativeButtonText != null) {
                    button.setText(this.negativeButtonText);
                    button.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (negativeButtonClickListener != null) {
                                negativeButtonClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_NEGATIVE);
                            }
                            dialog.cancel();
                        }
                    });
                } else if (this.negativeButtonText == null && this.positiveButtonText != null) {
                    button.setText(this.positiveButtonText);
                    button.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (positiveButtonClickListener != null) {
                                positiveButtonClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_POSITIVE);
                            }
                            dialog.cancel();
                        }
                    });
                } else {
                    // This branch is reached when both texts are null, or when both are non-null
                    // and at least one is empty.
                    button.setVisibility(View.GONE);

                    layout.findViewById(R.id.bottom).setVisibility(View.GONE);
                }
            }

            // The upgrade title is hidden unless it has a non-empty text. Otherwise its visibility
            // comes from the layout.
            if (this.upgradeTitleText != null && !this.upgradeTitleText.equals("")) {
                ((TextView) layout.findViewById(R.id.update_title)).setText(this.upgradeTitleText);
            } else {
                layout.findViewById(R.id.update_title).setVisibility(View.GONE);
            }

            if (this.eidtText != null && !this.eidtText.equals("")) {
                layout.findViewById(R.id.edit).setVisibility(View.VISIBLE);
            } else {
                layout.findViewById(R.id.edit).setVisibility(View.GONE);
            }

            // A non-empty message wins. contentView is used only when the message is null or
            // empty, and then it replaces every child of the content container.
            if (this.message != null && !this.message.equals("")) {
                ((TextView) layout.findViewById(R.id.message)).setText(this.message);
                if (textGravity) {
                    ((TextView) layout.findViewById(R.id.message)).setGravity(Gravity.CENTER);
                }
                if (messageColor != 0) {
                    ((TextView) layout.findViewById(R.id.message)).setTextColor(messageColor);
                }
                if (messageLineSpacing != 0) {
                    ((TextView) layout.findViewById(R.id.message)).setLineSpacing(0, messageLineSpacing);
                }
                // The one-argument setTextSize reads the value as scaled pixels.
                if (messageSize != 0) {
                    ((TextView) layout.findViewById(R.id.message)).setTextSize(messageSize);
                }
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(contentView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            dialog.setContentView(layout);
            // The dialog is returned without being shown, so the caller must call show().
            return dialog;
        }

    }
}
