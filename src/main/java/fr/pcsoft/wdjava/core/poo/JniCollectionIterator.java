/*
 * Walks a collection exposed through the JNI bridge and refuses a loop variable whose type does
 * not match the owner's element class. The check runs once, inside CollectionTraversalBase.start
 * on the first testParcours call, before any element is read.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.collection.CollectionTraversal;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

/**
 * Parcours d'une collection accessible par le pont JNI : la variable de parcours doit être du type des éléments.
 */
class JniCollectionIterator extends CollectionTraversal
{
	final JniCollection owner;

	JniCollectionIterator(final JniCollection owner, final IWDCollection collection, final WDObjet variable, final WDObjet indice, final WDObjet cle, final boolean sensInverse, final boolean parcoursSouple)
	{
		super(collection, variable, indice, cle, sensInverse, parcoursSouple);
		this.owner = owner;
	}

	@Override
	protected void validate()
	{
		super.validate();
		// A null result from checkType means the variable cannot hold the element class; a null
		// loop variable skips the check, and getVariableParcours then returns the element itself.
		if (variable != null && variable.checkType(owner.getElementClass()) == null)
		{
			WDErreurManager.raiseError("Une variable de type " + variable.getNomType() + " ne peut pas parcourir les éléments de type " + ValueConverter.getTypeLabel(owner.getTypeElement()) + ".");
		}
	}
}
