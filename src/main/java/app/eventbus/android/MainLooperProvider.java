package app.eventbus.android;

import android.os.Looper;

import event.bus.EventBus;
import event.bus.HandlerPoster;
import event.bus.Poster;
import event.bus.PosterFactory;

/**
 * Posts on Android's main looper.
 */
public class MainLooperProvider implements PosterFactory {


    @Override
    public Poster createPoster(EventBus subscriber) {
        // Each call builds a new HandlerPoster bound to the main looper.
        return new HandlerPoster(subscriber, Looper.getMainLooper(), 10);
    }

    @Override
    public boolean isAvailable() {
        // True only when the calling thread's looper is the main looper.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
