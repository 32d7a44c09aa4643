/*
 * Receives calls from the telecom framework, hands each one to the shared CallHelper, and shows
 * the matching notification and call screen. When a call is added, its state decides between
 * outgoing handling (dialing or connecting) and incoming handling; the notification is posted
 * through startForeground before any activity starts. Incoming calls open CallActivity directly
 * only when the device is locked or the screen is off; otherwise only the notification with answer
 * and dismiss actions is shown. On removal the helper is detached from the call and the service,
 * and every notification of the app is cancelled.
 */
package com.melnedor.Activity;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.lib.R;

public class CallService extends InCallService {

    /**
     * Same ids as in CallHelper; the ringing id is also the tag CallHelper passes to cancel when
     * the call becomes active.
     */
    final String CHANNEL_ID = "gcontacts_notification_channel_dial";
    final String CHANNEL_ID_RINGING = "gcontacts_notification_channel_ringing";
    private static final String TAG = "CallService";

    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        boolean dialing;
        // The service is stored before setCall so callbacks and setWaleLock can reach system
        // services through it.
        CallHelper.getInstance().setInCallService(this);
        CallHelper.getInstance().setCall(call);
        int state =  call.getState();
        // Any other initial state, such as ringing, is handled as an incoming call.
        if (state ==Call.STATE_DIALING || state ==Call.STATE_CONNECTING) {
            dialing=true;
        }else{
            dialing=false;
        }
           showNotification(call,dialing);

        if (dialing) {
            Intent callIntent = new Intent(getApplicationContext(), CallActivity.class);
            // NEW_TASK is required to start an activity from a service context.
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            callIntent.putExtra("dialingFlag", true);
            callIntent.setData(call.getDetails().getHandle());
            startActivity(callIntent);
            // Outgoing calls take the proximity wake lock at once instead of waiting for the
            // active state.
            CallHelper.getInstance().setWaleLock();
        }else{

            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // True while the lock screen blocks input.
            boolean isKeyguardUp = keyguardManager.inKeyguardRestrictedInputMode();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn;
            isScreenOn = pm.isInteractive();
            if (isKeyguardUp || !isScreenOn) {
                //Launch activity if the phone is locked or dreaming
                Intent callIntent = new Intent(getApplicationContext(), CallActivity.class);
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                callIntent.putExtra("dialingFlag", false);
                callIntent.setData(call.getDetails().getHandle());
                startActivity(callIntent);
            }
        }
        Log.d(TAG, "onCallAdded"+state);
        Log.d(TAG, "onCallAdded details"+ call.getDetails());
    }
    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);
        // Detaching first unregisters the callback before the service reference is cleared.
        CallHelper.getInstance().setCall(null);
        // cancelAll removes every notification this app has posted, not only the call ones.
        cancelNotification();
        CallHelper.getInstance().clearInCallService();
        Log.d(TAG, "onCallRemoved: ");
    }


    /**
     * Only logs the new route; the base implementation is not called.
     */
    @Override
    public void onCallAudioStateChanged(CallAudioState state) {
        Log.d("CallAudioState: ",String.valueOf(state.getRoute()));
    }
    /**
     * Picks one of three setups. Dialing uses the dial channel at default importance with id 1. An
     * incoming call on an unlocked screen uses the ringing channel at importance 4, which is
     * IMPORTANCE_HIGH, with id 2. An incoming call while locked uses the dial channel at default
     * importance with id 1.
     */
    private void showNotification(Call call, boolean dialing) {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        boolean isKeyguardUp = keyguardManager.inKeyguardRestrictedInputMode();
        int ID_NOTIFICATION =1;

        String CHANNEL_ID_TEMP = CHANNEL_ID;
        String appChannelName;
        int importance;
        if (dialing) {
            importance = NotificationManager.IMPORTANCE_DEFAULT;
            appChannelName = getApplicationContext().getString(R.string.call_channel_name);
        } else {
            if (!isKeyguardUp) {
                importance = 4;
                CHANNEL_ID_TEMP = CHANNEL_ID_RINGING;
                appChannelName = getApplicationContext().getString(R.string.call_channel_name_ringing);
                ID_NOTIFICATION = 2;
            }else {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
                appChannelName = getApplicationContext().getString(R.string.call_channel_name);

            }

        }
        /*getphone number*/

        String mCallingNumber = call.getDetails().getHandle() != null
                ? call.getDetails().getHandle().getSchemeSpecificPart() : null;


        Long id = null;
        String name = null;
        byte[] pic = null;
        try {
            //Get contact id
            id = ContactsUtility.getContactId(getApplicationContext(), null, mCallingNumber);

            // Any non-null id is looked up; failures are only logged and leave name and pic null.
            if (id != null) {
                //If contact found get info
                Contact contact = ContactsUtility.getContact(getApplicationContext(), id);
                if (contact != null) {

                    name = contact.getFullName();
                    if (contact.getImage() != null) {
                        pic = contact.getImage();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Notification.Builder builder;
        NotificationManager manager ;
        // Importance comes from the channel on API 26 and above; older versions rely on
        // setPriority below.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel androidChannel = new NotificationChannel(CHANNEL_ID_TEMP, appChannelName,
                    importance);
            manager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(androidChannel);
            builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID_TEMP);
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }

        Intent callIntent = new Intent(CallService.this, CallActivity.class);
        callIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        callIntent.setData(call.getDetails().getHandle());

        // Request codes 0, 1 and 2 keep the content, dismiss and answer PendingIntents apart.
        // These intents differ only in extras, which PendingIntent matching ignores, so a shared
        // code would let FLAG_UPDATE_CURRENT overwrite one with another.
        PendingIntent pending = PendingIntent.getActivity(CallService.this, 0, callIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pending);

        if (dialing) {
            builder.setContentTitle(getApplicationContext().getString(R.string.call_state_dialing));
        }else{
            builder.setContentTitle(getApplicationContext().getString(R.string.call_state_ringing));
        }
        builder.setCategory(Notification.CATEGORY_CALL);
        builder.setSmallIcon(R.drawable.ic_call_black_24dp);
        if (name != null) {
            builder.setContentText(name);
            builder.setSubText(mCallingNumber);
        }else {
            builder.setContentText(mCallingNumber);
        }
        if (pic != null) {
            Bitmap image = BitmapFactory.decodeByteArray(pic, 0, pic.length);
            builder.setLargeIcon(image);


        }else{
            builder.setLargeIcon(Icon.createWithResource(getApplicationContext(),R.drawable.ic_contact_picture));

        }

        if (dialing){
            builder.setPriority(Notification.PRIORITY_DEFAULT);

        } else {
            // The full-screen intent asks the system to bring up CallActivity directly; ongoing
            // keeps the notification from being swiped away, and onlyAlertOnce stops repeated
            // sound on updates.
            builder.setFullScreenIntent(pending , true);
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setOngoing(true);
            builder.setOnlyAlertOnce(true);

            Intent dissmissIntt = new Intent(CallService.this, CallActivity.class);
            dissmissIntt.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            dissmissIntt.setData(call.getDetails().getHandle());
            // Only this boolean extra tells this intent apart from the answer intent below, which
            // carries "answer" instead.
            dissmissIntt.putExtra("dissmiss",true);
            PendingIntent dissmissPendinng = PendingIntent.getActivity(CallService.this, 1, dissmissIntt, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification.Action action = new Notification.Action.Builder(Icon.createWithResource(getApplicationContext(), R.drawable.ic_call_end_white_24dp) , getActionText(R.string.call_dismiss_ringing,android.R.color.holo_red_light), dissmissPendinng).build();
            builder.addAction(action);


            Intent answerIntet = new Intent(CallService.this, CallActivity.class);
            answerIntet.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            answerIntet.setData(call.getDetails().getHandle());
            answerIntet.putExtra("answer",true);
            PendingIntent  answerPendinng = PendingIntent.getActivity(CallService.this, 2, answerIntet, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Action ans = new Notification.Action.Builder(Icon.createWithResource(getApplicationContext(), R.drawable.ic_call_white_24dp) , getActionText(R.string.call_answer,android.R.color.holo_green_light), answerPendinng).build();
            builder.addAction(ans);
        }

        // Runs the service in the foreground with id 1 or 2, chosen above; CallHelper later posts
        // its active-call notification as foreground id 1.
        this.startForeground(ID_NOTIFICATION, builder.build());

    }
    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Colors the whole label only from API 25 upward; on older versions the label is returned
     * uncolored.
     */
    private Spannable getActionText(@StringRes int stringRes, @ColorRes int colorRes) {

        Spannable spannable = new SpannableString(getApplicationContext().getText(stringRes));
        if(Build.VERSION.SDK_INT>=25)
            spannable.setSpan(new ForegroundColorSpan(getApplicationContext().getColor(colorRes)), 0, spannable.length(), 0);

        return spannable;
    }

}
