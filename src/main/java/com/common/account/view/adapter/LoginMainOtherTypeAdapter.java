/*
 * Shows a row of alternative login icons, one for each account-type key in the list, and passes
 * icon taps to a registered listener. When a row is bound, the adapter asks LoginAdapterManager
 * for the adapter registered under that row's key. It then turns that adapter's icon name into a
 * drawable resource through ResourceHelper. The adapter keeps the RecyclerView it is attached to,
 * so onClick can map a tapped icon back to its row position. Taps are forwarded only once
 * setOnItemClickListener has supplied a listener.
 */
package com.common.account.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.adapter.LoginAdapterManager;
import com.common.login.ui.R;

import java.util.List;

import resource.ResourceHelper;

public class LoginMainOtherTypeAdapter extends RecyclerView.Adapter<LoginMainOtherTypeAdapter.ItemViewHolder> implements View.OnClickListener{

    /**
     * Receives the RecyclerView, the tapped icon view, its layout position and the account-type
     * key at that position.
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView view, View itemView, int position, String item);
    }
    /**
     * The caller's list is stored as given, not copied; the row count and click lookups both read
     * it.
     */
    private List<String> items;
    /**
     * Set in onAttachedToRecyclerView; onClick needs it to turn a tapped view into a position.
     */
    private RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    protected Context context;
    public LoginMainOtherTypeAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.login_main_other_type_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Rows whose key has no registered adapter, or whose adapter has no icon bean, have their
        // icon and click listener cleared here.
        String accountType = items.get(position);
        AbstractLoginAdapter accountTypeAdapter = LoginAdapterManager.getInstance().getAdapter(accountType);
        if (accountTypeAdapter != null && accountTypeAdapter.getIconBean() != null){
            // The drawable is chosen at runtime by looking up the icon bean's name among drawable
            // resources.
            int iconResId = ResourceHelper.getResourceId("drawable",accountTypeAdapter.getIconBean().getIconName());
            holder.iconView.setImageResource(iconResId);
            // The adapter itself is the listener, so one instance handles taps for every row.
            holder.iconView.setOnClickListener(this);
        } else {
            holder.iconView.setImageDrawable(null);
            holder.iconView.setOnClickListener(null);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View view) {
        // The tapped view is the icon, so its parent is treated as the row view whose layout
        // position picks the item; a negative position is ignored.
        int position = recyclerView.getChildLayoutPosition((View) view.getParent());
        if (itemClickListener != null && position >= 0) {
            itemClickListener.onItemClick(recyclerView, view, position,items.get(position));
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        public ItemViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.login_other_type_img);
        }
    }
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
