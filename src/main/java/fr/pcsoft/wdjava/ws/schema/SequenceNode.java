/*
 * A complex node kind with no behaviour of its own, created by NodeFactory.addSequence.
 */
package fr.pcsoft.wdjava.ws.schema;

public class SequenceNode extends ComplexNode {
	
	public SequenceNode() {
	}


}
