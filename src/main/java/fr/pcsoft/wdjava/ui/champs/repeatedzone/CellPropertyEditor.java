package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.RuptureRowFactory;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.application.HFContextListener;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.ChampAttribut;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.ChampPropertyAccessor;
import fr.pcsoft.wdjava.ui.champs.table.colonne.ColumnApi;

public class CellPropertyEditor extends ChampPropertyAccessor
{
	private static final String keyPrefix = decrypt(toXorChars(""));
	private RepetitionDataModel table;
	private boolean enabled = true;

	public CellPropertyEditor(RepetitionDataModel model, ChampHost ftc, int n)
	{
		super(ftc, n);
		table = model;
	}

	@Override
	protected void setPropertyValue(EWDPropriete cls, WDObjet valeur)
	{
		ChampAttribut attr = champ.getAttribut(cls);
		if (enabled && (attr == null || !(attr instanceof WDAttributZR)))
		{
			attr = table.creerAttribut(keyPrefix + champ.getName() + String.valueOf(cls.ordinal()), cls, champ);
		}
		if (attr != null)
		{
			ItemRecord item = getCurrentItem();
			if (item != null)
			{
				item.setAttributeValue(((WDAttributZR) attr).getIndiceAttribut(), valeur);
				table.notifModifValeurAttribut(((WDAttributZR) attr), rowIndex, valeur);
				// Redessine la cellule modifiée
				table.redessinerCellule(rowIndex, true);
			}
		}
		else
		{
			champ.affecterPropriete(cls, valeur);
			table.onChampPropertyValueChanged(champ, cls, valeur);
		}
	}

	@Override
	protected WDObjet getPropertyValue(EWDPropriete cls)
	{
		// Vérifie si l'on ne demande pas la récupération d'une propriété associée à une colonne
		// (plutôt que le composant lui-même)
		// Dans ce cas, on cherche à renseigner cette propriété avec la valeur de l'attribut dans
		// l'enregistrement concerné
		ChampAttribut attr = champ.getAttribut(cls);
		if ((attr != null) && (attr instanceof WDAttributZR))
		{
			ItemRecord item = getCurrentItem();
			if (item != null)
			{
				WDObjet obj = item.getAttributeValue(((WDAttributZR) attr).getIndiceAttribut());
				if (obj != null)
				{
					return obj;
				}
			}
		}
		if (attr != null)
		{
			WDObjet obj = attr.getValeurDefautAttribut();
			if (obj != null)
			{
				return obj;
			}
		}

		return champ.getValeurPropriete(cls);
	}

	protected ItemRecord getCurrentItem()
	{
		return (ItemRecord) table.get(ValueConverter.incrementIfNonNegative(rowIndex));
	}

	/**
	 * Ligne de table de la cellule.
	 */
	public final RepetitionItem getCellData()
	{
		return (RepetitionItem) getCurrentItem();
	}

	/**
	 * Valeur de la cellule telle qu'elle est affichée (texte).
	 */
	public RuptureRowFactory getValeurAffichee()
	{
		return new WDChaine(getString());
	}

	public final void setEnabled(boolean enable)
	{
		enabled = enable;
	}

	@Override
	public UIElement getParentElement()
	{
		return table;
	}

	@Override
	public void prendreFocus() throws WDException
	{
		// La cellule associée à cet éditeur va être éditée
		ColumnApi column = champ.getTableColumn();
		if (column != null)
		{
			column.editCell(rowIndex);
		}
	}

	@Override
	public HFContextListener getElementProjet()
	{
		return table != null ? table.getElementProjet() : null;
	}

				// Décode une chaîne chiffrée par XOR
				private static String decrypt( char[] chars )
				{
				    int length = chars.length;
				    for( int i = 0;length > i;i++ )
				    {
				        char c = chars[i];
				        switch( i%5 )
				        {
				            case 0:c^=7;break;
				            case 1:c^=35;break;
				            case 2:c^=42;break;
				            case 3:c^=69;break;
				            default:c^=110;
				        }
				        chars[i] = c;
				    }
				    return new String( chars ).intern();
				}

				// Prépare les caractères d'une chaîne chiffrée
				private static char[] toXorChars( String s )
				{
				    char[] chars = s.toCharArray();
				    if( chars.length==1 )
				        chars[0]^=110;
				    return chars;
				}
}
