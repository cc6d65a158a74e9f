// Stand-in for androidx RecyclerView (not served by any registry): not the library's code. A
// LinearLayout that creates, binds and adds a row for each of the adapter's items when the
// adapter is set, laid out by the orientation of its LinearLayoutManager.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layout instanceof LinearLayoutManager) {
            setOrientation(((LinearLayoutManager) layout).orientation);
        }
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter<?> adapter) {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        Adapter<ViewHolder> rows = (Adapter<ViewHolder>) adapter;
        rows.onAttachedToRecyclerView(this);
        for (int position = 0; position < rows.getItemCount(); position++) {
            ViewHolder holder = rows.onCreateViewHolder(this, 0);
            rows.onBindViewHolder(holder, position);
            addView(holder.itemView);
        }
    }

    /** The adapter position of a row, -1 for a view that is not one. */
    public int getChildLayoutPosition(View child) {
        return indexOfChild(child);
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }
    }
}
