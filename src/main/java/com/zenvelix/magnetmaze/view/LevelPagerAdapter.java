/*
 * Supplies one level-menu fragment page per zone reached, with the page count taken from the
 * user's saved state.
 */
package com.zenvelix.magnetmaze.view;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;
import com.zenvelix.magnetmaze.view.activities.LevelMenuFragment;

public class LevelPagerAdapter extends FragmentStatePagerAdapter {

    private final UserState userState;

    public LevelPagerAdapter(FragmentManager fragmentManager, Activity activity) {
        super(fragmentManager);
        UserDao dao = new UserDao(activity);
        // The user state is loaded only in the constructor, and getCount reads currentZoneNumber
        // from it.
        this.userState = dao.loadUserState();
    }

    @Override
    public int getCount() {
        return userState.currentZoneNumber;
    }

    @Override
    public Fragment getItem(int i) {
        // Pager positions start at 0 while the fragment gets numbers from 1: position 0 gives 1,
        // position 2 gives 3.
        return LevelMenuFragment.newInstance(i + 1);
    }
}
