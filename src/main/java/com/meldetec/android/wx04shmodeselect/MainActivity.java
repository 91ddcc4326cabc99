package com.meldetec.android.wx04shmodeselect;

import android.app.Activity;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

/**
 * Offers six radio-button modes, each a fixed combination of mobile data, PHS data and Wi-Fi.
 */
public class MainActivity extends Activity {
	
	// View
	private RadioGroup radioGroupMode;
	private EditText  editTextStatus;
	
	// Class
	private ConnectivityManagerManager cmm;
	private WifiManager wifi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Get Views
		radioGroupMode = (RadioGroup) findViewById(R.id.radioGroupMode);
		editTextStatus = (EditText) findViewById(R.id.editTextStatus);
		Button buttonExit = (Button) findViewById(R.id.buttonExit);
		
		// Create Classes
		cmm = new ConnectivityManagerManager(getApplicationContext());
		// Both managers must exist before syncMode runs. syncMode runs before the listener is
		// attached, so its initial check does not trigger changeMode and rewrite the device state.
		wifi = (WifiManager) getSystemService(WIFI_SERVICE);
		
		// Sync the RadioButton to the current Connectivity Mode of the Device.
		syncMode();
		
		// Add a Listener on RadioGroup.
		radioGroupMode.setOnCheckedChangeListener(
				new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(
							RadioGroup group, int checkedId) {
						changeMode(checkedId);
					}
                });
		
		// Add listener on Exit Button
		buttonExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		showStatus();
	}
	
	/**
	 * Change Current Connectivity Mode
	 * @param checkedId
	 */
	private void changeMode(int checkedId) {
		// Each mode sets all three adapters. An unknown id changes nothing but still refreshes the
		// status.
		switch (checkedId) {
		case R.id.radioButtonAllOff:
			// All Off
			setMobileDataEnabled(false);
			setPhsDataEnabled(false);
			setWifiEnabled(false);
			break;
		case R.id.radioButton3g:
			// 3G Only
			setMobileDataEnabled(true);
			setPhsDataEnabled(false);
			setWifiEnabled(false);
			break;
		case R.id.radioButtonPhs3g:
			// 3G + PHS On
			setMobileDataEnabled(true);
			setPhsDataEnabled(true);
			setWifiEnabled(false);
			break;
		case R.id.radioButtonWifi:
			// Wi-Fi Only
			setMobileDataEnabled(false);
			setPhsDataEnabled(false);
			setWifiEnabled(true);
			break;
		case R.id.radioButtonWifi3g:
			// 3G + Wi-Fi On
			setMobileDataEnabled(true);
			setPhsDataEnabled(false);
			setWifiEnabled(true);
			break;
		case R.id.radioButtonWifiPhs3g:
			// 3G + PHS + Wi-Fi All On 
			setMobileDataEnabled(true);
			setPhsDataEnabled(true);
			setWifiEnabled(true);
			break;
		default:
			break;
		}
		
		// Placeholder shown until the delayed refresh.
		editTextStatus.setText("...");
		// Created on the UI thread, since changeMode is called from the radio listener, so the
		// posted work runs there and may touch the views.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			// 時間のかかる処理をここに
			@Override
			public void run() {
				// Sleep 1.3sec
				try {
					// Gives the toggles time to take effect before the status is read back. An
					// interrupt only shortens the wait.
					Thread.sleep(1300, 0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// when finish, return the control to UI Thread
				handler.post(new Runnable() {
					// reflect changes of UI after sleep
					@Override
					public void run() {
						showStatus();
					}
				});
			}
		}).start();
	}
	
	/**
	 * show the current Connectivity states
	 */
	private void showStatus() {
		// Result Message
		StringBuilder sb = new StringBuilder();
		
		// 3G
		try {
			// Any failure, including an unsupported feature, is shown as "not support" and the
			// other adapters are still reported.
			boolean b3g = cmm.getMobileDataEnabled();
			sb.append("3G: " + (b3g ? "on" : "off") + ", ");
		} catch (Exception e) {
			e.printStackTrace();
			sb.append("3G: not support, ");
		}
		
		// PHS
		try {
			boolean bphs = cmm.getPhsDataEnabled();
			sb.append("PHS: " + (bphs ? "on" : "off") + ", ");
		} catch (Exception e) {
			e.printStackTrace();
			sb.append("PHS: not support, ");
		}
		
		// Wi-Fi
		try {
			boolean bwifi = wifi.isWifiEnabled();
			sb.append("Wi-Fi: " + (bwifi ? "on" : "off") + "; ");
		} catch (Exception e) {
			e.printStackTrace();
			sb.append("Wi-Fi: not support; ");
		}
		
		// display message
		editTextStatus.setText(sb.toString());
	}
	
	/**
	 * sync the radio button with current device setting.
	 */
	private void syncMode() {
		// A state that cannot be read stays false here.
		boolean is3gEnabled = false;
		boolean isPhsEnabled = false;
		boolean isWifiEnabled = false;
		
		// Get Current State of 3G
		try {
			is3gEnabled = cmm.getMobileDataEnabled();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Get Current State of PHS
		try {
			isPhsEnabled = cmm.getPhsDataEnabled();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Get Current State of Wi-Fi
		try {
			isWifiEnabled = wifi.isWifiEnabled();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// check the radio-buttons by combination of
		// enable states of above 3 adapters
		if (!is3gEnabled && !isWifiEnabled) {
			radioGroupMode.check(R.id.radioButtonAllOff);
		}
		
		if (is3gEnabled && !isPhsEnabled && !isWifiEnabled) {
			radioGroupMode.check(R.id.radioButton3g);
		}
		
		if (is3gEnabled && isPhsEnabled && !isWifiEnabled) {
			radioGroupMode.check(R.id.radioButtonPhs3g);
		}
		
		if (!is3gEnabled && isWifiEnabled) {
			radioGroupMode.check(R.id.radioButtonWifi);
		}
		
		if (is3gEnabled && !isPhsEnabled && isWifiEnabled) {
			radioGroupMode.check(R.id.radioButtonWifi3g);
		}
		
		if (is3gEnabled && isPhsEnabled && isWifiEnabled) {
			radioGroupMode.check(R.id.radioButtonWifiPhs3g);
		}
	}
	
	/**
	 * Enable or Disable 3G Data
	 * @param enabled
	 */
	private void setMobileDataEnabled(boolean enabled) {
		try {
			cmm.setMobileDataEnabled(enabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Enable or Disable PHS Data
	 * @param enabled
	 */
	private void setPhsDataEnabled(boolean enabled) {
		try {
			cmm.setPhsDataEnabled(enabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Enable or Disable Wi-Fi
	 * @param enabled
	 */
	private void setWifiEnabled(boolean enabled) {
		// Calls the setter only when the state differs, like the data setters.
		if (enabled != wifi.isWifiEnabled()) {
			wifi.setWifiEnabled(enabled);
		}
	}
	
}
