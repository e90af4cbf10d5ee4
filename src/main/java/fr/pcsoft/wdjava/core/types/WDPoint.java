package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.serialization.SerializationException;
import fr.pcsoft.wdjava.core.serialization.WDSerializable;
import fr.pcsoft.wdjava.core.serialization.basic.BasicTypeDeserializer;
import fr.pcsoft.wdjava.core.serialization.basic.BasicTypeSerializer;
import fr.pcsoft.wdjava.core.serialization.xml.XmlDeserializer;
import fr.pcsoft.wdjava.core.serialization.xml.XmlSerializer;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.xml.XmlException;
import fr.pcsoft.wdjava.xml.classic.XmlReader;

import java.io.IOException;

/**
 * Implémentation du type Point : deux coordonnées entières X et Y.
 *
 * @see fr.pcsoft.wdjava.core.types.WDAbstractObjet
 */
public class WDPoint extends WDAbstractObjet implements WDSerializable
{

	private static final String[] messages = new String[]
	{
		decode
		(
			toCharArray("")
		)
		,
		decode
		(
			toCharArray("")
		)
		,
		decode
		(
			toCharArray("")
		)
		,
		decode
		(
			toCharArray("")
		)
		,
		decode
		(
			toCharArray("")
		)
		,
		decode
		(
			toCharArray("")
		)
		,
		decode
		(
			toCharArray("")
		)
		,
		decode
		(
			toCharArray("")
		)
	};

	/**
	 * Propriétés supportées par un objet de type Point.
	 *
	 */
	private static final EWDPropriete[] supportedProperties = new EWDPropriete[]
	{
		EWDPropriete.PROP_X   // Abscisse du point
		,EWDPropriete.PROP_Y  // Ordonnée du point
	};

	/**
	 * X du Point.
	 *
	 * @see #getYCoord()
	 * @see #getXCoord()
	 */
	private int xCoord;

	/**
	 * Y du Point.
	 *
	 * @see #getXCoord()
	 * @see #getYCoord()
	 */
	private int yCoord;

	/**
	 * Retourne l'identifiant du type de la variable.
	 *
	 * @return identifiant du type Point.
	 */
	@Override
   public int getTypeVar()
	{
		return 150;
	}

	/**
	 * Indique si l'objet est évaluable.
	 *
	 * @return toujours false.
	 */
	@Override
   public boolean isEvaluable()
	{
		return false;
	}

	/**
	 * La valeur de la variable.
	 *
	 * @return l'objet courant.
	 */
	@Override
   public WDObjet getValeur()
	{
		return this;
	}

	/**
	 * Opérateur <b>copie</b> : non supporté pour le type Point, déclenche une erreur.
	 *
	 * @param vSource
	 *            l'objet source.
	 */
	@Override
	public void opCopie(final WDObjet vSource)
	{
		WDErreurManager.throwError(LocalizedMessages.getMessage(messages[0]));
	}

	/**
	 * Sauvegarde la valeur de la variable par le moyen d'un flux de serialisation dédié aux types de base.
	 *
	 * @param serializer Sérialiseur de sauvegarde.
	 *
	 * @throws SerializationException Exception levée en cas d'erreur d'écriture.
	 */
	@Override
	public void serialize(BasicTypeSerializer serializer) throws SerializationException
	{
		serializer.beginObject();
		serializer.writeInt("",getXCoord());
		serializer.writeInt("",getYCoord());
		serializer.endObject();
	}

	/**
	 * Deserialisation XML d'un objet de type Point.
	 *
	 * @param deserializer Désérialiseur de flux.
	 *
	 * @throws SerializationException Exception levée en cas d'erreur de lecture.
	 */
	@Override
	public void deserialize(XmlDeserializer deserializer) throws SerializationException
	{
		XmlReader reader = deserializer.getReader();
		try
		{
			reader.enterElement();
			xCoord = ValueConverter.parseInt(reader.getText());
			reader.nextElement();
			yCoord = ValueConverter.parseInt(reader.getText());
			reader.nextElement();
		}
		catch (XmlException e)
		{
			throw new SerializationException(LocalizedMessages.getMessage(messages[6],e.getMessage()));
		}
	}

	/**
	 * Serialisation XML d'un objet de type Point.<br>
	 *
	 * @param pStream
	 *            le flux de serialisation.
	 * @throws IOException
	 *             Exceptions si le flux de serialisation declenche une erreur.
	 *             Dans ce cas la serialisation de l'objet est abandonnee.
	 */
	@Override
	public void serialize(XmlSerializer pStream) throws IOException
	{
		pStream.write(StringUtils.format(messages[2],
				new String[] { pStream.getIndent(),
						String.valueOf(getXCoord()),
						String.valueOf(getYCoord()) }));
	}

	/**
	 * Deserialisation d'un objet de type Point depuis un flux dédié aux types de base.<br>
	 *
	 * @param pStream
	 *            le flux de serialisation.
	 * @throws SerializationException
	 *             Exceptions si le flux de serialisation n'est pas valide.
	 */
	@Override
	public void deserialize(BasicTypeDeserializer pStream) throws SerializationException
	{
		xCoord = pStream.readInt("");
		yCoord = pStream.readInt("");
	}

	/**
	 * Accesseur en lecture d'une des propriété d'un objet de type Point.<br>
	 *
	 * @param pProprieteID
	 *            propriété référencée dans
	 *            {@link fr.pcsoft.wdjava.core.EWDPropriete}
	 *
	 * @return la propriété.
	 */
	@Override
	public WDObjet getProp(final EWDPropriete pProprieteID)
	{
		final WDObjet res;

		switch (pProprieteID)
		{
			case PROP_X:
				res = ObjetAllocator.entier4(xCoord);
				break;
			case PROP_Y:
				res = ObjetAllocator.entier4(yCoord);
				break;
			default:
				res = super.getProp(pProprieteID);
				break;
		}

		return res;
	}

	/**
	 * Accesseur en écriture d'une des propriété d'un objet de type Point.<br>
	 *
	 * @param pProprieteID
	 *            propriété référencée dans
	 *            {@link fr.pcsoft.wdjava.core.EWDPropriete}
	 *
	 * @param pProp
	 *            valeur de la propriété.
	 */
	@Override
	public void setProp(final EWDPropriete pProprieteID, final WDObjet pProp)
	{
		switch (pProprieteID)
		{
			case PROP_X:
			case PROP_Y:
				setProp(pProprieteID, pProp.getInt());
				break;
			default:
				super.setProp(pProprieteID, pProp);
				break;
		}
	}

	/**
	 * Accesseur en écriture d'une des propriété d'un objet de type Point.<br>
	 *
	 * @param pProprieteID
	 *            propriété référencée dans
	 *            {@link fr.pcsoft.wdjava.core.EWDPropriete}
	 *
	 * @param pProp
	 *            valeur de la propriété.
	 */
	@Override
	public void setProp(final EWDPropriete pProprieteID, final int pProp)
	{
		switch (pProprieteID)
		{
			case PROP_X:
				xCoord = pProp;
				break;
			case PROP_Y:
				yCoord = pProp;
				break;
			default:
				super.setProp(pProprieteID, pProp);
				break;
		}
	}

	/**
	 *
	 * Opérateur <b>addition</b> Cet opérateur est associé à l'opérateur "+".<br>
	 *
	 * Implémentation de l'opérateur addition. Cet opérateur permet l'addition de
	 * l'objet courant et d'un objet Point passé en paramètre.
	 *
	 * @param pOperande
	 *            objet ajouté à l'objet courant.
	 *
	 * @return le résultat d'un objet Point correspondant à l'addition des Points
	 *         passés en paramètre et de l'objet courant.
	 */
	@Override
	public WDObjet opPlus(final WDObjet pOperande)
	{
		final WDObjet result;

		final WDPoint otherPoint = pOperande.checkType(WDPoint.class);
		if (otherPoint != null)
		{
			result = new WDPoint(xCoord + otherPoint.xCoord,
					yCoord + otherPoint.yCoord);
		}
		else
		{
			result = super.opPlus(pOperande);
		}

		return result;
	}

	/**
	 * Opérateur <b>soustraction</b> Cet opérateur est associé à l'opérateur "-".<br>
	 *
	 * Implémentation de l'opérateur soustraction. Cet opérateur permet la
	 * soustraction de l'objet courant et d'un objet Point passé en paramètre.
	 *
	 * @param pOperande
	 *            objet soustrait à l'objet courant.
	 *
	 * @return le résultat d'un objet Point correspondant à la soustraction des
	 *         Points passés en paramètre et de l'objet courant.
	 */
	@Override
	public WDObjet opMoins(final WDObjet pOperande)
	{
		final WDObjet result;

		final WDPoint otherPoint = pOperande.checkType(WDPoint.class);
		if (otherPoint != null)
		{
			result = new WDPoint(xCoord - otherPoint.xCoord,
					yCoord - otherPoint.yCoord);
		}
		else
		{
			result = super.opMoins(pOperande);
		}

		return result;
	}

	/**
	 * Opérateur <b>comparaison</b> : deux Points sont égaux si leurs coordonnées
	 * X et Y sont égales.<br>
	 *
	 * @param pOperande
	 *            objet avec lequel s'effectue la comparaison.
	 *
	 * @return si les deux objets sont identiques.
	 */
	@Override
	public boolean opEgal(final WDObjet pOperande, final int pAvecConversion)
	{
		final boolean result;

		if (pAvecConversion == 0)
		{
			final WDPoint otherPoint = pOperande.checkType(WDPoint.class);
			if (otherPoint != null)
			{
				result = (xCoord == otherPoint.xCoord)
						&& (yCoord == otherPoint.yCoord);
			}
			else
			{
				result = super.opEgal(pOperande, pAvecConversion);
			}
		}
		else
		{
			result = super.opEgal(pOperande, pAvecConversion);
		}

		return result;
	}

	/**
	 * Opérateur <b>différent</b>.<br>
	 *
	 * @param pOperande
	 *            objet avec lequel s'effectue la comparaison.
	 *
	 * @return si les deux objets sont différents.
	 */
	@Override
	public boolean opDiff(final WDObjet pOperande)
	{
		return ! super.opEgal(pOperande);
	}

	/**
	 * Quand un élément ne correspond à aucun élément connus, alors on regarde si ce n'est pas une propriété.<br>
	 *
	 * @param vNom
	 *           Le nom du champ recherché.
	 *
	 * @return le champ ou une erreur si l'objet ne possède pas le champ passé en paramètre.
	 *
	 * @see #getElement(String, boolean)
	 */
	@Override
	public WDObjet getElement(final String vNom)
	{
		return getElement(vNom, true);
	}

	/**
	 * Libére toutes les informations propres à l'objet.
	 *
	 * @see fr.pcsoft.wdjava.core.WDObjet#release()
	 */
	@Override
   public void release()
	{
       /** vide **/
	}

	/**
	 * Un Point n'est jamais nul.
	 *
	 * @return <code>false</code>.
	 */
	@Override
   public boolean isNull()
	{
		return false;
	}

	/**
	 * Méthode permettant de redéfinir l'affectation d'une variable de ce type.<br>
	 *
	 * @param pNewValue
	 *          Valeur affectée à la variable.
	 */
	@Override
   public void setValeur(WDObjet pNewValue)
	{
		/** La valeur source peut être une autre variable de type Point **/
		final WDPoint vPoint = pNewValue.checkType(WDPoint.class);

		if (vPoint != null)
		{
			/** Recopie des valeurs du Point source **/
			xCoord = vPoint.xCoord;
			yCoord = vPoint.yCoord;
		}
		else
		{
			/** Si la valeur source est une collection de deux entiers, on les charge dans le Point **/
			final IWDCollection wdColl = pNewValue.checkType(IWDCollection.class);
			if (wdColl != null && wdColl.getNbElementTotal()==2)
			{
				/** Chargement du Point à partir de la collection **/
				xCoord = wdColl.getElementByIndice(0).getInt();
				yCoord = wdColl.getElementByIndice(1).getInt();
			}
			else
			{
				/** La valeur n'est ni un Point ni une collection à deux éléments => on génére un erreur **/
				WDErreurManager.throwError(LocalizedMessages.getMessage(messages[7],pNewValue.getNomType(),getNomType()));
			}
		}
	}

	/**
	 * Retourne le X du Point.
	 *
	 * @return X du Point.
	 *
	 * @see #yCoord
	 */
	public final int getXCoord()
	{
		return xCoord;
	}

	/**
	 * Retourne le Y du Point.
	 *
	 * @return Y du Point.
	 *
	 * @see #xCoord
	 */
	public final int getYCoord()
	{
		return yCoord;
	}

 /**
	 * Constructeur générique d'un objet WDPoint.<br>
	 *
	 * Construit initialement un Point de coordonnées (0,0).<br>
	 *
	 * @see #WDPoint(int, int)
	 */
	public WDPoint()
	{
		this(0,0);
	}

	/**
	 * Constructeur d'un objet WDPoint à partir de coordonnées X et Y.<br>
	 *
	 * @param x
	 *           X du point
	 * @param y
	 *           Y du point.
	 *
	 * @see #WDPoint()
	 */
	public WDPoint(int x, int y)
	{
		xCoord = x;
		yCoord = y;
	}

	/**
	 * Remise à zéro de la valeur de la variable.
	 *
	 * @see fr.pcsoft.wdjava.core.WDObjet#razVariable()
	 */
	@Override
   public void razVariable()
	{
		xCoord = 0;
		yCoord = 0;
	}

	/**
	 * Description de la variable dans le langage de déverminbage.
	 *
	 * @return La description de la variable.
	 *
	 * @see fr.pcsoft.wdjava.core.types.WDAbstractObjet#toDbgString(boolean)
	 */
	@Override
	public String toDbgString(final boolean isComplet)
	{
		return StringUtils.format(messages[1],new String[] {String.valueOf(xCoord),String.valueOf(yCoord)});
	}

	/**
	 * Indique si la variable est évaluable en langage de debbugage.
	 *
	 * @return L'indication d'évaluation.
	 *
	 * @see fr.pcsoft.wdjava.core.types.WDAbstractObjet#isDbgEvaluable()
	 */
	@Override
	public boolean isDbgEvaluable()
	{
		return true;
	}

	/**
	 * Accesseur en lecture d'une propriété de l'objet à partir de son nom.
	 *
	 * @param vNom
	 *           Le nom de l'élément recherché.
	 * @param vIsException
	 *           Indique s'il faut déclencher une erreur si l'élément n'existe pas.
	 *
	 * @return l'élément trouvé ou null.
	 *
	 * @see fr.pcsoft.wdjava.core.WDObjet#getElement(String, boolean)
	 */
	@Override
	public WDObjet getElement(final String vNom, final boolean vIsException)
	{
		WDObjet vElem = getPropertyAccessor(vNom);
		if (vElem==null)
		{
			if (vIsException)
			{
				/** La propriété n'a pas été trouvée dans la liste => on génére une erreur **/
				WDErreurManager.throwError(LocalizedMessages.getMessage(messages[4],messages[3],getNomType()));
			}
		}
		return vElem;
	}

	/**
	 * Retourne le nom du type.<br>
	 *
	 * @return le nom du type Point.
	 *
	 * @see fr.pcsoft.wdjava.core.WDObjet#getNomType()
	 */
	@Override
	public String getNomType()
	{
		return LocalizedMessages.formatMessage(messages[5]);
	}

	/**
	 * Retourne la liste des propriétés connues par l'objet.
	 *
	 * @return la liste des propriétés connues par l'objet.
	 *
	 * @see fr.pcsoft.wdjava.core.EWDPropriete
	 * @see fr.pcsoft.wdjava.core.types.WDAbstractObjet#getSupportedProperties()
	 */
	@Override
	public EWDPropriete[] getSupportedProperties()
	{
		return supportedProperties;
	}

	/**
	 * Décode une chaîne obfusquée.
	 */
	private static String decode(char[] chars)
	{
		int length = chars.length;
		for (int i = 0; length > i; i++)
		{
			char c = chars[i];
			int mod = i % 5;
			chars[i] = (char) (c ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 40 : 60 : 9 : 103 : 107));
		}
		return new String(chars).intern();
	}

	/**
	 * Prépare une chaîne obfusquée pour le décodage.
	 */
	private static char[] toCharArray(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x28;
		}
		return chars;
	}

	/**
	 * Usine de création d'un objet de la classe.
	 *
	 */
	public static final ObjetFactory<WDPoint> CREATOR = new WDPointFactory();

}
