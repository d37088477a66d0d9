// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer): a plain FrameLayout
// that keeps the lifecycle calls it gets and records every UnitySendMessage, which is how the
// Java side talks to the game's scripts, so a test or a run can read what the engine received.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {

	/** One message sent to a game object's script method. */
	public static final class Message {
		public final String gameObject;
		public final String method;
		public final String message;

		Message(String gameObject, String method, String message) {
			this.gameObject = gameObject;
			this.method = method;
			this.message = message;
		}

		@Override
		public String toString() {
			return gameObject + "." + method + "(" + message + ")";
		}
	}

	/** Every message the engine received, in order (any thread may send). */
	public static final List<Message> messages = new CopyOnWriteArrayList<>();

	private final Bundle settings = new Bundle();
	private boolean paused;

	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		messages.add(new Message(gameObject, method, message));
	}

	/** The player's settings; empty here, so every lookup gets its default. */
	public Bundle getSettings() {
		return settings;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public void quit() {
	}

	public void configurationChanged(Configuration newConfig) {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}

	/** The engine takes every event it is given. */
	public boolean injectEvent(InputEvent event) {
		return true;
	}

	public boolean isPaused() {
		return paused;
	}

	public static void reset() {
		messages.clear();
	}
}
