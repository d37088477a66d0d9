// Stand-in for the Facebook SDK's graph response (com.facebook.GraphResponse): either a JSON
// object or an error.
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {

	private final GraphRequest request;
	private final JSONObject jsonObject;
	private final FacebookRequestError error;

	GraphResponse(GraphRequest request, JSONObject jsonObject, FacebookRequestError error) {
		this.request = request;
		this.jsonObject = jsonObject;
		this.error = error;
	}

	public JSONObject getJSONObject() {
		return jsonObject;
	}

	public FacebookRequestError getError() {
		return error;
	}

	@Override
	public String toString() {
		return "{Response: graphObject: " + jsonObject + ", error: " + error + "}";
	}
}
