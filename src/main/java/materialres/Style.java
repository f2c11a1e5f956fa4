package materialres;

import com.miredor.mivebex.R;

/** Default styles of the themed views. */
public final class Style {
    private Style() {}

    public static final int themedCheckedTextView = R.style.Widget_MiveBex_ThemedCheckedTextView;
}
