/*
 * Builds an announcement dialog in code. onCreate makes a padded white rounded vertical panel,
 * lets the subclass fill it through addContent, then appends a full-width OK button that dismisses
 * the dialog. setData should come before the dialog is first shown, because onCreate runs then and
 * calls addContent, which reads info. refreshLayout sets the window width from the current screen
 * and can be run again later.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.common.announcement.net.AnnouncementGetInfoResponse;

/**
 * A server announcement over the game: a white rounded panel with the subclass's content and an
 * OK button that closes it. Its width follows the screen: 85% in portrait, 60% in landscape.
 */
public abstract class AnnouncementDialog extends Dialog {

    /**
     * Set by setData and null until then, so subclasses must allow for null.
     */
    protected AnnouncementGetInfoResponse.AnnouncementInfoDTO info;

    protected AnnouncementDialog(Activity activity, int style) {
        super(activity, style);
        // Touches outside the panel do nothing; the dialog closes through the OK button or the
        // back key.
        setCanceledOnTouchOutside(false);
    }

    public void setData(AnnouncementGetInfoResponse response) {
        // Needs a response whose getData() is non-null.
        info = response.getData().getAnnouncementInfoDTO();
    }

    /** Adds the announcement's own views to the panel. */
    protected abstract void addContent(LinearLayout panel);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes before
        // the content is set below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);
        panel.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(12));
        panel.setBackground(bg);
        // Subclass views go in first, so the OK button is always the panel's last child.
        addContent(panel);

        TextView ok = new TextView(getContext());
        // The framework's own OK string, so it follows the device language.
        ok.setText(android.R.string.ok);
        ok.setTextColor(Color.WHITE);
        ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ok.setTypeface(null, Typeface.BOLD);
        ok.setGravity(Gravity.CENTER);
        ok.setPadding(0, dp(10), 0, dp(10));
        GradientDrawable okBg = new GradientDrawable();
        okBg.setColor(Color.parseColor("#FF057DFF"));
        okBg.setCornerRadius(dp(20));
        ok.setBackground(okBg);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        okParams.topMargin = dp(16);
        panel.addView(ok, okParams);

        setContentView(panel);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the panel's rounded corners show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Runs after setContentView so the dialog takes the computed width; refreshLayout is
        // public so it can be run again when the configuration changes.
        refreshLayout(getContext());
    }

    /** Sizes the window for the current screen orientation. */
    public void refreshLayout(Context context) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Any orientation that is not landscape, including an undefined one, counts as portrait.
        boolean portrait = context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        // For example, a portrait screen 1080 px wide gives (int)(1080 × 0.85) = 918 px, and a
        // landscape screen 2400 px wide gives 1440 px.
        int width = (int) (dm.widthPixels * (portrait ? 0.85f : 0.6f));
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected int dp(float value) {
        // Converts dp to px with the screen density and truncates the result. At density 2.75,
        // dp(16) = 44 and dp(12) = 33.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }
}
