package helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files at a reduced size.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * Decodes the file at path, halving its size until neither side exceeds maxLength
     * (maxLength <= 0: full size).
     * Returns null when the file can't be decoded.
     */
    public static Bitmap loadBitmap(String path, int maxLength) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        if (maxLength > 0) {
            while (Math.max(options.outWidth, options.outHeight) / sample > maxLength) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
