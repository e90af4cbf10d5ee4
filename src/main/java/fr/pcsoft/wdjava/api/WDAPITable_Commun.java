/*
 * Static entry points that carry out table-control operations on behalf of generated code. A
 * typical method opens a WDContexte labelled from decodedStrings with TABLE_CONTEXT_KIND. It then
 * resolves its WDObjet argument through castObject or resolveColumn into a TableControl, WDTable
 * or AbstractColumn, delegates to that object, and releases the context in a finally block, so a
 * failed resolution still closes the context. Short overloads fill in default arguments and
 * forward to the full method. The sort helpers turn '+' or '-' prefixed column names into signed
 * 1-based creation indexes, which the table sorts on.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.exception.ObjectMessageException;
import fr.pcsoft.wdjava.core.exception.SimpleException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.TableControl;
import fr.pcsoft.wdjava.ui.champs.TableException;
import fr.pcsoft.wdjava.ui.champs.table.WDTable;
import fr.pcsoft.wdjava.ui.champs.table.colonne.AbstractColumn;
import fr.pcsoft.wdjava.ui.utils.ObjetLookup;

public class WDAPITable_Commun
{
	/**
	 * Kind passed to ContextRegistry.openContext by the synchronized entry points; the
	 * one-argument tablePosition opens its context with openContextDefault instead and is not
	 * synchronized.
	 */
	protected final static int TABLE_CONTEXT_KIND = 12;

	/**
	 * Chaînes obfusquées par XOR avec une clé cyclique.
	 */
	private static final String[] decodedStrings={
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer(""))             };

	/**
	 * A column argument gets its cell written directly, while a table argument is resolved as
	 * parameter 1 and the value is delegated to _tableModifie with the same position.
	 */
	public synchronized static void tableModifie(WDObjet wdTable, String wdValeur, int wdPos)
	{
		// The context is opened before the try so the finally block can release it on every exit,
		// including when castObject raises an error; the other entry points follow the same order.
		WDContexte contexte= ContextRegistry.openContext(decodedStrings[6], TABLE_CONTEXT_KIND);
		AbstractColumn colonne= null;
		try
		{
			if (wdTable.isColonne())
			{
				// Only this branch assigns colonne, so the finally block clears the
				// programmatic-selection flag only on the table whose flag was set here.
				colonne= (AbstractColumn)wdTable;
				// The owning table is marked as changed by program for the duration of
				// setCellValue, and the finally block resets the mark even if the write throws.
				colonne.getTable().setSelectionParProgrammation(true);
				colonne.setCellValue(wdValeur, wdPos);
			} else
				((TableControl)(castObject(wdTable,1,TableControl.class)))._tableModifie(wdValeur, wdPos);
		} finally
		{
			if (colonne != null)
				colonne.getTable().setSelectionParProgrammation(false);
			contexte.release();
		}
	}

	/**
	 * Delegates to the control's move routine, wrapping the destination in a WDEntier4 and passing
	 * Integer.MIN_VALUE as the action argument.
	 */
	public synchronized static void tableEchangeLigne(WDObjet wdTable, int wdOrigine, int wdDestination)
	{
		WDContexte contexte= ContextRegistry.openContext(decodedStrings[3], TABLE_CONTEXT_KIND);
		try
		{
			((TableControl)(castObject(wdTable,1,TableControl.class)))._tableDeplaceLigne(wdOrigine, new WDEntier4(wdDestination), Integer.MIN_VALUE);
		} catch (TableException e)
		{
			// A TableException is reported through the open context instead of propagating, and
			// the method then returns normally.
			WDErreurManager.reportError(contexte, e.getMessage());
		} finally
		{
			contexte.release();
		}
	}

	/**
	 * Sorts on the table or column given by wdTable; wdColonnes picks the mode: boolean false
	 * cancels the sort, boolean true sorts every row, anything else is taken as a single column
	 * name.
	 */
	public synchronized static WDBooleen tableTrie(WDObjet wdTable, WDObjet wdColonnes)
	{
		WDContexte contexte= ContextRegistry.openContext(decodedStrings[2], TABLE_CONTEXT_KIND);
		try
		{
            boolean triCroissant= true;
            WDTable champTable;
		    if (wdTable.isChaine())
            {
                String	sColonne= wdTable.getString();
                if (sColonne.startsWith(""))
                {
                    // Clearing this flag makes the boolean-true path below sort in descending
                    // order.
                    triCroissant= false;
                    sColonne= sColonne.substring(1, sColonne.length());
                }
                else if (sColonne.startsWith(""))
                    sColonne= sColonne.substring(1, sColonne.length());
                // The name without its first character is written back into wdTable, so castObject
                // resolves the shortened name rather than the prefixed one.
                wdTable.setValeur(sColonne);
                champTable= castObject(wdTable,1,WDTable.class);
            }
            else
                champTable= castObject(wdTable,1,WDTable.class);
			// Only the boolean paths use triCroissant; the column-name path hands the string to
			// the String[] overload, which reads the direction from the name's own prefix.
			if (wdColonnes.isBooleen())
			{
				if (!wdColonnes.getBoolean())
				    // Si on veut ne plus trier
					return new WDBooleen(champTable.cancelSort());
				else
				    // Si on veut trier les lignes
					return new WDBooleen(champTable.sort(triCroissant));
			}
			// Sinon on veut simplement trier sur une colonne donnée
			return tableTrie(champTable,new String[]{wdColonnes.getString()});
		} finally
		{
			contexte.release();
		}
	}
	
    /**
     * Accepts either a table object, which is sorted ascending, or a tab-separated list of column
     * specifications such as "-NAME\tAGE".
     */
    public synchronized static WDBooleen tableTrie(WDObjet wdTable)
    {
        WDContexte contexte= ContextRegistry.openContext(decodedStrings[2], TABLE_CONTEXT_KIND);
        try
        {
            if (wdTable.isTable())
            {
                WDTable champTable = (WDTable)wdTable;
                return new WDBooleen(champTable.sort(true));
            }
            // String.split drops trailing empty strings, so the array is empty only when the
            // string holds nothing but tabs.
            String[] framesToShow= wdTable.getString().split("\t");
            if (framesToShow.length==0)
                return new WDBooleen(false);
            boolean goUp= true;
            WDTable champTable = null;
            // A single entry is first tried as the name of a whole table, looked up through
            // WDIndirection.get2 with 4; if it resolves to a WDTable, that table is sorted in the
            // prefix's direction and the column loop is skipped.
            if (framesToShow.length == 1)
            {
                String        sAttrColonne= framesToShow[0];
                if (sAttrColonne.length()>0)
                {
                    char    cPrefixe= sAttrColonne.charAt(0);
                    if (cPrefixe=='-' || cPrefixe=='+')
                        sAttrColonne=sAttrColonne.substring(1, sAttrColonne.length());
                    if (cPrefixe == '-')
                        goUp= false;
                }
                WDObjet wdPosColonne= WDIndirection.get2(sAttrColonne, 4);
				if (wdPosColonne!=null)
					champTable= wdPosColonne.checkType(WDTable.class);
				if (champTable!=null)
                	return new WDBooleen(champTable.sort(goUp));
            }
            // Reached with several entries, or with a single entry that did not name a table; each
            // entry is resolved as a column.
            int[] iColonnes= new int[framesToShow.length];
            for (int i=0;i<framesToShow.length;i++)
            {
                String    sAttrColonne= framesToShow[i];
                if (sAttrColonne.length()>0)
                {
                    char    cPrefixe= sAttrColonne.charAt(0);
                    if (cPrefixe=='-' || cPrefixe=='+')
                        sAttrColonne=sAttrColonne.substring(1, sAttrColonne.length());
                    // The direction is recomputed only for non-empty entries, so an empty entry
                    // keeps the direction of the entry before it.
                    goUp= cPrefixe != '-';
                }
				AbstractColumn	colonne= resolveColumn(new WDChaine(sAttrColonne),1);
				// The table to sort is taken from the first resolved column; the columns after it
				// are assumed to belong to the same table.
				if (champTable==null)
					champTable=colonne.getTable();
				// Adding 1 before the sign is applied lets the first column carry a direction:
				// creation index 0 descending gives -1, and creation index 2 ascending gives 3.
				iColonnes[i]=colonne.getCreationIndex()+1;
				if (!goUp)
					iColonnes[i]*=-1;
            }
            return new WDBooleen(champTable.sort(iColonnes));
        } finally
        {
            contexte.release();
        }
    }

	/**
	 * Returns a column's position: with wdVisible 0 it is the display position, or 0 when the
	 * column is hidden; any other wdVisible gives the creation position.
	 */
	public synchronized static WDEntier4 tableIndiceColonne(WDObjet wdTable, String wdNomColonne, int wdVisible)
	{
		WDContexte contexte= ContextRegistry.openContext(decodedStrings[20], TABLE_CONTEXT_KIND);
		try
		{
			WDTable champTable= castObject(wdTable,1,WDTable.class);
			AbstractColumn colonne= champTable.getColumnByName(wdNomColonne);
			if (colonne!=null)
			{
				if (wdVisible==0)
				{
					if (!colonne.isVisible())
						return new WDEntier4(0);
					// Both results pass through ValueConverter.incrementIfNonNegative before being
					// wrapped.
					return new WDEntier4(ValueConverter.incrementIfNonNegative(colonne.getDisplayIndex()));
				}
				return new WDEntier4(ValueConverter.incrementIfNonNegative(colonne.getCreationIndex()));
			}
			// An unknown column name raises a localized error naming the column and the table; if
			// raiseError returns, the method falls through to return null after the context is
			// released.
			WDErreurManager.raiseError(LocalizedMessages.getMessage(decodedStrings[21],wdNomColonne, champTable.getName()));
		} finally
		{
			contexte.release();
		}
		return null;
	}

	/**
	 * Forwards the row position and the values to the control's _tableModifieLigne, after
	 * resolving the table as parameter 1.
	 */
	public synchronized static void tableModifieLigne(WDObjet wdTable, int wdPos, Object[] wdValeurs)
	{
		WDContexte contexte= ContextRegistry.openContext(decodedStrings[1], TABLE_CONTEXT_KIND);
		try
		{
			((TableControl)(castObject(wdTable,1,TableControl.class)))._tableModifieLigne(wdPos, wdValeurs);
		} finally
		{
			contexte.release();
		}
	}

	/**
	 * Resolves the column as parameter 1, then asks its table to start a search or filter on it
	 * with mode 1 and a null third argument.
	 */
	public synchronized static void tableSaisieLoupe(WDObjet wdColonne)
	{
		WDContexte contexte= ContextRegistry.openContext(decodedStrings[5], TABLE_CONTEXT_KIND);
		try
		{
			AbstractColumn colonne= resolveColumn(wdColonne,1);
			colonne.getTable().activateSearchOrFilter(colonne,1,null);
		} finally
		{
			contexte.release();
		}
	}

	/**
	 * Converts column names into signed 1-based creation indexes; for example ["+NAME", "-AGE",
	 * "CITY"] with creation indexes 0, 3 and 1 gives [1, -4, 2].
	 */
	static int[] toColumnIndexes(String[] wdNomsColonnes,int wdPosParam)
	{
        // wdPosParam is only used to number the parameter in error messages raised by
        // resolveColumn.
        int[] iColonnes= new int[wdNomsColonnes.length];
        WDChaine wdTmp= new WDChaine();
        boolean goUp= true;
        for (int i=0; i<wdNomsColonnes.length; i++)
        {
            String sAttrColonne= wdNomsColonnes[i];
            // An empty name leaves goUp as it was for the previous name, or true for the first
            // one, and is resolved unchanged.
            if (sAttrColonne.length()>0)
            {
                char cPrefixe = sAttrColonne.charAt(0);
                if (cPrefixe=='+')
                {
                    goUp = true;
                    sAttrColonne=sAttrColonne.substring(1, sAttrColonne.length());

                } else if (cPrefixe=='-')
                {
                    goUp= false;
                    sAttrColonne=sAttrColonne.substring(1, sAttrColonne.length());
                }
                else
                    goUp= true;
            }
            // Une même WDChaine est réutilisée pour résoudre chaque nom de colonne.
            wdTmp.setValeur(sAttrColonne);
            // wdTmp is overwritten on every pass, so resolveColumn must not keep the WDChaine it
            // receives.
            AbstractColumn colonne = resolveColumn(wdTmp, wdPosParam);

            iColonnes[i]=colonne.getCreationIndex()+1;
            if (!goUp)
                iColonnes[i]*=-1;
        }
        return iColonnes;
	}

	// Résout le paramètre en champ du type demandé, signale une erreur sinon.
	protected final static <T extends TableControl> T castObject(WDObjet wdObjet,int wdPosition,Class<T> classe)
	{
		try
		{
			// On failure, both exception kinds raise two messages: a localized one naming the
			// parameter position, and a detail text (the exception message, or
			// describeError(1016)); if raiseErrors returns, the method returns null.
			return ObjetLookup.getTypedObjet(wdObjet, classe);
		} catch (SimpleException sEx)
		{
			WDErreurManager.raiseErrors(new String[]{LocalizedMessages.getMessage(decodedStrings[18],String.valueOf(wdPosition)),sEx.getMessage()});
		} catch (ObjectMessageException oEx)
		{
			WDErreurManager.raiseErrors(new String[]{LocalizedMessages.getMessage(decodedStrings[18],String.valueOf(wdPosition)),oEx.describeError(1016)});
		}
		return null;
	}

	/**
	 * Sorts on the named columns; a single name whose text equals the String form of its own
	 * ValueConverter.parseInt result is handled as a numeric value rather than a column name.
	 */
	public synchronized static WDBooleen tableTrie(WDObjet wdTable, String[] wdNomsColonnes)
	{
		WDContexte contexte= ContextRegistry.openContext(decodedStrings[2], TABLE_CONTEXT_KIND);
		try
		{
			WDTable wdTableObjet= (WDTable)(castObject(wdTable,1,WDTable.class));
			if (wdNomsColonnes.length == 1)
			{
				String sAttrColonne = wdNomsColonnes[0];
				if (sAttrColonne.equals(String.valueOf( ValueConverter.parseInt(sAttrColonne) )))
				{
					if (wdNomsColonnes[0].equals(""))
					{
						return new WDBooleen(wdTableObjet.cancelSort());					
					}
                    // A numeric single argument sorts the whole table ascending instead of looking
                    // up a column.
                    return new WDBooleen(wdTableObjet.sort(true));
                }
            }
			// Column errors here are reported as parameter 2, because the table is parameter 1.
			int[] wdIndiceSens= toColumnIndexes(wdNomsColonnes, 2);
			return new WDBooleen(wdTableObjet.sort(wdIndiceSens));
		} finally
		{
			contexte.release();
		}
	}

	/**
	 * Passes the row list unchanged to the control's _tableSelectMoins.
	 */
	public synchronized static void tableSelectMoins(WDObjet wdTable, int[] wdListeLignes)
	{
		WDContexte contexte= ContextRegistry.openContext(decodedStrings[11], TABLE_CONTEXT_KIND);
		try
		{
			((TableControl)(castObject(wdTable,1,TableControl.class)))._tableSelectMoins(wdListeLignes);
		} finally
		{
			contexte.release();
		}
	}

	/**
	 * Forwards the position and the values; the no-argument overload passes -1 and an empty array.
	 */
	public synchronized static void tableInsereLigne(WDObjet wdTable, int wdPos, Object[] wdValeurs)
	{
		WDContexte contexte= ContextRegistry.openContext(decodedStrings[25], TABLE_CONTEXT_KIND);
		try
		{
			((TableControl)(castObject(wdTable,1,TableControl.class)))._tableInsereLigne(wdPos, wdValeurs);
		} finally
		{
			contexte.release();
		}
	}

	/**
	 * Returns whatever WDEntier4 the control's _tableAjouteLigne produces, unchanged.
	 */
	public synchronized static WDEntier4 tableAjouteLigne(WDObjet wdTable, Object[] wdValeurs)
	{
		WDContexte contexte= ContextRegistry.openContext(decodedStrings[4], TABLE_CONTEXT_KIND);
		try
		{
			return ((TableControl)(castObject(wdTable,1,TableControl.class)))._tableAjouteLigne(wdValeurs);
		} finally
		{
			contexte.release();
		}
	}

    public static void tableModifieLigne(WDObjet wdTable, int wdPos)
    {
        // An empty value array makes the control rewrite the row with no supplied values.
        tableModifieLigne(wdTable, wdPos, new Object[0]);
    }

	public synchronized static void tableSupprimeTout(WDObjet wdTable)
	{
		WDContexte contexte= ContextRegistry.openContext(decodedStrings[17], TABLE_CONTEXT_KIND);
		try
		{
			((TableControl)(castObject(wdTable,1,TableControl.class)))._tableSupprimeTout();
		} finally
		{
			contexte.release();
		}
	}
	
    /**
     * The false flag is passed through unchanged to _tableSupprime; the one-argument overload
     * passes -1 as the position.
     */
    public synchronized static void tableSupprime(WDObjet wdTable, int wdPos)
    {
        WDContexte contexte= ContextRegistry.openContext(decodedStrings[0], TABLE_CONTEXT_KIND);
        try
        {
            ((TableControl)(castObject(wdTable,1,TableControl.class)))._tableSupprime(wdPos, false);
        } finally
        {
            contexte.release();
        }
    }

	/**
	 * Adds the listed rows to the selection through the control's _tableSelectPlus.
	 */
	public synchronized static void tableSelectPlus(WDObjet wdTable, int[] wdListeLignes)
	{
		WDContexte contexte= ContextRegistry.openContext(decodedStrings[10], TABLE_CONTEXT_KIND);
		try
		{
			((TableControl)(castObject(wdTable,1,TableControl.class)))._tableSelectPlus(wdListeLignes);
		} finally
		{
			contexte.release();
		}
	}

	/**
	 * Moves the table to wdPos through _tablePosition; the read-only overload below returns the
	 * current position instead.
	 */
	public synchronized static void tablePosition(WDObjet wdTable, int wdPos)
	{
		WDContexte contexte= ContextRegistry.openContext(decodedStrings[12], TABLE_CONTEXT_KIND);
		try
		{
			((TableControl)(castObject(wdTable,1,TableControl.class)))._tablePosition(wdPos);
		} finally
		{
			contexte.release();
		}
	}

	/**
	 * Searches a column for wdValeur starting at wdPosition and returns the row index that seek
	 * finds, wrapped in a WDEntier4.
	 */
	public synchronized static WDEntier4 tableCherche(WDObjet column, String wdValeur, int wdPosition, int wdContexte)
	{
		WDContexte contexte= ContextRegistry.openContext(decodedStrings[8], TABLE_CONTEXT_KIND);
		AbstractColumn colonne= null;
		try
		{
			colonne= resolveColumn(column,1);
			// The table is marked as changed by program during seek, and the flag is cleared in
			// the finally block once colonne has been resolved.
			colonne.getTable().setSelectionParProgrammation(true);
			return new WDEntier4(colonne.seek(wdValeur, wdPosition, wdContexte));
		} finally
		{
			if (colonne != null)
				colonne.getTable().setSelectionParProgrammation(false);
			contexte.release();
		}
	}

	/**
	 * Overload with no row list, delegating to the control's parameterless _tableSelectPlus.
	 */
	public synchronized static void tableSelectPlus(WDObjet wdTable)
	{
		WDContexte contexte= ContextRegistry.openContext(decodedStrings[10], TABLE_CONTEXT_KIND);
		try
		{
			((TableControl)(castObject(wdTable,1,TableControl.class)))._tableSelectPlus();
		} finally
		{
			contexte.release();
		}
	}

	/**
	 * Returns the name of the column at a 1-based position; the position goes through
	 * ValueConverter.decrementIfPositive before the lookup.
	 */
	public synchronized static WDChaine tableEnumereColonne(WDObjet wdTable, int wdPos)
	{
		String	sNomColonne;
		WDContexte contexte= ContextRegistry.openContext(decodedStrings[16], TABLE_CONTEXT_KIND);
		try
		{
			WDTable	wdTableObjet = castObject(wdTable,1,WDTable.class);
			AbstractColumn colonne= wdTableObjet.getColumnByIndex(ValueConverter.decrementIfPositive(wdPos),true);
			if (colonne==null)
			{
				int iNbRubriques= wdTableObjet.getColumnCount();
				// One past the last column is not an error: with 3 columns, wdPos 4 returns an
				// empty string.
				if (wdPos==iNbRubriques+1)
					return new WDChaine();
				// Any other miss raises a parameter-2 error together with the valid range from 1
				// to the column count.
				WDErreurManager.raiseErrors(new String[]{LocalizedMessages.getMessage(decodedStrings[14],String.valueOf(2)),LocalizedMessages.getMessage(decodedStrings[15],String.valueOf(1),String.valueOf(iNbRubriques))});
			}
			sNomColonne= colonne.getName();
			return new WDChaine(sNomColonne);
		} finally
		{
			contexte.release();
		}
	}

	public synchronized static void tableAffiche(WDObjet wdTable, WDObjet wdPos)
	{
		WDContexte contexte= ContextRegistry.openContext(decodedStrings[26], TABLE_CONTEXT_KIND);
		try
		{
			TableControl	lTable= castObject(wdTable,1,TableControl.class);
			// A numeric position goes to the int overload of _tableAffiche and anything else to
			// the String overload; the one-argument tableAffiche passes an empty WDChaine, so it
			// takes the String path.
			if (wdPos.isNumerique())
				lTable._tableAffiche(wdPos.getInt());
			else
				lTable._tableAffiche(wdPos.getString());
		} finally
		{
			contexte.release();
		}
	}

    public static WDBooleen tableInsere(WDObjet wdTable, String wdValeur)
    {
        return tableInsere(wdTable, wdValeur, 1);
    }

	public synchronized static WDEntier4 tableSelect(WDObjet wdTable)
	{
		WDContexte contexte= ContextRegistry.openContext(decodedStrings[22], TABLE_CONTEXT_KIND);
		try
		{
			TableControl	lTable= castObject(wdTable,1,TableControl.class);
			// The control's selection index is wrapped unchanged in a WDEntier4.
			int iIndice= lTable._tableSelect();
			return new WDEntier4(iIndice);
		} finally
		{
			contexte.release();
		}
	}

    public static void tableInsereLigne(WDObjet wdTable)
    {
        tableInsereLigne(wdTable, -1, new Object[0]);
    }

	public synchronized static WDBooleen tableAjoute(WDObjet wdTable, String wdValeur)
	{
		WDContexte contexte= ContextRegistry.openContext(decodedStrings[7], TABLE_CONTEXT_KIND);
		try
		{
			// Returns the control's own WDBooleen result; tableAjoute without a value passes an
			// empty string.
			return ((TableControl)(castObject(wdTable,1,TableControl.class)))._tableAjoute(wdValeur);
		} finally
		{
			contexte.release();
		}
	}

    public static WDBooleen tableInsere(WDObjet wdTable)
    {
        return tableInsere(wdTable, "", 1);
    }
    
	public synchronized static WDEntier4 tableSelect(WDObjet wdTable, int wdPos)
	{
		WDContexte contexte= ContextRegistry.openContext(decodedStrings[22], TABLE_CONTEXT_KIND);
		try
		{
			
			TableControl	lTable= castObject(wdTable,1,TableControl.class);
			int iIndice= lTable._tableSelect(wdPos);
			return new WDEntier4(iIndice);
		} finally
		{
			contexte.release();
		}
	}

	/**
	 * Unlike the setter, this reader is not synchronized and opens its context without
	 * TABLE_CONTEXT_KIND.
	 */
	public static WDEntier4 tablePosition(WDObjet wdTable)
	{
		WDContexte contexte= ContextRegistry.openContextDefault(decodedStrings[12]);
		try
		{
			TableControl	lTable= castObject(wdTable,1,TableControl.class);
			return new WDEntier4(lTable._tablePosition());
		} finally
		{
			contexte.release();
		}
	}

	public synchronized static WDEntier4 tableSelectOccurrence(WDObjet wdTable)
	{
		WDContexte contexte= ContextRegistry.openContext(decodedStrings[19], TABLE_CONTEXT_KIND);
		try
		{
			// The control's result is cast to WDEntier4, so any other return type fails with a
			// ClassCastException.
			return (WDEntier4)((TableControl)(castObject(wdTable,1,TableControl.class)))._tableSelectOccurrence();
		} finally
		{
			contexte.release();
		}
	}

    public static WDEntier4 tableOccurrence(WDObjet wdTable)
    {
        // Defaults the context argument of tableOccurrence to 1.
        return tableOccurrence(wdTable, 1);
    }

    public synchronized static WDBooleen tableInsere(WDObjet wdTable, String wdValeur, int wdPos)
    {
        WDContexte contexte= ContextRegistry.openContext(decodedStrings[9], TABLE_CONTEXT_KIND);
        try
        {
			return ((TableControl)(castObject(wdTable,1,TableControl.class)))._tableInsere(wdValeur, wdPos);
        } finally
        {
            contexte.release();
        }
    }

    public synchronized static WDEntier4 tableOccurrence(WDObjet wdTable, int wdContexte)
    {
        WDContexte contexte= ContextRegistry.openContext(decodedStrings[13], TABLE_CONTEXT_KIND);
        try
        {
            // wdContexte is forwarded to _tableOccurrence unchanged.
            return ((TableControl)(castObject(wdTable,1,TableControl.class)))._tableOccurrence(wdContexte);
        } finally
        {
            contexte.release();
        }
    }

    public static void tableSupprime(WDObjet wdTable)
    {
        tableSupprime(wdTable, -1);
    }

	public synchronized static void tableSelectMoins(WDObjet wdTable)
	{
		WDContexte contexte= ContextRegistry.openContext(decodedStrings[11], TABLE_CONTEXT_KIND);
		try
		{
			((TableControl)(castObject(wdTable,1,TableControl.class)))._tableSelectMoins();
		} finally
		{
			contexte.release();
		}
	}

    /**
     * Returns the table's description of its sorted columns as a WDChaine.
     */
    public synchronized static WDChaine tableColonnesTriees(WDObjet wdTable)
    {
        WDContexte contexte= ContextRegistry.openContext(decodedStrings[23], TABLE_CONTEXT_KIND);
        try
        {
            WDTable champTable = castObject(wdTable,1,WDTable.class);
            return new WDChaine(champTable.getSortedColumnsList());
        } finally
        {
            contexte.release();
        }
    }

	public synchronized static WDEntier4 tableDeplaceLigne(WDObjet wdTable,int wdOrigene,WDObjet wdDestination,int wdAction)
	{
		WDContexte contexte= ContextRegistry.openContext(decodedStrings[24], TABLE_CONTEXT_KIND);
		try
		{
			// The control's result is cast to WDEntier4 before being returned.
			return (WDEntier4)((TableControl)(castObject(wdTable,1,TableControl.class)))._tableDeplaceLigne(wdOrigene, wdDestination, wdAction);
		} catch (TableException e)
		{
			// A TableException is reported through the context and turned into a result of -1
			// instead of being thrown.
			WDErreurManager.reportError(contexte, e.getMessage());
			return new WDEntier4(-1);
		} finally
		{
			contexte.release();
		}
	}
    
	// Résout le paramètre en colonne de table, signale une erreur sinon.
	final static AbstractColumn resolveColumn(WDObjet wdColonne, int wdPosParam)
    {
		try
		{
			// Same failure handling as castObject, except that ObjectMessageException is described
			// with describeError(1004); the caller receives null if raiseErrors returns.
			return ObjetLookup.getTypedObjet(wdColonne, AbstractColumn.class);
		} catch (SimpleException sEx)
		{
			WDErreurManager.raiseErrors(new String[]{LocalizedMessages.getMessage(decodedStrings[18],String.valueOf(wdPosParam)),sEx.getMessage()});
		} catch (ObjectMessageException oEx)
		{
			WDErreurManager.raiseErrors(new String[]{LocalizedMessages.getMessage(decodedStrings[18],String.valueOf(wdPosParam)),oEx.describeError(1004)});
		}
		return null;
    }
    
    public static WDEntier4 tableAjouteLigne(WDObjet wdTable)
    {
        return tableAjouteLigne(wdTable, new Object[0]);
    }

    public synchronized static WDEntier4 tableDeplaceLigne(WDObjet wdTable,int wdOrigene,WDObjet wdDestination)
    {
        // Action 0 is the default when the caller gives none.
        return tableDeplaceLigne(wdTable,wdOrigene,wdDestination,0);
    }

    public static void  tableAffiche(WDObjet wdTable)
    {
    	tableAffiche(wdTable,new WDChaine(""));
    }

    public static WDEntier4  tableCherche(WDObjet wdTable, String wdValeur, int wdContexte)
    {
        // The caller's int goes in as the fourth parameter's predecessor (wdPosition), and 1 is
        // passed as the context.
        return tableCherche(wdTable,wdValeur,wdContexte,1);
    }

    public static WDBooleen tableTri(WDObjet wdTable, WDObjet wdColonnes)
    {
        return tableTrie(wdTable,wdColonnes);
    }

    public static void tableInsereLigne(WDObjet wdTable,int wdPos)
    {
        tableInsereLigne(wdTable, wdPos, new Object[0]);
    }

    public static WDBooleen tableTri(WDObjet wdTable, String[] wdNomsColonnes)
    {
        return tableTrie(wdTable,wdNomsColonnes);
    }

    public static WDBooleen tableTri(WDObjet wdTable)
    {
        return tableTrie(wdTable);
    }

	public static WDEntier4 tableCherche(WDObjet wdTable, String wdValeur)
	{
		return tableCherche(wdTable,wdValeur,1,1);
	}

	public static void tableModifie(WDObjet wdTable, String wdValeur)
	{
		tableModifie(wdTable,wdValeur,-1);
	}

	public static WDBooleen tableAjoute(WDObjet wdTable)
	{
		return tableAjoute(wdTable,"");
	}
	
	/**
	 * Fonction utilitaire pour décodage des chaines obfusquées par XOR avec clé cyclique.
	 */
	private static String decodeString(char[] encodedChars)
	{
    	// The key is repeated over the input, so character i uses key[i % 5].
    	final char[] key={35,102,52,8,2};
    	
    	// Each character is transformed in place in the given array, and the resulting String is
    	// interned.
    	int l= encodedChars.length;
    	for (int i= 0; l>i ;i++)
    	{
    		encodedChars[i]^= key[i%key.length];
    	}
    	
    	return new String(encodedChars).intern();
    }

    private static char[] toCharBuffer(String s)
    {
    	char[] resultChars= s.toCharArray();
    	// A one-character input gets an extra XOR with 0x2 before decodeString applies the key.
    	if (resultChars.length==1)
    		resultChars[0]^=0x2;
    	return resultChars;
    }
	
}
