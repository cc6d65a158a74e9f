/*
 * Wraps a SurfaceHolder.Callback in a WeakReference so that registering the wrapper does not keep
 * the real callback reachable. Each of the three surface events is forwarded only while the
 * referent is still alive; once it has been collected, events are silently dropped.
 */
package app.video3;

import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;

public class WeakSurfaceCallback implements SurfaceHolder.Callback {
    /**
     * This is the only reference the wrapper keeps, so the caller must hold a strong one elsewhere
     * or the callback may be collected at any time.
     */
    private final WeakReference<SurfaceHolder.Callback> callbackRef;

    public WeakSurfaceCallback(SurfaceHolder.Callback callback){
        this.callbackRef = new WeakReference<>(callback);
    }

    /**
     * Return the callback this <code>WeakSurfaceCallback</code> delegates to.
     * @return the callback this <code>WeakSurfaceCallback</code> delegates to.
     *         This might be null once the callback has been garbage collected.
     */
    public SurfaceHolder.Callback getCallback(){
        return this.callbackRef.get();
    }


    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int arg1, int arg2, int arg3) {
        SurfaceHolder.Callback callback = callbackRef.get();
        if (callback != null){
            callback.surfaceChanged(surfaceHolder, arg1, arg2, arg3);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        SurfaceHolder.Callback callback = callbackRef.get();
        if (callback != null){
            callback.surfaceCreated(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        SurfaceHolder.Callback callback = callbackRef.get();
        if (callback != null){
            callback.surfaceDestroyed(surfaceHolder);
        }
    }

}
