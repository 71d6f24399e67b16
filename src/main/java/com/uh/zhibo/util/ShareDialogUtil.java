/*
 * Builds the live-share dialog and animates its buttons. When the dialog is shown, the children of
 * share_relative slide up from below one after another. Tapping share_relative slides them back
 * down in reverse order, and a timer then dismisses the dialog. Both share buttons get the
 * caller's listener, so that listener must tell them apart by view id.
 */
package com.uh.zhibo.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uh.zhibo.R;

public class ShareDialogUtil {

    public static Dialog liveShareDialog(Activity activity, View.OnClickListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.ShareDialog);
        dialog.setCancelable(true); // 用户可以点击后退键关闭Dialog

        RelativeLayout view = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_live_share, null);
        dialog.setContentView(view);
        // The container whose direct children are animated. Taps on it start the close sequence.
        final RelativeLayout share_relative = view.findViewById(R.id.share_relative);

        share_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAnimation(share_relative, dialog);
            }
        });

        // The entry animation is started only once the dialog is shown, not at creation time.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showAnimation(share_relative);
            }
        });

        // The same listener is attached to both buttons. The close animation is not started here,
        // so the caller decides whether to dismiss.
        dialog.getWindow().findViewById(R.id.share_wechat).setOnClickListener(listener);
        dialog.getWindow().findViewById(R.id.share_weixin_friends).setOnClickListener(listener);

        return dialog;
    }

    /**
     * Each child is hidden immediately, then revealed and slid from the container's height to 0
     * after i*50+400 ms. For example, children 0, 1 and 2 start at 400, 450 and 500 ms. new
     * Handler() binds to the calling thread's looper, so this must run on the main thread.
     */
    private static void showAnimation(final ViewGroup view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            final View child = view.getChildAt(i);
            child.setVisibility(View.INVISIBLE);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    child.setVisibility(View.VISIBLE);
                    // 从底部向上移入
                    ValueAnimator fadeAnim = ObjectAnimator.ofFloat(child, "translationY", view.getHeight(), 0);
                    fadeAnim.setDuration(400);
                    KickBackAnimator kickAnimator = new KickBackAnimator();
                    kickAnimator.setDuration(400);
                    fadeAnim.setEvaluator(kickAnimator);
                    fadeAnim.start();
                }
            }, i * 50 + 400);
        }
    }

    /**
     * Children leave in reverse order, with delay (count-i-1)*50+400. With 3 children, child 2
     * starts at 400 ms and child 0 at 500 ms.
     */
    private static void closeAnimation(final ViewGroup layout, final Dialog dialog) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            final View child = layout.getChildAt(i);
            Handler handler1 = new Handler();
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Forces visibility in case a child is still hidden from an entry animation
                    // that had not yet fired.
                    child.setVisibility(View.VISIBLE);
                    // 向下移出
                    ValueAnimator fadeAnim = ObjectAnimator.ofFloat(child, "translationY", 0, layout.getHeight());
                    fadeAnim.setDuration(400);
                    KickBackAnimator kickAnimator = new KickBackAnimator();
                    kickAnimator.setDuration(400);
                    fadeAnim.setEvaluator(kickAnimator);
                    fadeAnim.start();
                    fadeAnim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Hides the child once it has moved out, so it stays gone until the
                            // next show.
                            child.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    });
                }
            }, (layout.getChildCount() - i - 1) * 50 + 400);
            // The dialog is dismissed only when a direct child has id share_wechat. The delay is
            // (count-i)*50+500; for example, at index 0 of 3 children that is 650 ms. Without such
            // a child, the dialog is never dismissed by this method.
            if (child.getId() == R.id.share_wechat) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, (layout.getChildCount() - i) * 50 + 500);
            }
        }
    }
}
