/*
 * Drives the home screen: it sizes the logo and wires buttons that swap the help, info, stats or
 * game fragment into the shared container, adding each to the back stack. It also keeps the Google
 * Play Games sign-in state in step with the views. On each resume it hides the system bars and
 * calls refreshSignInState, which either uses the last signed-in account or starts a silent
 * sign-in whose outcome SignInTask handles; an explicit sign-in returns through onActivityResult.
 * The account field is the shared state: submitScore does nothing while it is null, and updateUi
 * sets the sign-in, sign-out and ranking controls to match it.
 */
package app.mivebex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.miredor.mivebex.R;

import java.text.NumberFormat;
import java.util.List;

public class MainFragment extends Fragment {
    /**
     * Request code for the interactive sign-in screen started by startSignIn; onActivityResult
     * matches on it to read the sign-in result.
     */
    private static final int RC_SIGN_IN = 10;
    /**
     * Request code for the leaderboard screen opened by showLeaderboard; onActivityResult matches
     * on it to react to that screen's result code.
     */
    private static final int RC_LEADERBOARD_UI = 9004;

    /**
     * Opened once in onCreate and read for the stored total score whenever a signed-in account is
     * found, so it must exist before onResume runs.
     */
    private UserDatabase dataStore;

    /**
     * Set by the play button from the next id in the user database, then possibly replaced by the
     * first unfinished cell id or reset to 1 before a level is started.
     */
    private int currentLevel;
    private ImageView logoImageView;

    private ImageButton helpButton;
    private ImageButton infoButton;

    private Button playButton;
    private Button statButton;

    private Button signInButton;
    private Button signOutButton;
    private Button rankingButton;

    private ImageView flagImageView;
    private TextView rankTextView;

    /**
     * Null means signed out. It is written by refreshSignInState, SignInTask, signOut and
     * onActivityResult, and submitScore checks it before sending anything.
     */
    private GoogleSignInAccount account;

    // Logo size in dp, chosen by screen density and screen size
    private float getLogoSize() {
        // Worked numbers with the platform density constants (LOW 120, HIGH 240, XHIGH 320, XXHIGH
        // 480, XXXHIGH 640): 160 dpi gives 100, 280 dpi gives 140, and 420 dpi gives 180, or 300
        // on an xlarge screen. Every density above 320 yields 180 or 300, whichever of the three
        // upper ranges it falls in; the upper cut point is 640 + (640 - 480) = 800. Only a density
        // below 120 falls through to 50.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int density = metrics.densityDpi;
        int largeScreenType = getResources().getConfiguration().screenLayout;
        // Masking keeps only the size bits of screenLayout so the result can be compared with
        // SCREENLAYOUT_SIZE_XLARGE.
        int screenType = largeScreenType & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (density >= DisplayMetrics.DENSITY_LOW && density <= DisplayMetrics.DENSITY_HIGH) {
            return 100.0f;
        }
        if (density > DisplayMetrics.DENSITY_HIGH && density <= DisplayMetrics.DENSITY_XHIGH) {
            return 140.0f;
        }
        if (density > DisplayMetrics.DENSITY_XHIGH && density <= DisplayMetrics.DENSITY_XXHIGH) {
            if (screenType == Configuration.SCREENLAYOUT_SIZE_XLARGE)
                return 300.0f;
            return 180.0f;
        }
        if (density > DisplayMetrics.DENSITY_XXHIGH && density <= DisplayMetrics.DENSITY_XXXHIGH) {
            if (screenType == Configuration.SCREENLAYOUT_SIZE_XLARGE)
                return 300.0f;
            return 180.0f;
        }
        if (density > DisplayMetrics.DENSITY_XXXHIGH && density <= DisplayMetrics.DENSITY_XXXHIGH + (DisplayMetrics.DENSITY_XXXHIGH - DisplayMetrics.DENSITY_XXHIGH)) {
            if (screenType == Configuration.SCREENLAYOUT_SIZE_XLARGE)
                return 300.0f;
            return 180.0f;
        }
        if (density > DisplayMetrics.DENSITY_XXXHIGH + (DisplayMetrics.DENSITY_XXXHIGH - DisplayMetrics.DENSITY_XXHIGH)) {
            if (screenType == Configuration.SCREENLAYOUT_SIZE_XLARGE)
                return 300.0f;
            return 180.0f;
        }
        return 50.0f;
    }

    private float dpToPx(float dp) {
        Resources r = getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        // Scales by the display's density factor, so 180 dp on a device whose factor is 2.625
        // becomes 472.5 px; onCreateView then truncates that to 472 with an int cast.
        float px = dp * metrics.density;
        return px;
    }

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    private void openPlayStore() {
        // Tries the store app's market: URI first. If no installed app handles it, startActivity
        // throws ActivityNotFoundException, and the catch opens the store's web page for the same
        // package name instead.
        try {
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
        }
    }

    private void hideSystemUi() {
        // The action bar is hidden only when the activity has one.
        if (getActivity().getActionBar() != null)
            getActivity().getActionBar().hide();
        View rootView = getActivity().getWindow().getDecorView();
        // The listener is registered before the flags are set. Whenever the fullscreen flag is
        // cleared, for example when the user brings the bars back, it reapplies the same three
        // flags, so the screen returns to fullscreen.
        rootView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                    rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        });
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private void showAccomplishmentDialog() {
        // Opens a separate database for this read and closes it before the dialog is built, so
        // nothing is held open while the dialog is showing.
        UserDatabase statDb = new UserDatabase(getActivity());
        int totalScore = statDb.getTotalScore();
        statDb.close();
        // The title's format string receives the stored total score. The negative button only
        // dismisses the dialog; the positive one dismisses it and replaces the container with the
        // stats fragment on the back stack.
        AlertDialog accomplishmentDialog = new AlertDialog
                .Builder(getActivity(), AlertDialog.THEME_HOLO_DARK)
                .setTitle(String.format(getString(R.string.accomplishmentTitle), totalScore))
                .setMessage(R.string.accomplishmentMessage)
                .setNegativeButton(R.string.back_to_home, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(R.string.play_individual_game, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Fragment statFragment = StatFragment.newInstance();
                        getParentFragmentManager().beginTransaction().replace(R.id.container, statFragment).addToBackStack(statFragment.getTag()).commit();
                    }
                })
                .create();
        accomplishmentDialog.show();
    }

    private void showLeaderboard() {
        // The client is built from the last signed-in account. On success the returned intent is
        // started for a result, so closing that screen reaches onActivityResult with
        // RC_LEADERBOARD_UI.
        Games.getLeaderboardsClient(getActivity(), GoogleSignIn.getLastSignedInAccount(getActivity())).getLeaderboardIntent(getString(R.string.leaderboard_totalscore)).addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                startActivityForResult(intent, RC_LEADERBOARD_UI);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failure to get the leaderboard intent switches the views to the signed-out
                // layout, so the sign-in button is offered again.
                updateUi(null);
            }
        });
    }

    /**
     * Runs on every resume. When the last signed-in account already holds the games scopes, it
     * updates the UI and score and loads the rank. Otherwise it starts a silent sign-in whose
     * outcome is handled by SignInTask.
     */
    private void refreshSignInState() {
        GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;

        account = GoogleSignIn.getLastSignedInAccount(getActivity());
        // The check uses the scopes of the default games sign-in options, the same options used
        // for silent sign-in, explicit sign-in and sign-out.
        if (GoogleSignIn.hasPermissions(account, signInOptions.getScopeArray())) {
            updateUi(account);
            // The local total score from the user database is what gets sent to the total-score
            // leaderboard.
            int totalScore = dataStore.getTotalScore();
            submitScore(totalScore);
            Games.getLeaderboardsClient(getActivity(),
                    GoogleSignIn.getLastSignedInAccount(getActivity())
            ).submitScore(
                    getString(R.string.leaderboard_totalscore),
                    totalScore
            );
            // Asks for the current player's entry on the total-score leaderboard. On success the
            // rank and optional icon are shown; on failure both views are hidden, so no stale rank
            // stays on screen.
            Games.getLeaderboardsClient(getActivity(), account).loadCurrentPlayerLeaderboardScore(
                    getString(R.string.leaderboard_totalscore),
                    2,
                    0
            ).addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                @Override
                public void onSuccess(final AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                    final LeaderboardScore lbs = leaderboardScoreAnnotatedData.get();
                    final Uri flagUri = lbs.getScoreHolderIconImageUri();
                    // The icon URI can be null, in which case no image is loaded, but the flag
                    // view is still made visible below.
                    if (flagUri != null)
                        ImageManager.create(getActivity()).loadImage(flagImageView, flagUri);
                    // Formats the rank with the default locale's number format, so a rank of 12345
                    // shows as 12,345 in an English locale before it is inserted into the rank
                    // message.
                    NumberFormat numberFormat = NumberFormat.getInstance();
                    rankTextView.setText(
                            String.format(
                                    getResources().getString(R.string.leaderboard_rank_message),
                                    numberFormat.format(lbs.getRank())
                            )
                    );
                    rankTextView.setVisibility(View.VISIBLE);
                    flagImageView.setVisibility(View.VISIBLE);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    rankTextView.setVisibility(View.GONE);
                    flagImageView.setVisibility(View.GONE);
                }
            });
        } else {
            // The listener is bound to the activity, so the Tasks API delivers the result only
            // while that activity is active.
            final SignInTask t = new SignInTask();
            GoogleSignIn.getClient(getActivity(), signInOptions)
                    .silentSignIn().addOnCompleteListener(getActivity(), t);
        }
    }

    /**
     * Handles the outcome of the sign-in request started in refreshSignInState. When task.isSuccessful()
     * holds, it runs the same score and rank steps as the permitted branch there. Otherwise it
     * clears the account, so submitScore does nothing and the sign-in button is shown.
     */
    private class SignInTask implements OnCompleteListener<GoogleSignInAccount> {
        @Override
        public void onComplete(Task<GoogleSignInAccount> task) {
            // A successful task carries the account, which is stored in the field first, so the
            // submitScore call below is not skipped.
            if (task.isSuccessful()) {
                account = task.getResult();
                updateUi(account);
                int totalScore = dataStore.getTotalScore();
                submitScore(totalScore);
                Games.getLeaderboardsClient(getActivity(),
                        GoogleSignIn.getLastSignedInAccount(getActivity())
                ).submitScore(
                        getString(R.string.leaderboard_totalscore),
                        totalScore
                );
                Games.getLeaderboardsClient(getActivity(), account).loadCurrentPlayerLeaderboardScore(
                        getString(R.string.leaderboard_totalscore),
                        2,
                        0
                ).addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(
                            AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        // Mirrors the success handling in refreshSignInState: the icon is loaded
                        // only when its URI is present, then the formatted rank is shown and both
                        // views become visible.
                        LeaderboardScore lbs = leaderboardScoreAnnotatedData.get();
                        Uri flagUri = lbs.getScoreHolderIconImageUri();
                        if (null != flagUri) {
                            ImageManager.create(getActivity()).loadImage(flagImageView, flagUri);
                        }
                        NumberFormat numberFormat = NumberFormat.getInstance();
                        rankTextView.setText(
                                String.format(
                                        getResources().getString(R.string.leaderboard_rank_message),
                                        numberFormat.format(lbs.getRank())
                                )
                        );
                        rankTextView.setVisibility(View.VISIBLE);
                        flagImageView.setVisibility(View.VISIBLE);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        rankTextView.setVisibility(View.GONE);
                        flagImageView.setVisibility(View.GONE);
                    }
                });
            } else {
                // Clearing the field before updateUi hides the ranking, sign-out, rank and flag
                // views and shows the sign-in button.
                account = null;
                updateUi(account);
            }
        }
    }

    private void signOut() {
        // Uses the same default games sign-in options as sign-in, so it signs out the client that
        // produced the account.
        GoogleSignIn
                .getClient(getActivity(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .signOut()
                .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                    // Runs whether or not sign-out succeeded, so the field and views always end up
                    // in the signed-out state.
                    @Override
                    public void onComplete(Task<Void> task) {
                        account = null;
                        updateUi(account);
                    }
                });
    }

    private void startSignIn() {
        // The sign-in screen's answer comes back through onActivityResult under RC_SIGN_IN, not
        // through a listener.
        Intent intent = GoogleSignIn
                .getClient(getActivity(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent();
        startActivityForResult(intent, RC_SIGN_IN);
    }

    /**
     * Returns without sending anything while no account is held. The client itself is built from
     * the last signed-in account rather than from the field.
     */
    private void submitScore(int totalScore) {
        if (null == account)
            return;

        Games.getLeaderboardsClient(getActivity(),
                GoogleSignIn.getLastSignedInAccount(getActivity())
        ).submitScore(
                getString(R.string.leaderboard_totalscore),
                totalScore
        );
    }

    /**
     * Only the null branch touches the rank and flag views, hiding them. The signed-in branch
     * leaves them as they are, and they become visible only after a rank load succeeds.
     */
    private void updateUi(GoogleSignInAccount account) {
        if (account == null) {
            signInButton.setVisibility(View.VISIBLE);
            rankingButton.setVisibility(View.GONE);
            signOutButton.setVisibility(View.GONE);
            flagImageView.setVisibility(View.GONE);
            rankTextView.setVisibility(View.GONE);
        } else {
            signInButton.setVisibility(View.GONE);
            rankingButton.setVisibility(View.VISIBLE);
            signOutButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment's activity serves as the context for the user database.
        dataStore = new UserDatabase(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        logoImageView = view.findViewById(R.id.logoImageView);
        // The logo size in dp is converted to pixels. The height is then copied from the width, so
        // the logo view is always square.
        logoImageView.getLayoutParams().width = (int) dpToPx(getLogoSize());
        logoImageView.getLayoutParams().height = logoImageView.getLayoutParams().width;
        flagImageView = view.findViewById(R.id.flag_image_view);
        rankTextView = view.findViewById(R.id.leaderboard_rank_message);
        helpButton = view.findViewById(R.id.help_button);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment helpFragment = HelpFragment.newInstance();
                // Each navigation button replaces the whole container and pushes the transaction,
                // so Back returns to this screen.
                getParentFragmentManager().beginTransaction().replace(R.id.container, helpFragment).addToBackStack(helpFragment.getTag()).commit();
            }
        });
        infoButton = view.findViewById(R.id.info_button);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment infoFragment = InfoFragment.newInstance();
                getParentFragmentManager().beginTransaction().replace(R.id.container, infoFragment).addToBackStack(infoFragment.getTag()).commit();
            }
        });
        playButton = view.findViewById(R.id.play_button);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both databases are opened per click and closed at the end of the handler, after
                // whichever branch has committed its transaction or shown its dialog.
                UserDatabase userDatabase = new UserDatabase(getActivity());
                currentLevel = userDatabase.getNextId();
                MiveBexDatabase miveBexDataBase = new MiveBexDatabase(getActivity());
                int totalLevelCount = miveBexDataBase.getCellCount();
                Fragment gameFragment;
                // A file with this name in the app's files means an unfinished game was saved.
                // GameFragment.newInstance() without a level is used to resume it.
                boolean fromSavedGame = FileUtils.hasFileNamed(getActivity(), "1.gamedata");
                // A next id beyond the number of cells means the sequential run is past the last
                // level, so the code looks for gaps or ends the run.
                if (currentLevel > totalLevelCount) {
                    boolean normalMode = userDatabase.isBeyondFinishedCount(totalLevelCount);
                    if (normalMode) {
                        List<Integer> finishedLevels = userDatabase.getFinishedIds();
                        List<Integer> cellIds = miveBexDataBase.getCellIds();
                        // What remains in cellIds are the cell ids the user has not finished. For
                        // example, with 100 cells and every id except 37 finished, the list holds
                        // only 37.
                        cellIds.removeAll(finishedLevels);
                        // A saved game takes priority over starting any unfinished level.
                        if (fromSavedGame) {
                            gameFragment = GameFragment.newInstance();
                            getParentFragmentManager().beginTransaction().replace(R.id.container, gameFragment).addToBackStack(gameFragment.getTag()).commit();
                        } else if (cellIds.size() > 0 && cellIds.get(0) <= totalLevelCount) {
                            currentLevel = cellIds.get(0);
                            gameFragment = GameFragment.newInstanceForLevel(currentLevel);
                            getParentFragmentManager().beginTransaction().replace(R.id.container, gameFragment).addToBackStack(gameFragment.getTag()).commit();
                        } else {
                            // The stored answer defaults to 0 when the user has never answered.
                            int askReview = getActivity().getSharedPreferences(getString(R.string.preferences_key), Activity.MODE_PRIVATE)
                                    .getInt(getString(R.string.preference_ask_review), 0);
                            // Traced values: 0 shows the prompt, and -5 shows it too, because it
                            // is negative and not -193. The values 193, -193 and any positive
                            // value such as 5 skip straight to the accomplishment dialog.
                            if (askReview == 0 || (193 != Math.abs(askReview) && askReview < 0)) {
                                AlertDialog dialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                                        .setTitle(R.string.title_ask_review)
                                        .setMessage(R.string.message_ask_review)
                                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                SharedPreferences.Editor editor = getActivity().getSharedPreferences(getString(R.string.preferences_key), Activity.MODE_PRIVATE).edit();
                                                // Declining stores -193, which the check above
                                                // treats as answered. The accomplishment dialog
                                                // follows right after.
                                                editor.putInt(getString(R.string.preference_ask_review), -193);
                                                // commit writes the preference synchronously, so the
                                                // answer is stored before the next screen or dialog
                                                // opens.
                                                editor.commit();
                                                showAccomplishmentDialog();
                                            }
                                        })
                                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                SharedPreferences.Editor editor = getActivity().getSharedPreferences(getString(R.string.preferences_key), Activity.MODE_PRIVATE).edit();
                                                // Accepting stores 193, so later clicks go straight
                                                // to the accomplishment dialog, and then the store
                                                // page is opened.
                                                editor.putInt(getString(R.string.preference_ask_review), 193);
                                                editor.commit();
                                                openPlayStore();
                                            }
                                        })
                                        .create();
                                dialog.show();
                            } else {
                                showAccomplishmentDialog();
                            }
                        }
                    } else {
                        // Reached when isBeyondFinishedCount is false for the cell count. It
                        // applies the same review check and dialog as the branch above, without
                        // looking for unfinished levels.
                        int askReview = getActivity().getSharedPreferences(getString(R.string.preferences_key), Activity.MODE_PRIVATE)
                                .getInt(getString(R.string.preference_ask_review), 0);
                        if (askReview == 0 || (193 != Math.abs(askReview) && askReview < 0)) {
                            AlertDialog dialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                                    .setTitle(R.string.title_ask_review)
                                    .setMessage(R.string.message_ask_review)
                                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            SharedPreferences.Editor editor = getActivity().getSharedPreferences(getString(R.string.preferences_key), Activity.MODE_PRIVATE).edit();
                                            editor.putInt(getString(R.string.preference_ask_review), -193);
                                            editor.commit();
                                            showAccomplishmentDialog();
                                        }
                                    })
                                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            SharedPreferences.Editor editor = getActivity().getSharedPreferences(getString(R.string.preferences_key), Activity.MODE_PRIVATE).edit();
                                            editor.putInt(getString(R.string.preference_ask_review), 193);
                                            editor.commit();
                                            openPlayStore();
                                        }
                                    })
                                    .create();
                            dialog.show();
                        } else {
                            showAccomplishmentDialog();
                        }
                    }
                } else if (fromSavedGame) {
                    gameFragment = GameFragment.newInstance();
                    getParentFragmentManager().beginTransaction().replace(R.id.container, gameFragment).addToBackStack(gameFragment.getTag()).commit();
                } else {
                    // A next id of zero or less, for example from an empty user database, starts
                    // level 1.
                    if (currentLevel <= 0 || currentLevel > totalLevelCount)
                        currentLevel = 1;

                    gameFragment = GameFragment.newInstanceForLevel(currentLevel);
                    getParentFragmentManager().beginTransaction().replace(R.id.container, gameFragment).addToBackStack(gameFragment.getTag()).commit();
                }
                miveBexDataBase.close();
                userDatabase.close();
            }
        });
        statButton = view.findViewById(R.id.stat_button);
        statButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment statFragment = StatFragment.newInstance();
                getParentFragmentManager().beginTransaction().replace(R.id.container, statFragment).addToBackStack(statFragment.getTag()).commit();
            }
        });

        signInButton = view.findViewById(R.id.signin_button);
        // The sign-in button starts out visible; updateUi hides it once an account is known.
        signInButton.setVisibility(View.VISIBLE);
        signInButton.setAllCaps(false);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSignIn();
            }
        });
        signOutButton = view.findViewById(R.id.sign_out_button);
        signOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signOut();
            }
        });
        rankingButton = view.findViewById(R.id.ranking_button);
        rankingButton.setAllCaps(false);
        rankingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLeaderboard();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();

        refreshSignInState();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            // The result is read from the returned intent. On success, the account is stored
            // before submitScore so the score is actually sent.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // The signed in account is stored in the result.
                account = result.getSignInAccount();
                updateUi(account);
                submitScore(dataStore.getTotalScore());
            } else {
                String errorMessage = result.getStatus().getStatusMessage();
                // When the status carries no message, a generic sign-in error string is shown
                // instead, so the dialog never shows empty text.
                if (errorMessage == null || errorMessage.isEmpty()) {
                    errorMessage = getString(R.string.signin_other_error);
                }
                updateUi(null);

                new AlertDialog.Builder(getActivity()).setMessage(errorMessage)
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        } else if (requestCode == RC_LEADERBOARD_UI) {
            // Result code 10001 from the leaderboard screen signs the user out and resets the
            // views. Any other result code leaves the state unchanged.
            if (resultCode == 10001)
                signOut();
        }
    }
}
