package com.galrodex.xgame;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * App update download for the game (through DodLib). StartDownload fetches the file at a URL on a
 * background thread into the app's files ("download" under getFilesDir(), named after the URL's
 * last path segment); ManualDownload leaves the download to the browser; InstallApk hands the
 * finished file to the package installer.
 *
 * GetDownloadStateData answers "state,done,total" for the game to split at the commas:
 * state is "none" (no download of that URL), "downloading", "done" or "failed"; done is the bytes
 * written so far; total is the server's length, -1 while unknown. For example "downloading,4096,10240"
 * or "done,10240,10240". One download runs at a time; the file is written under a ".tmp" name and
 * renamed when complete, so a partial file is never installed.
 */
public class DodDownloader {
	public static final String STATE_NONE = "none";
	public static final String STATE_DOWNLOADING = "downloading";
	public static final String STATE_DONE = "done";
	public static final String STATE_FAILED = "failed";

	Activity mActivity;
	Context mContext;
	String mAppTitle = "";
	File mDownloadDir;
	volatile Task mTask;

	/** One download: its URL, target file and progress, written by its thread and read by the game. */
	static class Task {
		final String url;
		final File file;
		volatile String state = STATE_DOWNLOADING;
		volatile long done = 0;
		volatile long total = -1;
		volatile boolean cancelled = false;
		volatile HttpURLConnection conn;

		Task(String url, File file) {
			this.url = url;
			this.file = file;
		}
	}

	public boolean Init(Activity activity, String appTitle) {
		if (activity == null) {
			return false;
		}
		mActivity = activity;
		mContext = activity.getApplicationContext();
		mAppTitle = appTitle == null ? "" : appTitle;
		mDownloadDir = new File(mContext.getFilesDir(), "download");
		Log.v("Unity", "DodDownloader init: " + mAppTitle + ", dir: " + mDownloadDir);
		return true;
	}

	/**
	 * Stops a running download; its file is left as failed. Safe to call when Init never ran.
	 */
	public void Destroy() {
		Task task = mTask;
		if (task != null && STATE_DOWNLOADING.equals(task.state)) {
			task.cancelled = true;
			HttpURLConnection conn = task.conn;
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Opens the URL in the browser so that the user downloads the update by hand. Returns false
	 * when the URL is empty, Init did not run, or no app can open it.
	 */
	public boolean ManualDownload(String url) {
		if (mActivity == null || url == null || url.length() == 0) {
			return false;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mActivity.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Log.e("Unity", "ManualDownload no viewer for " + url);
			return false;
		}
	}

	/**
	 * Starts downloading the URL on a background thread. Returns true when it started or that URL
	 * is already downloading; false when the URL is empty, Init did not run, or another download
	 * is running.
	 */
	public synchronized boolean StartDownload(String url) {
		if (mContext == null || url == null || url.length() == 0) {
			return false;
		}
		Task running = mTask;
		if (running != null && STATE_DOWNLOADING.equals(running.state)) {
			return url.equals(running.url);
		}
		final Task task = new Task(url, new File(mDownloadDir, fileName(url)));
		mTask = task;
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(task);
			}
		}, "DodDownloader").start();
		Log.v("Unity", "DodDownloader start: " + url);
		return true;
	}

	public String GetDownloadStateData(String url) {
		Task task = mTask;
		if (task == null || url == null || !url.equals(task.url)) {
			return STATE_NONE + ",0,0";
		}
		return task.state + "," + task.done + "," + task.total;
	}

	/**
	 * Starts the package installer for the finished download. Returns false, starting nothing,
	 * while no download has finished.
	 */
	public boolean InstallApk() {
		Task task = mTask;
		if (mActivity == null || task == null || !STATE_DONE.equals(task.state) || !task.file.exists()) {
			Log.e("Unity", "InstallApk: no finished download");
			return false;
		}
		Uri uri;
		// From Android 7 a file:// uri may not leave the app; the file is shared through the
		// FileProvider declared in the manifest.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", task.file);
		} else {
			uri = Uri.fromFile(task.file);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			mActivity.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Log.e("Unity", "InstallApk no installer");
			return false;
		}
	}

	/**
	 * The URL's last path segment with only safe characters, e.g. "http://h/a/game 1.apk?x=1" gives
	 * "game_1.apk"; "update.apk" when there is none.
	 */
	static String fileName(String url) {
		String path = Uri.parse(url).getLastPathSegment();
		if (path == null || path.length() == 0) {
			return "update.apk";
		}
		return path.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	private void download(Task task) {
		File tmp = new File(task.file.getPath() + ".tmp");
		InputStream in = null;
		OutputStream out = null;
		try {
			mDownloadDir.mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(task.url).openConnection();
			task.conn = conn;
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("http " + code);
			}
			task.total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				if (task.cancelled) {
					throw new Exception("cancelled");
				}
				out.write(buf, 0, n);
				task.done += n;
			}
			out.close();
			out = null;
			if (task.total >= 0 && task.done != task.total) {
				throw new Exception("short download " + task.done + "/" + task.total);
			}
			task.total = task.done;
			task.file.delete();
			if (!tmp.renameTo(task.file)) {
				throw new Exception("rename failed");
			}
			task.state = STATE_DONE;
			Log.v("Unity", "DodDownloader done: " + task.url + " -> " + task.file + " (" + task.done + ")");
		} catch (Exception e) {
			task.state = STATE_FAILED;
			tmp.delete();
			Log.e("Unity", "DodDownloader failed: " + task.url + " " + e);
		} finally {
			close(in);
			close(out);
			HttpURLConnection conn = task.conn;
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
