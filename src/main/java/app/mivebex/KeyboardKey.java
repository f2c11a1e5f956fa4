/*
 * Paints one key as a custom view whose view id is also its key code. onDraw picks what to paint
 * from that id: ids from 1000 up draw a number placed on a 3x3 grid, ids -6 to -1 draw vector
 * icons built from paths, arcs and lines, and any other id draws keyString centred with an
 * optional drawable. The string, size and colour setters refresh the cached text metrics through
 * updatePaint. The selected and enabled flags are held in this class's own fields, and enabled
 * switches three of the icons between black and light grey.
 */
package app.mivebex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class KeyboardKey extends View {
    private String keyString = "";
    private int keyColor = Color.BLACK;
    private float keyDimension = 35;
    private Drawable keyDrawable;
    /**
     * These flags are kept apart from View's own state. enabled starts false, so the refresh, play
     * and reverse icons draw light grey until setEnabled(true) is called.
     */
    private boolean selected;
    private boolean enabled;
    /**
     * The code is also installed as the view id, and onDraw reads the id rather than this field.
     */
    private int keyCode;

    private TextPaint textPaint;
    private float textWidth;
    private float textBottom;

    public KeyboardKey(Context context, int code) {
        super(context);
        keyCode = code;
        // Because onDraw dispatches on getId, a later setId call changes what the key draws.
        super.setId(keyCode);
        // Only the text paint is set up here; attrs is null and initPaint does not read it.
        initPaint(null, 0);
    }

    /**
     * Fills a polygon inside the central half of the view, spanning from a quarter to three
     * quarters in each direction. The outline runs from the left edge at mid-height down to the
     * bottom a third of the way across, up to the top-right corner, and back along an inner edge.
     * For example, at 120 by 120 the points are a (30,60), b (50,90), c (90,30), d (50,70) and e
     * (40,56.7).
     */
    private void drawUpArrow(Canvas canvas)
    {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);
        p.setStyle(Paint.Style.FILL);

        // Quarter and half sizes use integer division
        float[] a = new float[] {getWidth()/4, getHeight()/4 + getHeight()/2/2f};
        float[] b = new float[] {getWidth()/4 + getWidth()/2/3f, getHeight()/4 + getHeight()/2};
        float[] c = new float[] {getWidth()/4 + getWidth()/2, getHeight()/4};
        float[] d = new float[] {getWidth()/4 + getWidth()/2/3f, getHeight()/4 + 2f*(getHeight()/2)/3f};
        float[] e = new float[] {getWidth()/4 + getWidth()/2/6f, getHeight()/4 + (getHeight()/2)*4f/9f};
        float[] f = new float[] {getWidth()/4, getHeight()/4 + getHeight()/2/2f};

        Path path = new Path();
        path.moveTo(a[0], a[1]);
        path.lineTo(b[0], b[1]);
        path.lineTo(c[0], c[1]);
        path.lineTo(d[0], d[1]);
        path.lineTo(e[0], e[1]);
        path.lineTo(f[0], f[1]);
        path.lineTo(a[0], a[1]);
        path.close();

        canvas.drawPath(path, p);
    }

    /**
     * Fills a pointed outline with a white cross over its centre. Points c and d resolve to the
     * same spot, as do e and f and also g and h, so the fill is a pentagon. At width 100 and
     * height 60 its corners are a (25,30), b (37.5,20), c (70,20), e (70,40) and g (37.5,40).
     */
    private void drawBackspaceIcon(Canvas canvas) {

        float width = getWidth();
        float height = getHeight();

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);
        p.setStyle(Paint.Style.FILL);

        Path path = new Path();

        float[] a = new float[] {width/2f-width/4f, height/2};
        float[] b = new float[] {width/2f-width/8f, height/2f-height/6f};
        float[] c = new float[] {width/2f+width/5f-0, height/2f-height/6f};
        float[] d = new float[] {width/2f+width/5f, height/2f-height/6f+0};
        float[] e = new float[] {width/2f+width/5f, height/2f+height/6f-0};
        float[] f = new float[] {c[0], height/2f+height/6f};
        float[] g = new float[] {b[0], f[1]};
        float[] h = new float[] {b[0], f[1]};

        path.moveTo(a[0],a[1]);
        path.lineTo(b[0],b[1]);
        path.lineTo(c[0],c[1]);
        path.lineTo(d[0],d[1]);
        path.lineTo(e[0],e[1]);
        path.lineTo(f[0],f[1]);
        path.lineTo(g[0],g[1]);
        path.lineTo(h[0],h[1]);
        path.lineTo(a[0],a[1]);
        path.close();

        canvas.drawPath(path, p);

        Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        p2.setColor(Color.WHITE);
        p2.setStyle(Paint.Style.STROKE);
        p2.setStrokeWidth(10);
        p2.setStrokeCap(Paint.Cap.ROUND);

        // Both arms use height for the x and y offsets, so they stay at 45 degrees whatever the
        // aspect ratio. With height 60 each arm reaches 4 px either side of centre, drawn with a
        // fixed 10 px stroke.
        float[] g1 = new float[] {width/2-height/15, height/2-height/15};
        float[] g2 = new float[] {width/2+height/15, height/2+height/15};
        float[] g3 = new float[] {g1[0], g2[1]};
        float[] g4 = new float[] {g2[0], g1[1]};
        canvas.drawLine(g1[0], g1[1], g2[0], g2[1], p2);
        canvas.drawLine(g3[0], g3[1], g4[0], g4[1], p2);
    }

    /**
     * Draws two vertical bars at 40% and 60% of the width, running from a third to two thirds of
     * the height. At width 100 the bars are centred at x 40 and 60 with a 10 px stroke, leaving a
     * 10 px gap. Square caps extend each bar by half the stroke at both ends.
     */
    private void drawPauseIcon(Canvas canvas)
    {
        float s = getWidth()/10f;
        float[] e1 = new float[] {getWidth()*4f/10, getHeight()/3f};
        float[] e2 = new float[] {e1[0], getHeight()*2f/3f};
        float[] f1 = new float[] {getWidth()*6f/10, e1[1]};
        float[] f2 = new float[] {f1[0], e2[1]};
        Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        p2.setColor(Color.BLACK);
        p2.setStyle(Paint.Style.STROKE);
        p2.setStrokeWidth(s);
        p2.setStrokeCap(Paint.Cap.SQUARE);
        canvas.drawLine(e1[0], e1[1], e2[0], e2[1], p2);
        canvas.drawLine(f1[0], f1[1], f2[0], f2[1], p2);
    }

    private void drawRefreshIcon(Canvas canvas)
    {
        float width = getWidth();
        float height = getHeight();
        float strokeWidth = getWidth()/13f;

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(enabled ? Color.BLACK : Color.LTGRAY);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(strokeWidth);
        p.setStyle(Paint.Style.STROKE);
        float radius = getWidth()/6.0f;

        // Android measures angles clockwise from three o'clock. The arc starts at the bottom (90)
        // and sweeps 270 degrees to the right-hand point (0), leaving the lower-right quarter
        // open.
        canvas.drawArc(new RectF(width/2f-radius, height/2f-radius, width/2f+radius, height/2f+radius), 90, 270, false, p);

        // getWidth()/2 is integer division, unlike the float centre used for the arc.
        float x = getWidth()/2 + radius;
        float y = getHeight()/2;
        float distance = getHeight()/4.0f;

        // The same paint is reused, switched to fill, so the arrowhead is solid and keeps the
        // enabled colour.
        p.setStyle(Paint.Style.FILL);
        p.setStrokeWidth(0.1f);

        // These three points form an equilateral triangle with side distance, centred on (x, y)
        // and pointing down. With height 120, distance is 30, the base sits 8.7 px above y and the
        // apex 17.3 px below it.
        float[] a = new float[] {x-distance/2, y-distance/(float) (2.0*Math.sqrt(3.0))};
        float[] b = new float[] {x+distance/2, a[1]};
        float[] c = new float[] {x, y+distance/(float) Math.sqrt(3.0)};

        Path path = new Path();
        path.moveTo(a[0], a[1]);
        path.lineTo(b[0], b[1]);
        path.lineTo(c[0], c[1]);
        path.close();
        canvas.drawPath(path, p);
    }

    private void drawPlayIcon(Canvas canvas)
    {
        float width = getWidth();
        float height = getHeight();
        float strokeWidth = getWidth()/13f;

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(enabled ? Color.BLACK : Color.LTGRAY);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(strokeWidth);
        p.setStyle(Paint.Style.STROKE);
        float radius = getWidth()/6.0f;

        // The arc starts at the upper right (315) and sweeps clockwise 270 degrees to the upper
        // left (225), leaving the top quarter open.
        canvas.drawArc(new RectF(width/2f-radius, height/2f-radius, width/2f+radius, height/2f+radius), 315, 270, false, p);

        float x = getWidth()/2;
        float y = getHeight()/2;
        float distance = getHeight()/4.0f;

        p.setStyle(Paint.Style.FILL);
        p.setStrokeWidth(0.1f);

        // Point a lies half of distance to the left of the arc's end point at 225 degrees. b is
        // offset from a by distance times cos 45 to the right, and by distance minus distance
        // times sin 45 downward. c sits straight above b, at distance times sin 45 above a.
        float[] a = new float[] {x-(float)Math.cos(Math.toRadians(45))*radius-distance/2, y-radius*(float)Math.sin(Math.toRadians(45))};
        float[] b = new float[] {a[0]+(float)Math.cos(Math.toRadians(45))*distance, a[1]+distance-(float)Math.sin(Math.toRadians(45))*distance};
        float[] c = new float[] {b[0], a[1]-distance*(float)Math.sin(Math.toRadians(45))};

        Path path = new Path();
        path.moveTo(a[0], a[1]);
        path.lineTo(b[0], b[1]);
        path.lineTo(c[0], c[1]);
        path.close();
        canvas.drawPath(path, p);
    }

    private void drawReverseIcon(Canvas canvas)
    {
        float width = getWidth();
        float height = getHeight();
        float strokeWidth = getWidth()/13f;

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(enabled ? Color.BLACK : Color.LTGRAY);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(strokeWidth);
        p.setStyle(Paint.Style.STROKE);
        float radius = getWidth()/6.0f;

        // The arc starts at the left point (180) and ends at the bottom (90). The arrowhead is the
        // same downward triangle as in drawRefreshIcon, centred on the arc's starting point.
        canvas.drawArc(new RectF(width/2f-radius, height/2f-radius, width/2f+radius, height/2f+radius), 180, 270, false, p);

        float x = getWidth()/2 - radius;
        float y = getHeight()/2;
        float distance = getHeight()/4.0f;

        p.setStyle(Paint.Style.FILL);
        p.setStrokeWidth(0.1f);

        float[] a = new float[] {x-distance/2, y-distance/(float) (2.0*Math.sqrt(3.0))};
        float[] b = new float[] {x+distance/2, a[1]};
        float[] c = new float[] {x, y+distance/(float) Math.sqrt(3.0)};

        Path path = new Path();
        path.moveTo(a[0], a[1]);
        path.lineTo(b[0], b[1]);
        path.lineTo(c[0], c[1]);
        path.close();
        canvas.drawPath(path, p);
    }

    private void initPaint(AttributeSet attrs, int defStyle) {
        // Set up a default TextPaint object
        textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);

        updatePaint();
    }

    /**
     * Only the paint and the cached metrics change here; no redraw is requested, so a new value
     * appears on the next draw pass.
     */
    private void updatePaint() {
        textPaint.setTextSize(keyDimension);
        textPaint.setColor(keyColor);
        textWidth = textPaint.measureText(keyString);
        textBottom = textPaint.getFontMetrics().bottom;
    }

    public int getKeyColor() {
        return keyColor;
    }

    public float getKeyDimension() {
        return keyDimension;
    }

    public Drawable getKeyDrawable() {
        return keyDrawable;
    }

    public String getKeyString() {
        return keyString;
    }

    /**
     * Reports this class's own flag, which is separate from View's enabled state.
     */
    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isSelected() {
        return selected;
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

        // The number shown is index + 1. For example, id 1004 gives index 4 and draws "5" at x = 1
        // * contentWidth / 3 and baseline y = 2 * contentHeight / 3.
        if(super.getId() >= 1000){
            // Ids from 1000 up draw their number in a 3x3 grid position
            int index = super.getId() - 1000;
            canvas.drawText(Integer.toString(index + 1), index % 3 * (contentWidth / 3f), (index / 3 + 1) * (contentHeight / 3f), textPaint);
        }else {
            float textBaseX = paddingLeft + (contentWidth - textWidth) / 2;
            // Adding the paint's descent moves the baseline further down than the centring formula
            // alone would place it.
            float textBaseY = paddingTop + (contentHeight + textBottom) / 2 + textPaint.descent();

            canvas.drawText(keyString, textBaseX, textBaseY, textPaint);

            // The drawable is painted for every id below 1000, under any icon drawn by the switch
            // that follows.
            if (keyDrawable != null) {
                keyDrawable.setBounds(paddingLeft, paddingTop, paddingLeft + contentWidth, paddingTop + contentHeight);
                keyDrawable.draw(canvas);
            }

            switch(super.getId())
            {
                case -6:
                    // Refresh
                    drawRefreshIcon(canvas);
                    break;
                case -5:
                    // Reverse
                    drawReverseIcon(canvas);
                    break;
                case -4:
                    // Play
                    drawPlayIcon(canvas);
                    break;
                case -3:
                    drawUpArrow(canvas);
                    break;
                case -2:
                    drawPauseIcon(canvas);
                    break;
                case -1:
                    // Case -1 has no break, but default only breaks, so nothing else runs.
                    drawBackspaceIcon(canvas);
                default:
                    break;
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the field changes. View's own enabled state is left as it is and no redraw is
        // requested, so the icon colour updates on the next draw pass.
        this.enabled = enabled;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }

    public void setKeyColor(int exampleColor) {
        this.keyColor = exampleColor;
        updatePaint();
    }

    public void setKeyDimension(float exampleDimension) {
        this.keyDimension = exampleDimension;
        updatePaint();
    }

    /**
     * updatePaint does not use the drawable; the new drawable is picked up only when onDraw next
     * runs.
     */
    public void setKeyDrawable(Drawable exampleDrawable) {
        this.keyDrawable = exampleDrawable;
        updatePaint();
    }

    public void setKeyString(String exampleString) {
        this.keyString = exampleString;
        updatePaint();

    }
}
