/*
 * Binds message threads into recycler rows, each showing the thread's image, make and model,
 * sender, last message preview, an important tag, a read state and a relative time.
 * onCreateViewHolder builds a MessageThreadViewHolder only for VIEW_TYPE_LIST and leaves other
 * types to the base adapter. onBindViewHolder then runs one bind method per view for each row that
 * is not the loading footer. The bind methods set visibility or style in both branches, because
 * holders are recycled and would otherwise keep the previous thread's state.
 */
package com.solvora.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvibex.crm.core.models.response.message.cars.item.MessageThreadCarsResource;
import com.squareup.picasso.Picasso;
import com.solvora.R;
import com.solvora.adapters.base.ArrayListRecyclerAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MessageThreadRecyclerAdapter extends ArrayListRecyclerAdapter<MessageThreadCarsResource>
{
	/**
	 * One sans-serif typeface is shared by all rows; bindRead applies it with a NORMAL or BOLD
	 * style, so the weight never depends on what a recycled view held before.
	 */
	private static final Typeface TYPEFACE = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);

	public MessageThreadRecyclerAdapter(Context context,
										OnItemClickListener itemClickListener)
	{
		super(context, itemClickListener);
	}

	/**
	 * Uses the Thread ID as the row ID.
	 *
	 * @param position The position of the item within the adapter's data set whose row id we want.
	 * @return the Thread ID as the Row ID
	 */
	@Override
	public long getItemId(int position)
	{
		MessageThreadCarsResource item = getItem(position);

		// Rows whose item is null get RecyclerView.NO_ID instead of a thread id.
		return (item != null) ? item.getThreadId() : RecyclerView.NO_ID;
	}

	/**
	 * View Types:
	 * <p/>
	 * 1 - normal message thread item view
	 * any other - handled by the base adapter
	 *
	 * @param parent   the parent view group
	 * @param viewType the view type
	 * @return the view holder for this view type
	 */

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder holder;

		if(viewType == VIEW_TYPE_LIST)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_thread_item, parent, false);
			holder = new MessageThreadViewHolder(view);
		}
		else
		{
			holder = super.onCreateViewHolder(parent, viewType);
		}


		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		int itemViewType = getItemViewType(position);

		// 2 is the footer view type
		if(itemViewType != VIEW_TYPE_LOADING)
		{
			// The cast relies on every row that is not the loading footer having view type
			// VIEW_TYPE_LIST, since only that type creates a MessageThreadViewHolder.
			MessageThreadViewHolder messageThreadViewHolder = (MessageThreadViewHolder) holder;

			MessageThreadCarsResource item = getItem(position);

			bindImage(item, messageThreadViewHolder);
			bindProduct(item, messageThreadViewHolder);
			bindCustomer(item, messageThreadViewHolder);
			bindLastMessage(item, messageThreadViewHolder);
			bindStatus(item, messageThreadViewHolder);
			bindRead(item, messageThreadViewHolder);
			bindTime(item, messageThreadViewHolder);
		}
	}

	private void bindImage(MessageThreadCarsResource item, MessageThreadViewHolder holder)
	{
		// The placeholder is shown until Picasso delivers the image, replacing whatever a recycled
		// holder displayed.
		Picasso.with(mContext).load(item.getImage()).placeholder(R.drawable.ic_no_image_list).into(holder.backgroundImage);
	}

	private void bindProduct(MessageThreadCarsResource item, MessageThreadViewHolder holder)
	{
		StringBuilder product = new StringBuilder();

		// The model is shown only after a make. A make and a model give the make, the space_string
		// resource, then the model. A make without a model leaves the trailing space_string. An
		// empty make yields empty text even when a model exists.
		if(! TextUtils.isEmpty(item.getMakeName()))
		{
			product.append(item.getMakeName());
			product.append(mContext.getResources().getString(R.string.space_string));

			if(! TextUtils.isEmpty(item.getModelName()))
			{
				product.append(item.getModelName());
			}
		}

		holder.tvProduct.setText(product);
	}

	private void bindCustomer(MessageThreadCarsResource item, MessageThreadViewHolder holder)
	{
		StringBuilder customer = new StringBuilder();

		// The sender name wins over the email; when both are empty the view is hidden with GONE so
		// it takes no space.
		if(! TextUtils.isEmpty(item.getFromName()))
		{
			customer.append(item.getFromName());
		}
		else if(! TextUtils.isEmpty(item.getFromEmail()))
		{
			customer.append(item.getFromEmail());
		}

		if(customer.length() > 0)
		{
			holder.tvPartner.setVisibility(View.VISIBLE);
			holder.tvPartner.setText(customer);
		}
		else
		{
			holder.tvPartner.setVisibility(View.GONE);
		}
	}

	private void bindLastMessage(MessageThreadCarsResource item, MessageThreadViewHolder holder)
	{
		if(! TextUtils.isEmpty(item.getLastMessageText()))
		{
			holder.tvMessage.setVisibility(View.VISIBLE);
			holder.tvMessage.setText(item.getLastMessageText());
		}
		else
		{
			// INVISIBLE rather than GONE keeps the space the preview takes in the layout.
			holder.tvMessage.setVisibility(View.INVISIBLE);
		}

	}

	private void bindStatus(MessageThreadCarsResource item, MessageThreadViewHolder holder)
	{
		// Only the value 1 shows the tag, so colors and background are set only in that branch;
		// every other value hides the view.
		switch(item.getImportant())
		{
			// important thread
			case 1:
				holder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.Green));
				holder.tvStatus.setBackgroundResource(R.color.TagGreenBackground);
				holder.tvStatus.setText(mContext.getString(R.string.msg_thread_status_important));
				holder.tvStatus.setVisibility(View.VISIBLE);
				break;
			default:
				holder.tvStatus.setVisibility(View.INVISIBLE);
				break;
		}
	}

	private void bindRead(MessageThreadCarsResource item, MessageThreadViewHolder holder)
	{
		// Zero unread messages draws the row normal with the product in the primary text color.
		// Any other count, including a negative one, makes the product, sender and preview bold
		// and turns the product the primary color.
		if(item.getUnreadMessages() == 0)
		{
			holder.tvProduct.setTextColor(ContextCompat.getColor(mContext, R.color.TextPrimaryColor));
			holder.tvProduct.setTypeface(TYPEFACE, Typeface.NORMAL);
			holder.tvPartner.setTypeface(TYPEFACE, Typeface.NORMAL);
			holder.tvMessage.setTypeface(TYPEFACE, Typeface.NORMAL);
		}
		else
		{
			holder.tvProduct.setTextColor(ContextCompat.getColor(mContext, R.color.PrimaryColor));
			holder.tvProduct.setTypeface(TYPEFACE, Typeface.BOLD);
			holder.tvPartner.setTypeface(TYPEFACE, Typeface.BOLD);
			holder.tvMessage.setTypeface(TYPEFACE, Typeface.BOLD);
		}
	}

	private void bindTime(MessageThreadCarsResource item, MessageThreadViewHolder holder)
	{
		if(! TextUtils.isEmpty(item.getLastMessageDate()))
		{
			holder.tvData.setVisibility(View.VISIBLE);
			holder.tvData.setText(formatDateTime(item.getLastMessageDate()));
		}
		else
		{
			holder.tvData.setVisibility(View.INVISIBLE);
		}
	}

	private String formatDateTime(String strTime)
	{
		// A new formatter is made per call; strings are expected as "yyyy-MM-dd HH:mm:ss" and are
		// read in the device's default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

		// A string that fails to parse leaves this "-" as the shown time.
		String messageTime = "-";

		try
		{
			Date date = dateFormat.parse(strTime);

			// The phrase, such as "5 minutes ago", is relative to the current time when the row is
			// bound, so it changes only when the row is bound again.
			messageTime = DateUtils.getRelativeTimeSpanString(date.getTime()).toString();
		}
		catch(ParseException e)
		{/*Do nothing. Just the return "-" */}

		return messageTime;
	}

	private class MessageThreadViewHolder extends ViewHolder
	{
		ImageView backgroundImage;
		TextView tvProduct;
		TextView tvPartner;
		TextView tvMessage;
		TextView tvData;
		TextView tvStatus;

		MessageThreadViewHolder(View itemView)
		{
			super(itemView);

			backgroundImage = (ImageView) itemView.findViewById(R.id.tv_message_thread_background_image);
			tvProduct = (TextView) itemView.findViewById(R.id.tv_message_thread_product);
			tvPartner = (TextView) itemView.findViewById(R.id.tv_message_thread_partner);
			tvMessage = (TextView) itemView.findViewById(R.id.tv_message_thread_preview);
			tvData = (TextView) itemView.findViewById(R.id.tv_message_thread_data);
			tvStatus = (TextView) itemView.findViewById(R.id.tv_message_thread_status);
		}
	}

}
