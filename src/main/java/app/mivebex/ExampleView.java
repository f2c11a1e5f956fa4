/*
 * Draws one line of text centred in the view's padded content area, with an optional drawable
 * stretched over the same area and drawn on top of the text. Colour, text size and drawable are
 * read from styled attributes when the view is built, and the text starts empty. Each setter that
 * affects the text goes through updatePaint. updatePaint caches the measured width and font bottom
 * that onDraw uses for centring, then requests a redraw.
 */
package app.mivebex;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.miredor.mivebex.R;

public class ExampleView extends View {
    private String exampleString = "";
    private int exampleColor = Color.RED;
    private float exampleDimension = 16;
    private Drawable exampleDrawable;

    private TextPaint textPaint;
    /**
     * Both metrics are cached by updatePaint from exampleString and textPaint, and onDraw reads
     * them instead of measuring again. They only match the current text if every change to the
     * string, size or colour goes through updatePaint.
     */
    private float textWidth;
    private float textBottom;

    public ExampleView(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public ExampleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    /**
     * Both constructors pass 0 for defStyle, so no default style attribute is consulted, only the
     * layout attributes and theme.
     */
    private void readAttributes(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray attributes = getContext().obtainStyledAttributes(
                attrs, R.styleable.ExampleView, defStyle, 0);

        // The field initializers are the fallbacks when an entry is absent.
        exampleColor = attributes.getColor(
                R.styleable.ExampleView_exampleColor,
                exampleColor);
        exampleDimension = attributes.getDimension(
                R.styleable.ExampleView_exampleDimension,
                exampleDimension);

        if (attributes.hasValue(R.styleable.ExampleView_exampleDrawable)) {
            exampleDrawable = attributes.getDrawable(R.styleable.ExampleView_exampleDrawable);
            // Registering this view as the callback lets the drawable's invalidation requests
            // reach the view, and verifyDrawable below accepts them.
            exampleDrawable.setCallback(this);
        }

        // The TypedArray is recycled as soon as its values are read and must not be used after
        // this.
        attributes.recycle();

        // Set up a default TextPaint object
        textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);

        // This must run after the paint exists, because updatePaint writes the size and colour
        // into it and measures the current string.
        updatePaint();
    }

    /**
     * Size and colour are pushed into the paint first because measureText and getFontMetrics
     * depend on the paint's current text size. The invalidate then schedules onDraw with the fresh
     * metrics.
     */
    private void updatePaint() {
        textPaint.setTextSize(exampleDimension);
        textPaint.setColor(exampleColor);
        textWidth = textPaint.measureText(exampleString);
        textBottom = textPaint.getFontMetrics().bottom;
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without the identity check, View would reject invalidation requests coming from
        // exampleDrawable.
        return super.verifyDrawable(who) || who == exampleDrawable;
    }

    /**
     * Gets the example color attribute value.
     *
     * @return The example color attribute value.
     */
    public int getExampleColor() {
        return exampleColor;
    }

    /**
     * Gets the example dimension attribute value.
     *
     * @return The example dimension attribute value.
     */
    public float getExampleDimension() {
        return exampleDimension;
    }

    /**
     * Gets the example drawable attribute value.
     *
     * @return The example drawable attribute value.
     */
    public Drawable getExampleDrawable() {
        return exampleDrawable;
    }

    /**
     * Gets the example string attribute value.
     *
     * @return The example string attribute value.
     */
    public String getExampleString() {
        return exampleString;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;

        // For example, with width 200, left and right padding of 10 and a textWidth of 60,
        // contentWidth is 180 and the text starts at 10 + (180 - 60) / 2 = 70.
        float textBaseX = paddingLeft + (contentWidth - textWidth) / 2;
        float textBaseY = paddingTop + (contentHeight + textBottom) / 2;

        canvas.drawText(exampleString, textBaseX, textBaseY, textPaint);

        // The drawable is drawn after the text, so an opaque drawable covers it.
        if (exampleDrawable != null) {
            exampleDrawable.setBounds(paddingLeft, paddingTop,
                    paddingLeft + contentWidth, paddingTop + contentHeight);
            exampleDrawable.draw(canvas);
        }
    }

    public void setExampleColor(int exampleColor) {
        this.exampleColor = exampleColor;
        updatePaint();
    }

    public void setExampleDimension(float exampleDimension) {
        this.exampleDimension = exampleDimension;
        updatePaint();
    }

    /**
     * Only an invalidate is needed, because the drawable plays no part in the cached text metrics.
     * Passing null removes it, and onDraw then skips it.
     */
    public void setExampleDrawable(Drawable exampleDrawable) {
        this.exampleDrawable = exampleDrawable;
        if (exampleDrawable != null) {
            exampleDrawable.setCallback(this);
        }
        invalidate();
    }

    public void setExampleString(String exampleString) {
        this.exampleString = exampleString;
        updatePaint();
    }
}
