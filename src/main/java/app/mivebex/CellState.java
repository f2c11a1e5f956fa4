/*
 * Serializable snapshot of a CellView. The constructor copies each display and game field out of a
 * view, and toCellView builds a new view in the given Context and sets every field back, so a
 * cell's state can be serialized without keeping the View.
 */
package app.mivebex;

import android.content.Context;
import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CellState implements Serializable {

  private int index, id;
  private int color, hintColor, hintType;
  private float dimension, hintDimension;
  private boolean fixed, targeted, highlighted;
  private String string, hintLeft, hintRight, answerString;
  /**
   * Filled with addAll, so it is a separate list holding the view's candidates at snapshot time;
   * later changes to the view's list do not reach it.
   */
  private List candidateNumbers;

  public CellState ( CellView cv ) {
    candidateNumbers = new ArrayList();
    answerString = "";

    color = Color.BLACK;
    hintColor = Color.BLACK;

    index = cv.getIndex();
    id = cv.getId();
    fixed = cv.isFixed();
    string = cv.getString();
    hintLeft = cv.getHintLeftString();
    hintRight = cv.getHintRightString();
    answerString = cv.getAnswerString();
    hintType = cv.getHintType();
    candidateNumbers.addAll( cv.getCandidateNumbers() );
    targeted = cv.isTargeted();
    highlighted = cv.isHighlighted();
    color = cv.getColor();
    dimension = cv.getDimension();
    hintDimension = cv.getHintDimension();
    hintColor = cv.getHintColor();
  }

  public CellView toCellView( Context context ) {
      // CellView's setters for string, colours, sizes and hint strings each remeasure, so after
      // the last of them runs the cached widths match all restored values whatever the order
      // above.
      CellView cv = new CellView( context, id, index );

      cv.setString( string );
      cv.setIsFixed( fixed );
      cv.setIsHighLight( highlighted );
      cv.setHintLeftString( hintLeft );
      cv.setHintRightString( hintRight );
      cv.setAnswerString( answerString );
      cv.setHintType( hintType );
      cv.setCandidateNumbers( candidateNumbers );
      cv.setIsTargeted( targeted );
      cv.setIndex( index );
      cv.setColor( color );
      cv.setHintColor( hintColor );
      cv.setDimension( dimension );
      cv.setHintDimension( hintDimension );
      cv.setId( id );

      return cv;
  }
}
