/*
 * Shows the main fragment under an anchored adaptive banner ad while keeping the window fullscreen
 * and in portrait. onCreate sizes the banner from the container or screen width and makes the
 * container exactly as tall as the banner. It then requests a collapsible banner and adds or
 * replaces the fragment. The pause, resume and destroy callbacks forward to the AdView, and
 * onResume reapplies the fullscreen flags.
 */
package com.miredor.mivebex;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.UUID;

import app.mivebex.MainFragment;

public class MainActivity extends FragmentActivity {

    private MainFragment mainFragment;

    private AdView adView;
    private LinearLayout adViewContainer;

    /**
     * Static and overwritten on every onCreate(); it holds the most recent banner size's
     * getHeight() value.
     */
    public static int adHeight;

    /**
     * Converts a pixel width to density-independent units for the adaptive size; e.g. 1080 px at
     * density 2.75 gives 392 dp, since the cast drops the fraction of 392.7.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // When called from onCreate, before the first layout pass, the container width is still 0,
        // so the screen width is used.
        float widthPixels = adViewContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (widthPixels == 0) {
            widthPixels = outMetrics.widthPixels;
        }

        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    private void hideSystemUi() {
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        final View decorView = getWindow().getDecorView();

        // Each call installs a fresh listener that replaces the previous one rather than adding a
        // second.
        decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {

                        // Whenever the system clears the fullscreen flag, the same three flags are
                        // applied again so the window returns to fullscreen.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            );
                        }
                    }
                });

        decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Every configuration change requests portrait again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        hideSystemUi();

        adViewContainer = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_main_id));

        adViewContainer.addView(adView);

        // These network extras ask the AdMob adapter for a banner that collapses from the top,
        // with a new random request id each time the activity is created.
        Bundle extras = new Bundle();
        extras.putString("collapsible", "top");
        extras.putString("collapsible_request_id", UUID.randomUUID().toString());

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        // The size must be known before setAdSize and before the container height is set below.
        AdSize adSize = getAdSize();
        // getHeight() is in dp; the container below is sized with getHeightInPixels() instead.
        adHeight = adSize.getHeight();
        Log.d("MainActivity", "adSize height " + adSize.getHeight());

        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        LinearLayout adContainerView = findViewById(
                R.id.ad_view_container);
        ViewGroup.LayoutParams lp = adContainerView.getLayoutParams();
        // Setting the container to the banner's pixel height reserves its space before the ad has
        // loaded.
        lp.height = adSize.getHeightInPixels(this);
        adContainerView.setLayoutParams(lp);

        // load banner ad
        adView.loadAd(adRequest);

        // On a fresh start the fragment is added. After recreation, replace removes whatever
        // fragment was restored into the container and puts a new instance there.
        if (savedInstanceState == null) {
            mainFragment =  MainFragment.newInstance();

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, mainFragment)
                    .commit();
        } else {
            mainFragment = MainFragment.newInstance();

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, mainFragment)
                    .commit();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // The AdView is destroyed before super.onDestroy(), and only if onCreate created it.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no action taken.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            // The banner is paused before super.onPause() and resumed only after super.onResume().
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }

        // The fullscreen flags are applied again on every resume, not only at creation.
        hideSystemUi();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
