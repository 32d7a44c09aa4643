/*
 * A click handler for TypeText rows that closes the TypeButton's dialog ad and selects the row's
 * selectedId through setTbText.
 */
package com.melnedor.view.peopleInsert;

import android.view.View;

import com.melnedor.common.view.TypeText;

class TypeSelectListener implements View.OnClickListener{
	
	final TypeButton tb;
	
	TypeSelectListener(TypeButton tbutton){
		tb = tbutton;
	}

	public void onClick(View v) {
		TypeText tv = (TypeText)v;
		tb.ad.dismiss();
		tb.setTbText(tv.selectedId);
	}

}
