/*
 * Waits 100 ms, slides the view along negative z for 250 ms, then hides it; the first call after
 * that ends the slide once.
 */
package com.zenvelix.magnetmaze.view.scene;

import android.opengl.Matrix;

public class SlideAnimation {

    // Set while the slide is running; cleared once endSlide has handled it.
    private boolean pending = false;

    private final MagnetSprite view;

    public SlideAnimation(MagnetSprite view) {
        this.view = view;
    }

    private void endSlide(long elapsedTime) {
        if(pending) {
            pending = false;
            // Effects are cleared only if that call comes within 650 ms of the start.
            if(elapsedTime < 600 + 50) {
                view.lastUpdate = System.currentTimeMillis();
                view.clearEffects();
            }
        }
    }

    public void slide(long startTime) {
        final int length = 250;
        long elapsedTime = System.currentTimeMillis() - startTime;

        if(elapsedTime > length + 100) {
            view.visible = false;
            endSlide(elapsedTime);
        } else {
            pending = true;

            final long start = 100;

            if (elapsedTime > start) {
                float x = (float) (elapsedTime - start) / length;
                // Equals -9x²: at 225 ms x is 0.5, giving -2.25; at 350 ms it reaches -9.
                float offset = -(x * (3 * x * 3));
                Matrix.translateM(view.modelMatrix, 0, 0, 0, offset);
            }
        }

    }

}
