package com.syvidex.drinkandtell;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nineoldandroids.animation.ValueAnimator;

import org.junit.rules.ExternalResource;

/**
 * Robolectric drops the main looper's queued work between tests but keeps static state:
 * ButterKnife's click debouncer waits for a queued task to take clicks again, and nineoldandroids
 * keeps running animations in static lists whose frame task was dropped. After each test this
 * runs the queue and clears those lists, so no test depends on the one before it.
 */
public class LeftoverStateRule extends ExternalResource {

    @Override
    protected void after() {
        shadowOf(Looper.getMainLooper()).idle();
        ValueAnimator.clearAllAnimations();
    }
}
