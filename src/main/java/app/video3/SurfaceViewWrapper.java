/*
 * A SurfaceView subclass that only forwards the Context constructor and adds nothing else.
 */
package app.video3;

import android.content.Context;
import android.view.SurfaceView;

public class SurfaceViewWrapper extends SurfaceView {

    public SurfaceViewWrapper(Context context){
        super(context);
    }
}
