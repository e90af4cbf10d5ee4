/*
 * Interface for the min, max, step, position and current value of a ranged control, and for
 * enabling it.
 */
package fr.pcsoft.wdjava.ui.champs;

public interface PropertyAccessor {
	int getMin();

	void setEnabled(boolean state);

	void setMin(int value);

	int getMax();

	void setMax(int value);

	int getStep();

	void setStep(int value);

	boolean isPositioned();

	void setPosition(int value);

	int getValue();
}
