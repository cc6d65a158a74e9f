package com.common.account.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ContextCallback;
import app.callback.DismissCallback;

import com.common.account.adapter.LoginAdapterManager;
import com.common.account.view.BaseLoginView;
import com.common.account.view.adapter.LoginMainOtherTypeAdapter;
import com.common.login.ui.R;

/**
 * The login choice: one icon per login type the app offers. A tap starts that login through the
 * callback's onPrepare; closing the view calls its onDisMiss.
 */
public abstract class BaseMainLoadingView extends BaseLoginView {

    /** Set by startLogin, after construction (no initializer: the base constructor runs first). */
    private ContextCallback callback;

    public BaseMainLoadingView(@NonNull Context context, String tag) {
        super(context, tag, R.layout.login_main_loading);
    }

    @Override
    public void onContentInflated(ViewGroup contentView) {
        View headView = contentView.findViewById(R.id.login_main_head);
        View footView = contentView.findViewById(R.id.login_main_foot);
        RecyclerView recyclerView = contentView.findViewById(R.id.login_main_type_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        LoginMainOtherTypeAdapter adapter = new LoginMainOtherTypeAdapter(getContext(), LoginAdapterManager.getInstance().getAppLoginType());
        adapter.setOnItemClickListener((view, itemView, position, item) -> onTypeChosen(item));
        recyclerView.setAdapter(adapter);
        styleContentViews(headView, footView, recyclerView);
    }

    private void onTypeChosen(String loginType) {
        logInfo("login type chosen: " + loginType);
        if (callback != null) {
            callback.onPrepare(getContext(), loginType);
        }
    }

    /** Styles the views once the layout is inflated. */
    protected abstract void styleContentViews(View headView, View footView, RecyclerView recyclerView);

    @Override
    public void startLogin(DismissCallback callback) {
        this.callback = (ContextCallback) callback;
    }

    /** Closed by its close icon. */
    @Override
    public void onShown() {
        if (callback != null) {
            callback.onDisMiss();
        }
    }
}
