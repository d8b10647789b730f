package com.zenvelix.magnetmaze.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.domain.TouchController;
import com.zenvelix.magnetmaze.domain.medals.Medal;
import com.zenvelix.magnetmaze.domain.trophies.Trophy;
import com.zenvelix.magnetmaze.view.animation.IndicatorWeightAnimation;
import com.zenvelix.magnetmaze.view.listeners.AddMagnetClickListener;
import com.zenvelix.magnetmaze.view.listeners.StopClickListener;
import com.zenvelix.magnetmaze.view.listeners.MenuRefreshListener;
import com.zenvelix.magnetmaze.view.listeners.MedalClickListener;
import com.zenvelix.magnetmaze.view.listeners.RunClickListener;
import com.zenvelix.magnetmaze.view.listeners.PauseClickListener;
import com.zenvelix.magnetmaze.view.listeners.RemoveMagnetClickListener;
import com.zenvelix.magnetmaze.view.listeners.FastForwardClickListener;
import com.zenvelix.magnetmaze.view.listeners.ResetClickListener;
import com.zenvelix.magnetmaze.view.listeners.SurfaceTouchListener;
import com.zenvelix.magnetmaze.view.listeners.TrophyClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders the in-game menu bar, switching icons between edit and play modes and showing medal/trophy icons.
 */
public class MenuBar {

    /**
     * Orientation is read once here; both the background and every icon's layout params follow it,
     * so a rotation needs a new MenuBar.
     */
    private final Activity activity;
    private final GameController game;
    private final int orientation;

    private final LinearLayout menuBar;
    private final ImageView addButton;
    private final ImageView runButton;
    private final ImageView removeButton;
    private final ImageView resetButton;
    private final ImageView pauseButton;
    private final ImageView stopButton;
    private final ImageView fastForwardButton;
    private final ImageView magnetCountImage;

    private final List<ImageView> iconViews = new ArrayList<>();
    /**
     * Indexed directly by the level's magnet count, so only counts 0 to 30 have an image; any
     * other count throws in updateEditIcons.
     */
    private int[] countImages = {
            R.drawable.magnet_count_0,
            R.drawable.magnet_count_1,
            R.drawable.magnet_count_2,
            R.drawable.magnet_count_3,
            R.drawable.magnet_count_4,
            R.drawable.magnet_count_5,
            R.drawable.magnet_count_6,
            R.drawable.magnet_count_7,
            R.drawable.magnet_count_8,
            R.drawable.magnet_count_9,
            R.drawable.magnet_count_10,
            R.drawable.magnet_count_11,
            R.drawable.magnet_count_12,
            R.drawable.magnet_count_13,
            R.drawable.magnet_count_14,
            R.drawable.magnet_count_15,
            R.drawable.magnet_count_16,
            R.drawable.magnet_count_17,
            R.drawable.magnet_count_18,
            R.drawable.magnet_count_19,
            R.drawable.magnet_count_20,
            R.drawable.magnet_count_21,
            R.drawable.magnet_count_22,
            R.drawable.magnet_count_23,
            R.drawable.magnet_count_24,
            R.drawable.magnet_count_25,
            R.drawable.magnet_count_26,
            R.drawable.magnet_count_27,
            R.drawable.magnet_count_28,
            R.drawable.magnet_count_29,
            R.drawable.magnet_count_30
    };

    public MenuBar(Activity activity, GameController game, ViewSurface view) {
        this.activity = activity;
        this.game = game;

        this.orientation = this.activity.getResources().getConfiguration().orientation;

        // The activity's content view must already be set, otherwise these lookups return null and
        // later calls on the buttons fail.
        menuBar = (LinearLayout) this.activity.findViewById(R.id.menuBar);

        addButton = (ImageView) this.activity.findViewById(R.id.addButton);
        runButton = (ImageView) this.activity.findViewById(R.id.runButton);
        removeButton = (ImageView) this.activity.findViewById(R.id.removeButton);

        resetButton = (ImageView) this.activity.findViewById(R.id.resetButton);

        pauseButton = (ImageView) this.activity.findViewById(R.id.pauseButton);
        stopButton = (ImageView) this.activity.findViewById(R.id.stopButton);
        fastForwardButton = (ImageView) this.activity.findViewById(R.id.fastForwardButton);

        magnetCountImage = (ImageView) activity.findViewById(R.id.magnetCountImage);

        applyImages();
        bindListeners(activity, game, view);
    }

    /**
     * Show or hide buttons that only apply in edit mode.
     *
     * @param visibility Visibility state to set for edit buttons.
     */
    void setEditButtonsVisibility(int visibility) {
        runButton.setVisibility(visibility);
        addButton.setVisibility(visibility);
        magnetCountImage.setVisibility(visibility);
        removeButton.setVisibility(visibility);
        resetButton.setVisibility(visibility);
    }

    /**
     * Attach event handlers to all the buttons.
     */
    private void bindListeners(Activity activity, GameController game, ViewSurface view) {
        addButton.setOnClickListener(new AddMagnetClickListener(this, game));
        runButton.setOnClickListener(new RunClickListener(this, game));
        removeButton.setOnClickListener(new RemoveMagnetClickListener(this, game));

        resetButton.setOnClickListener(new ResetClickListener(this, game, activity));

        pauseButton.setOnClickListener(new PauseClickListener(this, game));
        stopButton.setOnClickListener(new StopClickListener(this, game));
        fastForwardButton.setOnClickListener(new FastForwardClickListener(this, game));

        // The magnet-count image takes touches as well as showing the count.
        magnetCountImage.setOnTouchListener(new SurfaceTouchListener(game, view, activity, this));

        // Registers with the game, so its update notices refresh this menu.
        game.addUpdateListener(new MenuRefreshListener(this, activity));
    }

    /**
     * Add a medal to the indicator.
     *
     * @param medal Medal to add.
     */
    private void addMedalItem(Medal medal) {
        this.addIcon(medal.iconRes)
                .setOnClickListener(new MedalClickListener(this.activity, medal.key));
    }

    /**
     * Add a trophy to the indicator.
     *
     * @param trophy Trophy to show.
     */
    private void addTrophyItem(Trophy trophy) {
        this.addIcon(trophy.iconRes)
                .setOnClickListener(new TrophyClickListener(this.activity, trophy.trophyId, true));
    }

    /**
     * Show or hide buttons that only apply in play mode.
     *
     * @param visibility Visibility state to set for the playback buttons.
     */
    final void setPlaybackButtonsVisibility(int visibility) {
        pauseButton.setVisibility(visibility);
        stopButton.setVisibility(visibility);
        fastForwardButton.setVisibility(visibility);
    }

    /**
     * Add an invisible spacer icon to the indicator.
     *
     * @param index Index at which to insert the spacer.
     * */
    private void addSpacer(int index) {
        ImageView spacer = new ImageView(activity);
        LinearLayout.LayoutParams spacerParams = this.createLayoutParams();
        // Spacers take weight 2 while icons start at weight 0, so the spacers share the leftover
        // space and the icons sit between them.
        spacerParams.weight = 2;
        this.menuBar.addView(spacer, index, spacerParams);
        iconViews.add(spacer);
    }

    /**
     * Add a visible icon to the indicator.
     *
     * @param resourceId Identifier of the icon resource.
     * @return ImageView added.
     */
    private ImageView addIcon(int resourceId) {
        ImageView awardView = new ImageView(activity);
        LinearLayout.LayoutParams awardParams = this.createLayoutParams();
        awardView.setImageResource(resourceId);
        awardParams.weight = 0;
        // The animation gets the icon count before this one is added, minus the two spacers: 0 for
        // the first icon, 1 for the second.
        awardView.startAnimation(new IndicatorWeightAnimation(awardView, this.iconViews.size() - 2, this.iconViews));
        // Expects rebuildMenu's two spacers to be tracked already. The first icon goes in at
        // menuBar index 1, just after the leading spacer, and the second at index 2, so icons keep
        // insertion order.
        this.menuBar.addView(awardView, this.iconViews.size() - 1, awardParams);
        this.iconViews.add(awardView);

        return awardView;
    }

    /**
     * Apply background images.
     */
    private void applyImages() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            menuBar.setBackgroundResource(R.drawable.menu_bar_portrait);
        } else {
            menuBar.setBackgroundResource(R.drawable.menu_bar_landscape);
        }

        runButton.setImageResource(R.drawable.button_run);
        resetButton.setImageResource(R.drawable.button_reset);
        stopButton.setImageResource(R.drawable.button_stop);
    }

    /**
     * Add a faded icon indicating a division.
     */
    private void addDivider() {
        ImageView dividerView = this.addIcon(R.drawable.awards_divider);
        // Half opacity sets the divider apart from the trophies and medals on either side.
        dividerView.setAlpha(.5f);
    }

    /**
     * Build layout parameters for displayed icons.
     *
     * @return LayoutParams instance.
     */
    private LinearLayout.LayoutParams createLayoutParams() {
        LinearLayout.LayoutParams iconParams;

        // The zero dimension is the one the weights fill: width in portrait, height in landscape.
        if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
            iconParams = new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.FILL_PARENT
            );
        } else {
            iconParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    0
            );
        }

        return iconParams;
    }

    /**
     * Refresh the icons in the menu based on the current game state.
     */
    public void refresh() {
        // State 0 shows edit mode and state 3 hides the menu; every other state shows play mode.
        if (game.state == 0) {
            showEditMode();
        } else if (game.state == 3) {
            // Only this branch is posted to the UI thread; the other two change views directly on
            // the calling thread.
            hideMenuAsync();
        } else {
            showPlayMode();
        }
    }

    /**
     * Change an image view to display a given resource, then reset it to "normal" after a delay.
     *
     * @param imageView View to update.
     * @param resId     Identifier of the initial resource.
     * @param baseResId Identifier of the secondary resource, to which to revert.
     */
    public void setImageDelayed(ImageView imageView, int resId, int baseResId) {
        imageView.setImageResource(resId);

        // Wait a little, then revert to the base state.
        Handler handler = new Handler();
        // The pressed image shows for 100 ms before the base image returns.
        handler.postDelayed(new ImageResourceRunnable(this, imageView, baseResId), 100);
    }

    /**
     * Switch the menu in edit mode.
     */
    public void showEditMode() {
        updateEditIcons();
        setEditButtonsVisibility(View.VISIBLE);
        setPlaybackButtonsVisibility(View.GONE);
        // This also removes and forgets all indicator icons and spacers, so after a mode switch the
        // indicator stays empty until rebuildMenu runs.
        this.clearAnimations();
    }

    /**
     * Switch the menu in play mode.
     */
    public void showPlayMode() {
        updatePlayIcons();
        setEditButtonsVisibility(View.GONE);
        setPlaybackButtonsVisibility(View.VISIBLE);
        this.clearAnimations();
    }

    /**
     * Hide all menu buttons on the UI thread.
     */
    public void hideMenuAsync() {
        this.activity.runOnUiThread(new MenuHideRunnable(this));
    }

    /**
     * Refresh the icons that show up in edit mode.
     */
    public void updateEditIcons() {
        // Highlight the add or remove button matching the current input mode.
        if (game.input.state == TouchController.PLACING) {
            // PLACING shows add as pressed and DELETING shows remove as pressed; any other state
            // shows neither.
            addButton.setImageResource(R.drawable.button_add_down);
            removeButton.setImageResource(R.drawable.button_remove);
        } else if (game.input.state == TouchController.DELETING) {
            addButton.setImageResource(R.drawable.button_add);
            removeButton.setImageResource(R.drawable.button_remove_down);
        } else {
            addButton.setImageResource(R.drawable.button_add);
            removeButton.setImageResource(R.drawable.button_remove);
        }

        int count = game.level.countFreeMagnets();
        // A count above 30 or below 0 has no entry in countImages and throws here.
        magnetCountImage.setImageResource(countImages[count]);
    }

    /**
     * Refresh the icons that show up in play mode.
     */
    public void updatePlayIcons() {
        // The pause image shows as pressed only in game state 2.
        if (game.state == 2) {
            pauseButton.setImageResource(R.drawable.button_pause_down);
        } else {
            pauseButton.setImageResource(R.drawable.button_pause);
        }

        // The fast-forward image follows game.fastForward, not the game state.
        if (game.fastForward) {
            fastForwardButton.setImageResource(R.drawable.button_fast_forward_down);
        } else {
            fastForwardButton.setImageResource(R.drawable.button_fast_forward);
        }
    }

    /**
     * Animate the "reset" icon, as a "pressed" button would do.
     */
    public void resetAnimation() {
        this.setImageDelayed(resetButton, R.drawable.button_reset_down, R.drawable.button_reset);
    }

    /**
     * Build a new icon indicator for the current level.
     */
    public void rebuildMenu() {
        // Add spacers, so that the icons are displayed at the center.
        this.addSpacer(0);
        this.addSpacer(-1);

        // Render trophies if there are any.
        for (Trophy trophy : game.level.earnedTrophies) {
            addTrophyItem(trophy);
        }
        // The divider is added only when there are both trophies and medals to separate.
        if (game.level.earnedTrophies.size() > 0 && game.level.earnedMedals.size() > 0) {
            addDivider();
        }
        for (Medal medal : game.level.earnedMedals) {
            addMedalItem(medal);
        }
    }

    /**
     * Remove all animations from menu icons.
     */
    public void clearAnimations() {
        for (ImageView imageView : iconViews) {
            if (imageView.getAnimation() != null) {
                // The listener is detached before clearing, so the cleared animation no longer
                // calls back into it.
                imageView.getAnimation().setAnimationListener(null);
            }
            imageView.clearAnimation();
            // Removed from menuBar too, so old icons do not pile up as hidden children.
            menuBar.removeView(imageView);
        }

        iconViews.clear();
    }
}
