/*
 * Static helpers for screen and view animations. View fades and layout transitions are gated on
 * API level 11 (Honeycomb), where View.animate and LayoutTransition exist. Below that level the
 * fade methods fall back to instant visibility changes, and layout transitions are skipped. Screen
 * transitions go through reflection, so any object with an overridePendingTransition(int, int)
 * method, such as an Activity, can be passed.
 */
package com.talvavio.library.ui.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.talvavio.library.R;
import com.talvavio.library.utility.ReflectionUtils;

public class AnimationHelper
{
  // Static ******************************************************************************************

  public static final int DURATION_SHORT = 200;
  /**
   * Durations are in milliseconds, as passed to setDuration.
   */
  public static final int DURATION_MEDIUM = 500;
  public static final int DURATION_LONG = 800;

  // Constructor ******************************************************************************************

  private AnimationHelper()
  {
  }

  // Methods ******************************************************************************************

  //******************************************************************************************
  // Public methods
  //******************************************************************************************

  /**
   * Animate for example screen change.
   *
   * @param object
   */
  public static void animateScreenTransition(Object object)
  {
    // Any exception from the reflective call is caught and printed, so a caller never fails
    // because the transition could not be applied.
    try
    {
      animationTransitionAlpha(object);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void crossfadeViews(View viewToShow, View viewToHide)
  {
    if(isAnimationFrameworkAvailable())
    {
      // The shown view starts fully transparent before it becomes visible, so it fades in from 0
      // instead of flashing at full alpha.
      viewToShow.setAlpha(0f);
      viewToShow.setVisibility(View.VISIBLE);

      // setListener(null) clears any listener left on the view's reused property animator by an
      // earlier call, such as one that would set the view to GONE at the end.
      viewToShow.animate().alpha(1f).setDuration(DURATION_SHORT).setListener(null);
      // The hidden view only reaches alpha 0 and keeps its visibility, so it still takes layout
      // space, unlike in crossfadeViewsWithGoneView.
      viewToHide.animate().alpha(0f).setDuration(DURATION_SHORT).setListener(null);
    }
    else
    {
      viewToShow.setVisibility(View.VISIBLE);
      viewToHide.setVisibility(View.GONE);
    }
  }

  public static void crossfadeViewsWithGoneView(View viewToShow, final View viewToHide, int animationDuration)
  {
    if(isAnimationFrameworkAvailable())
    {
      viewToShow.setAlpha(0f);
      viewToShow.setVisibility(View.VISIBLE);

      viewToShow.animate().alpha(1f).setDuration(animationDuration).setListener(null);

      viewToHide.animate().alpha(0f).setDuration(animationDuration).setListener(new AnimatorListenerAdapter()
      {
        @Override
        public void onAnimationEnd(Animator animation)
        {
          // GONE is applied only when the fade ends, so the view stays visible for the whole fade.
          viewToHide.setVisibility(View.GONE);
        }
      });
    }
    else
    {
      viewToShow.setVisibility(View.VISIBLE);
      viewToHide.setVisibility(View.GONE);
    }
  }

  public static void alphaShowHideView(final View view, boolean showView, int animationDuration)
  {
    if(isAnimationFrameworkAvailable())
    {
      if(showView)
      {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(animationDuration).setListener(null);
      }
      else
      {
        view.animate().alpha(0f).setDuration(animationDuration).setListener(new AnimatorListenerAdapter()
        {
          @Override
          public void onAnimationEnd(Animator animation)
          {
            view.setVisibility(View.GONE);
          }
        });
      }
    }
    else
    {
      // Without property animation, both cases switch visibility at once and ignore
      // animationDuration.
      if(showView)
        view.setVisibility(View.VISIBLE);
      else
        view.setVisibility(View.GONE);
    }
  }

  /**
   * Enable default animations in some layout
   */
  public static void animateDefaultLayoutTransitions(ViewGroup viewGroup)
  {
    // On versions below Honeycomb, the group changes without animation.
    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
    {
      LayoutTransition lt = new LayoutTransition();
      viewGroup.setLayoutTransition(lt);
    }
  }

  //******************************************************************************************
  // Private methods
  //******************************************************************************************

  private static void animationTransitionAlpha(Object object)
  {
    // The method is looked up by name with two int parameters and receives the appear and
    // disappear animation resources as enter and exit.
    ReflectionUtils.tryInvoke(object, "overridePendingTransition", new Class[]{int.class, int.class},
        new Object[]{R.anim.anim_alpha_appear, R.anim.anim_alpha_dissappear});
  }

  // Available API Level 11 or higher
  private static boolean isAnimationFrameworkAvailable()
  {
    return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
  }

}
