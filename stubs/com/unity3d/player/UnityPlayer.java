package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's player (not Unity's code): the engine is not here. It is a plain
 * view in the game's place, and it keeps each message sent to the game, as the game's scripts
 * would receive it.
 */
public class UnityPlayer extends FrameLayout {

    private static final List<String[]> MESSAGES = Collections.synchronizedList(new ArrayList<>());

    public UnityPlayer(Activity activity) {
        super(activity);
        setBackgroundColor(Color.rgb(40, 90, 160));
        setFocusable(true);
    }

    /** Sends a message to a method of a game object. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.d("Unity", gameObject + "." + method + "(" + message + ")");
        MESSAGES.add(new String[]{gameObject, method, message});
    }

    /** The messages the game got, oldest first: {gameObject, method, message}. */
    public static List<String[]> receivedMessages() {
        synchronized (MESSAGES) {
            return new ArrayList<>(MESSAGES);
        }
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
