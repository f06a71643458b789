/*
 * Builds a popup anchored to the bottom of the screen that lists the given strings under a title,
 * and dims the host activity while the popup is up. The constructor does all the setup through
 * init(). That includes starting a background thread that steps the static alpha down and posts
 * each value to the static handler, which applies it to the activity window. show and dismiss only
 * toggle the popup. Dismissal happens on a row tap, on a release above the content panel, or on an
 * outside touch. Each dismissal clears queued alpha messages and restores full opacity. context,
 * alpha and mHandler are static, so every instance shares them.
 */
package com.milaria.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.milaria.R;
import com.milaria.utils.MyUtils;

/**
 * 自定义的底部弹出窗口
 */
public class BottomDialog {

    public View view;
    /**
     * This field is static and each constructor call overwrites it, so backgroundAlpha always acts
     * on the context of the most recently built dialog. That context must be an Activity.
     */
    public static Context context;
    public int type;
    public String title;
    public String[] items;
    public AdapterView.OnItemClickListener onItemClickListener;

    public PopupWindow mPopupWindow;

    /**
     * Everything happens here, including the start of the dimming animation, even before show is
     * called. items must be non-null, because its length sizes the popup.
     */
    public BottomDialog(Context context, int type, String title, String[] items,
                        AdapterView.OnItemClickListener onItemClickListener){
        this.context=context;
        this.type=type;
        this.title=title;
        this.items=items;
        this.onItemClickListener=onItemClickListener;
        init();
    }

    /**
     * 消息处理
     */
    public static Handler mHandler = new Handler() {
        // Message what 1 carries the next alpha as a boxed Float. It is unboxed and applied to the
        // activity window.
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    backgroundAlpha((float) msg.obj);
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * 出现的动画
     */
    public void show(){
        // The guards make a repeated show harmless, and dismiss below likewise ignores a popup
        // that is not showing.
        if (mPopupWindow != null && view != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 隐藏的动画
     */
    public void dismiss(){
        if (mPopupWindow != null && view != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 初始化
     */
    private void init(){
        // 利用layoutInflater获得View
        view = LayoutInflater.from(context).inflate(R.layout.alertdialog_layout, null);
        ButterKnife.bind(this, view);
        int popupWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height is 50 units for the title plus 40 per row, with at most nine rows counted,
        // times MyUtils.getDensity. For example, 3 items give 170 units, while 12 items are capped
        // at 50+360=410, so longer lists scroll inside the list view.
        int popupHeight = (int)((50+(items.length<9?items.length:9)*40)*MyUtils.getDensity(context));
        mPopupWindow = new PopupWindow(view, popupWidth, popupHeight);
        // Giving the popup a background drawable lets the outside-touchable and focusable settings
        // below dismiss it on touches outside the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));// 空白背景

        mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the root view is consumed. Only a finger released above the top
                // edge of R.id.layout dismisses the popup.
                int top=view.findViewById(R.id.layout).getTop();
                int y=(int) event.getY();
                if (event.getAction()== MotionEvent.ACTION_UP) {
                    if (y<top) {
                        mPopupWindow.dismiss();
                    }
                }
                return true;
            }
        });

        // 显示出现的效果
        alpha = 1f;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass sleeps 4 ms, lowers alpha by 0.05 and posts the new value. Starting
                // from 1.0, the window reaches about 0.4 after roughly twelve steps.
                while (alpha > 0.4f) {
                    // alpha逐渐减低 直到为0.4f
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message message = mHandler.obtainMessage();
                    message.what = 1;
                    alpha -= 0.05f;
                    message.obj = alpha;
                    mHandler.sendMessage(message);
                }
            }
        }).start();

        // popwindow消失的监听方法
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Queued alpha steps are dropped first, so they are not applied after the window
                // is restored to full opacity.
                mHandler.removeCallbacksAndMessages(null);
                backgroundAlpha(1);
            }
        });

        TextView titleView = (TextView)view.findViewById(R.id.title_view);
        titleView.setText(title);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.alert_dialog_item, R.id.text_view, items);
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog's type goes into the id argument in place of the row id, so one
                // shared listener can tell which dialog fired.
                onItemClickListener.onItemClick(parent,view,position,type);
                mHandler.removeCallbacksAndMessages(null);
                mPopupWindow.dismiss();
            }
        });
    }


    /**
     * 在PopWindow消失的时候的背景色
     */
    public static void backgroundAlpha(float alpha) {
        // The static context is cast to Activity. FLAG_DIM_BEHIND is added on every call and is
        // not cleared here.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha; // 0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * This static dim level is shared by every instance. init resets it to 1, and only the
     * animation thread lowers it.
     */
    public static float alpha = 1.0f;
}
