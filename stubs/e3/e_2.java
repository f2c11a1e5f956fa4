// Stand-in for the Play Games leaderboards client (not served here): the player's best score per
// leaderboard is kept in memory, and the player ranks first once a score is in.
package e3;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.HashMap;
import java.util.Map;

import a4.i_2;

public class e_2 {
    private static final Map<String, Long> bestScores = new HashMap<>();

    private final Context context;
    private final GoogleSignInAccount account;

    private e_2(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    /** The leaderboards client for the signed-in account. */
    public static e_2 a(Context context, GoogleSignInAccount account) {
        return new e_2(context, account);
    }

    /** Submits a score, keeping the best one. Does nothing when signed out. */
    public void c(String leaderboardId, long score) {
        if (account == null) {
            return;
        }
        synchronized (bestScores) {
            Long best = bestScores.get(leaderboardId);
            if (best == null || score > best) {
                bestScores.put(leaderboardId, score);
            }
        }
    }

    /** The Intent showing the leaderboard; fails when signed out. */
    public i_2<Intent> e(String leaderboardId) {
        if (account == null) {
            return new i_2<>(null, new Exception("Sign-in required"));
        }
        Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .setPackage(context.getPackageName())
                .putExtra("leaderboard_id", leaderboardId);
        return new i_2<>(intent, null);
    }

    /**
     * Loads the player's score on the leaderboard for the time span and collection (both ignored
     * here); the data is null when the player has no score. Fails when signed out.
     */
    public i_2<a_2<j3.a_2>> a(String leaderboardId, int timeSpan, int collection) {
        if (account == null) {
            return new i_2<>(null, new Exception("Sign-in required"));
        }
        Long best;
        synchronized (bestScores) {
            best = bestScores.get(leaderboardId);
        }
        return new i_2<>(new a_2<>(best == null ? null : new j3.a_2(best, 1)), null);
    }
}
