// Stand-in for the Play Games leaderboards client (not served here): the player's best score per
// leaderboard is kept in memory, and the player ranks first once a score is in.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    /**
     * Static and keyed by leaderboard only, so one best score is shared by every account and
     * outlives sign-out, unlike real scores held per player.
     */
    private static final Map<String, Long> bestScores = new HashMap<>();

    private final Context context;
    private final GoogleSignInAccount account;

    LeaderboardsClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    /** Submits a score, keeping the best one. Does nothing when signed out. */
    public void submitScore(String leaderboardId, long score) {
        if (account == null) {
            return;
        }
        synchronized (bestScores) {
            Long best = bestScores.get(leaderboardId);
            // A higher score always wins here, even where a real leaderboard sorts low scores
            // first.
            if (best == null || score > best) {
                bestScores.put(leaderboardId, score);
            }
        }
    }

    /** The Intent showing the leaderboard; fails when signed out. */
    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        if (account == null) {
            return new Task<>(null, new Exception("Sign-in required"));
        }
        Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .setPackage(context.getPackageName())
                .putExtra("leaderboard_id", leaderboardId);
        return new Task<>(intent, null);
    }

    /**
     * Loads the player's score on the leaderboard for the time span and collection (both ignored
     * here); the data is null when the player has no score. Fails when signed out.
     */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(
            String leaderboardId, int timeSpan, int collection) {
        if (account == null) {
            return new Task<>(null, new Exception("Sign-in required"));
        }
        Long best;
        synchronized (bestScores) {
            best = bestScores.get(leaderboardId);
        }
        return new Task<>(new AnnotatedData<>(best == null ? null : new LeaderboardScore(best, 1)), null);
    }
}
