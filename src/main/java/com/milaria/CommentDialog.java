/*
 * A dialog with positive and negative buttons that reports the user's choice to a
 * CommentDialogListener and then dismisses itself. The layout is inflated in onCreate, and the
 * window is sized there to 80% of the screen width. The listener given to the constructor is
 * called on every button tap without a null check, so it must not be null.
 */
package com.milaria;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class CommentDialog extends Dialog implements View.OnClickListener{
    public Context context;
    public CommentDialogListener commentDialogListener;

    public CommentDialog(@NonNull Context context, @StyleRes int themeResId, CommentDialogListener commentDialogListener) {
        super(context, themeResId);
        this.context = context;
        this.commentDialogListener = commentDialogListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init();
    }

    private void init(){
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_comment, null);
        setContentView(contentView);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            // The product is truncated by the int cast: on a 1081 px wide display 0.8 × 1081 =
            // 864.8, giving a width of 864 px.
            layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            dialogWindow.setAttributes(layoutParams);
        }

        // Back presses and outside taps cannot close it, so the user leaves through one of the two
        // buttons.
        setCancelable(false);
        View positive = contentView.findViewById(R.id.comment_dialog_positive);
        View negative = contentView.findViewById(R.id.comment_dialog_negative);
        positive.setOnClickListener(this);
        negative.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so the dialog is still showing while the callback
        // executes.
        switch (v.getId()){
            case R.id.comment_dialog_negative:
                commentDialogListener.commentNegativeClick();
                dismiss();
                break;
            case R.id.comment_dialog_positive:
                commentDialogListener.commentPositiveClick();
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void create() {
        super.create();
    }

    public interface CommentDialogListener{
        void commentNegativeClick();
        void commentPositiveClick();
    }
}
