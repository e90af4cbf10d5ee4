/*
 * Runs after handleKeyPress to add the new tag, then leaves the text after the caret in the edit
 * field.
 */
package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

class TagTextUpdateTask implements Runnable {
	
	final TagInputView outer;
	final Tag2 newTag;
	final String text;
	
	@Override
	public void run() {
		try {
			outer.tags.addTag((Tag) newTag);
			outer.editText.setText(text);
			if (text.length() > 0) {
				outer.editText.selectAll();
			}
		}
		catch(DuplicateTagException duplicate) {
			outer.animateTag(duplicate.getExistingTag());
		}
		catch(TagException failed) {
			// les autres erreurs sont ignorées
		}
	}
	
	TagTextUpdateTask(TagInputView owner, Tag2 tag, String remaining) {
		outer = owner;
		newTag = tag;
		text = remaining;
	}
	
}
