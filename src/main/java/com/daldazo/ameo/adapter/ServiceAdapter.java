/*
 * Shows service cards, each with an icon, a title, and an HTML description in a detail card that
 * opens beneath it, with at most one card expanded at a time. The adapter keeps the open position
 * in expandedPosition. A tap on a card's upper part either collapses that card in place or records
 * the new position and rebinds every row. bindHolder then draws each card as open or closed from
 * that single value.
 */
package com.daldazo.ameo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldazo.ameo.R;
import com.daldazo.ameo.model.HomePageApiModel;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder>  {
    Context context;
    HomePageApiModel pageData;

    public class ServiceViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {
        private CardView upperCard;
        private CardView detailCard;
        private TextView contentText;
        private TextView detailText;
        private ImageView serviceIcon;
        private ImageView expandIcon;
        private LinearLayout expandLayout;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            upperCard = (CardView) itemView.findViewById(R.id.card_view_upper);
            detailCard = (CardView) itemView.findViewById(R.id.card_view_detail);
            contentText = (TextView) itemView.findViewById(R.id.tv_service_content);
            detailText = (TextView) itemView.findViewById(R.id.tv_service_detail_text);
            serviceIcon = (ImageView) itemView.findViewById(R.id.image_service);
            expandIcon = (ImageView) itemView.findViewById(R.id.image_expand);
            expandLayout = (LinearLayout) itemView.findViewById(R.id.llexpand);
        	upperCard.setOnClickListener(this);
        }

		@Override
		public void onClick(View v) {

		    // Collapsing compares the layout position, while expanding below stores the adapter
		    // position.
		    int currentPos = getLayoutPosition();
			switch(v.getId()){
			case R.id.card_view_upper:
				
				// Tapping the open card closes it directly on this holder without notifying the
				// adapter, restoring the same arrow and background that bindHolder gives a closed
				// card.
				if(currentPos == expandedPosition)
				{
					expandedPosition = -1;
					expandIcon.setImageResource(R.drawable.ic_arrow_down);
					detailCard.setVisibility(View.GONE);
					if(currentPos >=7)
						upperCard.setCardBackgroundColor(Color.parseColor("#44444444"));
					else
						upperCard.setCardBackgroundColor(Color.parseColor("#30ffffff"));
				}
				else
				{
					expandedPosition = getAdapterPosition();
					// A full rebind is needed because the previously open card lives in another
					// holder; bindHolder then closes that one and opens this one.
					notifyDataSetChanged();
				}
				
				break;
			default:
				
				break;
			}
		}
    } 
    
    /**
     * Icons are picked by position, so the service list must have at most 14 entries, matched to
     * these icons in order, or binding throws ArrayIndexOutOfBoundsException.
     */
    private int[] iconIds = new int[]{
    	R.drawable.ic_volkswagen_care_for_3yr,
    	R.drawable.ic_volkswagen_care_for_4yr,
        R.drawable.ic_volkswagen_service_value_packs_3x,
        R.drawable.ic_volkswagen_vo_branded_insurance_2x,
        R.drawable.ic_elite_add_on_insurance_3x,
        R.drawable.ic_volkswagen_extended_warranty,
        R.drawable.ic_volkswagen_roadside_assistance_3x,
        R.drawable.ic_wide_service,
        R.drawable.ic_environment,
        R.drawable.ic_trained_qual,
        R.drawable.ic_cutomercare,
        R.drawable.ic_cost,
        R.drawable.ic_service_benifits,
        R.drawable.ic_plans
        
    };
    
    public void onBindViewHolder(ServiceViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public ServiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public ServiceAdapter(Context context, HomePageApiModel pageData) {
        this.context = context;
        this.pageData = pageData;
    }

    public ServiceViewHolder createHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cardview_service, viewGroup, false);
        return new ServiceViewHolder(v);
    }
    
    // position of the card whose details are shown, -1 when none is expanded
    private int expandedPosition = -1;

    public void bindHolder(ServiceViewHolder holder, int position) {
    	
    	// An open card gets its own background. Closed cards at positions 0 to 6 share one
    	// background, and those at 7 and beyond share another.
    	if(position == expandedPosition) {
    		holder.detailCard.setVisibility(View.VISIBLE);
    		holder.expandIcon.setImageResource(R.drawable.ic_arrow_up);
    		holder.upperCard.setCardBackgroundColor(Color.parseColor("#37000000"));
    	} else {
    		holder.detailCard.setVisibility(View.GONE);
    		holder.expandIcon.setImageResource(R.drawable.ic_arrow_down);
            if(position >=7)
               holder.upperCard.setCardBackgroundColor(Color.parseColor("#44444444"));
            else
               holder.upperCard.setCardBackgroundColor(Color.parseColor("#30ffffff"));
    	}

    	holder.serviceIcon.setImageResource(iconIds[position]);
    	holder.contentText.setText(pageData.getServiceDataHtml().get(position).getTitle());
    	// The description is parsed as HTML and kept as a spannable, so its markup is rendered as
    	// styled spans.
    	holder.detailText.setText(Html.fromHtml(pageData.getServiceDataHtml().get(position).getDescription()), TextView.BufferType.SPANNABLE);
    	
    }
    
   @Override
    public int getItemCount() {
        // The count follows the service data list, which also supplies each card's title and
        // description at the same position.
        return pageData.getServiceDataHtml().size();
    }
}
