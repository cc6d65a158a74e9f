/*
 * Launch step that opens GameAct without animation whether initialization succeeds or fails; on
 * failure it skips the launch if this activity is already finishing.
 */
package water.jam.sort.bottle.match.game;

import com.common.common.UserApp;
import com.common.game.GameRequestBase;

public class StartAct extends GameRequestBase
{
    @Override
    public void initSuccess()
    {
        UserApp.startActivityNoAnima(this, GameAct.class,true,null);
    }

    @Override
    public void initFail()
    {
        if(isFinishing())return;
        UserApp.startActivityNoAnima(this, GameAct.class,true,null);
    }
}
