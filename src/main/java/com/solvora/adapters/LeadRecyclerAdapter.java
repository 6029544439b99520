package com.solvora.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvibex.crm.core.models.response.leads.cars.item.LeadsCarsResource;
import com.solvora.R;
import com.solvora.adapters.base.ArrayListRecyclerAdapter;
import com.solvora.helpers.DateHelper;
import com.solvora.helpers.binders.LeadTextViewBinder;

public class LeadRecyclerAdapter extends ArrayListRecyclerAdapter<LeadsCarsResource>
{
	public LeadRecyclerAdapter(Context context,
							   OnItemClickListener itemClickListener)
	{
		super(context, itemClickListener);
	}

	/**
	 * Uses the Lead ID as the row ID.
	 *
	 * @param position The position of the item within the adapter's data set whose row id we want.
	 * @return the Lead ID as the Row ID
	 */
	@Override
	public long getItemId(int position)
	{
		LeadsCarsResource item = getItem(position);

		// -1 stands for rows with no item, such as the footer, so lead ids must not be -1.
		return (item != null) ? item.getLeadId() : RecyclerView.NO_ID;
	}

	/**
	 * View Types:
	 * <p/>
	 * 1 - normal lead item view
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
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_list_item, parent, false);
			holder = new LeadViewHolder(view);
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
			// Every type other than 2 is treated as a lead row, so a new view type added in the
			// base adapter would fail this cast.
			LeadViewHolder leadViewHolder = (LeadViewHolder) holder;

			LeadsCarsResource item = getItem(position);

			bindCustomer(item, leadViewHolder);
			bindStock(item, leadViewHolder);
			bindSince(item, leadViewHolder);
			bindRead(item, leadViewHolder);
			bindLastMessage(item, leadViewHolder);
			// The source icon goes on tvStock after bindStock has set its text, so the binding
			// order matters.
			LeadTextViewBinder.bindSourceIcon(leadViewHolder.tvStock, item);
			LeadTextViewBinder.bindStatus(leadViewHolder.tvStatus, item);
		}
	}

	private void bindCustomer(LeadsCarsResource item, LeadViewHolder holder)
	{
		// The second argument of bindTo is left as true here and for the stock line but omitted
		// for the since line; its meaning lies in LeadTextViewBinder.
		new LeadTextViewBinder(item).addCustomer().addEmail().addPhone().bindTo(holder.tvCustomer, true);
	}

	private void bindStock(LeadsCarsResource item, LeadViewHolder holder)
	{
		new LeadTextViewBinder(item).addSource().addPlate().addMake().addModel().bindTo(holder.tvStock, true);
	}

	private void bindSince(LeadsCarsResource item, LeadViewHolder holder)
	{
		new LeadTextViewBinder(item).addSince(mContext).bindTo(holder.tvSince);
	}

	private void bindRead(LeadsCarsResource item, LeadViewHolder holder)
	{
		// A read status of 0 means unread; both branches set every style so that a recycled holder
		// never keeps the previous row's bold text: setTypeface(typeface, NORMAL) would keep a bold
		// typeface as it is, so the read branch derives the normal one from it.
		if(item.getReadStatus() == 0)
		{
			holder.tvCustomer.setTextColor(ContextCompat.getColor(mContext, R.color.PrimaryColor));
			// Deriving the style from the current typeface keeps the font family; both branches
			// always reset the style, so recycled rows stay in step.
			holder.tvCustomer.setTypeface(holder.tvCustomer.getTypeface(), Typeface.BOLD);
			holder.tvStock.setTypeface(holder.tvStock.getTypeface(), Typeface.BOLD);
			holder.tvLastMessageDate.setTypeface(holder.tvLastMessageDate.getTypeface(), Typeface.BOLD);
		}
		else
		{
			holder.tvCustomer.setTextColor(ContextCompat.getColor(mContext, R.color.TextPrimaryColor));
			holder.tvCustomer.setTypeface(Typeface.create(holder.tvCustomer.getTypeface(), Typeface.NORMAL));
			holder.tvStock.setTypeface(Typeface.create(holder.tvStock.getTypeface(), Typeface.NORMAL));
			holder.tvLastMessageDate.setTypeface(Typeface.create(holder.tvLastMessageDate.getTypeface(), Typeface.NORMAL));
		}
	}

	private void bindLastMessage(LeadsCarsResource item, LeadViewHolder holder)
	{
		if(! TextUtils.isEmpty(item.getLastMessageDate()))
		{
			holder.tvLastMessageDate.setVisibility(View.VISIBLE);
			holder.tvLastMessageDate.setText(DateHelper.formatRelativeDateTime(item.getLastMessageDate()));
		}
		else
		{
			holder.tvLastMessageDate.setVisibility(View.GONE);
		}
	}

	private class LeadViewHolder extends ViewHolder
	{
		TextView tvCustomer;
		TextView tvStock;
		TextView tvSince;
		TextView tvLastMessageDate;
		TextView tvStatus;

		LeadViewHolder(View itemView)
		{
			super(itemView);

			tvCustomer = (TextView) itemView.findViewById(R.id.tv_lead_customer);
			tvStock = (TextView) itemView.findViewById(R.id.tv_lead_stock);
			tvSince = (TextView) itemView.findViewById(R.id.tv_lead_since);
			tvLastMessageDate = (TextView) itemView.findViewById(R.id.tv_lead_last_message_date);
			tvStatus = (TextView) itemView.findViewById(R.id.tv_lead_status);
		}
	}

}
