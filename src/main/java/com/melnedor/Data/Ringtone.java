package com.melnedor.Data;

import android.net.Uri;

/**
 * One entry of the ringtone list: a media row, or one of the two synthetic entries (id -1 the
 * default ringtone, id -2 silent).
 */
public class Ringtone {

	/**
	 * The synthetic entries have negative ids. RingtoneActivity treats only ids of 0 or more as
	 * media rows.
	 */
	private Long id;
	private String title;
	private String artist;
	private String alubm;
	/**
	 * 1 = internal storage or a synthetic entry, 2 = external storage.
	 */
	private int dataType;
	/**
	 * The playable URI.
	 */
	private Uri uri;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setAlubm(String alubm) {
		this.alubm = alubm;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public Uri getUri() {
		return uri;
	}

	/**
	 * A null URI is returned to the caller as an empty mUri.
	 */
	public void setUri(Uri uri) {
		this.uri = uri;
	}
}
