/*
 * Declares a single no-argument callback, onChangementMois, for implementers to receive.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

abstract interface MonthChangeListener
{
  public abstract void onChangementMois();
}
