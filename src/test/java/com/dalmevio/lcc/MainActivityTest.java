package com.dalmevio.lcc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalmevio.lcc.util.Constantes;
import com.dalmevio.lcc.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

	private MainActivity launch() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		idle();
		return activity;
	}

	private WebView webView(Activity activity) {
		return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private String startedActivity(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void withoutSettingsOpensTheSettingsScreen() {
		assertEquals(OpcionesActivity.class.getName(), startedActivity(launch()));
	}

	@Test
	public void aKnownUserLoadsTheSiteOrTheLastPageWithTheAuthPath() {
		guardar("ana", "secreta", false, servidor.url());
		assertEquals(servidor.url() + "/servicio/index/aut/" + MD5, shadowOf(webView(launch())).getLastLoadedUrl());
		Util.saveLastUrl(launch(), servidor.url() + "/pagina");
		assertEquals(servidor.url() + "/pagina/aut/" + MD5, shadowOf(webView(launch())).getLastLoadedUrl());
	}

	@Test
	public void aWrongPasswordShowsTheServerErrorAndTheMenuRunsTheCheckAgain() {
		guardar("ana", "otra", false, servidor.url());
		MainActivity activity = launch();
		assertEquals("Usuario o contraseña incorrectos", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(webView(activity)).getLastLoadedUrl());

		shadowOf(activity).clickMenuItem(1);
		Intent opciones = shadowOf(activity).getNextStartedActivity();
		assertEquals(OpcionesActivity.class.getName(), opciones.getComponent().getClassName());
		guardar("ana", "secreta", false, servidor.url());
		shadowOf(activity).receiveResult(opciones, Activity.RESULT_OK, null);
		idle();
		assertEquals(servidor.url() + "/servicio/index/aut/" + MD5, shadowOf(webView(activity)).getLastLoadedUrl());
	}

	@Test
	public void failedLoginPagesOpenTheSettingsAndOtherPagesAreKept() {
		MainActivity activity = launch();
		startedActivity(activity);
		WebView webView = webView(activity);
		shadowOf(webView).getWebViewClient().onPageFinished(webView, servidor.url() + "/pagina");
		assertEquals(servidor.url() + "/pagina", Util.getURLToLoad(activity));
		for (int i = 1; i < Constantes.MAX_ATTEMPTS_LOGIN; i++) {
			shadowOf(webView).getWebViewClient().onPageFinished(webView, servidor.url() + Constantes.URL_ERROR_SUBSTRING);
		}
		assertNull(startedActivity(activity));
		shadowOf(webView).getWebViewClient().onPageFinished(webView, servidor.url() + Constantes.URL_ERROR_SUBSTRING);
		assertEquals(OpcionesActivity.class.getName(), startedActivity(activity));
		assertEquals(servidor.url() + "/pagina", Util.getURLToLoad(activity));
	}
}
