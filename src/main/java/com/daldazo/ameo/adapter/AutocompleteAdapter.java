/*
 * Fills an autocomplete dropdown with dealerships, one text row per dealership name, and keeps
 * each row's TextView in a holder stored in the row's tag so recycled rows skip the lookup.
 */
package com.daldazo.ameo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daldazo.ameo.R;
import com.daldazo.ameo.model.DealershipModel;

import java.util.ArrayList;

public class AutocompleteAdapter extends ArrayAdapter<DealershipModel.Dealership> {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<DealershipModel.Dealership> suggestions;
	/**
	 * Shared by every getView call and overwritten on each one, so it only means something inside
	 * a single call.
	 */
	private AutocompleteViewHolder holder;
	public AutocompleteAdapter(Context context, ArrayList<DealershipModel.Dealership> suggestions) {
		// The layout id 0 is never used, because getView inflates autocomplete_list_item itself.
		super(context, 0,suggestions);

		this.context=context;
		this.suggestions=suggestions;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return suggestions.size();
	}
	@Override
	public long getItemId(int position) {
		// The dealer id is parsed as a long, and a null id gives 0. An id that is not numeric
		// throws NumberFormatException.
		return suggestions.get(position).getDealerId()!=null?Long.parseLong(suggestions.get(position).getDealerId()):0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new AutocompleteViewHolder();
			convertView = inflater.inflate(R.layout.autocomplete_list_item, parent,
					false);
			// Locate the TextView in autocomplete_list_item.xml
			holder.label = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(holder);
		} else {
			holder = (AutocompleteViewHolder) convertView.getTag();
		}
		// Set the results into TextViews
		holder.label.setText(suggestions.get(position).getDealerName());
		return convertView;
	}

	public class AutocompleteViewHolder{
		public TextView label;

	}

}
