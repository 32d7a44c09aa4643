package com.melnedor.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnedor.Data.Album;
import com.melnedor.Data.Ringtone;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.lib.R;
import com.melnedor.view.AlbumText;
import com.melnedor.view.MenuImageListView;
import com.melnedor.view.TopTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a group melody from the device's audio. It is started from the group-ringtone dialog
 * ("sdcardMelody") with mId and mUri and request code 3. The list starts on the ringtones album:
 * the default ringtone, silent, then the internal and external ringtones (Utility.getRingtone
 * with album -1); the album tab switches to the songs of one album on the device. A tapped row
 * answers result code 3 with its mTitle and mUri and closes the screen.
 */
public class RingtoneActivity extends BaseListActivity {
	/** The group's melody: -1 the default ringtone, -2 silent, 1 the melody at mUri. */
	private long mId;
	private String mUri;
	private List<Ringtone> ringtones;
	private AlertDialog alt;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false);
		setTitle(R.string.sdcardMelody);

		// A missing mId reads as -1, the default ringtone, and that row is then marked as current.
		mId = getIntent().getLongExtra("mId", -1L);
		// mUri may be null. Then isCurrent matches no media row, since equals(null) is false.
		mUri = getIntent().getStringExtra("mUri");

		TopTabView ttv = new TopTabView(this, this.width, this.height, 2, 0, false);
		ttv.addPanelTextButtonView(IconUtil.getPlayIconForTab(this), getString(R.string.album),
				new View.OnClickListener() {
					public void onClick(View v) {
						viewAlbums();
					}
				});
		ttv.addPanelTextButtonView(IconUtil.getCloseIconForTab(this),
				getString(android.R.string.cancel), new View.OnClickListener() {
					public void onClick(View v) {
						RingtoneActivity.this.finish();
					}
				});
		LinearLayout llTab = (LinearLayout) findViewById(R.id.llTab);
		llTab.addView(ttv);

		// Album id -1 with no where clause lists the ringtones album, the same as choosing it from
		// viewAlbums.
		Album album = new Album();
		album.setId(-1L);
		setView(null, album);
	}

	protected void setContentView() {
		View v = getLayoutInflater().inflate(R.layout.ad_list_tab_layout, null);
		SettingUtility.setBackGroundColor(v, this);
		setContentView(v);
	}

	/**
	 * Lists the melodies of the album and marks the group's current one.
	 */
	private void setView(String where, Album album) {
		// ringtones is kept in a field because onListItemClick maps the clicked position back
		// through it.
		ringtones = Utility.getRingtone(this, where, album);
		if (ringtones == null) {
			setListAdapter(null);
			return;
		}
		// getView sets the title itself. Without it, ArrayAdapter would show Ringtone.toString(),
		// which this class does not override.
		setListAdapter(new ArrayAdapter<Ringtone>(this, android.R.layout.simple_list_item_single_choice, ringtones) {
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setText(getItem(position).getTitle());
				SettingUtility.setTextColor(RingtoneActivity.this, tv);
				return tv;
			}
		});
		// Single choice mode keeps at most one row checked. If several rows match, the last one
		// checked stays.
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		for (int i = 0; i < ringtones.size(); i++) {
			if (isCurrent(ringtones.get(i))) {
				getListView().setItemChecked(i, true);
			}
		}
	}

	/**
	 * The default ringtone (id -1) and silent (id -2) rows stand for mId -1 and -2; any other
	 * row is current when its URI is mUri.
	 */
	private boolean isCurrent(Ringtone ringtone) {
		// For the default and silent choices, only the synthetic row with the same negative id
		// matches.
		if (mId == -1L || mId == -2L) {
			return ringtone.getId().longValue() == mId;
		}
		// The id >= 0 test keeps the two synthetic rows from matching a media URI.
		return ringtone.getId().longValue() >= 0 && ringtone.getUri() != null
				&& ringtone.getUri().toString().equals(mUri);
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		Ringtone ringtone = ringtones.get(position);
		Intent data = new Intent();
		data.putExtra("mTitle", ringtone.getTitle());
		// A row without a URI answers "", so the caller always gets a non-null mUri.
		data.putExtra("mUri", ringtone.getUri() == null ? "" : ringtone.getUri().toString());
		// The result code is 3, not RESULT_OK. Back or Cancel leave RESULT_CANCELED with no data.
		setResult(3, data);
		finish();
	}

	/**
	 * Offers the ringtones album, then each album of the device's external audio.
	 */
	private void viewAlbums() {
		MenuImageListView miv = new MenuImageListView(this);
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is closed before the list reloads, so the new rows are not hidden
				// behind it.
				alt.dismiss();
				Album album = ((AlbumText) v).album;
				if (album.getId().longValue() == -1L) {
					setView(null, album);
				} else {
					// sqlEscapeString quotes the name, so an apostrophe keeps the clause valid:
					// O'Neil becomes 'O''Neil'.
					setView(MediaStore.Audio.Media.ALBUM + " = "
							+ DatabaseUtils.sqlEscapeString(album.getName()), album);
				}
			}
		};
		Album ringtoneAlbum = new Album();
		ringtoneAlbum.setId(-1L);
		ringtoneAlbum.setName(getString(R.string.albumRingtone));
		miv.addList(ringtoneAlbum.getName(), ringtoneAlbum, listener);

		List<String> names = new ArrayList<String>();
		// The query returns one row per song, sorted by album. The loop below keeps each album
		// name once and drops null names.
		Cursor c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media.ALBUM }, null, null, MediaStore.Audio.Media.ALBUM);
		if (c != null) {
			while (c.moveToNext()) {
				String name = c.getString(0);
				if (name != null && !names.contains(name)) {
					names.add(name);
				}
			}
			c.close();
		}
		for (int i = 0; i < names.size(); i++) {
			Album album = new Album();
			// These ids only keep real albums apart from the -1 pseudo album. The songs are
			// selected by name, not by this number.
			album.setId(Long.valueOf(i + 1));
			album.setName(names.get(i));
			miv.addList(album.getName(), album, listener);
		}

		// alt is kept in a field so the row listener can dismiss the dialog.
		alt = new AlertDialog.Builder(this)
				.setView(miv)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
		alt.show();
	}
}
