// Stand-in for the Facebook SDK's graph request (com.facebook.GraphRequest). No network: the graph
// holds only what a test or a run put there with setGraphAnswer(path, json), plus "me" ({"id",
// "name"} of the user the access token names). A path with no answer, no access token, or a test's
// setOffline(true) gives an error response. As with the real one, executeAsync answers later on
// the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GraphRequest {

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private static final Map<String, JSONObject> answers = new ConcurrentHashMap<>();
	/** Each executed request as "METHOD path", in order. */
	public static final List<String> executed = new CopyOnWriteArrayList<>();
	private static volatile boolean offline;

	private final AccessToken accessToken;
	private final String graphPath;
	private final HttpMethod httpMethod;
	private Bundle parameters;
	private Callback callback;

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
			HttpMethod httpMethod) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken,
			final GraphJSONObjectCallback callback) {
		GraphRequest request = new GraphRequest(accessToken, "me", null, HttpMethod.GET);
		request.setCallback(response -> {
			if (callback != null) {
				callback.onCompleted(response.getJSONObject(), response);
			}
		});
		return request;
	}

	/** What the graph answers at graphPath (e.g. "me/ids_for_business"); null removes it. */
	public static void setGraphAnswer(String graphPath, JSONObject answer) {
		if (answer == null) {
			answers.remove(normalize(graphPath));
		} else {
			answers.put(normalize(graphPath), answer);
		}
	}

	public static void reset() {
		answers.clear();
		executed.clear();
		offline = false;
	}

	/** While offline, every request answers with an error, as with no network. */
	public static void setOffline(boolean isOffline) {
		offline = isOffline;
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void executeAsync() {
		executed.add(httpMethod + " " + normalize(graphPath));
		new Handler(Looper.getMainLooper()).post(() -> {
			GraphResponse response = answer();
			if (callback != null) {
				callback.onCompleted(response);
			}
		});
	}

	private GraphResponse answer() {
		if (accessToken == null) {
			return new GraphResponse(this, null, new FacebookRequestError("no access token"));
		}
		if (offline) {
			return new GraphResponse(this, null, new FacebookRequestError("no network"));
		}
		String path = normalize(graphPath);
		JSONObject body = answers.get(path);
		if (body == null && "me".equals(path)) {
			try {
				body = new JSONObject().put("id", accessToken.getUserId())
						.put("name", accessToken.getUserName());
			} catch (JSONException e) {
				return new GraphResponse(this, null, new FacebookRequestError(e.toString()));
			}
		}
		if (body == null) {
			return new GraphResponse(this, null, new FacebookRequestError("nothing at " + path));
		}
		return new GraphResponse(this, body, null);
	}

	private static String normalize(String graphPath) {
		return graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
	}
}
