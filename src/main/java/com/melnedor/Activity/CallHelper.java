/*
 * Bridges telecom call events and controls to the in-call screen: one shared instance is
 * registered as the callback of the current Call, and each state change is shown on
 * CallActivity.instance when that screen exists. The owning InCallService must be stored through
 * setInCallService before the wake lock or the active-call notification are used, because both get
 * their system services from it. Answer, hangup, reject and the DTMF methods act on the static
 * call set by setCall. The wake lock taken on answer or activation is released when the call is
 * destroyed.
 */
package com.melnedor.Activity;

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
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.telecom.Call;
import android.telecom.InCallService;
import android.util.Log;

import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.lib.R;

public class CallHelper extends Call.Callback {
    /**
     * Same channel id as the dialing notification built by CallService, so on API 26 and above
     * both post into one channel.
     */
    final String CHANNEL_ID = "gcontacts_notification_channel_dial";
    final String CHANNEL_ID_RINGING = "gcontacts_notification_channel_ringing";
    @Nullable
    private static Call call;
    public static CallHelper INSTANCE;
    /**
     * Set by CallService when a call is added and cleared when it is removed; the methods that
     * fetch system services through it need it non-null.
     */
    private InCallService inCallService;
    /**
     * Created lazily by setWaleLock and kept afterwards; later calls only acquire or release the
     * same lock.
     */
    PowerManager.WakeLock wl;
    String TAG = "CallbackTelecomHelper_TAG";
    Bundle bundle;

    private CallHelper() {
    }

    /**
     * Creates the instance on the first call that finds INSTANCE null and returns that same object
     * on later calls.
     */
    public static CallHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CallHelper();
        }
        return INSTANCE;
    }


    public void setInCallService(InCallService inCallService) {
        this.inCallService = inCallService;
    }

    public void clearInCallService() {
        this.inCallService = null;
    }

    public InCallService getInCallService() {
        return inCallService;
    }

    /**
     * Each branch touches the screen only when CallActivity.instance is non-null. With no screen
     * open, even the active state takes no wake lock and posts no notification.
     */
    @Override
    public void onStateChanged(Call call, int state) {
        super.onStateChanged(call, state);
        CallActivity instance = CallActivity.instance;
        Log.i(TAG, "onStateChanged");
        Log.i(TAG + "_state:", String.valueOf(state));
        switch (state) {
            case Call.STATE_DIALING:
                if (instance != null) {
                    instance.updateInfostatus(instance.getString(R.string.call_state_dialing));
                    instance.viewForDialing();
                }
                break;
            case (Call.STATE_CONNECTING):
                if (instance != null) {
                    instance.updateInfostatus("Connecting");
                }
                break;
            case (Call.STATE_RINGING):
                if (instance != null) {
                    instance.updateInfostatus(instance.getString(R.string.call_state_ringing));
                    Log.e("CallService", "Call.Callback onStateChanged: " + call + ", state: " + call.getState());
                }
                break;
            case (Call.STATE_ACTIVE):
                if (instance != null) {
                    instance.updateInfostatus(instance.getString(R.string.call_state_active));
                    instance.viewForDialing();
                    // Entering ACTIVE takes the proximity wake lock and replaces the ringing
                    // notification with the ongoing-call one.
                    setWaleLock();
                    showNotification();
                }
                break;
            case (Call.STATE_DISCONNECTED):
                if (instance != null) {
                    instance.updateInfostatus(instance.getString(R.string.call_state_disconnected));
                    try {
                        // Blocks the thread that delivered this callback for one second after the
                        // disconnected text is set.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case (Call.STATE_DISCONNECTING):
                if (instance != null) {
                    instance.updateInfostatus(instance.getString(R.string.call_state_disconnecting));
                }
                break;
        }

    }

    @Override
    public void onDetailsChanged(Call call, Call.Details details) {
        super.onDetailsChanged(call, details);

        Log.i(TAG, "onDetailsChanged");
    }

    @Override
    public void onCallDestroyed(Call call) {
        super.onCallDestroyed(call);
        Log.i(TAG, "onCallDestroyed");

        // Releases only a held lock, since releasing an unheld one throws; any exception is just
        // logged so the screen is still finished below.
        try {
            if (wl != null && wl.isHeld()) {
                wl.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CallActivity instance = CallActivity.instance;
        if (instance != null) {
            instance.finish();
        }
    }

    //region DIALER_FUNCTIONS
    public final void setCall(@Nullable final Call call) {
        // Unregisters from the previous call first so its later events stop reaching this
        // callback; passing null therefore only detaches.
        if (CallHelper.call != null) {
            CallHelper.call.unregisterCallback(this);
        }
        if (call != null) {
            call.registerCallback(this);
            call.getState();
        }
        CallHelper.call = call;
    }


    /**
     * Answers with video state 0, audio only, and then takes the wake lock even when no call is
     * tracked.
     */
    public final void answer() {
        if (CallHelper.call != null) {
            CallHelper.call.answer(0);
        }
        setWaleLock();

    }

    public final void hangup() {
        if (CallHelper.call != null) {
            CallHelper.call.disconnect();
        }

    }

    /**
     * Needs the in-call service to be set. The proximity wake lock turns the screen off while
     * something is near the sensor; it is acquired without a timeout and stays held until
     * onCallDestroyed releases it.
     */
    public void setWaleLock() {

        if (wl == null) {
            PowerManager pm = (PowerManager) getInCallService().getSystemService(Context.POWER_SERVICE);
            wl = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "gcontact:wltag");

        }
        if (!wl.isHeld()) {
            wl.acquire();
        }
    }

    /**
     * Unlike the other actions, this throws NullPointerException instead of doing nothing when no
     * call is tracked.
     */
    public final void reject(final boolean rejectWithMessage, final String textMessage) {
        if (CallHelper.call == null) {
            throw new NullPointerException("Null Value");
        }
        CallHelper.call.reject(
                rejectWithMessage,
                textMessage
        );
    }

    /**
     * Returns the state as a decimal string, or null with no call. For example a ringing call
     * gives "2", the value of Call.STATE_RINGING, and also switches the screen to its ringing
     * view.
     */
    public final String updatecall() {
        CallActivity instance = CallActivity.instance;
        if (call != null) {
            if (call.getState() == Call.STATE_RINGING && instance != null) {
                instance.viewForRinging();
            }
            Log.d("CallService", "Call.Callback onStateChanged: " + CallHelper.call + ", state: " + call.getState());
            return String.valueOf(call.getState());

        }

        return null;
    }


    /**
     * Replaces the ringing notification, id 2 tagged with the ringing channel name, with the
     * ongoing-call notification as foreground id 1. The call must be non-null.
     */
    private void showNotification() {

        NotificationManager notificationManager = (NotificationManager) getInCallService().getSystemService(Context.NOTIFICATION_SERVICE);
        //Cancel Ringing notification if there
        notificationManager.cancel(CHANNEL_ID_RINGING, 2);
        String appChannelName = getInCallService().getApplicationContext().getString(R.string.call_channel_name);


        // The scheme-specific part of the handle is the bare number, so tel:5551234 gives 5551234;
        // with no handle the number stays null.
        String mCallingNumber = call.getDetails().getHandle() != null
                ? call.getDetails().getHandle().getSchemeSpecificPart() : null;

        Long id = null;
        String name = null;
        byte[] pic = null;
        // Lookup failures are only logged; name and pic then stay null and the notification falls
        // back to the number and the default picture.
        try {
            //Get contact id
            id = ContactsUtility.getContactId(getInCallService().getApplicationContext(), null, mCallingNumber);

            // An id of -1 is treated like null, as no matching contact.
            if (id != null && id != -1) {
                //If contact found get info
                Contact contact = ContactsUtility.getContact(getInCallService().getApplicationContext(), id);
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
        android.app.Notification.Builder builder;
        // Channels exist only from API 26; recreating a channel with an existing id keeps its
        // first importance.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel androidChannel = new NotificationChannel(CHANNEL_ID, appChannelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            androidChannel.enableVibration(true);

            NotificationManager manager = (NotificationManager) getInCallService().getApplicationContext().getSystemService(
                    Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(androidChannel);
            builder = new android.app.Notification.Builder(getInCallService().getApplicationContext(), CHANNEL_ID);
        } else {
            builder = new android.app.Notification.Builder(getInCallService().getApplicationContext());
        }


        Intent intentr = new Intent(getInCallService().getApplicationContext(), CallActivity.class);
        intentr.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentr.setData(call.getDetails().getHandle());
        // Same request code, component and data as the content intent from CallService, so
        // FLAG_UPDATE_CURRENT updates that PendingIntent rather than creating a new one.
        PendingIntent pendingr = PendingIntent.getActivity(getInCallService().getApplicationContext(), 0, intentr, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingr);
        builder.setContentTitle(getInCallService().getApplicationContext().getString(R.string.call_state_active));
        // Together with setWhen set to the connect time, the chronometer shows the time elapsed
        // since the call connected.
        builder.setUsesChronometer(true);
        builder.setWhen(call.getDetails().getConnectTimeMillis());
        builder.setCategory(Notification.CATEGORY_CALL);
        builder.setSmallIcon(R.drawable.ic_call_black_24dp);

        if (name != null) {
            builder.setContentText(name);
            builder.setSubText(mCallingNumber);
        } else {
            builder.setContentText(mCallingNumber);
        }

        if (pic != null) {
            Bitmap image = BitmapFactory.decodeByteArray(pic, 0, pic.length);
            builder.setLargeIcon(image);
        } else {
            builder.setLargeIcon(Icon.createWithResource(getInCallService().getApplicationContext(), R.drawable.ic_contact_picture));

        }

        builder.setPriority(Notification.PRIORITY_DEFAULT);
        Notification notification = builder.build();

        // Id 1 is the id CallService uses for dialing and for locked-screen incoming calls, so
        // this notification takes its place.
        getInCallService().startForeground(1, notification);
    }

    //DIALING FUNCTION
    public void mute(boolean mute) {
        // Both audio controls are silently ignored when no in-call service is registered.
        if (inCallService != null)
            inCallService.setMuted(mute);
    }

    public void setAudioRoute(int whichRoute) {
        if (inCallService != null)
            inCallService.setAudioRoute(whichRoute);
    }

    public void playDtmfTone(char  digit) {
        if (CallHelper.call != null) {
            CallHelper.call.playDtmfTone(digit);
        }
    }

    public void stopDtmfTone() {
        if (CallHelper.call != null) {
            CallHelper.call.stopDtmfTone();
        }
    }

    /**
     * Returns -1 when no call is tracked; every Call state constant is zero or above, so -1 cannot
     * be mistaken for a state.
     */
    public int getCallStatus() {
        if (call != null) {
            return call.getState();
        }
        return -1;
    }
//endregion
}
