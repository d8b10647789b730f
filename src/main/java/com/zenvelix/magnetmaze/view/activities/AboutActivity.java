/*
 * Shows a screen of device facts. onCreate inflates the layout, loads a banner ad unless the
 * stored user state is premium, and reports the screen to analytics. It then fills two text views
 * with the display density and the screen size class. Each description maps a platform constant to
 * a string resource, and a value outside the known set falls back to a prefix, the raw number and
 * a postfix. The two public methods take a View to fit the click-handler signature, and they hand
 * navigation to IntentNavigator.
 */
package com.zenvelix.magnetmaze.view.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.api.AnalyticsTracker;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;
import com.zenvelix.magnetmaze.view.ads.AdController;
import com.zenvelix.magnetmaze.view.navigation.IntentNavigator;

public class AboutActivity extends Activity {
    /**
     * Reads densityDpi from the default display's metrics and returns the matching localized
     * label. Only the eight listed buckets match exactly, so a density of 420 dpi takes the
     * default branch and yields the unknown prefix, then "420", then the unknown postfix.
     */
    private String densityDescription() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int id;
        switch(metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                id = R.string.low_density;
                break;
            case DisplayMetrics.DENSITY_TV:
                id = R.string.tv_density;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                id = R.string.medium_density;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                id = R.string.high_density;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                id = R.string.x_high_density;
                break;
            case DisplayMetrics.DENSITY_400:
                id = R.string.four_hundred_density;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                id = R.string.xx_high_density;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                id = R.string.xxx_high_density;
                break;
            default:
                return getString(R.string.unknown_density_prefix) + metrics.densityDpi + getString(R.string.unknown_density_postfix);
        }
        return getString(id);
    }

    private String screenSizeDescription() {
        int id;
        // Masking with SCREENLAYOUT_SIZE_MASK keeps only the size bits and drops the other layout
        // flags packed into the same int, so the switch compares against the size constants alone;
        // an undefined size shows its raw masked value in the fallback text.
        int screenType = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch(screenType) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                id = R.string.small_screen_size;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                id = R.string.normal_screen_size;
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                id = R.string.large_screen_size;
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                id = R.string.x_large_screen_size;
                break;
            default:
                return getString(R.string.unknown_screen_size_prefix) + screenType + getString(R.string.unknown_screen_size_postfix);
        }
        return getString(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        UserDao userDao = new UserDao(this);
        UserState userState = userDao.loadUserState();
        // A null user state, as when nothing has been stored yet, is treated like a non-premium
        // user and gets the banner.
        if(userState == null || !userState.isPremium) {
            new AdController(this).loadBanner(R.id.aboutBannerAdView);
        }

        new AnalyticsTracker(getApplication()).sendScreen("MagnetMaze AboutActivity");

        TextView densityText = (TextView)findViewById(R.id.aboutDensity);
        densityText.setText(densityDescription());

        TextView screenSizeText = (TextView)findViewById(R.id.aboutScreenSize);
        screenSizeText.setText(screenSizeDescription());
    }

    /**
     * The View parameter fits the click-handler signature and is not read.
     */
    public void playStoreIntent(View view) {
        IntentNavigator navigator = new IntentNavigator(this);
        navigator.openMarketSearch();
    }

    public void twitterIntent(View view) {
        IntentNavigator navigator = new IntentNavigator(this);
        navigator.openTwitter();
    }
}
