/*
 * Contract for a widget that is both a UiElement and a Binding over T. It adds reference checks,
 * setting and testing of horizontal and two-axis alignment, value display from a WDObjet source,
 * inverse-colour support and refresh, and it defines no behaviour itself.
 */
package fr.pcsoft.wdjava.ui.widget;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.binding.Binding;
import fr.pcsoft.wdjava.ui.base.UiElement;

public interface WidgetInterface<T> extends UiElement, Binding<T> {

	public boolean isReferenced();

	public void setAlignment(int pAlignementHorizontal, int pAlignementVertical, boolean pDejaInverse);

	public void setHorizontalAlignment(int pAlignementHorizontal, boolean pDejaInverse, boolean pMiseAJourGraphique);

	public boolean showValue(WDObjet pSource);

	public boolean applyAlignment(int pAlignement);

	public boolean hasAlignment(int pHorizontal, int pVertical);

	public void refreshInverseColor();

	public boolean isInverseColorCompatible();

	public boolean hasHorizontalAlignment(int pAlignementHorizontal);

	public void refresh(boolean pMiseAJourGraphique);

}
