package com.melnedor.common.data;

/**
 * One call log row (CallLog.Calls), plus its selection state for bulk delete.
 */
public class CallLogData {

	private Long id;
	/**
	 * "-1" unknown, "-2" withheld, "-3" payphone.
	 */
	private String number;
	/**
	 * Time of the call in milliseconds.
	 */
	private long date;
	/**
	 * Length of the call in seconds.
	 */
	private Long duration;
	/**
	 * 1 incoming, 2 outgoing, 3 missed (6501, 6502, 6503 on some devices).
	 */
	private int type;
	private String cachedName;
	/**
	 * This holds the Phone TYPE values. With type 0 (custom), cachedNumberLabel holds the label.
	 */
	private int cachedNumberType;
	private String cachedNumberLabel;
	/**
	 * checked is only selection state for bulk delete. It starts false for every row and is not
	 * read from the call log.
	 */
	private boolean checked = false;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * The call ends at date + duration × 1000. A call at 60000 ms lasting 90 s ends at 150000 ms.
	 */
	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	/**
	 * Boxed, so the value may be null. Unboxing it in arithmetic would then throw.
	 */
	public Long getDuration() {
		return duration;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCachedName() {
		return cachedName;
	}

	public void setCachedName(String cachedName) {
		this.cachedName = cachedName;
	}

	public int getCachedNumberType() {
		return cachedNumberType;
	}

	public void setCachedNumberType(int cachedNumberType) {
		this.cachedNumberType = cachedNumberType;
	}

	public String getCachedNumberLabel() {
		return cachedNumberLabel;
	}

	public void setCachedNumberLabel(String cachedNumberLabel) {
		this.cachedNumberLabel = cachedNumberLabel;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
