/*
 * Bridges the common SDK to the Unity game: onCreate makes the UnityPlayer the whole content view,
 * the lifecycle methods forward resume, pause and destroy to it, and both callback methods wrap
 * their arguments into one JSON string that UnitySendMessage delivers to the same-named method of
 * the game object.
 */
package com.unity3d.player;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.common.common.AppContext;
import com.common.common.UserApp;
import com.common.game.GameActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's activity: it hosts the Unity player and hands the SDK's callbacks to the game, as a
 * message to the game object {@link #CALLBACK_OBJECT} carrying the method id and its data.
 */
public class UnityActivity extends Activity implements GameActivity {

    public static final String CALLBACK_OBJECT = "SDKCallback";

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player has to be created here, since onResume, onPause and onDestroy call it without
        // a null check.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        AppContext.getInstance().onAppStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        UserApp.curApp().onAppResume();
    }

    @Override
    protected void onPause() {
        // The player pauses before the activity's own pause, the reverse of onResume where it
        // resumes after super.
        mUnityPlayer.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override
    public String commonCallbackByMap(String methodId, HashMap<String, Object> params) {
        JSONObject data = new JSONObject();
        try {
            data.put("methodId", methodId);
            // A null map becomes an empty object; methodId "pay" with params {"k":"v"} is sent as
            // {"methodId":"pay","params":{"k":"v"}}, and with null params as
            // {"methodId":"pay","params":{}}.
            data.put("params", params == null ? new JSONObject() : new JSONObject(params));
        } catch (Exception e) {
            // On a JSON error the message is still sent, carrying whatever was put before the
            // failure.
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(CALLBACK_OBJECT, "commonCallbackByMap", data.toString());
        return "";
    }

    @Override
    public void commonCallbackByList(String methodId, List<Map<String, String>> params) {
        JSONObject data = new JSONObject();
        try {
            JSONArray list = new JSONArray();
            // Null params send an empty array; each map becomes one object of that array, in list
            // order.
            if (params != null) {
                for (Map<String, String> item : params) {
                    list.put(new JSONObject(item));
                }
            }
            data.put("methodId", methodId);
            data.put("params", list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(CALLBACK_OBJECT, "commonCallbackByList", data.toString());
    }

    @Override
    public GLSurfaceView getGameGLSurfaceView() {
        return null;
    }
}
