/*
 * Shows a three-button prompt asking the user to rate the app, and resumes a deferred action
 * however the prompt ends. Each showRatingDialog call creates one flag array shared by its four
 * listeners, so the action runs only once. The positive button opens the rating page and marks the
 * user as having acted, the neutral button only resumes, and the negative button marks without
 * opening the page; cancelling only resumes. Once the user is marked, chooseAdType in
 * AdDisplayManager stops picking this prompt.
 */
package com.zenvelix.magnetmaze.view.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.persistence.Persistence;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;

public class RatingDialog {
    /**
     * Package-private so that RatingClickListener can hand it to IntentNavigator.
     */
    final Activity activity;
    private final UserDao store;

    public RatingDialog(Activity activity) {
        this.activity = activity;
        this.store = new UserDao(activity);
    }

    private DialogInterface.OnClickListener positiveListener(final Runnable resumeAction, final boolean[] actionTaken) {
        return buildListener(resumeAction, actionTaken,true, true);
    }

    private DialogInterface.OnClickListener buildListener(final Runnable resumeAction, final boolean[] actionTaken, final boolean openStore, final boolean markRated) {
        return new RatingClickListener(this, actionTaken, openStore, markRated, resumeAction);
    }

    /**
     * Sets hasActionedRatingAd in the stored persistence and saves it, which stops chooseAdType
     * from returning the rating prompt.
     */
    final void markRated() {
        Persistence persistence = store.openPersistence();
        persistence.userState.hasActionedRatingAd = true;
        store.savePersistence(persistence);
    }

    private DialogInterface.OnClickListener neutralListener(Runnable resumeAction, final boolean[] actionTaken) {
        return buildListener(resumeAction, actionTaken,false, false);
    }

    private DialogInterface.OnClickListener negativeListener(Runnable resumeAction, final boolean[] actionTaken) {
        return buildListener(resumeAction, actionTaken,false, true);
    }

    private DialogInterface.OnCancelListener cancelListener(final Runnable resumeAction, final boolean[] actionTaken) {
        return new RatingCancelListener(this, actionTaken, resumeAction);
    }

    public void showRatingDialog(final Runnable resumeAction) {
        // Created fresh for each dialog, so flags of earlier dialogs do not affect this one.
        final boolean[] actionTaken = new boolean[] { false };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.do_you_want_to_rate))
            .setPositiveButton(activity.getString(R.string.yes_rate), positiveListener(resumeAction, actionTaken))
            .setNeutralButton(activity.getString(R.string.not_not_rate), neutralListener(resumeAction, actionTaken))
            .setNegativeButton(activity.getString(R.string.never_rate), negativeListener(resumeAction, actionTaken))
            .setOnCancelListener(cancelListener(resumeAction, actionTaken));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
