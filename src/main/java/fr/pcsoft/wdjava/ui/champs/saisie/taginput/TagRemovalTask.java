package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

class TagRemovalTask implements Runnable {
	
	final TagInputView outer;
	final Tag2 tag;
	final boolean selectPrevious;
	
	@Override
	public void run() {
		if (outer.listener == null || outer.listener.onTagAttemptToRemove(tag)) {
			// si l'opération est autorisée :
			if(selectPrevious) {
				// on sélectionne le tag situé avant celui qu'il faut supprimer
				int index = outer.tags.indexOfTag((Tag) tag);
				if (index > 0) {
					outer.selectTagAt(index - 1);
				}
			}
			outer.tags.removeTag((Tag) tag);
		}
	}
	
	TagRemovalTask(TagInputView owner,
			Tag2 currentTag, boolean mustRemovePrevious)
	{
		super();
		outer = owner;
		tag = currentTag;
		selectPrevious = mustRemovePrevious;
	}
	
}
