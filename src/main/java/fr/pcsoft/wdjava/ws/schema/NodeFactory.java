/*
 * Creates sequence and choice nodes and keeps them in one lazily created list, in creation order,
 * so release can release each of them. iterator returns null until a node has been created.
 */
package fr.pcsoft.wdjava.ws.schema;

import java.util.Iterator;
import java.util.LinkedList;

public class NodeFactory implements HtmlListener {
	
	private LinkedList<ComplexNode> children = null;

	public NodeFactory() {
	}
	
	@Override
	public void release() {
		if( children != null ) {
			for( ComplexNode ch : children ) {
				ch.release();
			}
			children.clear();
			children = null;
		}
	}

	/**
	 * Returns the new node so the caller can fill it in; the factory keeps its own reference to
	 * it.
	 */
	public SequenceNode addSequence() {
		SequenceNode n = new SequenceNode();
		if( children == null ) {
			children = new LinkedList<ComplexNode>();
		}
		children.add(n);
		return n;
	}

	public ChoiceNode addChoice() {
		ChoiceNode n =  new ChoiceNode();
		if( children == null ) {
			children = new LinkedList<ComplexNode>();
		}
		children.add(n);
		return n;
	}

	public Iterator<ComplexNode> iterator() {
		return children != null?children.iterator() : null;
	}

}
