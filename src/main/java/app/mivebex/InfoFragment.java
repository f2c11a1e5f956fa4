/*
 * Shows an about screen with a logo sized from the screen's density and size class, a version
 * label, and three buttons for the store listing, feedback email and privacy page. Each button
 * handler starts an outside activity and then removes this fragment through the activity's
 * fragment manager, running that transaction at once. onResume hides the action bar and status bar
 * whenever the fragment comes back to the front.
 */
package app.mivebex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.miredor.mivebex.R;

/**
 * A Fragment that displays information about the app, version, and feedback options.
 */
public class InfoFragment extends Fragment {

    private Button reviewButton;
    private Button privacyButton;
    private Button feedbackButton;

    private ImageView logoImageView;

    /**
     * Fills a format slot in the version label and in the feedback email subject, both built with
     * String.format on a string resource.
     */
    private final String versionName = "1.189";

    /**
     * Returns a size in dp, which dpToPixels later converts. Buckets from low through high get
     * 100, above high through xhigh get 140, and every bucket above xhigh gets 300 on an xlarge
     * screen and 180 otherwise. A densityDpi below DENSITY_LOW reaches the else branch and gets
     * 50, so the initial 300 is overwritten on every path.
     */
    private float getLogoSize() {
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        // The mask keeps only the size class bits of screenLayout, so the XLARGE comparisons below
        // ignore the other layout flags.
        int screenSizeLayout = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        float logoSize = 300f;

        if (densityDpi >= DisplayMetrics.DENSITY_LOW && densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            logoSize = 100f;
        } else if (densityDpi > DisplayMetrics.DENSITY_HIGH && densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            logoSize = 140f;
        } else if (densityDpi > DisplayMetrics.DENSITY_XHIGH && densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            logoSize = screenSizeLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE ? 300f : 180f;
        } else if (densityDpi > DisplayMetrics.DENSITY_XXHIGH && densityDpi <= DisplayMetrics.DENSITY_XXXHIGH) {
            logoSize = screenSizeLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE ? 300f : 180f;
        } else if (densityDpi > DisplayMetrics.DENSITY_XXXHIGH) {
            logoSize = screenSizeLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE ? 300f : 180f;
        } else {
            logoSize = 50f;
        }

        return logoSize;
    }

    /**
     * Multiplies by the display's density factor; on a 480 dpi screen the factor is 3, so the 180
     * dp logo becomes 540 pixels.
     */
    private float dpToPixels(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    /**
     * Factory method to create a new instance of the fragment.
     *
     * @return A new instance of InfoFragment.
     */
    public static InfoFragment newInstance() {
        return new InfoFragment();
    }

    private void openPlayStore() {
        try {
            // The market scheme reaches an installed store app; if none can handle it,
            // startActivity throws ActivityNotFoundException and the catch opens the same listing
            // in a browser.
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);

        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
        } finally {
            // The finally block removes the fragment even when the fallback start throws too; that
            // exception still propagates after the removal.
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            // Runs the pending removal now rather than on a later pass of the main thread, so the
            // fragment is gone when the handler returns.
            getActivity().getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Opens an email composer for sending feedback.
     */
    private void sendFeedbackEmail() {
        // Construct the feedback email intent
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:feedback@puzzle-studio.example"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(getResources().getString(R.string.feedback_subject), versionName));
        // The new-task flag starts the composer in a task of its own instead of on top of this
        // activity.
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            // With no app for mailto a short toast says so, and the fragment is still removed
            // below.
            Toast.makeText(getActivity(), R.string.no_app, Toast.LENGTH_SHORT).show();
        }
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        getActivity().getSupportFragmentManager().executePendingTransactions();
    }

    private void hideSystemUi() {
        if (getActivity().getActionBar() != null) {
            getActivity().getActionBar().hide();
        }

        // Hide the status bar and hide it again whenever it reappears
        View decorView = getActivity().getWindow().getDecorView();
        // When the reported visibility no longer has the FULLSCREEN bit, the listener sets the
        // full-screen flags again so the status bar hides once more.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                    );
                }
            }
        });
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);

        // The dp size becomes pixels, and the cast truncates any fraction. It is written into the
        // layout params before the view is returned, so the first layout pass already uses it.
        float logoSize = dpToPixels(getLogoSize());
        logoImageView = view.findViewById(R.id.logoImageView);
        logoImageView.getLayoutParams().width = (int) logoSize;
        logoImageView.getLayoutParams().height = (int) logoSize;

        reviewButton = view.findViewById(R.id.reviewButton);
        reviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayStore();
            }
        });
        feedbackButton = view.findViewById(R.id.feedbackButton);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFeedbackEmail();
            }
        });

        privacyButton = view.findViewById(R.id.privacyButton);
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPrivacyPolicy();
            }
        });

        TextView myicon = view.findViewById(R.id.version);
        // The version string resource must hold a format slot that takes versionName.
        myicon.setText(String.format(getString(R.string.version), versionName));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
    }

    public void openPrivacyPolicy() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://puzzle-studio.example/privacy")));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.no_app, Toast.LENGTH_SHORT).show();
        }
        // As with the other two buttons, the fragment is removed whether or not an app opened the
        // privacy page.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        getActivity().getSupportFragmentManager().executePendingTransactions();
    }
}
