/*
 * Sends one position to the server's enviarCordenadas JSON-RPC method in the background and passes
 * the boolean answer to an EnvioGPSResponseListener. Callers pass exactly five strings, in the
 * order longitude, latitude, phone, token, speed; the call sends them as phone, latitude,
 * longitude, token, speed. A wrong argument count or any failure yields null, and then the
 * listener is not called at all.
 */
package com.dalmevio.lcc.ws;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dalmevio.lcc.R;
import com.dalmevio.lcc.util.Constantes;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCParams;

public class EnviarGPS extends AsyncTask<String, Void, Boolean> {

	private static final String TAG = EnviarGPS.class.getSimpleName();
	private EnvioGPSResponseListener listener;
	private Context context;

	public EnviarGPS(Context context, EnvioGPSResponseListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		Boolean result = null;
		try {
			// longitud, latitud, telefono, token, velocidad
			if (params == null) return null;
			if (params.length != 5) return null;
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// Unlike the login task, a stored empty URL is used as it is here.
			String url = prefs.getString(context.getString(R.string.key_url), Constantes.URL_DEFAULT_PROD);
			Log.i(TAG, "url: " + url);
			JSONRPCClient client = JSONRPCClient.create(url + "/ws/jsonrpc", JSONRPCParams.Versions.VERSION_2);
			result = client.callBoolean("enviarCordenadas", params[2], params[1], params[0], params[3], params[4]);
			// Unboxing a null reply would throw and end in the catch below, giving null.
			if (result == true) {
				Log.i(TAG, "true");
			} else {
				Log.i(TAG, "false");
			}
		} catch (Exception exception) {
			Log.e(TAG, "Error: " + exception.toString());
			exception.printStackTrace();
			result = null;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// There is no error callback, so failures are visible only in the log.
		if (result != null) {
			listener.response(result);
		}
			
	}

	public interface EnvioGPSResponseListener {
		void response(boolean result);
	}

}
