/*
 * Stand-in for the phone's connectivity service with its hidden 3G and PHS data toggles (a device,
 * not rebuilt). install() puts a proxy in the mService field of the application's
 * ConnectivityManager: it keeps the two data states, answers the hidden methods of the toggles that
 * the phone has, and hands every other call to Robolectric's own service.
 */
package com.meldetec.android.wx04shmodeselect;

import android.content.Context;
import android.net.ConnectivityManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class HiddenDataService implements InvocationHandler {
	public interface MobileData {
		boolean getMobileDataEnabled();
		void setMobileDataEnabled(boolean enabled);
	}
	
	public interface PhsData {
		boolean getPhsDataEnabled();
		void setPhsDataEnabled(boolean enabled);
	}
	
	public boolean mobileData;
	public boolean phsData;
	private final Object original;
	
	private HiddenDataService(Object original) {
		this.original = original;
	}
	
	/**
	 * @param toggles the hidden toggles the phone has: "3g", "phs", both or neither
	 */
	public static HiddenDataService install(Context context, String toggles) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		Field field = ConnectivityManager.class.getDeclaredField("mService");
		field.setAccessible(true);
		HiddenDataService service = new HiddenDataService(field.get(cm));
		List<Class<?>> types = new ArrayList<Class<?>>();
		types.add(field.getType());
		if (toggles.contains("3g")) {
			types.add(MobileData.class);
		}
		if (toggles.contains("phs")) {
			types.add(PhsData.class);
		}
		field.set(cm, Proxy.newProxyInstance(HiddenDataService.class.getClassLoader(),
				types.toArray(new Class<?>[0]), service));
		return service;
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		switch (method.getName()) {
		case "getMobileDataEnabled":
			return mobileData;
		case "setMobileDataEnabled":
			mobileData = (Boolean) args[0];
			return null;
		case "getPhsDataEnabled":
			return phsData;
		case "setPhsDataEnabled":
			phsData = (Boolean) args[0];
			return null;
		default:
			try {
				return method.invoke(original, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
	}
}
