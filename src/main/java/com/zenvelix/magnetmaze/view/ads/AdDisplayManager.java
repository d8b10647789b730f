/*
 * Decides, for each call, whether a post-level action runs plainly, after an interstitial, or
 * after a rating prompt. runWithAd counts every call in the stored user state but picks the
 * outcome from the count read before that increment. preloadInterstitial reads the count
 * afterwards, so with unchanged flags it loads an interstitial exactly when the next runWithAd
 * would show one.
 */
package com.zenvelix.magnetmaze.view.ads;

import android.app.Activity;

import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.persistence.Persistence;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;

public class AdDisplayManager {
    private final AdController interstitialAds;
    private final UserDao store;
    private final RatingDialog ratingDialog;

    public AdDisplayManager(Activity activity) {
        this.store = new UserDao(activity);
        this.interstitialAds = new AdController(activity);
        this.ratingDialog = new RatingDialog(activity);
    }

    /**
     * Returns 0 for none, 1 for an interstitial and 2 for the rating prompt. Only counts 10, 13,
     * 16 and so on qualify. Of those, 10, 19, 28 and so on get the rating prompt until the user
     * has acted on it, and the rest get an interstitial for non-premium users. For count 19: 9 % 3
     * is 0, 9 / 3 is 3 and 3 % 3 is 0, so the result is 2.
     */
    private int chooseAdType(UserState userState) {
        int countFromTen = userState.adDisplayCalls - 10;
        if(userState.adDisplayCalls < 10 ||
           countFromTen % 3 != 0) {
            return 0;
        }
        if(!userState.hasActionedRatingAd &&
            (countFromTen / 3) % 3 == 0) {
            return 2;
        }
        if(!userState.isPremium) {
            return 1;
        }
        return 0;
    }

    private void recordAdDisplay() {
        Persistence persistence = store.openPersistence();
        persistence.userState.adDisplayCalls++;
        store.savePersistence(persistence);
    }

    public void preloadInterstitial() {
        UserState userState = store.loadUserState();
        int adType = chooseAdType(userState);
        if(adType == 1) {
            interstitialAds.loadInterstitial();
        }
    }

    public void runWithAd(Runnable action) {
        UserState userState = store.loadUserState();
        recordAdDisplay();
        int adType = chooseAdType(userState);
        if(adType == 1) {
            interstitialAds.showAdThen(action);
        } else if(adType == 2) {
            ratingDialog.showRatingDialog(action);
        } else {
            action.run();
        }
        preloadInterstitial();
    }
}
