/* Stand-in for android-json-rpc (served by no registry here): only the calls the app makes. It posts a
   JSON-RPC 2.0 request over HTTP and returns its "result"; an "error" answer or an HTTP failure throws. */
package org.alexd.jsonrpc;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONRPCClient {
	private final String url;

	private JSONRPCClient(String url) {
		this.url = url;
	}

	public static JSONRPCClient create(String url, JSONRPCParams.Versions version) {
		return new JSONRPCClient(url);
	}

	public JSONObject callJSONObject(String method, Object... params) throws Exception {
		return (JSONObject) call(method, params);
	}

	public boolean callBoolean(String method, Object... params) throws Exception {
		return (Boolean) call(method, params);
	}

	private Object call(String method, Object... params) throws Exception {
		JSONObject request = new JSONObject();
		request.put("jsonrpc", "2.0");
		request.put("id", 1);
		request.put("method", method);
		request.put("params", new JSONArray(java.util.Arrays.asList(params)));
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json");
		OutputStream out = connection.getOutputStream();
		out.write(request.toString().getBytes("UTF-8"));
		out.close();
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + connection.getResponseCode());
		}
		JSONObject response = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		if (response.has("error")) throw new IOException(response.get("error").toString());
		return response.get("result");
	}
}
