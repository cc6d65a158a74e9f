package com.common.game;

import android.opengl.GLSurfaceView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's activity as the SDK's callbacks see it: they hand each numbered callback to the game
 * through it.
 */
public interface GameActivity {

    String commonCallbackByMap(String methodId, HashMap<String, Object> params);

    void commonCallbackByList(String methodId, List<Map<String, String>> params);

    /** The GL view of a C++ game, or null when the game has none. */
    GLSurfaceView getGameGLSurfaceView();
}
