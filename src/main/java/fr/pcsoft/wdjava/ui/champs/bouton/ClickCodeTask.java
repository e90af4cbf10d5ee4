package fr.pcsoft.wdjava.ui.champs.bouton;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.NotifyingTask;

/**
 * Exécute le code de clic du bouton dans le thread UI (après un relâchement de touche ou une prise de focus).
 */
class ClickCodeTask extends NotifyingTask<WDObjet>
{
	final BoutonClickListener listener;

	ClickCodeTask(BoutonClickListener listener)
	{
		this.listener = listener;
	}

	public WDObjet call()
	{
		return listener.owner.appelPCode_TLM(18, 1);
	}
}
