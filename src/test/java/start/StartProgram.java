package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.common.common.UserApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import water.jam.sort.bottle.match.game.GameAct;
import water.jam.sort.bottle.match.game.StartAct;

/**
 * Starts the program as Android would: the Application from the manifest (created by Robolectric
 * before this runs), the launcher StartAct with its start-up tasks, then the activity it starts.
 * Prints the app's log and each activity started, and saves a PNG of the top screen under target/.
 * Run it with {@code mvn -q test -Pstart}.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        System.out.println("== Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        ActivityController<StartAct> launcher = Robolectric.buildActivity(StartAct.class).setup();
        System.out.println("== Activity started: " + launcher.get().getClass().getName());
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("StartAct started no activity");
        }
        ActivityController<GameAct> game = Robolectric.buildActivity(GameAct.class, next).setup();
        System.out.println("== Activity started: " + game.get().getClass().getName()
                + (launcher.get().isFinishing() ? " (StartAct finished)" : ""));
        // The game reaches its first scene.
        UserApp.curApp().onAppInGame();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        File png = save(game.get(), "start-screen.png");
        System.out.println("== Screen saved: " + png.getAbsolutePath());
    }

    /** Saves a PNG of an activity's window under target/. */
    public static File save(Activity activity, String name) throws Exception {
        return save(activity.getWindow().getDecorView(), name);
    }

    /** Saves a PNG of a view (e.g. a dialog's window decor view) under target/. */
    public static File save(View root, String name) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
