package com.common.route.photopick;

import android.app.Activity;

/**
 * Picks a picture from the camera or the album (PhotoPickHelper).
 */
public interface PhotoPickProvider {

    void registerPickLauncher(Activity activity);

    void unregisterPickLauncher(Activity activity);

    void pickPicFromCamera(Activity activity, boolean compress, PhotoPickCallBack callBack);

    void pickPicFromAlbum(Activity activity, boolean compress, PhotoPickCallBack callBack);
}
