/*
 * A complex node kind with no behaviour of its own, created by NodeFactory.addChoice.
 */
package fr.pcsoft.wdjava.ws.schema;

public class ChoiceNode extends ComplexNode {

	public ChoiceNode() {
	}


}
