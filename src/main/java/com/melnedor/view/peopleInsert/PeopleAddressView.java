/*
 * Builds one editable address block for a contact form: a left column with a type chooser and a
 * delete button, and a right column of state, city, street and postcode fields. When the language
 * is "ja", the postcode field comes first with a search button. A tap validates the digits and
 * fetches XML over HTTP on a worker thread, which stores the parsed parts in static fields and
 * signals handler to fill the fields on the thread that built the view. deleteView removes the
 * block from a container in the hosting activity, and setItemInfo loads a stored Contact.Address.
 */
package com.melnedor.view.peopleInsert;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;
import com.melnedor.common.util.CommonUtility;
import com.melnedor.lib.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import org.xmlpull.v1.XmlPullParser;

public class PeopleAddressView extends LinearLayout {
	public AlertDialog altGroup;
	public TypeButton tb;
	public ImageButton ib;
	public EditText evState;
	public EditText evCity;
	public EditText evStreet;
	public EditText evPostCode;
	private Context context;
	private int layoutId;
	private int rootId;
	
	/**
	 * The lookup results are static, so every instance shares them; the worker clears and writes
	 * them, and handler reads them once the message arrives.
	 */
	private static String sState;
	private static String sCity;
	private static String sStreet;
	private static boolean sError;
	private ProgressDialog progressDialog;
	
	public PeopleAddressView(final Context context,final int width,final int height,int layout_id,int root_id) {
		super(context);
		this.context=context;
		this.layoutId=layout_id;
		this.rootId=root_id;
		// Clears the shared error flag so a new block starts with no pending error.
		sError=false;
		final int ITEM_HEIGHT=context.getResources().getDimensionPixelSize(R.dimen.dip48);
		final int ITEM_HEIGHT_48=context.getResources().getDimensionPixelSize(R.dimen.dip64);
		
		//全体の親layout
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.TOP);

		//左列のレイアウト
		LinearLayout ly = new LinearLayout(context);
		ly.setOrientation(LinearLayout.VERTICAL);
		// The left column is ITEM_HEIGHT_48 wide, and the right column and its fields take the
		// rest of width.
		ly.setLayoutParams(new LinearLayout.LayoutParams(ITEM_HEIGHT_48,LayoutParams.WRAP_CONTENT));

		//タイプ
		tb=new TypeButton(context,width,4);	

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
		
		ly.addView(tb);
		ly.addView(ib);
		
		//右列のレイアウト
		LinearLayout rly = new LinearLayout(context);
		rly.setOrientation(LinearLayout.VERTICAL);
		rly.setLayoutParams(new LinearLayout.LayoutParams(width-ITEM_HEIGHT_48,LayoutParams.WRAP_CONTENT));
		
		//州
		evState = new EditText(context);
		evState.setLayoutParams(new LinearLayout.LayoutParams(width-ITEM_HEIGHT_48,LayoutParams.WRAP_CONTENT));
		evState.setHint(R.string.sAddressState);
		
		//市区町村
		evCity = new EditText(context);
		evCity.setLayoutParams(new LinearLayout.LayoutParams(width-ITEM_HEIGHT_48,LayoutParams.WRAP_CONTENT));
		evCity.setHint(R.string.sAddressCity);
		
		//住所
		evStreet = new EditText(context);
		evStreet.setLayoutParams(new LinearLayout.LayoutParams(width-ITEM_HEIGHT_48,LayoutParams.WRAP_CONTENT));
		evStreet.setHint(R.string.sAddressStreet);
		
		//郵便番号
		evPostCode= new EditText(context);
		evPostCode.setInputType(InputType.TYPE_CLASS_PHONE);
		evPostCode.setHint(R.string.sAddressPostcode);
		
		//日本語の場合はボタン追加
		if(context.getResources().getConfiguration().locale.getLanguage().equals("ja")){
			// Narrowed by ITEM_HEIGHT so that the postcode field and the square search button
			// together fill the right column.
			evPostCode.setLayoutParams(new LinearLayout.LayoutParams(width-ITEM_HEIGHT_48-ITEM_HEIGHT,LayoutParams.WRAP_CONTENT));
			LinearLayout lyPostCode =new LinearLayout(context);
			lyPostCode.setOrientation(LinearLayout.HORIZONTAL);
			lyPostCode.setLayoutParams(new LinearLayout.LayoutParams(width-ITEM_HEIGHT_48,LayoutParams.WRAP_CONTENT));
			lyPostCode.addView(evPostCode);

			ImageButton ibPostCode = new ImageButton(context);
			ibPostCode.setImageResource(IconUtil.getSearchWhiteIcon());
			ibPostCode.setLayoutParams(new LinearLayout.LayoutParams(ITEM_HEIGHT,ITEM_HEIGHT));
			ibPostCode.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					String postcode = Utility.getEvText(evPostCode);

					// Hyphens are removed before the digit check, so "123-4567" is checked as
					// "1234567"; a null or non-numeric entry only shows a message and starts no
					// request.
					if(postcode!=null && Utility.checkNumber(postcode.replace("-", ""))){
						progressDialog = new ProgressDialog(context);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setMessage(context.getString(R.string.loading));
						progressDialog.setCancelable(true);
						progressDialog.show();
						final String _postcode=postcode;
						// Network access runs off the UI thread; results come back only through
						// the static fields and handler.
						new Thread(new Runnable(){
							public void run(){

								// Cleared first so values from an earlier lookup cannot carry over
								// if this reply lacks a tag.
								sState=null;
								sCity=null;
								sStreet=null;
								HttpURLConnection con = CommonUtility.getHttpResponse("http://zip.cgis.biz/xml/zip.php?zn="+_postcode.replace("-", ""));
								
								// Stays -1 if reading the status throws, which then leads to the
								// error branch below.
								int response1 = -1;
								try {
									response1 = con.getResponseCode();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
								Log.d("response1",String.valueOf(response1));
								
								if (response1 == HttpURLConnection.HTTP_OK) {
									InputStream in = null;
									try {
										in = con.getInputStream();

										InputStreamReader inReader = new InputStreamReader(in, "utf-8");
										BufferedReader bufReader = new BufferedReader(inReader);

										final XmlPullParser xmlParser = Xml.newPullParser() ;
										xmlParser.setInput(bufReader) ;

										// Walks every parser event; only the first attribute of
										// each start tag is checked, and its name decides which
										// field the attribute value fills.
										while (xmlParser.getEventType() != XmlPullParser.END_DOCUMENT) {
											if (xmlParser.getEventType() == XmlPullParser.START_TAG) {
												if(xmlParser.getAttributeCount() > 0){
													// An error_code attribute marks an invalid postcode
													// and stops parsing, leaving in place whatever was
													// read before it.
													if(xmlParser.getAttributeName(0).equals("error_code")){
														//郵便番号が正しくなかった場合
														sError=true;
														break;
													}
													
													//州取得
													if(xmlParser.getAttributeName(0).equals("state")){
														sState=xmlParser.getAttributeValue(0);
													}

													//市区町村取得
													if(xmlParser.getAttributeName(0).equals("city")){
														sCity=xmlParser.getAttributeValue(0);			
													}

													//住所取得
													if(xmlParser.getAttributeName(0).equals("address")){
														sStreet=xmlParser.getAttributeValue(0);			
													}
												}
											}

											xmlParser.next();
										}
									} catch (Exception e) {
										e.printStackTrace();
										// Any read or parse failure is reported the same way as a
										// bad postcode.
										sError=true;
									}
								}else{
									sError=true;
								}
								// Signals the handler only after all fields are set, so it reads a
								// finished result; the progress dialog is closed afterwards.
								handler.sendEmptyMessage(0);
								progressDialog.dismiss();
							}
						}).start();
						
					}else{
						//TODO EditTextと同じ高さに表示したい
						Utility.showDialog(context, context.getString(R.string.postcodeNotNumber));	
					}
				}
			});
			lyPostCode.addView(ibPostCode);
			
			rly.addView(lyPostCode);
			rly.addView(evState);
			rly.addView(evCity);
			rly.addView(evStreet);			
		}else{
			evPostCode.setLayoutParams(new LinearLayout.LayoutParams(width-ITEM_HEIGHT_48,LayoutParams.WRAP_CONTENT));
			
			rly.addView(evStreet);
			rly.addView(evCity);
			rly.addView(evState);
			rly.addView(evPostCode);
		}
		
		//全体の親layoutに追加
		this.addView(ly);
		this.addView(rly);
	}
	
	/**
	 * Bound to the looper of the thread that constructs the view, so handleMessage runs there
	 * rather than on the worker.
	 */
	private Handler handler = new Handler() {
		//TODO 全ての項目で使うべきか?
		@Override 
		public void handleMessage(Message msg) {
			if(sError){
				//TODO EditTextと同じ高さに表示したい
				Utility.showDialog(context, context.getString(R.string.postcodeError));
				// Resets the shared flag so the next lookup starts clean.
				sError=false;
			}else{
				// City and street parts are joined into the city field with no separator, e.g.
				// city "North" and address "Hill 2" give "NorthHill 2"; the street field is left
				// untouched.
				String street=""; 
				Utility.showDialog(context, context.getString(R.string.success));
				// A missing state leaves the state field as it was, but the city field is always
				// overwritten, even with an empty string.
				if(sState!=null) evState.setText(sState);
				
				if(sCity!=null){ street+= sCity; }
				if(sStreet!=null){ street+= sStreet; }

				//市区町村+住所に 
				evCity.setText(street);	
			}
		}
	};
	
	private void deleteView(){
		try {
			// Needs context to be an Activity that holds layoutId; if the cast or lookup fails,
			// the exception is printed and the block stays.
			LinearLayout ly = (LinearLayout) ((Activity) context).findViewById(this.layoutId);
			ly.removeView(this);
			((LinearLayout) ((Activity) context).findViewById(this.rootId)).invalidate();
		} catch (Exception e) {
				e.printStackTrace();
		}
	}
	
	public void setItemInfo(Contact.Address add){
		//タイプの設定
		tb.position=Utility.getTypePosition(context, add.getType(), add.getSType(), 4);
		if(add.getType()==0){
			tb.setText(add.getSType());
		}else{
			tb.setDefaultText();
		}
		
		// Tracks whether any of the four structured parts was written; if none was, the whole
		// address string goes into the street field instead.
		boolean bIsEmpty=true;
		
		//郵便番号
		if(!Utility.checkSpace(add.getPostCode())){
			evPostCode.setText(add.getPostCode());
			bIsEmpty=false;
		}
		//州
		if(!Utility.checkSpace(add.getRegion())){
			evState.setText(add.getRegion());
			bIsEmpty=false;
		}
		
		//市区町村
		if(!Utility.checkSpace(add.getCity())){
			evCity.setText(add.getCity());
			bIsEmpty=false;
		}
		
		//住所
		if(!Utility.checkSpace(add.getStreet())){
			evStreet.setText(add.getStreet());
			bIsEmpty=false;
		}
		if(bIsEmpty && !Utility.checkSpace(add.getAddress())){
			evStreet.setText(add.getAddress());
		}
	}
}
