package com.melnedor.Data;

/**
 * One album of the ringtone chooser; id -1 is the "ringtones" pseudo album. name is the album's
 * title in the device's audio, which selects its songs.
 */
public class Album {

	/**
	 * Only -1 is tested. Any other id just marks a real album.
	 */
	private Long id;
	private String name;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
