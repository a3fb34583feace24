package com.dalmevio.lcc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dalmevio.lcc.util.Util;
import com.dalmevio.lcc.ws.EnviarGPS;

public class GPSService extends Service implements LocationListener, EnviarGPS.EnvioGPSResponseListener {
	private static final String TAG = GPSService.class.getSimpleName();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!isActivo()) return START_NOT_STICKY;
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000, 0, this);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
	}

	private boolean isActivo() {
		boolean activo = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.key_gps_service), false);
		if (!activo) stopSelf();
		return activo;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (!isActivo()) return;
		// longitud, latitud, telefono, token, velocidad
		new EnviarGPS(this, this).execute(String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()),
				Util.getPhone(this), Util.getMD5Hash(this), String.valueOf(location.getSpeed()));
	}

	@Override
	public void response(boolean result) {
		Log.i(TAG, "posición enviada: " + result);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
