package fr.pcsoft.wdjava.inappbilling;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Classe WLangage <b>inAppProduit</b>.</p>
 * <p>Elle contient les informations relative à une ressource facturable (produit ou abonnement) en application.</p>
 */
@ClassAlias(name="inAppProduit")
public class WDIABProduct extends WDObjectBase
{
	/**
	 * Valeur désignant la propriété "type" représentant un achat "produit".
	 */
	public static final int TYPE_PRODUIT = 1;

	/**
	 * Valeur désignant la propriété "type" représentant un achat "abonnement".
	 */
	public static final int TYPE_ABONNEMENT = 2;

	private String identifiant = ""; //$NON-NLS-1$
	private String libelle = ""; //$NON-NLS-1$
	private String description = ""; //$NON-NLS-1$
	private String prix = ""; //$NON-NLS-1$
	private int type = TYPE_PRODUIT;

	/**
	 * Permet de déserialiser un produit au format JSON en une instance WDIABProduct
	 * @param pJSON la chaîne JSON à déserialiser.
	 * @return Une nouvelle instance WDIABProduct correspondant aux informations décrites dans le JSON.
	 * @throws JSONException pendant la déserialisation.
	 */
	public static final WDIABProduct fromJson( String pJSON) throws JSONException
	{
		// Stockage des informations du JSON dans un objet JSON
		JSONObject json = new JSONObject( pJSON);

		// Attribution des informations
		WDIABProduct produit = new WDIABProduct();
		produit.identifiant = json.optString( keys[4]); //$NON-NLS-1$
		produit.libelle = json.optString( keys[6]); //$NON-NLS-1$
		produit.description = json.optString( keys[5]); //$NON-NLS-1$
		produit.prix = json.optString( keys[2]); //$NON-NLS-1$
		String type = json.optString( keys[3]); //$NON-NLS-1$
		if( type != null && type.equalsIgnoreCase( keys[7])) //$NON-NLS-1$
		{
			produit.type = TYPE_ABONNEMENT;
		}

		return produit;
	}

	@Override
	public EWDPropriete[] getListeProprietes() {
		return PROPRIETES;
	}
	
	@Override
	protected int getCodeType() {
		return 2029;
	}

	@Override
	public WDObjet getProp( EWDPropriete pPropriete) {
		switch (pPropriete) {
			case PROP_IDENTIFIANT : return new WDChaine( getIdentifiant());
			case PROP_LIBELLE : return getLibelle();
			case PROP_DESCRIPTION : return new WDChaine( description);
			case PROP_PRIX : return new WDChaine( prix);
			case PROP_TYPE : return new WDEntier4( getType());
		}
		return super.getProp( pPropriete);
	}

	@Override
	protected void setPropInt( final EWDPropriete pPropriete, int pValeur) {
		switch (pPropriete) {
			default : super.setProp( pPropriete, pValeur); break;
			case PROP_TYPE :
				WDErreurManager.declencherErreur( LocalizedMessages.getMessage( keys[1], pPropriete.getNom()));
				break;
		}
	}
	@Override
	protected void setPropString(EWDPropriete pPropriete, String pString) {
		switch (pPropriete) {
			default : super.setProp( pPropriete, pString); break;
			case PROP_IDENTIFIANT : case PROP_LIBELLE : case PROP_DESCRIPTION : case PROP_PRIX :
				WDErreurManager.declencherErreur( LocalizedMessages.getMessage( keys[1], pPropriete.getNom()));
				break;
		}
	}

	@Override
	public void setProp(EWDPropriete pPropriete, WDObjet pObjet) {
		if( pPropriete == EWDPropriete.PROP_IDENTIFIANT || pPropriete == EWDPropriete.PROP_LIBELLE || pPropriete == EWDPropriete.PROP_DESCRIPTION || pPropriete == EWDPropriete.PROP_PRIX) {
			setPropString(pPropriete, pObjet.getString());
		} else if( pPropriete == EWDPropriete.PROP_TYPE) {
			setPropInt(pPropriete, pObjet.getInt());
		} else {
			super.setProp(pPropriete, pObjet);
		}
	}

	@Override
	public void setValeur( final WDObjet pObjet) {
		WDIABProduct result = pObjet.checkType( WDIABProduct.class);
		if( result != null) {
			identifiant = result.identifiant;
			libelle = result.libelle;
			description = result.description;
			prix = result.prix;
			type = result.type;
		}
		else {
			super.setValeur( pObjet);
		}
	}

	public void setLibelle( final String pLibelle) {
		WDErreurManager.declencherErreur( LocalizedMessages.getMessage( keys[1], EWDPropriete.PROP_LIBELLE.getNom()));
	}

	@Override
	public WDObjet getValeur() {
		final WDObjet o = null;
		WDErreurManager.declencherErreur( LocalizedMessages.getMessage( keys[8], getNomType()));
		return o;
	}

	public final String getIdentifiant()
	{
		return identifiant;
	}

	@Override
	public void razVariable()
	{
		identifiant = ""; //$NON-NLS-1$
		libelle = ""; //$NON-NLS-1$
		description = ""; //$NON-NLS-1$
		prix = ""; //$NON-NLS-1$
		type = TYPE_PRODUIT;
	}
	
	@Override
	public boolean isEvaluable() {
		return false;
	}

	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage( keys[0], new String[0]);
	}

	@Override
	public void release()
	{
		identifiant = null;
		libelle = null;
		description = null;
		prix = null;
	}

	public WDChaine getLibelle()
	{
		return new WDChaine(libelle);
	}

	/**
	 * Méthode donnant le type de produit facturable (produit ou abonnement).
	 * @return la valeur du type de produit.
	 */
	public int getType()
	{
		return type;
	}

	public static final EWDPropriete[] PROPRIETES = new EWDPropriete[] {
			EWDPropriete.PROP_IDENTIFIANT,
			EWDPropriete.PROP_LIBELLE,
			EWDPropriete.PROP_DESCRIPTION,
			EWDPropriete.PROP_PRIX,
			EWDPropriete.PROP_TYPE,
	};

	public static final ObjetFactory<WDIABProduct> CREATOR = new ProductAllocator();


	private final static String[] keys = { //$NON-NLS-1$
			// 0
			decode( toChars( "")), //$NON-NLS-1$
			decode( toChars("")), //$NON-NLS-1$
			decode( toChars("")), //$NON-NLS-1$
			decode( toChars("")), //$NON-NLS-1$
			decode( toChars("")), //$NON-NLS-1$
			decode( toChars("")), //$NON-NLS-1$
			decode( toChars("")), //$NON-NLS-1$
			decode( toChars("")), //$NON-NLS-1$
			// 8
			decode( toChars("")), //$NON-NLS-1$
		};

	private static char[] toChars( final String pString) {

		char[] rgc = pString.toCharArray();
		if( rgc.length == 1) {
			rgc[0] = (char)((int)rgc[0] ^ 104);
		}
		return rgc;
	}

	private static String decode( final char[] pDecodeEntree) {

		int i = 0;
		final int nLength = pDecodeEntree.length;
		for( ; nLength > i; ++i) {
			pDecodeEntree[i] = (char)((int)pDecodeEntree[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? (104) : (65)) : (109)) : (11)) : (64)));
		}
		return new String( pDecodeEntree).intern();
	}

}
