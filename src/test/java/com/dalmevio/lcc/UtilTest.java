package com.dalmevio.lcc;

import static org.junit.Assert.*;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dalmevio.lcc.util.Constantes;
import com.dalmevio.lcc.util.Util;

import org.junit.Test;

public class UtilTest extends AppTest {

	@Test
	public void urlToLoadIsLastUrlElseUrlWithSufix() {
		Context c = guardar("ana", "secreta", false, "http://servidor/lcc");
		assertEquals("http://servidor/lcc" + Constantes.URL_SUFIX, Util.getURLToLoad(c));
		Util.saveLastUrl(c, "http://servidor/lcc/pagina");
		assertEquals("http://servidor/lcc/pagina", Util.getURLToLoad(c));
		Util.saveUrl(c, Constantes.URL_DEFAULT_DEV);
		assertEquals(Constantes.URL_DEFAULT_DEV + Constantes.URL_SUFIX, Util.getURLToLoad(c));
	}

	@Test
	public void authStringIsMd5OfUserAndPassword() {
		assertEquals("/aut/" + MD5, Util.getAuthString(guardar("ana", "secreta", false, null)));
	}

	@Test
	public void credentialsNeedUserPasswordAndNineDigitPhone() {
		Context c = guardar("ana", "", false, null);
		assertFalse(Util.isUserCredentialsSetted(c));
		guardar("ana", "secreta", false, null);
		assertTrue(Util.isUserCredentialsSetted(c));
		PreferenceManager.getDefaultSharedPreferences(c).edit().putString(c.getString(R.string.key_phone), "61234567").commit();
		assertFalse(Util.isUserCredentialsSetted(c));
	}
}
