package com.melnedor.common.data;

/**
 * One backup file, backup_<yyyyMMddkkmm>_<count>.csv, as listed for import.
 */
public class BackupData {

	/**
	 * Running index of the file in the listing.
	 */
	private int id;
	private String path;
	private String filename;
	private int kind;
	/**
	 * The yyyyMMddkkmm part of the file name.
	 */
	private String date;
	/**
	 * Number of contacts in the file; null when the name has no count.
	 */
	private Integer count;

	public void setId(int id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	/**
	 * The date stays as the text from the file name and is not parsed here.
	 */
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * The count is boxed so a name without a count stays apart from a file with zero contacts.
	 */
	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}
}
