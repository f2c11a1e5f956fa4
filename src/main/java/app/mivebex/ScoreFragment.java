/*
 * Shows the end-of-level results screen: it reads the finished level's index, elapsed seconds,
 * rank, error and hint counts from its arguments, computes a score, logs and stores it, and
 * submits the stored total to a leaderboard when the player is signed in. onCreateView then builds
 * right-aligned rows of digit images in five containers and starts a 50 ms counting animation over
 * the score tiles that drawScore created. It also wires the home and next buttons, each of which
 * leaves the screen and shows an interstitial ad if one has finished loading. handler,
 * animationStep and digitViews are shared between drawScore and the animation, and onDestroyView
 * removes the pending animation frame.
 */
package app.mivebex;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.miredor.mivebex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScoreFragment extends androidx.fragment.app.Fragment {
    private Handler handler;
    private Runnable animationTask;
    /**
     * Elapsed play time in whole seconds; drawClock splits it into hours, minutes and seconds, and
     * the score formula divides the time limit by it, so it must be positive.
     */
    private long updateTime;
    private int moveCount;
    private int score;
    /**
     * Index of the level just finished; the next-button handlers overwrite it with the level to
     * open just before goToNextLevel reads it.
     */
    private int levelIndex;
    /**
     * Index into TimeLimits.timeLimits, selecting the limit used in the score formula.
     */
    private int rank;
    private int errorCount;
    private int hintCount;
    private MiveBexDatabase levelStore;
    private UserDatabase scoreStore;
    /**
     * Tile height in density-independent units; toPixels scales it and TILE_WIDTH, while
     * TILE_SPACE is added as raw pixels.
     */
    private static final float TILE_SIZE = 35;
    private static final float TILE_WIDTH = 21.875F;
    private static final int TILE_SPACE = 10;
    private FirebaseAnalytics analytics;
    /**
     * Value currently shown by the score animation; 0 means not started, and it is reset to 0 when
     * the count ends so a later run starts over.
     */
    private int animationStep;
    /**
     * Score tiles in ones-first order (index 0 is the rightmost), filled by drawScore and
     * rewritten by animateScoreDigits, so drawScore must run before the first frame.
     */
    private List<ImageView> digitViews = new ArrayList<ImageView>();
    private InterstitialAd  interstitialAd;

    /**
     * Removes this fragment and pops the back stack, returning to the screen below it.
     */
    private void goHome() {
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Converts density-independent units to pixels; at density 2.0, TILE_WIDTH 21.875 gives 43.75,
     * which callers truncate to 43.
     */
    private float toPixels(float value) {
        DisplayMetrics med = getResources().getDisplayMetrics();
        return med.density * value;
    }

    /**
     * Returns the default display's metrics; the draw methods use widthPixels as the right edge
     * from which each digit row is laid out.
     */
    private DisplayMetrics getScreenMetrics() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        DisplayMetrics med = new DisplayMetrics();
        display.getSize(size);
        display.getMetrics(med);
        return med;
    }

    /**
     * These keys must match the ones read back in onCreate. A missing key reads back as 0.
     */
    public static ScoreFragment newInstance(int levelIndex, long updateTime, int rank, int errorCount, int hintCount,  int moveCount) {
        final Bundle args = new Bundle();
        args.putInt("com.miredor.indexKey", levelIndex);
        args.putLong("com.miredor.updatetimeKey", updateTime);
        args.putInt("com.miredor.rankKey", rank);
        args.putInt("com.miredor.errosKey", errorCount);
        args.putInt("com.miredor.hintsKey", hintCount);
        args.putInt("com.miredor.countKey", moveCount);
        final ScoreFragment fragment = new ScoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves this screen as goHome does, then replaces the container with a GameFragment for
     * levelIndex and adds it to the back stack, so callers must set levelIndex first.
     */
    private void goToNextLevel() {
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        getActivity().getSupportFragmentManager().popBackStack();
        androidx.fragment.app.Fragment fragment = GameFragment.newInstanceForLevel(levelIndex);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }

    /**
     * Loading is asynchronous. interstitialAd stays null until onAdLoaded runs, and the button
     * handlers test it at click time.
     */
    private void loadInterstitialAd() {
        final AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(
                getActivity(),
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("ScoreFragment", loadAdError.getMessage());
                        // With the field null, the button handlers fall back to plain navigation.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd inAd) {
                        interstitialAd = inAd;
                        Log.d("ScoreFragment", "onAdLoaded");
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        Log.d("TAG", "The ad was dismissed.");
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        Log.d("TAG", "The ad failed to show.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Cleared once shown, so a later click on this screen
                                        // navigates without showing the same ad again.
                                        interstitialAd = null;
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                    }
                });
    }

    /**
     * Hides the action bar and requests a stable full-screen layout with the status bar hidden.
     */
    private void hideSystemUi() {
        if (getActivity().getActionBar() != null) {
            getActivity().getActionBar().hide();
        }
        final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        final View decorView = getActivity().getWindow().getDecorView();
        // Whenever the system reports the full-screen flag cleared, for example after the bars are
        // revealed, the listener reapplies the same flags so the screen returns to full screen.
        decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(uiOptions);
                        }
                    }
                });
        decorView.setSystemUiVisibility(uiOptions);

    }

    /**
     * Lays out placeholder tiles for the score: every digit slot shows digital_0 and, for a
     * negative score, the leftmost slot shows a minus sign; animateScoreDigits later replaces the
     * digit images.
     */
    private void drawScore(View rootView) {
        RelativeLayout lout = rootView.findViewById(R.id.score_container);
        // Digit count from log10: for -45, log10(45) is about 1.65, giving 2, and the minus adds a
        // third slot. Zero is handled separately because log10(0) is negative infinity.
        int count = (int) (Math.log10(Math.abs(score)) + 1);
        if (score == 0) {
            count = 1;
        } else if (score < 0) {
            count = count + 1;
        }
        int tileSizePixels = (int) toPixels(TILE_SIZE);
        int tileWidthPixels = (int) toPixels(TILE_WIDTH);
        // Each row starts at the right edge, less 20 pixels and one tile width; every tile first
        // moves x left by a width plus TILE_SPACE, so the first tile placed is the rightmost.
        int x = getScreenMetrics().widthPixels - TILE_SPACE * 2 - tileWidthPixels;
        for (int i = 0; i < count; i++) {
            String resourceName;
            // The sign takes the last, leftmost slot, so indices below count - 1 stay the digit
            // slots the animation addresses.
            if (score < 0 && i == (count - 1)) {
                resourceName = "digital_minus";
            } else {
                resourceName = "digital_0";
            }
            int drawableResourceId = getResources().getIdentifier(resourceName, "drawable", requireContext().getPackageName());
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(drawableResourceId);
            RelativeLayout.LayoutParams tileParams = new RelativeLayout.LayoutParams(tileWidthPixels, tileSizePixels);
            x -= (tileWidthPixels + TILE_SPACE);
            tileParams.setMargins(x, 0, 0, 0);
            imageView.setLayoutParams(tileParams);
            lout.addView(imageView);
            // Every tile, sign included, is recorded in placement order.
            digitViews.add(imageView);
        }
    }

    private void drawErrors(View rootView) {
        // Zero still draws one tile; otherwise 3 errors give 1 tile and 12 give 2.
        int count = (errorCount == 0) ? 1 : (int) (Math.log10(errorCount) + 1);
        int tileSizePixels = (int) toPixels(TILE_SIZE);
        int tileWidthPixels = (int) toPixels(TILE_WIDTH);
        int x = getScreenMetrics().widthPixels - TILE_SPACE * 2 - tileWidthPixels;
        RelativeLayout lout = rootView.findViewById(R.id.error_container);
        int number = errorCount;
        for (int i = 0; i < count; i++) {
            // Digits are taken ones first while x moves left, so 12 reads 1 then 2 from left to
            // right.
            int remains = number % 10;
            number /= 10;
            String resName = "digital_red_" + remains;
            int drawableResourceId = getResources().getIdentifier(resName, "drawable", requireContext().getPackageName());
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(drawableResourceId);
            RelativeLayout.LayoutParams tileParams = new RelativeLayout.LayoutParams(tileWidthPixels, tileSizePixels);
            x -= (tileWidthPixels + TILE_SPACE);
            tileParams.setMargins(x, 0, 0, 0);
            imageView.setLayoutParams(tileParams);
            lout.addView(imageView);
        }
    }

    /**
     * Same layout as drawErrors, using yellow digit images and hintCount.
     */
    private void drawHints(View rootView) {
        int count = (hintCount == 0) ? 1 : (int) (Math.log10(hintCount) + 1);
        int tileSizePixels = (int) toPixels(TILE_SIZE);
        int tileWidthPixels = (int) toPixels(TILE_WIDTH);
        int x = getScreenMetrics().widthPixels - TILE_SPACE * 2 - tileWidthPixels;
        RelativeLayout lout = rootView.findViewById(R.id.hints_container);
        int number = hintCount;
        for (int i = 0; i < count; i++) {
            int remains = number % 10;
            number /= 10;
            String resName = "digital_yellow_" + remains;
            int drawableResourceId = getResources().getIdentifier(resName, "drawable", requireContext().getPackageName());
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(drawableResourceId);
            RelativeLayout.LayoutParams tileParams = new RelativeLayout.LayoutParams(tileWidthPixels, tileSizePixels);
            x -= (tileWidthPixels + TILE_SPACE);
            tileParams.setMargins(x, 0, 0, 0);
            imageView.setLayoutParams(tileParams);
            lout.addView(imageView);
        }
    }

    private void drawLevelNumber(View rootView) {
        RelativeLayout lout = rootView.findViewById(R.id.no_container);
        // Digit count from log10 of the level index: 7 gives 1 tile, 42 gives 2.
        int count = (int) (Math.log10(Math.abs(levelIndex)) + 1);
        int tileSizePixels = (int) toPixels(TILE_SIZE);
        int tileWidthPixels = (int) toPixels(TILE_WIDTH);
        int x = getScreenMetrics().widthPixels - TILE_SPACE * 2 - tileWidthPixels;
        int number = levelIndex;
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getActivity());
            int remains = number % 10;
            number /= 10;
            String resName = "digital_white_" + remains;
            int drawableResourceId = getResources().getIdentifier(resName, "drawable", requireContext().getPackageName());
            imageView.setImageResource(drawableResourceId);
            RelativeLayout.LayoutParams tileParams = new RelativeLayout.LayoutParams(tileWidthPixels, tileSizePixels);
            x -= (tileWidthPixels + TILE_SPACE);
            tileParams.setMargins(x, 0, 0, 0);
            imageView.setLayoutParams(tileParams);
            lout.addView(imageView);
        }
    }

    @SuppressLint("DiscouragedApi")
    private void drawClock(View rootView) {
        // Splits updateTime seconds: for 3725, h = 1, m = floor(62.08 - 60) = 2, and s = 3725 -
        // 120 - 3600 = 5.
        int h = (int) (Math.floor(updateTime / 3600.0f));
        int m = (int) (Math.floor(((double) updateTime / 60) - h * 60));
        int s = (int) (Math.floor((updateTime - m * 60) - h * 60 * 60));
        RelativeLayout lout = rootView.findViewById(R.id.clock_container);
        int tileSizePixels = (int) toPixels(TILE_SIZE);
        int tileWidthPixels = (int) toPixels(TILE_WIDTH);
        int x = getScreenMetrics().widthPixels - TILE_SPACE * 2 - tileWidthPixels;
        // Seconds always take two tiles, so 5 draws as 0 then 5; minutes below also take two.
        for (int i = 0; i < 2; i++) {
            int remains = s % 10;
            s /= 10;
            ImageView imageView = new ImageView(getActivity());
            String resName = "digital_blue_" + remains;
            int drawableResourceId = getResources().getIdentifier(resName, "drawable", requireContext().getPackageName());
            imageView.setImageResource(drawableResourceId);
            RelativeLayout.LayoutParams tileParams = new RelativeLayout.LayoutParams(tileWidthPixels, tileSizePixels);
            x -= (tileWidthPixels + TILE_SPACE);
            tileParams.setMargins(x, 0, 0, 0);
            imageView.setLayoutParams(tileParams);
            lout.addView(imageView);
        }
        ImageView imageView = new ImageView(getActivity());
        String resName = "digital_clock_colon";
        int drawableResourceId = getResources().getIdentifier(resName, "drawable", requireContext().getPackageName());
        imageView.setImageResource(drawableResourceId);
        // The colon is half a tile wide and moves x by half a width plus spacing.
        RelativeLayout.LayoutParams tileParams = new RelativeLayout.LayoutParams(tileWidthPixels/2, tileSizePixels);
        x -= (tileWidthPixels/2 + TILE_SPACE);
        tileParams.setMargins(x, 0, 0, 0);
        imageView.setLayoutParams(tileParams);
        lout.addView(imageView);

        for (int i = 0; i < 2; i++) {
            int remains = m % 10;
            m /= 10;
            ImageView imageView2 = new ImageView(getActivity());
            String resName2 = "digital_blue_" + remains;
            int drawableResourceId2 = getResources().getIdentifier(resName2, "drawable", requireContext().getPackageName());
            imageView2.setImageResource(drawableResourceId2);
            RelativeLayout.LayoutParams randomParams2 = new RelativeLayout.LayoutParams(tileWidthPixels, tileSizePixels);
            x -= (tileWidthPixels + TILE_SPACE);
            randomParams2.setMargins(x, 0, 0, 0);
            imageView2.setLayoutParams(randomParams2);
            lout.addView(imageView2);
        }
        // Hours and their colon appear only from one hour on, so 3725 shows 1:02:05 while 125
        // shows 02:05.
        if (h > 0) {
            ImageView colonView = new ImageView(getActivity());
            String colonResName = "digital_clock_colon";
            int colonResourceId = getResources().getIdentifier(colonResName, "drawable", requireContext().getPackageName());
            colonView.setImageResource(colonResourceId);
            RelativeLayout.LayoutParams colonParams = new RelativeLayout.LayoutParams(tileWidthPixels/2, tileSizePixels);
            x -= (tileWidthPixels/2 + TILE_SPACE);
            colonParams.setMargins(x, 0, 0, 0);
            colonView.setLayoutParams(colonParams);
            lout.addView(colonView);
            // Hours take as many tiles as they have digits, with no leading zero.
            int hours = (int) (Math.log10(h) + 1);
            for (int i = 0; i < hours; i++) {
                int remains = h % 10;
                h /= 10;
                ImageView imageView2 = new ImageView(getActivity());
                String resName2 = "digital_blue_" + remains;
                int drawableResourceId2 = getResources().getIdentifier(resName2, "drawable", requireContext().getPackageName());
                imageView2.setImageResource(drawableResourceId2);
                RelativeLayout.LayoutParams randomParams2 = new RelativeLayout.LayoutParams(tileWidthPixels, tileSizePixels);
                x -= (tileWidthPixels + TILE_SPACE);
                randomParams2.setMargins(x, 0, 0, 0);
                imageView2.setLayoutParams(randomParams2);
                lout.addView(imageView2);
            }
        }
    }

    // Counts the displayed score up from zero, one frame every 50 ms.
    private void animateScoreDigits() {
        // The runnable reposts itself through handler until the count passes the absolute score,
        // keeping its progress in animationStep between frames.
        animationTask = new Runnable() {
            @Override
            public void run() {
                if (score != 0) {
                    // The first frame moves from 0 to 1, because log10(0) cannot give a digit
                    // count.
                    if (animationStep == 0) {
                        animationStep = animationStep + 1;
                    } else if (animationStep > Math.abs(score)) {
                        animationStep = 0;
                        handler.removeCallbacks(this);
                        return;
                    }
                    int number = animationStep;
                    // Only as many tiles as the current value has digits are rewritten, ones
                    // first; higher slots keep the digital_0 image from drawScore, so 7 on a
                    // three-digit score reads 007.
                    int digits = (int) (Math.log10(animationStep) + 1);
                    for (int i = 0; i < digits; i++) {
                        int remains = number % 10;
                        number /= 10;
                        String resName = "digital_" + remains;
                        int id = getResources().getIdentifier(resName, "drawable", requireContext().getPackageName());
                        ImageView digit = digitViews.get(i);
                        digit.setImageResource(id);
                    }
                    // Step size depends on the remaining distance: 1111 or more adds 1111, 112 to
                    // 1110 adds 111, 12 to 111 adds 11, and 11 or less adds 1, so each decimal
                    // place keeps moving. For a score of 213 the values shown run 1, 112, 123, ...
                    // 200, 211, 212, 213.
                    int diff = Math.abs(score) - animationStep;
                    if (diff >= 1111) {
                        animationStep = animationStep + 1000;
                        animationStep = animationStep + 100;
                        animationStep = animationStep + 10;
                    } else if (diff <= 111) {
                        if (diff > 11) {
                            animationStep = animationStep + 10;
                        }
                    } else {
                        animationStep = animationStep + 100;
                        animationStep = animationStep + 10;
                    }
                    animationStep = animationStep + 1;
                    // No step can jump past the score (a step of 1111, 111 or 11 needs at least
                    // that much left), so the last frame drawn shows the exact score before this
                    // ends the run and resets the step.
                    if (animationStep > Math.abs(score)) {
                        animationStep = 0;
                        handler.removeCallbacks(this);
                    } else {
                        handler.postDelayed(this, 50);
                    }
                } else {
                    // A zero score needs no count; drawScore already placed a digital_0 tile, and
                    // the step is reset.
                    ImageView digit = new ImageView(getActivity());
                    int id = getResources().getIdentifier("digital_0", "drawable", requireContext().getPackageName());
                    digit.setImageResource(id);
                    animationStep = 0;
                    handler.removeCallbacks(this);
                }
            }
        };
        // The first frame runs immediately on the calling thread; later frames come from handler.
        animationTask.run();
    }

    /**
     * The framework recreates fragments through this empty constructor, which is why the values
     * travel in the arguments Bundle built by newInstance.
     */
    public ScoreFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(getActivity());
        // Without arguments every field keeps its default of 0.
        if (getArguments() != null) {
            levelIndex = getArguments().getInt("com.miredor.indexKey");
            updateTime = getArguments().getLong("com.miredor.updatetimeKey");
            rank = getArguments().getInt("com.miredor.rankKey");
            hintCount = getArguments().getInt("com.miredor.hintsKey");
            errorCount = getArguments().getInt("com.miredor.errosKey");
            moveCount = getArguments().getInt("com.miredor.countKey");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_score, container, false);
        // The file named 1.gamedata is deleted here, before the result is stored, and again after
        // saveProgress.
        FileUtils.deleteFileNamed(getActivity(), "1.gamedata");
        // Requested before the rest of the screen is built, giving the ad time to load before a
        // button is pressed.
        loadInterstitialAd();
        levelStore = new MiveBexDatabase(getActivity());
        scoreStore = new UserDatabase(getActivity());
        // Created on the main thread, so posted frames run there and may touch views.
        handler = new Handler();
        int limit = TimeLimits.timeLimits[rank];
        // Integer division of the limit by the elapsed seconds, times 100: with a limit of 300 and
        // 120 seconds, 300 / 120 = 2 gives 200, and any time over the limit gives 0.
        int canBonus = ((int) (limit / updateTime)) * 100;
        // Continuing the example, 0.1 * 300 + 200 = 230, and 3 errors with 1 hint give 230 - 15 -
        // 2 = 213; large penalties can make the score negative, which drawScore shows with a minus
        // tile.
        score = (int) (0.1 * limit + canBonus) - errorCount * 5 - hintCount * 2;
        Bundle params = new Bundle();
        params.putLong("level", levelIndex);
        params.putLong("score", score);
        params.putDouble("time", updateTime);
        // Logs a level_end analytics event carrying the level, score and time.
        analytics.logEvent("level_end", params);
        scoreStore.saveProgress(score, (int) updateTime, errorCount, hintCount, 1, levelIndex);
        FileUtils.deleteFileNamed(getActivity(), "1.gamedata");
        GoogleSignInOptions gso = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        // Submits only when the last signed-in account holds the games sign-in scopes; the value
        // sent is the store's total, read after saveProgress has run.
        if (com.google.android.gms.auth.api.signin.GoogleSignIn.hasPermissions(com.google.android.gms.auth.api.signin.GoogleSignIn.getLastSignedInAccount(getActivity()), gso.getScopeArray())) {
            int recordScore = scoreStore.getTotalScore();
            Games.getLeaderboardsClient(getActivity(), com.google.android.gms.auth.api.signin.GoogleSignIn.getLastSignedInAccount(getActivity())).submitScore(getString(R.string.leaderboard_totalscore), recordScore);
        }
        drawLevelNumber(rootView);
        drawClock(rootView);
        drawErrors(rootView);
        drawHints(rootView);
        drawScore(rootView);
        // Starts the count 50 ms after the tiles are built, so digitViews is filled before the
        // first frame.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateScoreDigits();
            }
        }, 50);

        final int finished = scoreStore.getLastFinishedId();
        int nextId = scoreStore.getNextId();
        final int levelCount = levelStore.getCellCount();
        boolean beyond = scoreStore.isBeyondFinishedCount(levelCount);
        Button homeButton = rootView.findViewById(R.id.home_button);
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Navigation is committed before the ad is shown, so the ad covers the screen that
                // follows.
                if (interstitialAd != null) {
                    goHome();
                    interstitialAd.show(getActivity());
                } else {
                    goHome();
                }
            }
        });
        // When this is the last finished level, a later level exists and nextId lies beyond it,
        // Next opens levelIndex + 1.
        if (levelIndex == finished && levelIndex < levelCount && levelIndex < nextId) {
            Button nextButton = rootView.findViewById(R.id.next_button);
            nextButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    levelIndex++;
                    if (interstitialAd != null) {
                        goToNextLevel();
                        interstitialAd.show(getActivity());
                    } else {
                        goToNextLevel();
                    }
                }
            });
        } else if (levelIndex > finished || finished > levelCount || nextId > levelCount || nextId < 0) {
            if (beyond) {
                List<Integer> completed = scoreStore.getFinishedIds();
                List<Integer> list = levelStore.getCellIds();
                list.removeAll(completed);
                int nextUncompletedLevelIndex = finished + 1;
                if (!list.isEmpty()) {
                    Collections.sort(list);
                    nextUncompletedLevelIndex = list.get(0);
                }
                if (!list.isEmpty() && nextUncompletedLevelIndex <= levelCount) {
                    Button nextButton = rootView.findViewById(R.id.next_button);
                    nextButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The lowest unfinished id is recomputed at click time instead of
                            // reusing the list built above, so the choice reflects the store when
                            // the button is pressed.
                            List<Integer> completed = scoreStore.getFinishedIds();
                            List<Integer> list = levelStore.getCellIds();
                            list.removeAll(completed);
                            Collections.sort(list);
                            levelIndex = list.get(0);
                            if (interstitialAd != null) {
                                goToNextLevel();
                                interstitialAd.show(getActivity());
                            } else {
                                goToNextLevel();
                            }
                        }
                    });
                } else {
                    Button nextButton = rootView.findViewById(R.id.next_button);
                    nextButton.setVisibility(View.INVISIBLE);
                }
            } else {
                Button nextButton = rootView.findViewById(R.id.next_button);
                nextButton.setVisibility(View.INVISIBLE);
            }
        } else {
            // Every other combination sends Next to nextId; the final copy lets the listener
            // capture it.
            final int nextId2 = nextId;
            Button nextButton = rootView.findViewById(R.id.next_button);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    levelIndex = nextId2;
                    if (interstitialAd != null) {
                        goToNextLevel();
                        interstitialAd.show(getActivity());
                    } else {
                        goToNextLevel();
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Closes both stores opened in onCreateView.
        levelStore.close();
        scoreStore.close();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a running count so no frame runs after the views are gone, since each frame calls
        // requireContext and updates the tiles.
        handler.removeCallbacks(animationTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
        // The view needs focus for the key listener to receive Back; acting only on ACTION_UP
        // makes one press trigger one goHome, and returning true stops the default Back handling.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    goHome();
                    return true;
                }
                return false;
            }
        });
    }
}
