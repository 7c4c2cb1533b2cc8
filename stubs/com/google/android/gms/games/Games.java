// Stand-in for the Play Games entry points, which are not served: one player id per run, and the
// screens as plain intents naming the screen and the leaderboard, asked of a connected client only.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;

import java.util.Random;

public final class Games {
    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope();
    public static final PlayersApi Players = new PlayersApi();
    public static final Achievements Achievements = new Achievements();
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

    public static final class PlayersApi {
        private static final String PLAYER_ID = String.format("g%019d", new Random().nextLong() & Long.MAX_VALUE);

        public String getCurrentPlayerId(GoogleApiClient client) {
            return client.isConnected() ? PLAYER_ID : null;
        }
    }

    public static final class LeaderboardsApi {
        // No server here, and nothing reads scores back, so they are not kept.
        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        }

        public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            Achievements.checkConnected(client);
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }

        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            Achievements.checkConnected(client);
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                    .putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        }
    }

    public static void signOut(GoogleApiClient client) {
        client.disconnect();
    }
}
