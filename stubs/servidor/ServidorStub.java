/* Stand-in for the company server (a web site that can't be had here): a JSON-RPC 2.0 server on
   127.0.0.1 with the methods the app calls at <key_url>/ws/jsonrpc, for the users it is given. */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServidorStub {
	private final HttpServer server;
	private final String[] users;
	public final List<String> posiciones = new CopyOnWriteArrayList<String>();

	/** users: name, password, phone of each user in turn. */
	public ServidorStub(String... users) throws IOException {
		this.users = users;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ws/jsonrpc", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			JSONObject request = new JSONObject(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
			JSONArray params = request.getJSONArray("params");
			JSONObject response = new JSONObject().put("jsonrpc", "2.0").put("id", request.get("id"));
			String method = request.getString("method");
			if (method.equals("login")) {
				response.put("result", login(params.getJSONObject(0)));
			} else if (method.equals("enviarCordenadas")) {
				response.put("result", enviarCordenadas(params));
			}
			byte[] body = response.toString().getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		} catch (Exception e) {
			exchange.sendResponseHeaders(400, -1);
		}
		exchange.close();
	}

	private JSONObject login(JSONObject params) throws Exception {
		for (int i = 0; i < users.length; i += 3) {
			if (users[i].equals(params.getString("nick")) && users[i + 1].equals(params.getString("pass"))) {
				return new JSONObject().put("token", md5(users[i] + users[i + 1])).put("url", url());
			}
		}
		return new JSONObject().put("error", "Usuario o contraseña incorrectos");
	}

	// telefono, latitud, longitud, token, velocidad
	private boolean enviarCordenadas(JSONArray params) throws Exception {
		for (int i = 0; i < users.length; i += 3) {
			if (users[i + 2].equals(params.getString(0)) && md5(users[i] + users[i + 1]).equals(params.getString(3))) {
				String posicion = params.getString(0) + " " + params.getString(1) + " " + params.getString(2) + " " + params.getString(4);
				System.out.println("posición: " + posicion);
				posiciones.add(posicion);
				return true;
			}
		}
		return false;
	}

	private static String md5(String text) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
	}
}
