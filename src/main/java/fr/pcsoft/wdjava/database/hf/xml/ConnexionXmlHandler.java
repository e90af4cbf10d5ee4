/*
 * Builds a WDHF_Contexte from an XML document by receiving SAX callbacks. A context element opens
 * parsing and can set an encoding level and a context name. Inside it, connection elements become
 * WDHF_Connexion objects and table elements become ClauseParser objects that gather HFField query
 * entries. The in* flags record which elements are open, and currentTag tells characters which
 * setter receives the text. Each object is built on its start tag, filled by attributes and child
 * text, and handed on at its end tag: a query goes to its table, and a connection or table goes to
 * contexte.
 */
package fr.pcsoft.wdjava.database.hf.xml;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.application.PlatformType;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hyperfile.ClauseParser;
import fr.pcsoft.wdjava.database.hyperfile.FilterSource;
import fr.pcsoft.wdjava.database.hyperfile.HFField;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Connexion;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Contexte;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ConnexionXmlHandler
	extends DefaultHandler
	implements FilterSource
{

	/**
	 * Each element and attribute name is built once when the class loads, by passing xorDecode's
	 * array through stringToChars. The handlers then compare incoming names against these interned
	 * strings with equals.
	 */
	private static final String decodeKey = stringToChars(xorDecode(""));
	private static final String tagCollection = stringToChars(xorDecode(""));
	private static final String tagSizeElem = stringToChars(xorDecode(""));
	private static final String tagSortGroup = stringToChars(xorDecode(""));
	private static final String attrLabel = stringToChars(xorDecode(""));
	private static final String attrDescription = stringToChars(xorDecode(""));
	private static final String attrLink = stringToChars(xorDecode(""));
	private static final String tagWidth = stringToChars(xorDecode(""));
	private static final String attrNullable = stringToChars(xorDecode(""));
	private static final String attrContexteName = stringToChars(xorDecode(""));
	private static final String tagValue = stringToChars(xorDecode(""));
	private static final String tagKind = stringToChars(xorDecode(""));
	private static final String attrName = stringToChars(xorDecode(""));
	private static final String tagContexte = stringToChars(xorDecode(""));
	private static final String attrEmpty = stringToChars(xorDecode(""));
	private static final String tagIndexOrder = stringToChars(xorDecode(""));
	private static final String tagOrderAsc = stringToChars(xorDecode(""));
	private static final String tagConnexion = stringToChars(xorDecode(""));
	private static final String tagQuery = stringToChars(xorDecode(""));
	private static final String tagOrderDesc = stringToChars(xorDecode(""));
	private static final String tagDataC = stringToChars(xorDecode(""));
	private static final String tagFlag = stringToChars(xorDecode(""));
	private static final String attrAlias = stringToChars(xorDecode(""));
	private static final String attrPort = stringToChars(xorDecode(""));
	private static final String tagDataD = stringToChars(xorDecode(""));
	private static final String tagTable = stringToChars(xorDecode(""));
	private static final String attrVersion = stringToChars(xorDecode(""));
	private static final String tagLast = stringToChars(xorDecode(""));
	private static final String tagSortItem = stringToChars(xorDecode(""));
	private static final String attrCompare = stringToChars(xorDecode(""));

	/**
	 * The nesting flags are set by startElement and cleared by endElement. characters reads them
	 * to decide whether text is wanted at all.
	 */
	private boolean						inContexte		= false;
	private boolean						inTable			= false;
	private boolean						inQuery			= false;
	private boolean						inConnexion		= false;
	private boolean						inFlagged		= false;
	private boolean						inSortGroup		= false;
	/**
	 * Holds the name of the last child element started inside a connection or query, so that
	 * characters can send the text to the matching setter.
	 */
	private String						currentTag		= "";
	private WDHF_Connexion				connexion		= null;
	private ClauseParser				table			= null;
	private HFField							query			= null;
	/**
	 * Defaults to 1 when the context has no version attribute. At 2 or more, value text is decoded
	 * with decodeKey before it is stored.
	 */
	private int								niveauCodage	= 1;
	/**
	 * Holds the name of the first sort group in the current query. It is reset to "" when the
	 * group ends, so the next group takes its own name.
	 */
	private String						currentName		= "";
	private WDHF_Contexte contexte = null;

	@Override
	public void characters(char[] chars,
			int start,
			int length)
		throws SAXException
	{
		// Text that is only whitespace between elements is dropped here, so it never reaches
		// parseInt or a setter.
		final String tmp = (new String(chars,start,length)).trim();
		if(tmp.equals(""))
		{
			return;
		}
		if(inContexte)
		{
			// Outside a connection, text is used only in the children of a query that sits inside
			// a table.
			if(!inConnexion)
			{
				if(inTable)
				{
					if(inQuery)
					{
						// Inside both a sort item and a sort group, only kind text is used, and
						// its meaning is negated. For example, "true" calls
						// setSortGroupField(name, false). Clearing currentTag means any later text
						// under the same tag is ignored. The return keeps the text from reaching
						// the plain kind case below.
						if(inFlagged && inSortGroup)
						{
							if(currentTag.equals(tagKind))
							{
								query.setSortGroupField(currentName,!Boolean.parseBoolean(tmp));
								currentTag = "";
							}
							return;
						}
						if(currentTag.equals(tagWidth))
						{
							// Non-numeric text makes parseInt throw NumberFormatException, and
							// that exception leaves the callback.
							query.setWidth(Integer.parseInt(tmp));
							return;
						}
						if(currentTag.equals(tagSizeElem))
						{
							query.setSize(Integer.parseInt(tmp));
							return;
						}
						if(currentTag.equals(tagKind))
						{
							// parseBoolean returns true only for "true", ignoring case. So "true"
							// stores notNull=false, and "false" or any other text stores true.
							query.setNotNull(!Boolean.parseBoolean(tmp));
							return;
						}
						if(currentTag.equals(tagIndexOrder))
						{
							query.setIndexOrder(Integer.parseInt(tmp));
							return;
						}
					}
				}
				return;
			}
			if(connexion != null)
			{
				if(currentTag.equals(tagDataC))
				{
					connexion.setUser(tmp);
				}
				else if(currentTag.equals(tagDataD))
				{
					connexion.setPassword(tmp);
				}
				else if(currentTag.equals(tagValue))
				{
					String val = tmp;
					// For example, with version 2 the text is decoded with decodeKey, turned into
					// bytes and converted back to a string. With level 1 it is stored as written.
					if(niveauCodage >= 2)
					{
						val = ValueConverter.fromBytes(StringUtils.toBytes(ValueConverter.decode(tmp,decodeKey)));
					}
					connexion.setValue(val);
				}
				else if(currentTag.equals(tagLast))
				{
					connexion.setLast(tmp);
				}
			}
		}
	}

	@Override
	public void startElement(String namespaceURI,
			String localName,
			String qName,
			Attributes attrs)
		throws SAXException
	{
		// SAX parsers that are not namespace-aware can leave localName empty. Off Android, the
		// qualified name is therefore used for matching.
		if(DeviceUtils.getPlatform() != PlatformType.ANDROID)
		{
			localName = qName;
		}
		if(inContexte)
		{
			// Here only connection, table and query starts matter. A query outside a table is
			// still built, but endElement drops it because table is null.
			if(!inConnexion && !inQuery)
			{
				if(localName.equals(tagConnexion))
				{
					if(connexion == null)
					{
						// The port attribute must be present and numeric. Otherwise parseInt
						// throws.
						connexion = new WDHF_Connexion(attrs.getValue(attrName),
								Integer.parseInt(attrs.getValue(attrPort)));
					}
					inConnexion = true;
					return;
				}
				if(localName.equals(tagTable))
				{
					inTable = true;
					// If a table is already pending, a repeated table start keeps that table and
					// ignores the new attributes.
					if(table == null)
					{
						table = new ClauseParser(attrs.getValue(attrName));
						// A missing description is stored as "" instead of null.
						table.setNomLogique((attrs.getValue(attrDescription) == null ? ""
								: attrs.getValue(attrDescription)));
						table.setDescription(attrs.getValue(attrLink));
						if(attrs.getValue(attrCompare) != null)
						{
							table.setModeTrie(attrs.getValue(attrCompare).equals(""));
						}
						if(attrs.getValue(attrAlias) != null)
						{
							table.setNomPhysiqueDecrit(attrs.getValue(attrAlias));
						}
					}
					return;
				}
				if(!localName.equals(tagQuery))
				{
					return;
				}
				inQuery = true;
				if(query == null)
				{
					query = new HFField(attrs.getValue(attrName));
				}
				return;
			}
			// Every element started inside a connection or query becomes currentTag, even one that
			// none of the checks below handles.
			currentTag = localName;
			if(inQuery)
			{
				if(localName.equals(tagCollection))
				{
					// Both the empty attribute and, in the else branch, the label and nullable
					// attributes must be present. Otherwise equals is called on null.
					if(!attrs.getValue(attrEmpty).equals(""))
					{
						query.setEmpty(true);
					}
					else
					{
						query.setLabel(attrs.getValue(attrLabel));
						query.setNullable(attrs.getValue(attrNullable).equals(""));
					}
					return;
				}
				if(localName.equals(tagSortItem))
				{
					inFlagged = true;
					return;
				}
				if(localName.equals(tagSortGroup))
				{
					inSortGroup = true;
					// Only the first sort group's name is kept until endElement clears it.
					if(currentName.equals(""))
					{
						currentName = attrs.getValue(attrName);
					}
					return;
				}
				if(currentTag.equals(tagOrderAsc))
				{
					// tagOrderAsc stores sort-order code 1, and tagOrderDesc stores code 2.
					query.setSortOrder(1);
					return;
				}
				if(currentTag.equals(tagOrderDesc))
				{
					query.setSortOrder(2);
					return;
				}
			}
			return;
		}
		else if(localName.equals(tagContexte))
		{
			inContexte = true;
			String tmp = attrs.getValue(attrVersion);
			if(tmp != null)
			{
				niveauCodage = ValueConverter.parseInt(tmp);
			}
			tmp = attrs.getValue(attrContexteName);
			if(tmp != null)
			{
				// contexte must not be null here. The same holds at the end of each connection and
				// table.
				contexte.setContexteName(tmp);
			}
		}
	}

	@Override
	public void endElement(String namespaceURI,
			String localName,
			String qName)
		throws SAXException
	{
		if(DeviceUtils.getPlatform() != PlatformType.ANDROID)
		{
			localName = qName;
		}
		// End tags are matched without checking nesting, so each one simply closes its flag and
		// hands on any pending object.
		if(localName.equals(tagContexte))
		{
			inContexte = false;
		}
		else if(localName.equals(tagConnexion))
		{
			inConnexion = false;
			if(connexion != null)
			{
				contexte.addConnexion(connexion);
				// Clearing connexion lets the next connection start create a fresh object.
				connexion = null;
			}
		}
		else if(localName.equals(tagTable))
		{
			inTable = false;
			if(table != null)
			{
				contexte.addTable(table);
				table = null;
			}
		}
		else if(localName.equals(tagQuery))
		{
			inQuery = false;
			if(table != null)
			{
				table.addRubrique(query);
			}
			// The query is attached to the pending table, if there is one, and then discarded
			// either way.
			query = null;
		}
		else if(localName.equals(tagSortItem))
		{
			inFlagged = false;
		}
		else if(localName.equals(tagSortGroup))
		{
			inSortGroup = false;
			currentName = "";
		}
	}

	public ConnexionXmlHandler(WDHF_Contexte contexte)
	{
		super();
		this.contexte = contexte;
	}

	/**
	 * Drops the pending objects and the target context. The nesting flags and niveauCodage are
	 * left unchanged.
	 */
	public void reset()
	{
		this.currentTag = null;
		this.connexion = null;
		this.table = null;
		this.query = null;
		this.currentName = null;
		this.contexte = null;
	}

	// XOR-decodes the characters with a repeating five-value key
	private static String stringToChars(char[] chaine)
	{
		// The array is changed in place and then interned, so equal names share one instance.
		final int nb = chaine.length;
		int decode = 123;
		for(int i = 0; nb > i; i++)
		{
			// The key index is i % 5. For example, index 6 uses 'k', and index 9 uses 123. The
			// starting value is always overwritten before it is used.
			switch(i % 5)
			{
				case 0 :
					decode = 'v';
					break;
				case 1 :
					decode = 'k';
					break;
				case 2 :
					decode = 7;
					break;
				case 3 :
					decode = 7;
					break;
				default :
					decode = 123;
					break;
			}
			chaine[i] = (char)((chaine[i]) ^ (decode));
		}
		return new String(chaine).intern();
	}

	private static char[] xorDecode(String data)
	{
		// Only a one-character input is XORed with 0x7b here. stringToChars then applies its own
		// key on top.
		char[] str = data.toCharArray();
		if(str.length == 1)
		{
			str[0] ^= 0x7b;
		}
		return str;
	}

}
