/*
 * Progress dialog that replaces the default content with the pay_custom_progress_dialog layout and
 * starts the anim_pay_progress animation on its icon when the dialog is created.
 */
package com.common.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class PayProgressDialog extends ProgressDialog {
    private Context context;

    public PayProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int resId = R.layout.pay_custom_progress_dialog;
        // The layout must contain a view with id icon; otherwise findViewById returns null and
        // starting the animation throws. The animation starts on the inflated view before
        // setContentView.
        View view = View.inflate(this.getContext(), resId, null);
        ImageView icon = (ImageView)view.findViewById(R.id.icon);
        resId = R.anim.anim_pay_progress;
        icon.startAnimation(AnimationUtils.loadAnimation(this.getContext(), resId));
        this.setContentView(view);
    }

    @Override
    public void show() {
        super.show();
    }
}
