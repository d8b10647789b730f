/*
 * Launches StartActivity as on a fresh install and checks three effects of its startup. The
 * settings defaults are written to the default SharedPreferences, and a user state is created with
 * the current release as its migration date. The start screen shows the standard title, the
 * premium button and an animated background. The choreographer is paused first, so the background
 * animation advances only as the test moves the main looper's clock.
 */
package com.zenvelix.magnetmaze.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.config.Settings;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;
import com.zenvelix.magnetmaze.view.animation.MarginAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Test
    public void newInstallStartsWithDefaultsMigratedStateStandardTitleAndMovingBackground() {
        // Must precede the build, so even the first frames the activity posts wait for the clock
        // steps below.
        ShadowChoreographer.setPaused(true);
        // setup() takes the activity through create, start and resume, so onCreate's side effects
        // are in place.
        final StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // contains, beside the getter below, shows the default was actually stored rather than
        // only read as a fallback.
        assertTrue(preferences.contains(activity.getString(R.string.setting_send_usage_data)));
        assertTrue(Settings.isSendUsageData(activity));
        assertFalse(Settings.isZoomOutOnRun(activity));

        final UserState userState = new UserDao(activity).loadUserState();
        assertNotNull(userState);
        assertEquals(Settings.releaseDate, userState.migrationVersionDate);
        assertFalse(userState.isPremium);

        final ImageView title = (ImageView) activity.findViewById(R.id.startTitleImage);
        // getCreatedFromResId checks that the drawable came from start_title, not from some other
        // image set on the view.
        assertEquals(R.drawable.start_title, shadowOf(title.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.goPremiumImage).getVisibility());

        final ImageView background = (ImageView) activity.findViewById(R.id.startBackground);
        assertTrue(background.getAnimation() instanceof MarginAnimation);
        // Each frame the clock moves on: the background drifts up and left through its margins.
        for (int frame = 0; frame < 10; frame++) {
            // 10 frames of 16 ms move the clock 160 ms in all.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // A negative left margin after 160 ms proves the animation ran, not merely that it was
        // attached.
        assertTrue(((RelativeLayout.LayoutParams) background.getLayoutParams()).leftMargin < 0);
    }
}
