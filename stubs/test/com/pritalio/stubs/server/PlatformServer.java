// Stand-in for the Pritalio platform server: a small HTTP server on 127.0.0.1 (JDK
// com.sun.net.httpserver) at the port of the app's settings (pritalioServerPort). It keeps its
// accounts and records in memory and answers each path the SDK calls with the JSON the SDK reads:
// "code" 1000 on success, another code and a "message" otherwise. The routes of each part of the
// SDK are in the *Routes classes beside this one.
package com.pritalio.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlatformServer {

	/** One answer: takes the request's form parameters, gives the reply body. */
	public interface Route {
		String answer(Map<String, String> params) throws Exception;
	}

	private final HttpServer server;
	private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
	/** Every request received, as "path?name=value&..." in order, for a run or a test to read. */
	public final List<String> requests = new ArrayList<String>();
	/** Accounts by name: password, uid, email. */
	public final Map<String, Map<String, String>> accounts = new ConcurrentHashMap<String, Map<String, String>>();

	public PlatformServer(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		LoginRoutes.register(this);
		FloatRoutes.register(this);
		PayRoutes.register(this);
		PortalRoutes.register(this);
	}

	public void route(String path, Route route) {
		routes.put(path, route);
	}

	public PlatformServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** "http://host:port" the server was started on, for the pages that link back to it. */
	String address() {
		InetSocketAddress a = server.getAddress();
		return "http://" + a.getHostString() + ":" + a.getPort();
	}

	/** Builds {"code": code, "message": message}. */
	public static JSONObject reply(String code, String message) throws Exception {
		return new JSONObject().put("code", code).put("message", message);
	}

	private void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			String query = ex.getRequestURI().getRawQuery();
			String body = read(ex.getRequestBody());
			Map<String, String> params = new HashMap<String, String>();
			parse(query, params);
			parse(body, params);
			synchronized (requests) {
				requests.add(path + "?" + (body.length() > 0 ? body : (query == null ? "" : query)));
			}
			Route route = routes.get(path);
			String answer = route == null ? null : route.answer(params);
			byte[] out = (answer == null ? "" : answer).getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", (answer != null && answer.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
			ex.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		return buf.toString("UTF-8");
	}

	private static void parse(String form, Map<String, String> into) throws Exception {
		if (form == null || form.length() == 0) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			into.put(name, value);
		}
	}
}
