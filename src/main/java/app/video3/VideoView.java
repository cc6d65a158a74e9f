/*
 * Requires a video view to expose its SurfaceHolder and View, accept surface listeners, and set
 * fixed size and visibility.
 */
package app.video3;

import android.view.SurfaceHolder;
import android.view.View;

/**
 * base abstraction of a video view
 */
public interface VideoView {

    interface Tag {}

    SurfaceHolder getHolder();

    View getView();

    void addSurfaceListener(SurfaceEventListener listener);

    void setFixedSize(int videoWidth, int videoHeight);

    void setVisibility(int visibility);
}
