/*
 * Thin wrappers over LogFile: traceDebut opens a trace with a type and a title, every trace
 * overload turns its argument into a String before LogFile.write, traceFin resets the log and
 * traceSupprimeTout closes it. traceConstruit formats a message with parameters first.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.log.LogFile;

/**
 * Gestion des traces :
 * <ul>
 * <li>{@link #traceDebut(int, String)}
 * <li>{@link #trace(double)}
 * <li>{@link #trace(long)}
 * <li>{@link #trace(int)}
 * <li>{@link #traceConstruit(String, String[])}
 * <li>{@link #trace()}
 * <li>{@link #trace(WDObjet)}
 * <li>{@link #traceFin()}
 * </ul>
 * 
 */
public class WDAPITrace
{
  public static void traceDebut()
  {
    // Type 8 and an empty title are the defaults.
    traceDebut(8, "");
  }

  public static void traceDebut(int pi_typeTrace)
  {
    traceDebut(pi_typeTrace, "");
  }

  public static void traceDebut(int pi_typeTrace, String ps_title)
  {
    LogFile.start(pi_typeTrace, ps_title);
  }

  public static void traceFin()
  {
    LogFile.reset();
  }

  public static void traceSupprimeTout()
  {
    LogFile.close();
  }

  public static void trace(String trace)
  {
    LogFile.write(trace);
  }

  public static void trace(WDObjet trace)
  {
    // Writes the object's string form, as returned by getString.
    trace(trace.getString());
  }

  public static void trace(boolean trace)
  {
    // Booleans are written as 1 or 0, not true or false.
    trace(trace ? "1" : "0");
  }

  public static void trace(int trace)
  {
    trace(String.valueOf(trace));
  }

  public static void trace(long trace)
  {
    trace(String.valueOf(trace));
  }

  public static void trace(double trace)
  {
    trace(String.valueOf(trace));
  }

  public static void trace()
  {
    // Writes an empty string as one trace entry.
    trace("");
  }

  public static void traceConstruit(String ps_message)
  {
    traceConstruit(ps_message, new String[0]);
  }

  public static void traceConstruit(String ps_message, String... pl_parametres)
  {
    // StringUtils.format fills ps_message with pl_parametres; the one-argument form passes an
    // empty array.
    trace(StringUtils.format(ps_message, pl_parametres));
  }
}
