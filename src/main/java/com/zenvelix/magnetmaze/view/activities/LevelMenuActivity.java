/*
 * Shows zones as pages of a ViewPager filled by LevelPagerAdapter. The pager's adapter is rebuilt
 * on every onResume, and showCurrentZone then picks the page. After a zone unlock it opens the
 * page before the new zone and starts a fake-drag animation; otherwise it reopens the kept page or
 * the current zone. savedPageIndex carries the page across pause and resume, and through the
 * levelMenuPageNumber key across recreation. onPause detaches the page listener and the animation,
 * so neither stays attached while paused.
 */
package com.zenvelix.magnetmaze.view.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.api.AnalyticsTracker;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.persistence.Persistence;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;
import com.zenvelix.magnetmaze.view.LevelPagerAdapter;
import com.zenvelix.magnetmaze.view.animation.PagerFakeDragAnimation;
import com.zenvelix.magnetmaze.view.listeners.PagerArrowListener;
import com.zenvelix.magnetmaze.view.navigation.IntentNavigator;

public class LevelMenuActivity extends FragmentActivity {
    // Page to show again in showCurrentZone(), or -1 if none was kept.
    private int savedPageIndex = -1;
    /**
     * Set in showCurrentZone and nulled in onPause, so it is non-null only between resume and
     * pause.
     */
    private PagerArrowListener pageChangeListener;

    private void setupPager() {
        ViewPager pager = (ViewPager)findViewById(R.id.zonePager);
        FragmentManager fm = getSupportFragmentManager();
        LevelPagerAdapter pagerAdapter = new LevelPagerAdapter(fm, this);
        pager.setAdapter(pagerAdapter);
        // Keep two zones on each side loaded.
        pager.setOffscreenPageLimit(2);
    }

    private void showCurrentZone() {
        UserDao userDao = new UserDao(this);
        ViewPager pager = (ViewPager)findViewById(R.id.zonePager);
        // A new listener is attached on each resume because onPause removed the previous one.
        pageChangeListener = new PagerArrowListener(pager, this);
        pager.setOnPageChangeListener(pageChangeListener);
        UserState userState = userDao.loadUserState();
        if(userState.newZoneUnlocked) {
            // Zone numbers start at 1 and pages at 0, so page currentZoneNumber - 2 is the zone
            // before the new one: with zone 4 just unlocked the pager opens on page 2, which is
            // zone 3, before PagerFakeDragAnimation starts.
            pager.setCurrentItem(userState.currentZoneNumber - 2);

            pager.startAnimation(new PagerFakeDragAnimation(pager));
            // The unlock flag is cleared and saved at once, so this branch runs only on the first
            // showing after the unlock.
            Persistence persistence = userDao.openPersistence();
            persistence.userState.newZoneUnlocked = false;
            userDao.savePersistence(persistence);
        } else {
            int currentZone = userState.currentZoneNumber - 1;
            // A kept page wins over the current zone, so coming back keeps the page the user left;
            // with nothing kept and currentZoneNumber 3, page 2 opens.
            pager.setCurrentItem(savedPageIndex >= 0 ? savedPageIndex: currentZone);
        }
        // setCurrentItem reports no page change for the page the pager is already on (page 0), so
        // the arrows are set here for the page shown.
        pageChangeListener.onPageSelected(pager.getCurrentItem());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_menu);
        IntentNavigator navigator = new IntentNavigator(this);
        navigator.startServerUpdate();
        new AnalyticsTracker(getApplication()).sendScreen("MagnetMaze LevelMenuActivity");
    }

    @Override
    protected void onPause() {
        ViewPager pager = (ViewPager)findViewById(R.id.zonePager);
        // The animation listener is removed before clearAnimation, so no animation callback
        // reaches the pager after the activity pauses.
        if(pager.getAnimation() != null) {
            pager.getAnimation().setAnimationListener(null);
        }
        pager.clearAnimation();
        pageChangeListener.resetArrows();
        pageChangeListener = null;
        pager.setOnPageChangeListener(null);
        // Kept so showCurrentZone can reopen this page after onResume rebuilds the adapter.
        savedPageIndex = pager.getCurrentItem();
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only a bundle holding the key changes savedPageIndex; otherwise it keeps its value, -1
        // on a fresh instance.
        if(savedInstanceState != null) {
            if(savedInstanceState.containsKey("levelMenuPageNumber")) {
                savedPageIndex = savedInstanceState.getInt("levelMenuPageNumber");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        setupPager();
        showCurrentZone();

        // Forcing garbage collection.
        System.gc();
        Log.i(LevelMenuActivity.class.getSimpleName(), "GC triggered.");
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        ViewPager pager = (ViewPager)findViewById(R.id.zonePager);
        // Read back under the same key in onRestoreInstanceState.
        savedInstanceState.putInt("levelMenuPageNumber", pager.getCurrentItem());
        super.onSaveInstanceState(savedInstanceState);
    }
}
