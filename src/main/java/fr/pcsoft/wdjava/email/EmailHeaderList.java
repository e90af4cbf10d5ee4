/*
 * Exposes the headers of one WDEmail as a JniCollection of WDEmailEntete elements, which are not
 * reached by array access. The element index comes from the email's PROP_ENTETE property id.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollection;

class EmailHeaderList
		extends JniCollection
{

	final WDEmail email;

	@Override
	protected boolean isArrayAccess()
	{
		return false;
	}

	@Override
	protected int getElementIndex()
	{
		return email.getIdPropriete(EWDPropriete.PROP_ENTETE);
	}

	@Override
	public Class getElementClass()
	{
		return WDEmailEntete.class;
	}

	@Override
	public int getTypeElement()
	{
		return 111;
	}

	EmailHeaderList( WDEmail pEmail )
	{
		super(pEmail);
		// The email goes to the superclass and is also kept here, because getElementIndex queries
		// its property id.
		email = pEmail;
	}

}
