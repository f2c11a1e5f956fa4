/*
 * A CheckedTextView whose check mark can be tinted with colours from the theme. The constructor
 * wraps the context with ThemeOverlay, applies any checkMarkTint from the styled attributes and
 * reads the useMaterialThemeColors flag. onAttachedToWindow applies the theme-derived tint only
 * when that flag is on. setUseMaterialThemeColors switches the derived tint on or clears the tint.
 * The derived list is built on first use and cached in tintList.
 */
package app.ui.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.core.widget.CheckedTextViewCompat;

import com.google.android.material.internal.ThemeEnforcement;
import com.miredor.mivebex.R;

import themecolors.ThemeColors;
import themeoverlay.ThemeOverlay;
import themeresources.ThemeResources;

public class ThemedCheckedTextView extends AppCompatCheckedTextView {

  /**
   * A minus sign means the state is absent. The four rows cover every combination of enabled and
   * checked, and the colours array in getMaterialThemeColorsTintList is indexed to match these
   * rows.
   */
  private static final int[][] stateList = {
    new int[] {
      android.R.attr.state_enabled,
      android.R.attr.state_checked
    },
    new int[] {
      android.R.attr.state_enabled,
      -android.R.attr.state_checked
    },
    new int[] {
      -android.R.attr.state_enabled,
      android.R.attr.state_checked
    },
    new int[] {
      -android.R.attr.state_enabled,
      -android.R.attr.state_checked
    }
  };

  private static final int defStyleRes = R.style.Widget_MiveBex_ThemedCheckedTextView;

  /**
   * Built on first use from the theme colours resolved at that moment, then reused.
   */
  private ColorStateList tintList;
  private boolean useMaterialThemeColors;

  public ThemedCheckedTextView( Context context, AttributeSet attrs ) {
    this( context, attrs, android.R.attr.checkedTextViewStyle );
  }

  public ThemedCheckedTextView (
    Context context,
    AttributeSet attrs,
    int defStyleAttr
  ) {
    super(
      ThemeOverlay.wrap( context, attrs, defStyleAttr, defStyleRes ),
      attrs,
      defStyleAttr
    );

    // Attributes are read through the view's own context rather than the constructor argument.
    Context themedContext = getContext();
    TypedArray tar = ThemeEnforcement.obtainStyledAttributes(
      themedContext,
      attrs,
      R.styleable.ThemedCheckedTextView,
      defStyleAttr,
      defStyleRes
    );

    if ( tar.hasValue( R.styleable.ThemedCheckedTextView_android_checkMarkTint ) ) {
      CheckedTextViewCompat.setCheckMarkTintList(
        this,
        ThemeResources.getColorStateList(
          themedContext,
          tar,
          R.styleable.ThemedCheckedTextView_android_checkMarkTint
        )
      );
    }

    useMaterialThemeColors = tar.getBoolean( R.styleable.ThemedCheckedTextView_useMaterialThemeColors, false );
    // recycle comes after the last read from tar, which is not used again.
    tar.recycle();
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    if ( tintList == null ) {
      int colorControlActivated =
        ThemeColors.resolveColor( this, android.R.attr.colorControlActivated );
      int colorOnSurface =
        ThemeColors.resolveColor( this, R.attr.colorOnSurface );
      int colorSurface =
        ThemeColors.resolveColor( this, R.attr.colorSurface );

      // blend always gets colorSurface, a colour and a ratio: 1.0 with colorControlActivated for
      // enabled and checked, 0.54 with colorOnSurface for enabled and unchecked, and 0.38 with
      // colorOnSurface for both disabled rows, so a disabled check mark gets the same colour
      // whether checked or not.
      int[] colors = new int[ stateList.length ];

      colors[ 0 ] =
        ThemeColors.blend( colorSurface, colorControlActivated, 1.0F );
      colors[ 1 ] =
        ThemeColors.blend( colorSurface, colorOnSurface, 0.54F );
      colors[ 2 ] =
        ThemeColors.blend( colorSurface, colorOnSurface, 0.38F );
      colors[ 3 ] =
        ThemeColors.blend( colorSurface, colorOnSurface, 0.38F );

      tintList = new ColorStateList( stateList, colors );
    }
    return tintList;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // A tint already set takes precedence: theme colours are applied only when getCheckMarkTintList returns null.
    if ( useMaterialThemeColors && CheckedTextViewCompat.getCheckMarkTintList( this ) == null ){
      setUseMaterialThemeColors( true );
    }
  }

  public void setUseMaterialThemeColors( boolean useMaterialThemeColors ) {
    // Passing false sets the check-mark tint to null, which also removes a tint that came from
    // checkMarkTint.
    this.useMaterialThemeColors = useMaterialThemeColors;
    CheckedTextViewCompat.setCheckMarkTintList(
      this,
      ( useMaterialThemeColors ) ? getMaterialThemeColorsTintList() : null
    );
  }
}
