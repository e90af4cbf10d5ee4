package fr.pcsoft.wdjava.ws.soap;

/**
 * Type Java associé au type xsd:string dans les correspondances de types SOAP (sérialisé par StringMarshal).
 */
public final class ZoneRecyclerView
{
	private ZoneRecyclerView()
	{
	}
}
