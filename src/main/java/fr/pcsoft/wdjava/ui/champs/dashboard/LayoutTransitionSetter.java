/*
 * When run, builds a layout transition and sets it on the layout's grid. It animates children
 * changing position or size, but not children appearing or disappearing.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

import android.animation.LayoutTransition;

import fr.pcsoft.wdjava.compat.PlatformCompat;

class LayoutTransitionSetter implements Runnable{

  @Override
  public void run()
  {
    LayoutTransition transition;
    transition=new android.animation.LayoutTransition();
    final PlatformCompat compat = PlatformCompat.getInstance();
    compat.enableTransitionType(transition, LayoutTransition.CHANGING);
    compat.disableTransitionType(transition, LayoutTransition.APPEARING);
    compat.disableTransitionType(transition, LayoutTransition.DISAPPEARING);
    // The transition goes on the inner grid, so only its children are animated.
    layout.grid.setLayoutTransition(transition);
  }

  final DashboardLayout layout;
  
  LayoutTransitionSetter(DashboardLayout layout){
    this.layout=layout;
  }
  
 
}
