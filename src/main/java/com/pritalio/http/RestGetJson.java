/*
 * A caller sets the URLs and parameters, then calls execute (or asyncExecute, which runs it on a
 * new thread) and reads getResponse. execute posts to the preferred URL first. Only when that post
 * returns null does it send the same body to the spared URL. The response field holds the last
 * result.
 */
package com.pritalio.http;

import com.pritalio.core.tools.PritalioLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts form parameters to the preferred URL and reads the JSON reply; when that fails, the
 * spared URL is tried. The reply is null when both fail.
 */
public class RestGetJson {
	private String url;
	private String sparedUrl;
	/**
	 * The list starts empty, so posting without calling setParams sends an empty body.
	 */
	private List<? extends org.apache.http.NameValuePair> params = new ArrayList<NameValuePair>();
	private String response;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSparedUrl(String sparedUrl) {
		this.sparedUrl = sparedUrl;
	}

	public void setParams(List<? extends org.apache.http.NameValuePair> params) {
		this.params = params;
	}

	public String getResponse() {
		return response;
	}

	public void execute() {
		response = post(url);
		// The spared URL is skipped when it is null or equal to the preferred URL, so the same
		// server is never asked twice.
		if (response == null && sparedUrl != null && !sparedUrl.equals(url)) {
			response = post(sparedUrl);
		}
		PritalioLogUtil.logD("response: " + response);
	}

	/**
	 * This returns at once, and response keeps its old value until the thread's execute finishes.
	 * No callback signals the end.
	 */
	public void asyncExecute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				execute();
			}
		}).start();
	}

	private String post(String address) {
		// A missing or empty address counts as a failure, which lets execute fall through to the
		// spared URL.
		if (address == null || address.length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (org.apache.http.NameValuePair p : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Names and values are URL-encoded as UTF-8 and joined with '&', and a null value
				// is sent empty. For example, name "a b" with a null value becomes "a+b=".
				body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200, including other 2xx codes, is treated as no answer.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (Exception e) {
			// Any failure, time-outs included, ends as null, so execute can try the spared URL.
			PritalioLogUtil.logE("request failed: " + address + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
