/*
 * Lists dealers as expandable cards. Tapping a card or its expand icon opens that row's hidden
 * panel and collapses any other, while the call, message and location buttons pass the row
 * position to a DealerActionListener. The open row is kept in selectedPosition, and bindDealer
 * reads it to set each row's panel, name colour and icon. setDealers swaps the backing list.
 */
package com.daldazo.ameo.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldazo.ameo.R;
import com.daldazo.ameo.model.DealerModel;

import java.util.ArrayList;

public class DealerAdapter extends RecyclerView.Adapter {
	private Context context;

	/**
	 * -1 means no row is open; at most one row is open at a time.
	 */
	private int selectedPosition = -1;
	private ArrayList<DealerModel> dealers;
	private DealerActionListener listener;

	public DealerAdapter(Context context, ArrayList<DealerModel> dealers, DealerActionListener listener) {
		this.context = context;
		this.dealers = dealers;
		this.listener = listener;
	}

	// Create new views (invoked by the layout manager)
	@Override
	public DealerViewHolder onCreateViewHolder(ViewGroup parent,
	                                           int viewType) {
		return createDealerHolder(parent, viewType);
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindDealer((DealerViewHolder) holder, position);
	}

	public DealerViewHolder createDealerHolder(ViewGroup parent, int viewType) {
		// create a new view

		View v = LayoutInflater.from(this.context).inflate(R.layout.row_for_dealers, parent, false);
		return new DealerViewHolder(v);
	}

	public void bindDealer(DealerViewHolder holder, final int position) {
		final DealerModel dealer = dealers.get(position);
		holder.nameView.setText(dealer.getDealerName());
		holder.addressView.setText(dealer.getAddress());
		// Both branches set all three properties, because a recycled holder still shows the state
		// of the last row bound to it.
		if (position == selectedPosition) {
			holder.hiddenView.setVisibility(View.VISIBLE);
			holder.nameView.setTextColor(context.getResources().getColor(R.color.vw_revamp_yellow));
			holder.expandIcon.setImageResource(R.drawable.ic_expand_less_white);
		} else {
			holder.hiddenView.setVisibility(View.GONE);
			holder.expandIcon.setImageResource(R.drawable.ic_expand_more_white);
			holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
		}
	}

	public void setDealers(ArrayList<DealerModel> dealers){
	    // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
	    if(dealers==null)this.dealers=new ArrayList<>();
	    else this.dealers=dealers;
    }
	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		return dealers.size();
	}

	/**
	 * Each callback receives only the row position; the receiver looks the dealer up itself.
	 */
	public interface DealerActionListener {
		void onCall(int position);

		void onMessage(int position);

		void onLocation(int position);

		void onDetails(int position);
	}



	public class DealerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


		private final RelativeLayout hiddenView;
		private final ImageView expandIcon;
		private final TextView nameView;
		private final TextView addressView;
		private final CardView cardView;

		public DealerViewHolder(View v) {
			super(v);
			cardView=(CardView) v.findViewById(R.id.card_view);
			nameView = (TextView) v.findViewById(R.id.tvDealerName);
			addressView = (TextView) v.findViewById(R.id.tvDealerAddress);
			hiddenView = (RelativeLayout) itemView.findViewById(R.id.hiddenView);
			expandIcon = (ImageView) v.findViewById(R.id.icExpandMore);

			v.findViewById(R.id.btnCallDealer).setOnClickListener(this);
			v.findViewById(R.id.btnMessageDealer).setOnClickListener(this);
			v.findViewById(R.id.btnGetDealerLocation).setOnClickListener(this);
			// The expand icon and the card lead to the same toggle case below.
			v.findViewById(R.id.icExpandMore).setOnClickListener(this);
			v.findViewById(R.id.btnCallDealerIcon).setOnClickListener(this);
			v.findViewById(R.id.btnMessageDealerIcon).setOnClickListener(this);
			v.findViewById(R.id.btnGetDealerLocationIcon).setOnClickListener(this);
			cardView.setOnClickListener(this);
			// A tap on the row outside the card and the buttons opens the dealer's details.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onDetails(getAdapterPosition());
				}
			});
		}

		@Override
		public void onClick(View v) {
			int position = getLayoutPosition();
			switch (v.getId()) {
				case R.id.card_view:
				case R.id.icExpandMore:
					// Closing the open row edits this holder's views directly and clears the
					// selection without a rebind; later binds read -1 and keep the row closed.
					if (position == selectedPosition) {
						selectedPosition = -1;
						expandIcon.setImageResource(R.drawable.ic_expand_more_white);
						hiddenView.setVisibility(View.GONE);
						nameView.setTextColor(context.getResources().getColor(R.color.white));
					} else {
						// Opening a row stores it and then rebinds every row so the one open
						// before closes. For example, with row 2 open, tapping row 5 sets 5; the
						// rebind expands 5 and collapses 2.
						selectedPosition = getAdapterPosition();
						notifyDataSetChanged();
					}
					break;
				case R.id.btnCallDealer:
				case R.id.btnCallDealerIcon:
					listener.onCall(position);
					break;
				case R.id.btnMessageDealer:
				case R.id.btnMessageDealerIcon:
					listener.onMessage(position);
					break;
				case R.id.btnGetDealerLocation:
				case R.id.btnGetDealerLocationIcon:
					listener.onLocation(position);
					break;
			}

		}
	}
}
