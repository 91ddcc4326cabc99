/*
 * Robolectric tests that drive MainActivity on a phone faked by Phone.start and check which mode
 * radio button is checked and what the status text says. A launch must only read the current 3G,
 * PHS and Wi-Fi states and pick the matching mode. A tap on a mode must show "..." at once and the
 * new mix once the delayed refresh has run. A missing toggle reads "not support", and the exit
 * button finishes the activity.
 */
package com.meldetec.android.wx04shmodeselect;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.meldetec.android.wx04shmodeselect.Phone.checked;
import static com.meldetec.android.wx04shmodeselect.Phone.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	
	/**
	 * setup() takes the activity through its create-to-resume lifecycle, so the radio group and
	 * status are already filled when a test reads them.
	 */
	private static Activity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}
	
	/**
	 * The status must read "..." right after the click, which shows the refresh is deferred;
	 * awaitStatus then idles the main looper until it changes, for at most 100 rounds of 50 ms.
	 */
	private static void tap(Activity activity, int id) throws InterruptedException {
		activity.findViewById(id).performClick();
		assertEquals("...", status(activity));
		Phone.awaitStatus(activity);
	}
	
	@Test
	public void launchChecksThePhonesModeAndChangesNothing() throws Exception {
		HiddenDataService phone = Phone.start("3g,phs", "");
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.WIFI_SERVICE);
		String[][] mixes = {
				// what is on, the mode checked, the status
				{"phs", "radioButtonAllOff", "3G: off, PHS: on, Wi-Fi: off; "},
				{"3g", "radioButton3g", "3G: on, PHS: off, Wi-Fi: off; "},
				{"3g,phs", "radioButtonPhs3g", "3G: on, PHS: on, Wi-Fi: off; "},
				{"phs,wifi", "radioButtonWifi", "3G: off, PHS: on, Wi-Fi: on; "},
				{"3g,wifi", "radioButtonWifi3g", "3G: on, PHS: off, Wi-Fi: on; "},
				{"3g,phs,wifi", "radioButtonWifiPhs3g", "3G: on, PHS: on, Wi-Fi: on; "}};
		// One proxy serves every launch: turnOn resets its states and Wi-Fi before each fresh
		// activity, so no mix carries over into the next.
		for (String[] mix : mixes) {
			Phone.turnOn(phone, mix[0]);
			Activity activity = launch();
			assertEquals(mix[0], mix[1], checked(activity));
			assertEquals(mix[0], mix[2], status(activity));
			// These read the phone after the launch; with "phs" alone, mobileData must stay false
			// and Wi-Fi off, so checking radioButtonAllOff wrote nothing back.
			assertEquals(mix[0].contains("3g"), phone.mobileData);
			assertEquals(mix[0].contains("phs"), phone.phsData);
			assertEquals(mix[0].contains("wifi"), wifi.isWifiEnabled());
		}
	}
	
	@Test
	public void eachModeSetsItsMixThenShowsIt() throws Exception {
		Phone.start("3g,phs", "");
		Activity activity = launch();
		// The taps run in order on one activity, each starting from the previous mode; for
		// example, Wi-Fi alone follows PHS+3G and must turn both 3G and PHS off.
		Object[][] modes = {
				{R.id.radioButton3g, "3G: on, PHS: off, Wi-Fi: off; "},
				{R.id.radioButtonPhs3g, "3G: on, PHS: on, Wi-Fi: off; "},
				{R.id.radioButtonWifi, "3G: off, PHS: off, Wi-Fi: on; "},
				{R.id.radioButtonWifi3g, "3G: on, PHS: off, Wi-Fi: on; "},
				{R.id.radioButtonWifiPhs3g, "3G: on, PHS: on, Wi-Fi: on; "},
				{R.id.radioButtonAllOff, "3G: off, PHS: off, Wi-Fi: off; "}};
		for (Object[] mode : modes) {
			tap(activity, (Integer) mode[0]);
			assertEquals(mode[1], status(activity));
		}
	}
	
	@Test
	public void missingToggleReadsNotSupportAndTheRestStillChange() throws Exception {
		// Only the 3G toggle exists and 3G starts on, so there is no PHS method to read.
		Phone.start("3g", "3g");
		Activity activity = launch();
		assertEquals("radioButton3g", checked(activity));
		assertEquals("3G: on, PHS: not support, Wi-Fi: off; ", status(activity));
		// The mode change must not stop at the missing PHS toggle: 3G still goes off and Wi-Fi on.
		tap(activity, R.id.radioButtonWifi);
		assertEquals("3G: off, PHS: not support, Wi-Fi: on; ", status(activity));
	}
	
	@Test
	public void exitFinishesTheActivity() throws Exception {
		Phone.start("3g,phs", "");
		Activity activity = launch();
		// Unlike the mode taps, this one is not followed by awaitStatus, since it is not a mode
		// change.
		activity.findViewById(R.id.buttonExit).performClick();
		assertTrue(activity.isFinishing());
	}
}
