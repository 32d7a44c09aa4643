/*
 * Lets the user pick recipients from a contact list and hands them to an email or SMS app.
 * onCreate reads the group, mailing-list and filter extras, builds the tab bar and header row,
 * then calls setPeopleList to fill the list through a ContactAdapter. smsFlag and the mail setting
 * from SettingElse.getMailIkkatuType are shared by every step: they decide which rows load, which
 * bulk-check options viewIkkatuDialog offers, whether the TO/CC/BCC header shows, and how
 * setMailer builds its intent. setMailer reads the check, CC and BCC marks left on the adapter's
 * contacts.
 */
package com.melnedor.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Adapter.ContactAdapter;
import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingElse;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;
import com.melnedor.common.util.Const;
import com.melnedor.database.MailingList;
import com.melnedor.database.MailingListUtility;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;
import com.melnedor.view.TopTabView;

import java.util.ArrayList;
import java.util.List;

public class MailPickerActivity extends BaseListActivity {
	/**
	 * Group id from the intent extras; setPeopleList compares it with Const.GROUP_ORGANIZATION and
	 * -3 to choose a query.
	 */
	private long gId = 0L;
	private String gName;
	private boolean starred = false;
	/**
	 * Mailing-list id; when it is non-zero, ml is loaded in onCreate and takes priority over the
	 * group fields.
	 */
	private long mlId = 0L;
	private int kanaIndex;
	private MailingList ml;
	/**
	 * Header row with TO/CC/BCC labels above the list; onCreate must create it before
	 * setPeopleList runs, because setPeopleList updates it.
	 */
	private topTitleLayout ttl;
	/**
	 * The most recent bulk-check dialog; its item listeners dismiss it through this field, so it
	 * is assigned before show.
	 */
	private AlertDialog altGroup;
	/**
	 * True when the picker gathers phone numbers for SMS instead of mail addresses.
	 */
	private boolean smsFlag = false;

	/**
	 * Inflates the picker layout, which supplies the llTab container that onCreate fills.
	 */
	protected void setContentView() {
		View v = getLayoutInflater().inflate(R.layout.mail_picker, null);
		SettingUtility.setBackGroundColor(v, this);
		setContentView(v);
	}

	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			// Reset first so a mailing list can turn it on from its stored SMS flag.
			smsFlag = false;
			Bundle extras = getIntent().getExtras();
			gId = extras.getLong("gId");
			gName = extras.getString("gName");
			starred = extras.getBoolean("starred");
			mlId = extras.getLong("mlId");
			kanaIndex = extras.getInt("kanaIndex");

			// A saved mailing list fixes the mode from its own SMS flag and supplies its own
			// contacts.
			if (mlId != 0) {
				SQLiteDatabase db = openOrCreateDatabase("phoneBook", 0, null);
				ml = MailingListUtility.getMailingList(db, Long.valueOf(mlId));
				db.close();

				if (ml.getSMSFlag() == 0)
					smsFlag = false;
				else {
					smsFlag = true;
				}

			}

			// Four tabs normally, three for a mailing list, because the email/SMS toggle tab is
			// added only when ml is null.
			int tabNum = (this.ml != null) ? 3 : 4;

			final TopTabView ttv = new TopTabView(this, this.width, this.height,
					tabNum, 0, false);
			ttv.addPanelTextButtonView(IconUtil.getSendIconForTab(this),
					getString(R.string.startMailer),
					new View.OnClickListener() {
						public void onClick(View v) {
							MailPickerActivity.this.setMailer();
						}
					});
			// The toggle flips smsFlag and reloads the list, so the rows switch between contacts
			// with phone numbers and contacts with mail addresses.
			if (this.ml == null) {
				ttv.addPanelTextButtonView(
						IconUtil.getEmailIconForTab(this),
						IconUtil.getSmsIconForTab(this),
						getString(R.string.changeSms),
						new View.OnClickListener() {
							public void onClick(View v) {
								ttv.changeTabImage((com.melnedor.common.view.TopTabView.TabPanelTextChild) v);
								if (MailPickerActivity.this.smsFlag)
									MailPickerActivity.this.smsFlag = false;
								else {
									MailPickerActivity.this.smsFlag = true;
								}

								MailPickerActivity.this.setPeopleList();
							}
						});
			}
			ttv.addPanelTextButtonView(IconUtil.getCheckIconForTab(this),
					getString(R.string.mailAllCheck),
					new View.OnClickListener() {
						public void onClick(View v) {
							MailPickerActivity.this.viewIkkatuDialog();
						}
					});
			ttv.addPanelTextButtonView(IconUtil.getSettingsIconForTab(this),
					getString(R.string.setting), new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClassName(
									MailPickerActivity.this.getPackageName(),
									"com.melnedor.Setting.SettingElse");
							MailPickerActivity.this.startActivity(intent);
						}
					});
			LinearLayout llTab = (LinearLayout) findViewById(R.id.llTab);
			llTab.addView(ttv);

			// Created before setPeopleList because setPeopleList writes the header labels.
			this.ttl = new topTitleLayout(this);
			addContentView(this.ttl, new LinearLayout.LayoutParams(-1, -2));

			setPeopleList();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds a menu that sets or clears one mark on every row of the current adapter, then re-sets
	 * the adapter so the rows redraw. In mail mode it always offers TO on/off, and adds CC and BCC
	 * on/off only when the mail setting is 0 or 2. In SMS mode it offers plain check on/off.
	 */
	private void viewIkkatuDialog() {
		if (!this.smsFlag) {
			MenuImageListView mListView = new MenuImageListView(this);
			mListView.setWidth(this.width);
			mListView.setTextSize(18.0F);
			mListView.addList("TO : " + getString(R.string.mailAllCheckOn),
					R.drawable.btn_check_on_holo_light,
					new View.OnClickListener() {
						public void onClick(View v) {
							MailPickerActivity.this.altGroup.dismiss();

							// Each item dismisses the dialog first, then changes marks only if the
							// list and its adapter exist.
							if (MailPickerActivity.this.getListView() != null) {
								ContactAdapter fAdp = (ContactAdapter) MailPickerActivity.this
										.getListView().getAdapter();

								if (fAdp != null) {
									for (int i = 0; i < fAdp.getCount(); ++i) {
										fAdp.getItem(i).setCheck(true);
									}
									MailPickerActivity.this.getListView()
											.setAdapter(fAdp);
								}
							}
						}
					});
			mListView.addList("TO : " + getString(R.string.mailAllCheckOff),
					R.drawable.btn_check_off_holo_light,
					new View.OnClickListener() {
						public void onClick(View v) {
							MailPickerActivity.this.altGroup.dismiss();

							if (MailPickerActivity.this.getListView() != null) {
								ContactAdapter fAdp = (ContactAdapter) MailPickerActivity.this
										.getListView().getAdapter();

								if (fAdp != null) {
									for (int i = 0; i < fAdp.getCount(); ++i) {
										fAdp.getItem(i).setCheck(false);
									}
									MailPickerActivity.this.getListView()
											.setAdapter(fAdp);
								}
							}
						}
					});
			// CC and BCC marks are offered only for settings 0 and 2, the same values for which
			// setMailer collects CC and BCC lists.
			if ((SettingElse.getMailIkkatuType(this) == 0)
					|| (SettingElse.getMailIkkatuType(this) == 2)) {
				mListView.addList(
						"CC : " + getString(R.string.mailAllCheckOn),
						R.drawable.btn_check_on_holo_light,
						new View.OnClickListener() {
							public void onClick(View v) {
								MailPickerActivity.this.altGroup.dismiss();

								if (MailPickerActivity.this.getListView() != null) {
									ContactAdapter fAdp = (ContactAdapter) MailPickerActivity.this
											.getListView().getAdapter();

									if (fAdp != null) {
										for (int i = 0; i < fAdp.getCount(); ++i) {
											fAdp.getItem(i).setCheckCC(true);
										}
										MailPickerActivity.this.getListView()
												.setAdapter(fAdp);
									}
								}
							}
						});
				mListView.addList(
						"CC : " + getString(R.string.mailAllCheckOff),
						R.drawable.btn_check_off_holo_light,
						new View.OnClickListener() {
							public void onClick(View v) {
								MailPickerActivity.this.altGroup.dismiss();

								if (MailPickerActivity.this.getListView() != null) {
									ContactAdapter fAdp = (ContactAdapter) MailPickerActivity.this
											.getListView().getAdapter();

									if (fAdp != null) {
										for (int i = 0; i < fAdp.getCount(); ++i) {
											fAdp.getItem(i).setCheckCC(false);
										}
										MailPickerActivity.this.getListView()
												.setAdapter(fAdp);
									}
								}
							}
						});
				mListView.addList(
						"BCC : " + getString(R.string.mailAllCheckOn),
						R.drawable.btn_check_on_holo_light,
						new View.OnClickListener() {
							public void onClick(View v) {
								MailPickerActivity.this.altGroup.dismiss();

								if (MailPickerActivity.this.getListView() != null) {
									ContactAdapter fAdp = (ContactAdapter) MailPickerActivity.this
											.getListView().getAdapter();

									if (fAdp != null) {
										for (int i = 0; i < fAdp.getCount(); ++i) {
											fAdp.getItem(i).setCheckBCC(true);
										}
										MailPickerActivity.this.getListView()
												.setAdapter(fAdp);
									}
								}
							}
						});
				mListView.addList(
						"BCC : " + getString(R.string.mailAllCheckOff),
						R.drawable.btn_check_off_holo_light,
						new View.OnClickListener() {
							public void onClick(View v) {
								MailPickerActivity.this.altGroup.dismiss();

								if (MailPickerActivity.this.getListView() != null) {
									ContactAdapter fAdp = (ContactAdapter) MailPickerActivity.this
											.getListView().getAdapter();

									if (fAdp != null) {
										for (int i = 0; i < fAdp.getCount(); ++i) {
											fAdp.getItem(i).setCheckBCC(false);
										}
										MailPickerActivity.this.getListView()
												.setAdapter(fAdp);
									}
								}
							}
						});
			}

			this.altGroup = new AlertDialog.Builder(this).setView(mListView)
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create();
			this.altGroup.show();
		} else {
			// SMS mode has no CC or BCC, so only the main check mark is offered.
			MenuImageListView mListView = new MenuImageListView(this);
			mListView.setWidth(this.width);
			mListView.setTextSize(18.0F);
			mListView.addList(getString(R.string.mailAllCheckOn),
					R.drawable.btn_check_on_holo_light,
					new View.OnClickListener() {
						public void onClick(View v) {
							MailPickerActivity.this.altGroup.dismiss();

							if (MailPickerActivity.this.getListView() != null) {
								ContactAdapter fAdp = (ContactAdapter) MailPickerActivity.this
										.getListView().getAdapter();

								if (fAdp != null) {
									for (int i = 0; i < fAdp.getCount(); ++i) {
										fAdp.getItem(i).setCheck(true);
									}
									MailPickerActivity.this.getListView()
											.setAdapter(fAdp);
								}
							}
						}
					});
			mListView.addList(getString(R.string.mailAllCheckOff),
					R.drawable.btn_check_off_holo_light,
					new View.OnClickListener() {
						public void onClick(View v) {
							MailPickerActivity.this.altGroup.dismiss();

							if (MailPickerActivity.this.getListView() != null) {
								ContactAdapter fAdp = (ContactAdapter) MailPickerActivity.this
										.getListView().getAdapter();

								if (fAdp != null) {
									for (int i = 0; i < fAdp.getCount(); ++i) {
										fAdp.getItem(i).setCheck(false);
									}
									MailPickerActivity.this.getListView()
											.setAdapter(fAdp);
								}
							}
						}
					});
			this.altGroup = new AlertDialog.Builder(this).setView(mListView)
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create();
			this.altGroup.show();
		}
	}

	/**
	 * Walks every adapter row and starts a send intent, or shows the error dialog when there is
	 * nothing to send. SMS mode, or a mail setting other than 0 and 2, joins checked rows into one
	 * URI. Settings 0 and 2 build TO, CC and BCC lists as intent extras.
	 */
	public void setMailer() {
		if (getListView() != null) {
			ContactAdapter fAdp = (ContactAdapter) getListView().getAdapter();

			if (fAdp != null) {
				StringBuffer sb = new StringBuffer();
				// Set once any checked row has been appended to sb; it decides the separator and
				// whether a send is possible.
				boolean isMail = false;
				List<String> strAry = new ArrayList<String>();
				List<String> ccAry = new ArrayList<String>();
				List<String> bccAry = new ArrayList<String>();
				int mailIkkatuType = SettingElse.getMailIkkatuType(this);

				for (int i = 0; i < fAdp.getCount(); ++i) {
					if (fAdp.getItem(i).getCheck()) {
						// Single-string path: SMS numbers end with ';' after each one, and mail
						// entries are separated by ','. For example, two checked numbers give
						// "num1;num2;".
						if ((this.smsFlag)
								|| ((mailIkkatuType != 0) && (mailIkkatuType != 2))) {
							if (this.smsFlag) {
								sb.append(fAdp.getItem(i)
										.getMainPhoneNumber());
								sb.append(";");
							} else {
								if (isMail) {
									sb.append(",");
								}
								sb.append(Utility.getEMailString(
										fAdp.getItem(i)
												.getMainMailAddress(),
										fAdp.getItem(i).getFullName(), this));
							}

							isMail = true;
						} else {
							// Setting 0 stores full name-plus-address strings from
							// Utility.getEMailString, and setting 2 stores bare addresses; setting
							// 2 needs no name.
							if (mailIkkatuType == 0) {
								strAry.add(Utility.getEMailString(
										fAdp.getItem(i)
												.getMainMailAddress(),
										fAdp.getItem(i).getFullName(), this));
							} else {
								strAry.add(fAdp.getItem(i)
										.getMainMailAddress());
							}
						}

					}

					// CC and BCC marks are read for every row, checked or not, so a contact can be
					// only in CC or only in BCC.
					if (!this.smsFlag) {
						if ((mailIkkatuType == 0) || (mailIkkatuType == 2)) {
							if (fAdp.getItem(i).getCheckCC()) {
								if (mailIkkatuType == 0) {
									ccAry.add(Utility.getEMailString(
											fAdp.getItem(i)
													.getMainMailAddress(),
											fAdp.getItem(i).getFullName(), this));
								} else {
									ccAry.add(fAdp.getItem(i)
											.getMainMailAddress());
								}

							}

							if (fAdp.getItem(i).getCheckBCC()) {
								if (mailIkkatuType == 0) {
									bccAry.add(Utility.getEMailString(
											fAdp.getItem(i)
													.getMainMailAddress(),
											fAdp.getItem(i).getFullName(), this));
								} else {
									bccAry.add(fAdp.getItem(i)
											.getMainMailAddress());
								}
							}
						}
					}
				}

				// Uses the same condition as in the loop, so the branch matches the way sb was
				// filled.
				if ((this.smsFlag)
						|| ((mailIkkatuType != 0) && (mailIkkatuType != 2))) {
					if (this.smsFlag) {
						if (isMail) {
							Intent addingIntent = new Intent(
									"android.intent.action.SENDTO");
							// The number list goes into the smsto: URI as built, with the trailing
							// ';'.
							addingIntent.setData(Uri.parse("smsto:"
									+ sb.toString()));
							startActivity(addingIntent);
						} else {
							Utility.showDialog(this,
									getString(R.string.errorMailMsg));
						}
					} else if (isMail) {
						Intent addingIntent = new Intent(
								"android.intent.action.SENDTO");
						// The whole comma-joined list is encoded as one piece before it follows
						// mailto:.
						addingIntent.setData(Uri.parse("mailto:"
								+ Uri.encode(sb.toString())));
						startActivity(addingIntent);
					} else {
						Utility.showDialog(this,
								getString(R.string.errorMailMsg));
					}

				} else if ((strAry.size() > 0) || (ccAry.size() > 0)
						|| (bccAry.size() > 0)) {
					Intent addingIntent;
					// Setting 0 targets mailto: with SENDTO; any other setting here (only 2
					// reaches this branch) uses a SEND intent with empty text and subject.
					if (mailIkkatuType == 0) {
						addingIntent = new Intent("android.intent.action.SENDTO",
								Uri.parse("mailto:"));
					} else {
						addingIntent = new Intent("android.intent.action.SEND");
						addingIntent.setType("plain/text");
						addingIntent.setFlags(268435456);
						addingIntent.putExtra("android.intent.extra.TEXT", "");
						addingIntent.putExtra("android.intent.extra.SUBJECT", "");
					}

					if (strAry.size() > 0) {
						String[] sarray = new String[strAry.size()];

						sarray = (String[]) strAry.toArray(sarray);
						addingIntent.putExtra("android.intent.extra.EMAIL", sarray);
					} else if (mailIkkatuType == 2) {
						addingIntent.putExtra("android.intent.extra.EMAIL", "");
					}
					if (ccAry.size() > 0) {
						String[] sarray = new String[ccAry.size()];

						sarray = (String[]) ccAry.toArray(sarray);
						addingIntent.putExtra("android.intent.extra.CC", sarray);
					} else if (mailIkkatuType == 2) {
						addingIntent.putExtra("android.intent.extra.CC", "");
					}
					if (bccAry.size() > 0) {
						String[] sarray = new String[bccAry.size()];

						sarray = (String[]) bccAry.toArray(sarray);
						addingIntent.putExtra("android.intent.extra.BCC", sarray);
					} else if (mailIkkatuType == 2) {
						addingIntent.putExtra("android.intent.extra.BCC", "");
					}

					startActivity(addingIntent);
				} else {
					Utility.showDialog(this, getString(R.string.errorMailMsg));
				}
			} else {
				Utility.showDialog(this, getString(R.string.errorMailMsg));
			}
		}
	}

	/**
	 * Loads contacts from the first source that applies: the mailing list, the organization group
	 * by name, the -3 group with a kana filter from kanaIndex, or otherwise the group id with the
	 * starred and SMS flags. When the query returns null the previous adapter stays in place.
	 * Adapter mode 2 is passed unchanged.
	 */
	public void setPeopleList() {
		List<Contact> fcary = null;
		int mailIkkatuType = SettingElse.getMailIkkatuType(this);

		if (this.ml != null) {
			fcary = MailingListUtility.getMailContacts(this, this.ml);
		} else if (this.gId == Const.GROUP_ORGANIZATION.longValue()) {
			fcary = Utility.getMailContacts(this, this.gName, this.smsFlag);
		} else if (this.gId == -3L)
			fcary = Utility.getMailContacts(this, Long.valueOf(this.gId),
					this.gName, Boolean.valueOf(this.starred),
					Boolean.valueOf(this.smsFlag),
					Utility.getKanaWhere(this.kanaIndex, this));
		else {
			fcary = Utility.getMailContacts(this, Long.valueOf(this.gId),
					this.gName, Boolean.valueOf(this.starred),
					Boolean.valueOf(this.smsFlag));
		}

		if (fcary != null) {
			ContactAdapter fAdp = new ContactAdapter(this, fcary,
					this.width, 2);

			getListView().setAdapter(fAdp);
		}
		// Header labels are blanked in the single-string modes, where CC and BCC are not used, and
		// shown for mail settings 0 and 2.
		if ((this.smsFlag)
				|| ((mailIkkatuType != 0) && (mailIkkatuType != 2))) {
			this.ttl.delText();
		} else
			this.ttl.setText();
	}

	/**
	 * Row of three equal-width labels, each dip45 wide and in the configured text colour, set
	 * above the list's check columns.
	 */
	private class topTitleLayout extends LinearLayout {
		private TextView tvTo;
		private TextView tvCC;
		private TextView tvBCC;

		public topTitleLayout(Context context) {
			super(context);
			setOrientation(0);
			setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
			setGravity(5);

			int mailTTWidth = context.getResources().getDimensionPixelSize(
					R.dimen.dip45);

			this.tvTo = new TextView(context);
			this.tvTo.setTextColor(SettingUtility.getColor(Setting
					.getTextColor(context)));
			this.tvTo.setText(" TO");
			this.tvTo.setTextSize(12.0F);
			this.tvTo.setLayoutParams(new LinearLayout.LayoutParams(
					mailTTWidth, -2));
			addView(this.tvTo);

			this.tvCC = new TextView(context);
			this.tvCC.setTextColor(SettingUtility.getColor(Setting
					.getTextColor(context)));
			this.tvCC.setText(" CC");
			this.tvCC.setTextSize(12.0F);
			this.tvCC.setLayoutParams(new LinearLayout.LayoutParams(
					mailTTWidth, -2));
			addView(this.tvCC);

			this.tvBCC = new TextView(context);
			this.tvBCC.setTextColor(SettingUtility.getColor(Setting
					.getTextColor(context)));
			this.tvBCC.setText(" BCC");
			this.tvBCC.setTextSize(12.0F);
			this.tvBCC.setLayoutParams(new LinearLayout.LayoutParams(
					mailTTWidth, -2));
			addView(this.tvBCC);
		}

		/**
		 * Restores the labels that the constructor set.
		 */
		public void setText() {
			this.tvTo.setText(" TO");
			this.tvCC.setText(" CC");
			this.tvBCC.setText(" BCC");
		}

		/**
		 * Blanks the labels instead of removing them, so the row keeps its size.
		 */
		public void delText() {
			this.tvTo.setText("");
			this.tvCC.setText("");
			this.tvBCC.setText("");
		}
	}
}
