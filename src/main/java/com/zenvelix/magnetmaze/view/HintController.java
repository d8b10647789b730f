/*
 * Drives a level's hint bar. setHints loads the level's messages and resets the index, then
 * ShowHintBarTask makes the bar visible and shows the first hint. Each later showNextHint call
 * advances one hint until the list runs out and the bar hides. While a hint is shown, the
 * next-hint label pulses through two alpha animations linked to each other.
 */
package com.zenvelix.magnetmaze.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.Level;
import com.zenvelix.magnetmaze.view.animation.ChainedAnimationListener;
import com.zenvelix.magnetmaze.view.listeners.NextHintClickListener;

public class HintController {
    private Activity activity;
    final LinearLayout hintBar;
    private final TextView hintText;
    private final TextView nextHintText;
    private String[] hints;
    /**
     * Starts at -1 so that the first showNextHint lands on index 0.
     */
    private int hintIndex;

    public HintController(Activity activity, Level level) {
        this.activity = activity;

        hintBar = (LinearLayout)activity.findViewById(R.id.hintBar);
        hintText = (TextView)activity.findViewById(R.id.hintText);
        nextHintText = (TextView)activity.findViewById(R.id.nextHintText);
        hintBar.setOnClickListener(new NextHintClickListener(this));
        setHints(level);
    }

    public void showNextHint() {
        hintIndex++;

        String message;

        // With three hints, indices 0 and 1 get the more-hints postfix, index 2 gets the final
        // postfix, and the call that reaches 3 hides the bar. A level with null messages hides the
        // bar at once.
        if(hints == null || hintIndex >= hints.length) {
            hintBar.setVisibility(View.GONE);
        } else {
            if (hintIndex < hints.length - 1) {
                message = activity.getString(R.string.hint_prefix) + hints[hintIndex] + activity.getString(R.string.more_hints_postfix);
            } else {
                message = activity.getString(R.string.hint_prefix) + hints[hintIndex] + activity.getString(R.string.final_hint_postfix);
            }

            pulseHintText();
            hintText.setText(message);
        }
    }

    public void setHints(Level level) {
        hints = level.messages;
        hintIndex = -1;
        showHintBar();
    }

    /**
     * The bar is shown and the next hint is set on the UI thread, so this may be called from
     * another thread.
     */
    public void showHintBar() {
        activity.runOnUiThread(new ShowHintBarTask(this));
    }

    public void pulseHintText() {
        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(150);
        fadeOut.setStartOffset(300);
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(150);
        fadeIn.setStartOffset(300);

        // Each animation's listener is given the other animation, linking fade-out and fade-in in
        // a loop. Each animation waits 300 ms and then runs for 150 ms.
        fadeOut.setAnimationListener(new ChainedAnimationListener(nextHintText, fadeIn));
        fadeIn.setAnimationListener(new ChainedAnimationListener(nextHintText, fadeOut));
        nextHintText.startAnimation(fadeOut);
    }

    public void hideHintBar() {
        activity.runOnUiThread(new HideHintBarTask(this));
    }

    public void stopHintAnimation() {
        // Detaching the listener first means clearing cannot pass a callback on to the linked
        // partner.
        if (nextHintText.getAnimation() != null) {
            nextHintText.getAnimation().setAnimationListener(null);
        }

        nextHintText.clearAnimation();
    }

    public void pulseIfVisible() {
        if (hintBar.getVisibility() == View.VISIBLE) {
            pulseHintText();
        }
    }
}
