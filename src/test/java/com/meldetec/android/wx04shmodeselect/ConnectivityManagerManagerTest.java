/*
 * Robolectric tests of ConnectivityManagerManager against the HiddenDataService proxy that
 * Phone.start puts into the application's ConnectivityManager. Each test first installs the phone
 * with a set of hidden toggles and starting states. It then constructs the manager and checks its
 * report string, its two support flags and the toggle calls against the proxy's own fields.
 */
package com.meldetec.android.wx04shmodeselect;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.IConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityManagerManagerTest {
	
	@Test
	public void togglesGoThroughTheServiceObject() throws Exception {
		// Both hidden toggles exist and every state starts off.
		HiddenDataService phone = Phone.start("3g,phs", "");
		ConnectivityManagerManager cmm
				= new ConnectivityManagerManager(RuntimeEnvironment.getApplication());
		assertEquals("mg3i:o, mg3:o, ms3i:o, ms3:x, mgpi:o, mgp:x, mspi:o, msp:x; ",
				cmm.getConstructorInfo());
		assertTrue(cmm.isMobileDataSupport() && cmm.isPhsDataSupport());
		cmm.setMobileDataEnabled(true);
		// Each check reads the proxy's field as well as the manager's getter, so a set must reach
		// the service object rather than stay inside the manager.
		assertTrue(phone.mobileData && cmm.getMobileDataEnabled());
		assertFalse(phone.phsData || cmm.getPhsDataEnabled());
		cmm.setPhsDataEnabled(true);
		// Turning 3G off after PHS on shows the toggles are independent, since PHS must still read
		// on afterwards.
		cmm.setMobileDataEnabled(false);
		assertTrue(phone.phsData && cmm.getPhsDataEnabled());
		assertFalse(phone.mobileData || cmm.getMobileDataEnabled());
	}
	
	@Test
	public void aGetterAloneIsNoSupport() throws Exception {
		// There are no hidden toggles, but both states start on, so the failures below come from
		// the missing methods and not from the states.
		Phone.start("", "3g,phs");
		ConnectivityManagerManager cmm
				= new ConnectivityManagerManager(RuntimeEnvironment.getApplication());
		assertEquals("mg3i:x, mg3:o, ms3i:x, ms3:x, mgpi:x, mgp:x, mspi:x, msp:x; ",
				cmm.getConstructorInfo());
		assertFalse(cmm.isMobileDataSupport() || cmm.isPhsDataSupport());
		assertThrows(NoSuchMethodException.class, cmm::getMobileDataEnabled);
		assertThrows(NoSuchMethodException.class, () -> cmm.setMobileDataEnabled(false));
		assertThrows(NoSuchMethodException.class, cmm::getPhsDataEnabled);
		assertThrows(NoSuchMethodException.class, () -> cmm.setPhsDataEnabled(false));
	}
	
	@Test
	public void failedLookupReportsItsStackTrace() {
		// mService is declared on ConnectivityManager, not on a subclass of it.
		Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public Object getSystemService(String name) {
				return new ConnectivityManager(getBaseContext(),
						new IConnectivityManager.Default()) {};
			}
		};
		ConnectivityManagerManager cmm = new ConnectivityManagerManager(context);
		// Throwable.toString gives the class name, a colon and the message, which the report must
		// start with; the report is also passed as the failure message so a mismatch shows it.
		assertTrue(cmm.getConstructorInfo(),
				cmm.getConstructorInfo().startsWith("java.lang.NoSuchFieldException: mService"));
		assertFalse(cmm.isMobileDataSupport() || cmm.isPhsDataSupport());
	}
}
