/*
 * Reaches the connectivity service's data toggles through reflection, so callers can read and
 * switch mobile data and PHS data where the platform declares such methods. The constructor reads
 * the internal service object out of the manager's `mService` field. It then looks up getter and
 * setter methods on both the manager class and that service class, and derives two support flags
 * and a summary string from what it found. The getters and setters prefer the service-side method
 * and fall back to the manager-side one. Each of them throws NoSuchMethodException when its
 * support flag is false.
 */
package com.meldetec.android.wx04shmodeselect;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ConnectivityManagerManager {
	// Method Objects
	private Method mgp = null;
	private Method msp = null;
	private Method mg3 = null;
	private Method ms3 = null;
	
	// Method Objects of IConnectivityManager
	private Method mgpi = null;
	/**
	 * Service-side counterparts, invoked on iConnectivityManager rather than on
	 * connectivityManager.
	 */
	private Method mspi = null;
	private Method mg3i = null;
	private Method ms3i = null;
	
	// Objects
	private ConnectivityManager connectivityManager = null;
	/**
	 * Holds the value read from the manager's `mService` field, and is the target for every
	 * service-side invoke.
	 */
	private Object iConnectivityManager = null;
	
	// flags
	private boolean mobileDataSupport;
	/**
	 * Both flags stay false if the outer try in the constructor fails, so every getter and setter
	 * then throws NoSuchMethodException.
	 */
	private boolean phsDataSupport;
	/**
	 * Holds either the o/x summary of the lookups or the stack trace of the exception that stopped
	 * construction.
	 */
	private String constructorInfo;
	
	ConnectivityManagerManager(Context context) {
		// Initialize Objects
		connectivityManager = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		
		// Only the four exceptions caught below are turned into constructorInfo. Any other
		// exception, such as a SecurityException, leaves the constructor.
		try {
			// Get Class and Field of ConnectivityManager
			Class<?> connectivityManagerClass
					= Class.forName(connectivityManager.getClass().getName());
			// getDeclaredField searches only the concrete class itself, not its superclasses, so
			// the field must be declared there.
			Field iConnectivityManagerField
					= connectivityManagerClass.getDeclaredField("mService");
			// setAccessible lets the field be read even when it is not public.
			iConnectivityManagerField.setAccessible(true);
			
			// Get Object of IConnectivityManager
			this.iConnectivityManager
					= iConnectivityManagerField.get(connectivityManager);
			
			// Get Class of IConnectivityManager
			Class<?> iConnectivityManagerClass
					= Class.forName(iConnectivityManager.getClass().getName());
			
			//============================================
			//  Get each Method
			//============================================
			
			// Method of ConnectivityManager
			try {
				// Each lookup has its own try, so one missing method does not stop the remaining
				// lookups.
				ms3 = connectivityManagerClass
						.getDeclaredMethod("setMobileDataEnabled", boolean.class);
				ms3.setAccessible(true);
			} catch (NoSuchMethodException nsme) {
				// ignore
			}
			try {
				msp = connectivityManagerClass
						.getDeclaredMethod("setPhsDataEnabled", boolean.class);
				msp.setAccessible(true);
			} catch (NoSuchMethodException nsme) {
				// ignore
			}
			try {
				mg3 = connectivityManagerClass.getDeclaredMethod("getMobileDataEnabled");
				mg3.setAccessible(true);
			} catch (NoSuchMethodException nsme) {
				// ignore
			}
			try {
				mgp = connectivityManagerClass.getDeclaredMethod("getPhsDataEnabled");
				mgp.setAccessible(true);
			} catch (NoSuchMethodException nsme) {
				// ignore
			}
			
			// Method of IConnectivityManager
			try {
				ms3i = iConnectivityManagerClass
						.getDeclaredMethod("setMobileDataEnabled", boolean.class);
				ms3i.setAccessible(true);
			} catch (NoSuchMethodException nsme) {
				// ignore
			}
			try {
				mspi = iConnectivityManagerClass
						.getDeclaredMethod("setPhsDataEnabled", boolean.class);
				mspi.setAccessible(true);
			} catch (NoSuchMethodException nsme) {
				// ignore
			}
			try {
				mg3i = iConnectivityManagerClass.getDeclaredMethod("getMobileDataEnabled");
				mg3i.setAccessible(true);
			} catch (NoSuchMethodException nsme) {
				// ignore
			}
			try {
				mgpi = iConnectivityManagerClass.getDeclaredMethod("getPhsDataEnabled");
				mgpi.setAccessible(true);
			} catch (NoSuchMethodException nsme) {
				// ignore
			}
			
			
			
			//============================================
			//  Check where the Method has been Found
			//============================================
			this.mobileDataSupport =
					(mg3i != null || mg3 != null)
					&& (ms3i != null || ms3 != null);
			// A feature counts as supported when there is a getter and a setter from either class.
			// For example, a service getter plus a manager setter is enough.
			this.phsDataSupport =
					(mgpi != null || mgp != null)
					&& (mspi != null || msp != null);
			
			// Writes "o" for a method that was found and "x" for one that was not, in a fixed
			// order.
			StringBuilder sb = new StringBuilder();
			sb.append("mg3i:" + (mg3i != null ? "o" : "x") + ", ");
			sb.append("mg3:" + (mg3 != null ? "o" : "x") + ", ");
			sb.append("ms3i:" + (ms3i != null ? "o" : "x") + ", ");
			sb.append("ms3:" + (ms3 != null ? "o" : "x") + ", ");
			sb.append("mgpi:" + (mgpi != null ? "o" : "x") + ", ");
			sb.append("mgp:" + (mgp != null ? "o" : "x") + ", ");
			sb.append("mspi:" + (mspi != null ? "o" : "x") + ", ");
			sb.append("msp:" + (msp != null ? "o" : "x") + "; ");
			
			this.setConstructorInfo(sb.toString());
			
		} catch (ClassNotFoundException cnfe) {
			this.setConstructorInfo(exception2stacktraceString(cnfe));
		} catch (IllegalArgumentException iae) {
			this.setConstructorInfo(exception2stacktraceString(iae));
		} catch (IllegalAccessException iae) {
			this.setConstructorInfo(exception2stacktraceString(iae));
		} catch (NoSuchFieldException nsfe) {
			this.setConstructorInfo(exception2stacktraceString(nsfe));
		}

	}

	
	/**
	 * @param constructorInfo
	 *			the constructorInfo which should be set.
	 */
	public void setConstructorInfo(String constructorInfo) {
		this.constructorInfo = constructorInfo;
	}
	/**
	 * @return the constructorInfo
	 */
	public String getConstructorInfo() {
		return this.constructorInfo;
	}
	/**
	 * get State of Mobile Data Enabled
	 * @return boolean
	 * @throws Exception
	 */
	public boolean getMobileDataEnabled() throws Exception {
		// when not supported
		if (! isMobileDataSupport()) {
			throw new NoSuchMethodException();
		}
		
		Object r = null;
		// The fallback cannot hit a null: the support check above guarantees mg3 is non-null
		// whenever mg3i is null.
		if (mg3i != null) {
			r = mg3i.invoke(iConnectivityManager);
		} else {
			r = mg3.invoke(connectivityManager);
		}
		// A null or non-Boolean result is read as false.
		return Boolean.TRUE.equals(r);
	}
	
	/**
	 * get State of PHS Data Enabled
	 * @return boolean
	 * @throws Exception
	 */
	public boolean getPhsDataEnabled() throws Exception {
		// when not supported
		if (! isPhsDataSupport()) {
			throw new NoSuchMethodException();
		}
		
		Object r = null;
		if (mgpi != null) { 
			r = mgpi.invoke(iConnectivityManager);
		} else {
			r = mgp.invoke(connectivityManager);
		}
		return Boolean.TRUE.equals(r);
	}
	
	/**
	 * set State of Mobile Data Enabled
	 * @param enabled
	 * @throws Exception
	 */
	public void setMobileDataEnabled(boolean enabled) throws Exception {
		// when not supported
		if (! isMobileDataSupport()) {
			throw new NoSuchMethodException();
		}
		
		// when change is effective
		if (getMobileDataEnabled() != enabled) {
			// The setter is chosen on its own, independent of which getter was used.
			if (ms3i != null) {
				ms3i.invoke(iConnectivityManager, enabled);
			} else {
				ms3.invoke(connectivityManager, enabled);
			}
		}
	}
	
	/**
	 * set State of PHS Data Enabled
	 * @param enabled
	 * @throws Exception
	 */
	public void setPhsDataEnabled(boolean enabled) throws Exception {
		// when not supported
		if (! isPhsDataSupport()) {
			throw new NoSuchMethodException();
		}
		
		// when change is effective
		if (getPhsDataEnabled() != enabled) {
			if (mspi != null) {
				mspi.invoke(iConnectivityManager, enabled);
			} else {
				msp.invoke(connectivityManager, enabled);
			}
		}
	}
	
	/**
	 * @return boolean
	 */
	public boolean isPhsDataSupport() {
		return this.phsDataSupport;
	}
	/**
	 * @return boolean
	 */
	public boolean isMobileDataSupport() {
		return this.mobileDataSupport;
	}
	
	// Extract StackTrace message from Exception Object
	 private String exception2stacktraceString(Exception e) {
         String errorString;
         // printStackTrace writes the full trace into the StringWriter, which is read back as
         // text. The catch below exists only because close is declared to throw IOException.
         StringWriter sw = new StringWriter();
         PrintWriter  pw  = new PrintWriter(sw);
         e.printStackTrace(pw);
         errorString = sw.toString();
         try {
                 sw.flush();
                 sw.close();
                 pw.flush();
                 pw.close();
         } catch (IOException ignore) {
                 // ignore
         }
         return errorString;
} 
}
