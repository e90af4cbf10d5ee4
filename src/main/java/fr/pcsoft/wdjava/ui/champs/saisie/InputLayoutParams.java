/*
 * Holds three integers, each starting at 0, behind DefaultChampState's min, max, step and position
 * accessors. The step getter and setter read and write lineCount.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

import fr.pcsoft.wdjava.ui.champs.DefaultChampState;

public class InputLayoutParams extends DefaultChampState {

	private int minLength = 0;
	private int maxLength = 0;
	private int lineCount = 0;

	@Override
	public int getStep() {
		return lineCount;
	}

	@Override
	public int getMin() {
		return minLength;
	}

	@Override
	public void setPosition(int nPosition) {
		maxLength = nPosition;
	}

	@Override
	public void setStep(int nStep) {
		lineCount = nStep;
	}

	@Override
	public void setMax(int nMax) {
		minLength = nMax;
	}

	@Override
	public int getMax() {
		return maxLength;
	}

}
