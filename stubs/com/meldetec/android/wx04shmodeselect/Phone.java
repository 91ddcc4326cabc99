/*
 * The start: runs MainActivity in Robolectric, the host, on a phone with the HiddenDataService
 * stand-in, and prints what the screen shows. -Dtoggles names the hidden toggles the phone has
 * (default 3g,phs), -Don which of 3g, phs, wifi are on at the start, and -Dtaps the views to tap
 * in order, by their R.id names.
 */
package com.meldetec.android.wx04shmodeselect;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Phone {
	
	/**
	 * Installs the stand-in with the given toggles and sets the starting states.
	 */
	public static HiddenDataService start(String toggles, String on) throws Exception {
		HiddenDataService service = HiddenDataService.install(
				RuntimeEnvironment.getApplication(), toggles);
		turnOn(service, on);
		return service;
	}
	
	/**
	 * @param on which of 3g, phs, wifi are on
	 */
	public static void turnOn(HiddenDataService service, String on) {
		service.mobileData = on.contains("3g");
		service.phsData = on.contains("phs");
		((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
				.setWifiEnabled(on.contains("wifi"));
	}
	
	/**
	 * Waits for the delayed status refresh that follows a mode change.
	 */
	public static void awaitStatus(Activity activity) throws InterruptedException {
		for (int i = 0; i < 100 && status(activity).equals("..."); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
	
	public static String status(Activity activity) {
		return ((EditText) activity.findViewById(R.id.editTextStatus)).getText().toString();
	}
	
	public static String checked(Activity activity) {
		int id = ((RadioGroup) activity.findViewById(R.id.radioGroupMode))
				.getCheckedRadioButtonId();
		return activity.getResources().getResourceEntryName(id);
	}
	
	@Test
	public void run() throws Exception {
		start(System.getProperty("toggles", "3g,phs"), System.getProperty("on", ""));
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		print(activity);
		for (String name : System.getProperty("taps", "").split(",")) {
			if (name.isEmpty()) {
				continue;
			}
			System.out.println("tap " + name);
			activity.findViewById(R.id.class.getField(name).getInt(null)).performClick();
			if (name.equals("buttonExit")) {
				System.out.println("finishing: " + activity.isFinishing());
			} else {
				awaitStatus(activity);
				print(activity);
			}
		}
	}
	
	private static void print(Activity activity) {
		System.out.println("checked: " + checked(activity));
		System.out.println("status: " + status(activity));
	}
}
