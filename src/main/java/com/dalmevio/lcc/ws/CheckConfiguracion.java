/*
 * Logs in on a background thread against the JSON-RPC endpoint under the stored base URL and hands
 * the outcome to a ConfiguracionResponseListener on the main thread. Before logging in,
 * doInBackground also starts GPSService if its preference switch is on and it is not running; it
 * then calls login with the user and password passed as the first two execute arguments.
 * onPostExecute maps the reply: an error field goes to error, url plus token go to response, and a
 * null reply caused by any failure becomes a generic error.
 */
package com.dalmevio.lcc.ws;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dalmevio.eliolib.service.UtilService;
import com.dalmevio.lcc.GPSService;
import com.dalmevio.lcc.R;
import com.dalmevio.lcc.util.Constantes;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCParams;
import org.json.JSONObject;

public class CheckConfiguracion extends AsyncTask<String, Void, JSONObject> {

	private static final String TAG = CheckConfiguracion.class.getSimpleName();
	private ConfiguracionResponseListener listener;
	private Context context;

	public CheckConfiguracion(Context context, ConfiguracionResponseListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		JSONObject result = null;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		boolean service = prefs.getBoolean(context.getString(R.string.key_gps_service), false);
		// This side effect happens even when the login below is skipped for missing arguments.
		if (service) {
			boolean isRunning = UtilService.isMyServiceRunning(context, GPSService.class.getName());
			if (!isRunning) {
				context.startService(new Intent(context, GPSService.class));
			}
		}
		
		String url = prefs.getString(context.getString(R.string.key_url), Constantes.URL_DEFAULT_PROD);
		// The getString default only covers a missing key, so a stored empty URL is replaced here
		// too.
		if (url == null || url.length() == 0) {
			url = Constantes.URL_DEFAULT_PROD;
		}
		
		// Returning null here ends in the generic login error message in onPostExecute.
		if (params.length < 2) return null;
		String user = params[0];
		String password = params[1];

		try {
			Log.i(TAG, "url: " + url);
			// Base URL B gives the endpoint B + "/ws/jsonrpc".
			JSONRPCClient client = JSONRPCClient.create(url + "/ws/jsonrpc", JSONRPCParams.Versions.VERSION_2);
			
			JSONObject callParams = new JSONObject();
	        callParams.put("nick", user);
	        callParams.put("pass", password);
			result = client.callJSONObject("login", callParams);
			// The response carries the session token, so only its presence is logged
			Log.i(TAG, "login response received: " + result.length() + " fields");
		} catch (Exception exception) {
			Log.e(TAG, "Error: " + exception.toString());
			exception.printStackTrace();
			result = null;
		}
		return result;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Thrown on the main thread, so a task built without a listener fails only after the
		// network call.
		if (listener == null) throw new IllegalStateException("listener no puede ser nulo");
		try {
			if (result != null) {
				// An error field wins even when token and url are present; a reply with neither an
				// error nor both token and url triggers no callback.
				if (result.has("error")) {
					listener.error(result.getString("error"));
				} else if (result.has("token") && result.has("url")) {
					listener.response(result.getString("url"), result.getString("token"));
				}
			} else {
				listener.error("Ocurrió un error al realizar login! Comprueba tus opciones de configuracion e inténtalo de nuevo.");
			}
		} catch (Exception exception) {
			// Reached when reading a field fails, for example when its value is null.
			listener.error("Error inesperado!");
		}
	}

	public interface ConfiguracionResponseListener {
		void response(String url, String token);

		void error(String error);
	}

}
