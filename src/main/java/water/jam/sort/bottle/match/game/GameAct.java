/*
 * Activity hosting the Unity player with the window title bar removed.
 */
package water.jam.sort.bottle.match.game;

import android.os.Bundle;
import android.view.Window;

import com.common.common.UserApp;
import com.unity3d.player.UnityActivity;
import com.unity3d.player.UnityPlayer;

public class GameAct extends UnityActivity
{
	protected UnityPlayer mUnityPlayer;
	
	@Override
	public void onCreate(Bundle bundle)
	{
		// Must come before super.onCreate sets the content view, because Android rejects window
		// features requested after content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		UserApp app=UserApp.curApp();
        if(app.isRestored())return;
	}
}
