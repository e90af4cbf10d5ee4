/*
 * A ViewPager that handles touches only while it is enabled and its owning container's visible
 * flag is set, so a disabled or hidden tab control neither turns pages nor takes gestures from its
 * children.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

/**
 * The Class OngletViewPager.
 */
class OngletViewPager extends ViewPager {
  /** The container. */
  final ViewPagerTabContainer container;
  
  /**
   * Instantiates a new onglet view pager.
   *
   * @param container
   *           the container
   * @param activite
   *           the activite
   */
  OngletViewPager(ViewPagerTabContainer container,Context activite) {
    super(activite);
    this.container=container;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // The order of the checks means the base class only receives the event when both checks pass;
    // otherwise false reports it as not handled.
    return isEnabled() && container.isVisibleFlag() && super.onTouchEvent(ev);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (!isEnabled() || !container.isVisibleFlag()) {
      return false;
    }
    try {
      return super.onInterceptTouchEvent(ev);
    } catch (IllegalArgumentException iae) {
      // An IllegalArgumentException from the base interception is logged and treated as not
      // intercepting, so the gesture goes on to the children.
      AssertChecks.logException(iae);
      return false;
    }
  }
}
