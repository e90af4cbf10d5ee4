/*
 * Callbacks that tell a scheduler resources or appointments were added, removed or cleared, or
 * that it must refresh.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.rendezvous.WDRendezVous;

 public interface SchedulerListener {
				
public void addResource( SchedulerItem resource );
public void addRendezVous( WDRendezVous rv );
public void removeResource( SchedulerItem resource );
public void refresh();
public void removeRendezVous( WDRendezVous rv );
public void clearResources();
}
