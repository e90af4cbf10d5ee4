package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.util.Property;

final class FloatPropertyAdapter extends Property<ToggleSwitch, Float> {
	/**
	 * A constructor that takes the name of the property for which this will
	 * serve as the accessor.
	 */
	FloatPropertyAdapter(Class<Float> float1, String fraction2) {
		super(float1, fraction2);
	}

	@Override
	public Float get(ToggleSwitch object) {
		return object.getThumbPosition();
	}

	@Override
	public void set(ToggleSwitch object, Float value) {
		object.setThumbPosition(value);
	}
}
