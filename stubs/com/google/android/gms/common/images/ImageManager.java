// Stand-in for the Play services image manager (not served here): sets the image from its URI.
package com.google.android.gms.common.images;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public class ImageManager {
    private ImageManager() {}

    public static ImageManager create(Context context) {
        return new ImageManager();
    }

    public void loadImage(ImageView imageView, Uri uri) {
        // Set synchronously here; the real manager loads asynchronously.
        imageView.setImageURI(uri);
    }
}
