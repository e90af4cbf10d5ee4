/*
 * Builds an in-memory drawing tree (Document2) from an SVG-style XML stream by acting as the SAX
 * handler for its own parse call. startDocument creates the root, and startElement maps each
 * element name through SvgElementType to a node class. That node is attached under currentNode and
 * becomes the new currentNode when it can hold children; endElement pops it again. Attribute
 * values go through applyAttributes to typed parsers for colors, lengths, transforms, points, path
 * data, dash arrays and fonts, and those parsers share one cached PathDataParser from
 * createTokenizer. Path data becomes an android.graphics.Path, with elliptical arcs approximated
 * by cubic Bezier curves. All of this state lives in instance fields, so one instance handles one
 * stream at a time, and clear() must run before the same instance parses again.
 */
package fr.pcsoft.wdjava.ui.drawing;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.io.Closeable;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.dessin.peintre.ColorFilter2;
import fr.pcsoft.wdjava.ui.dessin.peintre.PaintShape;

/**
 * Extends DefaultHandler2, so the reader can call back into it both as the content handler and as
 * the extension handler registered through a reader property in parse.
 */
public class SvgParser extends DefaultHandler2 {
    /**
     * Sentinel for "no integer". parseColor compares readInt results against it, and
     * parseFontShorthand uses it for an unset font style and passes it as the font weight.
     */
    private static final int UNSET_INT = Integer.MIN_VALUE;

    private static final String IGNORED_VALUE;
    private static final String TEXT_TAG_PRIMARY;
    private static final String TEXT_TAG_SECONDARY;
    private static final String COLOR_FUNCTION_PREFIX;
    private static final String FUNCTION_PREFIX;
    private static final String NULL_VALUE;
    private static final String NAMESPACE_URI;
    private static final String ELEMENT_NAMESPACE_URI;
    private static final String INHERIT_KEYWORD;
    /**
     * Table of keywords and messages filled by the static initializer. Every method below refers
     * to entries only by index, so reordering the table changes the meaning of every comparison
     * and error message that uses it.
     */
    private static final String[] STRINGS;

    /**
     * Root of the tree under construction. It is null until startDocument, which asserts it is
     * still null, so a second parse on the same instance needs clear() first.
     */
    private Document2 document = null;
    /**
     * Container that receives newly created nodes. startElement pushes a node here when it is a
     * ChildHolder, and endElement pops back to the parent when the element type reports
     * isContainer(), so both tests must agree for each element kind.
     */
    private SvgNode currentNode = null;
    /**
     * Cached tokenizer shared by every value parser. Each user resets it in a finally block, so
     * the next caller can reuse it.
     */
    private PathDataParser tokenizer = null;
    /**
     * While true, character data is collected into textBuffer instead of becoming text nodes.
     * currentElementName records which of the two text tags opened the capture.
     */
    private boolean inText = false;
    private String currentElementName = null;
    private StringBuilder textBuffer = null;

    /**
     * Set when an unsupported element is met. skipDepth counts open elements inside it, so its
     * whole subtree is ignored until its own end tag brings the count back to zero.
     */
    private boolean skipping = false;
    private int skipDepth = 0;

    /**
     * Taken from bit 0 of the parse flags. When set, parsing stops at the first element end that
     * finds the primary text already stored.
     */
    private boolean strictMode = false;

    static {
        // Fills the constant fields and the indexed table once per class load. Each entry goes
        // through prepare and then decode before it is stored.
        String[] strings = new String[99];
        IGNORED_VALUE = decode(prepare(""));
        TEXT_TAG_PRIMARY = decode(prepare(""));
        TEXT_TAG_SECONDARY = decode(prepare(""));
        COLOR_FUNCTION_PREFIX = decode(prepare(""));
        FUNCTION_PREFIX = decode(prepare(""));
        NULL_VALUE = decode(prepare(""));
        NAMESPACE_URI = decode(prepare(""));
        ELEMENT_NAMESPACE_URI = decode(prepare(""));
        INHERIT_KEYWORD = decode(prepare(""));
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        strings[3] = decode(prepare(""));
        strings[4] = decode(prepare(""));
        strings[5] = decode(prepare(""));
        strings[6] = decode(prepare(""));
        strings[7] = decode(prepare(""));
        strings[8] = decode(prepare(""));
        strings[9] = decode(prepare(""));
        strings[10] = decode(prepare(""));
        strings[11] = decode(prepare(""));
        strings[12] = decode(prepare(""));
        strings[13] = decode(prepare(""));
        strings[14] = decode(prepare(""));
        strings[15] = decode(prepare(""));
        strings[16] = decode(prepare(""));
        strings[17] = decode(prepare(""));
        strings[18] = decode(prepare(""));
        strings[19] = decode(prepare(""));
        strings[20] = decode(prepare(""));
        strings[21] = decode(prepare(""));
        strings[22] = decode(prepare(""));
        strings[23] = decode(prepare(""));
        strings[24] = decode(prepare(""));
        strings[25] = decode(prepare(""));
        strings[26] = decode(prepare(""));
        strings[27] = decode(prepare(""));
        strings[28] = decode(prepare(""));
        strings[29] = decode(prepare(""));
        strings[30] = decode(prepare(""));
        strings[31] = decode(prepare(""));
        strings[32] = decode(prepare(""));
        strings[33] = decode(prepare(""));
        strings[34] = decode(prepare(""));
        strings[35] = decode(prepare(""));
        strings[36] = decode(prepare(""));
        strings[37] = decode(prepare(""));
        strings[38] = decode(prepare(""));
        strings[39] = decode(prepare(""));
        strings[40] = decode(prepare(""));
        strings[41] = decode(prepare(""));
        strings[42] = decode(prepare(""));
        strings[43] = decode(prepare(""));
        strings[44] = decode(prepare(""));
        strings[45] = decode(prepare(""));
        strings[46] = decode(prepare(""));
        strings[47] = decode(prepare(""));
        strings[48] = decode(prepare(""));
        strings[49] = decode(prepare(""));
        strings[50] = decode(prepare(""));
        strings[51] = decode(prepare(""));
        strings[52] = decode(prepare(""));
        strings[53] = decode(prepare(""));
        strings[54] = decode(prepare(""));
        strings[55] = decode(prepare(""));
        strings[56] = decode(prepare(""));
        strings[57] = decode(prepare(""));
        strings[58] = decode(prepare(""));
        strings[59] = decode(prepare(""));
        strings[60] = decode(prepare(""));
        strings[61] = decode(prepare(""));
        strings[62] = decode(prepare(""));
        strings[63] = decode(prepare(""));
        strings[64] = decode(prepare(""));
        strings[65] = decode(prepare(""));
        strings[66] = decode(prepare(""));
        strings[67] = decode(prepare(""));
        strings[68] = decode(prepare(""));
        strings[69] = decode(prepare(""));
        strings[70] = decode(prepare(""));
        strings[71] = decode(prepare(""));
        strings[72] = decode(prepare(""));
        strings[73] = decode(prepare(""));
        strings[74] = decode(prepare(""));
        strings[75] = decode(prepare(""));
        strings[76] = decode(prepare(""));
        strings[77] = decode(prepare(""));
        strings[78] = decode(prepare(""));
        strings[79] = decode(prepare(""));
        strings[80] = decode(prepare(""));
        strings[81] = decode(prepare(""));
        strings[82] = decode(prepare(""));
        strings[83] = decode(prepare(""));
        strings[84] = decode(prepare(""));
        strings[85] = decode(prepare(""));
        strings[86] = decode(prepare(""));
        strings[87] = decode(prepare(""));
        strings[88] = decode(prepare(""));
        strings[89] = decode(prepare(""));
        strings[90] = decode(prepare(""));
        strings[91] = decode(prepare(""));
        strings[92] = decode(prepare(""));
        strings[93] = decode(prepare(""));
        strings[94] = decode(prepare(""));
        strings[95] = decode(prepare(""));
        strings[96] = decode(prepare(""));
        strings[97] = decode(prepare(""));
        strings[98] = decode(prepare(""));
        STRINGS = strings;
    }

    /**
     * Runs one SAX pass over the stream with this object as the handler and returns the document
     * built by the callbacks. Any failure comes back as an SvgException carrying the underlying
     * message. In strict mode the early stop is not an error: the partial document is returned,
     * provided startDocument had already created it.
     */
    public final Document2 parse(InputStream input, int flags) throws SvgException {
        // Only the lowest bit is read. For example, flags 3 turns strict mode on and flags 2
        // leaves it off.
        strictMode = (flags & 1) > 0;
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser parser = spf.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            try {
                // Turns off resolution of external general and parameter entities. A reader that
                // rejects either feature throws SAXException, which is swallowed so parsing still
                // goes ahead with that reader's defaults.
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
                // Parser without these features: keep its defaults
            }
            // The same object is installed twice: as the content handler and as the value of the
            // reader property named by table entry 94.
            reader.setContentHandler(this);
            reader.setProperty(STRINGS[94], this);
            InputSource source = new InputSource(input);
            reader.parse(source);
            return document;
        } catch (SvgParseException stopped) {
            if (document == null) {
                throw new SvgException(STRINGS[95]);
            }
            return document;
        } catch (Exception e) {
            throw new SvgException(e.getMessage());
        } finally {
            // The input stream is closed on every outcome, including success, so callers must not
            // read from it afterwards.
            StreamUtils.closeQuietly((Closeable) input);
        }
    }

    /**
     * Hands out the shared tokenizer loaded with the given text. If the cached one still holds
     * input, a caller further up the stack is mid-parse: parseFontShorthand, for example, calls
     * parseFontSizeKeyword and parseStringList while its own tokenizer is open. A new tokenizer is
     * then created and cached, and the outer caller keeps its own reference, so its position is
     * untouched.
     */
    private PathDataParser createTokenizer(String text) {
        if (tokenizer == null || tokenizer.hasInput()) {
            tokenizer = new PathDataParser(text);
        } else {
            tokenizer.setInput(text);
        }
        return tokenizer;
    }

    /**
     * Checked downcast used for every attribute. An attribute applied to a node type that does not
     * support it becomes an SvgException whose message is formatted with the node's actual class
     * name.
     */
    private static <T extends SvgNode> T castNode(Class<T> nodeType, SvgNode node) throws SvgException {
        if (!nodeType.isInstance(node)) {
            throw new SvgException(StringUtils.format(
                    STRINGS[24],
                    new String[]{node.getClass().getName()}
            ));
        }
        return (T) node;
    }

    /**
     * Drops the document and the per-parse references so the instance can parse again, since
     * startDocument asserts that no document remains. The text-capture and skip flags are reset by
     * startDocument instead.
     */
    public void clear() {
        document = null;
        currentNode = null;
        tokenizer = null;
        currentElementName = null;
        textBuffer = null;
    }

    /**
     * Starts a fresh tree. The root doubles as the first currentNode, and every capture and skip
     * flag is reset so nothing leaks in from a run that ended early.
     */
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        AssertChecks.assertNull(document, STRINGS[25]);
        document = new Document2();
        currentNode = document;
        inText = false;
        currentElementName = null;
        textBuffer = null;
        skipping = false;
        skipDepth = 0;
    }

    /**
     * Creates the node for each recognised element in the accepted namespace, attaches it, applies
     * its attributes and, for containers, makes it the insertion point for children.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
        super.startElement(uri, localName, qName, attrs);
        // Inside an ignored subtree only the depth counter moves, so that the matching end tags
        // can be counted off.
        if (skipping) {
            skipDepth++;
            return;
        }

        // Elements with a non-empty namespace other than the element namespace produce no node and
        // leave currentNode alone. endElement applies the same test, so the push and pop counts
        // stay balanced.
        if (!StringUtils.isEmpty(uri) && !uri.equals(ELEMENT_NAMESPACE_URI)) {
            return;
        }

        // The two text tags do not become nodes. They only switch on capture, and the tag name is
        // remembered so endElement knows where to store the text.
        if (localName.equals(TEXT_TAG_PRIMARY) || localName.equals(TEXT_TAG_SECONDARY)) {
            inText = true;
            currentElementName = localName;
            return;
        }

        AttributedShapeNode node = null;

        // The element type's ordinal is translated through SvgSwitchMaps.elementCases into a case
        // number. Cases 2 and 3 both build a TransformNode, and any number not listed, including
        // 0, creates nothing.
        switch (SvgSwitchMaps.elementCases[SvgElementType.getElementByName(localName).ordinal()]) {
            case 1:
                node = new RootNode();
                break;
            case 2:
            case 3:
                node = new TransformNode();
                break;
            case 4:
                node = new MatrixTransformNode();
                break;
            case 5:
                node = new SvgPathState();
                break;
            case 6:
                node = new SvgEllipseElement();
                break;
            case 7:
                node = new ArcSegment();
                break;
            case 8:
                node = new RoundedArcSegment();
                break;
            case 9:
                node = new SvgStyleState();
                break;
            case 10:
                node = new SvgPathElement();
                break;
            case 11:
                node = new SvgImageElement();
                break;
            case 12:
                node = new TransformedPath();
                break;
            case 13:
                node = new PathGroup();
                break;
            case 14:
                node = new GradientNode();
                break;
            case 15:
                node = new RadialGradientNode();
                break;
            case 16:
                node = new StopNode();
                break;
            case 17:
                node = new ImageNode();
                break;
            case 18:
                // An element of type case 18 raises a debug assertion naming it, then is skipped
                // with everything inside it. skipDepth starts at 1 to count the element itself.
                AssertChecks.assertAlways(STRINGS[96] + localName);
                // Unsupported element: skip it together with its children
                skipping = true;
                skipDepth = 1;
                break;
            default:
                break;
        }

        // The node is attached before its attributes are parsed, so it is already in the tree if
        // an attribute value then throws.
        if (node != null) {
            document.addNode(currentNode, node);
            applyAttributes(node, attrs);
            // Only ChildHolder nodes become the insertion point. Leaf nodes stay attached to the
            // current container.
            if (node instanceof ChildHolder) {
                currentNode = (ChildHolder) node;
            }
        }
    }

    /**
     * Mirrors startElement. It closes skipped subtrees and text captures, trims whitespace when a
     * text element ends, pops the container stack and, in strict mode, stops the parse.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Example: for an unsupported element holding one child, the depth goes 1, 2, 1, 0.
        // Skipping ends at the element's own end tag, and that end tag is not processed further.
        if (skipping) {
            skipDepth--;
            if (skipDepth <= 0) {
                skipping = false;
            }
            return;
        }

        if (!StringUtils.isEmpty(uri) && !uri.equals(ELEMENT_NAMESPACE_URI)) {
            return;
        }

        if (inText && textBuffer != null && localName.equals(TEXT_TAG_PRIMARY)
            || localName.equals(TEXT_TAG_SECONDARY)
        ) {
            // The captured characters are stored as the document's primary or secondary text,
            // chosen by the tag that started the capture. The buffer is dropped, so the next
            // capture starts empty.
            inText = false;
            if (textBuffer != null) {
                if (currentElementName.equals(TEXT_TAG_PRIMARY)) {
                    document.setPrimaryText(textBuffer.toString());
                } else if (currentElementName.equals(TEXT_TAG_SECONDARY)) {
                    document.setSecondaryText(textBuffer.toString());
                }
            }
            textBuffer = null;
            return;
        }

        SvgElementType type = SvgElementType.getElementByName(localName);

        // Whitespace is trimmed while currentNode is still the closing text element itself, so
        // this must run before the pop below.
        if (type == SvgElementType.text) {
            trimWhitespace(currentNode, false, false);
        }

        // Pops to the parent. This relies on the closing element having been pushed in
        // startElement, which holds when the element type's isContainer() and the node's
        // ChildHolder test agree.
        if (type.isContainer()) {
            currentNode = currentNode.getParent();
        }

        // In strict mode parsing stops as soon as the primary text is known
        if (strictMode && document.getPrimaryText() != null) {
            throw new SvgParseException();
        }
    }

    /**
     * Walks the children of PathSegmentsBase nodes recursively, telling each whether it is first
     * or last among its siblings. For text nodes, leading and trailing characters with codes up to
     * 32 are removed, but one space is kept on each side that faces a sibling. Example: "  ab  "
     * as a middle child gives " ab ", as a first child gives "ab ", and as the only child gives
     * "ab".
     */
    private void trimWhitespace(SvgNode node, boolean isFirstChild, boolean isLastChild) {
        if (node instanceof PathSegmentsBase) {
            PathSegmentsBase group = (PathSegmentsBase) node;
            int childCount = group.getChildCount();
            int index = 0;

            for (ChildNode child : group.getChildren()) {
                trimWhitespace(child, index == 0, index >= childCount - 1);
                index++;
            }
        } else if (node instanceof SvgTextNode) {
            SvgTextNode textNode = (SvgTextNode) node;
            String content = textNode.getText();
            if (StringUtils.isEmpty(content)) {
                return;
            }

            int length = content.length();
            char[] chars = content.toCharArray();
            int start = 0;

            // start ends up as the count of leading characters with codes up to 32 (space and
            // control characters).
            for (int i = start; i < length && chars[i] <= 32; i++) {
                start++;
            }

            // end begins as the length after the leading whitespace and is shrunk past trailing
            // whitespace. Example: "  ab  " gives start 2 and end 2.
            int end = length - start;

            for (int i = end; i > 0 && chars[start + i - 1] <= 32; i--) {
                end--;
            }

            // These defaults produce the single space used when the text is only whitespace and
            // sits between two siblings.
            int offset = 0;
            int count = 1;
            if (end != 0) {
                // Keep a single separating space towards the siblings
                if (start > 0 && !isFirstChild) {
                    start--;
                    chars[start] = ' ';
                    end++;
                }

                count = end;
                offset = start;

                // Likewise, the first trailing whitespace character becomes a space, but only when
                // trailing whitespace existed and a sibling follows.
                if (start + end < content.length() && !isLastChild) {
                    chars[start + end] = ' ';
                    count++;
                }
            } else if (!isFirstChild && !isLastChild) {
                // Whitespace-only text between siblings becomes one space
                chars[0] = ' ';
            } else {
                // Whitespace-only text that is first or last collapses to an empty string, because
                // count is 0 here.
                count = end;
                offset = start;
            }

            String trimmed = new String(chars, offset, count);
            textNode.setText(trimmed);
        }
    }

    /**
     * Collects character data. Inside a text tag it goes into textBuffer; under a PathSegmentsBase
     * container it becomes text nodes. Text directly under any other node is dropped, as is
     * everything inside a skipped subtree.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (skipping) {
            return;
        }

        if (inText) {
            if (textBuffer == null) {
                textBuffer = new StringBuilder(length);
            }
            textBuffer.append(ch, start, length);
        } else {
            SvgNode parentGroup = currentNode;
            if (parentGroup instanceof PathSegmentsBase) {
                PathSegmentsBase group = (PathSegmentsBase) parentGroup;
                ChildNode lastChild = group.getLastChild();
                // Consecutive character chunks are appended to the same text node
                if (lastChild instanceof SvgTextNode) {
                    SvgTextNode textNode = (SvgTextNode) lastChild;
                    String contents = new String(ch, start, length);
                    textNode.appendText(contents);
                } else {
                    String contents = new String(ch, start, length);
                    SvgTextNode textNode = new SvgTextNode(contents);
                    group.addChild(textNode);
                }
            }
        }
    }

    /**
     * Package-private constructor: instances are created only by code in this package.
     */
    SvgParser() {
    }

    /**
     * Applies each XML attribute to the node according to the case number that
     * SvgSwitchMaps.attributeCases gives for its SvgAttribute. Cases 2 to 23 are presentation
     * properties and go to the node's style through applyAttribute, which uses the same numbering.
     * A castNode failure means the attribute is not allowed on this node type and aborts the
     * element.
     */
    private void applyAttributes(ChildNode node, Attributes atts) throws SvgException {
        int length = atts.getLength();
        String styleValue = null;
        for (int i = 0; i < length; i++) {
            String attrName = atts.getLocalName(i);
            SvgAttribute attribute = SvgAttribute.getAttributeByName(attrName);
            // Values are trimmed once here, so every parser below sees them without surrounding
            // whitespace.
            String value = atts.getValue(i).trim();
            switch (SvgSwitchMaps.attributeCases[attribute.ordinal()]) {
                case 1:
                    castNode(AttributedShapeNode.class, node).setElementId(value);
                    continue;

                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                    applyAttribute(castNode(AttributedShapeNode.class, node).ensureStyle(), attribute, value);
                    continue;

                case 24:
                    // The inline style string is held back until every attribute has been seen, so
                    // its declarations override presentation attributes whatever their order in
                    // the tag.
                    styleValue = value;
                    continue;

                case 25:
                    // Cases 25 and 26 both parse a transform list. They differ only in the node
                    // type required: StyledNode for case 25, TransformHolder for case 26.
                    castNode(StyledNode.class, node).setMatrix(parseTransform(value));
                    continue;

                case 26:
                    castNode(TransformHolder.class, node).setMatrix(parseTransform(value));
                    continue;

                case 27:
                    parsePointsInto(castNode(AttributedShapeNode.class, node), value);
                    continue;

                case 28:
                    // Case 28 is honoured only when the attribute is in the NAMESPACE_URI
                    // namespace. The same local name in any other namespace is silently ignored.
                    if (NAMESPACE_URI.equals(atts.getURI(i))) {
                        castNode(AttributedShapeNode.class, node).setStringAttribute(attribute, value);
                    }
                    continue;

                case 29:
                    // Read as a fraction, for example "40%" gives 0.4. See parsePercentage for the
                    // clamping.
                    castNode(AttributedShapeNode.class, node).setFloatAttribute(attribute, parsePercentage(value));
                    continue;

                case 30:
                    castNode(AttributedShapeNode.class, node).setFloatAttribute(attribute, parseFloatValue(value));
                    continue;

                case 31:
                case 32:
                    castNode(AttributedShapeNode.class, node).setStringAttribute(attribute, value);
                    continue;

                case 33:
                case 34:
                case 35:
                case 36:
                    // Cases 33 to 36 accept a whole list of lengths on PathSegmentsBase nodes,
                    // stored one call at a time. Other node types take a single length.
                    if (node instanceof PathSegmentsBase) {
                        applyListAttribute(attribute, castNode(AttributedShapeNode.class, node), value);
                    } else {
                        castNode(AttributedShapeNode.class, node).setLengthAttribute(attribute, parseLength(value));
                    }
                    continue;

                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                    castNode(AttributedShapeNode.class, node).setLengthAttribute(attribute, parseLength(value));
                    continue;

                case 50:
                    castNode(AttributedShapeNode.class, node).setRectAttribute(attribute, parseRect(value));
                    continue;

                case 51:
                    castNode(AttributedShapeNode.class, node).setPathAttribute(attribute, parsePathData(value));
                    continue;

                case 52:
                    castNode(AttributedShapeNode.class, node).setStringAttribute(attribute, value);
                    continue;

                case 53:
                case 54:
                    // Cases 53 and 54 are recognised but unsupported. They raise a debug assertion
                    // that names the attribute, and the value is discarded.
                    AssertChecks.assertAlways(STRINGS[3] + attrName + STRINGS[4]);
                    continue;

                default:
                    continue;
            }
        }

        if (styleValue != null) {
            // Runs after the loop so that style declarations are applied last.
            applyStyleString(castNode(AttributedShapeNode.class, node).ensureStyle(), styleValue);
        }
    }

    /**
     * Reads lengths separated by whitespace or separators and calls setLengthAttribute once per
     * length, in order. For example, "10 20%" gives two calls with the same attribute. An empty
     * value or any token that is not a length throws.
     */
    private void applyListAttribute(SvgAttribute attribute, AttributedShapeNode node, String value) throws SvgException {
        if (StringUtils.isEmpty(value)) {
            throw new SvgException(STRINGS[82]);
        }

        PathDataParser parser = createTokenizer(value);
        try {
            parser.skipWhitespace();
            while (!parser.isAtEnd()) {
                Length length = parser.readLength();
                if (length != null) {
                    node.setLengthAttribute(attribute, length);
                    parser.skipSeparator();
                } else {
                    throw new SvgException(STRINGS[83]);
                }
            }
        } finally {
            // Every tokenizer user resets in finally so that createTokenizer can reuse the cached
            // instance even after an exception.
            parser.reset();
        }
    }

    /**
     * Parses "name: value;" declarations and applies each known property to the style. Names that
     * SvgAttribute does not recognise are ignored. The loop ends when a name is not followed by a
     * colon or no value can be read.
     */
    private void applyStyleString(StyleAttributes style, String styleString) throws SvgException {
        // replaceAll treats table entry 54 as a regular expression, and every match is removed
        // before tokenizing.
        styleString = styleString.replaceAll(STRINGS[54], "");
        PathDataParser parser = createTokenizer(styleString);
        try {
            while (true) {
                String name = parser.readUntil(':');
                parser.skipWhitespace();
                if (!parser.consumeChar(':')) {
                    break;
                }
                parser.skipWhitespace();
                String value = parser.readUntil(';');
                if (value == null) {
                    break;
                }
                parser.skipWhitespace();
                // A declaration is applied only when its value is followed by a semicolon or by
                // the end of the string.
                if (parser.isAtEnd() || parser.consumeChar(';')) {
                    SvgAttribute attribute = SvgAttribute.getAttributeByName(name);
                    if (attribute != null) {
                        applyAttribute(style, attribute, value);
                    }
                    parser.skipWhitespace();
                }
            }
        } finally {
            parser.reset();
        }
    }

    /**
     * Sets one style property from its text form, using the same case numbers as applyAttributes.
     * Empty values and IGNORED_VALUE leave the style unchanged. A property that is not stylable,
     * such as a geometry name reached through a style string, only triggers the debug assertion in
     * the default branch.
     */
    private void applyAttribute(StyleAttributes style, SvgAttribute attribute, String value) throws SvgException {
        if (StringUtils.isEmpty(value) || value.equals(IGNORED_VALUE)) {
            return;
        }
        switch (SvgSwitchMaps.attributeCases[attribute.ordinal()]) {
            case 2:
                style.setFill(parseColor(value));
                break;
            case 3:
                style.setFillOpacity(parseFloatValue(value));
                break;
            case 4:
                style.setStroke(parseColor(value));
                break;
            case 5:
                style.setStrokeOpacity(parseFloatValue(value));
                break;
            case 6:
                style.setStrokeWidth(parseLength(value));
                break;
            case 7:
                style.setLineCap(parseLineCap(value));
                break;
            case 8:
                style.setLineJoin(parseLineJoin(value));
                break;
            case 9:
                style.setMiterLimit(parseFloatValue(value));
                break;
            case 10:
                style.setDashArray(parseDashArray(value));
                break;
            case 11:
                style.setDashOffset(parseLength(value));
                break;
            case 12:
                style.setOpacity(parseFloatValue(value));
                break;
            case 13:
                // INHERIT_KEYWORD is turned into the shared inherit marker here. parseColor would
                // map it the same way.
                style.setCurrentColor(value.equals(INHERIT_KEYWORD) ? PaintSource.INHERIT : parseColor(value));
                break;
            case 14:
                parseFontShorthand(style, value);
                break;
            case 15:
                style.setFontFamilies(parseStringList(value));
                break;
            case 16:
                style.setFontSize(parseFontSizeKeyword(value));
                break;
            case 17:
                style.setFontStyle(parseIndexEnum(value));
                break;
            case 18:
                style.setFontWeight(parseFontWeight(value));
                break;
            case 19:
                style.setTextAnchor(parseTextAnchor(value));
                break;
            case 20:
                // The flag is true for any of the accepted keywords and false only for NULL_VALUE.
                // Unknown values throw.
                style.setDisplayed(isInheritedProperty(value));
                break;
            case 21:
                style.setVisible(parseBoolean(value));
                break;
            case 22:
                style.setStopColor(value.equals(INHERIT_KEYWORD) ? PaintSource.INHERIT : parseColor(value));
                break;
            case 23:
                style.setStopOpacity(parseFloatValue(value));
                break;
            default:
                AssertChecks.assertAlways(STRINGS[88] + attribute.name() + STRINGS[89]);
                break;
        }
    }

    /**
     * Turns a paint value into a PaintSource. The accepted forms are a reference in
     * FUNCTION_PREFIX ... ")" form with an optional fallback, NULL_VALUE for no paint (null), the
     * inherit keyword, "#" hex in 6 or 3 digits, the COLOR_FUNCTION_PREFIX function with three
     * components, and finally a system colour name. The value is never empty here: applyAttribute
     * rejects empty strings, and the recursive call runs only on a non-empty remainder.
     */
    private PaintSource parseColor(String value) throws SvgException {
        if (value.startsWith(FUNCTION_PREFIX)) {
            int endIdx = value.indexOf(')');
            if (endIdx != -1) {
                // The text between the prefix and the first ')' names the referenced item.
                // Whatever follows the parenthesis is parsed again as a fallback and chained as
                // next, so references can form a linked list.
                String child = value.substring(FUNCTION_PREFIX.length(), endIdx).trim();
                value = value.substring(endIdx + 1);
                PaintSource next = null;
                if (value.length() > 0) {
                    next = parseColor(value);
                }
                return new NamedChild(child, next);
            } else {
                throw new SvgException("");
            }
        } else if (value.equals(NULL_VALUE)) {
            return null;
        } else if (value.equals(INHERIT_KEYWORD)) {
            return PaintSource.INHERIT;
        } else if (value.charAt(0) == '#') {
            try {
                value = value.substring(1);
                int len = value.length();
                if (len == 6) {
                    // Six digits parse straight to 0xRRGGBB. No alpha bits are added here.
                    int color = Integer.parseInt(value, 16);
                    return SolidColor.of(color);
                } else if (len == 3) {
                    // Each hex digit is doubled into its 8-bit channel
                    int color = Integer.parseInt(value, 16);
                    int r = color & 0xF00;
                    int g = color & 0x0F0;
                    int b = color & 0x00F;
                    return SolidColor.of(b | (r << 12 | r << 8 | g << 8 | g << 4 | b << 4));
                }
            } catch (NumberFormatException ignore) {
            }
            // Reached for any length other than 3 or 6 and for non-hex digits. The message carries
            // the value without its '#'.
            throw new SvgException(STRINGS[93] + value);
        } else if (value.toLowerCase().startsWith(COLOR_FUNCTION_PREFIX)) {
            PathDataParser parser = createTokenizer(value.substring(COLOR_FUNCTION_PREFIX.length()));
            int color;
            try {
                parser.skipWhitespace();
                color = 0;
                // Components are read red first (i = 2, shifted by 16), then green (shifted by 8),
                // then blue. A separator is required before the second and third components.
                for (int i = 2; i >= 0; i--) {
                    if (i < 2 && !parser.skipSeparator()) {
                        throw new SvgException(STRINGS[92]);
                    }
                    int intVal = parser.readInt();
                    if (intVal != UNSET_INT) {
                        int component;
                        if (parser.consumeChar('%')) {
                            // Percentages are clamped to 0 to 100 and scaled with integer
                            // division, so "50%" gives 127. Plain numbers are clamped to 0 to 255,
                            // so 300 becomes 255.
                            intVal = Math.max(0, Math.min(100, intVal));
                            component = intVal * 255 / 100;
                        } else {
                            intVal = Math.max(0, Math.min(255, intVal));
                            component = intVal;
                        }
                        color |= component << i * 8;
                    } else {
                        throw new SvgException(STRINGS[90]);
                    }
                }

                parser.skipWhitespace();
                if (!parser.consumeChar(')')) {
                    throw new SvgException(STRINGS[90]);
                }
            } finally {
                parser.reset();
            }
            return SolidColor.of(color);
        } else {
            // Anything unmatched above is looked up as a system colour name, and an unknown name
            // throws.
            SvgSystemColor systemColor = SvgSystemColor.getSystemColorByName(value);
            if (systemColor != null) {
                return SolidColor.of(systemColor.getColor());
            } else {
                throw new SvgException(STRINGS[91]);
            }
        }
    }

    /**
     * Reads coordinates in pairs and stores x then y through two separate setFloatAttribute calls.
     * For example, "0,0 10,5" makes four calls in the order 0, 0, 10, 5. An odd count fails on the
     * missing y, and an empty value stores nothing.
     */
    private void parsePointsInto(AttributedShapeNode node, String value) throws SvgException {
        PathDataParser parser = createTokenizer(value);
        try {
            parser.skipWhitespace();
            while (!parser.isAtEnd()) {
                float x = parser.readFloat();
                if (Float.isNaN(x)) {
                    throw new SvgException(STRINGS[8]);
                }
                parser.skipSeparator();
                float y = parser.readFloat();
                if (Float.isNaN(y)) {
                    throw new SvgException(STRINGS[9]);
                }
                parser.skipSeparator();
                node.setFloatAttribute(SvgAttribute.points, x);
                node.setFloatAttribute(SvgAttribute.points, y);
            }
        } finally {
            parser.reset();
        }
    }

    /**
     * Approximates an arc of the unit circle with cubic Bezier segments of at most 90 degrees
     * each, returning six floats per segment: control point 1, control point 2 and end point. The
     * start point is not included, since the path is already there.
     */
    private static float[] arcToBezierPoints(double startAngle, double sweepAngle) {
        int numSegments = (int)Math.ceil(Math.abs(sweepAngle) / 90.0);
        double startRad = Math.toRadians(startAngle);
        float segmentAngle = (float) (Math.toRadians(sweepAngle) / numSegments);
        double segmentAngleD = segmentAngle;
        double segHalf = segmentAngleD / 2.0;
        // Handle length k = 4/3·tan(θ/4), written through the half-angle identity. Example: a 180
        // degree sweep is split into two 90 degree segments, each with k ≈ 0.5523.
        double controlFactor = Math.sin(segHalf) * 1.3333333333333333 / (Math.cos(segHalf) + 1.0);

        float[] controlPoints = new float[numSegments * 6];

        int idx = 0;
        for (int i = 0; i < numSegments; i++) {
            double angle = i * segmentAngle + startRad;
            double cosA = Math.cos(angle);
            double sinA = Math.sin(angle);

            // The first control point lies on the tangent at the segment start. For a start angle
            // of 0 it is (1, k).
            controlPoints[idx++] = (float)(cosA - controlFactor * sinA);
            controlPoints[idx++] = (float)(sinA + cosA * controlFactor);

            angle += segmentAngleD;
            cosA = Math.cos(angle);
            sinA = Math.sin(angle);

            // Control point 2, backside control point
            controlPoints[idx++] = (float)(controlFactor * sinA + cosA);
            controlPoints[idx++] = (float)(sinA - controlFactor * cosA);

            // Final point of the Bezier
            controlPoints[idx++] = (float)cosA;
            controlPoints[idx++] = (float)sinA;
        }

        return controlPoints;
    }

    /**
     * Converts path data into an android Path. Running state: (cx, cy) is the current point, (cpx,
     * cpy) the last control point used by the smooth commands, and (mx, my) the start of the
     * subpath for Z. Uppercase commands are absolute and lowercase ones are relative to the
     * current point. A bad number or an unknown command does not throw: it raises a debug
     * assertion and returns the path built so far. Empty data gives an empty path.
     */
    private Path parsePathData(String data) throws SvgException {
        Path path = new Path();
        if (StringUtils.isEmpty(data)) {
            return path;
        }

        PathDataParser parser = createTokenizer(data);
        try {
            int command = parser.readChar();
            // Data must begin with a moveto letter, otherwise the whole value is rejected with an
            // exception.
            if (command != 'M' && command != 'm') {
                throw new SvgException(STRINGS[6]);
            }

            // Current point, last control point and start of the current subpath
            float cx = 0.0F, cy = 0.0F, cpx = 0.0F, cpy = 0.0F, mx = 0.0F, my = 0.0F;
            while (true) {
                parser.skipWhitespace();
                switch (command) {
                    case 'M':
                    case 'm': {
                        float x = parser.readFloat();
                        parser.skipSeparator();
                        float y = parser.readFloat();
                        boolean invalid = Float.isNaN(y);
                        AssertChecks.assertFalse(invalid, STRINGS[7]);
                        if (invalid) {
                            return path;
                        }
                        // A relative moveto on an empty path is treated as absolute, so "m10 10"
                        // starts at (10, 10).
                        if (command == 'm' && !path.isEmpty()) {
                            x += cx;
                            y += cy;
                        }
                        path.moveTo(x, y);
                        // Remaining moveTo coordinates draw lines
                        int lineCommand = 'l';
                        if (command != 'm') {
                            lineCommand = 'L';
                        }
                        cy = cpy = my = y;
                        command = lineCommand;
                        cx = cpx = mx = x;
                        break;
                    }

                    case 'T':
                    case 'Q':
                    case 't':
                    case 'q': {
                        boolean isSmooth = command == 'T' || command == 't';
                        float ctrlx, ctrly;
                        if (isSmooth) {
                            // The smooth form reflects the previous control point through the
                            // current point. With the current point (10, 10) and the previous
                            // control (5, 0), the control becomes (15, 20). Commands that are not
                            // curves leave the control equal to the current point, so a smooth
                            // curve after them uses the current point itself.
                            ctrlx = cx * 2.0F - cpx;
                            ctrly = 2.0F * cy - cpy;
                        } else {
                            ctrlx = parser.readFloat();
                            parser.skipSeparator();
                            ctrly = parser.readFloat();
                            parser.skipSeparator();
                        }
                        float x = parser.readFloat();
                        parser.skipSeparator();
                        float y = parser.readFloat();
                        boolean invalid = Float.isNaN(y);
                        AssertChecks.assertFalse(invalid, STRINGS[7]);
                        if (invalid) {
                            return path;
                        }
                        // In relative form the end point is offset, and so is an explicit control
                        // point. A reflected control is already absolute and is not offset again.
                        if (command == 'q' || command == 't') {
                            x += cx;
                            y += cy;
                            if (!isSmooth) {
                                ctrlx += cx;
                                ctrly += cy;
                            }
                        }
                        path.quadTo(ctrlx, ctrly, x, y);
                        cpx = ctrlx;
                        cpy = ctrly;
                        cx = x;
                        cy = y;
                        break;
                    }

                    case 'A':
                    case 'a': {
                        float arcRadiusX = parser.readFloat();
                        parser.skipSeparator();
                        float arcRadiusY = parser.readFloat();
                        parser.skipSeparator();
                        float ellipseXAxisRotation = parser.readFloat();
                        parser.skipSeparator();
                        boolean largeArc = parser.readFlag();
                        parser.skipSeparator();
                        boolean sweep = parser.readFlag();
                        parser.skipSeparator();
                        float endX = parser.readFloat();
                        parser.skipSeparator();
                        float endY = parser.readFloat();
                        // Negative radii are rejected at this point, before addArcTo.
                        boolean invalid = Float.isNaN(endY) || arcRadiusX < 0.0F || arcRadiusY < 0.0F;
                        AssertChecks.assertFalse(invalid, STRINGS[7]);
                        if (invalid) {
                            return path;
                        }

                        if (command == 'a') {
                            endX += cx;
                            endY += cy;
                        }
                        // The current point becomes the arc end point exactly. addArcTo also snaps
                        // the last Bezier point to it.
                        addArcTo(cx, cy, arcRadiusX, arcRadiusY, ellipseXAxisRotation, largeArc, sweep, endX, endY, path);
                        cx = cpx = endX;
                        cy = cpy = endY;
                        break;
                    }

                    case 'C':
                    case 'S':
                    case 'c':
                    case 's': {
                        boolean isSmooth = command == 'S' || command == 's';
                        float ctrlx1, ctrly1;
                        if (isSmooth) {
                            ctrlx1 = cx * 2.0F - cpx;
                            ctrly1 = 2.0F * cy - cpy;
                        } else {
                            ctrlx1 = parser.readFloat();
                            parser.skipSeparator();
                            ctrly1 = parser.readFloat();
                            parser.skipSeparator();
                        }
                        float ctrlx2 = parser.readFloat();
                        parser.skipSeparator();
                        float ctrly2 = parser.readFloat();
                        parser.skipSeparator();
                        float x = parser.readFloat();
                        parser.skipSeparator();
                        float y = parser.readFloat();
                        boolean invalid = Float.isNaN(y);
                        AssertChecks.assertFalse(invalid, STRINGS[7]);
                        if (invalid) {
                            return path;
                        }

                        // Both explicit control points and the end point are offset in relative
                        // form. Only the second control point is read in the smooth form, so only
                        // it is offset there.
                        if (command == 'c' || command == 's') {
                            x += cx;
                            y += cy;
                            if (!isSmooth) {
                                ctrlx1 += cx;
                                ctrly1 += cy;
                            }
                            ctrlx2 += cx;
                            ctrly2 += cy;
                        }

                        path.cubicTo(ctrlx1, ctrly1, ctrlx2, ctrly2, x, y);
                        cpx = ctrlx2;
                        cpy = ctrly2;
                        cx = x;
                        cy = y;
                        break;
                    }

                    case 'L':
                    case 'l': {
                        float x = parser.readFloat();
                        parser.skipSeparator();
                        float y = parser.readFloat();
                        boolean invalid = Float.isNaN(y);
                        AssertChecks.assertFalse(invalid, STRINGS[7]);
                        if (invalid) {
                            return path;
                        }
                        if (command == 'l') {
                            x += cx;
                            y += cy;
                        }
                        path.lineTo(x, y);
                        cx = cpx = x;
                        cy = cpy = y;
                        break;
                    }

                    case 'H':
                    case 'h': {
                        float x = parser.readFloat();
                        boolean invalid = Float.isNaN(x);
                        AssertChecks.assertFalse(invalid, STRINGS[7]);
                        if (invalid) {
                            return path;
                        }
                        if (command == 'h') {
                            x += cx;
                        }
                        path.lineTo(x, cy);
                        cx = cpx = x;
                        break;
                    }

                    case 'V':
                    case 'v': {
                        float y = parser.readFloat();
                        boolean invalid = Float.isNaN(y);
                        AssertChecks.assertFalse(invalid, STRINGS[7]);
                        if (invalid) {
                            return path;
                        }
                        if (command == 'v') {
                            y += cy;
                        }
                        path.lineTo(cx, y);
                        cy = cpy = y;
                        break;
                    }

                    case 'Z':
                    case 'z': {
                        path.close();
                        // Closing the path moves the current point back to the subpath start, so a
                        // following relative command is measured from there.
                        cx = mx;
                        cpx = cx;
                        cy = my;
                        cpy = cy;
                        break;
                    }

                    default: {
                        AssertChecks.assertAlways(STRINGS[5]);
                        return path;
                    }
                }

                // After each command the next token is either a new command letter or more
                // numbers. Numbers repeat the current command, which by then is the implicit line
                // command after a moveto.
                parser.skipSeparator();
                if (parser.isAtEnd()) {
                    return path;
                }

                if (parser.peekIsLetter()) {
                    command = parser.readChar();
                }
            }
        } finally {
            parser.reset();
        }
    }

    /**
     * Appends an SVG-style elliptical arc from (cx, cy) to (x, y). It finds the ellipse centre and
     * the start and sweep angles from the endpoints, then maps unit-circle Bezier segments onto
     * the ellipse with a scale, rotate and translate matrix. Identical endpoints add nothing, and
     * a zero radius degrades to a straight line.
     */
    private static void addArcTo(float cx, float cy, float rx, float ry, float angle,
                                 boolean largeArc, boolean sweep, float x, float y, Path path) {
        if (cx == x && cy == y) {
            return;
        }

        if (rx == 0 || ry == 0) {
            path.lineTo(x, y);
            return;
        }

        rx = Math.abs(rx);
        ry = Math.abs(ry);

        double radianAngle = (float) Math.toRadians(angle % 360.0D);
        double rcos = Math.cos(radianAngle);
        double rsin = Math.sin(radianAngle);
        double halfDx = (cx - x) / 2.0D;
        double halfDy = (cy - y) / 2.0D;
        // The half-difference vector is rotated into the ellipse's own axes. All centre math below
        // works in that frame before being rotated back.
        double x1 = rcos * halfDx + rsin * halfDy;
        double y1 = -rsin * halfDx + halfDy * rcos;
        double rxSq = rx * rx;
        double rySq = ry * ry;
        double x1Sq = x1 * x1;
        double y1Sq = y1 * y1;
        double radiiCheck = x1Sq / rxSq + y1Sq / rySq;

        // Radii too small to span the endpoints are scaled up just enough. Example: radius 1 from
        // (0,0) to (4,0) gives x1 = -2 and a check value of 4, so both radii double to 2.
        if (radiiCheck > 1.0) {
            // Radii too small to reach the end point: scale them up
            rx *= (float) Math.sqrt(radiiCheck);
            ry *= (float) Math.sqrt(radiiCheck);
            rxSq = rx * rx;
            rySq = ry * ry;
        }

        double rxY1 = rxSq * y1Sq;
        double ryX1 = rySq * x1Sq;
        double sq = (rxSq * rySq - rxY1 - ryX1) / (rxY1 + ryX1);
        // sq is clamped at 0 to absorb rounding, for instance after the scale-up above. Equal
        // flags select the negative root, which places the centre on the other side of the chord.
        // In the radius 2 example, sq is 0 and the centre is the chord midpoint (2, 0).
        double coef = (largeArc == sweep ? -1.0D : 1.0D) * Math.sqrt(sq < 0.0D ? 0.0D : sq);
        double rxD = rx;
        double ryD = ry;
        double centerX1 = rxD * y1 / ryD * coef;
        double centerY1 = coef * -(ryD * x1 / rxD);
        double centerX = (cx + x) / 2.0D + (rcos * centerX1 - rsin * centerY1);
        double centerY = (cy + y) / 2.0D + (rsin * centerX1 + rcos * centerY1);
        double ux = (x1 - centerX1) / rxD;
        double uy = (y1 - centerY1) / ryD;
        double vx = (-x1 - centerX1) / rxD;
        double vy = (-y1 - centerY1) / ryD;
        double uLengthSq = ux * ux + uy * uy;
        // The start angle is the signed angle of the unit vector u. The sweep is the angle from u
        // to v, signed by their cross product. In the radius 2 example u = (-1, 0) and v = (1, 0),
        // giving a start of 180 degrees and a sweep of 180 degrees.
        double startAngle = Math.toDegrees((uy < 0.0D ? -1.0D : 1.0D) * Math.acos(ux / Math.sqrt(uLengthSq)));
        double sweepAngle = Math.toDegrees((!(ux * vy - uy * vx < 0.0D) ? 1.0D : -1.0D)
                * Math.acos((ux * vx + uy * vy) / Math.sqrt(uLengthSq * (vx * vx + vy * vy))));

        // The sweep is forced to agree with the sweep flag by adding or removing a full turn. With
        // the flag false, a sweep of +180 becomes -180.
        if (!sweep && sweepAngle > 0.0D) {
            sweepAngle -= 360.0D;
        } else if (sweep && sweepAngle < 0.0D) {
            sweepAngle += 360.0D;
        }

        float[] bezierPoints = arcToBezierPoints(startAngle % 360.0D, sweepAngle % 360.0D);

        // The post operations apply in order: scale by the radii, rotate by the axis angle, then
        // translate to the centre. This carries unit-circle points onto the ellipse.
        Matrix m2 = new Matrix();
        m2.postScale(rx, ry);
        m2.postRotate(angle);
        m2.postTranslate((float)centerX, (float)centerY);
        m2.mapPoints(bezierPoints);

        // The last point is overwritten with the exact endpoint so that float rounding in the
        // angle math cannot leave a gap before the next command.
        bezierPoints[bezierPoints.length - 2] = x;
        bezierPoints[bezierPoints.length - 1] = y;

        for (int i = 0; i < bezierPoints.length; i += 6) {
            path.cubicTo(bezierPoints[i], bezierPoints[i+1],
                    bezierPoints[i+2], bezierPoints[i+3],
                    bezierPoints[i+4], bezierPoints[i+5]);
        }
    }

    /**
     * Builds one Matrix from a list of transform functions. Each function is pre-multiplied onto
     * the running matrix, so for a list "A B" the result is A·B and B acts on points first. Any
     * malformed argument list or unknown function name throws.
     */
    private Matrix parseTransform(String value) throws SvgException {
        Matrix matrix = new Matrix();
        PathDataParser parser = createTokenizer(value);
        try {
            parser.skipWhitespace();
            while (!parser.isAtEnd()) {
                String command = parser.readFunctionName();
                if (command != null) {
                    if (command.equals(STRINGS[17])) {
                        parser.skipWhitespace();
                        float xt = parser.readFloat();
                        parser.skipSeparator();
                        float yt = parser.readFloat();
                        parser.skipSeparator();
                        float xs = parser.readFloat();
                        parser.skipSeparator();
                        float ys = parser.readFloat();
                        parser.skipSeparator();
                        float tx = parser.readFloat();
                        parser.skipSeparator();
                        float ty = parser.readFloat();
                        parser.skipWhitespace();
                        if (!Float.isNaN(ty) && parser.consumeChar(')')) {
                            Matrix m = new Matrix();
                            // The six numbers a, b, c, d, e and f are laid out row-major as [a c
                            // e; b d f; 0 0 1], the order Matrix.setValues expects.
                            m.setValues(new float[]{xt, xs, tx, yt, ys, ty, 0, 0, 1});
                            matrix.preConcat(m);
                        } else {
                            throw new SvgException(STRINGS[20]);
                        }
                    } else if (command.equals(STRINGS[11])) {
                        parser.skipWhitespace();
                        float tx = parser.readFloat();
                        // Translation with a missing second number moves along x only, because ty
                        // defaults to 0.
                        float ty = parser.readOptionalFloat();
                        parser.skipWhitespace();
                        if (!Float.isNaN(tx) && parser.consumeChar(')')) {
                            if (Float.isNaN(ty)) {
                                ty = 0.0f;
                            }
                            matrix.preTranslate(tx, ty);
                        } else {
                            throw new SvgException(STRINGS[15]);
                        }
                    } else if (command.equals(STRINGS[23])) {
                        parser.skipWhitespace();
                        float sx = parser.readFloat();
                        float sy = parser.readOptionalFloat();
                        parser.skipWhitespace();
                        if (Float.isNaN(sx) || !parser.consumeChar(')')) {
                            throw new SvgException(STRINGS[22]);
                        }
                        if (Float.isNaN(sy)) {
                            // Scaling with one number is uniform: sy copies sx.
                            sy = sx;
                        }
                        matrix.preScale(sx, sy);
                    } else if (command.equals(STRINGS[14])) {
                        parser.skipWhitespace();
                        float degree = parser.readFloat();
                        float rcx = parser.readOptionalFloat();
                        float rcy = parser.readOptionalFloat();
                        parser.skipWhitespace();
                        if (Float.isNaN(degree) || !parser.consumeChar(')')) {
                            throw new SvgException(STRINGS[21]);
                        }
                        // The optional rotation centre needs both coordinates. One coordinate
                        // alone is an error, and no centre rotates about the origin.
                        if (!Float.isNaN(rcx)) {
                            if (Float.isNaN(rcy)) {
                                throw new SvgException(STRINGS[21]);
                            }
                            matrix.preRotate(degree, rcx, rcy);
                        } else {
                            matrix.preRotate(degree);
                        }
                    } else if (command.equals(STRINGS[19])) {
                        parser.skipWhitespace();
                        float value2 = parser.readFloat();
                        parser.skipWhitespace();
                        if (Float.isNaN(value2) || !parser.consumeChar(')')) {
                            throw new SvgException(STRINGS[13]);
                        }
                        // Shears along x by tan(angle). The next branch shears along y in the same
                        // way.
                        matrix.preSkew((float)Math.tan(Math.toRadians(value2)), 0.0f);
                    } else if (command.equals(STRINGS[18])) {
                        parser.skipWhitespace();
                        float value2 = parser.readFloat();
                        parser.skipWhitespace();
                        if (Float.isNaN(value2) || !parser.consumeChar(')')) {
                            throw new SvgException(STRINGS[12]);
                        }
                        matrix.preSkew(0.0f, (float)Math.tan(Math.toRadians(value2)));
                    } else if (command != null) {
                        throw new SvgException(STRINGS[10]);
                    }
                    parser.skipWhitespace();
                } else {
                    throw new SvgException(STRINGS[16]);
                }
            }
        } finally {
            parser.reset();
        }
        return matrix;
    }

    /**
     * Splits a list of names. Each item is either a quoted string or the text up to the next
     * comma. The result is null, not an empty list, when no item could be read.
     */
    private List<String> parseStringList(String value) throws SvgException {
        PathDataParser parser = createTokenizer(value);
        List<String> strings = null;
        try {
            while (!parser.isAtEnd()) {
                String item = parser.readQuoted();
                if (item == null) {
                    item = parser.readUntil(',');
                }

                if (item == null) {
                    return strings;
                }

                if (strings == null) {
                    strings = new LinkedList<>();
                }
                strings.add(item);
                parser.skipSeparator();
            }
            return strings;
        } finally {
            parser.reset();
        }
    }

    /**
     * Empty or unparseable text throws, with the offending value appended to the message.
     */
    private float parseFloatValue(String value) throws SvgException {
        if (!StringUtils.isEmpty(value)) {
            try {
                return Float.parseFloat(value);
            } catch (NumberFormatException ignore) {
            }
        }
        throw new SvgException(STRINGS[2] + value);
    }

    /**
     * A trailing '%' divides the number by 100, so "40%" and "0.4" both give 0.4. The result is
     * then clamped to the range 0 to 100, so "-20%" gives 0. Bad numbers and empty input throw
     * different messages.
     */
    private float parsePercentage(String value) throws SvgException {
        if (!StringUtils.isEmpty(value)) {
            boolean isPercentage = value.charAt(value.length() - 1) == '%';
            if (isPercentage) {
                value = value.substring(0, value.length() - 1);
            }
            try {
                float v = Float.parseFloat(value);
                if (isPercentage) {
                    v /= 100.0f;
                }
                v = Math.max(Math.min(100.0F, v), 0.0F);
                return v;
            } catch (NumberFormatException e) {
                throw new SvgException(STRINGS[98]);
            }
        }
        throw new SvgException(STRINGS[97]);
    }

    /**
     * Reads four numbers as left, top, width and height and converts them to edges. For example,
     * "10 20 30 40" gives RectF(10, 20, 40, 60). A zero size is allowed, but a negative width or
     * height throws.
     */
    private RectF parseRect(String value) throws SvgException {
        PathDataParser parser = createTokenizer(value);

        try {
            parser.skipWhitespace();
            float left = parser.readFloat();
            parser.skipSeparator();
            float top = parser.readFloat();
            parser.skipSeparator();
            float width = parser.readFloat();
            parser.skipSeparator();
            float height = parser.readFloat();

            if (Float.isNaN(left) || Float.isNaN(top)
                || Float.isNaN(width) || Float.isNaN(height)
            ) {
                throw new SvgException(STRINGS[65]);
            }

            if (width < 0.0F || height < 0.0F) {
                throw new SvgException(STRINGS[66]);
            }

            RectF rect = new RectF(left, top, width + left, height + top);
            return rect;
        } finally {
            parser.reset();
        }
    }

    /**
     * The whole value must be readable as one length; a null from the tokenizer becomes an
     * exception naming the value.
     */
    private Length parseLength(String value) throws SvgException {
        if (StringUtils.isEmpty(value)) {
            throw new SvgException(STRINGS[26]);
        } else {
            PathDataParser parser = createTokenizer(value);

            try {
                Length length = parser.readLength();
                if (length == null) {
                    throw new SvgException(STRINGS[27] + value);
                } else {
                    return length;
                }
            } finally {
                parser.reset();
            }
        }
    }

    /**
     * Accepts exactly three keywords. Only table entry 86 yields true; the other two accepted
     * keywords yield false.
     */
    private boolean parseBoolean(String value) throws SvgException {
        if (!value.equals(STRINGS[86]) && !value.equals(STRINGS[87]) && !value.equals(STRINGS[85])) {
            throw new SvgException(STRINGS[84] + value);
        }
        return value.equals(STRINGS[86]);
    }

    /**
     * Two keywords map to the weights 400 and 700, and two others to the markers 1 and -1. Numbers
     * must be multiples of 100 from 100 to 900, so "600" is accepted and "450" throws. Entry 33 is
     * also the 0 value of parseIndexEnum and a token skipped by parseFontShorthand.
     */
    private int parseFontWeight(String value) throws SvgException {
        if (value.equals(STRINGS[33])) {
            return 400;
        } else if (value.equals(STRINGS[29])) {
            return 700;
        } else if (value.equals(STRINGS[32])) {
            return 1;
        } else if (value.equals(STRINGS[31])) {
            return -1;
        } else {
            int fontWeight = ValueConverter.parseInt(value);
            if (fontWeight >= 100 && fontWeight <= 900 && fontWeight % 100 == 0) {
                return fontWeight;
            } else {
                throw new SvgException(STRINGS[30] + value);
            }
        }
    }

    /**
     * Three keywords map to 0, 1 and 2 in the order tested. Anything else throws.
     */
    private int parseTextAnchor(String value) throws SvgException {
        if (value.equals(STRINGS[68])) {
            return 0;
        } else if (value.equals(STRINGS[69])) {
            return 1;
        } else if (value.equals(STRINGS[67])) {
            return 2;
        } else {
            throw new SvgException(STRINGS[70] + value);
        }
    }

    /**
     * Table entry 74 also selects the rounded join in parseLineJoin, so one keyword serves both
     * properties.
     */
    private ColorFilter2 parseLineCap(String value) throws SvgException {
        if (STRINGS[72].equals(value)) {
            return ColorFilter2.BUTT;
        } else if (STRINGS[74].equals(value)) {
            return ColorFilter2.ROUNDED;
        } else if (STRINGS[73].equals(value)) {
            return ColorFilter2.SQUARE;
        } else {
            throw new SvgException(STRINGS[71] + value);
        }
    }

    private PaintShape parseLineJoin(String value) throws SvgException {
        if (STRINGS[80].equals(value)) {
            return PaintShape.MITER;
        } else if (STRINGS[74].equals(value)) {
            return PaintShape.ROUND;
        } else if (STRINGS[79].equals(value)) {
            return PaintShape.BEVEL;
        } else {
            throw new SvgException(STRINGS[81] + value);
        }
    }

    /**
     * Maps a font style keyword to an index. Entry 33 gives 0, and entries 35 and 34 both give 2.
     * parseFontShorthand relies on the exception to tell style tokens from other tokens.
     */
    private int parseIndexEnum(String value) throws SvgException {
        if (value.equals(STRINGS[33])) {
            return 0;
        } else if (value.equals(STRINGS[35])) {
            return 2;
        } else if (value.equals(STRINGS[34])) {
            return 2;
        } else {
            throw new SvgException(STRINGS[36] + value);
        }
    }

    private int parseIntValue(String value) throws SvgException {
        if (!StringUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException ignore) {
            }
        }
        throw new SvgException(STRINGS[28] + value);
    }

    /**
     * Returns null, meaning no dashing, for NULL_VALUE, blank text, an unreadable first entry or
     * lengths summing to zero. For example, "5, 0" gives [5, 0] while "0 0" gives null. A negative
     * entry throws, and so does an unreadable later entry.
     */
    private Length[] parseDashArray(String value) throws SvgException {
        if (value.equals(NULL_VALUE)) {
            return null;
        }

        PathDataParser parser = createTokenizer(value);
        try {
            parser.skipWhitespace();
            if (parser.isAtEnd()) {
                return null;
            }

            Length first = parser.readLength();
            if (first == null) {
                return null;
            }

            // The running sum is compared with zero only at the end. A list of non-negative values
            // can reach zero only when every entry is zero.
            float sum = first.getValue();
            if (sum < 0.0F) {
                throw new SvgException(STRINGS[1]);
            }

            List<Length> list = new LinkedList<>();
            list.add(first);

            while (!parser.isAtEnd()) {
                parser.skipSeparator();
                Length next = parser.readLength();
                if (next != null) {
                    float value2 = next.getValue();
                    if (value2 < 0.0F) {
                        throw new SvgException(STRINGS[1]);
                    }

                    list.add(next);
                    sum += value2;
                } else {
                    throw new SvgException(STRINGS[0] + value);
                }
            }

            if (sum == 0.0F) {
                return null;
            } else {
                return list.toArray(new Length[list.size()]);
            }
        } finally {
            parser.reset();
        }
    }

    /**
     * Accepts a fixed set of sixteen keyword entries plus NULL_VALUE, and throws for anything
     * else. The result is false only for NULL_VALUE.
     */
    private boolean isInheritedProperty(String v) throws SvgException {
        if (!v.equals(STRINGS[39]) && !v.equals(STRINGS[49]) && !v.equals(STRINGS[42])
                && !v.equals(STRINGS[46]) && !v.equals(STRINGS[43]) && !v.equals(STRINGS[47])
                && !v.equals(STRINGS[41]) && !v.equals(STRINGS[52]) && !v.equals(STRINGS[53])
                && !v.equals(STRINGS[38]) && !v.equals(STRINGS[48]) && !v.equals(STRINGS[37])
                && !v.equals(STRINGS[45]) && !v.equals(STRINGS[40]) && !v.equals(STRINGS[51])
                && !v.equals(STRINGS[44]) && !v.equals(NULL_VALUE)) {
            throw new SvgException(STRINGS[50] + v);
        }
        return !v.equals(NULL_VALUE);
    }

    /**
     * Parses a font shorthand in order: optional style and extra tokens, the size, an optional
     * "/line-height", then the family list. The parsed values are passed to setFont with the
     * weight left as UNSET_INT. A shorthand found as a substring of table entry 76 is ignored
     * completely.
     */
    private void parseFontShorthand(StyleAttributes style, String shorthand) throws SvgException {
        if (STRINGS[76].indexOf("" + shorthand + "") != -1) {
            return;
        }

        PathDataParser parser = createTokenizer(shorthand);
        try {
            String extraKeyword = null;
            int fontStyle = UNSET_INT;
            String token;
            while (true) {
                token = parser.readUntil('/');
                parser.skipWhitespace();

                if (token == null) {
                    throw new SvgException(STRINGS[78] + shorthand);
                }

                // Tokens equal to entry 33 are skipped without changing any state.
                if (token.equals(STRINGS[33])) {
                    continue;
                }

                // The first token that parseIndexEnum accepts becomes the font style, and its
                // exception is swallowed for other tokens. Later style-like tokens fall through to
                // the checks below.
                if (fontStyle == UNSET_INT) {
                    try {
                        fontStyle = parseIndexEnum(token);
                    } catch (SvgException ignore) {
                    }
                    if (fontStyle != UNSET_INT) {
                        continue;
                    }
                }

                // The keyword in entry 75 may appear once. Any other token, or a second
                // occurrence, ends the loop and is taken as the size.
                if (extraKeyword != null) {
                    break;
                }
                if (!token.equals(STRINGS[75])) {
                    break;
                }
                extraKeyword = token;
            }

            // parseFontSizeKeyword may call parseLength while this tokenizer still holds input, so
            // createTokenizer hands that call a separate instance.
            Length size = parseFontSizeKeyword(token);
            if (parser.consumeChar('/')) {
                // The line height is validated but not used
                parser.skipWhitespace();
                String str = parser.readUntil(' ');
                if (str == null) {
                    throw new SvgException(STRINGS[77]);
                }
                parseLength(str);
                parser.skipWhitespace();
            }

            // The rest of the text becomes the family list. parseStringList also gets its own
            // tokenizer while this one is still open.
            List<String> families = parseStringList(parser.readRemaining());
            style.setFont(families, fontStyle, size, UNSET_INT);
        } finally {
            parser.reset();
        }
    }

    /**
     * Nine keyword entries map to fixed lengths: seven in points and two in percent, for example
     * entry 64 gives 12 pt. Anything else is read as a length through parseLength, which throws on
     * failure.
     */
    private Length parseFontSizeKeyword(String value) throws SvgException {
        if (value.equals(STRINGS[63])) {
            return new Length(0.694F, LengthUnit.pt);
        } else if (value.equals(STRINGS[61])) {
            return new Length(0.833F, LengthUnit.pt);
        } else if (value.equals(STRINGS[56])) {
            return new Length(10, LengthUnit.pt);
        } else if (value.equals(STRINGS[64])) {
            return new Length(12, LengthUnit.pt);
        } else if (value.equals(STRINGS[60])) {
            return new Length(14.4F, LengthUnit.pt);
        } else if (value.equals(STRINGS[57])) {
            return new Length(17.3F, LengthUnit.pt);
        } else if (value.equals(STRINGS[55])) {
            return new Length(20.7F, LengthUnit.pt);
        } else if (value.equals(STRINGS[62])) {
            return new Length(83.33F, LengthUnit.percent);
        } else if (value.equals(STRINGS[59])) {
            return new Length(120, LengthUnit.percent);
        } else {
            Length size = parseLength(value);
            if (size != null) {
                return size;
            } else {
                throw new SvgException(STRINGS[58] + value);
            }
        }
    }

    /**
     * Turns each table literal into its final text. Each character is XORed with a key chosen by
     * its position modulo 5, the array is changed in place, and the result is interned so equal
     * constants share one instance.
     */
    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; i++) {
            char current = chars[i];
            int mod = i % 5;
            chars[i] = (char) (current ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 13 : 36 : 29 : 33 : 3));
        }

        return (new String(chars)).intern();
    }

    /**
     * Copies the literal into a new array. A one-character literal gets an extra XOR with 13
     * before decode applies its positional keys.
     */
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 13);
        }

        return chars;
    }
}
