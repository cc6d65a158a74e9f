package app.eventbus.android;

import android.os.Looper;

import event.bus.G_2;
import event.bus.mZ_2;
import event.bus.qRgXZ;
import event.bus.tHfI_2;

/**
 * Posts on Android's main looper.
 */
public class MainLooperProvider implements mZ_2 {


    @Override
    public qRgXZ TJ(G_2 subscriber) {
        // Each call builds a new tHfI_2 bound to the main looper.
        return new tHfI_2(subscriber, Looper.getMainLooper(), 10);
    }

    @Override
    public boolean lCv() {
        // True only when the calling thread's looper is the main looper.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
