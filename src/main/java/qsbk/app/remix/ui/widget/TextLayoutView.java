/*
 * Draws one text as a centred, wrapped StaticLayout sized to the width it is given. onMeasure
 * builds or reuses a layout for the current text and available width, and a static cache keyed by
 * text and width shares layouts across instances. onDraw paints the layout inside the padding in
 * the current colour. Text size is static too, and changing it empties the cache.
 */
package qsbk.app.remix.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.util.LruCache;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class TextLayoutView extends View {

    private CharSequence text;
    private StaticLayout mLayout;
    private int mLayoutWidth;
    private int mColor = Color.TRANSPARENT;
    /**
     * Multiplied by display density when a layout is built; every instance shares it.
     */
    private static float textSize = 18;

    /**
     * Keyed by the text followed by the width digits, holding up to 200 layouts.
     */
    private static LruCache<CharSequence,StaticLayout> QIUSHI_LAYOUT_CACHE = new LruCache<>(200);

    public TextLayoutView(Context context) {
        super(context);
    }

    public TextLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private StaticLayout getStaticLayout(CharSequence text,int maxWidth){
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize * getResources().getDisplayMetrics().density);
        textPaint.setAntiAlias(true);
        int desiredWidth = (int) Math.ceil(StaticLayout.getDesiredWidth(text, textPaint));
        // Layout width is the text's natural width capped by maxWidth. With maxWidth 360, text
        // wanting 500 px wraps at 360, while text wanting 200 px stays 200 wide; a maxWidth of 0
        // or less means no cap.
        int textWidth = maxWidth > 0 ? Math.min(desiredWidth,maxWidth) : desiredWidth;
        StaticLayout staticLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, (int) (1.5* getResources().getDisplayMetrics().density), false);
        QIUSHI_LAYOUT_CACHE.put(text + String.valueOf(maxWidth),staticLayout);
        return staticLayout;
    }

    private static void invalidateLayoutCache(){
        QIUSHI_LAYOUT_CACHE.evictAll();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        if (mLayout != null) {
            canvas.translate(getPaddingLeft(),getPaddingTop());
            // Cached layouts, and so their paint, can be shared between views, so the colour is
            // set on every draw.
            mLayout.getPaint().setColor(mColor);
            mLayout.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int textWidth = width - getPaddingLeft() - getPaddingRight();
        // The layout is built once per setText(); later measures reuse it unless the width
        // changes.
        if (mLayout == null || mLayoutWidth != textWidth) {
            mLayoutWidth = textWidth;
            CharSequence text = TextUtils.isEmpty(this.text) ? "": this.text;
            StaticLayout layout = QIUSHI_LAYOUT_CACHE.get(text + String.valueOf(textWidth));
            mLayout = layout == null?getStaticLayout(text, textWidth):layout;
        }
        // Measured size is the layout plus padding, resolved against the parent's constraints.
        width = mLayout.getWidth() + getPaddingLeft() + getPaddingRight();
        int height = mLayout.getHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    public void setText(CharSequence text) {
        this.text = text;
        mLayout = null;
        requestLayout();
    }

    public void setTextColor(int color) {
        // Does not invalidate; the new colour is used on the next draw.
        this.mColor = color;
    }

    public void setTextSize(float textSize) {
        // Only a change from a non-zero size empties the cache, since cached layouts were built
        // with the old size. Views already measured keep their layout until setText or a width
        // change.
        if(TextLayoutView.textSize != 0 && TextLayoutView.textSize != textSize){
            TextLayoutView.textSize = textSize;
            invalidateLayoutCache();
        }else{
            TextLayoutView.textSize = textSize;
        }
    }
}
