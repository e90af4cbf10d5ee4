/*
 * Exposes WLangage finance functions as static methods that return WDObjet wrappers. Each
 * full-argument method opens a context from ContextRegistry, using its own entry of contextNames
 * and DEFAULT_FLAG. It then calls one FinanceCalculator routine, wraps the result as a WDReel,
 * WDBooleen or WDEntier4, and releases the context in a finally block. Shorter overloads fill the
 * trailing arguments with fixed defaults and forward to the full form, so they share its context
 * handling. Integer type arguments become booleans, where any nonzero value means true.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;

/**
 * Classe facilitant l'utilisation de la recopie d'une API du WLangage.
 * <br>Cette classe regroupe des méthodes statiques correspondant chacune à un élément de l'API.
 */
public class WDAPIFinance {
    /**
     * Flag par défaut (0)
     */
    protected static final int DEFAULT_FLAG = 0;

    /**
     * Full form of the net present value function; the overloads at 230 and 240 default count and
     * type to 1.
     */
    public static final WDObjet finValActuelleNette(double rate,String values,int count,int type)
    {
      // Slot 8 of contextNames belongs to this function; each of the eleven full-argument methods
      // reads a different slot, from 0 to 10.
      String ctxname = contextNames[8];
      WDContexte ctx = ContextRegistry.openContext(ctxname,DEFAULT_FLAG);
      try
      {
        // Unlike the other counts in this class, count goes through
        // ValueConverter.decrementIfPositive before it reaches the calculator. The type test maps
        // 0 to false and any other value, such as 1 or -1, to true.
        return new WDReel(fr.pcsoft.wdjava.stats.FinanceCalculator.netPresentValue(rate,values,ValueConverter.decrementIfPositive(count),(type!=0)));
      }finally
      {
        // Releasing in finally means the context opened above is released whether the calculation
        // returns or throws.
        ctx.release();
      }
    }

    public static final WDObjet finAmortissementLineaire(double cost,double residualValue,double duration)
    {
      WDContexte ctx = ContextRegistry.openContext(contextNames[1],DEFAULT_FLAG);
      try
      {
        return new WDReel(fr.pcsoft.wdjava.stats.FinanceCalculator.straightLineDepreciation(cost,residualValue,duration));
      }finally
      {
        ctx.release();
      }
    }

    /**
     * Full form of the present value function; type is reduced to a boolean the same way as in
     * finValActuelleNette.
     */
    public static final WDObjet finValActuelle(double rate,double payment,int periodCount,double futureValue,int type)
    {
      WDContexte ctx = ContextRegistry.openContext(contextNames[3],DEFAULT_FLAG);
      try
      {
        return new WDReel(fr.pcsoft.wdjava.stats.FinanceCalculator.presentValue(rate,payment,periodCount,futureValue,(type!=0)));
      }finally
      {
        ctx.release();
      }
    }

    /**
     * Takes a table name and returns a WDBooleen rather than a number, wrapping whatever boolean
     * FinanceCalculator.amortization reports.
     */
    public static final WDObjet finAmortissement(String table,int period,double rate,double principal,double duration)
    {
      WDContexte ctx = ContextRegistry.openContext(contextNames[5],DEFAULT_FLAG);
      try
      {
        return new WDBooleen(fr.pcsoft.wdjava.stats.FinanceCalculator.amortization(table,period,rate,principal,duration));
      }finally
      {
        ctx.release();
      }
    }

    public static final WDObjet finTauxInteret(double periodCount,double payment,double presentValue)
    {
      WDContexte ctx = ContextRegistry.openContext(contextNames[4],DEFAULT_FLAG);
      try
      {
        // The payment is negated before the call, so a payment of 100 reaches interestRate as
        // -100; no other method here changes a payment's sign.
        return new WDReel(fr.pcsoft.wdjava.stats.FinanceCalculator.interestRate(periodCount,-payment,presentValue));
      }finally
      {
        ctx.release();
      }
    }

    public static final WDObjet finErreur()
    {
      WDContexte ctx = ContextRegistry.openContext(contextNames[2],DEFAULT_FLAG);
      try
      {
        // Runs no calculation of its own; it only wraps the value returned by
        // FinanceCalculator.getLastError() as a WDEntier4.
        return new WDEntier4(fr.pcsoft.wdjava.stats.FinanceCalculator.getLastError());
      }finally
      {
        ctx.release();
      }
    }

    public static final WDObjet finAmortissementDegressif(double cost,double residualValue,double duration)
    {
      // Forwards with period 1 and factor 1.
      return finAmortissementDegressif(cost,residualValue,duration,1,1);
    }

    public static final WDObjet finValRemboursement(double rate,int periodCount,double payment)
    {
      WDContexte ctx = ContextRegistry.openContext(contextNames[7],DEFAULT_FLAG);
      try
      {
        return new WDReel(fr.pcsoft.wdjava.stats.FinanceCalculator.repaymentValue(rate,periodCount,payment));
      }finally
      {
        ctx.release();
      }
    }

    public static final WDObjet finInteretPeriode(double rate,double amount,int period,double duration)
    {
      WDContexte ctx = ContextRegistry.openContext(contextNames[6],DEFAULT_FLAG);
      try
      {
        return new WDReel(fr.pcsoft.wdjava.stats.FinanceCalculator.periodInterest(rate,amount,period,duration));
      }finally
      {
        ctx.release();
      }
    }

    public static final WDObjet finValRemboursement(double rate)
    {
      // Forwards with periodCount 1 and payment 1.
      return finValRemboursement(rate,1,1);
    }

    public static final WDObjet finInteretPeriode(double rate,double amount)
    {
      return finInteretPeriode(rate,amount,1,1);
    }

    public static final WDObjet finValActuelle(double rate)
    {
      // Forwards with payment 0, periodCount 1, futureValue 1 and type 1, so the calculator
      // receives true for its last argument.
      return finValActuelle(rate,0,1,1,1);
    }

    public static final WDObjet finValRemboursement(double rate,int periodCount)
    {
      return finValRemboursement(rate,periodCount,1);
    }

    /**
     * Full form of declining balance depreciation; the shorter overloads supply 1 for any missing
     * period or factor.
     */
    public static final WDObjet finAmortissementDegressif(double cost,double residualValue,double duration,int period,int factor)
    {
      WDContexte ctx = ContextRegistry.openContext(contextNames[9],DEFAULT_FLAG);
      try
      {
        return new WDReel(fr.pcsoft.wdjava.stats.FinanceCalculator.decliningBalanceDepreciation(cost,residualValue,duration,period,factor));
      }finally
      {
        ctx.release();
      }
    }

    public static final WDObjet finAmortissement(String table,int period,double rate,double principal)
    {
      return finAmortissement(table,period,rate,principal,1);
    }

    public static final WDObjet finValFuture(double rate,double payment,int periodCount,double presentValue,int type)
    {
      WDContexte ctx = ContextRegistry.openContext(contextNames[0],DEFAULT_FLAG);
      try
      {
        return new WDReel(fr.pcsoft.wdjava.stats.FinanceCalculator.futureValue(rate,payment,periodCount,presentValue,(type!=0)));
      }finally
      {
        ctx.release();
      }
    }

    public static final WDObjet finNbVersement(double rate)
    {
      return finNbVersement(rate,1,1);
    }

    public static final WDObjet finValFuture(double rate,double payment)
    {
      return finValFuture(rate,payment,1,1,1);
    }

    public static final WDObjet finNbVersement()
    {
      // Uses rate 0 as well as payment 1 and amount 1, so the calculator receives a zero rate.
      return finNbVersement(0,1,1);
    }

    public static final WDObjet finInteretPeriode()
    {
      // Every argument is defaulted: rate 0, amount 1, period 1 and duration 1.
      return finInteretPeriode(0,1,1,1);
    }

    public static final WDObjet finAmortissement(String table,int period)
    {
      // Supplies rate 0, principal 1 and duration 1.
      return finAmortissement(table,period,0,1,1);
    }

    public static final WDObjet finValActuelle(double rate,double payment,int periodCount,double futureValue)
    {
      // Type defaults to 1, which becomes true in the five-argument form.
      return finValActuelle(rate,payment,periodCount,futureValue,1);
    }

    public static final WDObjet finNbVersement(double rate,double payment,double amount)
    {
      WDContexte ctx = ContextRegistry.openContext(contextNames[10],DEFAULT_FLAG);
      try
      {
        return new WDReel(fr.pcsoft.wdjava.stats.FinanceCalculator.paymentCount(rate,payment,amount));
      }finally
      {
        ctx.release();
      }
    }

    public static final WDObjet finValFuture(double rate,double payment,int periodCount,double presentValue)
    {
      return finValFuture(rate,payment,periodCount,presentValue,1);
    }

    public static final WDObjet finValFuture()
    {
      // Supplies rate 0, payment 0, periodCount 1, presentValue 1 and type 1.
      return finValFuture(0,0,1,1,1);
    }

    public static final WDObjet finValRemboursement()
    {
      return finValRemboursement(0,1,1);
    }

    public static final WDObjet finValActuelleNette(double rate,String values)
    {
      return finValActuelleNette(rate,values,1,1);
    }

    public static final WDObjet finTauxInteret(double periodCount)
    {
      // Supplies payment 0, which the full form negates before the call, and presentValue 1.
      return finTauxInteret(periodCount,0,1);
    }

    public static final WDObjet finValActuelleNette(double rate,String values,int count)
    {
      return finValActuelleNette(rate,values,count,1);
    }

    public static final WDObjet finInteretPeriode(double rate)
    {
      return finInteretPeriode(rate,1,1,1);
    }

    public static final WDObjet finValFuture(double rate)
    {
      // Unlike the two-argument overload, this one sets payment to 0.
      return finValFuture(rate,0,1,1,1);
    }

    public static final WDObjet finTauxInteret(double periodCount,double payment)
    {
      return finTauxInteret(periodCount,payment,1);
    }

    public static final WDObjet finValFuture(double rate,double payment,int periodCount)
    {
      return finValFuture(rate,payment,periodCount,1,1);
    }

    public static final WDObjet finAmortissement(String table,int period,double rate)
    {
      return finAmortissement(table,period,rate,1,1);
    }

    public static final WDObjet finValActuelle(double rate,double payment)
    {
      return finValActuelle(rate,payment,1,1,1);
    }

    public static final WDObjet finInteretPeriode(double rate,double amount,int period)
    {
      return finInteretPeriode(rate,amount,period,1);
    }

    public static final WDObjet finValActuelle(double rate,double payment,int periodCount)
    {
      return finValActuelle(rate,payment,periodCount,1,1);
    }

    public static final WDObjet finNbVersement(double rate,double payment)
    {
      return finNbVersement(rate,payment,1);
    }

    public static final WDObjet finValActuelle()
    {
      return finValActuelle(0,0,1,1,1);
    }

    public static final WDObjet finAmortissementDegressif(double cost,double residualValue,double duration,int period)
    {
      // Only the factor is defaulted here, to 1.
      return finAmortissementDegressif(cost,residualValue,duration,period,1);
    }

    /**
     * Noms des contextes.
     */
    private static final String[] contextNames = 
    {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    /**
     * Transforms the given array in place: each char is XORed with a key picked from five values
     * by its index modulo 5. The array is then turned into a String. The caller's array is
     * changed, which does no harm here because toXorChars always supplies a fresh array.
     */
    private static String decodeString(char[] b) 
    {
      for (int i = 0, l = b.length; l > i; i++) 
      {
          final char c1 = b[i];
          // The key pattern repeats every five characters, so index 5 uses the same key as index
          // 0.
          b[i] = (char)(c1^switch (i % 5) {
              case 0 -> 84;
              case 1 -> 38;
              case 2 -> 24;
              case 3 -> 80;
              default -> 89;
          });
      }

      // Interning means that equal results share one String instance.
      return new String(b).intern();
    }

    /**
     * Produces the char array that decodeString works on; only a string of length one gets an
     * extra XOR step first.
     */
    private static char[] toXorChars(final String s) 
    {
        final char[] c = s.toCharArray();
        // A one-character input has its char XORed with 89 here, before decodeString applies its
        // index-0 key to the same char. Longer and empty inputs pass through unchanged.
        if (c.length == 1)
            c[0] = (char) (c[0]^89);

        return c;
    }
}
