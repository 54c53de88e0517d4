package com.daldazo.ameo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldazo.ameo.R;
import com.daldazo.ameo.model.BottomMenuItem;
import com.daldazo.ameo.ui.BaseNavigationActivity;
import com.daldazo.ameo.ui.LandingActivity;
import com.daldazo.ameo.ui.NavigationClickListener;
import com.daldazo.ameo.util.NetworkUtils;

import java.util.ArrayList;

public class BottomMenuAdapter extends RecyclerView.Adapter<BottomMenuAdapter.MenuViewHolder>
		implements View.OnClickListener {

	private ArrayList<BottomMenuItem> items;
	private NavigationClickListener listener;
	private Context context;
	private View menuView;

	public static class MenuViewHolder extends RecyclerView.ViewHolder {
		public TextView nameView;
		public ImageView iconView;
		public LinearLayout container;

		public MenuViewHolder(View v) {
			super(v);
			container = (LinearLayout) v.findViewById(R.id.bottom_menu_container);
			nameView = (TextView) v.findViewById(R.id.bottom_menu_name);
			iconView = (ImageView) v.findViewById(R.id.bottom_menu_icon);
		}
	}

	/**
	 * Constructor
	 * @param context hosting activity, also the navigation click listener
	 * @param items menu entries
	 */
	public BottomMenuAdapter(Context context, ArrayList<BottomMenuItem> items) {
		// The list passed in is kept, not copied, so the removal below also changes the caller's
		// list.
		this.items = items;
		this.context = context;
		//on the landing activity, remove the first menu item
		if (context instanceof LandingActivity) {
			// On the landing screen the first entry is dropped, so adapter positions run one
			// behind the caller's list; onClick adds the 1 back.
			this.items.remove(0);
		}
		// The context must implement NavigationClickListener, or this cast throws
		// ClassCastException.
		listener = (NavigationClickListener) context;

	}

	// Create new views (invoked by the layout manager)
	@Override
	public MenuViewHolder onCreateViewHolder(ViewGroup parent,
	                                         int viewType) {
		return createMenuHolder(parent, viewType);
	}


	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(MenuViewHolder holder, int position) {
		bindMenuItem(holder, position);
	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Create a view holder to store menu items
	 */
	public MenuViewHolder createMenuHolder(ViewGroup parent, int viewType) {
		// create a new view
		menuView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_navigation_menu_item, null, false);

		return new MenuViewHolder(menuView);
	}

	/**
	 * Binds the items to the views
	 */
	public void bindMenuItem(MenuViewHolder holder, int position) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Each item is a quarter of the screen width plus 40 px, so four items slightly overflow
		// the screen and the row scrolls. On a 1080 px display that is 1080 / 4 + 40 = 310 px.
		layoutParams.width = NetworkUtils.getDisplayMetrics().widthPixels / 4 + 40;
		holder.container.setLayoutParams(layoutParams);
		holder.nameView.setText(items.get(position).getTitle());
		holder.iconView.setImageResource(items.get(position).getIcon());
		// The position is stored as the tag so that the single shared click listener can tell
		// which item was tapped.
		holder.itemView.setTag(position);
		// Set the click on the view to the viewholder
		holder.itemView.setOnClickListener(this);
		holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
		holder.iconView.setColorFilter(context.getResources().getColor(R.color.white));
		// The selected item is highlighted only off the landing screen, where positions match
		// BaseNavigationActivity.selectedPosition directly.
		if (!(context instanceof LandingActivity) && (position == BaseNavigationActivity.selectedPosition)) {
			holder.nameView.setTextColor(context.getResources().getColor(R.color.vw_revamp_yellow));
			holder.iconView.setColorFilter(context.getResources().getColor(R.color.vw_revamp_yellow));
		}
		// Reads the last inflated view's height, which is 0 until that view has been laid out.
		BaseNavigationActivity.bottomMenuHeight = menuView.getHeight();
	}

	@Override
	public void onClick(View v) {
		// The stored selection uses the adapter position, before the landing-screen offset is
		// applied.
		BaseNavigationActivity.selectedPosition = Integer.parseInt(v.getTag().toString());
		if (!(context instanceof LandingActivity)) {
			listener.onBottomItemClick(v, Integer.parseInt(v.getTag().toString()));
		} else listener.onBottomItemClick(v, Integer.parseInt(v.getTag().toString()) + 1);
	}

	public void refresh(int position) {
		notifyDataSetChanged();
	}
}
