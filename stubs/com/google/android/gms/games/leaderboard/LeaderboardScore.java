// Stand-in for the Play Games leaderboard score (not served here): a score and a rank, with no
// player icon.
package com.google.android.gms.games.leaderboard;

import android.net.Uri;

public class LeaderboardScore {
    private final long score;
    private final long rank;

    public LeaderboardScore(long score, long rank) {
        this.score = score;
        this.rank = rank;
    }

    /** The score holder's icon; none here. */
    public Uri getScoreHolderIconImageUri() {
        return null;
    }

    /** The player's rank. */
    public long getRank() {
        return rank;
    }
}
