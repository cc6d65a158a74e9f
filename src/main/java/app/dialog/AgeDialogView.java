/*
 * Builds an age-choice overlay entirely in code and places it over an activity's own content,
 * without a Dialog or an XML layout. show() is the only entry point and runs its steps in a fixed
 * order: style the mask, style the content card and its child views, assemble the view tree, bind
 * clicks, add a full-screen touch blocker, attach the mask, and then size the card for the current
 * orientation. Each of the three tappable controls first disables all three. It then fades the
 * card out and, once the overlay is removed, passes a code of "2", "1" or "3" to the callback.
 * Every view is created once in the constructor from the same activity, so each instance holds the
 * views of one overlay.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.age.option.R;
import com.common.common.CommonConfigUtils;
import com.common.common.utils.VideoPromotionChecker;
import com.common.common.utils.CommonUtils;
import com.common.route.age.ShowAgeCallBack;

import java.lang.ref.SoftReference;

public class AgeDialogView {

    final LinearLayout rootLayout; //根布局，提供遮罩层，类似于Dialog
    final LinearLayout contentLayout; //内容布局
    final LinearLayout yesButtonLayout;
    final LinearLayout noButtonLayout;
    final LinearLayout textLayout; //按钮内文字内容的layout
    final RelativeLayout titleLayout;
    final TextView titleText;
    final TextView descriptionText;
    final TextView yesText;
    final TextView noText;
    final TextView smallTipText; //按钮换行中，文字较大时展示的提示
    final ImageView closeIcon;
    final RelativeLayout touchBlocker; //触摸事件拦截

    /**
     * Every view is built from the activity this reference holds, and getActivity() reads it back
     * for resources, dp sizing and attaching views.
     */
    private final SoftReference<Activity> activityRef;

    /**
     * The colors are ARGB strings parsed once. Only COLOR_MASK is partly transparent, so the
     * screen under the card stays visible but dimmed.
     */
    private final static int COLOR_MASK = Color.parseColor("#804F5251");
    private final static int COLOR_WHITE = Color.parseColor("#FFFFFFFF");
    private final static int COLOR_BLUE = Color.parseColor("#FF057DFF");
    private final static int COLOR_GRAY = Color.parseColor("#FFA3A4A3");
    private final static int COLOR_TEXT = Color.parseColor("#FF333333");
    private final static int COLOR_TITLE = Color.parseColor("#FF333333");
    private final static int COLOR_DIVIDER = Color.parseColor("#CCCCCC");

    /**
     * 构造方法传入Activity
     *
     * @param activity 用于调用获取当前屏幕相关信息
     */
    public AgeDialogView(Activity activity) {
        // This is assigned before any view is created, because each view constructor below calls
        // getActivity().
        activityRef = new SoftReference<>(activity);

        //初始化弹窗里的View
        rootLayout = new LinearLayout(getActivity());
        contentLayout = new LinearLayout(getActivity());
        yesButtonLayout = new LinearLayout(getActivity());
        noButtonLayout = new LinearLayout(getActivity());
        textLayout = new LinearLayout(getActivity());

        titleLayout = new RelativeLayout(getActivity());
        titleText = new TextView(getActivity());
        descriptionText = new TextView(getActivity());
        yesText = new TextView(getActivity());
        noText = new TextView(getActivity());
        smallTipText = new TextView(getActivity());
        closeIcon = new ImageView(getActivity());
        touchBlocker = new RelativeLayout(getActivity());
    }

    //添加触摸事件拦截，避免穿透发生反应
    private void addTouchBlocker() {
        // The blocker consumes every event on a full-screen view, so taps cannot reach the
        // activity's own views while the overlay is up.
        touchBlocker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 拦截触摸事件，不分发给下层视图
                return true;
            }
        });
        getActivity().addContentView(touchBlocker, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 渐变消失
     */
    private void dismissWithAnimation(final ShowAgeCallBack callback, final String isAgeAbove13) {
        if (rootLayout == null || contentLayout == null) {return;}
        
        // Only the card fades, over 200 ms. The mask stays fully drawn until onAnimationEnd
        // removes it in one step.
        Animation fadeOut = new AlphaAnimation(1, 0); // 从完全不透明变为完全透明
        fadeOut.setDuration(200);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束后，隐藏或移除视图
                ViewParent parent = rootLayout.getParent();
                // Removing rootLayout from its parent takes the mask and the card off screen
                // together. If rootLayout has no ViewGroup parent, its children are cleared
                // instead.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(rootLayout);
                } else {
                    rootLayout.removeAllViews();
                }
                // The touch blocker was attached as a separate content view, so it has to be
                // removed on its own.
                parent = touchBlocker.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(touchBlocker);
                }

                // The callback runs only after both views are gone. isSelected is always true
                // here, including the close icon's "3".
                if (callback != null) {
                    callback.ageFinish(isAgeAbove13, true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentLayout.startAnimation(fadeOut);
    }

    /**
     * 设置contentLayout属性
     */
    private void setupContentLayout() {
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setBackgroundResource(R.drawable.bg_light_radius_23);

        // The card is a vertical stack centered in its parent with a 45dp margin on each side.
        // adjustContentWidth() replaces these FrameLayout params once the card is attached.
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        contentLayoutParams.gravity = Gravity.CENTER;
        int margin = VideoPromotionChecker.dpToPx(getActivity(), 45);
        contentLayoutParams.setMargins(margin, 0, margin, 0);
        contentLayout.setLayoutParams(contentLayoutParams);
    }

    /**
     * Converts dp to pixels for the current activity, so every size below scales with screen
     * density.
     */
    private int toPixels(int dp) {
        return VideoPromotionChecker.dpToPx(getActivity(), dp);
    }

    /**
     * 设置具体view属性
     */
    private void setupViews() {
        // 标题布局
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        titleLayout.setLayoutParams(contentParams);

        // 标题文字
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The title is centered horizontally in titleLayout, with 20dp of space above and below
        // it.
        textParams.setMargins(toPixels(30), toPixels(20), 0, toPixels(20)); // 设置边距
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleText.setText(getActivity().getResources().getText(R.string.age_select_name));
        titleText.setTextSize(20); // 设置字号
        titleText.setTextColor(COLOR_TITLE); //设置字体颜色
        titleText.setGravity(Gravity.CENTER);
        titleText.setLayoutParams(textParams);
        titleText.setTypeface(null, android.graphics.Typeface.BOLD); // 设置文字样式加粗

        // 关闭按钮设置
        closeIcon.setBackgroundResource(R.mipmap.age_opt_close); // 使用现有的关闭图标
        // The close icon is a 20dp square pinned to the top end corner of the RelativeLayout title
        // row, 10dp in from both edges.
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(VideoPromotionChecker.dpToPx(getActivity(), 20), VideoPromotionChecker.dpToPx(getActivity(), 20));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        closeParams.setMargins(0, toPixels(10), toPixels(10), 0);
        closeIcon.setLayoutParams(closeParams);

        // 检查是否显示关闭按钮
        int closeVisible = CommonUtils.parseInt(CommonConfigUtils.getOnlineConfigParams("age_view_close"), 0);
        // The icon is hidden when age_view_close parses to 0. That 0 is also the default value
        // passed to parseInt.
        if (closeVisible == 0) {
            closeIcon.setVisibility(View.GONE); // 隐藏关闭按钮
        }

        // 描述文字
        descriptionText.setText(getActivity().getResources().getText(R.string.age_description));
        descriptionText.setTextSize(16); // 设置字号
        descriptionText.setTextColor(COLOR_TEXT); //设置字体颜色
        descriptionText.setGravity(Gravity.CENTER_HORIZONTAL);
        descriptionText.setPadding(toPixels(16), 0, toPixels(16), toPixels(20)); // 设置内边距

        // "是" 按钮
        yesText.setText(getActivity().getResources().getText(R.string.age_confirm_yes));
        yesText.setTextSize(16); // 设置字号
        // The yes label starts gray and the no label starts blue. Whichever label is tapped turns
        // white before the fade.
        yesText.setTextColor(COLOR_GRAY); //设置字体颜色
        yesText.setGravity(Gravity.CENTER);
        yesText.setPadding(0, toPixels(12), 0, toPixels(12)); // 设置内边距
        yesText.setTypeface(null, android.graphics.Typeface.BOLD); // 设置文字样式加粗

        // "否" 按钮
        noText.setText(getActivity().getResources().getText(R.string.age_confirm_no));
        noText.setTextSize(16); // 设置字号
        noText.setTextColor(COLOR_BLUE); //设置字体颜色
        noText.setGravity(Gravity.CENTER);
        noText.setPadding(0, toPixels(12), 0, toPixels(12)); // 设置内边距
        noText.setTypeface(null, android.graphics.Typeface.BOLD); // 设置文字样式加粗
    }

    /**
     * 设置点击事件监听
     *
     * @param callback 弹窗消失后回调
     */
    private void bindClickListeners(final ShowAgeCallBack callback) {
        yesButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons and the close icon are disabled before the fade, so a second tap
                // cannot start another fade or a second callback.
                noButtonLayout.setClickable(false);
                yesButtonLayout.setClickable(false);
                closeIcon.setClickable(false);
                yesText.setTextColor(getWhiteColor()); //设置字体颜色
                // Yes reports "2". AgeProviderImpl maps that value to the age_below_click event.
                dismissWithAnimation(callback, "2");
            }
        });

        noButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 处理"否"按钮点击事件

                //设置点击事件为不可点击
                yesButtonLayout.setClickable(false);
                noButtonLayout.setClickable(false);
                closeIcon.setClickable(false);

                // The no label is replaced with a longer string, and its new width is only known
                // after the next layout pass, so the check is deferred to a global layout
                // listener.
                noText.setText(getActivity().getResources().getText(R.string.age_below_combine));
                noText.setTextColor(getWhiteColor()); //设置字体颜色
                noText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, so the width check and
                        // the text swap run only once, even though the new text triggers further
                        // layouts.
                        noText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // 获取文字布局的实际宽度
                        double outerWidth = noButtonLayout.getWidth();
                        double textWidth = noText.getWidth();
                        Log.e("TAG", "onGlobalLayout: 外部宽度:" + outerWidth);
                        Log.e("TAG", "onGlobalLayout: 文字宽度:" + textWidth);
                        // Example: a 400px button holding a 350px label exceeds 320px (80%). The
                        // shorter age_below string at 14sp then replaces it and smallTipText is
                        // made visible. A 300px label keeps the long text.
                        if (textWidth > outerWidth * 0.8) {
                            //显示提示文字
                            smallTipText.setVisibility(View.VISIBLE);
                            noText.setText(R.string.age_below);
                            noText.setTextSize(14); // 设置字号

                        }

                    }
                });
                // No reports "1". The fade starts at once, so the label change and the width check
                // happen while the card is fading.
                dismissWithAnimation(callback, "1");
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击关闭图标，关闭弹窗
                yesButtonLayout.setClickable(false);
                noButtonLayout.setClickable(false);
                closeIcon.setClickable(false);
                // The close icon reports "3". AgeProviderImpl maps that value to age_dialog_close.
                dismissWithAnimation(callback, "3");
            }
        });
    }

    static int getWhiteColor() {
        return COLOR_WHITE;
    }

    /**
     * 动态根据设备宽高适配contentLayout宽度
     */
    private void adjustContentWidth() {
        //根据横竖屏重新设置一下contentLayout的大小
        LinearLayout.LayoutParams layoutParams;
        // In landscape the card gets 70% of the screen width, but never less than 500dp. Example
        // at density 3: a 2400px screen gives 1680px, which is above the 1500px floor; a 1920px
        // screen gives 1344px, which is raised to 1500px. In portrait the card fills the width.
        if (!isPortrait(getActivity())) {
            //横屏时
            DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
            int windowWidth = displayMetrics.widthPixels;
            double temp = 0.7;
            int i = (int) (windowWidth * temp);
            int w500 = VideoPromotionChecker.dpToPx(getActivity(), 500);

            if (i <= w500) {
                i = w500;
            }
            layoutParams = new LinearLayout.LayoutParams(i,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            //竖屏保持原来不变
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // rootLayout, the card's parent, is a LinearLayout, so these params replace the
        // FrameLayout ones from setupContentLayout(). The 20dp margin on every side applies in
        // both orientations.
        layoutParams.gravity = Gravity.CENTER;
        int margin = VideoPromotionChecker.dpToPx(getActivity(), 20);
        layoutParams.setMargins(margin, margin, margin, margin);
        contentLayout.setLayoutParams(layoutParams);
    }

    /**
     * Builds a gray line. It is called with a 1dp height for the rule above the buttons and with a
     * 1dp width for the rule between them.
     */
    private View createDivider(int width, int height) {
        View view = new View(getActivity());
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(width, height);
        view.setBackgroundColor(COLOR_DIVIDER);
        view.setLayoutParams(viewParams);
        return view;
    }

    /**
     * Resulting tree: rootLayout holds contentLayout, which holds the title row (title and close
     * icon), the description, a horizontal divider, and a row with yes, a vertical divider and no.
     */
    private void buildLayout() {
        // 将内容布局添加到根布局
        rootLayout.addView(contentLayout);
        // 将标题文字 和关闭图标布局添加到titleLayout布局
        titleLayout.addView(titleText);
        titleLayout.addView(closeIcon);
        // 将标题布局和描述文字布局添加到内容布局
        contentLayout.addView(titleLayout);
        contentLayout.addView(descriptionText);

        // 按钮容器
        contentLayout.addView(createDivider(ViewGroup.LayoutParams.MATCH_PARENT, toPixels(1)));

        LinearLayout buttonLayout = new LinearLayout(getActivity());
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        buttonLayout.setLayoutParams(buttonLayoutParams);

        // "是" 按钮布局
        LinearLayout.LayoutParams yesLayoutParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        // Both buttons have width 0 and weight 1, so they split the row equally on either side of
        // the 1dp divider, with 10dp above and below each.
        yesLayoutParams.setMargins(0, toPixels(10), 0, toPixels(10));
        yesButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        yesButtonLayout.setGravity(Gravity.CENTER);
        yesButtonLayout.setLayoutParams(yesLayoutParams);
        yesButtonLayout.addView(yesText);

        // "否" 按钮布局
        LinearLayout.LayoutParams noLayoutParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        noLayoutParams.setMargins(0, toPixels(10), 0, toPixels(10));
        noButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        noButtonLayout.setGravity(Gravity.CENTER);
        noButtonLayout.setLayoutParams(noLayoutParams);
        noButtonLayout.addView(noText);

        buttonLayout.addView(yesButtonLayout);
        buttonLayout.addView(createDivider(toPixels(1), ViewGroup.LayoutParams.MATCH_PARENT));
        buttonLayout.addView(noButtonLayout);

        // 将按钮布局添加到内容布局
        contentLayout.addView(buttonLayout);

    }

    /**
     * Returns whatever the soft reference still holds. The exception is thrown only if the
     * reference field itself is null.
     */
    private Activity getActivity() {
        if (activityRef == null) {
            throw new RuntimeException("年龄弹窗获取Activity失败");
        }
        return activityRef.get();
    }

    //检查屏幕方向
    protected boolean isPortrait(Activity activity) {
        // Orientation value 1 is Configuration.ORIENTATION_PORTRAIT. A null activity also counts
        // as portrait, because getOrientation() returns 1 for it.
        int orientation = getOrientation(activity);
        int pt = 1;  // 屏幕方向：竖屏
        return orientation == pt;
    }

    //展示弹窗
    public void show(final ShowAgeCallBack callback) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );

        // 创建一个比contentLayout大的遮罩布局
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setBackgroundColor(COLOR_MASK);  // 设置半透明背景颜色

        //设置正文布局属性
        setupContentLayout();

        //设置各个view具体属性
        setupViews();

        //构建页面布局
        buildLayout();

        //绑定点击事件监听
        bindClickListeners(callback);

        // The blocker is added before rootLayout, so in the activity's content frame it sits above
        // the activity's views and below the overlay.
        addTouchBlocker();

        // 将布局添加到activity
        getActivity().addContentView(rootLayout, layoutParams);

        //适配contentLayout
        adjustContentWidth();

    }

    protected int getOrientation(Activity activity) {
        if (null == activity) {
            return 1; // 默认竖屏
        }
        return activity.getResources().getConfiguration().orientation;
    }

}
