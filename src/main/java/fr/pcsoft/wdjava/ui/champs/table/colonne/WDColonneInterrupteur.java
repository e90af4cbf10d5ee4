/*
 * Column whose cells are switch fields holding a single checkbox option. The constructor creates
 * the checkbox and adds it to the field. setParamOption then places it inside its RelativeLayout
 * parent. Clones receive a new checkbox that shares the same layout parameters, so they keep that
 * placement. A click toggles the value.
 */
package fr.pcsoft.wdjava.ui.champs.table.colonne;

import android.widget.RelativeLayout;

import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.groupeoptions.WDCaseACocher;
import fr.pcsoft.wdjava.ui.champs.groupeoptions.WDInterrupteur;

public class WDColonneInterrupteur extends AbstractColumn<WDInterrupteur>
{
	/**
	 * Holds the column's option; its layout params are changed by setParamOption and reused for
	 * clones.
	 */
	private WDCaseACocher	checkBox	= null;
	
	protected void setParamOption(int alignHorizontal,int alignVertical)
	{
		// Code 1 centres the option, 2 aligns it right or bottom, and any other value aligns it
		// left or top; for example, (2, 0) gives right and top. addRule does not clear rules that
		// an earlier call added.
		RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)checkBox.getComposant().getLayoutParams();
		switch (alignHorizontal)
		{
			case 1:
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				break;
			case 2:
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				break;
			default:
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				break;
		}
		switch (alignVertical)
		{
			case 1:
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				break;
			case 2:
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				break;
			default:
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				break;
		}
	}
	
	@Override
	protected WDInterrupteur createChamp()
	{
		return new WDInterrupteur(this);
	}
	
	public WDColonneInterrupteur()
	{
		super();
		checkBox=new WDCaseACocher();
		champ.ajouterOption(checkBox);
	}
	
	@Override
	public void initColumnForClone(ChampHost cloneHost)
	{
		final WDCaseACocher localCheckBox=new WDCaseACocher();
		// The clone's checkbox shares the same LayoutParams object, so it keeps the alignment set
		// by setParamOption.
		localCheckBox.getComposant().setLayoutParams(checkBox.getComposant().getLayoutParams());
		((WDInterrupteur)cloneHost).ajouterOption(localCheckBox);
		// The option is added to the clone host before the base clone setup runs.
		super.initColumnForClone(cloneHost);
	}
	
	@Override
	public boolean isToggleValueOnClick()
	{
		return true;
	}
	
	protected void setImageCoche(String nomImageCoche,int nomImageNonCoche)
	{
		champ.setImageCoche(nomImageCoche, nomImageNonCoche);
	}
	
}
