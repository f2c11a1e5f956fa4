/*
 * Draws one puzzle cell and holds its state. The setters for text, colours and sizes call
 * updatePaints, which pushes those values into the two TextPaints and caches text widths and font
 * bottoms; onDraw reads the cached measurements to place text. onDraw paints a background chosen
 * by the state flags and tinted by index range, then candidate digits, then the entered string for
 * non-fixed cells, then the hint halves. CellState copies this state out and rebuilds a view from
 * it.
 */
package app.mivebex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One mivebex cell: a background by state, optional candidate numbers in a 3×3 grid, the entered
 * string, and split hint triangles for hintType 1 to 3.
 */
public class CellView extends View {

    public static String getTAG() {
        return "CellView";
    }

    private boolean fixed, highlighted, targeted;
    /**
     * Cached by updatePaints: stringWidth centres the entered text, hintLeftWidth and
     * hintRightWidth centre each hint, hintHeight and textDescent are font-metric bottoms used as
     * vertical offsets, and defaultHintWidth is only ever set to 0 and is used when a hint width
     * is not positive.
     */
    private float dimension, hintDimension, textDescent, stringWidth, hintHeight, defaultHintWidth,
        hintLeftWidth, hintRightWidth;
    private int index, color, hintColor, hintType;
    /**
     * hintLeft and hintRight start null and are checked before measuring or drawing; string starts
     * empty and goes to measureText and drawText unchecked, so it must stay non-null.
     */
    private String string, hintLeft, hintRight, answerString;
    /**
     * Raw list; onDraw unboxes each element to int, and values 1 to 9 fill the 3×3 grid while
     * other values land outside it.
     */
    private List candidateNumbers;
    private TextPaint textPaint, hintPaint;

    /**
     * string must be set before initPaints, because updatePaints measures it. Both text sizes
     * start at 0, so nothing visible is drawn until setDimension and setHintDimension are called.
     */
    public CellView( Context context, int resID, int index ) {
        super( context );

        string = "";
        answerString = "";
        candidateNumbers = new ArrayList();
        color = Color.BLACK;
        hintColor = Color.BLACK;

        dimension = 0.f;
        hintDimension = 0.f;

        fixed = false;

        this.index = index;

        setId( resID );

        initPaints( null, 0 );
    }

    /**
     * Path points start at 0,0 and are not offset by padding, unlike the hint text, which adds
     * paddingLeft and paddingTop.
     */
    private void drawDiagonal( Canvas canvas, int color ) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int ccw = getWidth() - paddingLeft - paddingRight;
        int cch = getHeight() - paddingTop - paddingBottom;

        Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );
        paint.setColor( color );
        paint.setStrokeWidth( 2.0f );
        paint.setStyle( Paint.Style.STROKE );

        float[] p1 = new float[] { 0.f, 0.f };
        float[] p2 = new float[] { ccw, cch };

        Path path = new Path();
        path.moveTo( p1[ 0 ], p1[ 1 ] );
        path.lineTo( p2[ 0 ], p2[ 1 ] );
        path.close();

        canvas.drawPath( path, paint );
    }

    /**
     * Fills the triangle below the top-left to bottom-right diagonal and writes hintLeft centred
     * on the point a quarter across and three quarters down. ccw / 4 and cch * 3 / 4 are integer
     * divisions: with no padding and ccw = cch = 102, the centre is at 25, 76, and a hint 20 wide
     * starts at x = 15. The added descent comes from textPaint, the main text size.
     */
    private void drawLowerLeftHalf( Canvas canvas, int color ) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int ccw = getWidth() - paddingLeft - paddingRight;
        int cch = getHeight() - paddingTop - paddingBottom;

        Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );
        paint.setColor( color );
        paint.setStyle( Paint.Style.FILL );

        float[] p1 = new float[] { 0.f, 0.f };
        float[] p2 = new float[] { ccw, cch };
        float[] p3 = new float[] { 0.f, cch };

        Path path = new Path();
        path.moveTo( p1[ 0 ], p1[ 1 ] );
        path.lineTo( p2[ 0 ], p2[ 1 ] );
        path.lineTo( p3[ 0 ], p3[ 1 ] );
        path.close();

        canvas.drawPath( path, paint );

        if ( hintLeft != null && hintLeft.length() > 0 ) {
            hintPaint.setTextSize( hintDimension );
            hintPaint.setColor( hintColor );

            // A width that is not positive, such as a hint measured at text size 0, falls back to
            // defaultHintWidth, which is 0, so the hint's left edge sits at the quarter point.
            if ( hintLeftWidth > 0.f ) {
                canvas.drawText(
                    hintLeft,
                    paddingLeft + ccw / 4 - hintLeftWidth / 2.f,
                    paddingTop + cch * 3 / 4 - hintHeight / 2.f +
                    textPaint.descent(),
                    hintPaint
                );
            } else {
                canvas.drawText(
                    hintLeft,
                    paddingLeft + ccw / 4 - defaultHintWidth / 2.f,
                    paddingTop + cch * 3 / 4 - hintHeight / 2.f +
                    textPaint.descent(),
                    hintPaint
                );
            }
        }
    }

    /**
     * Mirror of drawLowerLeftHalf: fills the triangle above the diagonal, through the top-right
     * corner, and centres hintRight on the point three quarters across and a quarter down.
     */
    private void drawUpperRightHalf( Canvas canvas, int color ) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int ccw = getWidth() - paddingLeft - paddingRight;
        int cch = getHeight() - paddingTop - paddingBottom;

        Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );
        paint.setColor( color );
        paint.setStyle( Paint.Style.FILL );

        float[] p1 = new float[] { 0.f, 0.f };
        float[] p2 = new float[] { ccw, cch };
        float[] p3 = new float[] { ccw, 0.f };

        Path path = new Path();
        path.moveTo( p1[ 0 ], p1[ 1 ] );
        path.lineTo( p2[ 0 ], p2[ 1 ] );
        path.lineTo( p3[ 0 ], p3[ 1 ] );
        path.close();

        canvas.drawPath( path, paint );

        if ( hintRight != null && hintRight.length() > 0 ) {
            hintPaint.setTextSize( hintDimension );
            hintPaint.setColor( hintColor );

            if ( hintRightWidth > 0.f ) {
                canvas.drawText(
                    hintRight,
                    paddingLeft + ccw * 3 / 4 - hintRightWidth / 2.f,
                    paddingTop + cch / 4 - hintHeight / 2.f +
                    textPaint.descent(),
                    hintPaint
                );
            } else {
                canvas.drawText(
                    hintRight,
                    paddingLeft + ccw * 3 / 4 - defaultHintWidth / 2.f,
                    paddingTop + cch / 4 - hintHeight / 2.f +
                    textPaint.descent(),
                    hintPaint
                );
            }
        }
    }

    /**
     * Both paints are left-aligned, so every drawText x is the text's left edge, and callers
     * subtract half the measured width to centre it.
     */
    private void initPaints( AttributeSet attrs, int defStyle ) {

        color = Color.BLACK;

        textPaint = new TextPaint();
        textPaint.setFlags( Paint.ANTI_ALIAS_FLAG );
        textPaint.setTextAlign( Paint.Align.LEFT );

        hintPaint = new TextPaint();
        hintPaint.setFlags( Paint.ANTI_ALIAS_FLAG );
        hintPaint.setTextAlign( Paint.Align.LEFT );

        updatePaints();
    }

    /**
     * Must run after any change to string, dimension, color, hint strings or hint size, so that
     * onDraw centres text with current widths. Both hint branches store the same hintHeight, since
     * both measure with hintPaint at one size; a hint width is left unchanged while its string is
     * empty.
     */
    private void updatePaints() {
        textPaint.setTextSize( dimension );
        textPaint.setColor( color );
        hintPaint.setColor( hintColor );
        hintPaint.setTextSize( hintDimension );

        stringWidth = textPaint.measureText( string );

        if ( hintLeft != null && hintLeft.length() > 0 ) {
            hintLeftWidth = hintPaint.measureText( hintLeft );
            hintHeight = hintPaint.getFontMetrics().bottom;
        }

        if ( hintRight != null && hintRight.length() > 0 ) {
            hintRightWidth = hintPaint.measureText( hintRight );
            hintHeight = hintPaint.getFontMetrics().bottom;
        }

        defaultHintWidth = 0.f;

        // bottom is a positive distance below the baseline; onDraw adds half of it to push the
        // centred string down.
        textDescent = textPaint.getFontMetrics().bottom;
    }

    public boolean isFixed() {
        return fixed;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public String getAnswerString() {
        return answerString;
    }

    /**
     * Returns the live list, not a copy, so changes made through it change what onDraw draws.
     */
    public List<Integer> getCandidateNumbers() {
        return candidateNumbers;
    }

    public int getColor() {
        return color;
    }

    public float getDimension() {
        return dimension;
    }

    public int getHintColor() {
        return hintColor;
    }

    public float getHintDimension() {
        return hintDimension;
    }

    public String getHintLeftString() {
        return hintLeft;
    }

    public String getHintRightString() {
        return hintRight;
    }

    public TextPaint getHintTextPaint() {
        return hintPaint;
    }

    public int getHintType() {
        return hintType;
    }

    public int getIndex() {
        return index;
    }

    public String getString() {
        return string;
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    public boolean isTargeted() {
        return targeted;
    }

    @Override
    protected void onDraw( Canvas canvas ) {
        super.onDraw( canvas );
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int ccw = getWidth() - paddingLeft - paddingRight;
        int cch = getHeight() - paddingTop - paddingBottom;

        int borderColor = Color.rgb( 104, 104, 104 );
        int seledFixedFillColor = Color.argb( 255, 255, 193, 47 );
        int colorTarget = Color.argb( 255, 255, 220, 180 );
        int colorCands = Color.argb( 255, 168, 169, 195 );
        int cfixed = Color.argb( 255, 32, 34, 70 );

        // the colour scheme depends on the index range
        if ( index <= 15 ) {
            colorCands = Color.argb( 255, 147, 177, 233 );
            cfixed = Color.argb( 255, 15, 48, 93 );
        } else if ( index > 15 && index <= 30 ) {
            colorCands = Color.argb( 255, 189, 213, 181 );
            cfixed = Color.argb( 255, 23, 92, 78 );
        } else if ( index > 30 && index <= 50 ) {
            // These values equal the defaults above, so indices 31 to 50 look as though no branch
            // matched. The bands cover every int; for example, index 100 falls in 51 to 480 and
            // takes the brown pair.
            colorCands = Color.argb(255, 168, 169, 195);
            cfixed = Color.argb(255, 32, 34, 70);
        } else if ( index > 50 && index <= 480 ) {
            colorCands = Color.argb(255, 233, 198, 175);
            cfixed = Color.argb(255, 100, 63, 35);
        } else if ( index > 480 && index <= 660 ) {
            colorCands = Color.argb(255, 221, 233, 207);
            cfixed = Color.argb(255, 39, 61, 11);
        }else if ( index > 660 ) {
            colorCands = Color.argb(255, 246, 185, 185);
            cfixed = Color.argb(255, 80, 31, 31);
        }

        // The background covers the whole view, padding included, while the entered string is
        // placed inside the padding.
        GradientDrawable gd = new GradientDrawable();
        gd.setBounds( 0, 0, getWidth(), getHeight() );

        // Precedence is fixed, then targeted, then highlighted, then hintType 3, then white; only
        // non-fixed cells get the 2 px grey border.
        if ( fixed ) {
            gd.setColor( cfixed );
        } else {
            if ( targeted ) {
                gd.setColor( seledFixedFillColor );
            } else {
                if ( highlighted ) {
                    gd.setColor( colorTarget );
                } else if ( hintType == 3 ) {
                    gd.setColor( colorCands );
                } else {
                    gd.setColor( Color.WHITE );
                }
            }
            gd.setStroke( 2, borderColor );
        }

        gd.draw( canvas );

        // Candidate v goes to column (v−1)%3 and row (v−1)/3, drawn from the column's left edge
        // with its baseline on the row's bottom edge. For example, 5 lands at x = ccw/3, y =
        // 2·cch/3, and 9 at x = 2·ccw/3, y = cch. Coordinates ignore padding.
        if ( candidateNumbers != null && !candidateNumbers.isEmpty() ) {
            float xinc = (float) ccw / 3.f;
            float yinc = (float) cch / 3.f;
            Iterator i = candidateNumbers.iterator();
            while ( i.hasNext() ) {
                // Casting an Object to int unboxes it as an Integer, so a null or non-Integer
                // element throws.
                int v = (int) i.next();
                float x = ( v - 1 ) % 3;
                float y = ( ( v - 1 ) / 3 ) + 1;
                canvas.drawText(
                    String.valueOf( v ),
                    x * xinc,
                    y * yinc,
                    hintPaint
                );
            }
        }

        // Fixed cells never show the entered string. For the rest, x centres it with the cached
        // width: ccw 100 and width 30 give paddingLeft + 35.
        if ( !fixed ) {
            canvas.drawText(
                string,
                paddingLeft + ( (float) ccw - stringWidth ) / 2.f,
                paddingTop + ( (float) cch + textDescent ) / 2.f + textPaint.descent(),
                textPaint
            );
        }

        // The halves are drawn last and cover the background, candidates and string. Type 3 uses
        // colorCands on both halves with a black diagonal, types 2 and 1 put cfixed and colorCands
        // on opposite halves, and any other type draws no halves.
        if ( hintType == 3 ) {
            drawUpperRightHalf( canvas, colorCands );
            drawLowerLeftHalf( canvas, colorCands );
            drawDiagonal( canvas, Color.BLACK );
        } else if ( hintType == 2 ) {
            drawLowerLeftHalf( canvas, cfixed );
            drawUpperRightHalf( canvas, colorCands );
        } else if ( hintType == 1 ) {
            drawLowerLeftHalf( canvas, colorCands );
            drawUpperRightHalf( canvas, cfixed );
        }
    }

    public void setAnswerString( String str ) {
        answerString = str;
    }

    /**
     * Copies the elements into the view's own list. Passing this view's getCandidateNumbers()
     * clears that list before copying from it, so the result is empty.
     */
    public void setCandidateNumbers( List lst ) {
        candidateNumbers.clear();
        candidateNumbers.addAll( lst );
    }

    public void setColor( int arg ) {
        this.color = arg;
        updatePaints();
    }

    public void setDimension( float arg ) {
        this.dimension = arg;
        updatePaints();
    }

    public void setHintColor( int arg ) {
        this.hintColor = arg;
        updatePaints();
    }

    public void setHintDimension( float arg ) {
        this.hintDimension = arg;
        updatePaints();
    }

    public void setHintLeftString( String str ) {
        this.hintLeft = str;
        updatePaints();
    }

    public void setHintRightString( String str ) {
        this.hintRight = str;
        updatePaints();
    }

    /**
     * Unlike the text and size setters, this does not call updatePaints, so cached widths keep the
     * old paint's measurements until a later setter runs; setTextPaint behaves the same way.
     */
    public void setHintTextPaint( TextPaint arg ) {
        this.hintPaint = arg;
    }

    /**
     * This and the flag and index setters only store the value; nothing in this class calls
     * invalidate, so the change shows only when the view is next drawn.
     */
    public void setHintType( int arg ) {
        hintType = arg;
    }

    public void setIndex( int arg ) {
        index = arg;
    }

    public void setIsFixed( boolean arg ) {
        fixed = arg;
    }

    public void setIsHighLight( boolean arg ) {
        highlighted = arg;
    }

  public void setIsTargeted( boolean arg ) {
      targeted = arg;
  }

  public void setString( String string ) {
      this.string = string;
      updatePaints();
  }

  public void setTextPaint( TextPaint arg ) {
      textPaint = arg;
  }
}
