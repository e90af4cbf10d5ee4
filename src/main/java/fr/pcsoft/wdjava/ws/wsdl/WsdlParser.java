/*
 * Parses a WSDL document and the documents it imports into a Service2 model. parseWsdl clears the
 * static schemaCache, loads the root and hands it to parseDefinitions, which dispatches each child
 * by qualified name to the parsers for schemas, messages, bindings, service ports, schema sets and
 * imports; imports recurse into further definitions documents or schemas. Something referenced
 * before its declaration is created on demand and flagged as created, and a later declaration
 * found through the service clears that flag, so declaration order does not matter. Complex type
 * definitions are queued in pendingOperations and resolved only after the whole document tree is
 * read.
 */
package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.application.PlatformType;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ws.WsException;
import fr.pcsoft.wdjava.ws.soap.SoapVersion;
import fr.pcsoft.wdjava.ws.schema.NodeFactory;
import fr.pcsoft.wdjava.ws.schema.ComplexType;
import fr.pcsoft.wdjava.ws.schema.ComplexDefinition;
import fr.pcsoft.wdjava.ws.schema.SchemaContext;
import fr.pcsoft.wdjava.ws.schema.ElementItem;
import fr.pcsoft.wdjava.ws.schema.GroupDefinition;
import fr.pcsoft.wdjava.ws.schema.ComplexNode;
import fr.pcsoft.wdjava.xml.QName;
import fr.pcsoft.wdjava.xml.QualifiedName;
import fr.pcsoft.wdjava.xml.XmlException;
import fr.pcsoft.wdjava.xml.XmlUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class WsdlParser {
	/**
	 * Tag, attribute and namespace names, each assigned once in the static block; the public ones
	 * are exposed for use outside this class.
	 */
	private static final String			soapBodyTag;
	private static final String			complexTypeTag;
	private static final String			definitionsTag;
	private static final String			plinkNamespace;
	private static final String			plinkLocalName;
	private static final String			redefineTag;
	private static final String			choiceTag;
	private static final String			soapHeaderTag;
	private static final String			wsdlNamespace;
	private static final String			nillableAttr;
	private static final String			soap12Namespace;
	private static final String			argumentTag;
	private static final String			faultTag;
	private static final String			nameAttr;
	private static final String			targetAttr;
	private static final String			baseAttr;
	public static final String			locationAttr;
	private static final String			schemaSetTag;
	public static final String			encodingAttr;
	public static final String			xmlnsAttr;
	private static final String			typesTag;
	public static final String			maxOccursAttr;
	private static final String			messageTag;
	public static final String			minOccursAttr;
	public static final String			unboundedValue;
	private static final String			soapActionAttr;
	private static final String			importLocationAttr;
	private static final String			partLocalName;
	private static final String			attributeTag;
	private static final String			documentationTag;
	private static final String			importTag;
	private static final String			elementTag;
	public static final String			headerRefAttr;
	private static final String			servicePortTag;
	private static final String			restrictionTag;
	private static final String			groupTag;
	private static final String			complexContentTag;
	private static final String			sourceAttr;
	private static final String			bindingTag;
	private static final String			includeTag;
	private static final String			soapBindingTag;
	private static final String			linkTag;
	private static final String			transportAttr;
	private static final String			wsdlLocationAttr;
	private static final String			targetNamespaceAttr;
	private static final String			outputTag;
	private static final String			sequenceTag;
	private static final String			operationTag;
	private static final String			defaultAttr;
	private static final String			soapNamespace;
	private static final String			extensionTag;
	private static final String			schemaTag;
	private static final String			inputTag;
	public static final String			typeAttr;

	/**
	 * Message keys and fragments. Index 0 is used for a wrong definitions root and for a part
	 * without a reference, 1 and 2 for a duplicate output or input, 3 for a missing service, 4 for
	 * a failed instantiation, 5 as the value matched against nillable, 6 and 7 for a load failure,
	 * and 8 for the Android version check.
	 */
	private static final String[]	msges	= new String[9];

	/**
	 * Names matched against each element's namespace and local name. The WSDL names share
	 * wsdlNamespace, while service ports, operations, bodies and headers each have a SOAP 1.1 and
	 * a SOAP 1.2 variant so that either version is recognized.
	 */
	private static final QualifiedName	definitionsQName;
	private static final QualifiedName	typesQName;
	private static final QualifiedName	messageQName;
	private static final QualifiedName	bindingQName;
	private static final QualifiedName	servicePortQName;
	private static final QualifiedName	schemaSetQName;
	private static final QualifiedName	importQName;
	private static final QualifiedName	argumentQName;
	private static final QualifiedName	operationQName;
	private static final QualifiedName	inputQName;
	private static final QualifiedName	outputQName;
	private static final QualifiedName	faultQName;
	private static final QualifiedName	linkQName;
	private static final QualifiedName	schemaQName;
	private static final QualifiedName	schemaQNameAlt;
	private static final QualifiedName	schemaQNameAlt2;
	public static final QualifiedName	sourceQName;
	private static final QualifiedName	soapServicePortQName;
	private static final QualifiedName	soap12ServicePortQName;
	private static final QualifiedName	soapOperationQName;
	private static final QualifiedName	soap12OperationQName;
	private static final QualifiedName	soapBodyQName;
	private static final QualifiedName	soap12BodyQName;
	private static final QualifiedName	soapHeaderQName;
	private static final QualifiedName	soap12HeaderQName;
	public static final QualifiedName	plinkQName;
	public static final QualifiedName	plinkSourceQName;

	// Contextes de schéma déjà chargés, indexés par emplacement
	private static Map<String, SchemaContext> schemaCache;

	// Éléments de schéma à résoudre une fois le document entièrement lu
	private LinkedList<Resolvable>	pendingOperations	= null;

	/**
	 * The strings must be assigned before the QualifiedName constants that combine them, which is
	 * why the two groups appear in this order.
	 */
	static
	{
		// Each value goes through toKeyChars and then decryptString, which XOR its characters with
		// a fixed key and intern the result.
		soapBodyTag = decryptString(toKeyChars(""));
		complexTypeTag = decryptString(toKeyChars(""));
		definitionsTag = decryptString(toKeyChars(""));
		plinkNamespace = decryptString(toKeyChars(""));
		plinkLocalName = decryptString(toKeyChars(""));
		redefineTag = decryptString(toKeyChars(""));
		choiceTag = decryptString(toKeyChars(""));
		soapHeaderTag = decryptString(toKeyChars(""));
		wsdlNamespace = decryptString(toKeyChars(""));
		nillableAttr = decryptString(toKeyChars(""));
		soap12Namespace = decryptString(toKeyChars(""));
		argumentTag = decryptString(toKeyChars(""));
		faultTag = decryptString(toKeyChars(""));
		nameAttr = decryptString(toKeyChars(""));
		targetAttr = decryptString(toKeyChars(""));
		baseAttr = decryptString(toKeyChars(""));
		locationAttr = decryptString(toKeyChars(""));
		schemaSetTag = decryptString(toKeyChars(""));
		encodingAttr = decryptString(toKeyChars(""));
		xmlnsAttr = decryptString(toKeyChars(""));
		typesTag = decryptString(toKeyChars(""));
		maxOccursAttr = decryptString(toKeyChars(""));
		messageTag = decryptString(toKeyChars(""));
		minOccursAttr = decryptString(toKeyChars(""));
		unboundedValue = decryptString(toKeyChars(""));
		soapActionAttr = decryptString(toKeyChars(""));
		importLocationAttr = decryptString(toKeyChars(""));
		partLocalName = decryptString(toKeyChars(""));
		attributeTag = decryptString(toKeyChars(""));
		documentationTag = decryptString(toKeyChars(""));
		importTag = decryptString(toKeyChars(""));
		elementTag = decryptString(toKeyChars(""));
		headerRefAttr = decryptString(toKeyChars(""));
		servicePortTag = decryptString(toKeyChars(""));
		restrictionTag = decryptString(toKeyChars(""));
		groupTag = decryptString(toKeyChars(""));
		complexContentTag = decryptString(toKeyChars(""));
		sourceAttr = decryptString(toKeyChars(""));
		bindingTag = decryptString(toKeyChars(""));
		includeTag = decryptString(toKeyChars(""));
		soapBindingTag = decryptString(toKeyChars(""));
		linkTag = decryptString(toKeyChars(""));
		transportAttr = decryptString(toKeyChars(""));
		wsdlLocationAttr = decryptString(toKeyChars(""));
		targetNamespaceAttr = decryptString(toKeyChars(""));
		outputTag = decryptString(toKeyChars(""));
		sequenceTag = decryptString(toKeyChars(""));
		operationTag = decryptString(toKeyChars(""));
		defaultAttr = decryptString(toKeyChars(""));
		soapNamespace = decryptString(toKeyChars(""));
		extensionTag = decryptString(toKeyChars(""));
		schemaTag = decryptString(toKeyChars(""));
		inputTag = decryptString(toKeyChars(""));
		typeAttr = decryptString(toKeyChars(""));

		msges[0] = decryptString(toKeyChars(""));
		msges[1] = decryptString(toKeyChars(""));
		msges[2] = decryptString(toKeyChars(""));
		msges[3] = decryptString(toKeyChars(""));
		msges[4] = decryptString(toKeyChars(""));
		msges[5] = decryptString(toKeyChars(""));
		msges[6] = decryptString(toKeyChars(""));
		msges[7] = decryptString(toKeyChars(""));
		msges[8] = decryptString(toKeyChars(""));

		definitionsQName = new QualifiedName(wsdlNamespace, definitionsTag);
		typesQName = new QualifiedName(wsdlNamespace, typesTag);
		messageQName = new QualifiedName(wsdlNamespace, messageTag);
		bindingQName = new QualifiedName(wsdlNamespace, bindingTag);
		servicePortQName = new QualifiedName(wsdlNamespace, servicePortTag);
		schemaSetQName = new QualifiedName(wsdlNamespace, schemaSetTag);
		importQName = new QualifiedName(wsdlNamespace, importTag);
		argumentQName = new QualifiedName(wsdlNamespace, argumentTag);
		operationQName = new QualifiedName(wsdlNamespace, operationTag);
		inputQName = new QualifiedName(wsdlNamespace, inputTag);
		outputQName = new QualifiedName(wsdlNamespace, outputTag);
		faultQName = new QualifiedName(wsdlNamespace, faultTag);
		linkQName = new QualifiedName(wsdlNamespace, linkTag);
		// Three namespaces sharing one schema local name; isSchemaNode accepts an element matching
		// any of them.
		schemaQName = new QualifiedName(decryptString(toKeyChars("")), schemaTag);
		schemaQNameAlt = new QualifiedName(decryptString(toKeyChars("")), schemaTag);
		schemaQNameAlt2 = new QualifiedName(decryptString(toKeyChars("")), schemaTag);
		sourceQName = new QualifiedName(wsdlNamespace, sourceAttr);
		soapServicePortQName = new QualifiedName(soapNamespace, servicePortTag);
		soap12ServicePortQName = new QualifiedName(soap12Namespace, servicePortTag);
		soapOperationQName = new QualifiedName(soapNamespace, operationTag);
		soap12OperationQName = new QualifiedName(soap12Namespace, operationTag);
		soapBodyQName = new QualifiedName(soapNamespace, soapBodyTag);
		soap12BodyQName = new QualifiedName(soap12Namespace, soapBodyTag);
		soapHeaderQName = new QualifiedName(soapNamespace, soapHeaderTag);
		soap12HeaderQName = new QualifiedName(soap12Namespace, soapHeaderTag);
		plinkQName = new QualifiedName(plinkNamespace, plinkLocalName);
		plinkSourceQName = new QualifiedName(plinkNamespace, sourceAttr);

		// Shared by every parser instance; parseWsdl clears it at the start of each parse.
		schemaCache = new HashMap<String, SchemaContext>();
	}
	
	/**
	 * Reads one operation of a binding. Its input, output and fault children become Request,
	 * Response and Part objects tied to messages of the binding's port, and the order in which
	 * input and output appear decides the operation style.
	 */
	private final void parseBindingOperation(ZRScrollListener binding,Element node) throws WsException
	{
		// On lit les compsants de l'opération de 
		// port en fonction du type de l'opération
		Element item = XmlUtils.getFirstChildElement(node,Element.class);
		Request input = null;Response output = null;
		Element2 type = Element2.NONE;
		LinkedList<Part> parts = null;
		while(item != null)
		{
			QualifiedName name = XmlUtils.getQualifiedName(item);
			if(inputQName.equals(name))
			{
				// Only one input child is expected per operation.
				AssertChecks.assertNull(input,msges[2]);
				input = parseComponent(binding.getPort(),item,Request.class);
				// Style trace: input alone gives ONE_WAY and input then output gives
				// REQUEST_RESPONSE; output alone gives NOTIFICATION and output then input gives
				// SOLICIT_RESPONSE.
				if(type == Element2.NOTIFICATION)
					type = Element2.SOLICIT_RESPONSE;
				else
					type = Element2.ONE_WAY;
			}else if(outputQName.equals(name))
			{
				AssertChecks.assertNull(output,msges[1]);
				output = parseComponent(binding.getPort(),item,Response.class);
				if(type == Element2.ONE_WAY)
					type = Element2.REQUEST_RESPONSE;
				else
					type = Element2.NOTIFICATION;
			}else if(faultQName.equals(name))
			{
				// The list is created lazily, so an operation without faults keeps parts null and
				// setParts is skipped.
				if(parts == null)
					parts = new LinkedList<Part>();
				parts.add(parseComponent(binding.getPort(),item,Part.class));
			}
			item = XmlUtils.getNextSiblingElement(item,Element.class);
		}
		String operationName = XmlUtils.getAttribute(nameAttr,null,node);
		Operation op;
		if(operationName != null)
		{
			// The three-argument lookup also matches on the input and output; when it yields null
			// the name-only overload is used, otherwise the operation it returns is marked as not
			// one-way.
			op = binding.createOperation(operationName,input, output);
			if(op == null)
				op = binding.createOperation(operationName);
			else
				op.setOneWay(false);
		}else
			op = binding.createOperation("");
		
		// Style, action, request and response are written onto whichever operation was obtained,
		// replacing any values it already held.
		op.setStyle(type);
		op.setSoapAction(XmlUtils.getAttribute(targetAttr,null,node));
		op.setRequest(input);
		op.setResponse(output);
		if(parts != null && parts.size() > 0)
			op.setParts(parts);
	}
	
	/**
	 * Reads an operation of a service port into a ServiceOperation. Input, output and fault
	 * children become named elements whose message comes from a SOAP body child, and a SOAP
	 * operation child supplies the header reference and location. The ServiceOperation is then
	 * linked to an operation of the port's binding, with the lookup relaxed for components that
	 * have an empty name.
	 */
	private final void parsePortTypeOperation(XmlElement port,Element node) throws WsException
	{
		String name = XmlUtils.getAttribute(nameAttr,null,node);
		ServiceOperation sop = port.createServiceOperation(name);
		
		Element item = XmlUtils.getFirstChildElement(node,Element.class);
		OperationInput input = null;
		OperationOutput output = null;
		LinkedList<OperationFault> faults = null;
		while(item != null)
		{
			QualifiedName qname = XmlUtils.getQualifiedName(item);
			if(inputQName.equals(qname))
			{
				AssertChecks.assertNull(input,msges[2]);
				input = parseNamedElement(sop,item,OperationInput.class);
			}else if(outputQName.equals(qname))
			{
				AssertChecks.assertNull(output,msges[1]);
				output = parseNamedElement(sop,item,OperationOutput.class);
			}else if(faultQName.equals(qname))
			{
				if(faults == null)
					faults = new LinkedList<OperationFault>();
				faults.add(parseNamedElement(sop,item,OperationFault.class));
			}else if(soapOperationQName.equals(qname) || soap12OperationQName.equals(qname))
			{
				// The header reference and location are set from the SOAP operation child, SOAP
				// 1.1 or 1.2 alike; when there are several, the last one wins.
				sop.setHeaderRef(XmlUtils.getAttribute(headerRefAttr,null, item));
				sop.setLocation(XmlUtils.getAttribute(locationAttr,null,item));
			}
			item = XmlUtils.getNextSiblingElement(item,Element.class);
		}
		sop.setInput(input);
		sop.setOutput(output);
		if(faults != null && faults.size() > 0)
			sop.setFaults(faults);
		
		ZRScrollListener binding = port.getBinding();
		if(binding != null)
		{
			Operation operation = binding.createOperation(name, input, output);
			if(operation == null)
			{
				// When the exact lookup fails, any component with an empty name is left out and
				// the lookup is retried. For example, an input named "" with an output named
				// "Resp" retries with (name, null, output), and both empty retries with (name,
				// null, null).
				if(input != null && input.getName().equals("") && output != null && output.getName().equals(""))
					operation = binding.createOperation(name, null, null);
				else if(input != null && input.getName().equals(""))
					operation = binding.createOperation(name, null, output);
				else if(output != null && output.getName().equals(""))
					operation = binding.createOperation(name, input, null);
			}
			// Si l'opération n'a toujours pas été trouvé, on la créée
			// uniquement pour pouvoir mettre à jour les paramètres 
			if(operation == null)
			{
				operation = binding.createOperation(name);
				// The placeholders carry only the component names, so the binding-side operation
				// still exposes a request and a response.
				operation.setRequest(input != null? new Request(input.getName()) : null);
				operation.setResponse(output != null ? new Response(output.getName()) : null);
				
				// On indique que l'opération (côté binding) est artificielle
				binding.setCreated(true);
			}
			sop.setOperation(operation);
		}
	}
	
	/**
	 * Finds the binding named by the element's name attribute, or creates it, and parses each
	 * operation child into it. A binding found through the service may have been created earlier
	 * by parseServicePort with the created flag set; it is now marked as not created.
	 */
	private final void parseBindingOperations(Port port,Element node) throws WsException
	{
		String name = XmlUtils.getAttribute(nameAttr,null,node);
		ZRScrollListener binding;
		if(name != null)
		{
			binding = port.getService().findPortByValue(name);
			if(binding == null)
				binding = port.createBinding(name);
			else
				binding.setCreated(false);
		}else
			binding = port.createBinding("");
		
		Element item = XmlUtils.getFirstChildElement(node,Element.class);
		while(item != null)
		{
			QualifiedName soapPortQName = XmlUtils.getQualifiedName(item);
			if(operationQName.equals(soapPortQName))
				parseBindingOperation(binding,item);
			item = XmlUtils.getNextSiblingElement(item,Element.class);
		}
	}
	
	private final void parseDefinitions(Service2 service,Element elementDef) throws WsException {
		// Both the root document and every imported definitions document must start with a
		// definitions element; anything else throws with msges[0].
		if (!definitionsQName.equals(XmlUtils.getQualifiedName(elementDef)))
			throw new WsException(LocalizedMessages.getMessage(msges[0], new String[0]));

		// Chaque document de définitions (importé ou non) a son port, dont le document des schémas
		Port port = service.createPort();
		port.createDescriptor();
		// The port takes the document's target namespace as its name, so each imported definitions
		// document yields a port named after its own namespace.
		port.setName(XmlUtils.getAttribute(targetNamespaceAttr, null, elementDef));
		Element child = XmlUtils.getFirstChildElement(elementDef, Element.class);

		// Children are dispatched in document order, and children of any other kind are skipped.
		while (child != null) {
			QualifiedName elementName = XmlUtils.getQualifiedName(child);
			if (typesQName.equals(elementName))
				parseSchemas(port, child);
			else if (messageQName.equals(elementName))
				parseMessageSet(port,child);
			else if(bindingQName.equals(elementName))
				parseBindingOperations(port,child);
			else if(servicePortQName.equals(elementName))
				parseServicePort(port,child);
			else if(schemaSetQName.equals(elementName))
				parseTypesSection(port,child);
			else if(importQName.equals(elementName))
				parseImport(port,child);
			child = XmlUtils.getNextSiblingElement(child, Element.class);
		}
	}
	
	/**
	 * Follows an import. The document at its location is parsed either as another definitions
	 * document, through parseDefinitions, which adds a new port to the service, or as a schema
	 * attached to the port's descriptor. An import with no location or an empty one is ignored, as
	 * is a root of any other kind.
	 */
	private final void parseImport(Port port, Element elementImport) throws WsException {
		String location = XmlUtils.getAttribute(wsdlLocationAttr,null, elementImport);

		// On vérifie si on dispose d'une spécification de localisation du
		// document
		if (location != null && !location.equals("")) {
			// Vérifier que le service est bien instancié
			Service2 service = port.getService();
			AssertChecks.assertNotNull(service, msges[3]);
			// This explicit check still guards the load should the assertion above not stop
			// execution.
			if (service != null) {
				Document doc = loadDocument(location);
				Element elementDef = doc.getDocumentElement();
				// On vérifie que l'on s'apprête à bien référencer un fichier
				// WSDL valide.
				if (definitionsQName.equals(XmlUtils.getQualifiedName(elementDef)))
					parseDefinitions(service, elementDef);
				else if (isSchemaNode(elementDef))
					parseSchemaReference(port.getBinding(),elementDef, location);
			}
		}
	}
				
	/**
	 * Maps each attribute's qualified name to its value read as a qualified name, passing the
	 * context's target namespace and the attribute's own namespace URI to getQualifiedAttribute. A
	 * DOM element always returns an attribute map, so an element without attributes yields an
	 * empty map, not null.
	 */
	protected static final Map<QName,QName> readAttributeMap(Element element,SchemaContext context)
	{
		Map<QName,QName> map = null;
		NamedNodeMap nodes = element.getAttributes();
		if(nodes != null)
		{
			int len = nodes.getLength();
			// The map is sized to the attribute count.
			map = new HashMap<QName,QName>(len);
			for(int i = 0;len > i;i++)
			{
				Node attr = nodes.item(i);
				map.put(
						XmlUtils.getQualifiedName(attr),
						XmlUtils.getQualifiedAttribute(element,attr.getLocalName(),context.getTargetNamespace(),attr.getNamespaceURI())
						);
			}
		}
		
		return map;
	}
	
	/**
	 * Finds the XmlElement named by the element, or creates it, and links it to the binding named
	 * by its type attribute. When that binding is not yet declared, it is created as an artificial
	 * one. The element's operation children and SOAP service-port children are then read.
	 */
	private final void parseServicePort(Port port,Element node) throws WsException
	{
		String name = XmlUtils.getAttribute(nameAttr,null,node);
		
		XmlElement svcPort = null;
		if(name != null)
		{
			svcPort = port.getService().findElement(name);
			if(svcPort == null)
				svcPort = port.createElement(name);
			else
				svcPort.setCreated(false);
		}else
			svcPort = port.createElement("");
		
		// The type attribute is read as a qualified name with no default namespace.
		QualifiedName bindingName = XmlUtils.getQualifiedAttribute(node,typeAttr,null,null);
		if(bindingName != null)
		{
			ZRScrollListener bindedElement = port.getService().findPortByValue(bindingName);
			if(bindedElement == null)
			{
				// Il faut créer le port et l'inclure comme élément artificiel
				bindedElement = port.createBinding(bindingName);
				bindedElement.setCreated(true);
			}
			svcPort.setBinding(bindedElement);
		}
		// On scanne les composants
		Element child = XmlUtils.getFirstChildElement(node,Element.class);
		while(child != null)
		{
			QualifiedName qName = XmlUtils.getQualifiedName(child);
			if(operationQName.equals(qName))
				parsePortTypeOperation(svcPort,child);
			else if(soap12ServicePortQName.equals(qName) || soapServicePortQName.equals(qName))
			{
				// La version SOAP est déduite de l'espace de noms de l'élément
				svcPort.setSoapVersion(qName.getNamespaceUri().equalsIgnoreCase(soap12Namespace) ? SoapVersion.VERSION_12 : SoapVersion.VERSION_11);
				// The location comes from the SOAP child; when there are several, the last one
				// wins.
				svcPort.setLocation(XmlUtils.getAttribute(locationAttr,null,child));
			}
			
			child = XmlUtils.getNextSiblingElement(child,Element.class);
		}
	}

	/**
	 * Adds each element child as an ElementItem of the given schema type, with global set to
	 * false. It descends recursively into sequence and choice compositors, so for sequence >
	 * choice > (a, b) both a and b are added directly to the same item list. The names are built
	 * in the parent's namespace, so only children in that namespace match.
	 */
	private final void parseOperationChildren(SchemaContext context,fr.pcsoft.wdjava.ws.schema.Element2 operation,Element node) throws WsException{
		Element item = XmlUtils.getFirstChildElement(node,Element.class);
		
		QualifiedName inputName = new QualifiedName(node.getNamespaceURI(),elementTag);
		QualifiedName container = new QualifiedName(node.getNamespaceURI(),sequenceTag);
		QualifiedName bindingName = new QualifiedName(node.getNamespaceURI(),choiceTag);
		while(item != null)
		{
			QualifiedName elementName = XmlUtils.getQualifiedName(item);
			if(elementName.equals(inputName))
				operation.addItem(parseOperation(context,item,false));
			else if(elementName.equals(container) || elementName.equals(bindingName))
				parseOperationChildren(context,operation,item); // Appel récursif pour récupérer les infos dans les composants fils 
			
			item = XmlUtils.getNextSiblingElement(item, Element.class);
		}
	}
	
	/**
	 * Hands each schema child of a types section to parseSchemaReference under the service's name,
	 * which parseWsdl set to the root document's location; other children are ignored.
	 */
	private final void parseSchemas(Port port, Element node) throws WsException
	{
		// On va scanner les définitions de schémas XML
		Element current = XmlUtils.getFirstChildElement(node, Element.class);
		
		// On récupère l'instance Descriptor sur lequel sera
		// connecté le document que l'on parcours.
		Descriptor context = port.getBinding();

		while(current != null)
		{
			if(isSchemaNode(current))
				parseSchemaReference(context,current,port.getService().getName());
			
			current = XmlUtils.getNextSiblingElement(current,Element.class);
		}
	}


	/**
	 * Handles the children of a complex content element. An extension child adds a choice node to
	 * the definition's node factory and a restriction child adds a sequence node; each is filled
	 * through parseBindingExtensions, with the definition's owner as the schema context.
	 */
	private final NodeFactory parseComplexDefinition(ComplexDefinition definition,Element node) throws WsException {
		NodeFactory factory = definition.getNodeFactory();
		
		QualifiedName partName = new QualifiedName(node.getNamespaceURI(),extensionTag);
		QualifiedName partElement = new QualifiedName(node.getNamespaceURI(),restrictionTag);
		
		Element current = XmlUtils.getFirstChildElement(node, Element.class);
		while (current != null) {
			QualifiedName elementName = XmlUtils.getQualifiedName(current);
			
			if (elementName.equals(partName))
				parseBindingExtensions(definition.getOwner(), factory.addChoice(), current);
			else if (elementName.equals(partElement))
				parseBindingExtensions(definition.getOwner(), factory.addSequence(), current);
			
			// On finit par l'élément suivant
			current = XmlUtils.getNextSiblingElement(current, Element.class);
		}

		return factory;
	}

	/**
	 * Parse un fichier WSDL que l'on connait directement à partir de son
	 * emplacement.
	 * 
	 * @param location
	 *            Emplacement du fichier WSDL
	 */	
	public final Service2 parseWsdl(String location) throws WsException
	{
		// On Android below Froyo an error is raised through WDErreurManager before anything is
		// loaded.
		if(DeviceUtils.getPlatform() == PlatformType.ANDROID && !DeviceUtils.isSdkAtLeastVersion(AndroidVersion.FROYO))
		{
			WDErreurManager.raiseError(LocalizedMessages.getMessage(msges[8], new String[0]));
		}
		
		// On créée le service dans lequel les informations seront regroupées.
		Service2 service = new Service2();
		
		// On efface le cache des schémas
		schemaCache.clear();
		
		// On positionne le nom du service qui servira pour la résolution des
		// liens
		service.setName(location);
		
		// On charge le document XML
		Document doc = loadDocument(location);
		
		// The root element goes to parseDefinitions, which throws unless it is a definitions
		// element.
		Element messageElement = doc.getDocumentElement();
		parseDefinitions(service,messageElement);
		
		// Deferred complex types are resolved only here, after every document reachable through
		// imports has been read, so a type may refer to one declared later or in another file. The
		// list is then cleared, so a parser reused for another parse starts with no pending
		// entries.
		if(pendingOperations != null)
		{
			for(Resolvable resolvable : pendingOperations)
				resolvable.resolve();
			pendingOperations.clear();
		}
		
		return service;
	}
	
	/**
	 * Lit une définition de type complexe et l'enregistre pour une résolution
	 * une fois le document entièrement lu.
	 */
	private final ComplexType parseMessage(SchemaContext context,Element messageDef,boolean global) throws WsException
	{
		// Top-level complex types from parseSchemaReference arrive with global false; inline ones
		// nested in an element declaration arrive from parseOperation with global true.
		ComplexDefinition definition = context.newElement(XmlUtils.getAttribute(nameAttr, null, messageDef), global);
		Element current = XmlUtils.getFirstChildElement(messageDef, Element.class);
		QualifiedName part = new QualifiedName(messageDef.getNamespaceURI(),complexContentTag);
		QualifiedName element = new QualifiedName(messageDef.getNamespaceURI(),sequenceTag);
		QualifiedName operation = new QualifiedName(messageDef.getNamespaceURI(),choiceTag);
		
		while (current != null) 
		{
			QualifiedName elementName = XmlUtils.getQualifiedName(current);
			// A complex content child goes to parseComplexDefinition; sequence and choice children
			// add their element items to the definition directly.
			if (elementName.equals(part))
				parseComplexDefinition(definition, current);
			else if (elementName.equals(element) || elementName.equals(operation))
				parseOperationChildren(context,definition,current);
			
			// On finit par l'élément suivant
			current = XmlUtils.getNextSiblingElement(current, Element.class);
		}
		
		// The queue is created lazily on the first complex type and holds each definition until
		// parseWsdl resolves it.
		if(pendingOperations == null)
			pendingOperations = new LinkedList<Resolvable>();
		pendingOperations.add(definition);
		
		return definition;
	}
	
	/**
	 * Builds an ElementItem from an element declaration: its type reference, nillable flag and
	 * occurrence bounds, and, when there is no type attribute, an inline complex type or group
	 * child. All of its attributes are also kept as substitutions.
	 */
	private final ElementItem parseOperation(SchemaContext context,Element node,boolean global) throws WsException
	{
		ElementItem operation = context.newElementItem(XmlUtils.getAttribute(nameAttr,null,node),global);
		operation.setRefName(XmlUtils.getQualifiedAttribute(node,typeAttr,node.getNamespaceURI(),null));
		String value = XmlUtils.getAttribute(nillableAttr,null,node);
		// Nillable is true only when the attribute equals msges[5], ignoring case; a missing
		// attribute gives false.
		operation.setNillable(value != null? value.equalsIgnoreCase(msges[5]) : false);

		value = XmlUtils.getAttribute(minOccursAttr,null,node);
		// A missing bound defaults to 1 and the unbounded value maps to -1. For example, an absent
		// maxOccurs gives 1, unbounded gives -1, and minOccurs "0" gives 0. The same mapping
		// applies to maxOccurs below.
		operation.setMinOccurs(value != null? (value.equals(unboundedValue) ? -1 : ValueConverter.parseInt(value)) : 1);

		value = XmlUtils.getAttribute(maxOccursAttr,null,node);
		operation.setMaxOccurs(value != null? (value.equals(unboundedValue) ? -1 : ValueConverter.parseInt(value)) : 1);
		
		ComplexType simpleDef = null;
		if(operation.getRefName() == null)
		{
			// Sans référence, le type est défini dans un élément fils
			QualifiedName soapElement = new QualifiedName(node.getNamespaceURI(),complexTypeTag);
			QualifiedName datatypeElement = new QualifiedName(node.getNamespaceURI(),groupTag);
			Element current = XmlUtils.getFirstChildElement(node,Element.class);
			// The scan stops at the first inline complex type or group, so any later inline
			// definition is ignored.
			while(current != null && simpleDef == null)
			{
				QualifiedName qname = XmlUtils.getQualifiedName(current);
				// Inline definitions are registered with global set to true.
				if(qname.equals(soapElement))
					simpleDef = parseMessage(context, current,true);
				else if(qname.equals(datatypeElement))
					simpleDef = parseGroup(context, current, true);
				current = XmlUtils.getNextSiblingElement(current,Element.class);
			}
			if(simpleDef != null)
				operation.setResolvedType(simpleDef);		
		}
		
		operation.setSubstitutions(readAttributeMap(node,context));
		
		return operation;
	}
	
	/**
	 * Registers a group with only its name and type reference; its children are not read.
	 */
	private final GroupDefinition parseGroup(SchemaContext context,Element node,boolean global) throws WsException
	{
		GroupDefinition group = context.newGroup(XmlUtils.getAttribute(nameAttr,null,node),global);
		group.setRefName(XmlUtils.getQualifiedAttribute(node,typeAttr,node.getNamespaceURI(),null));
		
		return group;
	}
	
	/**
	 * Creates clazz reflectively, which needs an accessible no-argument constructor, and names it
	 * from the node. If creation fails, msges[4] is logged and null is returned. A message
	 * attribute is looked up among the service's messages; when it is not yet declared, an
	 * artificial message is created on the port.
	 */
	@SuppressWarnings("unchecked")
	private final<T extends Searchable> T parseComponent(Port port,Element node,Class<T> clazz) throws WsException
	{
		String name = XmlUtils.getAttribute(nameAttr,null,node);
		T obj;
		try {
			obj = clazz.newInstance();
		} catch (Exception e) {
			AssertChecks.logError(msges[4], e);
			return null;
		}

		obj.setName(name);
		QualifiedName elementRef = XmlUtils.getQualifiedAttribute(node, messageTag, null, null);
		if (elementRef != null) {
			RowGroup message = port.getService().findMessage(elementRef);
			if (message == null) {
				// On créée le message, mais il est artificiel car il ne fait
				// pas partie des entrée officiels du service
				message = port.createOperation(elementRef);
				message.setCreated(true);
			}
			obj.setElement(message);
		}
		return obj;
	}
	
	/**
	 * Same reflective creation as parseComponent. Here the message reference comes only from SOAP
	 * body children, and when there are several the last one wins. The Port is reached through
	 * svcOp.getServicePort(), so the ServiceOperation must already belong to its service port.
	 */
	@SuppressWarnings("unchecked")
	private final<T extends NamedElement> T parseNamedElement(ServiceOperation svcOp,Element node,Class<T> clazz) throws WsException
	{
		String name = XmlUtils.getAttribute(nameAttr,null,node);
		T obj;
		try {
			obj = clazz.newInstance();
		} catch (Exception e) {
			AssertChecks.logError(msges[4], e);
			return null;
		}

		obj.setName(name);
		// On parcours les composants de l'élément XML
		Element current = XmlUtils.getFirstChildElement(node, Element.class);
		while(current != null)
		{
			QualifiedName elementName = XmlUtils.getQualifiedName(current);
			// Seuls les composants SOAP portent la référence du message
			if(soapBodyQName.equals(elementName) || soap12BodyQName.equals(elementName))
			{
				QualifiedName elementRef = XmlUtils.getQualifiedAttribute(current, messageTag, null, null);
				if (elementRef != null) {
					Port port = svcOp.getServicePort().getPort();
					RowGroup message = port.getService().findMessage(elementRef);
					if (message == null) {
						// On créée le message, mais il est artificiel car il ne fait
						// pas partie des entrée officiels du service
						message = port.createOperation(elementRef);
						message.setCreated(true);
					}
					obj.setElement(message);
				}
			}
			
			current = XmlUtils.getNextSiblingElement(current,Element.class);
		}
		
		return obj;
	}

	/**
	 * Fills a choice or sequence node from an extension or restriction element. The base attribute
	 * becomes the node's qname, each attribute child adds an attribute map, and a sequence child's
	 * elements are added through parseOperationChildren. That path casts complexNode to the schema
	 * Element2, so a node of any other type throws ClassCastException there.
	 */
	private final void parseBindingExtensions(SchemaContext ctx,ComplexNode complexNode, Element node) throws WsException 
	{
		complexNode.setQname(XmlUtils.getQualifiedAttribute(node,baseAttr,null,null));
		
		// On scanne maintenant les composants
		Element current = XmlUtils.getFirstChildElement(node, Element.class);
		QualifiedName bindingTag = new QualifiedName(node.getNamespaceURI(), attributeTag);
		QualifiedName container = new QualifiedName(node.getNamespaceURI(), sequenceTag);
		while (current != null) {
			QualifiedName qname = XmlUtils.getQualifiedName(current);
			if (qname.equals(bindingTag))
				parseBindingExtension(ctx,complexNode,current);
			else if (qname.equals(container))
				parseOperationChildren(ctx, (fr.pcsoft.wdjava.ws.schema.Element2) complexNode, current);
			current = XmlUtils.getNextSiblingElement(current, Element.class);
		}
	}
	
	/**
	 * Finds the RowGroup named by the element through findRequest, or creates it, and adds an
	 * Argument for each argument child. A group that is found is marked as not created; a nameless
	 * one is created under the empty name.
	 */
	private final void parseMessageSet(Port port,Element node) throws WsException
	{
		String name = XmlUtils.getAttribute(nameAttr,null,node);
		RowGroup message;
		if(name != null)
		{
			message = port.getService().findRequest(name);
			if(message == null)
				message = port.createOperation(name);
			else
				message.setCreated(false);
		}else
			message = port.createOperation("");
		// On parcours les éléments enfants pour
		// en extraire tous les arguments
		Element current = XmlUtils.getFirstChildElement(node,Element.class);
		while(current != null)
		{
			QualifiedName qname = XmlUtils.getQualifiedName(current); // On récupère le nom de la balise
			
			if(argumentQName.equals(qname))
				parseParamBinding(message,current);
						
			current = XmlUtils.getNextSiblingElement(current,Element.class); // On sélectionne l'élément suivant
		}
	}
	
	/**
	 * Crée un lien dans l'ensemble de schémas et le rattache
	 * au port de service référencé.
	 * @param banks Ensemble de schémas dans lequel est ajouté le lien
	 * @param node Définition xml du lien
	 * @throws WsException
	 */
	private final void parseMessagePart(SchemaSet banks,Element node) throws WsException
	{
		Link link = banks.createLink(XmlUtils.getAttribute(nameAttr, null, node));
		// The attribute named by servicePortTag designates the owning service port; when it is
		// absent, the link has no owner.
		QualifiedName elementRef = XmlUtils.getQualifiedAttribute(node, servicePortTag, null, null);
		if (elementRef != null) {
			XmlElement svcPort = banks.getService().findElement(elementRef);
			if (svcPort == null) {
				svcPort = banks.getPort().createElement(elementRef);
				svcPort.setCreated(true);
			}
			link.setOwner(svcPort);
		}
		
		Element current = XmlUtils.getFirstChildElement(node, Element.class);
		while (current != null) {
			// Children are matched on local name only, with the namespace ignored. Each match
			// overwrites the link's name with its location attribute, so the last one wins.
			if (current.getLocalName().equals(partLocalName))
				link.setName(XmlUtils.getAttribute(wsdlLocationAttr, null, current));

			current = XmlUtils.getNextSiblingElement(current, Element.class);
		}
	}
	
	/**
	 * Creates a schema context for a schema element and records it in schemaCache under the
	 * service's name. It then walks the children: import, include and redefine children load the
	 * referenced schema and parse it recursively into the same descriptor, while complex types,
	 * groups and elements are registered in the new context.
	 */
	private final void parseSchemaReference(Descriptor context,Element node, String location) throws WsException {
		SchemaContext ctx = context.createSchemaContext(location);
		ctx.setTargetNamespace(XmlUtils.getAttribute(targetNamespaceAttr, null, node));
		ctx.setEnabledFromString(XmlUtils.getAttribute(encodingAttr, null, node));

		// On ajoute le shéma à la liste des shémas chargés pour le document
		schemaCache.put(context.getService().getName(), ctx);
		
		QualifiedName importElementQName = new QualifiedName(node.getNamespaceURI(), importTag);
		QualifiedName includeQName = new QualifiedName(node.getNamespaceURI(), includeTag);
		QualifiedName redefineQName = new QualifiedName(node.getNamespaceURI(), redefineTag);
		QualifiedName complexTypeQName = new QualifiedName(node.getNamespaceURI(), complexTypeTag);
		QualifiedName groupQName = new QualifiedName(node.getNamespaceURI(), groupTag);
		QualifiedName elementQName = new QualifiedName(node.getNamespaceURI(), elementTag);

		// On vérifie si le schéma XML référencé importe un autre fichier
		Element current = XmlUtils.getFirstChildElement(node, Element.class);

		while (current != null) {
			// On récupère l'élément courant
			QualifiedName qname = XmlUtils.getQualifiedName(current);

			if (qname.equals(importElementQName) || qname.equals(includeQName) || qname.equals(redefineQName)) {
				// On dispose d'un chemin pour la source externe
				// On analyse ce document à son tour.
				String importLocation= XmlUtils.getAttribute(importLocationAttr, null, current);
				if(importLocation != null)
				{
					// On teste si le document est déjà dans la liste
					// des documents chargés.
					Object result = schemaCache.get(importLocation);
					// The import is skipped when schemaCache already holds its location as a key.
					if(result == null)
					{
						// On teste si la localisation est absolue ou non
						if (importLocation.indexOf('/') == -1 && importLocation.indexOf('\\') == -1) {
							importLocation = FileUtils.getPathPrefix(context.getService().getName(),3) + importLocation;
						}

						Document doc = loadDocument(importLocation);
						Element messageElement = doc.getDocumentElement();
						// An imported document whose root is not a schema is ignored.
						if (isSchemaNode(messageElement)) {
							parseSchemaReference(context,messageElement, importLocation);
						}	
					}
				}
			} else if (qname.equals(complexTypeQName))
				parseMessage(ctx, current, false);
			else if (qname.equals(groupQName))
				parseGroup(ctx, current, false);
			else if (qname.equals(elementQName))
				parseOperation(ctx, current, true);

			// On passe à l'élément suivant
			current = XmlUtils.getNextSiblingElement(current, Element.class);
		}
	}

	/**
	 * Adds an argument to the message and points it at the type attribute, falling back to the
	 * element attribute. A part with neither attribute throws the same msges[0] error as a wrong
	 * definitions root.
	 */
	private final void parseParamBinding(RowGroup message,Element node) throws WsException
	{
		Argument parameter = message.createArgument(XmlUtils.getAttribute(nameAttr,null,node));
		// On récupère le nom du partie de donnée que ce paramètre utilise
		QualifiedName ref = XmlUtils.getQualifiedAttribute(node,typeAttr,null,null);
		
		if(ref == null)
		{
			ref = XmlUtils.getQualifiedAttribute(node,elementTag,null,null);
			if(ref == null)
				throw new WsException(LocalizedMessages.getMessage(msges[0], new String[0]));
		}
		
		parameter.setElement(ref);
	}
	
	/**
	 * Builds a SchemaSet for the port under the element's name and turns each link child into a
	 * Link through parseMessagePart.
	 */
	private final void parseTypesSection(Port port,Element node) throws WsException
	{
		SchemaSet banks = new SchemaSet(port,XmlUtils.getAttribute(nameAttr,null,node));
		// On parcours les éléments enfants pour
		// en extraire tous les liens
		Element current = XmlUtils.getFirstChildElement(node,Element.class);
		while(current != null)
		{
			QualifiedName qname = XmlUtils.getQualifiedName(current); // On récupère le nom de la balise
			if(linkQName.equals(qname))
				parseMessagePart(banks,current);
			current = XmlUtils.getNextSiblingElement(current,Element.class); // On sélectionne l'élément suivant
		}
	}
	
	/**
	 * Charge un document XML à partir de son chemin.
	 * 
	 * @param filePath Chemin du document
	 * @return Retourne le document XML ayant été chargé dans sa globalité.
	 * @throws WsException
	 */
	private final static Document loadDocument(String filePath) throws WsException {
		try
		{
			return XmlUtils.parseDocument(XmlUtils.createDocumentBuilder(), filePath);
		}catch(XmlException ex)
		{
			// The XmlException is wrapped: the localized msges[7] text comes first, followed by
			// msges[6] and the parser's own message, and the exception's detail is passed on.
			throw new WsException(LocalizedMessages.getMessage(msges[7], new String[0])+msges[6]+ex.getMessage(),ex.getDetail());
		}
	}
	
	/**
	 * @param node
	 * @return Indique si l'élément 'node' est un début de balise
	 * reconnu de schéma XSD ou non.
	 */
	private final boolean isSchemaNode(Node node)
	{
		// The element matches if its qualified name equals any of the three schema names.
		QualifiedName qname = XmlUtils.getQualifiedName(node);
		return qname.equals(schemaQName) || qname.equals(schemaQNameAlt) || qname.equals(schemaQNameAlt2);
	}
	
	/**
	 * Each attribute child adds a new attribute map to the node, holding all that child's
	 * attributes as qualified names read by readAttributeMap.
	 */
	private final void parseBindingExtension(SchemaContext ctx,ComplexNode complexNode, Element node) throws WsException 
	{
		// On lit tous les attributs de l'élément
		complexNode.createAttributeMap().setMap(readAttributeMap(node,ctx));
	}

	/**
	 * XORs each character in place with a five-entry key cycled by position; for example, the
	 * character at index 7 uses the entry at 7 % 5 = 2. The result is interned, so equal values
	 * share one String instance.
	 */
	private static String decryptString(char[] c)
	{
		for(int i = 0; c.length > i; i++)
			c[i] ^= (new int[]{0x07,0x5E,0x24,0x60,0x4B})[i%5];
		return new String(c).intern();
	}

	/**
	 * Converts the string to a char array. A one-character string also has its character XORed
	 * with 0x4b here, before decryptString applies its own key to it.
	 */
	private static char[] toKeyChars(String s)
	{
		char[] c = s.toCharArray();
		if(c.length == 1)
			c[0] ^= 0x4b;
		return c;
	}
}
