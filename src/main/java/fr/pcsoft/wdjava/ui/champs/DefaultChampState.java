/*
 * PropertyAccessor with a single stored int, written by setMin and returned by getValue. Every
 * other getter returns a constant (0 or false), and the remaining setters do nothing.
 */
package fr.pcsoft.wdjava.ui.champs;

public class DefaultChampState implements PropertyAccessor {
	private int value = 0;
	
	
	@Override
	public void setMin(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public int getMin() {
		return 0;
	}

	@Override
	public void setEnabled(boolean enabled) {

	}

	@Override
	public int getMax() {
		return 0;
	}

	@Override
	public void setMax(int max) {

	}

	@Override
	public int getStep() {
		return 0;
	}

	@Override
	public void setStep(int pas) {

	}

	@Override
	public void setPosition(int newStatus) {

	}

	@Override
	public boolean isPositioned() {
		return false;
	}
}
