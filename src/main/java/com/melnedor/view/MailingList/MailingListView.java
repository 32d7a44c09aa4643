/*
 * Shows one saved mailing list as a row: the title, a line with the channel ("e-mail" or "sms")
 * and member count, and a more button. Tapping the text column loads the members through
 * MailingListUtility and hands them to a mail or SMS app with an ACTION_SENDTO intent. The more
 * button opens a dialog menu whose entries start other activities of the package with the list's
 * id. The dialog is kept in alt so the menu's item listeners can dismiss it, and
 * invalidateListItem rebinds the row to another list.
 */
package com.melnedor.view.MailingList;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.SettingElse;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;
import com.melnedor.database.MailingList;
import com.melnedor.database.MailingListUtility;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;

import java.util.ArrayList;
import java.util.List;

public class MailingListView extends LinearLayout {
	private MailingList ml;
	private TextView tvTitle;
	private TextView tvType;
	/**
	 * Holds the latest menu dialog; it is assigned before show, so item clicks, which can only
	 * happen once it is showing, find it set.
	 */
	private AlertDialog alt;
	
	public MailingListView(final Context context,MailingList ml,final int width) {
		super(context);
		
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.ml=ml;
		
		final int PADDING = context.getResources().getDimensionPixelSize(R.dimen.dip8);
		final int ITEM_HEIGHT=context.getResources().getDimensionPixelSize(R.dimen.dip48);
		final int ICON_SIZE=context.getResources().getDimensionPixelSize(R.dimen.dip24);
		
		LinearLayout ly = new LinearLayout(context);
		// The text column leaves room for the square more button and two paddings, e.g. width 720,
		// item height 96 and padding 16 give 592 px.
		ly.setLayoutParams(new LinearLayout.LayoutParams(width-ITEM_HEIGHT-PADDING-PADDING,LayoutParams.WRAP_CONTENT));
		ly.setOrientation(LinearLayout.VERTICAL);
		
		tvTitle = new TextView(context);
		tvTitle.setText(this.ml.getTitle());
		tvTitle.setTextSize(20);
		SettingUtility.setTextColor(context, tvTitle);

		tvType = new TextView(context);
		SettingUtility.setTextColor(context, tvType);
		String type="";
		if(ml.getSMSFlag()==0){
			type="e-mail";			
		}else{
			type="sms";	
		}
		// Counts comma-separated entries in the member list, so "3,7,12" shows as "e-mail    ( 3
		// )".
		type+="    ( "+this.ml.getMemberList().split(",").length+" )";
		tvType.setText(type);
		tvType.setTextSize(14);
		
		ly.addView(tvTitle);
		ly.addView(tvType);
		
		ly.setBackgroundResource(android.R.drawable.list_selector_background);
		ly.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Members are reloaded on every tap, so the message reflects the current list; a
				// null result sends nothing.
				List<Contact> data = MailingListUtility.getMailingListData(context, MailingListView.this.ml);

				if(data!=null){
					StringBuffer buf = new StringBuffer();
					List<String> sendMailAddress = new ArrayList<String>();
					for(int i=0;i<data.size();i++){
						// Three recipient formats: an e-mail list whose getMailIkkatuType setting
						// is 0 gets one array entry per member; an SMS list (flag 1) gets phone
						// numbers, each followed by ";"; any other case gets addresses joined by
						// "," with no trailing comma.
						if(MailingListView.this.ml.getSMSFlag()==0
								&& SettingElse.getMailIkkatuType(context)==0){
							String address = data.get(i).getMainMailAddress();
							String name =  "";
							sendMailAddress.add(Utility.getEMailString(address, name, context));
						}else if(MailingListView.this.ml.getSMSFlag()==1){
							buf.append(data.get(i).getMainPhoneNumber());
							buf.append(";");
						}else{
							String address = data.get(i).getMainMailAddress();
							String name =  "";
							buf.append(Utility.getEMailString(address,name, context));
							if(i!=data.size()-1) buf.append(",");
						}
					}
					
					// Uses the same branch test as the loop, so each intent gets the format built
					// above; e.g. SMS numbers 111 and 222 become "smsto:111;222;".
					if(MailingListView.this.ml.getSMSFlag()==0
								&& SettingElse.getMailIkkatuType(context)==0){
						Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("mailto:"));
						intent.putExtra(Intent.EXTRA_EMAIL, (String[])sendMailAddress.toArray(new String[0]));
						context.startActivity(intent);
					}else if(MailingListView.this.ml.getSMSFlag()==1){
						Intent intent = new Intent(Intent.ACTION_SENDTO);
						intent.setData(Uri.parse("smsto:"+buf.toString()));
						context.startActivity(intent);
					}else{
						Intent intent = new Intent(Intent.ACTION_SENDTO);
						// The joined address string is URI-encoded so the commas and any other
						// special characters stay inside the mailto data.
						intent.setData(Uri.parse("mailto:"+Uri.encode(buf.toString())));
						context.startActivity(intent);
					}
				}
			}
		});
		LinearLayout lyMore = new LinearLayout(context);
		lyMore.setLayoutParams(new LinearLayout.LayoutParams(ITEM_HEIGHT,ITEM_HEIGHT));
		lyMore.setGravity(Gravity.CENTER);
		
		ImageView image = new ImageView(context);
		image.setLayoutParams(new LinearLayout.LayoutParams(ICON_SIZE,ICON_SIZE));
		image.setImageResource(R.drawable.ic_more_grey600_24dp);
		
		lyMore.setBackgroundResource(android.R.drawable.list_selector_background);
		lyMore.addView(image);
		lyMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is rebuilt on each tap, so its entries carry the current ml id.
				final MenuImageListView menu = new MenuImageListView(context);
				menu.setWidth(width);
				menu.setTextSize(18);
				
				String text = context.getString(R.string.mailingListSend);
				menu.addList(text,android.R.drawable.ic_menu_send, new OnClickListener() {
					@Override
					public void onClick(View v) {
						alt.dismiss();
						//メッセージ作成画面へ遷移
						
						Intent i = new Intent();
						// Activities are started by class name within the app's own package; gId
						// is sent as -1 together with the list id.
						i.setClassName(context.getPackageName(), "com.melnedor.Activity.MailPickerActivity");
						i.putExtra("gId", -1l);
						i.putExtra("mlId", MailingListView.this.ml.getId());
					
						context.startActivity(i);						
					}
				});
				
				text = context.getString(R.string.mailingListEdit);
				menu.addList(text, android.R.drawable.ic_menu_edit, new OnClickListener() {
					@Override
					public void onClick(View v) {			
						alt.dismiss();
						
						Intent i = new Intent();
						i.setClassName(context.getPackageName(), "com.melnedor.Activity.MailingListEditActivity");
						i.putExtra("mlId", MailingListView.this.ml.getId());
						context.startActivity(i);						
					}
				});

				// Cancel does nothing beyond the dialog closing itself.
				alt = new AlertDialog.Builder(context)
		        .setView(menu)
		        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) { 
		                }
		        })
		        .create();
		
				alt.show();
			}
		});
		
		this.addView(ly);
		this.addView(lyMore);		
	}
	
	/**
	 * Updates the title and type line for another list using the same count rule as the
	 * constructor; the click listeners read this.ml, so from then on they act on the new list.
	 */
	public void invalidateListItem(MailingList ml){
		this.ml=ml;
		tvTitle.setText(this.ml.getTitle());
		
		String type="";
		if(ml.getSMSFlag()==0){
			type="e-mail";			
		}else{
			type="sms";	
		}
		type+="    ( "+this.ml.getMemberList().split(",").length+" )";
		tvType.setText(type);
	}
}
