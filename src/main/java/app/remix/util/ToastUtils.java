/*
 * Helpers for transient feedback: custom-layout toasts, text that floats up and fades above a
 * tapped view, a damped scale bounce, and image-only toasts. The floating-text methods disable the
 * tapped view and add a bold TextView to the Activity's content. They then run a combined
 * move-and-fade AnimationSet and leave cleanup to FadeOutListener, which re-enables the view at
 * the end.
 */
package app.remix.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import qsbk.app.remix.R;

public class ToastUtils {

    /**
     * Both short overloads delegate with Toast.LENGTH_LONG, and the caller must call show().
     */
    public static Toast makeText(Context context, int id) {
        return makeText(context, context.getResources().getString(id), Toast.LENGTH_LONG);
    }

    public static Toast makeText(Context context, String text) {
        return makeText(context, text, Toast.LENGTH_LONG);
    }

    /**
     * Inflates toastlayout and writes the text into toast_text. Because duration is unboxed, a
     * null Integer throws NullPointerException.
     */
    public static Toast makeText(Context context, String text, Integer duration) {
        View view = LayoutInflater.from(context).inflate(R.layout.toastlayout, null);
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(view);
        ((TextView) view.findViewById(R.id.toast_text)).setText(text);
        return toast;
    }

    /**
     * 显示提示在View的正上方
     *
     * @param context        context
     * @param clickedView    clickedView
     * @param msg            msg
     * @param duration       duration
     * @param textColor      textColor
     */
    public static void makeText(Context context, View clickedView,
                                String msg, int duration, int textColor) {

        clickedView.setClickable(false);// 防止重复点击

        int[] startPoint = new int[2];
        // 得到被点击View在屏幕上的x,y座标
        clickedView.getLocationOnScreen(startPoint);
        int clickedViewX = startPoint[0];
        int clickedViewY = startPoint[1];

        int clickedViewHeight = clickedView.getMeasuredHeight();
        int clickedViewWidth = clickedView.getMeasuredWidth();

        TextView message = new TextView(context);
        message.setText(msg);
        message.setTextColor(textColor);
        message.setTextSize(22);
        message.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        message.setClickable(false);
        // Zero measure specs are UNSPECIFIED, so the text measures at its natural size.
        message.measure(0, 0);

        int msgViewWidth = message.getMeasuredWidth();
        int msgViewHeight = message.getMeasuredHeight();


        // The context must be an Activity, because it is cast before the text is added to its
        // content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((Activity) context).addContentView(message, layoutParams);


        // The integer math runs first. With the view at y 800, 100 high, and a 60-high message,
        // the result is 800 - 150 - 60 = 590.
        float endY = clickedViewY - clickedViewHeight * 3 / 2
                - msgViewHeight;
        float startY = endY;
        // This centres the text on the view: x 100, width 200 and message width 80 give 100 + 100
        // - 40 = 160.
        float endX = clickedViewX + clickedViewWidth / 2 - msgViewWidth / 2;
        float startX = endX;

        // X stays fixed, so the text rises 20 pixels while it fades out over the same duration in
        // milliseconds.
        Animation translateAnimation = new TranslateAnimation(
                startX, endX, startY, (endY - 20));
        translateAnimation.setDuration(duration);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(duration);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        // Fill-after holds the faded end state until the listener removes the text.
        animationSet.setFillAfter(true);

        message.startAnimation(animationSet);
        animationSet.setAnimationListener(new FadeOutListener(clickedView,
                message));// 动画消失后，可再次点击

    }

    public static void makeTextVideoAdapter(View ps_linestorensv, String msg, int duration, int color) {
        ps_linestorensv.setClickable(false);// 防止重复点击

        int[] location = new int[2];
        // 得到被点击View在屏幕上的x,y坐标
        ps_linestorensv.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        int px = ps_linestorensv.getMeasuredHeight();
        int py = ps_linestorensv.getMeasuredWidth();

        TextView message = new TextView(ps_linestorensv.getContext());
        message.setText(msg);
        message.setTextColor(color);
        message.setTextSize(22);
        message.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        message.setClickable(false);
        message.measure(0, 0);

        int w = message.getMeasuredWidth();
        int h = message.getMeasuredHeight();

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((Activity) ps_linestorensv.getContext()).addContentView(message, layoutParams);
        // With y 800, px 100 and h 60, fY is 800 - 300 - 60 - 20 = 420, and the animation then
        // lifts the text 20 more.
        float fY = y - px * 3 - h - 20;
        float tY = fY;

        // With x 100, py 300 and w 80, this gives 100 + 50 - 40 = 110.
        float fX = x + py / 6 - w / 2;
        float tX = fX;

        Animation animation = new TranslateAnimation(fX, tX, fY, tY - 20);
        animation.setDuration(duration);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(duration);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);

        message.startAnimation(animationSet);
        animationSet.setAnimationListener(new FadeOutListener(
                ps_linestorensv, message));// 动画消失后，可再次点击
    }

    // 按钮反弹效果
    public static void scale(final View view, boolean light) {
        final Animation scale = AnimationUtils.loadAnimation(view
                .getContext(), R.anim.button_scale);
        // DampedInterpolator's samples start at 0 and swing around 1 with shrinking amplitude,
        // which makes the bounce.
        scale.setInterpolator(new DampedInterpolator());
        if (light) {
            scale.setAnimationListener(new ScaleAnimationListener(
                    view));
        }
        view.startAnimation(scale);
    }

    /**
     * Replaces the toast's view with the image, places it with the given gravity and offsets, and
     * shows it briefly.
     */
    public static void tipsScroll(Toast toast, Context context, int resID,
                                  int gravity, int xOffset, int yOffset) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resID);
        toast.setView(imageView);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
