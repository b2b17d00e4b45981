/*
 * Plays a one-shot signal animation on a single view. The view fades in, pulses in scale, then
 * fades out, all combined into one AnimationSet whose optional listener gets its start and end
 * callbacks. startAnimation builds fresh animations on every call, so calling it again restarts
 * the sequence from the beginning.
 */
package com.talvavio.library.ui.helper;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class AnimationHelperWifiLogin
{

  // Static ************************************************************************************

  private final String LOG_TAG = AnimationHelperWifiLogin.class.getSimpleName();

  /**
   * Creates a new helper instance
   */
  public static AnimationHelperWifiLogin NewInstance(View viewToAnimateSignal, Animation.AnimationListener animationListener)
  {
    return new AnimationHelperWifiLogin(viewToAnimateSignal, animationListener);
  }

  // Members ************************************************************************************

  private AnimationSet mAnimationSet;
  private Animation mAnimationAlpha;
  private Animation mAnimationAlphaReverse;
  private Animation mAnimationSignal;

  private View mViewToAnimateSignal;

  private Animation.AnimationListener mAnimationListener;


  // Constructor ************************************************************************************

  /**
   * Creating instance of the class
   * @param viewToAnimateSignal
   * @param animationListener
   */
  private AnimationHelperWifiLogin(View viewToAnimateSignal, Animation.AnimationListener animationListener)
  {
    mViewToAnimateSignal = viewToAnimateSignal;
    mAnimationListener = animationListener;
  }

  // Public methods ************************************************************************************

  /**
   * Start a new animation
   */
  public void startAnimation()
  {
    mAnimationAlpha = new AlphaAnimation(0.0f, 1.0f);
    mAnimationAlpha.setDuration(2000);
    mAnimationAlpha.setFillAfter(true);

    mAnimationAlphaReverse = new AlphaAnimation(1.0f, 0.0f);
    mAnimationAlphaReverse.setDuration(2000);
    mAnimationAlphaReverse.setFillAfter(true);
    // Timeline: the fade-in runs from 0 to 2000 ms, and the fade-out starts at 3300 ms and ends at
    // 5300 ms, overlapping the end of the pulse.
    mAnimationAlphaReverse.setStartOffset(3300);

    // Scales from 100% to 120% on both axes around the absolute pixel pivot (125, 90).
    mAnimationSignal = new ScaleAnimation(1, 1.2f, 1, 1.2f, 125, 90);
    mAnimationSignal.setDuration(500);
    // Eight repeats in REVERSE mode give nine 500 ms passes that alternate grow and shrink, from 0
    // to 4500 ms; because fillAfter is false, the scale is not kept afterwards.
    mAnimationSignal.setRepeatCount(8);
    mAnimationSignal.setFillAfter(false);
    mAnimationSignal.setRepeatMode(Animation.REVERSE);

    mAnimationSet = new AnimationSet(true);
    // Keeping the set's final state leaves the view at alpha 0 from the fade-out, though its
    // visibility flag is unchanged.
    mAnimationSet.setFillAfter(true); // When ready animation will be hidden

    mAnimationSet.addAnimation(mAnimationAlpha);
    mAnimationSet.addAnimation(mAnimationSignal);
    mAnimationSet.addAnimation(mAnimationAlphaReverse);

    if(mAnimationListener != null)
      mAnimationSet.setAnimationListener(mAnimationListener);

    startAnimationSignal();
  }

  // Private methods ************************************************************************************

  /**
   * Restart the animation set on the signal view
   */
  private void startAnimationSignal()
  {
    // Resetting clears the set's progress, so it starts from its first frame.
    mAnimationSet.reset();
    mViewToAnimateSignal.startAnimation(mAnimationSet);
  }
}
