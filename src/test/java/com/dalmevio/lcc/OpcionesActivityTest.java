package com.dalmevio.lcc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.dalmevio.lcc.util.Constantes;
import com.dalmevio.lcc.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class OpcionesActivityTest extends AppTest {
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(guardar("ana", "secreta", false, null));
	private final OpcionesActivity activity = Robolectric.setupActivity(OpcionesActivity.class);

	private Preference preference(int key) {
		return activity.findPreference(activity.getString(key));
	}

	private void click(int key) {
		preference(key).getOnPreferenceClickListener().onPreferenceClick(preference(key));
	}

	private void devPassword(String password) {
		click(R.string.key_modo_url);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_password)).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void showsTheSettingsWithThePasswordMasked() {
		assertEquals("App - Configuración", activity.getSupportActionBar().getTitle());
		assertEquals("*******", preference(R.string.key_pass).getSummary());
		assertEquals(activity.getString(R.string.url_summary_default), preference(R.string.key_modo_url).getSummary());
	}

	@Test
	public void developerModeNeedsThePasswordAndResetGoesBackToProduction() {
		devPassword("mala");
		assertNull(prefs.getString(activity.getString(R.string.key_url), null));
		devPassword(Constantes.PASSWORD_DEV);
		assertEquals(Constantes.URL_DEFAULT_DEV, prefs.getString(activity.getString(R.string.key_url), null));
		assertEquals(activity.getString(R.string.modo_desarrollo_summary), preference(R.string.key_modo_url).getSummary());
		click(R.string.key_url_reset);
		assertEquals(Constantes.URL_DEFAULT_PROD, prefs.getString(activity.getString(R.string.key_url), null));
		assertTrue(prefs.getString(activity.getString(R.string.key_url), null).startsWith("https://"));
		assertEquals(activity.getString(R.string.url_summary_default), preference(R.string.key_modo_url).getSummary());
	}

	@Test
	public void aChangeClearsTheLastUrlAndGivesResultOk() {
		Util.saveLastUrl(activity, "http://servidor/pagina");
		((EditTextPreference) preference(R.string.key_user)).setText("luis");
		assertEquals("luis", preference(R.string.key_user).getSummary());
		assertNull(prefs.getString(Util.KEY_LAST_URL, null));
		activity.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void homeWithoutChangesGivesResultCanceled() {
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}
