/*
 * A ScrollView that can be pinch-zoomed and dragged, with a background colour chosen by level.
 * Touches go to a ScaleGestureDetector and a GestureDetector; their listeners update scaleFactor
 * and the offsets and call invalidate. onDraw then applies these values by setting the view's own
 * scale and position. At a scale of 1 or less, the view snaps back to its initial position.
 * onTouchEvent returns true for every event and never passes it to ScrollView's own onTouchEvent.
 */
package app.mivebex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ScrollView;

public class ZoomScrollView extends ScrollView {

  private ScaleGestureDetector scaleDetector;
  private GestureDetector gestureDetector;
  /**
   * initialX and initialY are the position the view returns to when not zoomed in. onScale keeps
   * scaleFactor between 0.5 and 2.5.
   */
  private float initialX, initialY, scaleFactor = 1.f;
  private float offsetX, offsetY;
  private int level;

  public ZoomScrollView( Context context, int level, float initialX, float initialY ) {
    super( context );
    scaleDetector = new ScaleGestureDetector( context, new ScaleListener() );
    gestureDetector = new GestureDetector( context, new GestureListener() );

    this.initialX = initialX;
    this.initialY = initialY;
    this.offsetX = initialX;
    this.offsetY = initialY;
    this.level = level;

    int backgroundColor;
    // The level bands and dark colours match CellView's index bands and fixed-cell fills, so level
    // 100 gives the same brown as its fixed cells.
    if ( level <= 15 ) {
      backgroundColor = Color.argb(255, 15, 48, 93); // dark blue
    } else if ( level > 15 && level <= 30 ) {
      backgroundColor = Color.argb(255, 23, 92, 78); // dark green
    } else if ( level <= 50 ) {
      backgroundColor = Color.argb(255, 32, 34, 70); // dark purple
    } else if ( level > 50 && level <= 480) {
      backgroundColor = Color.argb(255, 100, 63, 35); // dark brown
    } else if ( level > 480 && level <= 660) {
      backgroundColor = Color.argb(255, 39, 61, 11); // dark green
    } else if ( level > 660) {
      backgroundColor = Color.argb(255, 80, 31, 31); // dark red
    } else {
      return;
    }
    setBackgroundColor( backgroundColor );
  }

  @Override
  protected void onDraw( Canvas canvas ) {
    super.onDraw( canvas );
    // The visible zoom comes from setScaleX and setScaleY, which scale the whole view about its
    // pivot; the canvas scale is undone by restore before anything else is drawn with it.
    canvas.save();
    canvas.scale( scaleFactor, scaleFactor );
    super.setScaleX( scaleFactor );
    super.setScaleY( scaleFactor );
    // The scale has already been applied when scaleFactor is reset to 1, so the reset scale takes
    // effect on the next draw, while the reset offsets apply just below. Because the offsets also
    // reset here, dragging moves the view only while it is zoomed in.
    if ( scaleFactor <= 1.f ) {
      scaleFactor = 1.f;
      offsetX = initialX;
      offsetY = initialY;
    }
    super.setX( offsetX );
    super.setY( offsetY );
    canvas.restore();
  }

  @Override
  public boolean onTouchEvent( MotionEvent event ) {
    scaleDetector.onTouchEvent( event );
    gestureDetector.onTouchEvent( event );
    return true;
  }

  private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    @Override
    public boolean onScale( ScaleGestureDetector scaleGestureDetector ) {
      // Factors multiply across pinches: two pinches of 1.5 from 1 give 2.25, and a third gives
      // 3.375, which is clamped to 2.5.
      scaleFactor *= scaleGestureDetector.getScaleFactor();
      scaleFactor = Math.max( 0.5f, Math.min( scaleFactor, 2.5f ) );
      invalidate();
      return true;
    }
  }

  private class GestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onDown( MotionEvent e ) {
      return true;
    }

    @Override
    public boolean onDoubleTap( MotionEvent e ) {
      return true;
    }

    @Override
    public boolean onScroll( MotionEvent event1, MotionEvent event2, float deltaX, float deltaY )
    {
      // Event coordinates are the view's own, and onDraw moves the view by the offset, so the
      // distance from the gesture's first event is what still lies between the finger and the
      // point it first touched, e.g. 20 after a 40 px move at scale 2, and 0 once it has caught up.
      offsetX += ( event2.getX() - event1.getX() );
      offsetY += ( event2.getY() - event1.getY() );
      invalidate();
      return true;
    }
  }
}
