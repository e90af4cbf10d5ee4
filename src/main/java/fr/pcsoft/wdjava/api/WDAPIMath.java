/*
 * Implements numeric built-ins over WD value types: absolute value, rounding, integer and decimal
 * parts, factorial, trigonometry in degrees, logarithms, powers, roots and 32-bit bit operations.
 * Functions taking a WDObjet inspect it through checkType or isNumerique and answer in a matching
 * type: WDNumerique through withValue, WDReel for doubles, and WDEntier4 or WDEntier8 chosen by
 * whether the value fits an int. The rounding functions, factorielle, coTang and the two-argument
 * racine open a flagged context and release it in finally; the plain double and int functions
 * compute directly. Errors are reported through WDErreurManager.raiseError with message keys from
 * encodedStrings.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.NumericValue;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDNumerique;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.stats.NumericChecks;

import java.math.BigDecimal;

public class WDAPIMath {
  private static final String[] encodedStrings = new String[] {
    decodeStrings(toDecodeBuffer("")),
    decodeStrings(toDecodeBuffer("")),
    decodeStrings(toDecodeBuffer("")),
    decodeStrings(toDecodeBuffer("")),
    decodeStrings(toDecodeBuffer("")),
    decodeStrings(toDecodeBuffer("")),
    decodeStrings(toDecodeBuffer("")),
    decodeStrings(toDecodeBuffer("")),
    decodeStrings(toDecodeBuffer("")),
    decodeStrings(toDecodeBuffer("")),
    decodeStrings(toDecodeBuffer("")),
    decodeStrings(toDecodeBuffer("")),
    decodeStrings(toDecodeBuffer(""))
  }; 
    
  /**
   * The result keeps the argument's kind: a WDNumerique is rebuilt from its exact BigDecimal
   * absolute value, a WDReel from the double one, and any other numeric value is read as int and
   * boxed as WDEntier4.
   */
  public static WDObjet abs(WDObjet param) {
    NumericValue num=param.checkType(NumericValue.class);
    WDObjet opResult = null;
    if (num!=null) {
    	if (num instanceof WDNumerique) {
    		opResult = ((WDNumerique) num).withValue(num.getBigDecimal().abs());
    	}else {
	    	if (num instanceof WDReel) {
	    		opResult = new WDReel(StrictMath.abs(param.getDouble()));	    		
	    	}else {
	    		opResult = new WDEntier4(StrictMath.abs(param.getInt()));
	    	}
    	}
    }else {
    	// Reached when checkType finds no numeric value; opResult stays null, so null is returned
    	// if raiseError comes back.
    	WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[5],"",LocalizedMessages.getMessage(encodedStrings[11])));
    }
    return opResult;
  }

  public static WDReel arcCosinus(double dValeur) {
    // Angles are returned in degrees; outside -1 to 1 acos yields NaN, so the result is NaN
    // without an error.
    return new WDReel(StrictMath.toDegrees(StrictMath.acos(dValeur)));
  }
  
  public static WDReel arcSinus(double dValeur) {
    return new WDReel(StrictMath.toDegrees(StrictMath.asin(dValeur)));
  }
  
  public static WDReel arcTang(double dValeur) {
    return new WDReel(StrictMath.toDegrees(StrictMath.atan(dValeur)));
  };
  public static WDReel arcTang2(double dValeurY, double dValeurX) {
    // Using both coordinates keeps the quadrant: (1, -1) gives 135 degrees, where arcTang(-1)
    // gives -45.
    return new WDReel(StrictMath.toDegrees(StrictMath.atan2(dValeurY,dValeurX)));
  }
  
  public static WDObjet arrondi(WDObjet numerique, int nNbrChiffre) {
    WDContexte c=ContextRegistry.openContextFlag(encodedStrings[1],
        false);
    try {
      // The digit count and a fixed mode constant go to NumericChecks.round; arrondiInferieur and
      // arrondiSuperieur differ only in that constant and their context name.
      return NumericChecks.round(numerique,nNbrChiffre,4);
    }finally{
      c.release();
    }
  }
  
  public static WDObjet arrondi(WDObjet numerique) {
    // Defaults to 0 digits.
    return arrondi(numerique,0);
  }
  
  public static WDObjet arrondiInferieur(WDObjet numerique, int nNbrChiffre) {
    WDContexte c=ContextRegistry.openContextFlag(encodedStrings[12],
        false);
    try {
      return NumericChecks.round(numerique,nNbrChiffre,3);
    }finally{
      c.release();
    }
  }

  public static WDObjet arrondiInferieur(WDObjet numerique) {
    return arrondiInferieur(numerique,0);
  }
  
  public static WDObjet arrondiSuperieur(WDObjet numerique, int nNbrChiffre) {
    WDContexte c=ContextRegistry.openContextFlag(encodedStrings[0],
        false);
    try {
      return NumericChecks.round(numerique,nNbrChiffre,2);
    }finally{
      c.release();
    }
  }

  public static WDObjet arrondiSuperieur(WDObjet numerique) {
    return arrondiSuperieur(numerique,0);
  }
  
  public static WDObjet partieDecimale(WDObjet numerique) {
    NumericValue num=numerique.checkType(NumericValue.class);
    WDObjet opResult = null;
    if (num!=null) {
    	if (num instanceof WDNumerique) {
        // Computes the absolute difference of the double and int readings: if getInt gives 3 for
        // 3.75 the result is 0.75, and with -3 for -3.75 it is also 0.75, since abs drops the
        // sign.
        opResult = ((WDNumerique)num).withValue((BigDecimal.valueOf(StrictMath.abs((numerique.getDouble())-numerique.getInt()))));
      }else{
      	if (num instanceof WDReel) {
      		opResult = new WDReel(StrictMath.abs((numerique.getDouble())-numerique.getInt()));
      	}else {
      		// Integer types have no fractional part, so 0 is returned without reading the value.
      		opResult = new WDEntier4(0);
      	}
      }
    }else {
    	WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[5],"",LocalizedMessages.getMessage(encodedStrings[6])));
    }
    return opResult;
  }

  public static WDObjet partieEntiere(WDObjet parametre) {
    WDObjet opResult = parametre.getValeur();
    if (opResult.isNumerique()) {
       // ROUND_FLOOR rounds toward negative infinity: 2.7 gives 2 and -2.7 gives -3.
       final long nTmp = BigDecimal.valueOf(opResult.getDouble()).setScale(0,BigDecimal.ROUND_FLOOR).longValue();
       // A result outside int range, such as 3000000000, becomes WDEntier8; others become
       // WDEntier4.
       opResult = (nTmp>Integer.MAX_VALUE || nTmp<Integer.MIN_VALUE ? (WDObjet) new WDEntier8(nTmp)
							                                                       : (WDObjet) new WDEntier4(nTmp)
						                           );
    }else {
    	WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[5],"",LocalizedMessages.getMessage(encodedStrings[7])));
    	// Fallback of 0 if control comes back from raiseError.
    	opResult = new WDEntier4(0);
    }
    return opResult;
  }
    
  public static WDObjet factorielle(int nValeur) {
    WDContexte c=ContextRegistry.openContextFlag(encodedStrings[2],
        false);
    try {
      // 20! = 2432902008176640000 is the largest factorial that fits in a long; 21! would
      // overflow, so positive infinity is returned instead.
      if (nValeur>20) {
        return  new WDReel(Double.POSITIVE_INFINITY);
      }
      long nRes = NumericChecks.factorial(nValeur);
      // 12! = 479001600 fits an int and is boxed as WDEntier4; from 13! = 6227020800 upward the
      // result is WDEntier8.
      return  nRes>Integer.MAX_VALUE || nRes<Integer.MIN_VALUE ? (WDObjet)new WDEntier8(nRes) 
                                                         : new WDEntier4(nRes);      
    }finally{
      c.release();
    }
  }
  
  public static WDReel coTang(double dValeur) {
    WDContexte c = ContextRegistry.openContextFlag(encodedStrings[3], false);
    // nTmp counts whole 90-degree steps, truncated toward zero, and dTmp is the remainder: 270
    // gives 3 and 0, 100 gives 1 and 10.
    long nTmp = (long)(dValeur/90.);
    double dTmp = dValeur - (nTmp * 90.);
    try {
      // Exact multiples of 90 are handled apart: even ones (0, 180, -180) are where the tangent is
      // zero and the cotangent undefined, so an error is raised; odd ones (90, 270) return exactly
      // 0 instead of the tiny value floating-point tan would give.
      if (dTmp==0) {
        if ((nTmp%2)==0) {
          WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[4], new String[0]));
        }else {
          return new WDReel(0);
        }
      }
      // Degrees are converted to radians by hand; 45 gives about 1.
      return new WDReel(1./StrictMath.tan(dValeur*StrictMath.PI/180.));
    }finally {
      c.release();
    }
  }
  
  public static WDReel cosinus(double dCosinus) {
    return new WDReel(StrictMath.cos(StrictMath.toRadians(dCosinus)));
  }
  
  public static WDReel exp(double dExposant) {
    return new WDReel(StrictMath.exp(dExposant));
  }
  
  public static WDReel ln(double dLogNatureL) {
    // Natural log; 0 gives negative infinity and a negative value NaN, with no error raised.
    return new WDReel(StrictMath.log(dLogNatureL));
  }
  
  public static WDReel log(double dLogNatureL) {
    // Base-10 log through change of base, so 100 gives 2 up to rounding.
    return new WDReel(StrictMath.log(dLogNatureL)/StrictMath.log(10));
  }
  
  public static WDEntier4 nonBinaire(int nValeur) {
    // Bitwise complement: 0 gives -1.
    return new WDEntier4(~ nValeur);
  }
  
  public static WDEntier4 etBinaire(int nValeurA, int nValeurB) {
    return new WDEntier4(nValeurA & nValeurB);
  }
  
  public static WDEntier4 ouBinaire(int nValeurA, int nValeurB) {
    return new WDEntier4(nValeurA | nValeurB);
  }

  public static WDEntier4 ouExclusifBinaire(int nValeurA, int nValeurB) {
    return new WDEntier4(nValeurA ^ nValeurB);
  }

  public static WDReel puissance(double dBase, double dPuissance) {
    // Math.pow is used here, unlike the StrictMath calls of the trigonometric functions.
    return new WDReel(Math.pow(dBase,dPuissance));
  }
  
  public static WDReel racine(double dBase, double dIndice) {
    WDContexte c = ContextRegistry.openContextFlag(encodedStrings[10], false);
    int nSigne = 1;
    try {
      // An index of 0 would make the exponent 1/0, so it is rejected first.
      if (dIndice==0d) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[9], new String[0]));
      }
      // The parity test compares integer and real halves of the index: 2 gives 1 against 1.0 and
      // counts as even, 3 gives 1 against 1.5 and counts as odd, as does a fractional index such
      // as 2.5.
      if (dBase<0d) {
        // An even root of a negative number is an error; otherwise the sign is carried over
        if ((((short)dIndice)/2) == dIndice/2) {
          WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[8], new String[0]));
        }else {
          dBase = -dBase;
          nSigne=-1;
        }
      }
      // For an odd index the root of the positive base is negated: racine(-8, 3) gives -(8^(1/3))
      // = -2.
      return new WDReel(nSigne*Math.pow(dBase,1./dIndice));
    }finally {
      c.release();
    }
  }
  
  public static WDReel racine(double dBase) {
    // Square root only; a negative base gives NaN without raising an error.
    return new WDReel(Math.sqrt(dBase));
  }
  
  public static WDReel sinus(double dSinus) {
    return new WDReel(StrictMath.sin(StrictMath.toRadians(dSinus)));
  }
  
  public static WDEntier4 construitEntier(int nWordHaut,int nWordBas) {
    // Each argument is masked to 16 bits before combining: (1, 2) gives 0x00010002 = 65538, and
    // higher bits of either argument are dropped.
    return new WDEntier4(((nWordHaut&0xFFFF)<<16)|(nWordBas&0xFFFF));
  }
  
  public static WDEntier4 poidsFaible(int nValeur) {
    // Shifting left then arithmetically right sign-extends the low 16 bits: 0x0001FFFF gives -1
    // and 0x00017FFF gives 32767.
    return new WDEntier4(nValeur<<16>>16);
  }
  
  public static WDEntier4 poidsFort(int nValeur) {
    // The arithmetic shift keeps the sign: 0x80000000 gives -32768 and 0x00020000 gives 2.
    return new WDEntier4(nValeur>>16);
  }
  
  public static WDReel tang(double dTangente) {
    // Takes degrees; near odd multiples of 90 the result is a very large finite value rather than
    // an error.
    return new WDReel(StrictMath.tan(StrictMath.toRadians(dTangente)));
  }

	// XOR-decodes an obfuscated string with a five-character rolling key
	private static String decodeStrings(char[] encodedChars) {
		int nLen = encodedChars.length;
		char cKey;
		for(int iTmp=0; iTmp<nLen; iTmp++) {
			switch (iTmp%5) {
				case 0: cKey=99;break;
				case 1: cKey=29;break;
				case 2: cKey=50;break;
				case 3: cKey=67;break;
				default: cKey=84;break;
			}
			encodedChars[iTmp] ^= cKey; 
		}
		// intern returns the pooled instance, so equal decoded texts share one String.
		return new String(encodedChars).intern();
	}
	
	/**
	 * A one-character input gets one extra XOR before decodeStrings; other lengths pass through
	 * unchanged.
	 */
	private static char[] toDecodeBuffer(String sValue) {
		char[] buffer = sValue.toCharArray();
		if (buffer.length==1) {
			buffer[0] ^= 84;
		}
		return buffer;
	}
}
