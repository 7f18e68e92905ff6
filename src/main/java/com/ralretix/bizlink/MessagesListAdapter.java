/*
 * Shows a vector of MessagesInfo as one list where each row is either a message or a date heading.
 * Every row layout holds both parts, and getView shows one and hides the other. Rows are reused
 * through a ViewHolder kept in the view's tag, so child lookups run only when a row is first
 * inflated.
 */
package com.ralretix.bizlink;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Vector;

public class MessagesListAdapter extends BaseAdapter {

	private static final String TAG = "com.ralretix.bizlink.MessagesListAdapter";
	private Activity activity;
	/**
	 * This is the caller's vector itself, and count and item lookups read it directly on every
	 * call.
	 */
	private Vector<MessagesInfo> items;

	public MessagesListAdapter(Activity activity, Vector<MessagesInfo> items) {
		this.activity = activity;
		this.items = items;
	}

	private static class ViewHolder {
		TextView txtVw_msgDesc;
		TextView txtVw_textMessage;
		TextView txtVw_headingDate;
		RelativeLayout messageLayout;
		RelativeLayout headingTextLayout;
		RelativeLayout whitecircle;

		ImageView imgVw_blueCircle;

	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so an id belongs to the row slot rather than to a message.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A fresh row is inflated only when no recycled view is given, and a recycled row already
		// carries its holder in its tag.
		if (convertView == null) {

			convertView = activity.getLayoutInflater().inflate(
					R.layout.messages_list_row, null);
			holder = new ViewHolder();
			holder.txtVw_textMessage = (TextView) convertView
					.findViewById(R.id.text_messages_list_message);
			holder.txtVw_headingDate = (TextView) convertView
					.findViewById(R.id.text_messages_list_heading);
			holder.messageLayout = (RelativeLayout) convertView
					.findViewById(R.id.layout_messages_list);
			holder.headingTextLayout = (RelativeLayout) convertView
					.findViewById(R.id.layout_messages_list_heading);
			holder.imgVw_blueCircle = (ImageView) convertView
					.findViewById(R.id.image_messages_list_bluecircle);
			holder.whitecircle = (RelativeLayout) convertView
					.findViewById(R.id.layout_messages_list_circle);

			// The else branch reads this tag back when the row is reused.
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// For a position past the end, the row is returned as it is and still shows whatever it
		// last bound.
		if (position < items.size()) {
			MessagesInfo messageInfo = items.get(position);
			// Entries without an ID or text are date group headings
			if (messageInfo != null && ((messageInfo.getMessageID()!=null && !"".equalsIgnoreCase(messageInfo.getMessageID())) || (messageInfo.getSubject()!=null && !"".equalsIgnoreCase(messageInfo.getSubject()) ))) {
				holder.messageLayout.setVisibility(View.VISIBLE);
				holder.headingTextLayout.setVisibility(View.GONE);
				holder.txtVw_textMessage.setText(messageInfo
						.getSubject());
				// Read is a string: "False" in any case, with or without surrounding spaces, marks
				// the message unread, giving bold text and the blue circle.
				if (messageInfo.getRead().trim().equalsIgnoreCase("False")) {
					holder.txtVw_textMessage.setTypeface(null,
							Typeface.BOLD);

					holder.imgVw_blueCircle.setVisibility(View.VISIBLE);
				}

				else {
					// Both branches set the typeface and the circle, because a recycled row may
					// still show the other state.
					holder.txtVw_textMessage.setTypeface(null,
							Typeface.NORMAL);
					holder.imgVw_blueCircle.setVisibility(View.GONE);
				}
			}

			else {
				// Heading rows hide the message part and show only the group date.
				holder.messageLayout.setVisibility(View.GONE);
				holder.headingTextLayout.setVisibility(View.VISIBLE);

				// Dates are written as two-digit month, two-digit day and four-digit year, using
				// the default locale and time zone.
				SimpleDateFormat sdfChangeDate = new SimpleDateFormat(
						"MM/dd/yyyy");
				String msgGroupDate = sdfChangeDate
						.format(messageInfo.getDate());

				holder.txtVw_headingDate.setText(msgGroupDate);
			}
		}

		return convertView;
	

	}
}
