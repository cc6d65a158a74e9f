/*
 * Declares callbacks for SurfaceHolder creation, change and destruction and for SurfaceTexture
 * resizing and destruction; implementers supply all five.
 */
package app.video3;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

public interface SurfaceEventListener {
    void onHolderReady(SurfaceHolder holder);
    void onHolderChanged(SurfaceHolder holder, int i, int i2, int i3);
    void onHolderDestroyed(SurfaceHolder holder);

    void onSurfaceTextureSizeChanged(SurfaceTexture arg0, int arg1, int arg2);
    boolean onSurfaceTextureDestroyed(SurfaceTexture arg0);
}
