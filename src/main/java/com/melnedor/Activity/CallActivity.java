/*
 * Runs the phone-call screen for an incoming or outgoing call and passes each button press to the
 * CallHelper singleton: answer, hang up, reject with an SMS text, DTMF digits, mute and audio
 * route. onCreate reads the intent extras "dissmiss", "dialingFlag" and "answer" and the tel:
 * data, fills in the caller's name and photo from contacts, and wires every button. The static
 * instance field gives outside code the live screen, so it can call the public viewForDialing,
 * viewForRinging and updateInfostatus as the call state changes. The speaker, Bluetooth and mute
 * toggles each keep a boolean here and tint their button orange when on and gray when off.
 */
package com.melnedor.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;

import java.util.concurrent.TimeUnit;

public class CallActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate to the newest screen and not cleared anywhere in this class, so a
     * holder may still see the last created activity after it is destroyed.
     */
    static CallActivity instance;
    private FloatingActionButton fabSpeaker;
    private FloatingActionButton fabMute;
    /**
     * Starts false whatever the real route is. changeSpeaker flips it, and onDestroy reads it to
     * decide whether to undo the speaker route.
     */
    private boolean isSpeakerOn = false;
    private boolean isMute = false;
    private FloatingActionButton fabBluetooth;
    private TextView tvCallEnd;
    private FloatingActionButton fabCallEnd;
    private LinearLayout llCalling;
    private LinearLayout llBrueTooth;
    private LinearLayout llSendSMS;
    private LinearLayout llAnswer;
    /**
     * Route saved by speakerOn just before it switches to the speaker, so speakerOff can go back
     * to it.
     */
    private int nowAudioState;
    /**
     * Seeded at the end of onCreate from the route at that moment, then flipped by
     * changeBluetooth.
     */
    private boolean isBluetoothOn = false;
    /**
     * Digits typed on the in-call keypad. Null means none have been typed since the keypad was
     * last closed.
     */
    private String dtmfStr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("CallActivity:", "onCreate");
        Intent intent = getIntent();

        // 拒否の時
        if (intent.getBooleanExtra("dissmiss", false)) {
            // finish() only schedules the close. onCreate keeps running after it, still inflating
            // the layout and wiring the buttons.
            CallHelper.getInstance().reject(false, null);
            finish();
        }

        // 着信時
        if (!intent.getBooleanExtra("dialingFlag", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

            // Below API 27 a bright wake lock with ACQUIRE_CAUSES_WAKEUP is also taken. The
            // timeout form of acquire releases it by itself after 5000 ms, so no release call
            // follows.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                try {
                    PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                            PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "gcontact:wakelock");
                    wakeLock.acquire(TimeUnit.SECONDS.toMillis(5));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        setContentView(R.layout.activity_call);

        // Set before the views below are looked up. The public view methods use fields that are
        // only assigned further down in onCreate.
        instance = this;

        // For "tel:123" the scheme-specific part is "123", which is shown as the number and used
        // for the contact lookup. A withheld number comes with no data Uri and shows no number.
        Uri data = intent.getData();
        String tel = data != null ? data.getSchemeSpecificPart() : null;

        if (tel != null) {
            TextView tvNumber = (TextView) findViewById(R.id.tvNumber);
            tvNumber.setText(tel);

            try {
                // A null id and an id of -1 are both treated as no matching contact: the name row
                // is hidden and the default picture is shown.
                Long id = ContactsUtility.getContactId(getApplicationContext(), null, tel);
                TextView tvName = (TextView) findViewById(R.id.tvName);
                if (id != null && id != -1) {
                    Contact cantact = ContactsUtility.getContact(getApplicationContext(), id);
                    if (cantact != null) {
                        tvName.setText(cantact.getFullName());
                        // The stored image bytes are decoded whole, from offset 0 to their full
                        // length. A contact without an image gets the default picture instead.
                        if (cantact.getImage() != null) {
                            cantact.getImage();
                            ((ImageView) findViewById(R.id.iv_face)).setImageBitmap(BitmapFactory.decodeByteArray(cantact.getImage(), 0, cantact.getImage().length));
                        } else ((ImageView) findViewById(R.id.iv_face)).setImageDrawable(
                                ContextCompat.getDrawable(this, R.drawable.ic_contact_picture));

                    } else {
                        tvName.setVisibility(View.GONE);
                        ((ImageView) findViewById(R.id.iv_face)).setImageDrawable(
                                ContextCompat.getDrawable(this, R.drawable.ic_contact_picture));
                    }
                } else {
                    tvName.setVisibility(View.GONE);
                    ((ImageView) findViewById(R.id.iv_face)).setImageDrawable(
                            ContextCompat.getDrawable(this, R.drawable.ic_contact_picture));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // viewForDialing and viewForRinging later replace this listener with one that makes the
        // same hangup call.
        fabCallEnd = (FloatingActionButton) findViewById(R.id.fabCallEnd);
        fabCallEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallHelper.getInstance().hangup();
            }
        });

        FloatingActionButton fabCall = (FloatingActionButton) findViewById(R.id.fabCall);
        fabCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallHelper.getInstance().answer();
            }
        });

        llBrueTooth = (LinearLayout) findViewById(R.id.ll_bluetooth);
        llAnswer = (LinearLayout) findViewById(R.id.ll_answer);
        // The answer and SMS rows start hidden and only appear when viewForRinging runs.
        llAnswer.setVisibility(View.GONE);
        llSendSMS = (LinearLayout) findViewById(R.id.ll_send_sms);
        llSendSMS.setVisibility(View.GONE);
        llCalling = (LinearLayout) findViewById(R.id.ll_calling);
        tvCallEnd = (TextView) findViewById(R.id.tv_call_end);

        // Lets the launching intent open the screen and answer in one step. It runs after the
        // answer button is wired, so the layout already exists.
        if (intent.getBooleanExtra("answer", false)) {
            CallHelper.getInstance().answer();
        }

        fabSpeaker = (FloatingActionButton) findViewById(R.id.floating_action_button_speaker);
        fabSpeaker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeSpeaker();

            }
        });

        fabBluetooth = (FloatingActionButton) findViewById(R.id.floating_action_button_bluetooth);
        fabBluetooth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeBluetooth();

            }
        });

        fabMute = (FloatingActionButton) findViewById(R.id.floating_action_button_mute);
        fabMute.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeMute();

            }
        });

        // Swaps the top panel for the keypad. fabClose swaps them back.
        findViewById(R.id.floating_action_button_dial).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                findViewById(R.id.ll_top_calling).setVisibility(View.GONE);
                findViewById(R.id.ll_top_dial).setVisibility(View.VISIBLE);

            }
        });

        // Each keypad key passes its character to playDtmfTone, which adds it to dtmfStr and sends
        // it as a tone.
        findViewById(R.id.fab1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playDtmfTone('1');
            }
        });
        findViewById(R.id.fab2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playDtmfTone('2');
            }
        });
        findViewById(R.id.fab3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playDtmfTone('3');
            }
        });
        findViewById(R.id.fab4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playDtmfTone('4');
            }
        });
        findViewById(R.id.fab5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playDtmfTone('5');
            }
        });
        findViewById(R.id.fab6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playDtmfTone('6');
            }
        });
        findViewById(R.id.fab7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playDtmfTone('7');
            }
        });
        findViewById(R.id.fab8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playDtmfTone('8');
            }
        });
        findViewById(R.id.fab9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playDtmfTone('9');
            }
        });
        findViewById(R.id.fab0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playDtmfTone('0');
            }
        });
        findViewById(R.id.fabKome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playDtmfTone('*');
            }
        });
        findViewById(R.id.fabIgeta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playDtmfTone('#');
            }
        });

        findViewById(R.id.fabClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.ll_top_calling).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_top_dial).setVisibility(View.GONE);
                // Resetting to null makes the next keypad session start a new digit string instead
                // of continuing the old one.
                dtmfStr = null;
                ((TextView) findViewById(R.id.tvDtmf)).setText(null);
            }
        });

        ((FloatingActionButton) findViewById(R.id.fabSendSMS))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        viewSMSDialog();

                    }
                });

        // Uses the same default of true as above, so a missing extra shows the dialing status
        // text.
        if (intent.getBooleanExtra("dialingFlag", true)) {
            updateInfostatus(getString(R.string.call_state_dialing));
        } else {
            updateInfostatus(getString(R.string.call_state_ringing));
        }

        // The Bluetooth button starts lit only when audio already goes to Bluetooth. The speaker
        // gets no such check, so isSpeakerOn always begins false.
        if (CallHelper.getInstance().getInCallService().getCallAudioState().getRoute() == CallAudioState.ROUTE_BLUETOOTH) {
            isBluetoothOn = true;
            fabBluetooth.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, android.R.color.holo_orange_light)));

        }

    }

    /**
     * ad holds the preset-reply list so each item's listener can dismiss it. ad2 holds the
     * custom-message dialog.
     */
    private AlertDialog ad, ad2;
    private EditText etCustomMessage;

    /**
     * Offers three preset replies and a custom item. Choosing a preset calls reject(true, text)
     * with that string and then closes the list.
     */
    private void viewSMSDialog() {
        MenuImageListView lv = new MenuImageListView(this);

        lv.addList(getString(R.string.call_sms_message_1), R.drawable.ic_sms_white_24dp,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CallHelper.getInstance().reject(true,
                                getApplicationContext().getString(R.string.call_sms_message_1));
                        ad.dismiss();

                    }
                });
        lv.addList(getString(R.string.call_sms_message_2), R.drawable.ic_sms_white_24dp,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CallHelper.getInstance().reject(true,
                                getApplicationContext().getString(R.string.call_sms_message_2));
                        ad.dismiss();

                    }
                });
        lv.addList(getString(R.string.call_sms_message_3), R.drawable.ic_sms_white_24dp,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        CallHelper.getInstance().reject(true,
                                getApplicationContext().getString(R.string.call_sms_message_3));
                        ad.dismiss();

                    }
                });
        // Opens the custom-message dialog before closing this list, so the two dialogs briefly
        // overlap.
        lv.addList(getString(R.string.call_sms_message_custom), R.drawable.ic_edit_white_24dp,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        viewCustomSMSMessage();
                        ad.dismiss();
                    }
                });

        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setView(lv);
        // The empty listener only lets Cancel close the dialog. The call itself is left untouched.
        adb.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        ad = adb.create();
        ad.show();
    }

    /**
     * Builds a single-line text field inside a dialog. Its positive button rejects the call with
     * the typed text.
     */
    private void viewCustomSMSMessage() {
        etCustomMessage = new EditText(this);
        etCustomMessage.setInputType(InputType.TYPE_CLASS_TEXT);
        etCustomMessage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        AlertDialog.Builder adb2 = new AlertDialog.Builder(this);
        adb2.setTitle(getString(R.string.call_sms_message_custom));
        adb2.setView(etCustomMessage);
        adb2.setPositiveButton(R.string.call_dismiss_sms,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SpannableStringBuilder builder = (SpannableStringBuilder) etCustomMessage.getText();
                        String message = builder.toString();
                        // An empty string (length 0), or text that Utility.checkSpace flags, shows
                        // a prompt and does not reject. The dialog button still closes the dialog,
                        // so the user must reopen it to try again.
                        if (message.length() < 1 || Utility.checkSpace(message)) {
                            Utility.showDialog(getApplicationContext(),
                                    getApplicationContext().getString(R.string.call_please_message));
                        } else
                            CallHelper.getInstance().reject(true, message);

                    }
                });
        adb2.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        ad2 = adb2.create();
        ad2.show();

    }


    /**
     * Appends the digit and shows the running string; for example, pressing 1, 2 and # shows
     * "12#". The tone is started, the device vibrates, and the tone is stopped straight away, so
     * every press sends one short digit with no hold.
     */
    private void playDtmfTone(char d) {
        if (dtmfStr == null)
            dtmfStr = String.valueOf(d);
        else dtmfStr += String.valueOf(d);
        ((TextView) findViewById(R.id.tvDtmf)).setText(dtmfStr);

        CallHelper.getInstance().playDtmfTone(d);
        Utility.executeVibrator(this);
        CallHelper.getInstance().stopDtmfTone();
    }


    /**
     * Flips the flag first and then applies the new state, so the button tint always matches
     * isSpeakerOn even if the route change fails inside the try.
     */
    private void changeSpeaker() {
        if (isSpeakerOn) isSpeakerOn = false;
        else isSpeakerOn = true;

        if (isSpeakerOn) {
            speakerOn();
            fabSpeaker.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, android.R.color.holo_orange_light)));
        } else {
            speakerOff();
            fabSpeaker.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, android.R.color.darker_gray)));
        }

    }

    /**
     * Saves the current route before switching. For example, earpiece, then speaker on, then
     * speaker off returns to the earpiece, and a Bluetooth route is restored the same way.
     */
    private void speakerOn() {
        try {
            nowAudioState = CallHelper.getInstance().getInCallService().getCallAudioState().getRoute();
            CallHelper.getInstance().setAudioRoute(CallAudioState.ROUTE_SPEAKER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores whatever speakerOn last saved. If that earlier read threw, nowAudioState keeps its
     * previous value.
     */
    private void speakerOff() {
        try {
            CallHelper.getInstance().setAudioRoute(nowAudioState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works apart from the speaker toggle: turning Bluetooth off always routes to the earpiece and
     * does not change isSpeakerOn or the speaker tint.
     */
    private void changeBluetooth() {
        if (isBluetoothOn) isBluetoothOn = false;
        else isBluetoothOn = true;

        if (isBluetoothOn) {
            bluetoothOn();
            fabBluetooth.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, android.R.color.holo_orange_light)));
        } else {
            bluetoothOff();
            fabBluetooth.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, android.R.color.darker_gray)));
        }

    }

    private void bluetoothOn() {
        try {
            CallHelper.getInstance().setAudioRoute(CallAudioState.ROUTE_BLUETOOTH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always goes to the earpiece, not to the route saved in nowAudioState.
     */
    private void bluetoothOff() {
        try {
            CallHelper.getInstance().setAudioRoute(CallAudioState.ROUTE_EARPIECE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only acts while CallHelper reports Call.STATE_ACTIVE. During dialing or ringing a tap
     * changes neither the flag, the mute state nor the button color.
     */
    private void changeMute() {

        if (CallHelper.getInstance().getCallStatus() == Call.STATE_ACTIVE) {

            if (isMute) isMute = false;
            else isMute = true;

            CallHelper.getInstance().mute(isMute);

            if (isMute) {
                fabMute.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, android.R.color.holo_orange_light)));
            } else {
                fabMute.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, android.R.color.darker_gray)));
            }

        }
    }

    /**
     * Handles the "dissmiss" and "answer" extras when the screen already exists. setIntent is not
     * called, so getIntent still returns the first intent, and the number and dialingFlag are not
     * read again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent.getBooleanExtra("dissmiss", false)) {
            CallHelper.getInstance().reject(false, null);
            finish();
        }
        if (intent.getBooleanExtra("answer", false)) {
            CallHelper.getInstance().answer();
        }

    }

    /**
     * Asks CallHelper to refresh on every start, including when the screen comes back from the
     * background.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.d("CallActivity:", "onStart");
        CallHelper.getInstance().updatecall();

    }

    /**
     * Only the speaker route is restored here. The Bluetooth route and the mute state are left as
     * they are.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isSpeakerOn) {
            speakerOff();
        }
    }

    /**
     * Layout for an outgoing or connected call: shows the calling controls and the Bluetooth row,
     * hides answer and SMS, and relabels the end button.
     */
    public void viewForDialing() {
        tvCallEnd.setText(R.string.call_dismiss);
        llCalling.setVisibility(View.VISIBLE);
        llBrueTooth.setVisibility(View.VISIBLE);

        // Replaces the listener set in onCreate with one that makes the same hangup call.
        fabCallEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallHelper.getInstance().hangup();
            }
        });

        llAnswer.setVisibility(View.GONE);
        llSendSMS.setVisibility(View.GONE);
    }

    /**
     * Layout while ringing: shows answer and SMS-reply, hides the calling controls and the
     * Bluetooth row. It uses fields assigned in onCreate, so it must not run before onCreate has
     * reached them.
     */
    public void viewForRinging() {

        llAnswer.setVisibility(View.VISIBLE);
        llSendSMS.setVisibility(View.VISIBLE);
        tvCallEnd.setText(R.string.call_dismiss_ringing);
        llCalling.setVisibility(View.GONE);
        llBrueTooth.setVisibility(View.GONE);

        fabCallEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallHelper.getInstance().hangup();
            }
        });
    }

    /**
     * Looks the status view up on every call instead of caching it. It is used by onCreate for the
     * dialing or ringing text and is public for outside callers.
     */
    public void updateInfostatus(String mes) {
        ((TextView) findViewById(R.id.tvStatus)).setText(mes);
    }

}
