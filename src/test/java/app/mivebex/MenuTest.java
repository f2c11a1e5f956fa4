/*
 * Covers the main menu: Play's choice of a level from user.db and the saved 1.gamedata, the review
 * and total-score dialogs once no level is left, and the sign-in, ranking and sign-out buttons.
 * finish writes progress straight through UserDatabase, and dialogs are found by title through
 * ShadowAlertDialog. Sign-in and leaderboard results go back through receiveResult on the intent
 * the activity started. Each step follows the same order: click, take the started intent, return a
 * result, idle.
 */
package app.mivebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.miredor.mivebex.MainActivity;
import com.miredor.mivebex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main menu: Play, sign-in and ranking, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** The level number shown in the game's info bar. */
    private static String level(MainActivity a) {
        return TestApp.info(a).getIndexString();
    }

    private static void back(MainActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Down then up, then idle so the menu is shown again before the next click.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestApp.idle();
    }

    private static void finish(Context c, int... levels) {
        UserDatabase db = new UserDatabase(c);
        for (int id : levels) {
            // Level id scores 10 * id with 60 s and no errors or hints, so levels 1 to 10 total
            // 550, the figure the dialogs show.
            db.saveProgress(10 * id, 60, 0, 0, 1, id);
        }
        db.close();
    }

    private static AlertDialog dialog(String title) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Only the newest dialog is checked, so a wrong title means a different dialog opened
        // last.
        assertEquals(title, String.valueOf(shadowOf(d).getTitle()));
        return d;
    }

    private static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        TestApp.idle();
    }

    private static int askReview(Context c) {
        // 0 when the preference was never written.
        return prefs(c).getInt(c.getString(R.string.preference_ask_review), 0);
    }

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences(c.getString(R.string.preferences_key), Context.MODE_PRIVATE);
    }

    private static int visibility(MainActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Level 1 first, then a saved game is resumed, then the next unfinished id. */
    @Test
    public void playStartsLevelOneResumesSavedGameThenNextLevel() {
        MainActivity a = TestApp.start();
        TestApp.click(a, R.id.play_button);
        assertEquals("No.1", level(a));
        back(a);

        // Level 1 is now finished, but the game left a moment ago was saved, so Play resumes No.1.
        finish(a, 1);
        TestApp.click(a, R.id.play_button);
        assertEquals("No.1", level(a));
        back(a);

        // With the save gone, Play moves on to the first id after the finished ones.
        FileUtils.deleteFileNamed(a, "1.gamedata");
        TestApp.click(a, R.id.play_button);
        assertEquals("No.2", level(a));
    }

    /** With every level handed out: the first unfinished one is replayed, a saved game first. */
    @Test
    public void playAfterEveryLevelReplaysFirstUnfinishedUnlessSaved() {
        MainActivity a = TestApp.start();
        finish(a, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        UserDatabase db = new UserDatabase(a);
        // Levels 4 and 7 get back an unfinished row, so Play picks 4, the lower one.
        db.resetProgress(4, 0);
        db.resetProgress(7, 0);
        TestApp.click(a, R.id.play_button);
        assertEquals("No.4", level(a));
        back(a);

        // Although 4 is marked finished again, the game left just before is saved and is resumed
        // first.
        finish(a, 4);
        TestApp.click(a, R.id.play_button);
        assertEquals("No.4", level(a));
        back(a);

        // Without the save, 7 is the only unfinished level left.
        FileUtils.deleteFileNamed(a, "1.gamedata");
        TestApp.click(a, R.id.play_button);
        assertEquals("No.7", level(a));
    }

    /** None left: No stores -193 and shows the total score; its second button opens statistics. */
    @Test
    public void reviewPromptNoShowsAccomplishmentThenStatistics() {
        MainActivity a = TestApp.start();
        finish(a, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        TestApp.click(a, R.id.play_button);
        press(dialog(a.getString(R.string.title_ask_review)), AlertDialog.BUTTON_NEGATIVE);
        // The No button stores -193.
        assertEquals(-193, askReview(a));
        press(dialog("Total score: 550"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Total score: 550",
                ((TextView) a.findViewById(R.id.totalScoreTitle)).getText().toString());

        // With -193 stored, Play skips the review question and shows the total-score dialog
        // straight away.
        back(a);
        TestApp.click(a, R.id.play_button);
        dialog("Total score: 550");
    }

    /** Any other negative answer asks again; Yes stores 193, opens the store, and is final. */
    @Test
    public void reviewPromptYesOpensStoreAndIsNotAskedAgain() {
        MainActivity a = TestApp.start();
        finish(a, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        // -5 is some other negative value, so the question is asked again.
        prefs(a).edit().putInt(a.getString(R.string.preference_ask_review), -5).commit();
        TestApp.click(a, R.id.play_button);
        press(dialog(a.getString(R.string.title_ask_review)), AlertDialog.BUTTON_POSITIVE);
        assertEquals(193, askReview(a));
        // The store page is opened as a VIEW intent on the app's market URI.
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.miredor.mivebex", store.getDataString());

        TestApp.click(a, R.id.play_button);
        dialog("Total score: 550");
    }

    /** A new app starts signed out; sign in, signed-in buttons, rank and flag at resume. */
    @Test
    public void signInShowsSignedInButtonsAndRank() {
        // An account left by an earlier app must not count as signed in here.
        GoogleSignIn.setSignedInAccount(new GoogleSignInAccount("Earlier app"));  // not this app's
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.idle();
        MainActivity a = c.get();
        assertEquals(View.VISIBLE, visibility(a, R.id.signin_button));
        assertEquals(View.GONE, visibility(a, R.id.ranking_button));
        assertEquals(View.GONE, visibility(a, R.id.sign_out_button));

        TestApp.click(a, R.id.signin_button);
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.SIGN_IN", request.intent.getAction());
        // A successful result with an account extra moves the menu to its signed-in buttons.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("account", "Player"));
        TestApp.idle();
        assertEquals(View.GONE, visibility(a, R.id.signin_button));
        assertEquals(View.VISIBLE, visibility(a, R.id.ranking_button));
        assertEquals(View.VISIBLE, visibility(a, R.id.sign_out_button));

        // The rank message and the flag are only filled in when the activity resumes.
        c.pause().resume();
        TestApp.idle();
        assertEquals("Your rank: 1",
                ((TextView) a.findViewById(R.id.leaderboard_rank_message)).getText().toString());
        assertEquals(View.VISIBLE, visibility(a, R.id.leaderboard_rank_message));
        assertEquals(View.VISIBLE, visibility(a, R.id.flag_image_view));
    }

    /** A failed result, the ranking screen and its results, and signing out. */
    @Test
    public void signInFailureRankingResultsAndSignOut() {
        MainActivity a = TestApp.start();
        TestApp.click(a, R.id.signin_button);
        Intent signIn = shadowOf(a).getNextStartedActivityForResult().intent;
        // A cancelled sign-in shows the generic error and keeps the sign-in button.
        shadowOf(a).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
        TestApp.idle();
        assertEquals(a.getString(R.string.signin_other_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, visibility(a, R.id.signin_button));

        TestApp.click(a, R.id.signin_button);
        signIn = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("account", "P"));
        TestApp.click(a, R.id.ranking_button);
        ShadowActivity.IntentForResult board = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", board.intent.getAction());
        // Cancelling the leaderboard keeps the player signed in.
        shadowOf(a).receiveResult(board.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, visibility(a, R.id.sign_out_button));

        TestApp.click(a, R.id.ranking_button);
        board = shadowOf(a).getNextStartedActivityForResult();
        // Result code 10001 from the leaderboard signs the player out, as the checks below show.
        shadowOf(a).receiveResult(board.intent, 10001, null);
        assertEquals(View.VISIBLE, visibility(a, R.id.signin_button));
        assertEquals(View.GONE, visibility(a, R.id.ranking_button));
        assertNull(GoogleSignIn.getLastSignedInAccount(a));

        TestApp.click(a, R.id.signin_button);
        signIn = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("account", "P"));
        // Signing in again first, so sign-out starts from a signed-in state.
        TestApp.click(a, R.id.sign_out_button);
        assertEquals(View.VISIBLE, visibility(a, R.id.signin_button));
        assertEquals(View.GONE, visibility(a, R.id.sign_out_button));
    }
}
