package fr.pcsoft.wdjava.contact;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

/**
 * Opérations communes des fonctions Contact : choix d'un contact dans l'application Contacts, affichage et suppression
 * d'un contact.
 */
public class ContactBase
{
	protected ContactBase()
	{
	}

	/**
	 * Fait choisir un contact par l'utilisateur.
	 *
	 * @param contact contact proposé par défaut (null : aucun).
	 * @return l'identifiant du contact choisi, -1 si aucun contact n'est choisi.
	 */
	protected static long chooseContact(WDContact contact) throws ContactException
	{
		Uri uri = contact != null && contact.getContactId() >= 0
				? Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contact.getContactId()))
				: ContactsContract.Contacts.CONTENT_URI;
		return choose(uri);
	}

	/**
	 * Fait choisir un contact parmi ceux dont le nom contient le texte donné.
	 *
	 * @param nom texte cherché dans le nom (null ou vide : tous les contacts).
	 * @param typeDonnee type de donnée à choisir (null : le contact lui-même).
	 * @return l'identifiant du contact choisi, -1 si aucun contact n'est choisi.
	 */
	protected static long chooseContactByName(String nom, String typeDonnee) throws ContactException
	{
		Uri uri = StringUtils.isEmpty(nom) ? ContactsContract.Contacts.CONTENT_URI
				: Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(nom));
		if (!StringUtils.isEmpty(typeDonnee))
			uri = uri.buildUpon().appendQueryParameter(ContactsContract.Data.MIMETYPE, typeDonnee).build();
		return choose(uri);
	}

	private static long choose(Uri uri) throws ContactException
	{
		ContactIntentRequest request = new ContactIntentRequest(ActivityContext.getCurrentActivity(), ContactAction.SELECT, uri);
		try
		{
			request.execute();
		}
		catch (ContactException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new ContactException(e.getMessage());
		}
		Long id = request.getResult();
		return id != null ? id.longValue() : -1L;
	}

	/**
	 * Ouvre la fiche du contact dans l'application Contacts.
	 */
	protected static void openContact(Uri uri)
	{
		ActivityContext.startActivity(new Intent(Intent.ACTION_VIEW, uri), null);
	}

	/**
	 * Supprime la ligne du fournisseur de contacts.
	 *
	 * @throws ContactException si rien n'a été supprimé.
	 */
	protected static void deleteUri(Uri uri) throws ContactException
	{
		int nb = ApplicationRuntime.getInstance().getResolver().delete(uri, null, null);
		if (nb <= 0)
			throw new ContactException(uri.toString());
	}
}
