/*
 * Fragment that shows the level list for one zone, which it receives as a zone number in its
 * arguments. onCreate turns that number into the zone's resource prefix, which serves as the title
 * and as the key for saved progress. onResume rebuilds the title and every level row from the
 * stored user state, so progress made on another screen appears on return. Each row gets an
 * alternating background, a label made of the level prefix and number, medal icons and, for
 * unlocked levels only, a click listener; rows beyond the current level are faded.
 */
package com.zenvelix.magnetmaze.view.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.LevelState;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.medals.Medal;
import com.zenvelix.magnetmaze.domain.medals.ZoneKey;
import com.zenvelix.magnetmaze.domain.ZoneState;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;
import com.zenvelix.magnetmaze.domain.zones.Zone;
import com.zenvelix.magnetmaze.domain.zones.ZoneRegistry;
import com.zenvelix.magnetmaze.view.BitmapLoader;
import com.zenvelix.magnetmaze.view.listeners.LevelClickListener;
import com.zenvelix.magnetmaze.view.listeners.LevelMedalsClickListener;

public class LevelMenuFragment extends Fragment {

    /**
     * Localized level word plus a trailing space, put in front of each row's number.
     */
    private String levelPrefix;
    /**
     * Zone number from the arguments; it is resolved to a Zone again on every resume.
     */
    private int zoneNumber;
    /**
     * Zone resource prefix, used as the title text, as the key for the saved zone state and as the
     * zone passed to click listeners.
     */
    private String zoneName;

    /**
     * Inflates one row without attaching it, sets its background and stores the level number as
     * the row's tag, then appends it to the container. Locked rows get no click listener and 20%
     * opacity. The height is adjusted against the same fixed drawable for every row, whichever
     * background was chosen.
     */
    private RelativeLayout addLevelItem(final LinearLayout container, final int levelNumber, final int backgroundId, final boolean isActivated) {
        final RelativeLayout menuItem = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_level_menu_item, container, false);
        ((ImageView) menuItem.findViewById(R.id.scaledBackgroundImage)).setImageResource(backgroundId);
        menuItem.setTag(levelNumber);
        if (isActivated) {
            menuItem.setOnClickListener(new LevelClickListener(getActivity(), zoneName));
        } else {
            menuItem.setAlpha(0.2f);
        }
        final BitmapLoader bitmapLoader = new BitmapLoader(getActivity());
        bitmapLoader.adjustHeightToScreenWidth(menuItem, R.drawable.m_treetop_level_menu_even);
        container.addView(menuItem);
        return menuItem;
    }

    /**
     * The "zone_number" key must match the one read back in onCreate.
     */
    public static LevelMenuFragment newInstance(final int zoneNumber) {
        final LevelMenuFragment fragment = new LevelMenuFragment();
        Bundle args = new Bundle(1);
        args.putInt("zone_number", zoneNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a complete row. Medals are clickable only on unlocked levels other than the current
     * one.
     */
    private void addLevelEntry(final int levelNumber, final LinearLayout layout, final int backgroundId, final boolean isActivated,
                               final int[] medalRes, final boolean isCurrentLevel, final int goldMagnetCountThreshold) {
        final RelativeLayout menuItem = addLevelItem(layout, levelNumber, backgroundId, isActivated);
        setLevelText(levelNumber, menuItem);
        addMedals(medalRes, menuItem, levelNumber, goldMagnetCountThreshold, isActivated && !isCurrentLevel);
        // In touch mode a view takes focus only if it is focusable in touch mode, so the flag is
        // switched on just around requestFocus for the current level's row.
        if (isCurrentLevel) {
            menuItem.setFocusableInTouchMode(true);
            menuItem.requestFocus();
            menuItem.setFocusableInTouchMode(false);
        }
    }

    private void setLevelText(final int levelNumber, final RelativeLayout menuItem) {
        final TextView levelText = (TextView) menuItem.findViewById(R.id.menuItemText);
        // Level 7, for example, shows the prefix followed by "7".
        levelText.setText(levelPrefix + String.valueOf(levelNumber));
    }

    /**
     * Clears the container first so repeated resumes do not stack rows. Levels 1 through the
     * zone's level count are listed, and a level is unlocked when its number is at most the saved
     * current level. With current level 3 and five levels, rows 1 to 3 are unlocked, row 3 takes
     * focus and has inert medals, and rows 4 and 5 are faded.
     */
    private void populateLevels(final int levelCount, final UserDao userDao, final Zone zone) {
        final LinearLayout menuItemsContainer = (LinearLayout) getView().findViewById(R.id.levelMenuItems);
        menuItemsContainer.removeAllViews();
        final ZoneState zoneState = userDao.loadUserState().getZone(zoneName);
        final int currentLevelNumber = zoneState.currentLevelNumber;
        for (int levelNumber = 1; levelNumber <= levelCount; levelNumber++) {
            final boolean isActivated = levelNumber <= currentLevelNumber;
            final int backgroundId;
            final int goldMagnetCountThreshold = zone.getPlatformMeta(levelNumber).goldMedalMagnetCountThreshold;
            final LevelState levelState = zoneState.getOrCreateLevelState(levelNumber);
            final int[] medalIds = resolveMedalIds(currentLevelNumber, levelNumber, levelState, zone);
            // Odd numbers take the zone's odd background and even numbers the even one, so the
            // rows alternate.
            if (levelNumber % 2 == 1) {
                backgroundId = zone.getLevelMenuOddId();
            } else {
                backgroundId = zone.getLevelMenuEvenId();
            }
            addLevelEntry(levelNumber, menuItemsContainer, backgroundId, isActivated, medalIds, levelNumber == currentLevelNumber, goldMagnetCountThreshold);
        }
    }

    /**
     * Sets the zone's title art and name. The zone's trophy icon appears only when the saved
     * trophy ids contain the zone name.
     */
    private void setupTitle(final UserDao userDao, final Zone zone) {
        final ImageView titleImageView = (ImageView) getView().findViewById(R.id.scaledBackgroundImage);
        titleImageView.setImageResource(zone.getLevelMenuTitleId());
        final BitmapLoader bitmapLoader = new BitmapLoader(getActivity());
        bitmapLoader.adjustHeightToScreenWidth(titleImageView, R.drawable.m_treetop_level_menu_title);
        ((TextView) getView().findViewById(R.id.levelMenuTitle)).setText(zoneName);
        final UserState userState = userDao.loadUserState();
        //noinspection ConstantConditions
        if (userState.trophyIds.contains(zone.getZoneName())) {
            ((ImageView) getView().findViewById(R.id.levelMenuTitleTrophy)).setImageResource(zone.getTrophyId());
        }
    }

    /**
     * Adds one full-size image per medal, each shifted right by 50 pixels per index, so medal 0
     * sits at the left edge and medal 2 at 100. Iterating from the last index down adds the first
     * medal last, and RelativeLayout draws later children on top.
     */
    private void addMedals(int[] medalRes, RelativeLayout menuItem, int levelNumber, int goldMagnetCountThreshold, boolean activated) {
        final RelativeLayout menuItemMedalsContainer = (RelativeLayout) menuItem.findViewById(R.id.menuItemMedalsContainer);
        for (int i = medalRes.length - 1; i >= 0; i--) {
            final ImageView medalImageView = new ImageView(getActivity());
            medalImageView.setImageResource(medalRes[i]);
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            medalImageView.setScaleType(ImageView.ScaleType.FIT_START);
            params.leftMargin = 50 * i;
            menuItemMedalsContainer.addView(medalImageView, params);
            if (activated) {
                medalImageView.setOnClickListener(new LevelMedalsClickListener(getActivity(), zoneName, levelNumber, goldMagnetCountThreshold));
            }
        }
    }

    /**
     * For the current level or any later level that holds a zone key, only the key's icon is
     * shown. Otherwise the icons of the medals saved for the level are used, in stored order. A
     * level with no saved medals yields an empty array, so no medal images are added.
     */
    private int[] resolveMedalIds(final int currentLevelNumber, final int levelNumber, final LevelState levelState, final Zone zone) {
        final int[] medalIds;
        if (levelNumber >= currentLevelNumber && ZoneKey.hasZoneKey(zone, levelNumber)) {
            medalIds = new int[]{ZoneKey.findZoneKey(zone, levelNumber).iconRes};
        } else {
            medalIds = new int[levelState.medalIds.size()];
            for (int i = 0; i < levelState.medalIds.size(); i++) {
                final Medal medal = Medal.byKey(levelState.medalIds.get(i));
                medalIds[i] = medal.iconRes;
            }
        }
        return medalIds;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the number stored by newInstance.
        zoneNumber = getArguments().getInt("zone_number");
        levelPrefix = getString(R.string.level) + " ";
        zoneName = new ZoneRegistry(getActivity()).getZoneByNumber(zoneNumber).getResourcePrefix();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_level_menu, container, false);
    }

    @Override
    public void onResume() {
        // The list is rebuilt here rather than in onCreateView, so it reflects progress saved
        // while another screen was showing.
        super.onResume();
        final UserDao userDao = new UserDao(getActivity());
        final Zone zone = new ZoneRegistry(getActivity()).getZoneByNumber(zoneNumber);
        setupTitle(userDao, zone);
        populateLevels(zone.getLevelCount(), userDao, zone);
    }

}
