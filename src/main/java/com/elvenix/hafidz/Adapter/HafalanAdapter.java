/*
 * Feeds a list of Hafalan records into a RecyclerView, one row per record. Each row shows the
 * surah name, ayat count, whole-number percentage, progress and a state icon. onCreateViewHolder
 * inflates a row layout by view type and onBindViewHolder fills it, while content rows forward
 * taps to an OnItemClickListener set by the caller. The list given to the constructor or
 * updateData is held by reference, so addItem and removeItem change the caller's list too.
 */
package com.elvenix.hafidz.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.elvenix.hafidz.R;
import com.elvenix.hafidz.Table.Hafalan;

import java.util.List;

public class HafalanAdapter extends 
RecyclerView.Adapter<HafalanAdapter.ViewHolder> {
	/**
	 * Base holder whose click handler reports the tapped position with isLongClick false; clicks
	 * are dropped while no listener is set.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		public ViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void onClick(View v) {
			if (mItemClickListener != null) {
				mItemClickListener.onItemClick(v, getPosition(), false);
			}
		}
	}

	private static final int TYPE_CONTENT = 1;
	private static final int TYPE_HEADER = 0;

	OnItemClickListener mItemClickListener;
	/**
	 * Row holder for one record. It registers itself as the row's click listener, which the header
	 * holder does not, so only these rows report taps.
	 */
	public class ContentViewHolder extends ViewHolder {
		public TextView txtTitle, txtAyat, txtProgress, txtPercentase;
		public FontAwesomeText imgIcon;
		public RelativeLayout ll_drawer_list_main;

		public ContentViewHolder(View itemView) {
			super(itemView);
			ll_drawer_list_main = (RelativeLayout) itemView
					.findViewById(R.id.ll_drawer_list_main);
			txtTitle = (TextView) itemView.findViewById(R.id.title);
			txtAyat = (TextView) itemView.findViewById(R.id.tvDesc);
			txtProgress = (TextView) itemView.findViewById(R.id.tvprogress);
			txtPercentase = (TextView) itemView.findViewById(R.id.tvpercentase);
			imgIcon = (FontAwesomeText) itemView
					.findViewById(R.id.stateicon);

			itemView.setOnClickListener(this);
		}

	}

	public class HeaderViewHolder extends ViewHolder {
		public TextView txtTitle;
		public RelativeLayout ll_drawer_list_main;

		public HeaderViewHolder(View itemView) {
			super(itemView);
			ll_drawer_list_main = (RelativeLayout) itemView
					.findViewById(R.id.ll_drawer_list_main);
			txtTitle = (TextView) itemView.findViewById(R.id.title);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position, boolean isLongClick);
	}

	private Context context;
	private List<Hafalan> hafalans;

	public HafalanAdapter(Context context, List<Hafalan> hafalans) {
		this.context = context;
		this.hafalans = hafalans;
	}

	/**
	 * Swaps in a new list and redraws every row, with no per-item animation.
	 */
	public void updateData(List<Hafalan> items) {
		hafalans = items;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return hafalans.size();
	}

	public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	/**
	 * Inserts into the held list and notifies just that position, so the position must lie between
	 * 0 and the current size.
	 */
	public void addItem(int position, Hafalan data) {
		hafalans.add(position, data);
		notifyItemInserted(position);
	}

	public void removeItem(int position) {
		hafalans.remove(position);
		notifyItemRemoved(position);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		Hafalan items = hafalans.get(position);

		switch (viewHolder.getItemViewType()) {

		case TYPE_HEADER:
			HeaderViewHolder imageViewHolder = (HeaderViewHolder) viewHolder;
			imageViewHolder.txtTitle.setText(items.getNamasurat());
			break;
		case TYPE_CONTENT:
			ContentViewHolder groupViewHolder = (ContentViewHolder) viewHolder;

			groupViewHolder.txtTitle.setText(items.getNamasurat());
			groupViewHolder.txtAyat.setText(items.getJumlahsurat() + " Ayat");
			// The float percentage is truncated for display, e.g. 71.9 shows as "71 %".
			groupViewHolder.txtPercentase.setText((int) items.getPercentage()
					+ " %");
			groupViewHolder.txtProgress.setText(items.getProgress() + "");

			// Icon reflects memorization state: complete, in progress, or not started
			float prog = items.getProgress();
			// Equality is tested first. With 7 ayat, progress 7 gives the trophy, 3 gives the
			// heartbeat, and 0 falls to the envelope. A record with 0 ayat and 0 progress also
			// counts as complete.
			if (prog == items.getJumlahsurat())
			{
				groupViewHolder.imgIcon.setIcon("fa-trophy");
				groupViewHolder.imgIcon.setTextColor(context.getResources().getColor(R.color.green_theme_color_primary_dark));				
			}
			else if (prog > 0 && prog < items.getJumlahsurat() )
			{
				groupViewHolder.imgIcon.setIcon("fa-heartbeat");
				groupViewHolder.imgIcon.setTextColor(context.getResources().getColor(R.color.pink_theme_color_primary_dark));
			}
			else
			{	
				groupViewHolder.imgIcon.setIcon("fa-envelope");
				groupViewHolder.imgIcon.setTextColor(context.getResources().getColor(R.color.grey_medium_dark));
			}
			break;
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		ViewHolder holder;
		LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
		// Unknown view types fall back to the content row layout, so any type yields a usable
		// holder.
		switch (viewType) {
		case TYPE_HEADER: {

			ViewGroup vHeader = (ViewGroup) mInflater.inflate(
					R.layout.drawer_list_header, viewGroup, false);
			holder = new HeaderViewHolder(vHeader);
			break;
		}
		case TYPE_CONTENT: {
			ViewGroup vContent = (ViewGroup) mInflater.inflate(
					R.layout.row_hafalan_item, viewGroup, false);
			holder = new ContentViewHolder(vContent);
			break;
		}
		default:
			ViewGroup vGroup0 = (ViewGroup) mInflater.inflate(
					R.layout.row_hafalan_item, viewGroup, false);
			holder = new ContentViewHolder(vGroup0);
			break;
		}

		return holder;
	}

	/**
	 * Every position reports the content type, so rows bind through the ContentViewHolder branch.
	 */
	@Override
	public int getItemViewType(int position) {
		return TYPE_CONTENT;
	}
}
