package com.dalmevio.lcc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.dalmevio.lcc.ws.CheckConfiguracion;
import com.dalmevio.lcc.ws.EnviarGPS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class WsTest extends AppTest {
	private static final String POSICION = "612345678 40.4 -3.7 1.5";
	private final List<Object> respuestas = new ArrayList<Object>();
	private final CheckConfiguracion.ConfiguracionResponseListener listener = new CheckConfiguracion.ConfiguracionResponseListener() {
		public void response(String url, String token) {
			respuestas.add(token);
		}

		public void error(String error) {
			respuestas.add(error);
		}
	};

	private void login(Context c, String user, String pass) {
		new CheckConfiguracion(c, listener).execute(user, pass);
		idle();
	}

	private String startedService(Context c) {
		Intent intent = shadowOf((Application) c).getNextStartedService();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void loginGivesTokenOrTheServerError() {
		Context c = guardar("ana", "secreta", false, servidor.url());
		login(c, "ana", "secreta");
		login(c, "ana", "otra");
		assertEquals(Arrays.asList(MD5, "Usuario o contraseña incorrectos"), respuestas);
		assertNull(startedService(c));
	}

	@Test
	public void loginWithoutServerFailsAndStartsGpsServiceWhenOn() {
		Context c = guardar("ana", "secreta", true, servidor.url());
		servidor.stop();
		login(c, "ana", "secreta");
		assertTrue(respuestas.get(0).toString().startsWith("Ocurrió un error al realizar login!"));
		assertEquals(GPSService.class.getName(), startedService(c));
	}

	@Test
	public void enviarGpsIsTrueForTheUsersTokenOnly() {
		Context c = guardar("ana", "secreta", false, servidor.url());
		EnviarGPS.EnvioGPSResponseListener enviado = respuestas::add;
		new EnviarGPS(c, enviado).execute("-3.7", "40.4", "612345678", MD5, "1.5");
		new EnviarGPS(c, enviado).execute("-3.7", "40.4", "612345678", "e193dba7a15105483224184a172b5c65", "1.5");
		idle();
		assertEquals(Arrays.asList(true, false), respuestas);
		assertEquals(Arrays.asList(POSICION), servidor.posiciones);
	}

	@Test
	public void gpsServiceSendsLocationsWhileOnAndStopsWhenOff() {
		Context c = guardar("ana", "secreta", true, servidor.url());
		ServiceController<GPSService> controller = Robolectric.buildService(GPSService.class).create().startCommand(0, 1);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(40.4);
		location.setLongitude(-3.7);
		location.setSpeed(1.5f);
		shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		idle();
		assertEquals(Arrays.asList(POSICION), servidor.posiciones);
		assertFalse(shadowOf(controller.get()).isStoppedBySelf());

		guardar("ana", "secreta", false, servidor.url());
		controller.startCommand(0, 2);
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
	}

	@Test
	public void bootStartsGpsServiceOnlyWhenOn() {
		Context c = guardar("ana", "secreta", false, servidor.url());
		c.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertNull(startedService(c));
		guardar("ana", "secreta", true, servidor.url());
		c.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(GPSService.class.getName(), startedService(c));
	}
}
