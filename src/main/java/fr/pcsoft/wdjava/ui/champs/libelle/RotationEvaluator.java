package fr.pcsoft.wdjava.ui.champs.libelle;

import android.animation.FloatEvaluator;

/**
 * Evaluateur d'angle pour une animation de rotation d'un libellé.
 * 
 */
class RotationEvaluator extends FloatEvaluator {
	final WDLibelle owner;

	/**
	 * Indique si le passage à la moitié de l'animation a déjà été signalé au libellé.
	 */
	private boolean notified = false;

	/**
	 * Constructeur.
	 * 
	 * @param libelle
	 *            le contrôle libellé auquel ce fait référence ce calcul d'évaluateur.
	 */
	RotationEvaluator(WDLibelle libelle) {
		owner = libelle;
	}

	@Override
	public Float evaluate(float fraction, Number startValue, Number endValue) {
		if (0 == fraction) {
			notified = false;
		}
		float result = super.evaluate(fraction, startValue, endValue);
		if (fraction >= 0.5) {
			// Dans ce cas à la moitié de l'animation, il nous faut l'angle pour être vers le côté opposé.
			// c'est exactement comme si on était passé par -180 ou 180 suivant le sens d'animation.
			if (result > 0) {
				result = -1.f * (180.f - result);
			} else {
				result = 180.f + result;
			}
			if (!notified) {
				// on ne communique l'évenement qu'une seule fois.
				owner.onDemiRotation();
				notified = true;
			}

		}
		return Float.valueOf(result);
	}
}
