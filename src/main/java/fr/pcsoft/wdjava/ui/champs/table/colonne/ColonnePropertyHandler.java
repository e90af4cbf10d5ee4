/*
 * Reads and writes per-cell properties for one table column. The background colour is stored on
 * the row's data item for this column. The height is measured on demand from the row's current
 * view. Every other property goes to the inherited cell editor. Reading the height must happen on
 * the UI thread because it inspects the list view's children. Setting the colour marks the column
 * and then refreshes the table's content.
 */
package fr.pcsoft.wdjava.ui.champs.table.colonne;

import android.view.View;
import android.widget.AbsListView;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.HandlerProvider;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.repeatedzone.CellPropertyEditor;
import fr.pcsoft.wdjava.ui.champs.repeatedzone.RepetitionDataModel;
import fr.pcsoft.wdjava.ui.champs.repeatedzone.RepetitionItem;
import fr.pcsoft.wdjava.ui.champs.repeatedzone.WDAbstractZRRenderer;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

class ColonnePropertyHandler extends CellPropertyEditor
{
	/**
	 * Column whose cell is edited; it also gives access to the owning table.
	 */
	final AbstractColumn	column;
	
	@Override
	protected WDObjet getProperty(EWDPropriete propriete)
	{
		if(propriete==EWDPropriete.PROP_COULEURFOND)
		{
			return new WDEntier4(getCellData().getBackgroundColor(column));
		}
		else
			if (propriete==EWDPropriete.PROP_HAUTEUR)
			{
				// The height is measured from live list views, so the call is checked to be on the
				// UI thread before any child is read.
				HandlerProvider.checkUiThread();
				RepetitionItem repetitionItem=getCellData();
				
				final AbsListView listView=column.table.getListView();
				final int firstVisibleItem=listView.getFirstVisiblePosition();
				// rowIndex is an absolute row, but children cover only visible rows, so the first
				// visible position is subtracted: row 12 with 10 first visible gives child 2. For
				// an off-screen row, getChildAt returns null and the measure runs without a view.
				final View child=listView.getChildAt(rowIndex-firstVisibleItem);
				int hauteur;
				// when the row is displayed, its view is used for the measure
				if (child instanceof WDAbstractZRRenderer.AbstractRepetitionView)
					hauteur=column.table.measureRowHeightForItem(repetitionItem,((WDAbstractZRRenderer.AbstractRepetitionView)child).getItemView());
				else
					hauteur=column.table.measureRowHeightForItem(repetitionItem,null);
				
				// The measured height is converted from unit code 1 into the table's display unit
				// before being returned.
				return new WDEntier4(ScreenUnits.convertUnit(hauteur,1,column.table.getDisplayUnit()));
			}
			else
				return super.getProperty(propriete);
	}
	
	@Override
	protected void setProperty(EWDPropriete propriete,WDObjet value)
	{
		if(propriete==EWDPropriete.PROP_COULEURFOND)
		{
			// Bit 0x400 is set on the column's flags whenever any cell colour is written, and
			// nothing here clears it.
			column.flags|=0x400;
			// The colour is converted by toDisplayColor before it is stored, then updateContenu
			// redraws the table.
			getCellData().setBackgroundColor(column,ColorUtils2.toDisplayColor(value.getInt()));
			column.table.updateContenu();
		} else
			super.setProperty(propriete,value);
	}
	
	/**
	 * The position is handed to the base editor as the row; the column is kept for the colour and
	 * height routing.
	 */
	ColonnePropertyHandler(AbstractColumn column,RepetitionDataModel dataModel,ChampHost parent,int position)
	{
		super(dataModel,parent,position);
		this.column=column;
	}
	
}
