/*
 * Feeds a ListView-style BaseAdapter from a list of message resources and shows each one as a sent
 * or a received row. getView reads the message direction, inflates the matching layout, and fills
 * its text views from the resource. It then tags the row view with a holder that keeps those text
 * views. Item ids are just the positions.
 */
package com.solvora.adapters.binders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvibex.crm.core.models.response.message.cars.item.MessageCarsResource;
import com.solvora.R;
import com.solvora.activities.BaseActivity;
import com.solvora.activities.MessagesActivity;

import java.util.List;

public class MessageDataBinder extends BaseAdapter {

	private final BaseActivity mActivity;
	private List<MessageCarsResource> mMessages;

	public MessageDataBinder(MessagesActivity messagesActivity, List<MessageCarsResource> messages) {
		mActivity = messagesActivity;
		mMessages = messages;
	}

	@Override
	public int getCount() {
		return mMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Because ids equal positions, an id follows a position rather than a particular message
		// when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MessageCarsResource messageResource = (MessageCarsResource) getItem(position);
		ViewHolder holder = new ViewHolder();
		View view;

		// Direction 0 selects the sent layout with text and date; any other value selects the
		// received layout, which adds an avatar letter.
		if (messageResource.getDirection() == 0) {
			view = LayoutInflater.from(mActivity).inflate(R.layout.message_list_sent_item, parent, false);
			holder.mSentMessage = (TextView) view.findViewById(R.id.tv_message_sent_text);
			holder.mSentDate = (TextView) view.findViewById(R.id.tv_message_sent_date);
			holder.mSentMessage.setText(messageResource.getMessageText());
			holder.mSentDate.setText(messageResource.getMessageDate());
		} else {
			view = LayoutInflater.from(mActivity).inflate(R.layout.message_list_received_item, parent, false);
			holder.mReceivedAvatar = (TextView) view.findViewById(R.id.tv_message_received_avatar);
			holder.mReceivedMessage = (TextView) view.findViewById(R.id.tv_message_received_text);
			holder.mReceivedDate = (TextView) view.findViewById(R.id.tv_message_received_date);
			// The avatar char is turned into a one-character string for the TextView.
			holder.mReceivedAvatar.setText(String.valueOf(getAvatarText(messageResource)));
			holder.mReceivedMessage.setText(messageResource.getMessageText());
			holder.mReceivedDate.setText(messageResource.getMessageDate());
		}

		view.setTag(holder);
		return view;
	}

	/**
	 * Takes the first letter of the upper-cased sender name, or else of the sender email. For
	 * example, the name "ana" gives 'A'. If both are null or empty, the result is char 0.
	 */
	private char getAvatarText(MessageCarsResource messageResource) {
		char avatar = 0;
		if (messageResource.getFromName() != null && !messageResource.getFromName().isEmpty()) {
			avatar = messageResource.getFromName().toUpperCase().charAt(0);
		} else if (messageResource.getFromEmail() != null && !messageResource.getFromEmail().isEmpty()) {
			avatar = messageResource.getFromEmail().toUpperCase().charAt(0);
		}
		return avatar;
	}

	/**
	 * Only the fields for the layout chosen in getView are set; the other group stays null.
	 */
	private static class ViewHolder {
		TextView mReceivedAvatar;
		TextView mReceivedMessage;
		TextView mReceivedDate;
		TextView mSentMessage;
		TextView mSentDate;
	}
}
