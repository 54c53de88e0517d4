/*
 * Lists stored notifications from a database cursor, showing each row's message. When a row has a
 * launch URL, it also shows an arrow and a tap action that opens that URL in an external viewer.
 * newView builds a row and its holder, while bindView reads every column of the current cursor row
 * by name, logs them, and fills the holder fetched from the view's tag. The holder field is only a
 * scratch slot that each call overwrites.
 */
package com.daldazo.ameo.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldazo.ameo.R;
import com.daldazo.ameo.util.Logger;

public class NotificationHistoryAdapter extends CursorAdapter {

	private LayoutInflater inflater;
	private Context context;
	private NotificationViewHolder holder;

	public NotificationHistoryAdapter(Context context, Cursor cursor) {
		// Flags of 0 register no content observer and enable no auto-requery, so changes to the
		// underlying data are not picked up automatically.
		super(context, cursor, 0);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The cursor must be non-null here, since its count is read for the log.
		Logger.logInfo("NotificationHIstoryAdapter",
				"NotificationHIstoryAdapter().... count="
						+ cursor.getCount());

	}

	public class NotificationViewHolder {
		public TextView text;
		public LinearLayout container;
		public ImageView arrow;
		public ImageView icon;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = inflater.inflate(R.layout.notification_list_item, parent,
				false);
		holder = new NotificationViewHolder();
		holder.text = (TextView) v
				.findViewById(R.id.notification_text);
		holder.container = (LinearLayout) v
				.findViewById(R.id.notification_item);
		holder.icon = (ImageView) v
				.findViewById(R.id.notification_icon);
		holder.arrow = (ImageView) v
				.findViewById(R.id.list_item_arrow);
		v.setTag(holder);

		return v;
	}

	@Override
	public void bindView(View v, Context context, Cursor cursor) {

		String title = null;
		String message = null;
		String smallIcon = null;
		String largeIcon = null;
		String bigPicture = null;
		String sound = null;
		String launchURL = null;
		long noti_time = 0;
		if (cursor != null) {
			// Each lookup throws IllegalArgumentException if the cursor lacks that column. The
			// query must therefore supply all eight names, even though only message and launchURL
			// reach the views.
			int titleInd = cursor.getColumnIndexOrThrow("title");
			title = cursor.getString(titleInd);
			int messageInd = cursor.getColumnIndexOrThrow("message");
			message = cursor.getString(messageInd);
			int smallIconInd = cursor.getColumnIndexOrThrow("smallIcon");
			smallIcon = cursor.getString(smallIconInd);
			int largeIconInd = cursor.getColumnIndexOrThrow("largeIcon");
			largeIcon = cursor.getString(largeIconInd);
			int bigPictureInd = cursor.getColumnIndexOrThrow("bigPicture");
			bigPicture = cursor.getString(bigPictureInd);
			int soundInd = cursor.getColumnIndexOrThrow("sound");
			sound = cursor.getString(soundInd);
			int launchURLInd = cursor.getColumnIndexOrThrow("launchURL");
			launchURL = cursor.getString(launchURLInd);
			int noti_timeInd = cursor.getColumnIndexOrThrow("noti_time");
			noti_time = cursor.getLong(noti_timeInd);
			Logger.logInfo("NotificationHIstoryAdapter",
					" title=" + title + " message=" + message + " smallIcon="
							+ smallIcon + " largeIcon=" + largeIcon
							+ " bigPicture=" + bigPicture + " sound=" + sound
							+ " launchURL=" + launchURL + " noti_time="
							+ noti_time);

		}

		// The holder is re-read from the tag because this view may have been created for a
		// different row.
		holder = (NotificationViewHolder) v.getTag();

		holder.text.setText(message);
		if (launchURL != null) {
			holder.arrow.setVisibility(View.VISIBLE);

			// Copied to a final local so the anonymous listener can capture it.
			final String url = launchURL;

			holder.container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent intent = 
								new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						NotificationHistoryAdapter.this.context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// If no app handles ACTION_VIEW for the URL, a long toast is shown instead
						// of letting the exception escape.
						Toast.makeText(NotificationHistoryAdapter.this.context,
								"No application can handle this request."
										+ " Please install a webbrowser", Toast.LENGTH_LONG)
								.show();
						e.printStackTrace();
					}

				}
			});
		} else {
			holder.arrow.setVisibility(View.INVISIBLE);
			// Rows are recycled, so the listener and arrow left by an earlier row with a URL must
			// be cleared here.
			holder.container.setOnClickListener(null);
		}
	}

}
