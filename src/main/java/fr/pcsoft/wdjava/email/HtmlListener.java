/*
 * Gives array-style indexed access to the emails of a POP3 session as a native collection whose
 * element index is the number the session returns for the email-by-index property.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollection;

/**
 * Accès par indice aux emails d'une session POP3 (propriété EmailParIndice).
 */
class HtmlListener extends JniCollection
{
	final WDEmailSessionPOP3 session;

	HtmlListener(WDEmailSessionPOP3 session)
	{
		super(session);
		this.session = session;
	}

	@Override
	protected boolean isArrayAccess()
	{
		return true;
	}

	@Override
	protected int getElementIndex()
	{
		return session.getIdPropriete(EWDPropriete.PROP_EMAILPARINDICE);
	}
}
