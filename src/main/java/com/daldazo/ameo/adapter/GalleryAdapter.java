/*
 * Shows a grid of image or video thumbnails loaded with Glide, each a square half the screen wide,
 * and reports a tap to an ItemClickListener with the thumbnail view and the row position.
 * mediaType chooses which thumbnail URL is loaded and whether the play icon shows.
 */
package com.daldazo.ameo.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daldazo.ameo.R;
import com.daldazo.ameo.listener.ItemClickListener;
import com.daldazo.ameo.model.ImageModel;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> implements View.OnClickListener {
	Context context;
	ArrayList<ImageModel> items;
	int categoryPosition;
	/**
	 * Compared with equalsIgnoreCase on every bind and every click, so it must not be null.
	 */
	private final String mediaType;
	private com.daldazo.ameo.listener.ItemClickListener listener;

	public GalleryAdapter(Context context, ItemClickListener listener, ArrayList<ImageModel> items, int categoryPosition, String mediaType) {
		this.items = items;
		this.categoryPosition = categoryPosition;
		this.listener = listener;
		this.mediaType = mediaType;
		this.context = context;
	}

	// Create new views (invoked by the layout manager)
	@Override
	public GalleryViewHolder onCreateViewHolder(ViewGroup parent,
	                                            int viewType) {
		return createGalleryHolder(parent, viewType);
	}


	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(GalleryViewHolder holder, int position) {
		bindItem(holder, position);
	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		return items.size();
	}

	public GalleryViewHolder createGalleryHolder(ViewGroup parent, int viewType) {

		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_detail_item, parent, false);

		return new GalleryViewHolder(v);
	}

	public void bindItem(GalleryViewHolder holder, int position) {
		String imageUrl;
		// The match ignores case, so "videos" also selects video thumbnails; any other value uses
		// the photo thumbnail.
		if (!mediaType.equalsIgnoreCase("Videos")) imageUrl = items.get(position).getThumbUrl();
		else imageUrl = items.get(position).getVideoThumbUrl();
		// The placeholder shows until the image arrives. Caching ALL keeps both the source and the
		// resized image, and dontAnimate drops the fade-in when a recycled row loads.
		Glide.with(context).load(imageUrl)
				.fitCenter().dontAnimate()
				.placeholder(R.drawable.ic_thumb)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(holder.thumbnail);
		// onClick reads this tag back to learn which row was tapped.
		holder.itemView.setTag(position);
		if (mediaType.equalsIgnoreCase("Videos")) holder.youtubeIcon.setVisibility(View.VISIBLE);
		else holder.youtubeIcon.setVisibility(View.GONE);
		// Set the click on the view to the viewholder
		holder.itemView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!mediaType.equalsIgnoreCase("Videos")) {
			String url = items.get((int) v.getTag()).getUrl().toString();
			String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
		}
		// Sends the row's thumbnail, found by id inside the tapped view, and the position from the
		// tag, unboxed by the cast.
		listener.onItemClick(v.findViewById(R.id.iv), (int) v.getTag());
	}

	public class GalleryViewHolder extends RecyclerView.ViewHolder {

		public ImageView thumbnail;
		public ImageView youtubeIcon;

		public GalleryViewHolder(View v) {
			super(v);
			thumbnail = (ImageView) v.findViewById(R.id.iv);
			youtubeIcon = (ImageView) v.findViewById(R.id.youtube_icon);
			// The context must be an Activity to reach its window manager; any other context makes
			// this cast throw ClassCastException.
			DisplayMetrics  displayMetrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int width = displayMetrics.widthPixels;
			// Each thumbnail is a square half the screen width. On a 1080 px screen that is 540 x 540.
			thumbnail.getLayoutParams().height = width/2;
			thumbnail.getLayoutParams().width = width/2;
			// Asks for a new layout pass so the changed width and height take effect.
			thumbnail.requestLayout();
		}
	}
}
