package app.photopick;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.common.common.utils.AppLog;
import com.common.game.actresult.ActivityResultHelper;
import com.common.route.photopick.PhotoPickCallBack;
import com.common.route.photopick.PhotoPickProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Picks a picture with the system's album picker or camera, started for a result on the activity,
 * and hands a copy in the app's cache (folder "photo_pick") to the callback, on a worker thread.
 * compress stores the album picture as JPEG, scaled down to at most {@link #MAX_SIDE} px.
 * An activity picks between registerPickLauncher and unregisterPickLauncher; a result that comes
 * back after that is dropped.
 */
public class PhotoPickProviderImpl implements PhotoPickProvider {

    private static final String TAG = "PhotoPickProvider";
    private static final int MAX_SIDE = 1280;

    private interface ResultReader {
        String read(Intent data) throws IOException;
    }

    private final Map<Activity, Boolean> launchers = new WeakHashMap<>();

    @Override
    public synchronized void registerPickLauncher(Activity activity) {
        launchers.put(activity, Boolean.TRUE);
    }

    @Override
    public synchronized void unregisterPickLauncher(Activity activity) {
        launchers.remove(activity);
    }

    @Override
    public void pickPicFromCamera(Activity activity, boolean compress, PhotoPickCallBack callBack) {
        // Without EXTRA_OUTPUT the camera returns a small bitmap under "data".
        start(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), data -> {
            Object bitmap = data.getExtras() == null ? null : data.getExtras().get("data");
            return bitmap instanceof Bitmap ? writeJpeg(activity, (Bitmap) bitmap) : null;
        }, callBack);
    }

    @Override
    public void pickPicFromAlbum(Activity activity, boolean compress, PhotoPickCallBack callBack) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(activity, intent, data -> data.getData() == null ? null : copy(activity, data.getData(), compress), callBack);
    }

    private synchronized boolean isRegistered(Activity activity) {
        return launchers.containsKey(activity);
    }

    private void start(Activity activity, Intent intent, ResultReader reader, PhotoPickCallBack callBack) {
        if (!isRegistered(activity)) {
            AppLog.log(TAG, "no pick launcher registered for " + activity);
            return;
        }
        try {
            new ActivityResultHelper(activity).startForResult(intent, data -> {
                if (data == null || !isRegistered(activity)) return;
                new Thread(() -> {
                    String path = null;
                    try {
                        path = reader.read(data);
                    } catch (IOException | RuntimeException e) {
                        AppLog.log(TAG, "pick failed: " + e);
                    }
                    if (path != null && isRegistered(activity)) callBack.onPickResult(path);
                }, "photo-pick").start();
            });
        } catch (ActivityNotFoundException e) {
            AppLog.log(TAG, "no picker: " + e.getMessage());
        }
    }

    private static String copy(Activity activity, Uri uri, boolean compress) throws IOException {
        ContentResolver resolver = activity.getContentResolver();
        if (compress) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = resolver.openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            return bitmap == null ? null : writeJpeg(activity, bitmap);
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File file = newFile(activity, ext == null ? "jpg" : ext);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buf = new byte[8 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
        return file.getAbsolutePath();
    }

    private static String writeJpeg(Activity activity, Bitmap bitmap) throws IOException {
        File file = newFile(activity, "jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        }
        return file.getAbsolutePath();
    }

    private static File newFile(Activity activity, String ext) {
        File dir = new File(activity.getCacheDir(), "photo_pick");
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        return new File(dir, "pick_" + System.currentTimeMillis() + "." + ext);
    }
}
