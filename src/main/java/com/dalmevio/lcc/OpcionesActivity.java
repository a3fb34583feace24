/*
 * Settings screen that shows the user, password, phone and server-mode preferences with readable
 * summaries, and tells its caller whether anything changed. A shared-preferences listener, active
 * only between onResume and onPause, sets the result flag, refreshes the changed entry's summary
 * through updatePreference, and clears the remembered last URL when a credential or the phone
 * changes. Two clickable entries switch the stored server URL: the reset entry goes back to
 * production at once, while the mode entry asks for a password and switches to development only on
 * a match. Back and the action-bar up button both turn the flag into RESULT_OK or RESULT_CANCELED.
 */
package com.dalmevio.lcc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.dalmevio.lcc.util.Constantes;
import com.dalmevio.lcc.util.Util;

public class OpcionesActivity extends SherlockPreferenceActivity {
	private static final String TAG = OpcionesActivity.class.getSimpleName(); 
	/**
	 * Set by the listener when any key other than the GPS-service switch changes; read on back or
	 * up to choose RESULT_OK over RESULT_CANCELED.
	 */
	private boolean result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.result = false;
		// The XML must be loaded before initPreferences or any findPreference call below, which
		// would otherwise find nothing.
		addPreferencesFromResource(R.xml.preferences);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Fills summaries for the initial values, since the listener only reports later changes.
		initPreferences();
		getSupportActionBar().setTitle("App - Configuración");
		
		Preference button = findPreference(getString(R.string.key_url_reset));
		button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				Preference etp = findPreference(getString(R.string.key_modo_url));
				etp.setSummary(getString(R.string.url_summary_default));
				// saveUrl also clears the remembered last URL, so the next page load starts from
				// the new base; because the listener is registered while this screen shows, an
				// actual change of the stored URL also reaches it and marks the result as changed.
				Util.saveUrl(OpcionesActivity.this, Constantes.URL_DEFAULT_PROD);
				return true;
			}
		});
		
		Preference modoURL = findPreference(getString(R.string.key_modo_url));
		modoURL.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.alert_password, null);
				final EditText etPass = (EditText)view.findViewById(R.id.et_password);
				AlertDialog.Builder builder = new AlertDialog.Builder(OpcionesActivity.this);
				builder.setView(view);
				builder.setTitle(getString(R.string.app_name));
				// Not cancelable, so only the two buttons close the dialog.
				builder.setCancelable(false);
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A wrong password just closes the dialog, with nothing saved and no
						// message shown.
						if (etPass.getText().toString().equals(Constantes.PASSWORD_DEV)) {
							Preference etp = findPreference(getString(R.string.key_modo_url));
							etp.setSummary(getString(R.string.modo_desarrollo_summary));
							Util.saveUrl(OpcionesActivity.this, Constantes.URL_DEFAULT_DEV);
						}
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
				return true;
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		if (result == true) {
			Log.d(TAG, "OK");
			setResult(RESULT_OK);
		} else {
			Log.d(TAG, "CANCELED");
			setResult(RESULT_CANCELED);
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The listener is kept in a field because SharedPreferences holds registered listeners
		// only weakly; a local one could be collected and stop firing.
		preferences.registerOnSharedPreferenceChangeListener(listener);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Unregistered on pause so no callbacks reach the screen while it is not in front.
		preferences.unregisterOnSharedPreferenceChangeListener(listener);
	}
	
	SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
				@Override
				public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
					Log.i(TAG, "Preference Changed 2: " + key);
					// Toggling only the GPS-service switch does not count as a configuration
					// change for the result.
					if (!key.equals(getString(R.string.key_gps_service))) {
						if (key.equals(getString(R.string.key_phone)) || key.equals(getString(R.string.key_user)) || key.equals(getString(R.string.key_pass))) {
							// The remembered URL belongs to the old credentials or phone, so it is
							// dropped and the next load is rebuilt from the base URL.
							Util.resetLastURL(OpcionesActivity.this);
						}
						result = true;
						// Keys not shown on this screen, such as the stored URL or last-URL keys
						// written by Util, give null here and are skipped.
						Preference p = findPreference(key);
						if (p != null) {
							if (p instanceof PreferenceCategory) {
								PreferenceCategory pCat = (PreferenceCategory)p;
								for (int i = 0; i < pCat.getPreferenceCount(); i++) {
									updatePreference(pCat.getPreference(i));
								}
							} else {
								updatePreference(p);
							}
						} 
					}
				}
			};
			
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch(item.getItemId()) {
		// Only the up button is handled here; every item, this one included, still goes on to the
		// superclass.
		case android.R.id.home:
			if (result == true) {
				Log.d(TAG, "OK");
				setResult(RESULT_OK);
			} else {
				Log.d(TAG, "CANCELED");
				setResult(RESULT_CANCELED);
			}
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}			
			
	private void initPreferences() {
		updatePreference(findPreference(getString(R.string.key_user)));
		updatePreference(findPreference(getString(R.string.key_pass)));
		updatePreference(findPreference(getString(R.string.key_phone)));
		updatePreference(findPreference(getString(R.string.key_modo_url)));
	}
	
	/**
	 * The password summary shows one asterisk per character, so "abc" becomes "***", and a null
	 * password gives an empty summary. Among other preference types only the mode entry is
	 * handled: any stored URL that differs from production, not only the development one, shows
	 * the development summary.
	 */
	private void updatePreference(Preference p) {
		if (p instanceof EditTextPreference) {
			EditTextPreference etp = (EditTextPreference)p;
			if (etp.getKey().equals(getString(R.string.key_pass))) {
				String pass = "";
				if (etp.getText() != null) {
					for (int i = 0; i <etp.getText().length(); i++) {
						pass += "*";
					}
				}
				p.setSummary(pass);
			} else {
				p.setSummary(etp.getText());
			}
		} else {
			if (p.getKey().equals(getString(R.string.key_modo_url))) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				String urlValue = prefs.getString(getString(R.string.key_url), null);
				if (urlValue != null && !urlValue.equals(Constantes.URL_DEFAULT_PROD)) {
					p.setSummary(getString(R.string.modo_desarrollo_summary));
				} else {
					p.setSummary(getString(R.string.url_summary_default));
				}
			}
		}
	}

}
