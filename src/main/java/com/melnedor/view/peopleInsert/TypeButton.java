/*
 * Shows the currently chosen entry of a type list from Utility.getTypeList and opens a dialog of
 * icon rows so the user can change it. Tapping the button shows dialog ad. Tapping a row closes ad
 * and passes the row's selectedId to setTbText(int), which sets the label or, for the custom
 * entry, opens a second dialog whose text becomes the label. For type 2, a carrier entry can also
 * write a mail domain into etCarrer, which is only set through setEtCarrer.
 */
package com.melnedor.view.peopleInsert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.view.ImageTextView;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;

public class TypeButton extends Button {

	/**
	 * Input field and dialog for a custom label; both are rebuilt on every viewDialog call, and
	 * setCustom reads edtNew.
	 */
	private EditText edtNew; 
	private AlertDialog altEdit;
	
	
	private int type;
	/**
	 * Index into list of the last row chosen through setTbText(int); it starts at 0, so the first
	 * entry is shown by default.
	 */
	public int position;	
	private String[] list;
	
	private Context context;
	
	private EditText etCarrer;
	
	public void setEtCarrer(EditText etCarrer) {
		this.etCarrer = etCarrer;
	}


	private MenuImageListView milv;

	
	/**
	 * 
	 * @param type 1:phone 2:mail
	 */
	public TypeButton(Context context,int theme,int type) {
		super(context);

		// Size comes from dimension resources, so the button keeps the same footprint whatever its
		// label.
		int height = (int)context.getResources().getDimensionPixelSize(R.dimen.dip48);
		int width = (int)context.getResources().getDimensionPixelSize(R.dimen.dip64);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,height);
		this.setLayoutParams(lp);
		this.setTextSize(10.5f);
		
		this.context = context;
		// setDefaultText reads list[0] right after this, so the list for the given type must hold
		// at least one entry.
		this.list = Utility.getTypeList(this.context, type);
		position = 0;

		this.type = type;
		setDefaultText();		

		milv = new MenuImageListView(context);

		milv.setBackgroundColor(Color.DKGRAY);

		// Under a Japanese locale, phone and mail menus start with a default header row.
		if(( type == 2 || type == 1 ) && context.getResources().getConfiguration().locale.getLanguage().equals("ja"))
        	milv.addTextList(context.getString(R.string.typeTextDefault),theme);  
		
		for( int i = 0 ; i < list.length ; i++ ){

			// Under a Japanese locale, a career header row goes just before the docomo carrier
			// entry.
			if(context.getResources().getConfiguration().locale.getLanguage().equals("ja") && list[i].equals(context.getString(R.string.careerDocomo))){
	        	milv.addTextList(context.getString(R.string.typeTextCareer),theme);
			}
	
			// Home, mobile, work and custom get their own icons, each carrier entry gets the
			// smartphone icon, and any other entry gets the "more" icon.
			int iconId = list[i].equals(context.getString(R.string.TYPE_HOME)) ? IconUtil.getHomeIcon():
					list[i].equals(context.getString(R.string.TYPE_MOBILE))? IconUtil.getSmartPhoneIcon():
					list[i].equals(context.getString(R.string.TYPE_WORK)) ?IconUtil.getWorkIcon():
					list[i].equals(context.getString(R.string.TYPE_CUSTOM)) ? IconUtil.getSettingIcon():
					list[i].equals(context.getString(R.string.careerDocomo)) ? IconUtil.getSmartPhoneIcon():
					list[i].equals(context.getString(R.string.careerSoftBank)) ? IconUtil.getSmartPhoneIcon():
					list[i].equals(context.getString(R.string.careerAu)) ? IconUtil.getSmartPhoneIcon():
					list[i].equals(context.getString(R.string.careerEmobile)) ? IconUtil.getSmartPhoneIcon():
					list[i].equals(context.getString(R.string.careerWillcom)) ? IconUtil.getSmartPhoneIcon():
					list[i].equals(context.getString(R.string.careerGmail)) ?IconUtil.getSmartPhoneIcon():IconUtil.getMoreIcon();
			
			// Each row is given the loop index i; the handler sends the row's selectedId to
			// setTbText(int), which uses it as an index into list.
			milv.addImageTextView(list[i],context.getResources().getDrawable(iconId),i,18,theme,new OnClickListener() {
	        	
				public void onClick(View v) {
					ImageTextView tv = (ImageTextView)v;
					// ad is only assigned further down this constructor, but this handler runs
					// after a tap, and by then ad is set.
					ad.dismiss();
					setTbText(tv.selectedId);
				}
			});
			
			// After the Willcom entry (phone, Japanese locale only) or the Gmail entry (mail, any
			// locale), an "else" header separates the remaining entries.
			if(( context.getResources().getConfiguration().locale.getLanguage().equals("ja") 
					&& type == 1 && list[i].equals(context.getString(R.string.careerWillcom)))
					||( type == 2 && list[i].equals(context.getString(R.string.careerGmail))) ){
	        	milv.addTextList(context.getString(R.string.typeTextElse),theme);
			}
			
		}
		
		// The cancel listener is empty because the AlertDialog closes itself when a button is
		// pressed.
		ad = new AlertDialog.Builder(context)
		.setView(milv)
		.setNegativeButton(android.R.string.cancel,
		new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton){
			}
		})
		.create();
		
		this.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				ad.show();
			}
		});
		
	}

    AlertDialog ad;

	

	/**
	 * Builds a fresh input dialog on every call; OK hands the text to setCustom, and its return
	 * value is ignored.
	 */
	public void viewDialog(){

		edtNew = new EditText(context);
        edtNew.setInputType(InputType.TYPE_CLASS_TEXT);
		altEdit = new AlertDialog.Builder(context)
					.setTitle(context.getString(R.string.TYPE_CUSTOM))
					.setView(edtNew)
							//OKボタン
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
							setCustom();
						}
					})
							//キャンセルボタン
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
						}
					})
					.create();

		altEdit.show();

	}

	/**
	 * An empty entry, or one Utility.checkSpace flags, shows an error and leaves the label
	 * unchanged; otherwise the typed text becomes the label while position stays on the custom
	 * entry.
	 */
	public Boolean setCustom(){
		String s = edtNew.getText().toString();

		if( s == null || s.length() < 1 || Utility.checkSpace(s)){
			Utility.showDialog(context,context.getString(R.string.errorNewGroup));
			return false;
		}
		setTbText(s);
		return true;
	}
	
	public void setTbText(int position){
		this.position = position;
		// The custom entry opens the input dialog instead of showing its own name.
		if(list[position].equals(context.getString(R.string.TYPE_CUSTOM))){			
			viewDialog();
		}else{
			setText(list[position]);
		}
		
		//メールの場合は、各キャリアアドレスを自動的に選択
		
		if(type == 2 && Utility.checkSpace(Utility.getEvText(etCarrer))){
			
			// This runs only for type 2 when checkSpace accepts etCarrer's current text; each
			// carrier maps to one fixed domain, and other entries leave the field alone.
			if(list[position].equals(context.getString(R.string.careerDocomo))){
				etCarrer.setText("@docomo.ne.jp");
			}else if(list[position].equals(context.getString(R.string.careerSoftBank))){
				etCarrer.setText("@softbank.ne.jp");
			}else if(list[position].equals(context.getString(R.string.careerAu))){
				etCarrer.setText("@ezweb.ne.jp");
			}else if(list[position].equals(context.getString(R.string.careerGmail))){
				etCarrer.setText("@gmail.com");
			}else if(list[position].equals(context.getString(R.string.careerWillcom))){
				etCarrer.setText("@willcom.com");
			}else if(list[position].equals(context.getString(R.string.careerEmobile))){
				etCarrer.setText("@emnet.ne.jp");
			}
		}
	}

	/**
	 * Changes only the label; position is left as it was.
	 */
	public void setTbText(String str){
		setText(str);
	}

	public void setDefaultText(){
		setText(list[position]);
	}

	/**
	 * Returns the shown label, which may be custom text rather than an entry from list.
	 */
	public String getSelectedText(){
		return this.getText().toString();
	}

}
