/*
 * Binds a surah's verses to a RecyclerView, one row per entry in the Quran list, paired with the
 * TarjimId at the same index for the translation line. Row backgrounds mark memorization progress
 * from currentMemorize. The translation line is shown or hidden according to the "tarjim"
 * preference or setShowTarjim. Tapping a verse opens SuratDetail through the hosting
 * SurahActivity. Tapping the play icon, when isPlayable is set, writes the chosen track into the
 * shared PlayerConstants and starts SongService or signals its handler. If the loaded audio folder
 * is not this surah's, a confirmation dialog first stops the service and reloads the track list.
 */
package com.elvenix.hafidz.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.elvenix.hafidz.Activity.SurahActivity;
import com.elvenix.hafidz.Activity.SuratDetail;
import com.elvenix.hafidz.R;
import com.elvenix.hafidz.Table.Controls;
import com.elvenix.hafidz.Table.MediaItem;
import com.elvenix.hafidz.Table.PlayerConstants;
import com.elvenix.hafidz.Table.PrefUtils;
import com.elvenix.hafidz.Table.Quran;
import com.elvenix.hafidz.Table.TarjimId;
import com.elvenix.hafidz.Table.UtilFunctions;
import com.elvenix.hafidz.service.SongService;

import java.util.ArrayList;
import java.util.List;

public class SurahAdapter extends RecyclerView.Adapter<SurahAdapter.ViewHolder>{
	
	private List<Quran> qurans;
	private List<TarjimId> tarjims;
	private ArrayList<MediaItem> reciters;
	private Context context;
	/**
	 * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
	 * onBindViewHolder; RecyclerView accepts the negative TYPE_INFO as an ordinary type value.
	 */
	private static final int TYPE_HEADER    = 0;
	private static final int TYPE_INFO		= -1;
	private static final int TYPE_CONTENT   = 1;
	/**
	 * isPlayable gates both the play-icon click and the icon colour; showTarjim starts from the
	 * "tarjim" preference, which defaults to true.
	 */
	private boolean showTarjim = false, playnow = false, isPlayable = false;;
	/**
	 * index is compared as index + 1 against PlayerConstants.SURAT_DIR and passed to SuratDetail;
	 * currentMemorize names, counting from 1, the verse highlighted in onBindViewHolder.
	 */
	private int  index = 0, currentMemorize = 0;

	public SurahAdapter(Context mContext, List<Quran> quran, List<TarjimId> tarjim, ArrayList<MediaItem> reciter, int indexSurah, int memorize, boolean playable) {
		context = mContext;
		qurans = quran;
		tarjims = tarjim;
		reciters = reciter;
		showTarjim = PrefUtils.getBoolean("tarjim", true);
		index = indexSurah;
		currentMemorize = memorize;
		isPlayable = playable;
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public ViewHolder(View v) {
			super(v);
		}

		@Override
		public void onClick(View v) {
			// Reports the position at click time; only ContentViewHolder registers this as its
			// row's click listener, so header and info holders never reach it.
			if (mItemClickListener != null) {
				mItemClickListener.onItemClick(v, getPosition(), false);
			}
		}
	}

	public class ContentViewHolder extends ViewHolder {
		public TextView txtTitle;
		public TextView txtDesc;
		public FontAwesomeText playSound;
		public ImageView imgIcon;
		public RelativeLayout ll_drawer_list_main;
		public ContentViewHolder(View v) {
			super(v);
			ll_drawer_list_main = (RelativeLayout) v.findViewById(R.id.ll_drawer_list_main);
			txtTitle = (TextView) v.findViewById(R.id.tvAyah);
			// Each new holder loads the Arabic font from assets and applies it to the verse text
			// only, not to the translation.
			Typeface font = Typeface.createFromAsset(context.getAssets(), "DroidNaskh-Bold.ttf");
			txtTitle.setTypeface(font);
			txtDesc = (TextView) v.findViewById(R.id.tvTarjim);
			playSound = (FontAwesomeText) v.findViewById(R.id.playSound);
			v.setOnClickListener(this);
		}
	}

	public class HeaderViewHolder extends ViewHolder {
		public TextView txtTitle;
		public RelativeLayout ll_drawer_list_main;
		public HeaderViewHolder(View v) {
			super(v);
			ll_drawer_list_main = (RelativeLayout) v.findViewById(R.id.ll_drawer_list_main);
			txtTitle = (TextView)  v.findViewById(R.id.title);
		}
	}

	public class InfoViewHolder extends ViewHolder {
		public TextView tvRemainingAyat;
		public TextView tvMemorized;
		public InfoViewHolder(View v) {
			super(v);
			tvRemainingAyat = (TextView) v.findViewById(R.id.tvRemainingAyat);
		}
	}

	OnItemClickListener mItemClickListener;

	public interface  OnItemClickListener{
		public void onItemClick(View view, int position, boolean isLongClick);
	}
	
	public void setOnItemClickListener(final OnItemClickListener itemClickListener) {
	       this.mItemClickListener = itemClickListener;
	}

	public void updateisplaying(int position) {
		Log.i("TAG di adapter", ""+position);
		System.out.println("posisi di adapter "+position);
		// position indexes the reciter track list, not the verse list, and must be within its
		// bounds; only that MediaItem's flag is set before the row at the same index is rebound.
		MediaItem item = reciters.get(position);
		Log.i("ITEM", item.getTitle());
		System.out.println("ITEM "+item.getTitle());

		item.setIsplaying(true);
		notifyItemChanged(position);
	}

	/**
	 * RECYCLE VIEW SURAH ADAPTER\
	 */

	public void addItem(int position, Quran data) {
		// Notifying only the inserted position lets RecyclerView animate that single row instead
		// of rebinding every row.
		qurans.add(position, data);
		notifyItemInserted(position);

	}

	public void removeItem(int position) {
		qurans.remove(position);
		notifyItemRemoved(position);

	}

	public void updateReciter(ArrayList<MediaItem> updatedReciter) {
		// Replaces the track list reference; playThis calls this after rebuilding
		// PlayerConstants.SONGS_LIST so that later updateisplaying calls index the new list.
		reciters = updatedReciter;
		notifyDataSetChanged();
	}

	public void updatePlayable(boolean isPlayable) {
		this.isPlayable = isPlayable;
		notifyDataSetChanged();
	}

	public void updateData(List<Quran> items) {
		qurans = items;
		notifyDataSetChanged();
	}

	public void setShowTarjim(boolean show) {
		this.showTarjim = show;
		// Passing the same list through updateData rebinds every visible row, which reapplies the
		// new translation visibility.
		updateData(qurans);
	}

	@Override
	public int getItemCount() {
		return qurans.size();
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		final Quran items = qurans.get(position);
		// tarjims is read at the same position, so it must hold at least as many entries as qurans
		// or binding throws IndexOutOfBoundsException.
		final TarjimId translates = tarjims.get(position);

		switch (viewHolder.getItemViewType()) {
			case TYPE_INFO:
				break;
			case TYPE_HEADER:
				break;
			case TYPE_CONTENT:
				ContentViewHolder groupViewHolder = (ContentViewHolder) viewHolder;
				if(items.getText().contains("asdf")) {
				}
				groupViewHolder.txtTitle.setText(items.getText());

					// Appends the verse number, counting from 1, in grey bold after the
					// translation: position 0 shows ( 1 ) and position 6 shows ( 7 ).
					Spanned text = Html.fromHtml(translates.getText()+"<strong><font color='#555555'> ( "+String.valueOf(position + 1)+" )</font> </strong>");
					groupViewHolder.txtDesc.setText(text);

				//if hafal
				if(position < (currentMemorize - 1)) {
					// With currentMemorize = 5, positions 0 to 3 get grey_light, position 4 gets
					// green_light and every later row gets grey_extra_light.
					groupViewHolder.ll_drawer_list_main.setBackgroundColor(context.getResources().getColor(R.color.grey_light));
				} else if(position == (currentMemorize -1) && (currentMemorize-1) != 0) {
					// The extra test keeps the first row from turning green: with currentMemorize
					// = 1 no position is below 0 and position 0 is excluded, so all rows get
					// grey_extra_light, just as with currentMemorize = 0.
					groupViewHolder.ll_drawer_list_main.setBackgroundColor(context.getResources().getColor(R.color.green_light));
				} else {
					groupViewHolder.ll_drawer_list_main.setBackgroundColor(context.getResources().getColor(R.color.grey_extra_light));
				}

				// showTarjim
				if(showTarjim)
					groupViewHolder.txtDesc.setVisibility(View.VISIBLE);
				else
					groupViewHolder.txtDesc.setVisibility(View.GONE);

				// Listeners are set again on every bind because holders are recycled, and each one
				// reads the row's position at click time, as ViewHolder.onClick does.
				groupViewHolder.playSound.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Taps on the play icon do nothing while isPlayable is false, and the icon
						// is drawn grey in that case.
						if(isPlayable)
							playThis(viewHolder.getPosition());
					}
				});

				groupViewHolder.txtTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sends the surah index and the tapped row's position; the cast requires
						// the adapter's context to be a SurahActivity, which receives the result
						// under request code 100.
						Intent intent = new Intent(context, SuratDetail.class);
						intent.putExtra("surat_id", index);
						intent.putExtra("CLICKPOSITION", viewHolder.getPosition());
						((SurahActivity) context).startActivityForResult(intent, 100);
					}
				});

				if(isPlayable)
					groupViewHolder.playSound.setTextColor(context.getResources().getColor(R.color.green_theme_color_primary));
				else
					groupViewHolder.playSound.setTextColor(context.getResources().getColor(R.color.grey_medium));

				break;
		}
	}

	private void playThis(int pos) {
		// start playing the audio for this position, asking first if another surah is loaded
		if(PlayerConstants.SURAT_DIR != index + 1) {
			// The dialog appears only when the loaded folder differs from index + 1; for example,
			// with index 2 and SURAT_DIR already 3, the tap plays at once.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
			// Setting Dialog Title
			alertDialog.setTitle("Ganti Surat...");
			// Setting Dialog Message
			alertDialog.setMessage("Ganti audio yang sedang di dengarkan ?");
			// Setting Positive "Yes" Button
			alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					Intent i = new Intent(context, SongService.class);
					// Playback is stopped and paused before the shared folder and track list
					// change, then the list is rebuilt for the saved reciter preference and handed
					// to this adapter before the tapped verse plays.
					Controls.getInstance(context);
					context.stopService(i);
					Controls.pauseControl(context);
					// Memindahkan data folder untuk di putar
					PlayerConstants.SURAT_DIR = index + 1;
					String reciter = PrefUtils.getString("reciter", "");
					PlayerConstants.SONGS_LIST = UtilFunctions.listOfSongs(context, reciter, 1000);
					updateReciter(PlayerConstants.SONGS_LIST);

					playNyaDisiniTernyata(pos);

				}
			});
			// Setting Negative "NO" Button
			alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});

			// Showing Alert Message
			alertDialog.show();
		} else {
			playNyaDisiniTernyata(pos);
		}
	}

	private void playNyaDisiniTernyata(int pos) {
		// Maps a row to a track number: position 0 stays 0 and every other position shifts up by
		// one, so position 1 gives 2 and position 5 gives 6.
		int finalPos = (pos == 0 ? pos : (pos + 1));
		PlayerConstants.SONG_PAUSED = false;
		PlayerConstants.SONG_NUMBER = finalPos;
		// A stopped service is started, while a running one gets an empty message on
		// SONG_CHANGE_HANDLER; either way SONG_NUMBER and SONG_PAUSED are written first.
		boolean isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), context);

		if (!isServiceRunning) {
			Intent i = new Intent(context, SongService.class);
			context.startService(i);
		} else {
			PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
		}

		SurahActivity.changeUI();
	}

	private void setListeners() {

	}

	public String getIconSound(final boolean play) {
		// Stores the opposite of play in playnow and returns the icon name: true gives
		// fa-volume-off and false gives fa-volume-up.
		playnow = !play;
		return play == true ? "fa-volume-off" : "fa-volume-up";
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewGroup vGroup;
		ViewHolder vh;
		LayoutInflater mInflater = LayoutInflater.from(parent.getContext());

		// Unknown view types fall back to the verse row layout, the same as TYPE_CONTENT.
		switch (viewType) {
			case TYPE_INFO:
				ViewGroup vInfo = (ViewGroup) mInflater.inflate(R.layout.drawer_list_info, parent, false);
				vh = new InfoViewHolder(vInfo);
				break;
			case TYPE_HEADER:
				ViewGroup vImage = (ViewGroup) mInflater.inflate(R.layout.drawer_list_header, parent, false);
				vh = new HeaderViewHolder(vImage);
				break;
			case TYPE_CONTENT:
				vGroup = (ViewGroup) mInflater.inflate(R.layout.row_surat, parent, false);
				vh = new ContentViewHolder(vGroup);
				break;
			default:
				vGroup = (ViewGroup) mInflater.inflate(R.layout.row_surat, parent, false);
				vh = new ContentViewHolder(vGroup);
				break;
		}
		return vh;
	}

	@Override
	public int getItemViewType(int position) {
		// Every position reports TYPE_CONTENT, so only ContentViewHolder rows are created and
		// bound.
		return TYPE_CONTENT;
	}

}
