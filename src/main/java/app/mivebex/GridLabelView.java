/*
 * Draws one status line of text with an optional drawable over its content area. The line holds an
 * index label at the left, a row title and value a fifth of the way across, a column title and
 * value from the middle, and a time label near the right edge. Each setter that changes text,
 * color or size calls updateMetrics. That method reapplies size and color to the shared TextPaint
 * and remeasures the title widths that onDraw uses to place each value after its title.
 */
package app.mivebex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.miredor.mivebex.R;

public class GridLabelView extends View {

    private int hintColor = Color.BLACK;
    /**
     * Passed straight to TextPaint.setTextSize, so the value is in pixels, not scaled units.
     */
    private float hintDimension = 35;
    private String timeString = "";
    private String indexString = "";
    private String rowTitleString;
    private String rowString;
    private String colTitleString;
    private String colString;
    private float timeWidth;
    private float rowTitleWidth;
    private float colTitleWidth;
    private float fontBottom;


    private TextPaint textPaint;
    private Drawable exampleDrawable;

    /**
     * This is the only constructor, so the view is built in code; both titles come from string
     * resources and both values start at "0" before init measures them.
     */
    public GridLabelView(Context context) {
        super(context);
        colTitleString = context.getString(R.string.col);
        colString = "0";

        rowTitleString = context.getString(R.string.row);
        rowString = "0";

        init(null, 0);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Set up a default TextPaint object
        textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);

        updateMetrics();
    }

    /**
     * Must run after any change to a title, size or color, because onDraw reads the cached
     * rowTitleWidth and colTitleWidth instead of measuring again. fontBottom is how far glyphs
     * reach below the baseline at the current size.
     */
    private void updateMetrics() {
        textPaint.setTextSize(hintDimension);
        textPaint.setColor(hintColor);
        timeWidth = textPaint.measureText(timeString);
        rowTitleWidth = textPaint.measureText(rowTitleString);
        colTitleWidth = textPaint.measureText(colTitleString);
        fontBottom = textPaint.getFontMetrics().bottom;
    }

    public String getColString() {
        return colString;
    }

    public String getColTitleString() {
        return colTitleString;
    }

    public Drawable getExampleDrawable() {
        return exampleDrawable;
    }

    public int getHintColor() {
        return hintColor;
    }

    public float getHintDimension() {
        return hintDimension;
    }

    public String getIndexString() {
        return indexString;
    }

    /**
     * Returns 10 whatever padding was set, and onDraw also uses this value as the gap between each
     * title and its value.
     */
    @Override
    public int getPaddingLeft() {
        return 10;
    }

    @Override
    public int getPaddingRight() {
        return 5;
    }

    public String getRowString() {
        return rowString;
    }

    public String getRowTitleString() {
        return rowTitleString;
    }

    public String getTimeString() {
        return timeString;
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

        // All labels share one baseline, (fontBottom + contentHeight) / 2 + paddingTop + descent;
        // with contentHeight 80, paddingTop 0, fontBottom 10 and descent 9, the text sits on y =
        // 45 + 9 = 54.
        canvas.drawText(indexString,
                paddingLeft, (fontBottom + contentHeight) / 2.0F + paddingTop + textPaint.descent(), textPaint);
        // The time starts a fixed 150 pixels left of the right padding edge, so its slot does not
        // move with the string's measured width.
        canvas.drawText(timeString,
                getWidth() - paddingRight - 150.0F, (fontBottom + contentHeight) / 2.0F + paddingTop + textPaint.descent(), textPaint);

        canvas.drawText(rowTitleString,
                getWidth() / 5, (fontBottom + contentHeight) / 2.0F + paddingTop + textPaint.descent(), textPaint);
        // With getWidth() 1000, integer division puts the row title at x = 200 and its value at
        // 200 + 10 + rowTitleWidth; the column pair below works the same way from x = 500.
        canvas.drawText(rowString,
                getWidth() / 5 + paddingLeft + rowTitleWidth, (fontBottom + contentHeight) / 2.0F + paddingTop + textPaint.descent(), textPaint);

        canvas.drawText(colTitleString,
                getWidth() / 2, (fontBottom + contentHeight) / 2.0F + paddingTop + textPaint.descent(), textPaint);
        canvas.drawText(colString,
                getWidth() / 2 + paddingLeft + colTitleWidth, (fontBottom + contentHeight) / 2.0F + paddingTop + textPaint.descent(), textPaint);

        // Drawn after the text and stretched over the padded content rectangle, so an opaque
        // drawable covers the labels.
        if (exampleDrawable != null) {
            exampleDrawable.setBounds(paddingLeft,
                    paddingTop,
                    paddingLeft + contentWidth,
                    paddingTop + contentHeight);
            exampleDrawable.draw(canvas);
        }
    }

    public void setColString(String colString) {
        this.colString = colString;
        updateMetrics();
    }

    public void setColTitleString(String colTitleString) {
        this.colTitleString = colTitleString;
        updateMetrics();
    }

    public void setExampleDrawable(Drawable drawable) {
        exampleDrawable = drawable;
    }

    public void setHintColor(int hintColor) {
        this.hintColor = hintColor;
        updateMetrics();
    }

    public void setHintDimension(float hintDimension) {
        this.hintDimension = hintDimension;

        updateMetrics();
    }

    public void setIndexString(String indexString) {
        this.indexString = indexString;

        updateMetrics();
    }

    public void setRowString(String rowString) {
        this.rowString = rowString;

        updateMetrics();
    }

    public void setRowTitleString(String rowTitleString) {
        this.rowTitleString = rowTitleString;

        updateMetrics();
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;

        updateMetrics();
    }
}
