package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDProcedure;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.InputField;

import java.util.HashMap;

/**
 * <p>
 * Masque de saisie dont le formatage et la validation sont delegues a des procedures callback.
 * </p>
 */
@ClassAlias(name = "MasqueDeSaisie")
public class WDMasqueSaisieWL extends WDObjectBase implements MaskControl {
	private static final String [] typeNames = new String[]{decode(toCharArray("")),decode(toCharArray(""))};

	/**
	 * Liste des proprietes disponibles sur le masque de saisie.
	 */
	public static final EWDPropriete[] supportedProperties = new EWDPropriete[]{
		EWDPropriete.PROP_FORMATEENENTREE,
		EWDPropriete.PROP_FORMATEENSORTIE,
		EWDPropriete.PROP_FORMATEENSAISIE,
		EWDPropriete.PROP_VALIDEENSAISIE,
		EWDPropriete.PROP_VALIDEENSORTIE,
		EWDPropriete.PROP_VERIFIESISAISIEVALIDE,
		EWDPropriete.PROP_FORMATEENAFFECTATION};

	/**
	 * Factory permettant de creer des instances de masque de saisie.
	 */
	public static final ObjetFactory<WDMasqueSaisieWL> CREATOR = new MasqueSaisieCreator();

	/**
	 * Map qui contient l'ensemble des callback associes aux differentes proprietes qui peuvent etre affectee a un masque de saisie.
	 */
	private HashMap<EWDPropriete,WDCallback> callbacks = null;

	// Info supplementaire...
	private int cursorStart = -1;
	private int cursorEnd = -1;
	private String formattedText = null;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void setPropString(EWDPropriete prop, String val)
	{
		switch(prop)
		{
			case PROP_FORMATEENENTREE		:
			case PROP_FORMATEENSORTIE		:
			case PROP_FORMATEENSAISIE		:
			case PROP_VALIDEENSAISIE		:
			case PROP_VALIDEENSORTIE		:
			case PROP_VERIFIESISAISIEVALIDE	:
			case PROP_FORMATEENAFFECTATION	: setCallback(prop,new WDChaine(val)); break;
			default							: super.setProp(prop, val);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String formatWithFlags(InputField activeComponent, String strInserted, int offset, int length, boolean pasteEvent,boolean autoEvent, MaskFormatter formatter)
	{
		// On initialise les options...
		formattedText = null;
		cursorEnd = cursorStart = 0;
		// On recupere le texte courant du text box...
		final String strOld = activeComponent.getTexteAffiche();
		// On reconstitue le texte entrant avec le texte a inserer...
		final String strNew = strOld.substring(0,offset) + strInserted + strOld.substring(offset+length);

		// Cas de la saisie (hors affectation)...
		if( pasteEvent == false )
		{
			// Validation du texte saisie si besoin...
			boolean isValidInput = isValidRawInput(activeComponent,strNew);
			// On execute le processus de verification...
			if( isValidInput == true )
			{
				final WDCallback cbfSaisie = getCallback(EWDPropriete.PROP_FORMATEENSAISIE);
				// Lancement du processus de formatage en saisie...
				if( cbfSaisie != null )
				{
					// Formatage en saisie...
					// On prepare les valeurs a envoyer a la proc...
					WDChaine sCurrentIn  = new WDChaine(strOld);
					WDEntier4 sCurrentStart = new WDEntier4(ValueConverter.incrementIfNonNegative(activeComponent.getDebutSelection()));
					WDEntier4 sCurrentEnd   = new WDEntier4(ValueConverter.incrementIfNonNegative(activeComponent.getFinSelection()));
					// On converti le texte saisie pour le formatter...
					WDChaine sCurrentOut = new WDChaine(strNew);
					// On prepare les emplacements dans le resultat...
					WDEntier4 sNewCursorPos   = new WDEntier4(ValueConverter.incrementIfNonNegative(activeComponent.getDebutSelection()+strInserted.length()));
					WDEntier4 sNewCursorPos2  = new WDEntier4(ValueConverter.incrementIfNonNegative(activeComponent.getDebutSelection()+strInserted.length()));

					// On lance la proc de formatage en saisie...
					cbfSaisie.invokeBound((UIElement) activeComponent
							,new WDObjet[]{sCurrentIn
							,sCurrentStart
							,sCurrentEnd
							,sCurrentOut
							,sNewCursorPos
							,sNewCursorPos2});
					// On repercute les changement dans le masque...
					formattedText = sCurrentOut.getString();
					// On recupere la position de debut du curseur...
					cursorStart = ValueConverter.decrementIfPositive(sNewCursorPos.getInt());
					// On recupere la position du curseur de fin...
					cursorEnd = ValueConverter.decrementIfPositive(sNewCursorPos2.getInt());
				}
				else
				{
					// Autrement on transmet le texte en l'etat, valide par defaut...
					cursorEnd = cursorStart = activeComponent.getDebutSelection()+strInserted.length();
				}
				return strInserted;
			}
		}
		else
		{
			// On execute le formatage en affectation...
			final WDCallback cbfEnAffectation = getCallback(EWDPropriete.PROP_FORMATEENAFFECTATION);
			if( cbfEnAffectation != null )
			{
				final WDChaine sTypedText = new WDChaine(strInserted);
				cbfEnAffectation.invokeBound((UIElement) activeComponent,new WDObjet[]{sTypedText});
				return sTypedText.getString();
			}
			return strInserted;
		}
		return "";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDisplayText(InputField activeComponent)
	{
		final WDCallback cbfEnSortie = getCallback(EWDPropriete.PROP_FORMATEENSORTIE);
		if( cbfEnSortie != null )
		{
			final WDChaine sTypedText = new WDChaine(activeComponent.getTexteAffiche());
			cbfEnSortie.invokeBound((UIElement) activeComponent,new WDObjet[]{sTypedText});
			return sTypedText.getString();
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isValidInput(InputField activeComponent, String strNewContent)
	{
		final WDCallback sProcedureValidation = getCallback(EWDPropriete.PROP_VERIFIESISAISIEVALIDE);
		if( sProcedureValidation != null )
		{
			final WDObjet sResultat = sProcedureValidation.invokeBound((UIElement) activeComponent,new WDObjet[]{new WDChaine(strNewContent)});
			return sResultat != null && sResultat.isVoid() == false ? sResultat.getBoolean() : false;
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValeur(WDObjet val)
	{
		final WDMasqueSaisieWL masqueSource = val.checkType(WDMasqueSaisieWL.class);
		if( masqueSource != null )
		{
			// On initialise les variables temporaires...
			final HashMap<EWDPropriete,WDCallback> cbf = masqueSource.callbacks;
			callbacks = cbf != null ? new HashMap<>(cbf) : null;
			cursorEnd = -1;
			cursorStart = -1;
			formattedText = null;
		}
		else
			super.setValeur(val);
	}

	public final WDObjet validateOutput(String strOutContent)
	{
		// Preparation du texte en sortie...
		final WDChaine sTypedText = new WDChaine(strOutContent);
		// On execute la proc en sortie...
		// Dans un champ saisie, la proc verifieisaisievalide a la priorite sur la proc valideensortie...
		WDCallback callback = getCallback(EWDPropriete.PROP_VERIFIESISAISIEVALIDE);
		if( callback == null )
			// A defaut on cherche la proc valideensortie...
			callback = getCallback(EWDPropriete.PROP_VALIDEENSORTIE);
		// Execution de la proc si besoin...
		if( callback != null )
		{
			final WDObjet sResultat = callback.execute(new WDObjet[]{sTypedText});
			// Traitement du resultat...
			if( sResultat.getBoolean() == false )
				// Saisie non valide...
				return new WDChaine("");
		}
		// On execute la proc de formatage en sortie...
		callback = getCallback(EWDPropriete.PROP_FORMATEENSORTIE);
		if( callback != null )
			callback.execute(new WDObjet[]{sTypedText});
		// Autrement la valeur de saisie est valide...
		return sTypedText;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getClone()
	{
		final WDMasqueSaisieWL masqueClone = (WDMasqueSaisieWL) super.getClone();
		final HashMap<EWDPropriete,WDCallback> callback = callbacks;
		masqueClone.callbacks = callback != null ? new HashMap<>(callback) : null;
		masqueClone.cursorEnd = -1;
		masqueClone.cursorStart = -1;
		masqueClone.formattedText = null;
		return masqueClone;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String format(InputField activeComponent,String strInserted, int offset, int length, MaskFormatter textFormatter)
	{
		// Appel du processus standard...
		return formatWithFlags(activeComponent,strInserted,offset,length,false,false,textFormatter);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getRawText(InputField activeComponent)
	{
			// Il existe un formatage en entree, il faut le passer...
		final WDCallback cbfEnEntree = getCallback(EWDPropriete.PROP_FORMATEENENTREE);
		if( cbfEnEntree != null )
		{
			final WDChaine sTypedText = new WDChaine(activeComponent.getTexteAffiche());
			cbfEnEntree.invokeBound((UIElement) activeComponent,new WDObjet[]{sTypedText});
			return sTypedText.getString();
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getMask()
	{
		// On retour le texte cible qui a ete cree par le dernier formatage...
		return formattedText;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isValidRawInput(InputField activeComponent, String worksheet)
	{
		final WDCallback sProcedureValidation = getCallback(EWDPropriete.PROP_VALIDEENSAISIE);
		if( sProcedureValidation != null )
		{
			final WDObjet sResultat = sProcedureValidation.invokeBound((UIElement) activeComponent,new WDObjet[]{new WDChaine(worksheet)});
			return sResultat != null && sResultat.isVoid() == false ? sResultat.getBoolean() : false;
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void razVariable()
	{
		// Raz des callback...
		final HashMap<EWDPropriete,WDCallback> cbf = callbacks;
		if( cbf != null )
			cbf.clear();
		// On initialise les variables temporaires...
		cursorEnd = -1;
		cursorStart = -1;
		formattedText = null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getProp(EWDPropriete prop)
	{
		switch(prop)
		{
			case PROP_FORMATEENENTREE		:
			case PROP_FORMATEENSORTIE		:
			case PROP_FORMATEENSAISIE		:
			case PROP_VALIDEENSAISIE		:
			case PROP_VALIDEENSORTIE		:
			case PROP_VERIFIESISAISIEVALIDE	:
			case PROP_FORMATEENAFFECTATION	: return new WDProcedure(getCallback(prop));
			default							: return super.getProp(prop);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setProp(final EWDPropriete prop, final WDObjet val)
	{
		switch(prop)
		{
			case PROP_FORMATEENENTREE		:
			case PROP_FORMATEENSORTIE		:
			case PROP_FORMATEENSAISIE		:
			case PROP_VALIDEENSAISIE		:
			case PROP_VALIDEENSORTIE		:
			case PROP_VERIFIESISAISIEVALIDE	:
			case PROP_FORMATEENAFFECTATION	: setCallback(prop,val); break;
			default							: super.setProp(prop, val);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void release()
	{
		if( callbacks != null )
		{
			callbacks.clear();
			callbacks = null;
		}
	}

	/**
	 * Affectation du callback associe a la propriete voulue.
	 * @param prop La propriete a traiter.
	 * @param val la valeur representant la procedure callback.
	 */
	private void setCallback(EWDPropriete prop, CallbackSource val)
	{
		if( callbacks == null )
			callbacks = new HashMap<>();
		callbacks.put(prop, WDCallback.forceAsync(val,-1,true));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int getPosition()
	{
		return cursorStart;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int getLength()
	{
		return cursorEnd;
	}

	/**
	 * Recuperation du callback (qui est associe a la propriete voulue).
	 * @param prop La propriete a traiter.
	 * @return Le callback associe ou null si non defini.
	 */
	private WDCallback getCallback(EWDPropriete prop)
	{
		return callbacks != null ? callbacks.get(prop) : null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int getTypeCode()
	{
		return 2081;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public EWDPropriete[] getProperties()
	{
		return supportedProperties;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getText()
	{
		return "";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setText(String text)
	{
		// Rien e faire...
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getNomType()
	{
		return LocalizedMessages.formatMessage(typeNames[0], new String[0]);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getValeur()
	{
		// Pas de valeur possible ici...
		WDErreurManager.raiseError(LocalizedMessages.getMessage(typeNames[1],getNomType()));
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getMaxLength()
	{
		return -2;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEvaluable()
	{
		return false;
	}

	private static String decode(char [] p_key)
	{
		for(int i=0,max=p_key.length;max>i;i++)
		{
			char t = p_key[i];
			t ^= new int[]{0x6b,0x3b,0x39,0x79,0x2c}[i%5];
			p_key[i] = t;
		}
		return new String(p_key).intern();
	}

	private static char [] toCharArray(String txt)
	{
		char [] t = txt.toCharArray();
		if( t.length == 1 )
		{
			t[0] = (char)(t[0]^0x2c);
		}
		return t;
	}
}
