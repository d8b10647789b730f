/*
 * While oscillating, the ColorTint is placed at (±10, ±10, 0), turned red and given a
 * triangle-wave intensity from the uptime clock; otherwise reset restores it from direction,
 * baseColor and brightness. The flip flags set the signs and the wave's phase.
 */
package com.zenvelix.magnetmaze.view.scene;

import android.os.SystemClock;

import com.zenvelix.magnetmaze.view.VectorMath;
import com.zenvelix.magnetmaze.view.colors.Colors;

public class OscillationAnimation {

    private final ColorTint holder;
    int period = 1000;
    private final boolean flipX;
    private final boolean flipY;
    private final boolean mirrored;
    float amplitude = 1.0f;

    public OscillationAnimation(ColorTint node, boolean x, boolean y) {
        holder = node;
        flipX = x;
        flipY = y;
        // Exactly one flag set shifts the wave by half a period.
        mirrored = (flipX && !flipY) || (flipY && !flipX);

    }

    private void reset() {
        // Restore the base position and color.
        VectorMath.copyArray(holder.position, holder.direction);
        holder.colorVector = holder.baseColor;
        holder.intensity = holder.brightness;
    }

    private void applyOffset(boolean isDoubleFrequency) {
        // Flip direction.
        holder.setPosition(10, 10, 0);
        if (!flipX) {
            holder.position[0] *= -1;
        }
        if (!flipY) {
            holder.position[1] *= -1;
        }

        holder.colorVector = Colors.RED;
        holder.intensity = computeOffset(isDoubleFrequency);
    }

    private float computeOffset(boolean isDoubleFrequency) {

        // period must be at least 2, or 4 with double frequency, to keep p and interval above
        // zero.
        int p = period;
        if (isDoubleFrequency) {
            p /= 2;
        }

        int interval = p / 2;
        int mod = (int) (SystemClock.uptimeMillis() % p);
        if (mirrored) {
            mod -= interval;
            if (mod < 0) {
                mod += p;
            }
        }

        // Triangle wave: with p = 1000, mod = 100 gives 0.2, and a mirrored mod of 600 gives 0.8.
        float offset = mod < interval ? mod * (amplitude / interval) : (p - mod) * (amplitude / interval);
        return offset;
    }

    public void update(boolean isOscillating, boolean isDoubleFrequency) {
        if (isOscillating) {
            applyOffset(isDoubleFrequency);
        } else {
            reset();
        }
    }


}
