package fr.pcsoft.wdjava.ui.champs;

public abstract class EnabledStateField extends ChampHost {

	// L'état 4 désactive le composant principal
	@Override
	protected void applyState(int _iState) {
		getCompPrincipal().setEnabled(_iState!=4);
	}
}
