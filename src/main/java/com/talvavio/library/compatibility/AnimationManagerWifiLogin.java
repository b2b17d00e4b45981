package com.talvavio.library.compatibility;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * Class with the responsibility to animate the signal levels for the Wifi Login Quick Action.
 * 
 */
public class AnimationManagerWifiLogin {

    private final String LOG_TAG = AnimationManagerWifiLogin.class.getSimpleName();

    private View mViewToAnimateSignal;

    private Animation mAnimationSignal;
    private Animation mAnimationAlpha;
    private Animation mAnimationAlphaReverse;

    private AnimationSet mAnimationSet;

    private Animation.AnimationListener mAnimationListener;


    /**
     * Instances are created only through NewInstance.
     */
    private AnimationManagerWifiLogin(View viewToAnimate, Animation.AnimationListener animationListener) {

        this.mViewToAnimateSignal = viewToAnimate;
        this.mAnimationListener = animationListener;
    }


    /**
     * Creates a new instance of this class.
     * 
     * @param viewToAnimate
     * @param animationListener
     * @return
     */
    public static AnimationManagerWifiLogin NewInstance(View viewToAnimate, Animation.AnimationListener animationListener) {

        return new AnimationManagerWifiLogin(viewToAnimate, animationListener);
    }


    /**
     * Start the animations for the Wifi Login Quick Action.
     */
    public void startAnimation() {

        /**
         * Create the alpha and scale animations responsible for the Animations of this quick action.
         */

        mAnimationAlpha = new AlphaAnimation(0, 1);
        // Timeline in milliseconds: fade in over 0 to 2000, pulse from 0, fade out from 3300 to
        // 5300.
        mAnimationAlpha.setDuration(2000);
        mAnimationAlpha.setFillAfter(true);

        mAnimationAlphaReverse = new AlphaAnimation(1, 0);
        mAnimationAlphaReverse.setDuration(2000);
        mAnimationAlphaReverse.setFillAfter(true);
        // The offset delays the fade-out until the pulsing has mostly finished; without it the
        // fade-out would start with the fade-in.
        mAnimationAlphaReverse.setStartOffset(3300);

        // Scales up to 1.2 around the pivot point (125, 90) in pixels. Nine half-second runs,
        // alternating direction, last 4500 ms.
        mAnimationSignal = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, 125f, 90f);
        mAnimationSignal.setDuration(500);
        mAnimationSignal.setRepeatCount(8);
        mAnimationSignal.setFillAfter(false);
        mAnimationSignal.setRepeatMode(Animation.REVERSE);

        /**
         * Add the animations to the animation set.
         */

        mAnimationSet = new AnimationSet(true);
        // Keeps the faded-out end state, so the view stays hidden until the activity finishes.
        mAnimationSet.setFillAfter(true);

        mAnimationSet.addAnimation(mAnimationAlpha);
        mAnimationSet.addAnimation(mAnimationSignal);
        mAnimationSet.addAnimation(mAnimationAlphaReverse);

        /**
         * If has listener, add the listener to the animation set.
         */

        if (mAnimationListener != null) {
            mAnimationSet.setAnimationListener(mAnimationListener);
        }

        /**
         * Start the animations.
         */

        startAnimationSignal();
    }


    /*------------------------------------------------------------------------------
	 * Animation of Views
	------------------------------------------------------------------------------*/


    /**
     * Animate the view with the signal of this quick action.
     */
    private void startAnimationSignal() {

        /**
         * Reset the set before starting it.
         */

        mAnimationSet.reset();
        mViewToAnimateSignal.startAnimation(mAnimationSet);
    }
}
