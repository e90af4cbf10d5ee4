package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.binding.BindingItem;
import fr.pcsoft.wdjava.core.binding.CompositeBinding;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.types.collection.WDSerie;
import fr.pcsoft.wdjava.persistence.PersistenceManager;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.table.colonne.ColumnApi;

import java.util.StringTokenizer;

/**
 *  Implementation de la classe qui definit un 'WLangage-Interrupteur'.
 */
public class WDInterrupteur extends WDGroupeOptionsBase {

	private final static String typeNames[] = { decodeString(prepareKey("")), decodeString(prepareKey("")) };

	/**
	 * Valeur initiale de l'interrupteur (0|1)
	 */
	protected int initialValue = 0;

	protected CompoundButton.OnCheckedChangeListener changeListener = null;
	/**
	 * Indique si la valeur attendue sera une série ou un booléen.
	 */
	private boolean serieMode = false;

	public WDInterrupteur() {
		super();
		initChangeListener();
	}
	/**
	 * @param __colonne colonne table
	 */
	public WDInterrupteur(ColumnApi __colonne) {
		super(__colonne);
		initChangeListener();
	}

	/**
	 * Destruction des ressources de l'interrupteur.
	 */
	@Override
	public void release(){
		super.release();
		changeListener = null;
	}


	private final void initChangeListener(){
		changeListener = new SwitchCheckListener( this );
	}

	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(typeNames[1], new String[0]);
	}

	@Override
	public WDObjet getValeur()
	{
		if (optionCount > 0)
		{
			if (serieMode)
			{
				WDObjet [] tmpSerie = new WDObjet[optionCount];
				for (int i=0; i<optionCount; i++)
				{
					tmpSerie[i] = options[i].getValeur();
				}
				return new WDSerie(tmpSerie);
			}
			else
				return new WDBooleen(options[0].isSelectionnee());
		}
		else
			return new WDBooleen(false);
	}

	/**
	 * Renvoi de la valeur initiale de l'interrupteur.
	 *
	 * @return la valeur initiale de l'interrupteur
	 */
	@Override
	public WDObjet getValeurInitiale()
	{
		return new WDEntier4(initialValue);
	}

	/**
	 * Definition de la valeur initiale de l'interrupteur.
	 *
	 * @param valeurInitiale WDObjet
	 */
	@Override
	public void setValeurInitiale( WDObjet valeurInitiale ) {
		initialValue = valeurInitiale.getInt();
		setValeur( initialValue > 0 );
	}

	/**
	 * Definition de la valeur initiale de la case a cocher.
	 *
	 * @param valeurInitiale <ul><li>true : bouton coche <li>false : bouton pas coche</ul>
	 */
	@Override
	public void setValeurInitiale( boolean valeurInitiale ) {
		initialValue = valeurInitiale ? 1 : 0;
		setValeur( valeurInitiale );
	}

	@Override
	public void setValeurInitiale( int valeurInitiale ) {
		initialValue = valeurInitiale;
		setValeur( initialValue > 0 );
	}

	@Override
	protected int insertOption(WDOptionBase opt, int aTaille) {
		int i = super.insertOption(opt, aTaille);
		// Si on a une valeur initiale
		if (initialValue > 0 )
		{
			if (optionCount == 1) // si une seule option, on la coche
			{
				opt.setValeur( true );
			}
		}
		if (changeListener != null)
		{
			opt.getComposant().setOnCheckedChangeListener(changeListener);
		}
		return i;
	}

	@Override
	public void setValeur(boolean isActif) {
		settingValue = true;
		// Seule la première option porte la valeur.
		if ( optionCount > 0 ) options[0].setValeur(isActif);
		settingValue = false;
	}

	@Override
	public void setValeur(WDObjet objet) {
		IWDCollection collection = objet.checkType(IWDCollection.class);

		if (collection != null)
		{
			int nbre = (int)collection.getNbElementTotal();
			nbre = Math.min( optionCount, nbre );
			for (int i=0; i<nbre; i++)
			{
				options[i].setValeur(collection.getElementByIndice(i).getBoolean());
			}
			return;
		}
		
		// Valeur normale
		setValeur( objet.getInt()>0 );
	}


	@Override
	public void sauverValeur()
	{
		if( persistant ) {
			String valeur = "";
			for( int i=0; i<optionCount; i++ ) {
				valeur = (options[i].isSelectionnee()) ? valeur+"" : valeur+typeNames[0];
				if( i<(optionCount-1) ) valeur = valeur+"";
			}
			PersistenceManager.getInstance().save( this, valeur );
		}
	}

	/**
	 * Restaure la valeur sauvegardee de chacune des options.
	 */
	@Override
	public boolean restaurerValeur() {
		if (persistant) {
			PersistenceManager pm = PersistenceManager.getInstance();
			String valeur = pm.read(this);
			if (valeur!=null) {
				StringTokenizer st = new StringTokenizer(valeur,"");
				int i = 0;
				while (st.hasMoreElements()) {
					String s = st.nextToken();
					if (i<optionCount) options[i].setValeur(s.equals(""));
					i++;
				}
				return true;
			}
		}
		return false;
	}
	@Override
	public void raz( boolean safeMode ) {
		settingValue = true;
		for( int i=0; i<optionCount; i++ ) {
			options[i].setValeur( false );
		}
		// On remet l'interrupteur a sa valeur initiale.
		setValeur( initialValue );
		settingValue = false;
	}
	@Override
	public void positionnerOptions(int[] position) {
		// Si on a un conteneur, alors on ne place pas les options.
		if ( optionsContainer != null )
		{
			return;
		}
		else
		{
			super.positionnerOptions(position);
		}
	}
	@Override
	public void screenToSource(String valeur) {
		if ((optionCount>1) && (element instanceof CompositeBinding)) {
			BindingItem item = ((CompositeBinding)element).getItem(0);
			if (item!=null && item.getValue() instanceof IWDCollection) {
				serieMode = true;
			}
		}
		try {
			super.screenToSource(valeur);
		}
		finally {
			serieMode = false;
		}
	}

	/**
	 * Definition du conteneur des options.
	 *
	 * @return le conteneur cree
	 */
	@Override
	protected ViewGroup creerConteneur() {
		if (optionsContainer == null)
		{
			return new OptionsLayout( this, ActivityContext.getCurrentActivity());
		}
		else
		{
			return new RelativeLayout(ActivityContext.getCurrentActivity());
		}
	}



	private static String decodeString(char[] chars) {
		for( int i=0, n=chars.length ; i<n ; ++i ) {
			switch( i%5 ) {
				case 0: chars[i] = (char)(chars[i] ^ 0x4f); break;
				case 1: chars[i] = (char)(chars[i] ^ 0x73); break;
				case 2: chars[i] = (char)(chars[i] ^ 0x71); break;
				case 3: chars[i] = (char)(chars[i] ^ 0x15); break;
				default: chars[i] = (char)(chars[i] ^ 0x5e); break;
			}
		}
		return new String(chars).intern();
	}

	private static char[] prepareKey( String s ) {
		char [] chars = s.toCharArray();
		if( chars.length == 1 ) {
			chars[0] ^= 0x5e;
		}
		return chars;
	}
}
