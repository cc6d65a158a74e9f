/*
 * A full-screen, transparent dialog that back presses and outside taps cannot close; it inflates
 * force_update_dialog and wires two buttons. The update button calls the stored dismiss listener
 * directly, passing a placeholder DialogInterface whose cancel and dismiss do nothing. The close
 * button is shown only when the online config value UpgradeColse equals "1", and it calls
 * dismiss(). setOnDismissListener keeps the listener in a field instead of handing it to the base
 * Dialog, so closing through dismiss() does not run it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.common.CommonConfigUtils;
import com.common.common.utils.CommonUtils;
import com.common.force.update.R;

public class ForceUpdateDialog extends Dialog {
    Context context;
    LinearLayout updateButton;
    ImageView closeButton;
    OnDismissListener dismissListener;

    public ForceUpdateDialog(@NonNull Context context) {
        // The TransparentDialog style, together with the window settings in onCreate, makes the
        // dialog cover the whole screen over a clear background.
        super(context, R.style.TransparentDialog);
        this.context = context;
    }

    private void bindViews() {
        // findViewById only finds these views after setContentView, which is why onCreate calls
        // bindViews() last.
        updateButton = findViewById(R.id.fore_update_update);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissListener.onDismiss(new DialogInterface() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void dismiss() {

                    }
                });
            }
        });
        closeButton = findViewById(R.id.age_iv_close);

        String flag = CommonUtils.parseString(
                CommonConfigUtils.getOnlineConfigParams(
                "UpgradeColse"
        ), null);

        // Any value other than exactly "1", including a missing one, hides the close button,
        // leaving the update button as the only way out.
        if (!TextUtils.isEmpty(flag) && TextUtils.equals(flag, "1")) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE); // 隐藏关闭按钮
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.force_update_dialog);

        // Neither the back key nor a tap outside can close the dialog, so only the two buttons
        // act.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setGravity(Gravity.CENTER);
        }

        bindViews();
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        this.dismissListener = listener;
    }
}
