/*
 * Trophy room screen laid out as a grid over its container, where cell size, outer margins and the
 * gaps between columns and rows are all fractions of the container's measured size. onResume posts
 * a layout task that clears the container, computes these sizes, then places decorations, earned
 * trophies and shadows for locked trophies, so computeSizes must run before any placeImage call.
 * Trophies flagged as new fade in once, after which the new flags are cleared in storage.
 */
package com.zenvelix.magnetmaze.view.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.api.AnalyticsTracker;
import com.zenvelix.magnetmaze.domain.AchievementTracker;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.persistence.Persistence;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;
import com.zenvelix.magnetmaze.domain.trophies.Trophy;
import com.zenvelix.magnetmaze.view.listeners.TrophyClickListener;

public class TrophiesActivity extends Activity {

    /**
     * Gap widths in the units that computeSizes divides by 939 for columns and 1107 for rows. Gap
     * i lies between cell i and cell i + 1.
     */
    private static final float[] columnGaps = {50f, 65f, 50f};
    private static final float[] rowGaps = {33f, 50f, 36f, 92f, 33f};
    /**
     * Pixel versions of the gaps, filled in by computeSizes.
     */
    private int[] columnOffsets = new int[columnGaps.length];
    private int[] rowOffsets = new int[rowGaps.length];
    private int cellWidth;
    private int cellHeight;
    private int marginLeft;
    private int marginTop;

    /**
     * Total of the first x gaps, which is the extra shift of cell x; x = 0 gives 0. x must not
     * exceed the array length, so columns can reach 3 and rows 5, which the decorations reach
     * exactly.
     */
    private int sumOffsets(final int[] offsets, final int x) {
        int sum = 0;
        for (int i = 0; i < x; i++) {
            sum += offsets[i];
        }
        return sum;
    }

    /**
     * Fill-before keeps the image transparent during the 800 ms start delay, and fill-after keeps
     * it opaque once the 1.5 s fade ends.
     */
    private Animation createFadeInAnimation() {
        final Animation animation = new AlphaAnimation(0, 1);
        animation.setFillBefore(true);
        animation.setFillAfter(true);
        animation.setStartOffset(800);
        animation.setDuration(1500);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        return animation;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trophies);
        final AnalyticsTracker analyticsTracker = new AnalyticsTracker(getApplication());
        analyticsTracker.sendScreen("MagnetMaze TrophiesActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Width and height are zero until the layout has been measured, so the work is posted to
        // run later on the UI thread's queue instead of inline.
        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.trophiesContainer);
        layout.post(new LayoutTrophiesTask(this, layout));
    }

    /**
     * Places a cell-sized image at grid column x and row y. In a 1000-pixel-wide layout, with
     * cellWidth 186, marginLeft 45 and column gaps 53, 69 and 53, column 2 gets a left margin of
     * 45 + 2 × 186 + 53 + 69 = 539.
     */
    private ImageView placeImage(final int iconRes, final int x, final int y, final RelativeLayout layout) {
        final ImageView imageView = new ImageView(this);
        imageView.setImageResource(iconRes);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        params.leftMargin = marginLeft + (cellWidth * x + sumOffsets(columnOffsets, x));
        params.topMargin = marginTop + (cellHeight * y + sumOffsets(rowOffsets, y));
        layout.addView(imageView, params);
        return imageView;
    }

    /**
     * Fixed ornaments, each given as column then row.
     */
    final void addDecorations(final RelativeLayout layout) {
        placeImage(R.drawable.statue, 3, 1, layout);
        placeImage(R.drawable.globe, 0, 2, layout);
        placeImage(R.drawable.books_1, 2, 4, layout);
        placeImage(R.drawable.books_2, 1, 5, layout);
    }

    /**
     * Locked trophies show a dimmed shadow icon, and their listener receives false where earned
     * ones receive true.
     */
    private void addLockedTrophy(final Trophy trophy, final RelativeLayout layout) {
        final ImageView imageView = placeImage(R.drawable.shadow_trophy, trophy.position.x, trophy.position.y, layout);
        imageView.setAlpha(0.3f);
        imageView.setOnClickListener(new TrophyClickListener(this, trophy.trophyId, false));
    }

    private void addTrophy(final Trophy trophy, final RelativeLayout layout, final boolean isNew) {
        //noinspection ConstantConditions
        final ImageView imageView = placeImage(trophy.iconRes, trophy.position.x, trophy.position.y, layout);
        imageView.setOnClickListener(new TrophyClickListener(this, trophy.trophyId, true));
        if (isNew) {
            imageView.startAnimation(createFadeInAnimation());
        }
    }

    /**
     * Earned trophies are drawn first, each fading in if its id is also among the new ids. The
     * new-id list is then emptied in the object returned by openPersistence and saved, so the fade
     * plays only on the first visit. Locked trophies are worked out from the earned ids.
     */
    final void loadTrophies(final RelativeLayout layout) {
        final UserDao userDao = new UserDao(this);
        final UserState userState = userDao.loadUserState();
        for (final String trophyId : userState.trophyIds) {
            addTrophy(Trophy.byId(trophyId), layout, userState.newTrophyIds.contains(trophyId));
        }
        if (!userState.newTrophyIds.isEmpty()) {
            final Persistence persistence = userDao.openPersistence();
            //noinspection ConstantConditions
            persistence.userState.newTrophyIds.clear();
            userDao.savePersistence(persistence);
        }
        final AchievementTracker achievementTracker = new AchievementTracker();
        for (final Trophy trophy : achievementTracker.getLockedTrophies(userState.trophyIds)) {
            addLockedTrophy(trophy, layout);
        }
    }

    /**
     * Cell sizes, margins and gaps scale with the layout's current size and are truncated to whole
     * pixels. A 1000-pixel-wide layout gives cellWidth 186, marginLeft 45 and column gaps of 53,
     * 69 and 53, since 65 / 939 × 1000 is about 69.2.
     */
    final void computeSizes(final RelativeLayout layout) {
        final float width = layout.getWidth();
        final float height = layout.getHeight();
        cellWidth = (int) (0.18636848f * width);
        cellHeight = (int) (0.11743451f * height);
        marginLeft = (int) (0.045793395f * width);
        marginTop = (int) (0.04516712f * height);
        for (int i = 0; i < columnGaps.length; i++) {
            float fraction = columnGaps[i] / 939f;
            columnOffsets[i] = (int) (fraction * width);
        }
        for (int i = 0; i < rowGaps.length; i++) {
            float fraction = rowGaps[i] / 1107f;
            rowOffsets[i] = (int) (fraction * height);
        }
    }

}
