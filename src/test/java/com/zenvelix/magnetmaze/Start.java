/*
 * Prints the view tree under the activity's decor view, recursing through print. Any view that is
 * not VISIBLE is dropped together with its whole subtree. A view gets a line only if it has an app
 * resource id, shows text, or shows an image loaded from a resource. Views without any of these
 * still pass their children on at the same indent, while a view with an id indents its children
 * one step further.
 */
package com.zenvelix.magnetmaze;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelix.magnetmaze.view.activities.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Starts the app as Android would: the launcher activity, with the real Application, brought to the
 * resumed state by Robolectric, its host here. It then prints the views the screen shows. The
 * README's start command runs it; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        // The start screen's background animation never ends: frames are drawn only as the clock
        // moves, as on a device, instead of all at once.
        ShadowChoreographer.setPaused(true);
        // setup drives create, start, postCreate, resume and visible, so the decor view holds the
        // attached screen before printing.
        final StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // Returning before the recursion also hides children of an INVISIBLE or GONE view, even
        // children that are themselves VISIBLE.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only ids whose top byte is 0x7f, the package id of the app's own resources, are looked
        // up by name. Framework ids and ids generated at run time are skipped rather than passed
        // to getResourceEntryName.
        final String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        // Button and other TextView subclasses count too; empty text still yields two quotes, so
        // every TextView gets a line.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // Robolectric records the drawable resource an image was created from; for drawables
            // built in code this is not above zero, and the image gets no tag.
            final int image = Shadows.shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            text = image > 0 ? " [" + view.getResources().getResourceEntryName(image) + "]" : "";
        }
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), id.isEmpty() ? indent : indent + "  ");
            }
        }
    }
}
