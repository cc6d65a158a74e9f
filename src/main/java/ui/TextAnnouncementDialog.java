/*
 * Fills the announcement panel with a centred bold title and the body text, both taken from info.
 * The body sits in a ScrollView capped at half the screen height. When info is null, both title
 * and body show as empty strings.
 */
package ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/** A text announcement: its title and its text, which scrolls when long. */
public class TextAnnouncementDialog extends AnnouncementDialog {

    public TextAnnouncementDialog(Activity activity, int style) {
        super(activity, style);
    }

    @Override
    protected void addContent(LinearLayout panel) {
        TextView title = new TextView(getContext());
        title.setText(info == null ? "" : info.getTitle());
        title.setTextColor(Color.parseColor("#FF333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTypeface(null, Typeface.BOLD);
        title.setGravity(Gravity.CENTER);
        panel.addView(title, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView content = new TextView(getContext());
        content.setText(info == null ? "" : info.getContent());
        content.setTextColor(Color.parseColor("#FF333333"));
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // At most half the screen high; longer text scrolls.
        ScrollView scroll = new ScrollView(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int max = getResources().getDisplayMetrics().heightPixels / 2;
                // Replacing the height spec with AT_MOST half the screen lets short text wrap to
                // its own height, while longer text stops at the cap and scrolls. For example, on
                // a 2400 px screen the box is at most 1200 px high.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST));
            }
        };
        // A ScrollView takes a single direct child, so the text view is its only one.
        scroll.addView(content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(12);
        panel.addView(scroll, params);
    }
}
