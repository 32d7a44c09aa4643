/*
 * Checks the in-call service and the call screen against a hand-built Telecom. The nested Telecom
 * class binds CallService, feeds it calls as Telecom would, and records each request the app sends
 * back through the adapter. Each test binds, sends call states, then inspects the foreground
 * notification, the CallActivity built from the recorded intent, and the request list, whose order
 * is compared exactly. Locked and unlocked keyguards lead to different outcomes: with restricted
 * input mode on, a ringing call starts the screen; with it off, the call rings only as a
 * notification.
 */
package com.melnedor.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.RemoteException;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.DisconnectCause;
import android.telecom.InCallService;
import android.telecom.ParcelableCall;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.TextView;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;
import com.melnedor.lib.R;
import com.ralnoTia.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {

	/**
	 * Telecom's side: binds the service as the in-call UI, hands it calls, and records what the
	 * app asks of them. (Robolectric's InCallService shadow sets up no Phone on SDK 35, so the
	 * binding is done here as Telecom does it.)
	 */
	static class Telecom extends IInCallAdapter.Default {
		/**
		 * Each adapter call the app makes is appended here as a short text, so tests compare the
		 * exact order of requests. JUnit creates a new test instance, and so a new Telecom, for
		 * each test method, so the list starts empty every time.
		 */
		final List<String> requests = new ArrayList<String>();
		IInCallService inCall;

		CallService bind() throws RemoteException {
			CallService service = Robolectric.buildService(CallService.class).create().get();
			// The binder from onBind is wrapped as IInCallService, so the test talks to the
			// service the way Telecom's process would.
			inCall = IInCallService.Stub.asInterface(service.onBind(new Intent(InCallService.SERVICE_INTERFACE)));
			// The adapter is set before any call is sent. The audio state that follows starts on
			// the earpiece with the speaker also supported, and the speaker toggle later returns
			// to the earpiece.
			inCall.setInCallAdapter(this);
			inCall.onCallAudioStateChanged(new CallAudioState(false, CallAudioState.ROUTE_EARPIECE,
					CallAudioState.ROUTE_EARPIECE | CallAudioState.ROUTE_SPEAKER));
			// The binder calls are handled on the main looper, so it is idled before the service
			// is used.
			shadowOf(Looper.getMainLooper()).idle();
			return service;
		}

		void send(String id, int state, String number, boolean added) throws RemoteException {
			// A null number leaves the call without a handle, as with a withheld caller. Every
			// call sent carries an unknown disconnect cause and empty child and conferenceable id
			// lists.
			ParcelableCall call = new ParcelableCall.ParcelableCallBuilder().setId(id).setState(state)
					.setHandle(number == null ? null : Uri.parse("tel:" + number)).setDisconnectCause(new DisconnectCause(DisconnectCause.UNKNOWN))
					.setChildCallIds(Collections.<String>emptyList())
					.setConferenceableCallIds(Collections.<String>emptyList()).createParcelableCall();
			// The first message for a call id adds the call; later messages update its state.
			if (added) {
				inCall.addCall(call);
			} else {
				inCall.updateCall(call);
			}
			// Idling again lets the service act on the call before the test looks at notifications
			// or started activities.
			shadowOf(Looper.getMainLooper()).idle();
		}

		@Override
		public void disconnectCall(String callId) {
			requests.add("disconnect " + callId);
		}

		@Override
		public void rejectCall(String callId, boolean withMessage, String message) {
			requests.add("reject " + callId + " " + withMessage + " " + message);
		}

		@Override
		public void answerCall(String callId, int videoState) {
			requests.add("answer " + callId);
		}

		@Override
		public void playDtmfTone(String callId, char digit) {
			requests.add("dtmf " + digit);
		}

		@Override
		public void mute(boolean mute) {
			requests.add("mute " + mute);
		}

		@Override
		public void setAudioRoute(int route, String bluetoothAddress) {
			requests.add("route " + route);
		}
	}

	private final Telecom telecom = new Telecom();

	private static String text(CallActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void outgoingCallShowsTheCallerAndActsOnTheCall() throws Exception {
		Application app = Device.prepare();
		// The dialled number matches this contact, so the notification and the screen can show the
		// contact's name.
		EntryHelper.contact(app, "山田", "太郎", new String[] { "0312345678" }, new String[0]);
		// The manifest lets Telecom bind the service as the default dialer's in-call UI.
		ResolveInfo bound = app.getPackageManager().resolveService(
				new Intent(InCallService.SERVICE_INTERFACE).setPackage(app.getPackageName()),
				PackageManager.GET_META_DATA);
		assertEquals(CallService.class.getName(), bound.serviceInfo.name);
		assertEquals("android.permission.BIND_INCALL_SERVICE", bound.serviceInfo.permission);
		assertTrue(bound.serviceInfo.metaData.getBoolean(TelecomManager.METADATA_IN_CALL_SERVICE_UI));

		CallService service = telecom.bind();
		telecom.send("c1", Call.STATE_DIALING, "0312345678", true);
		Notification shown = shadowOf(service).getLastForegroundNotification();
		// The notification text joins family and given name with two spaces.
		assertEquals("山田  太郎", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// The service starts CallActivity itself; Robolectric only records the intent, and the
		// test builds the activity from it.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
		CallActivity screen = Robolectric.buildActivity(CallActivity.class, started).setup().get();
		assertEquals("山田  太郎", text(screen, R.id.tvName));
		assertEquals("0312345678", text(screen, R.id.tvNumber));
		assertEquals(app.getString(R.string.call_state_dialing), text(screen, R.id.tvStatus));

		// Mute acts only once the call is active.
		screen.findViewById(R.id.floating_action_button_mute).performClick();
		// The first mute tap came while dialing and sent nothing. After this update to active, the
		// second tap sends mute true, the only mute in the request list.
		telecom.send("c1", Call.STATE_ACTIVE, "0312345678", false);
		assertEquals(app.getString(R.string.call_state_active), text(screen, R.id.tvStatus));
		screen.findViewById(R.id.floating_action_button_mute).performClick();
		// The speaker goes on, then back to the route it replaced.
		screen.findViewById(R.id.floating_action_button_speaker).performClick();
		screen.findViewById(R.id.floating_action_button_speaker).performClick();

		// The dial button shows the keypad. Keys 1 and # each send one DTMF tone and add their
		// digit to the shown string, giving 1#.
		screen.findViewById(R.id.floating_action_button_dial).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_top_dial).getVisibility());
		screen.findViewById(R.id.fab1).performClick();
		screen.findViewById(R.id.fabIgeta).performClick();
		assertEquals("1#", text(screen, R.id.tvDtmf));

		// Ending the call only asks Telecom to disconnect. The screen finishes once Telecom
		// reports the call as disconnected.
		screen.findViewById(R.id.fabCallEnd).performClick();
		assertEquals(List.of("mute true", "route " + CallAudioState.ROUTE_SPEAKER,
				"route " + CallAudioState.ROUTE_EARPIECE, "dtmf 1", "dtmf #", "disconnect c1"), telecom.requests);
		telecom.send("c1", Call.STATE_DISCONNECTED, "0312345678", false);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void incomingCallOnALockedPhoneIsRejectedWithAMessage() throws Exception {
		Application app = Device.prepare();
		// The shadowed keyguard reports restricted input mode, so the ringing call opens the call
		// screen.
		shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
		telecom.bind();
		telecom.send("c2", Call.STATE_RINGING, "09011112222", true);

		Intent started = shadowOf(app).getNextStartedActivity();
		// The default given here is true, so this passes only when the intent carries dialingFlag
		// set to false.
		assertFalse(started.getBooleanExtra("dialingFlag", true));
		CallActivity screen = Robolectric.buildActivity(CallActivity.class, started).setup().get();
		// A number that is not in the contacts shows no name.
		assertEquals(View.GONE, screen.findViewById(R.id.tvName).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_send_sms).getVisibility());

		// The reply button opens a dialog of canned messages. Picking the first one rejects the
		// call with withMessage true and that text.
		screen.findViewById(R.id.fabSendSMS).performClick();
		AlertDialog replies = ShadowAlertDialog.getLatestAlertDialog();
		EntryHelper.clickText(replies.getWindow().getDecorView(), app.getString(R.string.call_sms_message_1));
		assertEquals(List.of("reject c2 true " + app.getString(R.string.call_sms_message_1)), telecom.requests);
	}

	@Test
	public void aWithheldNumberStillRingsAndOpensTheCallScreen() throws Exception {
		Application app = Device.prepare();
		shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
		CallService service = telecom.bind();
		telecom.send("c4", Call.STATE_RINGING, null, true);

		// With no number, the ringing notification still has two actions. The screen shows an
		// empty number and the answer controls.
		assertEquals(2, shadowOf(service).getLastForegroundNotification().actions.length);
		CallActivity screen = Robolectric.buildActivity(CallActivity.class, shadowOf(app).getNextStartedActivity())
				.setup().get();
		assertEquals("", text(screen, R.id.tvNumber));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_answer).getVisibility());
	}

	@Test
	public void incomingCallOnAnUnlockedPhoneRingsAsANotification() throws Exception {
		Application app = Device.prepare();
		CallService service = telecom.bind();
		telecom.send("c3", Call.STATE_RINGING, "09011112222", true);

		// No screen opens; the heads-up notification offers decline and answer.
		assertNull(shadowOf(app).getNextStartedActivity());
		Notification ringing = shadowOf(service).getLastForegroundNotification();
		assertEquals(2, ringing.actions.length);
		// The second action's PendingIntent holds the answer intent. Building CallActivity from it
		// sends answer c3 during setup.
		Intent answer = shadowOf(ringing.actions[1].actionIntent).getSavedIntent();
		Robolectric.buildActivity(CallActivity.class, answer).setup();
		assertEquals(List.of("answer c3"), telecom.requests);
	}
}
