/*
 * Builds one editable organization block for a contact form: a left column with a type chooser and
 * a delete button, and a right column with a company field and search button above a position
 * field. The search button lists the organizations returned by ContactsUtility.getOrganizationList
 * in a dialog, and picking one copies its name into the company field. deleteView removes the
 * block from its container, found by id in the hosting activity, and setItemInfo loads stored
 * values.
 */
package com.melnedor.view.peopleInsert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Group;
import com.melnedor.common.view.TypeText;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;

import java.util.List;

public class PeopleBelongView extends LinearLayout {
	Context context;
	public EditText evCom;
	public EditText evPos;
	public TypeButton tb;
	public ImageButton ib;
	/**
	 * Id of the container this block sits in, used by deleteView to find and remove it; root is
	 * the outer layout invalidated afterwards.
	 */
	private int peopleBelong;
	private int root;
	private int width;
	public AlertDialog alt;
	
	public PeopleBelongView(Context context,int width,int height,int _peopleBelong,int _root){
		super(context);
		this.context = context;
		this.root=_root;
		this.width=width;
		this.peopleBelong=_peopleBelong;

		final int ITEM_HEIGHT=context.getResources().getDimensionPixelSize(R.dimen.dip48);
		final int ITEM_HEIGHT_48=context.getResources().getDimensionPixelSize(R.dimen.dip64);
		
		//全体の親layout
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		
		//左列のレイアウト
		LinearLayout lyLeft = new LinearLayout(context);
		lyLeft.setLayoutParams(new LinearLayout.LayoutParams(ITEM_HEIGHT_48,LayoutParams.WRAP_CONTENT));
		lyLeft.setOrientation(LinearLayout.VERTICAL);
		
		//タイプ
		tb = new TypeButton(context,width,5);
		
		//削除ボタン
		ib=new ImageButton(context);
		ib.setImageResource(IconUtil.getCloseWhiteIcon());
		ib.setLayoutParams(new LinearLayout.LayoutParams(ITEM_HEIGHT_48,ITEM_HEIGHT));
		ib.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				deleteView();
			}
		});
		
		lyLeft.addView(tb);
		lyLeft.addView(ib);

		//右列のレイアウト
		//会社
		evCom = new EditText(context);
		evCom.setInputType(InputType.TYPE_CLASS_TEXT);
		evCom.setHint(R.string.sCompany);
		// Narrowed by ITEM_HEIGHT so that the company field and the square search button fill the
		// right column, which is width minus ITEM_HEIGHT_48.
		evCom.setLayoutParams(new LinearLayout.LayoutParams(width-ITEM_HEIGHT_48-ITEM_HEIGHT,LayoutParams.WRAP_CONTENT));
		
		LinearLayout ly=new LinearLayout(context);
		ly.setOrientation(LinearLayout.HORIZONTAL);
		ly.setLayoutParams(new LinearLayout.LayoutParams(width-ITEM_HEIGHT_48,LayoutParams.WRAP_CONTENT));
		ly.addView(evCom);

		ImageButton ibOrg = new ImageButton(context);
		ibOrg.setImageResource(IconUtil.getSearchWhiteIcon());
		ibOrg.setLayoutParams(new LinearLayout.LayoutParams(ITEM_HEIGHT,ITEM_HEIGHT));
		ibOrg.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				viewOrganizationList();
			}
		});
		ly.addView(ibOrg);
		
		//部署
		evPos = new EditText(context);
		evPos.setHint(R.string.sCompanyPosition);
		evPos.setInputType(InputType.TYPE_CLASS_TEXT);
		evPos.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		
		LinearLayout lyEv = new LinearLayout(context);
		lyEv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		lyEv.setOrientation(LinearLayout.VERTICAL);
		lyEv.addView(ly);
		lyEv.addView(evPos);
		
		//全体の親layoutへ追加
		this.addView(lyLeft);
		this.addView(lyEv);
		
	}

	private void deleteView(){
		try {
			// Requires context to be an Activity that holds the peopleBelong id; any failure is
			// printed and the block remains.
			LinearLayout ly = (LinearLayout) ((Activity) context).findViewById(this.peopleBelong);
			ly.removeView(this);
			((LinearLayout) ((Activity) context).findViewById(this.root)).invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void viewOrganizationList(){
		try {
			// If the list is null or empty, no dialog appears, and any exception while building it
			// is swallowed.
			final List<Group> organizations=ContactsUtility.getOrganizationList(context);
			if(organizations!=null && organizations.size()>0){
				final MenuImageListView menu = new MenuImageListView(context);
				for(int i=0;i<organizations.size();i++){
					// Each entry is tagged with its list index i, which the click reads back from
					// TypeText.selectedId to pick the matching organization.
					menu.addTypeList(organizations.get(i).getName(), i, width, new OnClickListener(){
						@Override
						public void onClick(View v) {		
							// alt is assigned below before show, so it is already set when an
							// entry can be clicked.
							alt.dismiss();
							evCom.setText(organizations.get(((TypeText)v).selectedId).getName());						
						}
					});
				}
				alt = new AlertDialog.Builder(context)
				.setView(menu)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { 
						//Cancel
					}
				})
				.create();

				alt.show();
			}
		} catch (Exception e) {

		}		
	}
	
	public void setItemInfo(String org,String pos,String type,int typeId){
		evCom.setText(org);
		evPos.setText(pos);
		// The 5 matches the TypeButton built in the constructor; typeId 0 shows the given label,
		// any other id the default text.
		tb.position=Utility.getTypePosition(context, typeId, type, 5);
		if(typeId==0){
			tb.setText(type);
		} else {
			tb.setDefaultText();
		}
	}
}
