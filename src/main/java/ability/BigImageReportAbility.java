package ability;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.apm.bean.EventBean;
import com.common.apm.option.OptionConfig;

/**
 * Big-image watch: each time an activity is shown, every ImageView whose bitmap has more than
 * twice the pixels of the view is reported (apm_big_image).
 */
public class BigImageReportAbility implements Application.ActivityLifecycleCallbacks {

    private static final BigImageReportAbility INSTANCE = new BigImageReportAbility();

    private OptionConfig optionConfig;

    public static BigImageReportAbility getInstance() {
        return INSTANCE;
    }

    public synchronized void register(OptionConfig optionConfig) {
        if (this.optionConfig != null) {
            return;
        }
        this.optionConfig = optionConfig;
        ((Application) optionConfig.getContext().getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    private void check(Activity activity, View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                check(activity, group.getChildAt(i));
            }
            return;
        }
        Drawable drawable = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        long viewPixels = (long) view.getWidth() * view.getHeight();
        if (bitmap != null && viewPixels > 0 && (long) bitmap.getWidth() * bitmap.getHeight() > 2 * viewPixels) {
            EventBean bean = new EventBean("apm_big_image", -1, null);
            bean.put("page", activity.getClass().getName());
            bean.put("image_size", bitmap.getWidth() + "x" + bitmap.getHeight());
            bean.put("view_size", view.getWidth() + "x" + view.getHeight());
            GeneralReportAbility.getInstance().report(bean, "BigImage", 100, false);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.post(() -> check(activity, root));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
