package com.melnedor.common.data;

import android.view.View;

/**
 * One entry of the side index of a contact list: its text, the list position it jumps to (-1 for
 * a separator) and the listeners installed on its view.
 */
public class IndexData {

	/**
	 * This starts at 0, so a separator must be given -1 through setListIndex or it jumps to the
	 * first list position.
	 */
	private int listIndex;
	private String word;
	/**
	 * Both listeners are null until set.
	 */
	private View.OnClickListener onClickListener;
	private View.OnTouchListener onTouchListener;

	public int getListIndex() {
		return listIndex;
	}

	public void setListIndex(int listIndex) {
		this.listIndex = listIndex;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public View.OnTouchListener getOnTouchListener() {
		return onTouchListener;
	}

	public void setOnTouchListener(View.OnTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
	}
}
