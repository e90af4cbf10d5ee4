/*
 * Scripting-side element for one dashboard widget. It reads and writes its label and visibility
 * through the shared WidgetState. Method calls go to the internal window stored as the tag of the
 * widget's view when one is found, else to UIElement.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

import android.view.View;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.HFContextListener;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;

final class WidgetProxy extends UIElement
 {
		final WDChampTDB champ;
		// L'état du widget associé
		private WidgetState widget;


		/**
		 * Built once at class load: prepareChars makes the char array, and decodeChars turns it
		 * into an interned string.
		 */
		private static final String NOM_TYPE = decodeChars(prepareChars(""));
		/**
		 * Constructeur permettant de préciser le champ et le widget associé.
		 * 
		 * @param champ le champ tableau de bord contenant le widget.
		 * @param widget le widget propriétaire de ce proxy.
		 */
		public WidgetProxy(WDChampTDB champ,WidgetState widget)
		{
			super();
			this.champ=champ;
			this.widget=widget;
		}
		@Override
		public void setValeur(WDObjet _val)
		{
		}
		@Override
		public WDObjet invoquerMethode(String nomMethode,WDObjet... param)
		{
			// The view is looked up each time rather than cached. If there is no view, or its tag
			// is null, the call falls through to the UIElement default.
			View view=champ.widgetLayout.findWidgetView(widget);
			if(view!=null)
			{
				WDFenetreInterne fi=(WDFenetreInterne)view.getTag();
				if (fi!=null)
				{
					return fi.invoquerMethode(nomMethode,param);
				}
			}
			return super.invoquerMethode(nomMethode,param);
		}
		@Override
		public WDBooleen getVisible()
		{
			return new WDBooleen(widget.isVisible());
		}
		@Override
		public WDObjet getValeur()
		{
			// The value is always a new empty string, and setValeur ignores its argument.
			return new WDChaine();
		}
		@Override
		public WDChaine getLibelle()
		{
			return new WDChaine(widget.getLabel());
		}
		@Override
		public HFContextListener getElementProjet()
		{
			return champ.getElementProjet();
		}
		@Override
		public void setLibelle(String s)
		{
			widget.setLabel(s);
		}
		@Override
		public void setVisible(boolean bVal)
		{
			// WidgetState.setVisible(true) already clears FLAG_HIDDEN and FLAG_FOCUSABLE. Hiding
			// only sets the flag here, after the visibility change and its listener have run.
			widget.setVisible(bVal);
			if (!bVal)
			{
				widget.addFlags(WidgetState.FLAG_HIDDEN);
			}
		}
		@Override
		public String getName()
		{
			// A null widget yields an empty name instead of throwing.
			return widget!=null?widget.getName():"";
		}
		@Override
		public String getNomType()
		{
			return NOM_TYPE;
		}
	/**
	 * Rewrites the array in place: each char is XORed with one of five keys picked by its index
	 * modulo 5, and the result is interned.
	 */
	private static String decodeChars(char[] values)
	{
		final int length=values.length;
		for (int idx=0;idx<length;)
		{
			switch(idx++%5)
			{
			case 0:
				values[idx-1]=(char)(values[idx-1]^(char)0x12);
				break;
			case 1:
				values[idx-1]=(char)(values[idx-1]^(char)0x9);
				break;
			case 2:
				values[idx-1]=(char)(values[idx-1]^(char)0x18);
				break;
			case 3:
				values[idx-1]=(char)(values[idx-1]^(char)0x10);
				break;
			default:
				values[idx-1]=(char)(values[idx-1]^(char)0x7a);
				break;
			}
		}
		return new String(values).intern();
	}
	private static char[] prepareChars(String str)
	{
		char[] d=str.toCharArray();
		// Only a one-character input gets its single char XORed before decoding.
		if (d.length==1) d[0]=(char)(d[0]^(char)0x7a);
		return d;
	}
		
	}
