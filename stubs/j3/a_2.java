// Stand-in for the Play Games leaderboard score (not served here): a score and a rank, with no
// player icon.
package j3;

import android.net.Uri;

public class a_2 {
    private final long score;
    private final long rank;

    public a_2(long score, long rank) {
        this.score = score;
        this.rank = rank;
    }

    /** The score holder's icon; none here. */
    public Uri C0() {
        return null;
    }

    /** The player's rank. */
    public long U() {
        return rank;
    }
}
