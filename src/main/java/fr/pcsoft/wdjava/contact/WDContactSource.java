/*
 * Holds one contacts account as a name and a type; a source whose two strings are both empty
 * counts as a null value. Script code reads and writes them through the account-name and
 * account-type properties, any other property goes to the base class, and assigning another source
 * copies both strings.
 */
package fr.pcsoft.wdjava.contact;

import android.accounts.Account;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;

/**
 * Source de contacts : le compte (nom et type) qui porte des contacts ; une source vide désigne tous les contacts.
 */
public class WDContactSource extends WDObjectBase
{
	public static final EWDPropriete[] PROPERTIES = { EWDPropriete.PROP_NOMCOMPTE, EWDPropriete.PROP_TYPECOMPTE };

	public static final ObjetFactory<WDContactSource> CREATOR = new ContactSourceFactory();

	String accountName = "";
	String accountType = "";

	public WDContactSource()
	{
	}

	public WDContactSource(Account account)
	{
		// A null name or type from the Account becomes an empty string, so the length checks in
		// isValeurNull do not fail on it.
		accountName = account.name != null ? account.name : "";
		accountType = account.type != null ? account.type : "";
	}

	@Override
	public boolean isValeurNull()
	{
		// Both strings must be empty: an account with a name but no type is not null.
		return accountName.length() == 0 && accountType.length() == 0;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (propriete)
		{
			case PROP_NOMCOMPTE:
				return ObjetAllocator.wrap(accountName);
			case PROP_TYPECOMPTE:
				return ObjetAllocator.wrap(accountType);
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (propriete)
		{
			case PROP_NOMCOMPTE:
				accountName = valeur.getString();
				break;
			case PROP_TYPECOMPTE:
				accountType = valeur.getString();
				break;
			default:
				super.setProp(propriete, valeur);
				break;
		}
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// checkType gives null when the value is not a source, and the base class then handles the
		// assignment.
		WDContactSource source = valeur.checkType(WDContactSource.class);
		if (source != null)
		{
			accountName = source.accountName;
			accountType = source.accountType;
		}
		else
		{
			super.setValeur(valeur);
		}
	}

	@Override
	public EWDPropriete[] getPropertyList()
	{
		return PROPERTIES;
	}

	@Override
	public void razVariable()
	{
		// Emptying both strings makes isValeurNull return true.
		accountName = "";
		accountType = "";
	}
}
