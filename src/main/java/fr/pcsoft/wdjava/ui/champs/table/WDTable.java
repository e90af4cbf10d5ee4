/*
 * Implements a native table control on top of the repeated zone it extends. Columns are registered
 * in a map keyed by normalized name. terminerInitialisation then copies them into a display-order
 * list that drives layout, the header, sorting, filtering and editing. Sorting takes signed
 * one-based column numbers, where a negative number means descending, and turns them into sort
 * elements for the repeated zone; in direct-access mode it sets a single browsed item instead.
 * Width changes from a column, a visibility toggle or the control itself go to an anchored column
 * or are split by anchor rates. layoutColumns then recomputes column offsets and the total width.
 * Bits of stateFlags are shared across methods: 1 marks a sort started by addSortColumn, 2 stops
 * header rebuilds.
 */
package fr.pcsoft.wdjava.ui.champs.table;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import fr.pcsoft.wdjava.api.WDAPITable;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.binding.AccessMode;
import fr.pcsoft.wdjava.core.binding.BindingManager;
import fr.pcsoft.wdjava.core.binding.DataBinding;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.HandlerProvider;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hyperfile.RecordInfo;
import fr.pcsoft.wdjava.database.hf.reference.ValueReference;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.widget.source.DataSourceInterface;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.ChampAttribut;
import fr.pcsoft.wdjava.ui.champs.CellLayoutParams;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.ChampVisitor;
import fr.pcsoft.wdjava.ui.champs.RenderingMode;
import fr.pcsoft.wdjava.ui.champs.table.colonne.AbstractColumn;
import fr.pcsoft.wdjava.ui.champs.table.colonne.ColumnApi;
import fr.pcsoft.wdjava.ui.champs.table.colonne.WDColonneImage;
import fr.pcsoft.wdjava.ui.champs.repeatedzone.AbstractZRController;
import fr.pcsoft.wdjava.ui.champs.repeatedzone.ItemRecord;
import fr.pcsoft.wdjava.ui.champs.repeatedzone.RupturePair;
import fr.pcsoft.wdjava.ui.champs.repeatedzone.SortedRupturePair;
import fr.pcsoft.wdjava.ui.champs.repeatedzone.WDAbstractZRRenderer;
import fr.pcsoft.wdjava.ui.champs.repeatedzone.WDAttributZR;
import fr.pcsoft.wdjava.ui.champs.repeatedzone.WDRuptureZR;
import fr.pcsoft.wdjava.ui.champs.repeatedzone.WDZoneRepetee;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.font.FontInfo;
import fr.pcsoft.wdjava.ui.font.StaticFont;
import fr.pcsoft.wdjava.ui.style.StyleProperties;
import fr.pcsoft.wdjava.ui.style.TableStyle;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * Classe d'implémentation du native contrôle Table.
 */
@DependsOn(types = WDAPITable.class)
public abstract class WDTable
		extends WDZoneRepetee
		implements TableCellSource
{
	/**
	 * Message keys used by index: 0 for a filter in direct access, 1 for a multi-column sort in
	 * direct access, 2 for an unknown column in getCellAt, 3 for the type name, 4 for a bad
	 * alignment code.
	 */
	private static final String[] messages=new String[]{unscramble(toScrambledChars("")),
			unscramble(toScrambledChars("")),
			unscramble(toScrambledChars("")),
			unscramble(toScrambledChars("")),
			unscramble(toScrambledChars(""))};
	/**
	 * Header padding in pixels, converted from the display unit by setMargeInterneEnteteColonne.
	 */
	int headerMarginTop;
	int headerMarginBottom;
	int headerMarginLeft;
	int headerMarginRight;
	/**
	 * Sum of the widths of all visible columns in pixels, recomputed by layoutColumns and used to
	 * decide whether columns overflow the view.
	 */
	private int cellWidth=0;
	private int cellLeftMargin;
	private int cellTopMargin;
	private int cellRightMargin;
	private int cellBottomMargin;
	TableHeaderView tableView;
	/**
	 * Columns in display order, built from columnsByName in terminerInitialisation and extended by
	 * onColumnCloned; it stays null until then, so methods that iterate it need initialization to
	 * be finished.
	 */
	private ArrayList<AbstractColumn> columns;
	/**
	 * Insertion-ordered map of columns keyed by normalized name; its size is the column count, and
	 * its order becomes the first display order.
	 */
	HashMap<String, AbstractColumn> columnsByName;
	StyleProperties headerStyle=null;
	/**
	 * Header height in pixels once setStyleEnteteColonne or setHauteurTitre has run.
	 */
	int headerHeight=64;
	/**
	 * Visible multiline columns, created lazily; measureRowHeightForItem measures only these to
	 * grow a row.
	 */
	private LinkedList<AbstractColumn> multilineColumns;
	AbstractColumn resizingColumn=null;
	AbstractColumn anchoredColumn =null;
	/**
	 * Height added by the last clamp in setTailleChamp, so the next resize carrying flag bit 1 can
	 * remove it first.
	 */
	private int pendingExtraHeight =0;
	/**
	 * Zero-based creation index of the anchored column, or -1 when there is none;
	 * onColumnInitialized uses it to find the column object.
	 */
	private int anchoredColumnIndex=-1;
	/**
	 * Sum of the anchor rates of the visible columns; when it is positive, onSizeChanged splits
	 * width changes by rate and no anchored column is kept.
	 */
	private int anchorRateSum=0;
	boolean sortIconVisible=true;
	private int nbMaxLines=0;
	private int loupeMode=1;
	/**
	 * Last requested sort as signed one-based column numbers, for example {2, -3} for column index
	 * 1 ascending then index 2 descending; null when the table is not sorted.
	 */
	private int[] sortedColumnIndexes=null;
	Cadre border;
	// Indicateurs d'état (bits)
	private int stateFlags=0;
	private StaticFont columnFont;
	private int cellLeftIndent;

	/**
	 * The LinkedHashMap keeps columns in the order they are added, and terminerInitialisation uses
	 * that order as the initial display order.
	 */
	public WDTable(){
		border=null;
		columnFont=null;
		cellLeftIndent=0;
		columnsByName=new LinkedHashMap<>();
		renderingMode=RenderingMode.VIEWS_RECYCLING;
	}

	@Override
	public WDObjet getElement(String elementName, boolean bCheckAliasNames){
		// Column names take precedence over the inherited lookup, so a column hides a same-named
		// element of the parent.
		WDObjet element = getColumnByName(elementName);
		if (element==null){
			element = super.getElement(elementName, bCheckAliasNames);
		}
		return element;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View favn, int position, long id){
		super.onItemClick(parent, favn, position, id);

		// A click on a row while the inline search or filter editor has focus closes the soft
		// keyboard.
		View inlineEditor = tableView.getInlineEditor();
		if (inlineEditor!=null&&inlineEditor.isShown()
				&&inlineEditor.hasFocus()){
			// On masque le clavier
			ViewUtils.hideSoftKeyboard();
		}
	}

	@Override
	public void release(){
		// Columns are released through the map because it holds every column, including those not
		// yet in the display list.
		super.release();
		if (columnsByName !=null){
			for (AbstractColumn colonne:columnsByName.values()) {
				colonne.release();
			}
			columnsByName.clear();
			columnsByName=null;
		}
		if (columns!=null){
			columns.clear();
			columns=null;
		}

		if (tableView!=null){
			tableView.release();
			tableView=null;
		}
		if (headerStyle!=null){
			headerStyle.release();
			headerStyle=null;
		}
		if (border!=null){
			border.release();
			border=null;
		}
		resizingColumn=null;
		anchoredColumn=null;
		sortedColumnIndexes=null;
		columnFont =null;
	}

	/**
	 * Called after a column's width changes, once the window exists. The anchored column is
	 * resized only when the changed column comes before it in display order, because
	 * compareColumnDisplayOrder returns 1 only when its second argument is found first. The
	 * buffered cache is dropped so rows are redrawn at the new widths.
	 */
	public final void onColunnSizeChanged(AbstractColumn c, int oldWidth, int newWidth){
		if (isFenetreCree()){
			if (anchoredColumn!=null&&anchoredColumn.isVisible()&&anchoredColumn!=c){
				int order=compareColumnDisplayOrder(anchoredColumn, c);
				if (order==1){
					int newColumnWidth=computeAnchoredWidth(oldWidth, newWidth);
					if (anchoredColumn.getWidth()!=newColumnWidth){
						anchoredColumn.setWidth(newColumnWidth, true);
						if (renderingMode.isDoubleBufferedRendering()&&zrRenderer instanceof BufferedTableRenderer){
							((BufferedTableRenderer) zrRenderer).getCache().invalidate();
						}
					}
				}
			}
			// Recomputes column offsets and the total width even when the anchored column did not
			// move.
			updateSizes();
		}
	}

	@Override
	public boolean setTailleChamp(int largeur, int hauteur, int type){
		// Only a height change is checked. When flag bit 1 is set, any height added by an earlier
		// clamp is taken off first. The height is never allowed below the header row height.
		// Example: with a 40 px header, a request of 30 with bit 1 gives 40 and remembers 10; a
		// later request of 50 with bit 1 becomes 40.
		if (hauteur!=_getHauteur()){
			int hauteurMinimale=0;

			if ((type&1)>0&&pendingExtraHeight!=0){
				hauteur-=pendingExtraHeight;
			}
			pendingExtraHeight =0;

			// On évite d'avoir une hauteur inférieure à la hauteur minimale affichable
			if (tableView.headerRow!=null){
				hauteurMinimale= ViewUtils.getHeightOrMeasured(tableView.headerRow);
			}
			if (hauteur<hauteurMinimale){
				if ((type&1)>0){
					pendingExtraHeight =hauteurMinimale-hauteur;
				}
				hauteur=hauteurMinimale;
			}
		}
		return super.setTailleChamp(largeur, hauteur, type);
	}

	/**
	 * Takes signed one-based column numbers, where a negative number means descending, and returns
	 * whether a sort ran. Any edit in progress is ended first. Direct-access sources accept only
	 * one column. Otherwise each column becomes a repeated-zone sort element.
	 */
	public final boolean sort(int[] numColonnes){
		boolean isTriEffectue=false;

		if (numColonnes!=null){
			int nbTriColonne=numColonnes.length;

			if (nbTriColonne!=0){
				if (isEditing()){
					zrEditor.endEditing();
				}
				int[] nivColRup=null;

				// In direct access the sort goes through the bound item's name instead of the
				// repeated zone, so the column must have an active ValueReference binding.
				if (dataSource!=null&&dataSource.getAccessMode()==AccessMode.DIRECT_ACCESS){
					if (nbTriColonne>1){
						// Dans le cas du direct access, on ne peut demander le tri de plusieurs colonnes.
						WDErreurManager.reportError(LocalizedMessages.getMessage(messages[1],getName()));
						return false;
					}
					int no=numColonnes[0];
					int numColonne=Math.abs(no);
					AbstractColumn colonne=getColumnByIndex(ValueConverter.decrementIfPositive(numColonne),true);
					DataBinding binding=null;
					if (colonne!=null&&(binding=(colonne.getLiaisonDataBinding()))instanceof ValueReference&&binding.isActive()){
						RecordInfo rubrique=((ValueReference)binding).getFieldValue();
						if (rubrique!=null){
							String valueToSort=rubrique.getName();
							setRubriqueParcourue(no<0?(""+valueToSort):valueToSort);
							sortedColumnIndexes=numColonnes;
							if ((stateFlags&1)==0){
								tableView.invalidateHeader();
							}
							return true;
						}else{
							return false;
						}
					}else{
						return false;
					}
				}else{
					// Each entry becomes the column attribute's one-based index, plus 0x1000 for a
					// numeric sort, negated when descending. Example: attribute index 4, numeric,
					// descending gives 5, then 4101, then -4101.
					nivColRup=new int[nbTriColonne];
					for (int i=0;i<nbTriColonne;i++){
						int no=numColonnes[i];
						int ordre=no>=0?1:0;
						int nNumColonne=ValueConverter.decrementIfPositive(Math.abs(no));
						AbstractColumn colonne=getColumnByIndex(nNumColonne,true);
						if (colonne!=null){
							WDAttributZR attribut=colonne.getAttibuteForValue();
							int triElement=-1;
							if (attribut!=null){
								triElement=ValueConverter.incrementIfNonNegative(attribut.getIndiceAttribut());
								if (attribut.isTriNumerique()){
									// Indique un tri numérique.
									triElement=0x1000+triElement;
								}
								if (ordre==0){
									// Inverse le tri
									triElement*=-1;
								}
								nivColRup[i]=triElement;
								continue;
							}
						}
						// The first unknown column, or one without a value attribute, ends the
						// list. Only the entries before it are kept, and the two arrays are
						// trimmed to that count below.
						nbTriColonne=i;
						break;
					}
					if (nbTriColonne<nivColRup.length&&nbTriColonne>0){
						int[] nivColRupTmp=new int[nbTriColonne];
						System.arraycopy(nivColRup,0,nivColRupTmp,0,nbTriColonne);
						nivColRup=nivColRupTmp;
					}
					if (nbTriColonne<numColonnes.length&&nbTriColonne>0){
						int[] colTri=new int[nbTriColonne];
						System.arraycopy(numColonnes,0,colTri,0,nbTriColonne);
						numColonnes=colTri;
					}
				}
				// When no column was usable, nothing is sorted and the old sort state stays as it
				// was.
				if (nbTriColonne>0){
					this.sortedColumnIndexes=numColonnes;
					isTriEffectue = trierZR(nivColRup,true,true);
				}
			}
			// A sort started from addSortColumn skips the header refresh here.
			if (isTriEffectue&&(stateFlags&1)==0){
				tableView.invalidateHeader();
			}
		}
		return isTriEffectue;
	}

	/**
	 * Sorts on every visible column in map order, all ascending or all descending. In direct
	 * access the array has one slot, so only the first column in the map is considered; if it is
	 * hidden, the array becomes empty and sort(int[]) returns false.
	 */
	public final boolean sort(boolean bAsc){
		int[] col;
		if (dataSource!=null&&dataSource.getAccessMode()==AccessMode.DIRECT_ACCESS){
			// Pour le direct access on ne peut trier qu'une seule colonne à la fois.
			col=new int[1];
		}else{
			col=new int[columnsByName.size()];
		}
		int i=0,nbColSet=0;
		for (AbstractColumn column:columnsByName.values()){
			if (column.isVisible()){
				int nNum=ValueConverter.incrementIfNonNegative(column.getCreationIndex());
				if (!bAsc){
					nNum*=-1;
				}
				col[i]=nNum;
				nbColSet++;
			}
			// i counts hidden columns too, so the loop stops once as many columns as slots have
			// been read.
			if (++i==col.length){
				break;
			}
		}
		if (nbColSet<col.length){
			int[] col2=new int[nbColSet];
			System.arraycopy(col,0,col2,0,nbColSet);
			col=col2;
		}
		return sort(col);
	}

	/**
	 * Returns 1 when the column is sorted ascending, 2 when descending, and 0 when it is not part
	 * of the current sort; a column is matched by its creation index.
	 */
	final int getSortOrder(AbstractColumn column){
		int nbTriParColonnes= (sortedColumnIndexes!=null)?sortedColumnIndexes.length:0;
		for (int i=0;i<nbTriParColonnes;i++){
			int nNumColonne = sortedColumnIndexes[i];
			if (column.getCreationIndex() == ValueConverter.decrementIfPositive(Math.abs(nNumColonne))){
				return nNumColonne>0?1:2;
			}
		}
		return 0;
	}

	/**
	 * Builds a tab-separated list of sorted column names, with a leading '-' for descending, for
	 * example "-Name\tAge". Numbers that no longer match a column are skipped.
	 */
	public String getSortedColumnsList(){
		if (sortedColumnIndexes==null||sortedColumnIndexes.length==0){
			return "";
		}
		StringBuilder sb=new StringBuilder();
		for (int i=0;i<sortedColumnIndexes.length;i++){
			int nNumCol=sortedColumnIndexes[i];
			AbstractColumn colonne=getColumnByIndex(ValueConverter.decrementIfPositive(Math.abs(nNumCol)),true);
			if (colonne!=null){
				if (sb.length()>0){
					sb.append("\t");
				}
				if (nNumCol<0){
					// Le signe - en tête indique un tri descendant
					sb.append('-');
				}
				sb.append(colonne.getName());
			}
		}
		return sb.toString();
	}

	/**
	 * During a layout change only the header font is updated, and the header is rebuilt unless bit
	 * 2 is set. Otherwise a new header style is built. A style of -1 sets bit 2 and falls back to
	 * style 1. When getDisplayUnitWL() is 1, the font size is doubled before conversion to pixels.
	 */
	protected final void setStyleEnteteColonne(int taillePolice,int style,Cadre cadre,FontInfo fontType,int couleurFond){
		if (isChangementAgencementEnCours()){
			headerStyle.setProperty(4, fontType);
			if ((stateFlags&2)==0){
				tableView.buildHeader();
			}
			repeindreChamp();
		}else{
			if (style==-1){
				stateFlags|=2;
				style=1;
			}
			headerHeight= getDisplayUnitWL()==1?(taillePolice*2):taillePolice;
			headerHeight=ScreenUnits.toDefaultPixels(headerHeight, 2);
			headerStyle=new TableStyle();
			headerStyle.setProperty(1, cadre);
			headerStyle.setProperty(2, ColorUtils2.toColor(couleurFond));
			headerStyle.setProperty(4, fontType);
			headerStyle.setProperty(6, style);
		}
	}

	/**
	 * Row height comes from item property 10 when it is cached. Otherwise it starts from the
	 * recycled row's height or rowHeight, grows to the tallest multiline cell measured at its
	 * column's exact width with unlimited height, and is capped by maxRowHeight when that is
	 * positive.
	 */
	public final int measureRowHeightForItem(ItemRecord xItemRecord, View recycledContentView){
		Integer cachedHeight= (Integer)xItemRecord.getProperty(10);
		if (cachedHeight!=null){
			return cachedHeight.intValue();
		}
		int hauteurLigne=recycledContentView!=null?recycledContentView.getLayoutParams().height:rowHeight;
		if (multilineColumns!=null&&!multilineColumns.isEmpty()){
			for (AbstractColumn column:multilineColumns) {
				WDAttributZR attibute= column.getAttibuteForValue();
				final View compPrincipal;
				// With recycled views, the cell already bound in the row is measured. Otherwise
				// the column's own view is loaded with this item's value first.
				if (recycledContentView!=null&&renderingMode == RenderingMode.VIEWS_RECYCLING){
					compPrincipal=((HeaderRow) recycledContentView).findCellByColumn(column).getCompPrincipal();
				}else{
					ChampHost champ=column.getChamp();
					compPrincipal=column.getView();
					attibute.affecterValeurChampAssocie(champ, xItemRecord.getValue(attibute.getIndiceAttribut()));
				}
				// Mesure avec la largeur exacte de la colonne
				compPrincipal.measure(column.getWidth()+View.MeasureSpec.EXACTLY,0);
				int hauteurChamp=compPrincipal.getMeasuredHeight();
				if(hauteurChamp>hauteurLigne){
					hauteurLigne=hauteurChamp;
				}
			}
		}
		if (maxRowHeight>0&&hauteurLigne>maxRowHeight){
			hauteurLigne=maxRowHeight;
		}
		return hauteurLigne;
	}

	protected final void setMargeInterneEnteteColonne(int marge_gauche,int marge_haut,int marge_droite,int marge_bas){
		headerMarginLeft=ScreenUnits.toDefaultPixels(marge_gauche, getDisplayUnit());
		headerMarginRight=ScreenUnits.toDefaultPixels(marge_droite, getDisplayUnit());
		headerMarginTop=ScreenUnits.toDefaultPixels(marge_haut, getDisplayUnit());
		headerMarginBottom=ScreenUnits.toDefaultPixels(marge_bas, getDisplayUnit());
	}

	/**
	 * maxOffset is how far the visible columns overflow the table's inner width. When they
	 * overflow, the anchored column grows only by the part of a shrink that exceeds the overflow:
	 * with an overflow of 30, a shrink of 50 grows it by 20. When they fit, it takes the opposite
	 * of the change: a column growing by 40 shrinks it by 40.
	 */
	final int computeAnchoredWidth(int oldWidth,int newWidth){
		int delta=(newWidth-oldWidth);
		int maxOffset=cellWidth- ViewUtils.getWidthOrMeasured(tableView)-tableView.getPaddingLeft()-tableView.getPaddingRight();
		if (maxOffset>0){
			// Les colonnes sont plus larges que la vue.
			if (delta<0&&Math.abs(delta)>maxOffset){
				return anchoredColumn.getWidth()+(Math.abs(delta)-maxOffset);
			}
			// Sinon elle reste inchangée.
			return anchoredColumn.getWidth();
		}else{
			// Dans l'autre cas il faut agir à l'inverse de la variation de taille intervenue sur la colonne affectée.
			return anchoredColumn.getWidth()+delta*-1;
		}
	}

	/**
	 * Adds a column to the sort, as from a header action. When breaks exist, a sort is active and
	 * replaceAnchored is false, the leading sort entries are checked against the break sort
	 * indexes. If they match, the break part of the sort is kept and the column is updated in it
	 * or appended. Example: with one break and a sort of {2,5}, adding creation index 3 ascending
	 * gives {2,4}.
	 */
	final boolean addSortColumn(AbstractColumn column,boolean ascending,boolean replaceAnchored){
		int nNumColonneTri = ValueConverter.incrementIfNonNegative(column.getCreationIndex());
		if (!ascending){
			// Tri descendant
			nNumColonneTri*=-1;
		}
		int[] nUnivers=null;
		if (!replaceAnchored&&isAvecRupture()&&sortedColumnIndexes!=null){
			boolean isColonneRupture=ruptureLinks.size()<=sortElements.length;
			final int rupturesCount=ruptureLinks.size();
			if (isColonneRupture){
				int nNum=0;
				for (RupturePair ruptData:ruptureLinks) {
					if (ruptData instanceof SortedRupturePair){
						int nColTriRup=((SortedRupturePair) ruptData).getSortIndex();
						if (nNum>=sortElements.length||ValueConverter.decrementIfPositive(Math.abs(sortElements[nNum]))!=nColTriRup ){
							isColonneRupture=false;
							break;
						}
					}
					nNum++;
				}
				// On va rechercher dans le tableau des colonnes de tri
				// celle qui existe dans le niveau de ruptures afin
				// de la mettre à jour si besoin.
				if (isColonneRupture){
					nUnivers=sortedColumnIndexes;
					if (rupturesCount<nUnivers.length){
						// On garde que les champs de rupture
						int[] colRupTri=new int[rupturesCount];
						System.arraycopy(nUnivers,0,colRupTri,0,colRupTri.length);
						nUnivers=colRupTri;
					}
					boolean isColonneTrouvee=false;
					for (int i=0;i<nUnivers.length;i++){
						if(	nUnivers[i]==Math.abs(nNumColonneTri)){
							nUnivers[i]=nNumColonneTri;
							isColonneTrouvee=true;
							break;
						}
					}
					if (!isColonneTrouvee){
						// La colonne de tri n'existe pas dans le niveau de rupture
						int[] nUniversTmp=new int[nUnivers.length+1];
						System.arraycopy(nUnivers,0,nUniversTmp,0,nUnivers.length);
						// Insère le numéro de la colonne de tri en dernière position
						nUniversTmp[nUniversTmp.length-1]=nNumColonneTri;
						nUnivers=nUniversTmp;
					}
				}
			}
		}
		// Without a matching break prefix, the column alone becomes the sort.
		if (nUnivers==null){
			nUnivers=new int[]{nNumColonneTri};
		}

		boolean isTriEffectue=sort(nUnivers);
		// Bit 1 marks a sort started here; isSortedProgrammatically then reports false and the
		// header refresh in sort(int[]) is skipped.
		if (isTriEffectue&&!replaceAnchored){
			stateFlags|=1;
		}

		return isTriEffectue;
	}

	public final TableHeaderView getTableView(){
		return tableView;
	}

	@Override
	public void notifModifChamp(ChampHost champ){
		super.notifModifChamp(champ);
		// A change in a cell's host field raises event 17 on the column that owns it.
		ColumnApi colonneApi = champ.getTableColumn();
		if (colonneApi!=null){
			((UIElement) colonneApi).appelPCode(17);
		}
	}

	@Override
	public WDEntier4 _tableOccurrence(int indice){
		WDEntier4 retour;
		switch(indice){
		// Occurrence kind 2 reports the number of columns; all other kinds are left to the parent.
		case 2:
			retour=new WDEntier4(getColumnCount());
			break;

		default:
			retour= super._tableOccurrence(indice);
			break;
		}
		return retour;
	}

	/**
	 * Recalcule la position et la largeur totale des colonnes visibles.
	 * Méthode appelée depuis {@link #onColumnCloned(AbstractColumn)} et {@link #updateSizes()}.
	 */
	final void layoutColumns(){
		// Places each visible column at the running sum of the visible widths before it, and
		// stores the total in cellWidth. Example: widths 100, hidden, 80 and 50 give offsets 0,
		// 100 and 180 and a total of 230.
		int columnXPos=0;
		int totalWidth=cellWidth;
		// Met à jour la position des colonnes
		int columWidth;
		boolean isRepaintRequired=false;
		cellWidth=0;
		for (AbstractColumn column:columns) {
			if (!column.isVisible()){
				continue;
			}
			columWidth=column.getWidth();
			CellLayoutParams layoutParams=(CellLayoutParams) column.getView().getLayoutParams();
			if (layoutParams==null){
				layoutParams=new CellLayoutParams(0,0,0,0);
			}
			column.setColumnX(columnXPos);
			isRepaintRequired=(layoutParams.x!=columnXPos||layoutParams.y!=columWidth);

			columnXPos+=columWidth;
			cellWidth+=columWidth;
		}
		// After a width change the header widths are synced, and a nonzero horizontal scroll moves
		// by the change: going from 300 to 230 with an offset of 120 gives 50.
		if ((cellWidth!=totalWidth||isRepaintRequired)&&isFenetreCree()){
			tableView.syncHeaderWidths();
			int currentOffsetX=tableView.getScrollOffset();
			if (currentOffsetX!=0){
				// Ajuste le décalage horizontal selon la variation de largeur
				currentOffsetX-=(totalWidth-cellWidth);
				tableView.setScrollOffset(currentOffsetX);
			}
		}
	}

	/**
	 * Obtenir l'index d'affichage d'une colonne.
	 *
	 * @param column (AbstractColumn) Objet de la colonne.
	 *
	 * @return (int) Index d'affichage.
	 */
	public final int getColumnDisplayIndex(AbstractColumn column){
		// Returns -1 when the column is not in the display list.
		return columns.indexOf(column);
	}

	@Override
	public final boolean trierZR(int[] elements,boolean bAsc,boolean bSensHierarchique){
		// Every sort clears bit 1; addSortColumn sets it again afterwards when needed.
		stateFlags&=~1;
		return super.trierZR(elements,bAsc,bSensHierarchique);
	}

	@Override
	public void terminerInitialisation(){
		// The display list is built here from the map, so columns must all have been added before
		// this call.
		columns=new ArrayList<>(columnsByName.values());
		// Pas de colonne ancrée si des colonnes ont un taux d'ancrage
		if (anchorRateSum>0){
			anchoredColumnIndex=-1;
			anchoredColumn=null;
		}
		// The anchored column absorbs the gap between the control width and the sum of the visible
		// widths, if its result is not below its minimum. Example: a 500 px table, columns summing
		// to 420 and an anchored width of 100 give 180.
		if (anchoredColumn!=null&&anchoredColumn.isVisible()){
			// Ajuste la largeur de la colonne ancrée à la largeur de la table
			int totalWidth=0;
			for (AbstractColumn c:columns){
				if (c.isVisible()){
					totalWidth+=c.getWidth();
				}
			}
			int widthDelta=_getLargeur()-totalWidth;
			if ( widthDelta!=0){
				int largeurVs=anchoredColumn.getWidth()+widthDelta;
				if (largeurVs>= anchoredColumn.getMinWidth()){
					anchoredColumn.setWidth(largeurVs, true);
				}
			}
		}

		super.terminerInitialisation();

		// The header is built after the parent finishes, unless bit 2 is set.
		if ((stateFlags&2)==0){
			tableView.buildHeader();
		}
	}

	@Override
	protected void activerEcouteurTouch(){
		super.activerEcouteurTouch();
		// The list view sends its touch events to this table as well as to the listeners the
		// parent sets.
		getListView().setOnTouchListener(this);
	}

	@Override
	protected void applyState(int state){
		// Avertit les colonnes du changement d'état de la table
		if (columns!=null){
			for (AbstractColumn column:columns) {
				column.onTableStateChanged(tableState);
			}
			repeindreChamp();
		}
	}

	/**
	 * Called once per column during setup. It finds the anchored column by creation index, and
	 * records the anchor rates and multiline columns of visible columns only;
	 * onColumnVisibilityChanged keeps these up to date later.
	 */
	public final void onColumnInitialized(AbstractColumn colonne){
		if (anchoredColumnIndex==colonne.getCreationIndex()){
			anchoredColumn=colonne;
		}
		if (colonne.isVisible()){
			anchorRateSum+=colonne.getAnchroRateWidth();
			if (colonne.isMultiline()){
				if (multilineColumns==null){
					multilineColumns=new LinkedList<AbstractColumn>();
				}
				multilineColumns.add(colonne);
			}
		}
	}

	public final int getCellLeftIndent(){
		return cellLeftIndent;
	}

	/**
	 * Définir les couleurs utilisées pour l'affichage des lignes.
	 */
	protected void setCouleursLigne(int paire,int periode,int impaire,int quadrillage){
		evenRowColor=ColorUtils2.toDisplayColor(paire);
		oddRowColor=ColorUtils2.toDisplayColor(impaire);
		alternateRowColor=ColorUtils2.toDisplayColor(periode);
		gridColor=ColorUtils2.toDisplayColor(quadrillage);
	}

	/**
	 * Returns false without sorting when there was no sort. Otherwise the sort state is dropped
	 * and the zone is resorted with no elements.
	 */
	public boolean cancelSort(){
		boolean tri=false;
		if (sortedColumnIndexes!=null){
			sortedColumnIndexes=null;
			tri=trierZR(null,true,false);
		}
		return tri;
	}

	@Override
	protected void setModeSelection(int modeSelectionImages){
		// Selection mode 99 becomes 3 when no selection flags are set.
		super.setModeSelection(modeSelectionImages==99&&selectionFlags==0?3:modeSelectionImages);
	}

	/**
	 * Activation de la recherche ou du filtre sur une colonne.
	 */
	public final void activateSearchOrFilter(AbstractColumn colonne,int type,String texte){
		// Only visible columns that allow search and filter open the inline editor.
		if (colonne.isVisible()&&colonne.isWithSearchAndFilter()){
			tableView.editCell(colonne,type,texte);
		}
	}

	@Override
	protected boolean onSizeChanged(int largeur,int hauteur){
	// Only a width change is handled. Breaks are anchored first. The anchored column takes the
	// whole change. Otherwise each visible column gets its share by anchor rate. The truncated
	// fractions are summed and rounded onto the last visible column, so the total matches the
	// change.
	int deltaWidth=largeur-lastSize.width;
		if (deltaWidth!=0){
			ancrerChampsRuptures(deltaWidth);
			if (anchoredColumn!=null){
				int currentAnchoredWidth = anchoredColumn.getWidth();
				anchoredColumn.setWidth(anchoredColumn.getWidth()+deltaWidth, true);
				// setWidth may clamp the width, so this reports whether the anchored width
				// actually changed.
				return currentAnchoredWidth!=anchoredColumn.getWidth();
			}else if (anchorRateSum>0){
				double reste=0;
				AbstractColumn last=null;
				int deltaCol=0;
				for (AbstractColumn column:columns) {
					if (column.isVisible()){
						last=column;
						// Example: a change of 10 with three rates of 1 gives 3 to each and a
						// remainder of 1.0 for the last column; a change of -10 gives -3 each and
						// a remainder of -1.0.
						double deltaCol2=column.getAnchroRateWidth()*(double)deltaWidth/(double)anchorRateSum;
						deltaCol=(int)deltaCol2;
						reste+=(deltaCol2-deltaCol);
						column.setWidth(column.getWidth()+deltaCol, true);
					}
				}
				if (last!=null){
					if (reste!=0){
						deltaCol=(int)Math.round(reste);
						last.setWidth(last.getWidth()+deltaCol, true);
					}
				}
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Keeps the anchor rate sum and the multiline list in step with visibility. The anchored
	 * column is adjusted as if the column's width went from 0 to its width or back, wherever the
	 * column sits in display order.
	 */
	public final void onColumnVisibilityChanged(AbstractColumn colonne){
		if (isFenetreCree()){
			if (colonne.isVisible()){
				anchorRateSum+=colonne.getAnchroRateWidth();
				if (colonne.isMultiline()){
					if (multilineColumns==null){
						multilineColumns=new LinkedList<AbstractColumn>();
					}
					multilineColumns.add(colonne);
				}
			}else{
				anchorRateSum-=colonne.getAnchroRateWidth();
				if (colonne.isMultiline()&&multilineColumns!=null){
					multilineColumns.remove(colonne);
				}
			}
			if (anchoredColumn!=null&&anchoredColumn.isVisible()&&anchoredColumn!=colonne){
				// Ajuste la largeur de la colonne ancrée si besoin
				int newColumnWidth=0;
				if (colonne.isVisible()){
					newColumnWidth=computeAnchoredWidth(0,colonne.getWidth());
				}else{
					newColumnWidth=computeAnchoredWidth(colonne.getWidth(),0);
				}
				if (anchoredColumn.getWidth()!=newColumnWidth){
					anchoredColumn.setWidth(newColumnWidth,true);
				}
			}
			updateSizes();
		}
	}

	@Override
	public void init(){
		// Each column gets event 14 before the table runs its own initialization.
		for (AbstractColumn c:columnsByName.values()) {
			c.appelPCode(14);
		}
		super.init();
	}

	public final int getNbMaxLines(){
		return nbMaxLines;
	}

	@Override
	protected boolean isCanEditChamp(int typeEdition,ChampHost champ){
		// Editing needs the inherited check and an editable column. It is then allowed for
		// toggle-on-click or image columns, while the overlay editor is shown, or for a cell
		// action when the check mode is 1.
		ColumnApi colonneAPI=champ.getTableColumn();
		// On vérifie que la colonne correspondant au champ est autorisée en saisie.
		boolean isEditable= (super.isCanEditChamp(typeEdition, champ)&&colonneAPI.isEditable());

		if (isEditable){
			if (colonneAPI.isToggleValueOnClick()||(colonneAPI instanceof WDColonneImage)){
				return true;
			}
			TableActionCell coulisseEdition=tableView.getOverlayEditor();
			if (coulisseEdition!=null&&coulisseEdition.isShown()){
				return true;
			}
			if (selectionManager.isCellAction(typeEdition)){
				if (selectionManager.getCheckMode()==1 ){
					return true;
				}
			}
		}
		return false;
	}

	public final void filter(AbstractColumn colonne, int modeRecherche, String valeur, boolean bAttendreFinRecherche){
		// A direct-access source makes an error be reported.
		DataSourceInterface binding =getBindingManager(DataSourceInterface.class);
		if (binding!=null&&binding.getAccessMode()==AccessMode.DIRECT_ACCESS){
			WDErreurManager.reportError(LocalizedMessages.getMessage(messages[0],getName()));
		}
		WDAttributZR nomRubriqueFiltre=colonne.getAttibuteForValue();
		// The filter runs on the column's value attribute, numeric or text by the column's
		// setting.
		filterManager.startFilter(valeur,nomRubriqueFiltre, modeRecherche, colonne.isWithNumericValues());
		if (bAttendreFinRecherche){
			// Attend la fin du filtrage
			while (filterManager.getFilterTask().isRunning()){
				HandlerProvider.pumpMessages();
			}
		}
	}

	@Override
	protected void onStyleChange(){
		super.onStyleChange();
		setupSelector();
		if ((stateFlags&2)==0){
			tableView.buildHeader();
		}
	}

	/**
	 * The clone is appended at the end of the display order. Rows are reloaded: cleared when there
	 * is no data source, redisplayed otherwise. Setting the same adapter again forces every row
	 * view to be rebuilt for the new column.
	 */
	public final void onColumnCloned(AbstractColumn colonne){
		columns.add(colonne);
		if ((stateFlags&2)==0){
			tableView.buildHeader();
		}

		layoutColumns();
		if (dataSource==null){
			supprimerTout();
		}else{
			listeAffiche("");
		}
		listView.setAdapter(listView.getAdapter());
	}

	@Override
	protected void appliquerCadreInterne(Cadre cadre){
		this.border=cadre;
		// The border's padding is applied equally to all four sides of the table view, and only
		// when it is positive.
		if (this.border!=null){
			int padding=border.getPadding();
			if (padding>0){
				tableView.setPadding(padding, padding, padding, padding);
			}
		}
	}

	@Override
	public final WDObjet getCellAt(int indice,int numcolonne){
		// numcolonne is a zero-based creation index, not a display position.
		AbstractColumn colonne= getColumnByIndex(numcolonne,true);
		if (colonne==null){
			WDErreurManager.reportError(LocalizedMessages.getMessage(
					messages[2],
					String.valueOf(ValueConverter.incrementIfNonNegative(numcolonne)),
					getName(),"",
					String.valueOf(getColumnCount())));
		}
		return colonne.getProxy(indice);
	}

	/**
	 * With no column given, the first editable column in map order is used. While the column
	 * edits, stateFlags keeps only bit 0x40; the finally block puts the saved flags back even if
	 * editing throws.
	 */
	public final boolean editCell(int indice,ColumnApi colonneEdition){
		if (isEditable()){
			if (colonneEdition==null){
				for(ColumnApi column:columnsByName.values()){
					if (column.isEditable()){
						colonneEdition=column;
						break;
					}
				}
				if (colonneEdition==null){
					return false;
				}
			}
			int savedFlags=stateFlags;
			int styleRecherche=savedFlags&0x40;
			try{
				stateFlags=styleRecherche;
				if (colonneEdition.editCell(indice)){
					tableView.scrollToColumn((AbstractColumn)colonneEdition);
				}
			}finally{
				stateFlags=savedFlags;
			}
		}
		return false;
	}

	@Override
	public void setHauteurTitre(int hauteur){
		// headerHeight is stored in pixels; each header cell's height is set and the header row is
		// laid out again.
		headerHeight= ScreenUnits.toDefaultPixels(hauteur, getDisplayUnit());
		View headerView= tableView.headerRow;
		if (headerView!=null) {
			for (AbstractColumn colonne:columnsByName.values()) {
				View titleView= tableView.findHeaderCell(colonne);
				if (titleView!=null){
					titleView.getLayoutParams().height=Math.max(0, hauteur);
				}
			}
			headerView.requestLayout();
		}
	}

	@Override
	protected WDAbstractZRRenderer createRenderer(){
	WDAbstractZRRenderer renderer = null;
		// Double-buffered modes use the buffered renderer, with its cache on only for
		// DOUBLE_BUFFERING_WITH_CACHE.
		if (renderingMode.isDoubleBufferedRendering()){
			renderer = new BufferedTableRenderer(this, renderingMode ==RenderingMode.DOUBLE_BUFFERING_WITH_CACHE);
		}else{
			renderer = new StandardTableRenderer(this);
		}
		renderer.initialize();
		return renderer;
	}

	@Override
	public void supprimerTout(){
		super.supprimerTout();
		// Clearing the rows also closes any search or filter panel, and waits by pumping messages
		// until the filter task stops.
		if (filterManager.isActive()){
			deactivateSearchOrFilter(null);
			while (filterManager.getFilterTask().isRunning()){
				HandlerProvider.pumpMessages();
			}
		}
	}

	/**
	 * Returns null for an index outside 0 to the column count. With the flag set, the index is a
	 * zero-based creation index found by a linear search; otherwise it is a display position in
	 * the list.
	 */
	public final AbstractColumn getColumnByIndex(int nIndice, boolean isNIndiceNumeroColonne){
		AbstractColumn colonne = null;
		AbstractColumn walkColumn;
		if (nIndice>=0&&nIndice<getColumnCount()){
			if (isNIndiceNumeroColonne){
				// La recherche se fait sur le numéro de colonne (recherche linéaire)
				for(Iterator<AbstractColumn> iterator = columns.iterator(); iterator.hasNext();){
					walkColumn=iterator.next();
					if (walkColumn.getCreationIndex()==nIndice){
						colonne=walkColumn;
						break;
					}
				}
			}else if (nIndice<columns.size()){
				// La recherche se fait sur l'index d'affichage de la colonne.
				colonne=columns.get(nIndice);
			}
		}
		return colonne;
	}

	protected void setStyleSelectionMode9Images(int couleurSelection,String rubriqueCoche,int[] CoordImgS0,int[] CoordImgS1,int typeSelectionLG,StaticFont policeCoche){
		checkRubriqueName=rubriqueCoche;
		selectionTextColor=ColorUtils2.toDisplayColor(0);
		selectionColor=ColorUtils2.toDisplayColor(couleurSelection);
	}

	/**
	 * Returns "name;mode;text", for example "Name;2;abc", when the inline editor is shown on a
	 * column, its mode is not 1 and its text is not empty; otherwise it returns an empty string.
	 */
	public String getFilteredColumnsList(){
		StringBuilder sb=new StringBuilder();
		TableEditorCell editor=tableView.getInlineEditor();
		AbstractColumn column=editor!=null?editor.getColumn():null;
		if (column!=null&&editor.isShown()){
			int mode=editor.getMode();
			if (mode!=1){
				String valeur= editor.getTextPrefix(false);
				if (!valeur.equals("")){
					sb.append(column.getName());
					sb.append(';');
					sb.append(editor.getMode());
					sb.append(';');
					sb.append(valeur);
				}
			}
		}
		return sb.toString();
	}

	protected void setPoliceColonne(StaticFont _police){
		// During a layout or night-mode change the font goes to every existing column at once.
		// Otherwise it is kept in columnFont for later use.
		if (isChangementAgencementEnCours()||isNightModeChangeInProgress()){
			for(Iterator<AbstractColumn> iterator = columnsByName.values().iterator(); iterator.hasNext();){
				AbstractColumn colonne=iterator.next();
				colonne.setFont(_police);
			}
			repeindreChamp();
		}else{
			columnFont =_police;
		}
	}

	@Override
	protected void updateSizes(){
		// cellWidth is recomputed before the inherited size update runs.
		layoutColumns();
		super.updateSizes();
	}

	@Override
	public void initLiaisonsBinding(){
		super.initLiaisonsBinding();
	BindingManager binding = getBindingManager(BindingManager.class);
		if (binding!=null){
			// Each column binds to the table's binding manager once the table's own bindings
			// exist.
			for(Iterator<AbstractColumn> iterator = columnsByName.values().iterator(); iterator.hasNext();){
				iterator.next().initLiaison(binding);
			}
		}
	}

	public final int getCellTopMargin(){
		return cellTopMargin;
	}

	/**
	 * Creates the sort indicator and maps the two alignment codes. Codes 1 to 8 give (image,
	 * title) pairs: 1 is (0,0), 2 is (1,0), 3 is (2,0), 4 is (0,1), 5 is (2,1), 6 is (0,2), 7 is
	 * (1,2), 8 is (2,2). Any other code raises an assertion and leaves (0,0).
	 */
	protected final void setStyleIconeTri(boolean iconeAlignée,String image,int imageAltMode,int margeHautCol1,int margeDroiteCol1,int margeBasCol2,int margeHautCol2,int modeAlignmnetCol1,int modeAlignementCol2){
		sortIconVisible=iconeAlignée;
		tableView.controller=new SortIndicator(image,imageAltMode);
		tableView.controller.setPadding(
				ScreenUnits.toDefaultPixels(margeHautCol1, getDisplayUnit()),
				ScreenUnits.toDefaultPixels(margeDroiteCol1, getDisplayUnit()),
				ScreenUnits.toDefaultPixels(margeBasCol2, getDisplayUnit()), ScreenUnits.toDefaultPixels(margeHautCol2, getDisplayUnit()));

		// Alignements : 0 = début, 1 = centre, 2 = fin
		int modeAlignement=0;
		int modeAlignementTitre=0;
		switch(modeAlignmnetCol1){
		case 1:
			modeAlignement= 0;
			modeAlignementTitre= 0;
			break;

		case 2:
			modeAlignement= 1;
			modeAlignementTitre= 0;
			break;

		case 3:
			modeAlignement= 2;
			modeAlignementTitre= 0;
			break;

		case 4:
			modeAlignement= 0;
			modeAlignementTitre= 1;
			break;

		case 5:
			modeAlignement= 2;
			modeAlignementTitre= 1;
			break;

		case 6:
			modeAlignement= 0;
			modeAlignementTitre= 2;
			break;

		case 7:
			modeAlignement= 1;
			modeAlignementTitre= 2;
			break;

		case 8:
			modeAlignement= 2;
			modeAlignementTitre= 2;
			break;

		default:
			AssertChecks.assertAlways(messages[4]);
			break;
		}

		// The second code maps to the alternate image and title alignments with the same table.
		int modeAlignementImageAlt=0;
		int modeAlignementTitreAlt=0;
				switch(modeAlignementCol2){
				case 1:
					modeAlignementImageAlt= 0;
					modeAlignementTitreAlt= 0;
					break;

				case 2:
					modeAlignementImageAlt= 1;
					modeAlignementTitreAlt= 0;
					break;

				case 3:
					modeAlignementImageAlt= 2;
					modeAlignementTitreAlt= 0;
					break;

				case 4:
					modeAlignementImageAlt= 0;
					modeAlignementTitreAlt= 1;
					break;

				case 5:
					modeAlignementImageAlt= 2;
					modeAlignementTitreAlt= 1;
					break;

				case 6:
					modeAlignementImageAlt= 0;
					modeAlignementTitreAlt= 2;
					break;

				case 7:
					modeAlignementImageAlt= 1;
					modeAlignementTitreAlt= 2;
					break;

				case 8:
					modeAlignementImageAlt= 2;
					modeAlignementTitreAlt= 2;
					break;

				default:
					AssertChecks.assertAlways(messages[4]);
					break;
				}
		tableView.controller.setAlignment(modeAlignement, modeAlignementTitre,
				modeAlignementImageAlt, modeAlignementTitreAlt);
	}

	@Override
	protected int getLargeurColonneZR(){
		return cellWidth;
	}

	protected final void setNbMaxLignes(int nbMaxLignes){
		this.nbMaxLines=nbMaxLignes;
	}

	public final AbstractColumn<?> getAnchoredColumn(){
		return anchoredColumn;
	}

	public final void deactivateSearchOrFilter(AbstractColumn colonne){
		TableEditorCell editText=tableView.getInlineEditor();
		if (editText!=null
				&&(colonne==editText.getColumn()||colonne==null)){
			editText.hidePanel();
		}
	}

	@Override
	public void parcourirObjetAPCode(ChampVisitor visiteurChamp,boolean avecFils){
		super.parcourirObjetAPCode(visiteurChamp,avecFils);
		AbstractColumn colonne;
		Collection<AbstractColumn> listeColonne=columnsByName.values();
		// Parcours la liste des colonnes.
		Iterator<AbstractColumn> iter=listeColonne.iterator();
		while (iter.hasNext()){
			colonne=iter.next();
			visiteurChamp.acceptElement(colonne);
		}
	}

	public final Iterator<AbstractColumn> getColumnsInDisplayOrderIterator(){
		return columns.iterator();
	}

	/**
	 * Margins and indent are converted from unit 2 to pixels. The row height uses the raw font
	 * size plus the top and bottom margins, and is left alone during a night-mode change.
	 */
	protected final void setTailleCellule(int taillePolice,int margeg,int margeHaut,int margeDroite,int margeBas,int retrait_g){
		cellLeftMargin=ScreenUnits.toDefaultPixels(margeg, 2);
		cellTopMargin=ScreenUnits.toDefaultPixels(margeHaut, 2);
		cellRightMargin=ScreenUnits.toDefaultPixels(margeDroite, 2);
		cellBottomMargin=ScreenUnits.toDefaultPixels(margeBas, 2);
		cellLeftIndent=ScreenUnits.toDefaultPixels(retrait_g, 2);
		if (!isNightModeChangeInProgress()) {
			setHauteurLigne(taillePolice + margeHaut + margeBas);
		}
	}

	public final AbstractColumn<?> getColumnByName(String nomColonne){
		// The same normalization as ajouterColonne, so lookups find the stored key.
		nomColonne=StringUtils.normalizeName(nomColonne, 20, 0);
		return columnsByName.get(nomColonne);
	}

	/**
	 * Registers the column under its normalized name, sets its parent, notifies it, and adds its
	 * host field as a field of the table. It must run before terminerInitialisation to appear in
	 * the display list.
	 */
	public final void ajouterColonne(String nomColonne,AbstractColumn colonne){
		columnsByName.put(StringUtils.normalizeName(nomColonne, 20, 0), colonne);
		colonne.setPere(this);
		colonne.onColumnAdded(this);
		ChampHost champ=colonne.getChamp();
		ajouterChamp(champ.getName(), champ);
	}

	/**
	 * Returns -1 when colonne1 comes first in display order and 1 when colonne2 does. It returns 0
	 * when either is null or hidden, or before the display list exists; the same column twice
	 * gives -1.
	 */
	public final int compareColumnDisplayOrder(AbstractColumn colonne1,AbstractColumn colonne2){
		if (colonne1!=null&&colonne2!=null&&columns!=null&&colonne1.isVisible()&&colonne2.isVisible()){
			for (AbstractColumn column:columns){
				if (column==colonne1){
					return -1;
				}
				if (column==colonne2){
					return 1;
				}
			}
		}
		return 0;
	}

	@Override
	public View getCompPrincipal(){
		return getTableView();
	}

	@Override
	public String getNomType(){
		return LocalizedMessages.formatMessage(messages[3], new String[0]);
	}

	public final void setColumnTitle(AbstractColumn<?> colonne,String titre){
		HeaderCell cell= tableView.findHeaderCell(colonne);
		if (cell!=null){
			cell.setTextWithLines(titre);
		}
	}

	@Override
	public ChampHost getChampAtPoint(int x,int y,boolean bRecursif){
		// Adds the horizontal scroll offset so the hit test works in content coordinates: x 50
		// with an offset of 200 tests 250.
		x+=tableView.getScrollOffset();
		return super.getChampAtPoint(x,y,bRecursif);
	}

	@Override
	public int getHorizontalScrollPosition(){
		return tableView.getScrollOffset();
	}

	@Override
	protected boolean isSortedProgrammatically(){
		// A sort started from addSortColumn does not count as sorted programmatically.
		return super.isSorted()&&(stateFlags&1)==0;
	}

	@Override
	protected void setStyleSelection(int couleurSelection,int couleurTexte,StaticFont police){
		selectionTextColor=ColorUtils2.toDisplayColor(couleurTexte);
		selectionColor=ColorUtils2.toDisplayColor(couleurSelection);
	}

	@Override
	protected RupturePair creerLiaisonRupture(WDRuptureZR ruptureSourceTri,WDRuptureZR ruptureDestinationTri,String colonneTri){
		// La rupture est liée au premier attribut de la colonne si elle existe.
		AbstractColumn<?> colonne=getColumnByName(colonneTri);
		if (colonne!=null){
			ChampAttribut att=colonne.getChamp().getPremierAttribut();
			if (att!=null){
				return super.creerLiaisonRupture(ruptureSourceTri,ruptureDestinationTri,att.getName());
			}
		}
		return super.creerLiaisonRupture(ruptureSourceTri,ruptureDestinationTri,colonneTri);
	}

	protected final void setNumColonneAncree(int numColonneAncree){
		// Converts a one-based column number to a creation index; 0 or a negative number gives -1,
		// meaning no anchored column.
		this.anchoredColumnIndex=numColonneAncree>0?ValueConverter.decrementIfPositive(numColonneAncree):-1;
	}

	@Override
	protected final void setStyleSeparateurVerticaux(boolean isActif,int couleur){
		// When inactive, no paint is created and any existing separator paint is kept.
		if (isActif){
			// On ne crée le pinceau que si l'on en a besoin
			separatorPaint=creerPaintSeparateur(ColorUtils2.toDisplayColor(couleur),false);
		}
	}

	@Override
	public void setRetraitGauche(int retrait){
		// Converted to pixels; the list views are invalidated so rows redraw with the new indent.
		cellLeftIndent=ScreenUnits.toDefaultPixels(retrait, getDisplayUnit());
		getListView().invalidateViews();
	}

	@Override
	public WDObjet getRetraitGauche(){
		return new WDEntier4(ScreenUnits.convertUnit(cellLeftIndent,1,getDisplayUnit()));
	}

	protected final void setModeLoupe(boolean isLoupeAsc){
		loupeMode=isLoupeAsc?1:31980;
	}

	@Override
	protected int getNbColonneZR() {
		return 1;
	}

	@Override
	public boolean isTable(){
		return true;
	}

	@Override
	public boolean isEditable(){
		// Not editable in selection mode 99 or when a data source is bound.
		return super.isEditable()&&selectionManager.getSelectionMode()!=99&&getBindingManager(DataSourceInterface.class)==null;
	}

	@Override
	protected void createUI(Context context){
		super.createUI(context);
		tableView=new TableHeaderView(this, context, listView);
	}

	@Override
	protected boolean isInvalidateCacheOnSelectionChanged(){
		// The cache is dropped on selection changes in every mode except 99, and on presses only
		// in mode 99.
		return selectionManager.getSelectionMode()!= 99;
	}

	@Override
	protected boolean isInvalidateCacheOnPressed(){
		return selectionManager.getSelectionMode()== 99;
	}

	@Override
	public boolean isNoeud(){
		return true;
	}

	/**
	 * The width under the finger is the touch x minus the column's start, never below its minimum.
	 * Example: touch 250, start 100 and minimum 40 give 150. It returns 0 when no column is being
	 * resized.
	 */
	final int getResizingColumnWidth(){
		if (resizingColumn!=null){
			int newWidth= tableView.getTouchX()-resizingColumn.getColumnX();
			if (newWidth<resizingColumn.getMinWidth()){
				newWidth=resizingColumn.getMinWidth();
			}
			return newWidth;
		}
		return 0;
	}

	@Override
	protected AbstractZRController createEditor(){
		return new TableEditor(this);
	}

	public final AbstractColumn getColumnAtPoint(int x,int y,boolean _fRecurse){
		// Goes through getChampAtPoint, so scroll is taken into account; it is null when the field
		// is not in a column.
		ChampHost champAtPoint=getChampAtPoint(x,y,_fRecurse);
		return (AbstractColumn)((champAtPoint!=null)?
				champAtPoint.getTableColumn():
				null);
	}

	public final void cancelFilter(){
		// Starting a filter with no value and no attribute removes the filter.
		filterManager.startFilter(null,null, 0,false);
	}

	@Override
	public WDObjet getHauteurTitre(){
		return new WDEntier4(ScreenUnits.convertUnit(headerHeight, 1, getDisplayUnit()));
	}

	public final int getEditingColumnIndex(){
		// Returns the creation index of the column being edited, or -1.
		ColumnApi colonne = ((TableEditor)zrEditor).getEditingColumn();
		return colonne!=null?
				((AbstractColumn)colonne).getCreationIndex():
				-1;

	}

	public final AbstractColumn getResizingColumn(){
		return resizingColumn;
	}

	public final int getCellLeftMargin(){
		return cellLeftMargin;
	}

	public final int getCellBottomMargin(){
		return cellBottomMargin;
	}

	public final int getCellRightMargin(){
		return cellRightMargin;
	}

	@Override
	protected int getCellWidth(){
		return cellWidth;
	}

	@Override
	public WDEntier4 getNombreColonne(){
		return new WDEntier4(getColumnCount());
	}

	public final StaticFont getColumnFont(){
		return columnFont;
	}

	public final int getColumnCount(){
		return columnsByName.size();
	}

	protected void clicAnnulationSaisie() {
	}

	protected void clicValidationSaisie() {
	}

	@Override
	protected WDObjet executerTraitement(int ctrlId){
		WDObjet retour=null;
		// Ids 243 and 244 run the confirm and cancel hooks and return null; other ids go to the
		// parent.
		switch (ctrlId) {
			case 243:
				clicValidationSaisie();
				break;
			case 244:
				clicAnnulationSaisie();
				break;
			default:
				retour = super.executerTraitement(ctrlId);
				break;
		}
		return retour;
	}

	@Override
	public UIElement getFilsDirect(String nomChamp){
		// Columns take precedence over child fields with the same name.
		AbstractColumn colonne=getColumnByName(nomChamp);
		if (colonne!=null){
			return colonne;
		}
		return super.getFilsDirect(nomChamp);
	}

	/**
	 * Active ou désactive le défilement rapide de la table.
	 *
	 * @param isScrollRapide (boolean)
	 * @param colonneIndexation (AbstractColumn) : La colonne dont l'attribut sert au défilement rapide.
	 */
	protected void setScrollRapideTable(boolean isScrollRapide,AbstractColumn colonneIndexation){
		// The fast scroll index uses the column's value attribute, or none when no column is
		// given.
		setScrollRapide(isScrollRapide,colonneIndexation!=null?colonneIndexation.getAttibuteForValue():null);
	}

	/**
	 * Rewrites the array in place, XOR-ing each character with a key picked by its position modulo
	 * 5, and returns the interned string.
	 */
	private static String unscramble(char[] argArray){
		int len=argArray.length;
		for (int i=0;len>i;i++){
			char c=argArray[i];
			int mod=i%5;
			argArray[i]=(char)(c^(mod==0?0x4e:(mod==1?0x31:(mod==2?0x11:(mod==3?0x4c:0x6f)))));
		}
		return new String(argArray).intern();
	}

	/**
	 * A single-character input gets an extra XOR before unscrambling; other lengths pass through
	 * unchanged.
	 */
	private static char[] toScrambledChars(String s){
		char[] b=s.toCharArray();
		if (b.length==1)
			b[0]^=0x6f;
		return b;
	}

	private static final int NONE_MODE=0;
	private static final int SINGLE_MODE=1;
	private static final int FIRST_INDEX=0+SINGLE_MODE;
	private static final int SECOND_INDEX=1+SINGLE_MODE;
	private static final int THIRD_INDEX=2;

	protected abstract int getIdEnteteAt(int nCellule,int nNoCol);
	protected abstract String getLibelleEnteteFromId(int nIDEntete);
}
