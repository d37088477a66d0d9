// Stand-in for Google Play Games services (com.google.android.gms.games.Games). No server: it
// records the submitted scores and unlocked achievements; the leaderboard and achievement screens
// are real Intents (ACTION_SHOW_LEADERBOARDS, ACTION_SHOW_ACHIEVEMENTS) for the activity to start.
// Like the real calls, each needs a connected client built with Games.API.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Games {

	public static final Api API = new Api("Games.API");
	public static final Scope SCOPE_GAMES = new Scope("games");
	public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.standin.SHOW_LEADERBOARDS";
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.standin.SHOW_ACHIEVEMENTS";
	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
	public static final AchievementsApi Achievements = new AchievementsApi();

	private Games() {
	}

	/** Signs the user out: the client disconnects and the next connect asks for an account. */
	public static void signOut(GoogleApiClient client) {
		client.requireConnected(API);
		GoogleApiClient.clearSignedInAccount();
		client.disconnect();
	}

	public static void reset() {
		Leaderboards.submitted.clear();
		Achievements.unlocked.clear();
	}

	public static final class LeaderboardsApi {
		/** Each submitted score as "leaderboardId=score", in order. */
		public final List<String> submitted = new CopyOnWriteArrayList<>();

		private LeaderboardsApi() {
		}

		public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			client.requireConnected(API);
			submitted.add(leaderboardId + "=" + score);
		}

		public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			client.requireConnected(API);
			return new Intent(ACTION_SHOW_LEADERBOARDS);
		}
	}

	public static final class AchievementsApi {
		/** The unlocked achievement ids, in unlock order. */
		public final Set<String> unlocked = Collections.synchronizedSet(new LinkedHashSet<>());

		private AchievementsApi() {
		}

		public void unlock(GoogleApiClient client, String achievementId) {
			client.requireConnected(API);
			unlocked.add(achievementId);
		}

		public Intent getAchievementsIntent(GoogleApiClient client) {
			client.requireConnected(API);
			return new Intent(ACTION_SHOW_ACHIEVEMENTS);
		}
	}
}
