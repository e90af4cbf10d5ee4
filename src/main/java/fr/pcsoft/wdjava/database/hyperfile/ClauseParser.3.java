package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.api.WDAPIFenetre_Commun;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.parcours.hf.WDParcoursFichier;
import fr.pcsoft.wdjava.core.poo.MemberContainer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauObserver;
import fr.pcsoft.wdjava.core.types.database.DatabaseFile;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJaugeJNI;
import java.util.Collection;
import java.util.LinkedHashMap;

@DependsOn(classes = { WDAPIHF.class, WDAPIFenetre_Commun.class })
public class ClauseParser extends DatabaseFile implements
		HFFieldOwner, FilterSource, HFConfigurable {

	private static final String[] messages;

	private final static String SEPARATOR;

	protected String connectionName;

	private String cachedSql = null;
	protected LinkedHashMap<String, HFField> fieldsByName = new LinkedHashMap<String, HFField>();

	protected int currentIndex2 = 0;
	protected boolean connected = false;

	protected boolean found = false;
	protected boolean ready = true;

	protected Object[] values = null;
	protected Object[] savedValues = null;

	protected HFConnectionParams currentKey = null;

	protected boolean filtreActif = false;

	protected Boolean cacheAccessible = null;

	protected boolean modified = false;

	protected boolean dirty = false;

	protected WDHF hfHandle = null;
	protected long handle;
	protected boolean closed;

	public boolean fetch(HFField rubrique, boolean suite, boolean accesRec,
			long sens, long nbrec) {
		if (rubrique == null) {
			return false;
		}
		if (this.isEtatUnique()) {
			return this.locateRecordRange(rubrique, suite, accesRec, sens,
					(int) nbrec);
		}
		boolean bPos = suite;
		RowCursor curs = rubrique.getCursor();
		if (curs == null) {
			logMessage(LocalizedMessages.getMessage(messages[37], rubrique.getNom(),
					this.getNomFichier()));
		}
		// Le sens de lecture est inversé si le curseur n'est pas dans l'état attendu
		if (!curs.isReady()) {
			bPos = !suite;
		} else {
			bPos = suite;
		}
		// The rows already loaded are reused only while the cursor id is not behind currentIndex2.
		// Otherwise the cursor is reset and a new query is built.
		if (curs.getCursorId() >= this.currentIndex2) {
			// Lecture dans les lignes déjà chargées par le curseur
			Object[] row;
			if (sens == 1) {
				if (bPos) {
					row = curs.next(this);
				} else {
					row = curs.previous(this);
				}
			} else {
				if (bPos) {
					row = curs.advance((int) sens, this);
				} else {
					row = curs.retreat((int) sens, this);
				}
			}
			if (row != null) {
				this.initParametres(row, accesRec);
				return true;
			}

			if (curs.isSingleFetch() && (curs.isEndReached())) {
				return false;
			}

			boolean bFin;
			if (bPos) {
				bFin = curs.isEndReached();
			} else {
				bFin = curs.getPosition() == 0;
			}
			// Lignes chargées épuisées dans ce sens : nouvelle requête seulement si le curseur le permet
			if (bFin || (curs.isEmpty() && !curs.isPending())) {
				if (curs.getFilter() == null) {
					if (!curs.isEmpty() || !curs.isPending()) {
						return false;
					}
				}
			}

			curs.reinitialize(currentIndex2);

			curs.setPosition(-1);
			// The new query uses this reading direction, because getNomTable and buildWhereClause
			// read it back through isReady().
			curs.setReady(suite);
		} else {
			curs.reinitialize(currentIndex2);

			curs.setPosition(-1);
			curs.setReady(suite);
			if (connected) {
				// When connected, the saved row is the starting point if there is one. Otherwise
				// the current values are used.
				if (savedValues != null) {
					curs.setCurrentRow(savedValues);
				} else {
					curs.setCurrentRow(values);
				}
			}
		}
		curs.setPending(false);

		WDHF_Connexion conn = this.trouverConnexion("", true, true);
		if (conn == null) {
			return false;
		}
		String colonnes = conn.getQueryBuilder().buildSelectList(this);
		String nomTable = getNomTable(rubrique, curs.isReady());
		String colonnesIndex = "";
		String filtre = "";
		Object[] ruVal = this.getRelatedItems(rubrique);
		if ((ruVal != null) && (ruVal.length > 0)) {
			// The cursor's row takes priority as the start key; without it the current values are
			// used, and with neither there is nothing to position from.
			Object[] valeur = curs.getCurrentRow();
			if (valeur == null) {
				valeur = this.values;
			} else {
				valeur = curs.getCurrentRow();
			}
			if (valeur == null) {
				return false;
			}

			filtre = buildWhereClause(ruVal, curs.isReady(), valeur);
			if (this.hasFiltreActif() && rubrique.isFilterable()) {
				filtre += messages[13] + currentKey.getHost();
			}
			colonnesIndex = this.joinValues(ruVal, curs.isReady());
		}
		long nbLignes = 0L;

		if (sens > 1) {
			curs.setEnabled(false);
			// Jumps of more than one row read up to 100 rows in the window; for example sens 5
			// gives 4 and sens 250 gives 100.
			nbLignes = (sens > 100 ? 100 : sens - 1);
		}

		String request;
		if (sens > 1) {
			// These are the rows still to skip beyond the window, so sens 5 gives 0 and sens 250
			// gives 149.
			long nb = sens - nbLignes - 1;
			long nbEffectif = curs.getCapacity();

			final SqlQueryBuilder h_driver = conn.getQueryBuilder();

			if (h_driver.isLocked()) {
				request = h_driver.buildPagedRange(colonnes, nomTable, filtre, colonnesIndex, nb, nbEffectif, this.getRubriqueCourante().getSqlName(true, h_driver), suite);

			} else {
				// When the jump goes past the window, a first query reads only the index columns
				// of the skipped rows to find the key value to start from.
				if (nb != 0) {
					// Lecture des lignes à sauter pour retrouver la valeur de départ
					StringBuffer sbIndex = new StringBuffer(" ");
					for (int i = 0; i < ruVal.length; i++) {
						if (i > 0) {
							sbIndex.append(messages[17]);
						}
						sbIndex.append(((HFField) ruVal[i]).getSqlName(true, h_driver));
					}

					String request1 = h_driver.buildRange(sbIndex.toString(), nomTable, filtre, colonnesIndex, (int) nb);

					if (login(request1, conn, true)) {

						// A null result means the skipped rows could not be read. The record is
						// then not found, and an error is reported only when the builder has a
						// nonzero count.
						Object[] objlast = h_driver.sliceArray(ruVal, this.fieldsByName.size(), (int) nb);

						if (objlast != null) {
							request = h_driver.buildRange(colonnes, nomTable, this.buildWhereClause(ruVal, suite, objlast), colonnesIndex, (int) nbEffectif);
						} else {
							found = false;
							ready = true;
							if (h_driver.getCount() != 0) {
								this.reportConnectionError(conn, "");
							}
							return false;
						}

					} else {

						return false;

					}
				} else {
					request = h_driver.buildRange(colonnes, nomTable, filtre, colonnesIndex, (int) nbEffectif);
				}
			}
		} else {
			request = conn.getQueryBuilder().buildRange(colonnes, nomTable, filtre, colonnesIndex, curs.getCapacity());
		}

		if (!login(request, conn, true)) {
			return false;
		}

		int nbLigneEffectif = curs.getCapacity();

		int nbLigneEffectif2 = conn.getQueryBuilder().compareOrder(this, curs);

		// A reply shorter than the cursor capacity is accepted only if it still reaches the target
		// row. Zero or less means nothing was read, and -1 also reports a connection error.
		if (nbLigneEffectif2 < nbLigneEffectif) {
			if (nbLigneEffectif2 <= 0) {
				if (nbLigneEffectif2 == -1) {
					this.reportConnectionError(conn, "");
				}
				this.found = false;
				this.ready = true;
				return false;
			}
			if (nbLignes == 0L) {
				if (nbLigneEffectif2 <= 0) {
					this.ready = true;
					return false;
				}
			} else if (nbLigneEffectif2 < (nbLignes + 1L)) {
				this.ready = true;
				return false;
			}
		}
		// Placing the cursor just before index nbLignes makes next() return the row sens steps
		// away rather than the first row of the window.
		if (nbLignes > 0) {
			curs.setPosition((int) (nbLignes - 1));
		}
		Object[] row = curs.next(this);
		if (row == null) {
			return false;
		}

		initParametres(row, accesRec);

		return this.found;

	}

	protected ClauseParser copy(String source) {
		final ClauseParser clone = new ClauseParser(source);
		clone.setNomLogique(this.connectionName);

		if (this.cacheAccessible != null) {
			clone.cacheAccessible = this.cacheAccessible;

		}
		clone.setModeTrie(this.closed);

		for (final HFField nomRubrique : this.fieldsByName.values()) {

			clone.addRubrique(nomRubrique.duplicate());

		}
		return clone;
	}

	private void releaseHandles() {
		if (hfHandle == null) {
			return;
		}
		if (handle == -1L) {
			return;
		}

		// The array is sized for every field and then cut down to the fields that still held a
		// native handle.
		long[] idTs = new long[fieldsByName.size()];

		int _i = 0;

		for (HFField _hfr : fieldsByName.values()) {
			if (_hfr.getNativeHandle() != -1L) {
				idTs[_i] = _hfr.getNativeId();
				_hfr.setNativeHandle(-1L);
				_i++;
			}
		}
		if (_i < idTs.length) {
			long[] _tab = new long[_i];
			System.arraycopy(idTs, 0, _tab, 0, _i);
			idTs = _tab;
		}
		final WDHF hfInstance = getWdhfHandle();
		try {
			hfInstance.freeItems(idTs);

			hfInstance.freeHandle(handle);

		} catch (WDJNIException e) {
			WDHF_Manager.handleException(e, hfInstance);

		} finally {
			// The handle is set to -1 even if freeing fails, so a second call returns early.
			handle = -1L;
		}

	}

	public final void fillTableau(final WDTableauObserver tableau, HFField rubrique) {

		// Only one-dimensional, non-associative arrays are filled. Any other array is left
		// unchanged.
		if ((tableau.getDimensionCount() > 1) || (tableau.isTableauAssociatif())) {
			return;
		}

		IWDAllocateur h_allocator = tableau.getAllocator();

		if (h_allocator == null) {
			return;
		}

		tableau.clear();
		if (rubrique == null) {
			rubrique = this.getRubriqueCourante();
		}

		IWDParcours parcoursTvi = WDParcoursFichier.pourTout(this, rubrique, true);
		try {
			Collection<HFField> subSet = this.fieldsByName.values();

			while (parcoursTvi.testParcours()) {
				WDObjet obj = ObjetAllocator.allocate(tableau.getTypeElement(), h_allocator, 3);

				// Copie de chaque rubrique dans le membre de même nom
				for (HFField matchout : subSet) {
					String subItem = matchout.getNom();

					WDObjet f = null;

					final MemberContainer pMembreRapide = obj.checkType(MemberContainer.class);

					if (pMembreRapide != null) {
						f = pMembreRapide.findMemberOrPropertyByName(subItem, true);
					} else {
						f = obj.getElement(subItem, false);
					}

					// Element members that match no field name keep their allocated value.
					if (f != null) {
						f.setValeur(matchout.getValeur());

					}
				}

				tableau.add(obj);
			}
		} finally {
			if (parcoursTvi != null) {
				parcoursTvi.finParcours();
			}
		}

	}

	private WDObjet readField(int nColonne) {
		final WDHF hfRef = this.getWdhfHandle();
		try {
			return new WDChaine(hfRef.getColumnValue(this.getHandleId(), nColonne));
		} catch (WDJNIException e) {
			WDHF_Manager.handleException(e, hfRef);

		}
		// If the native read fails, the error is reported and an empty string is returned.
		return new WDChaine();
	}

	public void setCached(boolean etat) {

		// Without a current key the cached flag is left unchanged.
		if (this.currentKey != null) {
			this.filtreActif = etat;
		}
	}

	public boolean resetState() {

		for (HFField rub : this.fieldsByName.values()) {
			rub.clearValue();
			rub.setModified(false);
		}
		this.dirty = false;
		this.currentIndex2 = 0;

		this.connected = false;
		this.savedValues = null;
		this.currentKey = null;
		this.filtreActif = false;

		if (this.cachedSql != null) {
			// Only the part after the first separator is kept. Without a separator the cached text
			// stays as it is.
			int i = this.cachedSql.indexOf(SEPARATOR);
			if (i != -1) {
				this.cachedSql = this.cachedSql.substring(i + SEPARATOR.length(), this.cachedSql.length());
			}
		}
		this.modified = false;

		return true;
	}

	public int getProgressCount(WDJaugeJNI jaugeAval) {

		if (this.isEtatUnique()) {
			final WDHF hfRef = getWdhfHandle();

			try {
				return hfRef.countWithGauge(handle, jaugeAval);

			} catch (final WDJNIException e) {
				WDHF_Manager.handleException(e, hfRef);

			}

		}
		// This is reached outside the unique state and also after a native failure. Both record
		// error 73001 and return 0.
		final CallInfo moreinfo = new CallInfo(73001, LocalizedMessages.getMessage(messages[1],
				WDAppelContexte.getContexte().getNomFonction()), this.getNomFichier());

		WDHF_Contexte.getInstance().addError(moreinfo);

		return 0;
	}

	public String readValue(HFField rubrique, int type, WDObjet objVal) {

		if (rubrique != null) {
			if (rubrique.isMemo()) {
				objVal = this.convertValue(rubrique, objVal);
			}
		}
		if (rubrique.isMemo() && objVal.isMemoBinaire() && this.isEtatUnique()) {
			String valeur = null;
			final WDHF hfRef = this.getWdhfHandle();
			try {
				final long id = rubrique.getNativeId();
				switch (type) {
				case 1:
					valeur = hfRef.binaryFilter(this.handle, id, objVal.getDonneeBinaire());
					break;
				case 2:
					valeur = hfRef.binaryCondition(this.handle, id, objVal.getDonneeBinaire());
					break;
				default:
					return this.buildCallExpression(rubrique, type, new String[] { objVal.getString() });

				}
			} catch (WDJNIException e) {
				WDHF_Manager.handleException(e, hfRef);

			}
			// An empty or null native result raises the last error and is returned to the caller.
			// No filter key is stored in that case.
			if ((valeur == null) || (valeur.equals(""))) {
				WDHF_Manager.raiseLastError(hfRef);

				return valeur;
			}

			// A binary-memo filter is kept as the current key and turns the filter on.
			currentKey = new HFConnectionParams("", "", valeur, null, null);
			this.filtreActif = true;
			return valeur;
		}
		String val = objVal.getString();

		WDAppelContexte.getContexte().verifierContexte();
		// Une valeur commençant par le caractère 2 contient une liste de valeurs
		if (val.startsWith(String.valueOf('\2'))) {
			return this.buildCallExpression(rubrique, type, this.parseFieldNames(val));
		}

		return this.buildCallExpression(rubrique, type, new String[] { objVal.getString() });

	}

	public final boolean checkRecord(long valeur) {
		boolean bReponse = true;
		// Outside the unique state the record is reported valid without any check.
		if (this.isEtatUnique()) {
			final WDHF hfRef = this.getWdhfHandle();
			try {
				// -1 checks the current record instead of a given record number.
				if (valeur != -1L) {
					bReponse = hfRef.isRecordValid(this.getHandleId(), valeur);

				} else {
					bReponse = hfRef.isCurrentRecordValid(this.getHandleId());

				}
			} catch (final WDJNIException e) {
				WDHF_Manager.handleException(e, hfRef);

			}
			if (!bReponse) {
				WDHF_Manager.raiseLastError(hfRef);

			}
		}
		return bReponse;
	}

}
