/*
 * Shows bottom menu titles as rows of equal height and forwards a tap on any row to the hosting
 * context as a hamburger item click carrying the row's position. The adapter itself is the click
 * listener for every row, and the position travels through the row view's tag from bindHolder to
 * onClick.
 */
package com.daldazo.ameo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldazo.ameo.R;
import com.daldazo.ameo.model.BottomMenuItem;
import com.daldazo.ameo.ui.NavigationClickListener;
import com.daldazo.ameo.util.NetworkUtils;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> implements View.OnClickListener {
    private List<BottomMenuItem> items;
    private Context context;
    private NavigationClickListener listener;

    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView label;

        public MenuViewHolder(View v) {
            super(v);
            container = (LinearLayout) v.findViewById(R.id.menu_container);
            label = (TextView) v.findViewById(R.id.menu_name);
        }
    }

    public MenuAdapter(Context context, List<BottomMenuItem> items) {
        this.items = items;
        this.context = context;
        // The context must implement NavigationClickListener, or this cast throws
        // ClassCastException when the adapter is built.
        listener = (NavigationClickListener) context;
    }

    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void onBindViewHolder(MenuViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public MenuViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.navigation_menu_item, null, false);
        return new MenuViewHolder(v);
    }

    public void bindHolder(MenuViewHolder holder, int position) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // each row takes an eleventh of the screen height plus a small margin
        params.height = NetworkUtils.getDisplayMetrics().heightPixels / 11+10;

        holder.container.setLayoutParams(params);
        holder.label.setText(items.get(position).getTitle());
        // The position is stored as the tag so the shared listener can tell which row was tapped.
        // It is reset on every bind because holders are reused for other positions.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is read back through its string form, and the first argument is always null
        // here.
        listener.onHamburgerItemClick(null, Integer.parseInt(v.getTag().toString()));
    }
}
