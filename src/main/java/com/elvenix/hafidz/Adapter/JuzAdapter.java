/*
 * Shows a list of Juz entries in a RecyclerView, each row displaying the entry's index number in
 * row_juz. Content rows forward taps, with the adapter position, to an OnItemClickListener set by
 * the caller. updateData swaps the held list and redraws all rows.
 */
package com.elvenix.hafidz.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvenix.hafidz.R;
import com.elvenix.hafidz.Table.Juz;

import java.util.List;

public class JuzAdapter extends 
RecyclerView.Adapter<JuzAdapter.ViewHolder> {
	/**
	 * Reports the tapped position with isLongClick false; without a listener the click is ignored.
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
	 * Only this holder registers itself for clicks, so taps come from content rows alone.
	 */
	public class ContentViewHolder extends ViewHolder {
		public TextView txtJuz;

		public ContentViewHolder(View itemView) {
			super(itemView);
			txtJuz = (TextView) itemView.findViewById(R.id.tvjuz);

			itemView.setOnClickListener(this);
		}

	}

	public class HeaderViewHolder extends ViewHolder {
		public TextView txtJuz;

		public HeaderViewHolder(View itemView) {
			super(itemView);
			txtJuz = (TextView) itemView.findViewById(R.id.tvjuz);
		}

	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position, boolean isLongClick);
	}

	private Context context;
	private List<Juz> juz;

	/**
	 * Holds the caller's list by reference, not a copy.
	 */
	public JuzAdapter(Context context, List<Juz> juz) {
		this.context = context;
		this.juz = juz;
	}

	public void updateData(List<Juz> items) {
		juz = items;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return juz.size();
	}

	public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		Juz items = juz.get(position);
		switch (viewHolder.getItemViewType()) {

		// Header rows get no data bound here.
		case TYPE_HEADER:
			break;
		case TYPE_CONTENT:
			ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;

			contentViewHolder.txtJuz.setText(items.getIndex() + "");

			break;
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		ViewHolder holder;
		LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
		switch (viewType) {
		case TYPE_HEADER: {

			ViewGroup vHeader = (ViewGroup) mInflater.inflate(
					R.layout.drawer_list_header, viewGroup, false);
			holder = new HeaderViewHolder(vHeader);
			break;
		}
		case TYPE_CONTENT: {
			ViewGroup vContent = (ViewGroup) mInflater.inflate(
					R.layout.row_juz, viewGroup, false);
			holder = new ContentViewHolder(vContent);
			break;
		}
		// Unknown view types fall back to the row_juz layout.
		default:
			ViewGroup vGroup0 = (ViewGroup) mInflater.inflate(
					R.layout.row_juz, viewGroup, false);
			holder = new ContentViewHolder(vGroup0);
			break;
		}

		return holder;
	}

	/**
	 * Every position reports the content type, so each row is a ContentViewHolder.
	 */
	@Override
	public int getItemViewType(int position) {
		return TYPE_CONTENT;
	}
}
