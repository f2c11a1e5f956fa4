/*
 * Reads colour state lists from styled attributes, so that theme-dependent colours resolve against
 * a given context.
 */
package themeresources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

public final class ThemeResources {
    private ThemeResources() {}

    /**
     * The colour state list at the index: a referenced resource is loaded through the context (so
     * its theme attributes resolve against the context's theme), else the inline value is read.
     * Null when the index has no value.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray attributes,
            int index) {
        // Zero when the index holds an inline colour or nothing at all.
        int id = attributes.getResourceId(index, 0);
        if (id != 0) {
            ColorStateList list = context.getColorStateList(id);
            if (list != null) {
                return list;
            }
        }
        // An inline colour becomes a one-colour list here; a missing value gives null.
        return attributes.getColorStateList(index);
    }
}
