/*
 * Drives a navigation-drawer RecyclerView built from NavDrawerItem entries, drawing each as an
 * info, header or content row chosen by the item's own flags. getItemViewType picks the type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder writes the item's title,
 * plus the description and icon for content rows. Content rows forward taps to an
 * OnItemClickListener. setSelected and getSelected keep and read a selection flag stored on the
 * items themselves, and because the list is held by reference, edits reach the caller's list.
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
import com.elvenix.hafidz.Table.NavDrawerItem;

import java.util.ArrayList;

public class NewDrawerAdapter extends 
RecyclerView.Adapter<NewDrawerAdapter.ViewHolder> {
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public ViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void onClick(View v) {
			if(mItemClickListener != null){
				mItemClickListener.onItemClick(v, getPosition(), false);
			}
		}
	}

	/**
	 * View-type codes returned by getItemViewType and switched on in both create and bind; the
	 * info code is negative.
	 */
	private static final int TYPE_CONTENT = 1;
	private static final int TYPE_HEADER =0;
	private static final int TYPE_INFO = -1;

	OnItemClickListener mItemClickListener;

	/**
	 * Info row holder. It shows the item's title in tvRemainingAyat and is not registered for
	 * clicks.
	 */
	public class InfoViewHolder extends ViewHolder {
		public TextView tvMemorized, tvRemainingAyat;
		

		public InfoViewHolder(View itemView) {
			super(itemView);		    
			this.tvRemainingAyat = (TextView) itemView.findViewById(R.id.tvRemainingAyat);
		}

	}
	/**
	 * Content holder that registers itself as its row's click listener, the only holder here that
	 * does.
	 */
	public class ContentViewHolder extends  ViewHolder {
		public TextView txtTitle,txtDesc;
		public FontAwesomeText imgIcon;
		public RelativeLayout ll_drawer_list_main;
		public ContentViewHolder(View itemView) {
			super(itemView);
			ll_drawer_list_main = (RelativeLayout) itemView.findViewById(R.id.ll_drawer_list_main);
			this.txtTitle = (TextView) itemView.findViewById(R.id.title);
			this.txtDesc = (TextView) itemView.findViewById(R.id.tvDesc);
			this.imgIcon = (FontAwesomeText) itemView.findViewById(R.id.stateicon);
			itemView.setOnClickListener(this);
		}
	}

	public class HeaderViewHolder extends ViewHolder {
		public TextView txtTitle;
		public RelativeLayout ll_drawer_list_main;

		public HeaderViewHolder(View itemView) {
			super(itemView);
			ll_drawer_list_main = (RelativeLayout) itemView.findViewById(R.id.ll_drawer_list_main);
			this.txtTitle = (TextView) itemView.findViewById(R.id.title);
		}

	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position, boolean isLongClick);
	}

	private Context context;
	private ArrayList<NavDrawerItem> navDrawerItems;

	public NewDrawerAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	public void updateData(ArrayList<NavDrawerItem> items) {
		navDrawerItems = items;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return navDrawerItems.size();
	}

	public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}	

	/**
	 * Copies only the title onto the existing item at that position. Other fields of data are
	 * ignored, and the item object stays the same.
	 */
	public void updateItem(int position, NavDrawerItem data) {
		NavDrawerItem nav = navDrawerItems.get(position);
		nav.setTitle(data.getTitle());
		notifyItemChanged(position);		
	}

	public void addItem(int position, NavDrawerItem data) {
		navDrawerItems.add(position, data);
		notifyItemInserted(position);
	}

	public void removeItem(int position) {
		navDrawerItems.remove(position);
		notifyItemRemoved(position);
	}

	/**
	 * Clears every item's flag, redraws the list, then marks one item, so after the call exactly
	 * one item is selected. A position out of range throws after the flags are already cleared.
	 */
	public void setSelected(int position) {
		for (int i = 0; i < navDrawerItems.size(); i++){
			navDrawerItems.get(i).setSelected(false);
		}
		notifyDataSetChanged();
		navDrawerItems.get(position).setSelected(true);
		notifyItemChanged(position);
	}

	/**
	 * Joins the titles of all selected items in list order. After setSelected this is the single
	 * chosen title, and the result is empty when nothing is selected.
	 */
	public String getSelected(){
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < navDrawerItems.size(); i++){			
			if(navDrawerItems.get(i).isSelected()){
				stringBuilder.append(navDrawerItems.get(i).getTitle());
			}
		}
		return stringBuilder.toString();

	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		NavDrawerItem items = navDrawerItems.get(position);
	

		switch (viewHolder.getItemViewType()) {

		case TYPE_HEADER:
			HeaderViewHolder imageViewHolder = (HeaderViewHolder) viewHolder;
			imageViewHolder.txtTitle.setText(items.getTitle());
			break;
		// Info rows reuse the item's title as their text.
		case TYPE_INFO:
			InfoViewHolder infoViewHolder = (InfoViewHolder) viewHolder;
			infoViewHolder.tvRemainingAyat.setText(items.getTitle());
			break;
		case TYPE_CONTENT:
			ContentViewHolder groupViewHolder = (ContentViewHolder) viewHolder; 
			groupViewHolder.txtTitle.setText(items.getTitle());
			groupViewHolder.txtDesc.setText(items.getDesc());
			// The icon name from getIcon is handed to FontAwesomeText.
			groupViewHolder.imgIcon.setIcon(items.getIcon());
			break;
		}
	}


	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		ViewHolder holder;
		LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
		switch (viewType) {
		case TYPE_HEADER:{
			
			ViewGroup vHeader = (ViewGroup) mInflater.inflate(R.layout.drawer_list_header, viewGroup, false);
			holder = new HeaderViewHolder(vHeader);
			break;
		}
		case TYPE_CONTENT:{
			ViewGroup vGroup = (ViewGroup) mInflater.inflate(R.layout.drawer_list_item, viewGroup, false);
			holder = new ContentViewHolder(vGroup);

			break;
		}
		case TYPE_INFO:
			ViewGroup vInfo = (ViewGroup)mInflater.inflate(R.layout.drawer_list_info, viewGroup, false);
			holder = new InfoViewHolder(vInfo);

			break;

		// Unknown view types fall back to the content layout and holder.
		default:
			ViewGroup vGroup0 = (ViewGroup) mInflater.inflate(R.layout.drawer_list_item, viewGroup, false);
			holder = new ContentViewHolder(vGroup0);

			break;
		}

		return holder;
	}

	/**
	 * isInfo is checked before isHeader, so an item flagged as both is drawn as an info row, and
	 * an item with neither flag is content.
	 */
	@Override
	public int getItemViewType(int position) {
		int viewType;
		if (navDrawerItems.get(position).isInfo()) {
			viewType = TYPE_INFO;
		} else if (navDrawerItems.get(position).isHeader()) {
			viewType = TYPE_HEADER;
		} else {
			viewType = TYPE_CONTENT;
		}
		return viewType;
	}

}
