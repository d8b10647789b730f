/*
 * Gathers screen changes, service starts and external links in one class. Each method builds an
 * Intent against the stored context and starts it immediately. Most in-app screens use
 * REORDER_TO_FRONT, so an existing instance is brought forward instead of duplicated. goHome and
 * returnToLevelMenu instead clear the back stack above their target and finish the calling
 * activity. Twitter, the market and sharing use implicit ACTION_VIEW or ACTION_SEND intents.
 */
package com.zenvelix.magnetmaze.view.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.view.activities.AboutActivity;
import com.zenvelix.magnetmaze.view.activities.GameActivity;
import com.zenvelix.magnetmaze.view.activities.HintsActivity;
import com.zenvelix.magnetmaze.view.activities.LevelMenuActivity;
import com.zenvelix.magnetmaze.view.activities.ServerUpdateService;
import com.zenvelix.magnetmaze.view.activities.SettingsActivity;
import com.zenvelix.magnetmaze.view.activities.StartActivity;
import com.zenvelix.magnetmaze.view.activities.TrophiesActivity;

public class IntentNavigator {

    /**
     * May be an Activity or another Context. goHome and returnToLevelMenu check its type before
     * finishing it, while restartToStart casts it without a check.
     */
    private final Context context;

    public IntentNavigator(Context context){
        this.context = context;
    }

    public void startServerUpdate(){
        Intent updateServiceIntent = new Intent(context, ServerUpdateService.class);
        // Starts ServerUpdateService with no extras. forceServerUpdate sends the same intent with
        // a forceServerUpdate extra set to true.
        context.startService(updateServiceIntent);
    }

    public void openGame(String zoneName, int number){
        // The keys number and zoneName must match what the game screen reads. With
        // REORDER_TO_FRONT, a game activity that is already running is brought forward and
        // receives this intent through onNewIntent instead of being created again.
        Intent gameIntent = new Intent(context.getApplicationContext(), GameActivity.class);
        gameIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        gameIntent.putExtra("number", number);
        gameIntent.putExtra("zoneName", zoneName);
        context.startActivity(gameIntent);
    }

    public void openLevelMenu(){
        // Unlike the other screen methods, this builds the intent from the context itself rather
        // than the application context.
        Intent levelMenuIntent = new Intent(context, LevelMenuActivity.class);
        levelMenuIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(levelMenuIntent);
    }

    public void returnToLevelMenu() {
        Intent levelMenuIntent = new Intent(context.getApplicationContext(), LevelMenuActivity.class);
        // Clear the activities above an existing instance and reuse it.
        levelMenuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // After the level menu starts, the caller is finished if it is an Activity, so it does not
        // stay underneath. Other contexts are left alone.
        context.startActivity(levelMenuIntent);

        //noinspection ClassReferencesSubclass
        if(Activity.class.isAssignableFrom(context.getClass())) {
            ((Activity)context).finish();
        }
    }

    public void openAbout() {
        Intent aboutIntent = new Intent(context.getApplicationContext(), AboutActivity.class);
        aboutIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(aboutIntent);
    }

    public void openHints(){
        Intent hintsIntent = new Intent(context.getApplicationContext(), HintsActivity.class);
        hintsIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(hintsIntent);
    }

    public void openTrophies() {
        Intent trophiesIntent = new Intent(context.getApplicationContext(), TrophiesActivity.class);
        trophiesIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(trophiesIntent);
    }

    public void openSettings(){
        Intent settingsIntent = new Intent(context.getApplicationContext(), SettingsActivity.class);
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(settingsIntent);
    }

    public void goHome(){
        Intent startIntent = new Intent(context.getApplicationContext(), StartActivity.class);
        // Clear the activities above an existing instance and reuse it.
        startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The caller is finished unless it is StartActivity itself. CLEAR_TOP with SINGLE_TOP
        // reuses that instance, so finishing it would close the home screen that was just
        // requested.
        context.startActivity(startIntent);

        if(Activity.class.isAssignableFrom(context.getClass()) &&
                !StartActivity.class.isAssignableFrom(context.getClass())) {
            ((Activity)context).finish();
        }
    }

    public void restartToStart() {
        Intent restartIntent = new Intent(context.getApplicationContext(), StartActivity.class);
        // Only CLEAR_TOP is set, without SINGLE_TOP, so under the standard launch mode an existing
        // StartActivity is recreated. The context must be an Activity, or the cast below throws
        // ClassCastException.
        restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(restartIntent);
        ((Activity)context).finish();
    }

    public void openTwitter() {
        Intent twitterIntent;

        // Use the Twitter app if it is installed, otherwise a web browser.
        try {
            PackageManager manager = context.getPackageManager();

            final String twitterPackage = "com.twitter.android";
            // getPackageInfo throws NameNotFoundException when the app is not installed, which
            // sends control to the web fallback. Any other exception takes the same path.
            manager.getPackageInfo(twitterPackage, 0);
            twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=ExampleStudio"));
            // NEW_TASK is added only to the app intent; the web intent is started without extra
            // flags.
            twitterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch(Exception ex) {
            twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExampleStudio"));
        }

        context.startActivity(twitterIntent);
    }

    public void openMarketSearch() {
        Intent storeIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK allows this to start from a context that is not an Activity.
        storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        storeIntent.setData(Uri.parse("market://search?q=example+studio"));
        context.startActivity(storeIntent);
    }

    public void forceServerUpdate() {
        Intent updateServiceIntent = new Intent(context, ServerUpdateService.class);
        updateServiceIntent.putExtra("forceServerUpdate", true);
        context.startService(updateServiceIntent);
    }

    public void rateApp() {
        String packageName = context.getPackageName();

        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // These flags keep the store screen out of the task history, so returning to the app does
        // not land back on it.
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        context.startActivity(appIntent);
    }

    public void share(String message, String subject) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // Wraps the send intent in a chooser titled by the share_intent string, so the user picks
        // the target app each time.
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_intent)));
    }
}
