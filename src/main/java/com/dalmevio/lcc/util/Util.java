/*
 * Static helpers over the default shared preferences: reading credentials and phone, an MD5 hex
 * digest of user plus password, and the server URL state. Two URL keys are kept: the base URL
 * under key_url, written by saveUrl, and a remembered last URL under KEY_LAST_URL, which
 * getURLToLoad prefers when present. saveUrl and resetLastURL both clear the remembered URL, so
 * the next load is rebuilt from the base URL plus URL_SUFIX.
 */
package com.dalmevio.lcc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dalmevio.lcc.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {

	private static final String TAG = Util.class.getSimpleName(); 
	/**
	 * A literal key rather than a string resource, shared by the save, reset and load methods
	 * below.
	 */
	public static final String KEY_LAST_URL = "last_url_key";

	public static String getAuthString(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		
		String userValue = prefs.getString(c.getString(R.string.key_user), "");
		String passValue = prefs.getString(c.getString(R.string.key_pass), "");
		
		return "/aut/" + generateMD5(userValue, passValue);
	}
	
	private static String generateMD5(String user, String pass) {
		String cadena = user + pass;
		String result = "";
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the digest depends on it for
			// non-ASCII input.
			digest.update(cadena.getBytes());
			byte[] messageDigest = digest.digest();

			StringBuilder hexString = new StringBuilder();
			for (byte aMessageDigest : messageDigest) {
				// Masking with 0xFF keeps negative bytes from sign-extending, so byte -1 gives
				// "ff" rather than "ffffffff"; byte 0x0a gives "a", which the loop pads to "0a",
				// making 16 bytes into 32 hex characters.
				String h = Integer.toHexString(0xFF & aMessageDigest);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			result = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Stays empty if MD5 is unavailable.
		return result;
	}
	
	public static String getMD5Hash(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		
		String userValue = prefs.getString(c.getString(R.string.key_user), "");
		String passValue = prefs.getString(c.getString(R.string.key_pass), "");
		
		return generateMD5(userValue, passValue);
	}
	
	public static String getPhone(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getString(c.getString(R.string.key_phone), "");
	}
	
	public static boolean isUserCredentialsSetted(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		
		String userValue = prefs.getString(c.getString(R.string.key_user), "");
		String passValue = prefs.getString(c.getString(R.string.key_pass), "");
		String telefonoValue = prefs.getString(c.getString(R.string.key_phone), "");
		
		boolean result = true;
		result = result && userValue != null && userValue.length() != 0;
		result = result && passValue != null && passValue.length() != 0;
		// The phone must be exactly 9 characters, so "123456789" passes while a number with a "+"
		// country prefix fails.
		result = result && telefonoValue != null && telefonoValue.length() == 9;
		return result;
	}
	
	public static String getURLToLoad(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		String lastURL = prefs.getString(KEY_LAST_URL, null);
		if (lastURL == null) {
			// With no remembered URL, the base URL (production when unset) gets the suffix, so
			// base B loads B + "/servicio/index".
			lastURL = prefs.getString(c.getString(R.string.key_url), Constantes.URL_DEFAULT_PROD);
			lastURL += Constantes.URL_SUFIX;
		}
		return lastURL;
	}

	public static void saveLastUrl(Context c, String url) {
		Log.w(TAG, "Guardamos url: " + url);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(KEY_LAST_URL, url);
		// commit writes synchronously, so a following getURLToLoad already sees the new value.
		edit.commit();
	}
	
	public static void resetLastURL(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor edit = prefs.edit();
		edit.remove(KEY_LAST_URL);
		edit.commit();
	}
	
	public static void saveUrl(Context c, String url) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(c.getString(R.string.key_url), url);
		// Putting null for a key removes it, the same as resetLastURL.
		edit.putString(KEY_LAST_URL, null);
		edit.commit();
	}
}
