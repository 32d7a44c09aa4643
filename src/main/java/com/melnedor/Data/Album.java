package com.melnedor.Data;

/**
 * One album of the ringtone chooser; id -1 is the "ringtones" pseudo album.
 */
public class Album {

	private Long id;

	public Long getId() {
		return id;
	}
}
