/*
 * Supplies a fixed two-row action list, download then share, each row built from one layout with a
 * label and an icon. Rows are recycled through a holder kept in each view's tag, so getView
 * inflates only when it is given no reusable view.
 */
package com.daldazo.ameo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldazo.ameo.R;

public class ActionMenuAdapter extends BaseAdapter {
    static class ActionViewHolder {
        TextView label;
        ImageView icon;
    }

    private LayoutInflater inflater;
    private boolean showShare;

    public ActionMenuAdapter(Context context, boolean showShare) {
        inflater = LayoutInflater.from(context);
        this.showShare = showShare;
    }

    public int getCount() {
        // Always two, one for each case in getView's switch.
        return 2;
    }

    public Object getItem(int item) {
        // Items carry no data of their own: the position, boxed as an Integer, is the item.
        return item;
    }

    public long getItemId(int id) {
        return id;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ActionViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.simple_list_item, parent, false);
            viewHolder = new ActionViewHolder();
            viewHolder.label = (TextView) convertView.findViewById(R.id.text_view);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.image_view);
            // Storing the holder in the tag lets a recycled view skip the findViewById lookups on
            // later calls.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ActionViewHolder) convertView.getTag();
        }

        // Strings are resolved through the parent's context, not the one given to the constructor.
        Context context = parent.getContext();

        switch (position) {
        case 0:
            viewHolder.label.setText(context.getString(R.string.download));
            viewHolder.icon.setImageResource(R.drawable.ic_download_menu);
            break;

        case 1:
            viewHolder.label.setText(context.getString(R.string.share));
            viewHolder.icon.setImageResource(R.drawable.ic_share_menu);
            break;
        }

        return convertView;
    }
}
