/*
 * Builds one call-log row in code. The row has a direction icon or a selection check box, a text
 * column with the name or a placeholder and an optional type-and-number line, and a column with
 * duration and time. The constructor lays out the children and installs a click handler.
 * invalidateListItem rebinds the same children to another entry when a row is recycled, so both
 * methods must format alike. In selection mode a click toggles the entry's checked flag; otherwise
 * it opens a menu dialog to call, call with a prefix, email, text, add or show the contact, copy
 * the number or delete the entry.
 */
package com.melnedor.TopPage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.contact.ContactUtility;
import com.melnedor.common.data.CallLogData;
import com.melnedor.common.data.Contact;
import com.melnedor.database.Prefix;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;
import com.melnedor.view.PrefixText;

import java.util.Date;
import java.util.List;

public class CallLogView extends LinearLayout {
  private Context context;
  private CallLogData callLog;
  private ImageView iv;
  private TextView name;
  private TextView number;
  private TextView date;
  /**
   * The dialog opened from this row. Each menu item's handler dismisses whatever this field holds
   * at click time, and the email picker replaces it so that its own items dismiss the picker.
   */
  private AlertDialog ad;
  /**
   * cb exists only when type is -2 and iv exists only otherwise, so code that touches either one
   * checks type first.
   */
  private CheckBox cb;
  private LinearLayout.LayoutParams layoutParams;
  private LinearLayout llLeft;
  /**
   * callName and callNumber are set at each row click from the current entry and read later by the
   * menu handlers; choosing a prefix overwrites callNumber before dialing.
   */
  private String callName;
  private String callNumber;
  private int width;
  /**
   * Fixed at construction; it decides whether cb or iv was created, so this row may only be
   * rebound to entries shown under the same tab type.
   */
  private int type;

  /**
   * Builds every child once; prefixs, listView and logs are kept only through the click handlers
   * that capture them.
   */
  public CallLogView(final Context context, CallLogData callLog, int width, final List<Prefix> prefixs, final ListView listView, final List<CallLogData> logs, int tabType) {
    super(context);

    this.context = context;
    this.width = width;
    this.callLog = callLog;
    setGravity(Gravity.CENTER_VERTICAL);
    type = tabType;

    // Pixel sizes of the dimension resources, used to split the row width between the columns.
    int dip8 = (int) this.context.getResources().getDimensionPixelSize(R.dimen.dip8);
    int dip24 = (int) this.context.getResources().getDimensionPixelSize(R.dimen.dip24);
    int dip48 = (int) this.context.getResources().getDimensionPixelSize(R.dimen.dip48);
    int dip56 = (int) this.context.getResources().getDimensionPixelSize(R.dimen.dip56);
    int dip64 = (int) this.context.getResources().getDimensionPixelSize(R.dimen.dip64);

    // -2: selection mode with check boxes
    if (type == -2) {
      cb = new CheckBox(context);
      cb.setLayoutParams(new LinearLayout.LayoutParams(dip56, dip48));
      // Starts from the entry's stored flag; the listener below writes every later change back to
      // whichever entry the row currently holds.
      cb.setChecked(callLog.getChecked());

      cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
          CallLogView.this.callLog.setChecked(isChecked);
        }
      });

      this.addView(cb);
    } else {
      LinearLayout imageView = new LinearLayout(context);
      imageView.setLayoutParams(new LinearLayout.LayoutParams(dip56, dip48));
      imageView.setGravity(Gravity.CENTER_VERTICAL);

      iv = new ImageView(this.context);
      iv.setLayoutParams(new LinearLayout.LayoutParams(dip24, dip24));

      // Types 6501, 6502 and 6503 reuse the incoming, outgoing and missed icons in that order; any
      // other type leaves the image unset.
      switch (this.callLog.getType()) {
        case CallLog.Calls.INCOMING_TYPE:
          iv.setImageDrawable(this.context.getResources().getDrawable(IconUtil.getCalllReceivedIcon()));
          break;
        case CallLog.Calls.OUTGOING_TYPE:
          iv.setImageDrawable(this.context.getResources().getDrawable(IconUtil.getCalllMadeIcon()));
          break;
        case CallLog.Calls.MISSED_TYPE:
          iv.setImageDrawable(this.context.getResources().getDrawable(IconUtil.getCalllMissedIcon()));
          break;
        case 6501:
          iv.setImageDrawable(this.context.getResources().getDrawable(IconUtil.getCalllReceivedIcon()));
          break;
        case 6502:
          iv.setImageDrawable(this.context.getResources().getDrawable(IconUtil.getCalllMadeIcon()));
          break;
        case 6503:
          iv.setImageDrawable(this.context.getResources().getDrawable(IconUtil.getCalllMissedIcon()));
          break;
      }
      imageView.addView(iv);
      this.addView(imageView);
    }

    // The text column gets the row width minus the icon cell, the date column and two dip8 gaps.
    // For example, with width 1000 and dip56, dip64 and dip8 resolving to 150, 170 and 20 pixels,
    // it is 1000-150-170-20-20 = 640.
    layoutParams = new LinearLayout.LayoutParams(this.width - dip56 - dip64 - dip8 - dip8, LinearLayout.LayoutParams.WRAP_CONTENT);

    llLeft = new LinearLayout(this.context);
    llLeft.setOrientation(LinearLayout.VERTICAL);
    llLeft.setGravity(Gravity.CENTER_VERTICAL);

    name = new TextView(this.context);
    name.setSingleLine();
    name.setEllipsize(TextUtils.TruncateAt.END);
    SettingUtility.setTextInfo(name, this.context);

    // A non-empty cached name is shown as is. Otherwise the numbers -1, -2 and -3 show the
    // impossible, withheld and publicTelephone strings, and any other number is shown raw.
    if (this.callLog.getCachedName() != null && !this.callLog.getCachedName().equals("")) {
      name.setText(this.callLog.getCachedName());
    } else {
      if (this.callLog.getNumber().equals("-1")) {
        name.setText(this.context.getString(R.string.impossible));
      } else if (this.callLog.getNumber().equals("-2")) {
        name.setText(this.context.getString(R.string.withheld));
      } else if (this.callLog.getNumber().equals("-3")) {
        name.setText(this.context.getString(R.string.publicTelephone));
      } else {
        name.setText(this.callLog.getNumber());
      }
    }

    llLeft.setLayoutParams(layoutParams);
    llLeft.addView(name);

    number = new TextView(this.context);
    number.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this.context)));
    number.setTextSize(12);

    // The second line (number type label, " : ", then the number) appears only when the cached
    // name is non-empty and not the literal "null"; otherwise it is GONE and takes no space.
    if (this.callLog.getCachedName() != null && !this.callLog.getCachedName().equals("") && !this.callLog.getCachedName().equals("null")) {
      number.setText(ContactUtility.getTypeName(context, this.callLog.getCachedNumberType(), this.callLog.getCachedNumberLabel(), 1) + " : " + this.callLog.getNumber());
    } else {
      number.setVisibility(View.GONE);
    }
    llLeft.addView(number);

    date = new TextView(this.context);
    date.setLayoutParams(new LinearLayout.LayoutParams(dip64, LinearLayout.LayoutParams.WRAP_CONTENT));

    date.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this.context)));
    date.setTextSize(12);

    StringBuilder builder = new StringBuilder();

    // Duration in seconds split into minutes and seconds. For example, 125 gives "2", the minute
    // string, "5" and the second string; 45 gives "45" and the second string; 0 adds no duration
    // line at all.
    Long duration = this.callLog.getDuration();

    if (duration != 0) {
      Long min = duration / 60;
      Long sec = duration % 60;

      if (min != 0) {
        builder.append(String.valueOf(min));
        builder.append(this.context.getString(R.string.minute));
        builder.append(String.valueOf(sec));
        builder.append(this.context.getString(R.string.second));
      } else {
        builder.append(String.valueOf(sec));
        builder.append(this.context.getString(R.string.second));
      }
      // Puts the duration on its own line above the date and time.
      builder.append(System.getProperty("line.separator"));
    }

    // Cut-off for today: the current time with hour and minute set to zero; entries at or after it
    // show only the time.
    Date today = new Date();
    today.setHours(0);
    today.setMinutes(0);

    // Each field is zero-padded to two digits, and getMonth is zero-based, hence the +1. For
    // example, 5 March at 9:07 on an earlier day gives "03/05", a line break, then "09:07".
    Date logDate = new Date(this.callLog.getDate());
    String month;
    String day;
    String hour;
    String minute;
    if (logDate.getMonth() + 1 < 10) {
      month = "0" + String.valueOf(logDate.getMonth() + 1);
    } else {
      month = String.valueOf(logDate.getMonth() + 1);
    }

    if (logDate.getDate() < 10) {
      day = "0" + String.valueOf(logDate.getDate());
    } else {
      day = String.valueOf(logDate.getDate());
    }

    if (logDate.getHours() < 10) {
      hour = "0" + String.valueOf(logDate.getHours());
    } else {
      hour = String.valueOf(logDate.getHours());
    }

    if (logDate.getMinutes() < 10) {
      minute = "0" + String.valueOf(logDate.getMinutes());
    } else {
      minute = String.valueOf(logDate.getMinutes());
    }

    if (logDate.getTime() >= today.getTime()) {
      builder.append(hour);
      builder.append(":");
      builder.append(minute);
    } else {
      builder.append(month);
      builder.append("/");
      builder.append(day);
      builder.append(System.getProperty("line.separator"));
      builder.append(hour);
      builder.append(":");
      builder.append(minute);
    }

    date.setText(builder);

    this.addView(llLeft);
    this.addView(date);

    // The handler reads callLog at click time, so after a rebind it acts on the entry the row
    // currently shows.
    this.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Changing cb also fires its listener, which writes the same value to the entry again, so
        // both stay in step.
        if (type == -2) {
          if (CallLogView.this.callLog.getChecked()) {
            cb.setChecked(false);
            CallLogView.this.callLog.setChecked(false);
          } else {
            cb.setChecked(true);
            CallLogView.this.callLog.setChecked(true);
          }
        } else {
          callNumber = CallLogView.this.callLog.getNumber();
          final Long callLogId = CallLogView.this.callLog.getId();
          // cacheFlag is true only for a cached name that is non-null, non-empty and not the
          // literal "null"; it chooses between the known-contact and unknown-caller menu items.
          boolean cacheFlag = true;

          if (CallLogView.this.callLog.getCachedName() != null && !CallLogView.this.callLog.getCachedName().equals("") && !CallLogView.this.callLog.getCachedName().equals("null")) {
            callName = CallLogView.this.callLog.getCachedName();
          } else {
            cacheFlag = false;
            callName = "";
          }

          // Any exception while building the menu means no dialog is shown.
          try {
            MenuImageListView mil = new MenuImageListView(context);

            // "-2" is a withheld number
            if (!callNumber.equals("-2")) {
              mil.addList(CallLogView.this.context.getString(R.string.call), R.drawable.ic_call_grey600_24dp, new View.OnClickListener() {
                public void onClick(View view) {
                  ad.dismiss();
                  Utility utility = new Utility();

                  utility.getCallIntent(context, callNumber, callName);
                }
              });

              // With a prefix list, the menu gets a heading row, one row per prefix, then a second
              // text row.
              if (prefixs != null) {
                mil.addTextList(context.getString(R.string.prefix), width);

                for (int i = 0; i < prefixs.size(); i++) {
                  mil.addPrefixList(prefixs.get(i), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      ad.dismiss();
                      PrefixText pt = (PrefixText) v;

                      // With the flag at 1, the first digit of the number is dropped before the
                      // prefix is added. For example, number "0312" with prefix "77" becomes
                      // "77312" with the flag and "770312" without it.
                      if (pt.prefix.getNoneZeroFlag() == 1) {
                        String tmp = callNumber.substring(1);
                        callNumber = pt.prefix.getNumber() + tmp;
                      } else {
                        callNumber = pt.prefix.getNumber() + callNumber;
                      }

                      Utility utility = new Utility();

                      utility.getCallIntent(context, callNumber, callName);
                    }
                  });
                }
                mil.addTextList(context.getString(R.string.typeTextElse), width);
              }

              // Email is offered only with a usable cached name, because the contact is looked up
              // by that name together with the number.
              if (cacheFlag) {
                mil.addList(context.getString(R.string.email), IconUtil.getSendIcon(), new View.OnClickListener() {
                  @Override
                  public void onClick(View arg0) {
                    ad.dismiss();
                    final Long contactId = ContactsUtility.getContactId(context, callName, callNumber);
                    final Contact contact = ContactsUtility.getEmailAddress(context, contactId);

                    // One address opens the mail intent directly. Otherwise a picker lists every
                    // address and each item mails its own address. A null contact or a null
                    // address list does nothing.
                    if (contact != null) {
                      if (contact.getLEmailAddress() != null) {
                        if (contact.getLEmailAddress().size() == 1) {
                          Intent intent = Utility.getEMailIntent(contact.getLEmailAddress().get(0).getEmailAddress(), callName, context);
                          context.startActivity(intent);
                        } else {
                          MenuImageListView mil = new MenuImageListView(context);

                          for (int i = 0; i < contact.getLEmailAddress().size(); i++) {
                            final int index = i;

                            mil.addTextAndTypeList(contact.getLEmailAddress().get(i).getEmailAddress(), contact.getLEmailAddress().get(i).getSType(), IconUtil.getSendIcon(),
                                new OnClickListener() {

                                  @Override
                                  public void onClick(View v) {
                                    ad.dismiss();
                                    Intent intent = Utility.getEMailIntent(contact.getLEmailAddress().get(index).getEmailAddress(), callName, context);
                                    context.startActivity(intent);
                                  }
                                });
                          }

                          // Reassigning ad lets the picker items dismiss the picker; the menu
                          // dialog was already dismissed above.
                          ad = new AlertDialog.Builder(context).setView(mil).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                          }).create();
                          ad.show();
                        }
                      }
                    }
                  }
                });
              }

              mil.addList(context.getString(R.string.sms), IconUtil.getSmsIcon(), new View.OnClickListener() {
                public void onClick(View view) {
                  ad.dismiss();
                  // Opens a message composer addressed to callNumber through an smsto URI.
                  Uri uri = Uri.parse("smsto:" + callNumber);
                  Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                  context.startActivity(intent);
                }
              });

              // Unknown callers get create-contact and edit-number items; known callers get a
              // show-contact item instead.
              if (!cacheFlag) {

                mil.addList(context.getString(R.string.menuCreatePeople), R.drawable.ic_add_grey600_24dp, new View.OnClickListener() {
                  @Override
                  public void onClick(View arg0) {
                    ad.dismiss();
                    Intent intent = new Intent();

                    // The target activity is named as the package name plus a suffix; gId and pId
                    // are passed as -1, with the number as phone.
                    intent.setClassName(context.getPackageName(), context.getPackageName() + ".peopleActivity");
                    intent.putExtra("gId", (long) -1);
                    intent.putExtra("pId", (long) -1);
                    intent.putExtra("phone", callNumber);
                    context.startActivity(intent);
                  }

                });

                mil.addList(context.getString(R.string.editNumber), IconUtil.getEditIcon(), new View.OnClickListener() {
                  @Override
                  public void onClick(View arg0) {
                    ad.dismiss();
                    Intent intent = new Intent();

                    intent.setClassName(context.getPackageName(), context.getPackageName() + ".SearchListActivity");
                    intent.putExtra("phone", callNumber);
                    context.startActivity(intent);
                  }
                });
              } else {
                mil.addList(context.getString(R.string.showPeople), R.drawable.ic_search_grey600_24dp, new View.OnClickListener() {
                  @Override
                  public void onClick(View arg0) {
                    ad.dismiss();
                    Long cId = ContactsUtility.getContactId(context, callName, callNumber);

                    // Opens the contact only when the lookup returns an id other than -1.
                    if (cId != -1) {
                      Intent intent = new Intent();
                      intent.setClassName(context.getPackageName(), context.getPackageName() + ".ShowPeople");
                      intent.putExtra("cId", cId);
                      context.startActivity(intent);
                    }
                  }
                });
              }
            }

            // Deleting is offered for every entry, including -2 numbers.
            mil.addList(context.getString(R.string.deleteCallLog), R.drawable.ic_delete_grey600_24dp, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                ad.dismiss();
                new AlertDialog.Builder(context).setMessage(CallLogView.this.context.getString(R.string.confText)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int which) {
                            try {
                              // Deletes the provider row by the id captured when the menu was
                              // opened, then reports success in a dialog.
                              context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + "="
                                  + String.valueOf(callLogId), null);
                              Utility.showDialog(context, context.getString(R.string.success));
                            } catch (Exception e) {
                            }
                            // logs is the list the adapter was built on, so removing the entry and
                            // invalidating the views drops this row from the list.
                            logs.remove(CallLogView.this.callLog);
                            listView.invalidateViews();
                          }
                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int which) {
                          }
                        }).show();
              }
            });

            //非通知以外
            if (!callNumber.equals("-2")) {
              // Copies callNumber as it stands at click time, then confirms in a dialog.
              mil.addList(CallLogView.this.context.getString(R.string.numberCopy), IconUtil.getEditIcon(), new View.OnClickListener() {
                public void onClick(View view) {
                  ad.dismiss();

                  ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                  clip.setText(callNumber);
                  Utility.showDialog(view.getContext(), view.getContext().getString(R.string.finCopy));
                }
              });
            }
            // The menu dialog is stored in ad before it is shown, so every item handler can
            // dismiss it.
            ad = new AlertDialog.Builder(context).setView(mil).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface arg0, int arg1) {
              }
            }).create();
            ad.show();
          } catch (Exception e) {
          }
        }
      }
    });

    this.setBackgroundResource(android.R.drawable.list_selector_background);
  }

  /**
   * Rebinds this recycled row to another entry with the same rules as the constructor. The entry
   * must come from the same tab type, because only cb or only iv exists.
   */
  public void invalidateListItem(CallLogData call) {
    // Must come before cb.setChecked: that call fires the listener, which writes to callLog, and
    // assigning first makes it write to the new entry instead of overwriting the previous one.
    this.callLog = call;

    if (type == -2) {
      cb.setChecked(call.getChecked());
    } else {
      switch (this.callLog.getType()) {
        case CallLog.Calls.INCOMING_TYPE:
          iv.setImageDrawable(this.context.getResources().getDrawable(IconUtil.getCalllReceivedIcon()));
          break;
        case CallLog.Calls.OUTGOING_TYPE:
          iv.setImageDrawable(this.context.getResources().getDrawable(IconUtil.getCalllMadeIcon()));
          break;
        case CallLog.Calls.MISSED_TYPE:
          iv.setImageDrawable(this.context.getResources().getDrawable(IconUtil.getCalllMissedIcon()));
          break;
        case 6501:
          iv.setImageDrawable(this.context.getResources().getDrawable(IconUtil.getCalllReceivedIcon()));
          break;
        case 6502:
          iv.setImageDrawable(this.context.getResources().getDrawable(IconUtil.getCalllMadeIcon()));
          break;
        case 6503:
          iv.setImageDrawable(this.context.getResources().getDrawable(IconUtil.getCalllMissedIcon()));
          break;
      }
    }

    if (this.callLog.getCachedName() != null && !this.callLog.getCachedName().equals("")) {
      name.setText(this.callLog.getCachedName());
    } else {
      if (this.callLog.getNumber().equals("-1")) {
        name.setText(this.context.getString(R.string.impossible));
      } else if (this.callLog.getNumber().equals("-2")) {
        name.setText(this.context.getString(R.string.withheld));
      } else if (this.callLog.getNumber().equals("-3")) {
        name.setText(this.context.getString(R.string.publicTelephone));
      } else {
        name.setText(this.callLog.getNumber());
      }
    }

    if (this.callLog.getCachedName() != null && !this.callLog.getCachedName().equals("") && !this.callLog.getCachedName().equals("null")) {
      // Visibility is restored because an earlier entry bound to this row may have hidden the
      // line.
      number.setVisibility(View.VISIBLE);
      number.setText(ContactUtility.getTypeName(context, this.callLog.getCachedNumberType(), this.callLog.getCachedNumberLabel(), 1) + " : " + this.callLog.getNumber());
    } else {
      // The text is cleared as well as hidden, so nothing from the previous entry stays in the
      // view.
      number.setText(null);
      number.setVisibility(View.GONE);
    }

    llLeft.invalidate();

    // Duration and date text are rebuilt exactly as in the constructor, so a rebound row looks the
    // same as a freshly built one.
    StringBuilder builder = new StringBuilder();

    Long duration = this.callLog.getDuration();

    if (duration != 0) {
      Long min = duration / 60;
      Long sec = duration % 60;

      if (min != 0) {
        builder.append(String.valueOf(min));
        builder.append(this.context.getString(R.string.minute));
        builder.append(String.valueOf(sec));
        builder.append(this.context.getString(R.string.second));
      } else {
        builder.append(String.valueOf(sec));
        builder.append(this.context.getString(R.string.second));
      }
      builder.append(System.getProperty("line.separator"));
    }

    Date today = new Date();
    today.setHours(0);
    today.setMinutes(0);

    Date logDate = new Date(this.callLog.getDate());
    String month;
    String day;
    String hour;
    String minute;
    if (logDate.getMonth() + 1 < 10) {
      month = "0" + String.valueOf(logDate.getMonth() + 1);
    } else {
      month = String.valueOf(logDate.getMonth() + 1);
    }

    if (logDate.getDate() < 10) {
      day = "0" + String.valueOf(logDate.getDate());
    } else {
      day = String.valueOf(logDate.getDate());
    }

    if (logDate.getHours() < 10) {
      hour = "0" + String.valueOf(logDate.getHours());
    } else {
      hour = String.valueOf(logDate.getHours());
    }

    if (logDate.getMinutes() < 10) {
      minute = "0" + String.valueOf(logDate.getMinutes());
    } else {
      minute = String.valueOf(logDate.getMinutes());
    }

    if (logDate.getTime() >= today.getTime()) {
      builder.append(hour);
      builder.append(":");
      builder.append(minute);
    } else {
      builder.append(month);
      builder.append("/");
      builder.append(day);
      builder.append(System.getProperty("line.separator"));
      builder.append(hour);
      builder.append(":");
      builder.append(minute);
    }

    date.setText(builder);
  }
}
