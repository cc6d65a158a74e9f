package start;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The game callbacks that the app sent to the engine stand-in, which keeps each message. */
public final class GameMessages {

    private GameMessages() {
    }

    /** The params of each game callback of that method id from message index from on, oldest first. */
    public static List<JSONObject> callbacks(int from, String methodId) {
        List<JSONObject> list = new ArrayList<>();
        List<String[]> all = UnityPlayer.receivedMessages();
        for (String[] message : all.subList(from, all.size())) {
            try {
                JSONObject data = new JSONObject(message[2]);
                if (methodId.equals(data.optString("methodId"))) {
                    list.add(data.getJSONObject("params"));
                }
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }
        return list;
    }
}
