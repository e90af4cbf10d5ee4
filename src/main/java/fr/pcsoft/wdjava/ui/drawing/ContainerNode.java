/*
 * Base class for SVG nodes that hold an ordered list of child shape nodes. The list is created
 * only when the first child arrives, or when a whole list is installed through setChildren, so a
 * node without children holds null. clear() walks the tree depth first: it clears each child, then
 * empties and drops the list. Because of this, a child list shared with other code is emptied when
 * the container is cleared.
 */
package fr.pcsoft.wdjava.ui.drawing;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

abstract class ContainerNode extends AttributedShapeNode implements ChildHolder
{
	/**
	 * Stays null until a child is added or a list is installed. Every reader treats null as "no
	 * children".
	 */
	private LinkedList<ShapeNode> children = null;

	@Override
	public void clear()
	{
		super.clear();
		// A local copy is read once, so the loop and the cleanup both act on the same list object.
		final LinkedList<ShapeNode> children = this.children;
		if(children != null)
		{
			// Each child is cleared before the list is dropped, so the whole subtree is released
			// and not just this level.
			for(final ShapeNode oChild : children)
			{
				oChild.clear();
			}
			children.clear();
			this.children = null;
		}
	}

	public final int getChildCount()
	{
		final LinkedList<ShapeNode> children = this.children;
		return children != null ? children.size() : 0;
	}

	@Override
	public void addChild(final ShapeNode oChild) throws SvgException
	{
		if(children == null)
			children = new LinkedList<>();
		children.add(oChild);
	}

	public final void setChildren(final List<ShapeNode> children)
	{
		// setChildren must run before any child is added, or after a clear.
		AssertChecks.assertTrue(this.children == null || this.children.size() == 0,messages);
		// A LinkedList argument is kept by reference, so later edits by the caller show up here.
		// Any other List is copied. A null argument makes the LinkedList copy constructor throw
		// NullPointerException.
		this.children = !(children instanceof LinkedList) ? new LinkedList<>(children) : (LinkedList) children;
	}

	@Override
	public List<ShapeNode> getChildren()
	{
		final List<ShapeNode> children = this.children;
		// Returns the live internal list, not a copy. When there are no children it returns the
		// immutable empty list, so callers must not add to that result.
		return children == null ? Collections.emptyList() : children;
	}

	public final ShapeNode getLastChild()
	{
		final LinkedList<ShapeNode> children = this.children;
		// Returns null only when no list exists. An empty list installed through setChildren makes
		// getLast throw NoSuchElementException.
		return children != null ? children.getLast() :null;
	}

	private static final String messages = unscramble(toScrambledChars(""));

	// Décode une chaîne stockée sous forme brouillée
	private static String unscramble(final char[] chars)
	{
		// Each character is XORed with a key picked by its index modulo 5. For example, index 7
		// gives 7 % 5 = 2, so the key is 5. The result is interned.
		for(int i = 0; i < chars.length; i++)
		{
			final int key;
			switch(i % 5)
			{
				case 0:
					key = 111;
					break;
				case 1:
					key = 99;
					break;
				case 2:
					key = 5;
					break;
				case 3:
					key = 27;
					break;
				default:
					key = 122;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toScrambledChars(final String string)
	{
		final char[] chars = string.toCharArray();
		// Only a one-character input is XORed with 0x7a before unscrambling. Longer inputs pass
		// through unchanged.
		if(chars.length == 1)
		{
			chars[0] ^= 0x7a;
		}
		return chars;
	}
}
