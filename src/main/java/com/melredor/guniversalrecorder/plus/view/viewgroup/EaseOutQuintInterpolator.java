/*
 * Ease-out quintic curve (t-1)^5 + 1: motion starts fast and slows to rest as progress reaches 1.
 */
package com.melredor.guniversalrecorder.plus.view.viewgroup;

import android.view.animation.Interpolator;

/**
 * Custom interpolator to smoothly ease out of a scroll.
 *
 */

public class EaseOutQuintInterpolator implements Interpolator
{
	final FlyDownContainer container;
	
    protected EaseOutQuintInterpolator(FlyDownContainer c) {
    	this.container = c;
    }

    @Override
    public float getInterpolation(float input)
    {
        // Input 0 gives 0 and input 1 gives 1; input 0.5 gives (-0.5)^5 + 1 = 0.96875.
        return (float)Math.pow(input - 1.0f, 5.0) + 1.0f;
    }
}
