/*
 * Keeps UI persistence data (window geometry, field values, column formatting, free node values)
 * in a DOM document. The document is loaded from a file or from a string variable when the store
 * is built, changed in memory by the save methods and written back by flush. Paths built by
 * nodeName or splitNodePath are walked by resolveElement, which goes down through findElement one
 * name at a time and can create missing elements. getElementText and setElementText then read or
 * write the text of a named child. Element and value names come from rootTag and the labels table
 * filled in the static initializer.
 */
package fr.pcsoft.wdjava.persistence;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.ChampComponent;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Mécanisme de persistance au format XML.<br>
 * <br>
 * 
 * <TABLE CELLPADDING=0 CELLSPACING=2 BORDER=0>
 * <TR><TD class="TitreTableau" CLASS="TitreTableau"><font face="arial" color="#000080" size="-1"><B>Valeurs possibles utilisées 
 * pour le type de support de persistance :</B></FONT></TD><td class="TitreTableau" CLASS="TitreTableau" nowrap><font face="arial" color="#000080" size="-1"><B>Description :</B></FONT></TD></TR>
 * <TR><td class="DonneesTableau" CLASS="DonneesTableau" nowrap><font face="arial" size="-1">0</FONT></TD><td class="DonneesTableau" CLASS="DonneesTableau"><font face="arial" size="-1">Persistance sur fichier</FONT></TD></TR>
 * <TR><td class="DonneesTableau" CLASS="DonneesTableau" nowrap><font face="arial" size="-1">1</FONT></TD><td class="DonneesTableau" CLASS="DonneesTableau"><font face="arial" size="-1">Persistance dans une variable (format XML)</FONT></TD></TR>
 * </TABLE>
 * 
 */
public class XmlPersistenceStore extends PersistenceStore
{
	/**
	 * Storage modes accepted as the constructor's serviceType: MODE_FILE reads and writes the file
	 * at filePath, and MODE_BUFFER reads and writes the text of the buffer variable.
	 */
	static final int	MODE_FILE		= 0;
	static final int	MODE_BUFFER		= 1;

	private final static String	emptyMarker;
	private final static String	rootTag;
	/**
	 * Tag and value names picked by index in the load and save methods. A read must use the same
	 * index as the matching write: saveFieldState stores text under labels[14] and loadFieldSize
	 * reads it back from labels[14].
	 */
	private final static String[]	labels;

	/**
	 * Resolved path of the backing file, set only in file mode; flush and delete resolve it again.
	 */
	private String				filePath	= "";
	private int					mode		= MODE_FILE;
	/**
	 * In-memory DOM shared by every load and save method. It stays null when parsing fails in file
	 * mode, so resolveElement then returns null and flush writes nothing.
	 */
	private Document			document;
	/**
	 * Variable holding the XML text in buffer mode; flush overwrites its value and delete clears
	 * it.
	 */
	private WDObjet				buffer		= null;

	/**
	 * <p>
	 * Constructeur à partir d'un chemin de fichier ou d'une variable
	 * <p>
	 * 
	 */
	public XmlPersistenceStore(Object address, int serviceType)
	{
		// In the constructor, any mode other than MODE_FILE is handled as buffer mode.
		mode = serviceType;
		DocumentBuilderFactory docBuilderFactory = null;
		DocumentBuilder docBuilder = null;

		// Storage mode: file or variable
		if (mode == MODE_FILE)
		{
			File address2 = FileUtils.resolveFile(address.toString());
			filePath = address2.getPath();
			// A missing file is not an error: the store starts from a new document, and the file
			// is only created when flush runs.
			if (!address2.exists())
			{
				document = createEmptyDocument();
			}
			else
			{
				try
				{
					docBuilderFactory = DocumentBuilderFactory.newInstance();
					docBuilder = docBuilderFactory.newDocumentBuilder();
					document = docBuilder.parse(address2);
				}
				catch(Exception e)
				{
					// A parse failure is logged and leaves document null, so every later lookup
					// finds no element.
					AssertChecks.logError(labels[21], e);
				}
			}
		}
		else
		{
			// A null or non-WDObjet address is replaced by a new empty string variable, so buffer
			// is never null in this mode; flush then writes into that variable, not into anything
			// the caller holds.
			if(address == null || !(address instanceof WDObjet))
				address = new WDChaine("");
			buffer = (WDObjet) address;
			Exception el;
			String content = buffer.getString();
			// An empty variable gives a blank document; otherwise its text is encoded to bytes and
			// parsed.
			if (content.equals(""))
			{
				try
				{
					document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

				}
				catch(Exception e)
				{
					el = e;
				}
			}
			else
			{
				ByteArrayInputStream bufferStream = new ByteArrayInputStream(ValueConverter.encodeDefault(content));
				docBuilderFactory = DocumentBuilderFactory.newInstance();
				try
				{
					document = docBuilderFactory.newDocumentBuilder().parse(bufferStream);
				}
				catch(Exception e)
				{
					// Text that cannot be parsed is dropped without logging and replaced by a
					// blank document, so the next flush overwrites the variable's old content.
					try
					{
						document = docBuilderFactory.newDocumentBuilder().newDocument();
					}
					catch(ParserConfigurationException e1)
					{
						el = e1;
					}
				}
			}
		}

		// Registration happens in both modes, even when loading failed.
		ApplicationRuntime.getInstance().addListener(new StoreListener(this));
	}

	/**
	 * Builds the path of a window, column or field from the root tag, the window name, the
	 * container chain and the element's own name. It turns spaces into underscores and records the
	 * result on the element with this store's type so saveFieldValue can reuse it. A column's path
	 * is its parent's path plus its own name, and an element that is none of the three gets an
	 * empty path.
	 */
	@Override
	public String nodeName(UIElement _champ)
	{
		StringBuffer name = new StringBuffer("");
		if (_champ.isFenetre())
		{
			name.append(rootTag);
			name.append("");
			name.append(_champ.getName());
		}
		else if(_champ.isColonne())
		{
			name.append(nodeName((UIElement) _champ.getPere()));
			name.append("");
			name.append(_champ.getName());
		}
		else if (_champ.isChamp())
		{
			name.append(rootTag);
			name.append("");
			name.append(_champ.getFenetreMere().getNomFenetre());
			name.append(buildContainerPath("", (ChampComponent) _champ, ""));
			name.append("");
			name.append(_champ.getName());
		}
		String nodName = name.toString().replace(' ', '_');
		_champ.setNomNoeudPersistance(nodName, getStorageType());
		return nodName;
	}

	/**
	 * Returns the first text child that is not a lone line break, or null when the parent, the
	 * element or such a text node is missing. The element comes from findElement, so the match can
	 * be a deeper descendant and not only a direct child.
	 */
	private String getElementText(Element parent, String name)
	{
		Element element;
		Node node;
		NodeList children;
		String textValue;
		if (parent != null && (element = findElement(parent, name, false)) != null)
		{
			children = element.getChildNodes();
			for (int i = 0; i < children.getLength(); i++)
			{
				node = children.item(i);
				if (node.getNodeType() == Node.TEXT_NODE)
				{
					textValue = node.getNodeValue();
					// a lone line break text node is skipped
					if(!textValue.equals("\n"))
						return textValue;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first element with this tag name in document order. It searches the whole
	 * document when parent is null, otherwise only the parent's subtree. With create set, a
	 * missing element is appended to the document or to the parent; DOM allows only one document
	 * element, so appending at document level succeeds only while none exists.
	 */
	private Element findElement(Element parent, String name, boolean create)
	{
		NodeList nodeList;
		Element el;
		if (parent == null)
		{
			nodeList = document.getElementsByTagName(name);
			if (nodeList != null && nodeList.getLength() >= 1)
				return (Element) nodeList.item(0);
			if (create)
			{
				el = document.createElement(name);
				document.appendChild(el);
				return el;
			}
		}
		else
		{
			nodeList = parent.getElementsByTagName(name);
			if (nodeList != null && nodeList.getLength() >= 1)
				return (Element) nodeList.item(0);
			if (create)
			{
				el = document.createElement(name);
				parent.appendChild(el);
				return el;
			}
		}
		return null;
	}

	/**
	 * Finds or creates the named element, then overwrites its first child when that child is a
	 * text node, or else appends a new text node. Repeated saves therefore replace the value
	 * instead of adding copies. A null parent is ignored.
	 */
	private void setElementText(Element parent, String name, String value)
	{
		Element element;
		Node node;
		if (parent != null)
		{
			element = findElement(parent, name, true);
			node = element.getFirstChild();
			if (node != null && node.getNodeType() == Node.TEXT_NODE)
				node.setNodeValue(value);
			else
				element.appendChild(document.createTextNode(value));
		}
	}

	/**
	 * The first token is looked up from the document and each later token inside the element found
	 * for the previous one. Returns the last element found, or null when the document is null,
	 * when a step is missing and create is false, or when the path has no tokens.
	 */
	private Element resolveElement(String path, boolean create)
	{
		StringTokenizer pathTokenizer;
		Element result = null;
		Element current = null;
		if (document != null)
		{
			pathTokenizer = new StringTokenizer(path, "");
			while (pathTokenizer.hasMoreElements())
			{
				current = findElement(current, pathTokenizer.nextToken(), create);
				if (current == null)
					return null;
				result = current;
			}
			return result;
		}
		return null;
	}

	/**
	 * Fills eight slots from the element at labels[7]. Slots 0 to 3 come from the pairs split out
	 * of the labels[6] and labels[2] values, and slots 4 to 7 from single values. A slot stays
	 * null when its value is absent or its pair splits into fewer than two parts; if the element
	 * is missing, all eight are null.
	 */
	@Override
	public WDEntier4[] loadGeometry()
	{
		WDEntier4[] coords = new WDEntier4[8];
		Element root = resolveElement(labels[7], false);
		String val;
		String[] parts;
		if (root != null)
		{
			val = getElementText(root, labels[6]);
			if (val != null)
			{
				parts = val.split("");
				if (parts.length >= 2)
				{
					coords[0] = new WDEntier4(parts[0]);
					coords[1] = new WDEntier4(parts[1]);
				}
			}
			val = getElementText(root, labels[2]);
			if (val != null)
			{
				parts = val.split("");
				if (parts.length >= 2)
				{
					coords[2] = new WDEntier4(parts[0]);
					coords[3] = new WDEntier4(parts[1]);
				}
			}
			val = getElementText(root, labels[4]);
			if (val != null)
				coords[4] = new WDEntier4(val);
			val = getElementText(root, labels[5]);
			if (val != null)
				coords[5] = new WDEntier4(val);
			val = getElementText(root, labels[3]);
			if (val != null)
				coords[6] = new WDEntier4(val);
			val = getElementText(root, labels[1]);
			if (val != null)
				coords[7] = new WDEntier4(val);
		}
		return coords;
	}

	/**
	 * Mirror of loadGeometry, creating the path under labels[7] when needed. The position,
	 * dimension and labels[4] entries are written only when withPosition is set, while the other
	 * three are written on every call, so older position values stay in the document when
	 * withPosition is false.
	 */
	@Override
	public void saveGeometry(String position, String dimension, boolean intensite, boolean firstOption, boolean secondOption, boolean withPosition)
	{
		Element root = resolveElement(labels[7], true);
		if (root != null)
		{
			String none = "";
			if (withPosition)
			{
				setElementText(root, labels[6], position);
				setElementText(root, labels[2], dimension);
				setElementText(root, labels[4], intensite ? "" : "");
			}
			setElementText(root, labels[5], firstOption ? "" : "");
			setElementText(root, labels[3], secondOption ? "" : "");
			setElementText(root, labels[1], !withPosition ? "" : none);
		}
	}

	/**
	 * Returns null when the stored labels[8] value differs from the window's current checksum, and
	 * also when none is stored. Otherwise it fills up to five slots from the entries
	 * saveWindowState writes. A missing node gives five nulls rather than null, so callers must
	 * handle both results.
	 */
	@Override
	public WDEntier4[] loadWindowGeometry(WDFenetre target)
	{
		String path = nodeName(target);
		Element elem;
		String val;
		String[] parts;
		WDEntier4[] coords = new WDEntier4[5];
		elem = resolveElement(path, false);
		if (elem != null)
		{
			val = getElementText(elem, labels[8]);
			if (!target.getChecksum().equals(val))
				return null;
			val = getElementText(elem, labels[6]);
			if (val != null)
			{
				parts = val.split("");
				if (parts.length >= 2)
				{
					coords[0] = new WDEntier4(parts[0]);
					coords[1] = new WDEntier4(parts[1]);
				}
			}
			val = getElementText(elem, labels[2]);
			if (val != null)
			{
				parts = val.split("");
				if (parts.length >= 2)
				{
					coords[2] = new WDEntier4(parts[0]);
					coords[3] = new WDEntier4(parts[1]);
				}
			}
			val = getElementText(elem, labels[4]);
			if (val != null)
				coords[4] = new WDEntier4(val);
		}
		return coords;
	}
	
	/**
	 * Same checksum guard as loadWindowGeometry. The size is the labels[14] value that
	 * saveFieldState writes in its non-edit branch.
	 */
	@Override
	public WDEntier4 loadFieldSize(ChampComponent field)
	{
		String path = nodeName(field);
		Element elem;
		String val;
		WDEntier4 res = null;
		elem = resolveElement(path, false);
		if (elem != null)
		{
			val = getElementText(elem, labels[8]);
			if (!field.getChecksum().equals(val))
				return null;
			val = getElementText(elem, labels[14]);
			if (val != null)
				res = new WDEntier4(val);
		}
		return res;
	}
	
	/**
	 * Reads the five entries that saveFieldState writes in its edit branch, slot 0 from labels[20]
	 * through slot 4 from labels[18]; no checksum is checked here.
	 */
	@Override
	public WDEntier4[] loadColumnSizes(UIElement target)
	{
		String path = nodeName(target);
		Element elem;
		String val;
		WDEntier4[] coords = new WDEntier4[5];
		elem = resolveElement(path, false);
		if (elem != null)
		{
			val = getElementText(elem, labels[20]);
			if (val != null)
				coords[0] = new WDEntier4(val);
			val = getElementText(elem, labels[17]);
			if (val != null)
				coords[1] = new WDEntier4(val);
			val = getElementText(elem, labels[19]);
			if (val != null)
				coords[2] = new WDEntier4(val);
			val = getElementText(elem, labels[16]);
			if (val != null)
				coords[3] = new WDEntier4(val);
			val = getElementText(elem, labels[18]);
			if (val != null)
				coords[4] = new WDEntier4(val);
		}
		return coords;
	}

	/**
	 * Serialises the whole document with a default transformer after setting two output properties
	 * from labels. Output goes to the file or to a string that is copied into buffer. Failures are
	 * logged, not thrown, so callers get no sign that nothing was written.
	 */
	@Override
	public void flush()
	{
		if (document != null)
		{
			DOMSource src;
			Transformer fileTransform;
			File dest;
			StreamResult result;
			StringWriter sw;

			try
			{
				src = new DOMSource(document);
				dest = FileUtils.resolveFile(filePath);
				sw = new StringWriter();
				// The target is chosen on each call; in buffer mode the resolved file is left
				// unused.
				result = (mode == MODE_FILE) ? new StreamResult(dest) : new StreamResult(sw);
				fileTransform = TransformerFactory.newInstance().newTransformer();
				try
				{
					fileTransform.setOutputProperty(labels[11],labels[13]);
					fileTransform.setOutputProperty(labels[10],labels[12]);
					fileTransform.transform(src, result);
					if (mode == MODE_BUFFER)
						buffer.setValeur(sw.toString());
				}
				catch(Exception e)
				{
					throw e;
				}
				sw.close();
			}
			catch(Exception e)
			{
				AssertChecks.logError("", e);
			}
		}
	}

	/**
	 * Returns true only when an element of that name was found under root and removed.
	 */
	private boolean removeChild(Element root, String path)
	{
		Element elem;
		if (root != null && (elem = findElement(root, path, false)) != null)
		{
			root.removeChild(elem);
			return true;
		}
		return false;
	}

	/**
	 * Splits the address into a node path and a value name, then removes that value's element from
	 * the node; nothing is created when the node is missing.
	 */
	@Override
	public boolean removeNode(String nodePath)
	{
		String[] nodeDesc;
		Element elem;

		nodeDesc = splitNodePath(nodePath);
		elem = resolveElement(nodeDesc[0].toString(), false);
		if (elem != null)
			return removeChild(elem, nodeDesc[1]);
		return false;
	}

	/**
	 * The edit flag picks which group is written, either text and checksum or the five formatting
	 * values read by loadColumnSizes. The other group keeps its earlier content.
	 */
	@Override
	public void saveFieldState(String path, String text, String alignement, String taillePolice, String epaisseurPolice,String nomPolice, String police, String checksum, boolean edit)
	{
		Element elem;
		elem = resolveElement(path, true);
		if (elem != null)
		{
			if(!edit){
				setElementText(elem, labels[14], text);
				setElementText(elem, labels[8], checksum);
			}
			else{
				setElementText(elem, labels[20], alignement);
				setElementText(elem, labels[17], taillePolice);
				setElementText(elem, labels[19], epaisseurPolice);
				setElementText(elem, labels[16], nomPolice);
				setElementText(elem, labels[18], police);
			}
		}
	}
	
	/**
	 * Writes the four entries loadWindowGeometry reads, including the checksum that guards them.
	 */
	@Override
	public void saveWindowState(String path, String position, String dimension, String intensite, String checksum)
	{
		Element elem;
		elem = resolveElement(path, true);
		if (elem != null)
		{
			setElementText(elem, labels[6], position);
			setElementText(elem, labels[2], dimension);
			setElementText(elem, labels[4], intensite);
			setElementText(elem, labels[8], checksum);
		}
	}

	/**
	 * Reverse of saveNodeValue: the same address split with a read-only lookup, giving null when
	 * the node or value is missing.
	 */
	@Override
	public String readNodeValue(String nodePath)
	{
		String[] nodeDesc;
		Element elem;

		nodeDesc = splitNodePath(nodePath);
		elem = resolveElement(nodeDesc[0].toString(), false);
		if (elem != null)
			return getElementText(elem, nodeDesc[1]);
		return null;
	}

	@Override
	public void saveFieldData(ChampComponent field, String value)
	{
		saveFieldValue(field, labels[9], value);
	}

	/**
	 * Reuses the path cached on the field unless it is empty or was cached for another storage
	 * type. It then writes the value together with the checksum and identifier that loadFieldValue
	 * compares.
	 */
	@Override
	public void saveFieldValue(ChampComponent field, String fieldName, String value)
	{
		String nodePath = field.getNomNoeudPersistance();
		Element elem;
		if (nodePath.equals("") || field.getTypeSupportPersistance() != getStorageType())
		{
			nodePath = nodeName(field);
			field.setNomNoeudPersistance(nodePath, getStorageType());
		}
		elem = resolveElement(nodePath, true);
		if (elem != null)
		{
			setElementText(elem, fieldName, value);
			setElementText(elem, labels[8], field.getChecksum());
			setElementText(elem, labels[15], "" + field.getQUID());
		}
	}

	/**
	 * Returns the value only when both the stored identifier and checksum equal the field's
	 * current ones, so a changed field reads back null instead of old data. For example, a value
	 * saved while getQUID gave 12 is ignored once it gives 13.
	 */
	@Override
	public String loadFieldValue(ChampComponent field, String fieldName)
	{
		String nodePath = nodeName(field);
		Element elem;
		String quid;
		String checksum;
		elem = resolveElement(nodePath, false);
		if (elem != null)
		{
			quid = getElementText(elem, labels[15]);
			checksum = getElementText(elem, labels[8]);
			if (("" + field.getQUID()).equals(quid) && field.getChecksum().equals(checksum))
				return getElementText(elem, fieldName);
		}
		return null;
	}

	/**
	 * Reads the entry that saveFieldData writes under labels[9].
	 */
	@Override
	public String loadFieldDefault(ChampComponent field)
	{
		return loadFieldValue(field, labels[9]);
	}

	/**
	 * Creates the node path as needed and stores the value under the last segment of the address.
	 */
	@Override
	public void saveNodeValue(String address, String value)
	{
		String[] nodeDesc;
		Element elem;

		nodeDesc = splitNodePath(address);
		elem = resolveElement(nodeDesc[0].toString(), true);
		if (elem != null)
			setElementText(elem, nodeDesc[1], value);
	}

	/**
	 * Removes matches of the labels[0] regular expression, turns spaces into underscores and
	 * splits the rest into tokens. Every token but the last is appended after the root tag to form
	 * the node path, and the last becomes the value name. A null address is treated as empty, and
	 * an address with a single token gives the root path with that token as value name.
	 */
	@Override
	public String[] splitNodePath(String address)
	{
		StringTokenizer nodeTokenizer;
		StringBuffer nodePath;
		String nodeName = "";
		String safeAddress = (address == null) ? "" : address;
		String token;

		String cleanedAddress = safeAddress.replaceAll(labels[0],"").replace(' ', '_');
		nodeTokenizer = new StringTokenizer(cleanedAddress,"");
		nodePath = new StringBuffer("");
		nodePath.append("");
		nodePath.append(rootTag);
		while (nodeTokenizer.hasMoreElements())
		{
			token = nodeTokenizer.nextToken();
			// the last token is the value name, the others form the node path
			if (nodeTokenizer.countTokens() == 0)
			{
				nodeName = token;
				continue;
			}
			nodePath.append("");
			nodePath.append(token);
		}
		return new String[] { nodePath.toString(), nodeName };
	}

	/**
	 * Type code compared with each field's cached type in saveFieldValue and passed to
	 * setNomNoeudPersistance.
	 */
	@Override
	public int getStorageType()
	{
		return 1;
	}

	/**
	 * Deletes the backing file and returns false when it does not exist, or in buffer mode empties
	 * the variable. The in-memory document is kept, so a later flush writes it out again.
	 */
	@Override
	public boolean delete()
	{
		File toDel;
		if (mode == MODE_FILE)
		{
			toDel = FileUtils.resolveFile(filePath);
			if (toDel.exists())
				return toDel.delete();
		}
		else if (buffer != null)
		{
			buffer.setValeur("");
			return true;
		}
		return false;
	}

	/**
	 * Returns a new document, or null if the parser factory cannot be configured; in file mode a
	 * null here leaves document null.
	 */
	private Document createEmptyDocument()
	{
		Document newDoc;
		DocumentBuilderFactory docBuilderFactory;
		DocumentBuilder docBuilder;
		try
		{
			docBuilderFactory = DocumentBuilderFactory.newInstance();
			docBuilder = docBuilderFactory.newDocumentBuilder();
			newDoc = docBuilder.newDocument();
			newDoc.createElement(rootTag);
		}
		catch(ParserConfigurationException e)
		{
			return null;
		}
		return newDoc;
	}

	@Override
	public String getPrefix()
	{
		return "";
	}

	/**
	 * XORs each char in place with a key that cycles every five positions, then returns the
	 * interned string so equal results share one instance.
	 */
	private static String xorDecode(char[] chars)
	{
		int length = chars.length;
		for (int i = 0; length > i; i++)
		{
			char c = chars[i];
			int key;
			switch (i % 5)
			{
				case 0:
					key = 77;
					break;
				case 1:
					key = 41;
					break;
				case 2:
					key = 5;
					break;
				case 3:
					key = 69;
					break;
				default:
					key = 38;
					break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Copies the text into a char array; a one-char input also has its single char XORed with 0x26
	 * before xorDecode applies its own key.
	 */
	private static char[] toXorChars(String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x26;
		}
		return chars;
	}

	/**
	 * Runs before any instance exists; the label indexes used across the class must stay in step
	 * with the order of this array.
	 */
	static
	{
		emptyMarker = xorDecode(toXorChars(""));
		rootTag = xorDecode(toXorChars(""));
		labels = new String[] {		
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars(""))
		};
	}
		
}
