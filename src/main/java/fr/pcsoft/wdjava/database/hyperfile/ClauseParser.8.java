package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.api.WDAPIFenetre_Commun;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.types.database.DatabaseObject;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringDataInputStream;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

@DependsOn(types = {WDAPIHF.class, WDAPIFenetre_Commun.class})
public class ClauseParser extends DatabaseObject implements HFFieldOwner, FilterSource, HFConfigurable {
	private static final String[] messages;

	protected LinkedHashMap<String, HFField> fieldsByName = new LinkedHashMap<>();
	protected HFField currentRecord = null;
	
	protected int currentIndex2 = 0;
	protected boolean connected = false;
	protected boolean found = false;
	protected boolean ready = true;
	protected Object[] values = null;
	protected Object[] savedValues = null;
	protected HFConnectionParams currentKey = null;
	protected boolean filtreActif = false;
	protected HashMap cache = null;
	
	protected boolean modified = false;
	protected boolean dirty = false;
	protected long handle;
	protected boolean enabled;
	// Null gives an empty array. With a main item set, returns the requested field plus that item,
	// or the field alone if the names match. Otherwise the first key field found ends the search
	// with the pair (requested, key), and enabled stays true.
	public Object[] getRelatedItems(HFField rubrique) {
		if(rubrique == null) return new HFField[0];
		if(currentRecord!=null) {
			if(currentRecord.getName().equals(rubrique.getName())) return new HFField[]{rubrique};
			return new HFField[]{rubrique,currentRecord};
		}
		ArrayList<HFField> rubs = new ArrayList<HFField>();
		ArrayList<String> nomsRub = new ArrayList<String>();
		rubs.add(rubrique);
		nomsRub.add(rubrique.getName());
		enabled = true;
		boolean rubSuffisante = false;
		int posInsertionRub = -1;
		boolean trouve;
		for (HFField rub : fieldsByName.values()) {
			if(rub.getName().equals(rubrique.getName())) continue;
			if(rub.isKey()) {
				if(rub.getName().equals(rubrique.getName())) return new HFField[]{rubrique};
				return new HFField[]{rubrique,rub};
			}
			if(rub.getRole() == 1) {
				// A composite is skipped if any of its sub-items is already listed. Only its
				// sub-item names are recorded, not its own name.
				if(rub.isComposite()) {// On vérifie si une de ces sous-rubriques est déjà présente
					trouve = false;
					for (Iterator iterator = rub.subItemNames(); iterator.hasNext();) {
						if(nomsRub.contains(iterator.next().toString())) {
							trouve = true;
							break;
						}
					}
					if(!trouve) {
						// Each role-1 field goes in at index 1, so later ones land in front of
						// earlier ones. For requested A and fields B (role 0), C (role 2), D (role
						// 1) in that order, the result is [A, D, C, B].
						rubs.add(1,rub);// juste après la rubrique demandée
						for (Iterator iterator = rub.subItemNames(); iterator.hasNext();) {
							nomsRub.add(iterator.next().toString());
						}
					}
				}
				else if(!nomsRub.contains(rub.getName())) {
					rubs.add(1,rub);// juste après la rubrique demandée
					nomsRub.add(rub.getName());
				}
				rubSuffisante = true;
			}
			else if(rub.getRole() == 2) {
				if(rub.isComposite()) {// On vérifie si une de ces sous-rubriques est déjà présente
					trouve = false;
					for (Iterator iterator = rub.subItemNames(); iterator.hasNext();) {
						if(nomsRub.contains(iterator.next().toString())) {
							trouve = true;
							break;
						}
					}
					if(!trouve) {
						if(posInsertionRub == -1) rubs.add(rub);
						else rubs.add(posInsertionRub,rub);// avant la première rubrique de rôle 0
						for (Iterator iterator = rub.subItemNames(); iterator.hasNext();) {
							nomsRub.add(iterator.next().toString());
						}
					}
				}
				else if(!nomsRub.contains(rub.getName())) {
					if(posInsertionRub == -1) rubs.add(rub);
					else rubs.add(posInsertionRub,rub);// avant la première rubrique de rôle 0
					nomsRub.add(rub.getName());
				}
			}
			else if(rub.getRole() == 0 &&
					 !rub.isIgnored() &&
					 !nomsRub.contains(rub.getName())) {
				// Remembers where the first role-0 field went, so role-2 fields found later are
				// put in front of it.
				if(posInsertionRub == -1) posInsertionRub = rubs.size();
				rubs.add(rub);
				nomsRub.add(rub.getName());
			}
		}
		// Becomes true only when at least one role-1 field was seen.
		enabled = rubSuffisante;
		return rubs.toArray();
	}
	private String executeWithObjects(final HFField rubrique,final WDObjet lVal,final WDObjet rVal,String opc) throws WDJNIException {
		String resultat ;
		final WDHF concentrateur = getWdhfHandle();		
		// Binary memo sides are passed as raw bytes and the others as strings, which picks one of
		// four overloads.
		if(lVal.isMemoBinaire()) {
			if(rVal.isMemoBinaire()) resultat = concentrateur.a(handle,rubrique.getId(),lVal.getDonneeBinaire(),rVal.getDonneeBinaire(), opc);
			else resultat = concentrateur.a(handle,rubrique.getId(),lVal.getDonneeBinaire(),rVal.getString(), opc);
		}
		else if(rVal.isMemoBinaire()) resultat = concentrateur.a(handle,rubrique.getId(),lVal.getString(),rVal.getDonneeBinaire(), opc);
		else resultat = concentrateur.a(handle,rubrique.getId(),lVal.getString(),rVal.getString(), opc);
		return resultat;
	}
	public boolean runUpdateStatement() {
		StringBuffer update = new StringBuffer(messages[35]).append(getTableName()),values = new StringBuffer(messages[20]);
		HFField rub;
		boolean firstVal = true;
		for (Iterator iterator = fieldsByName.values().iterator(); iterator.hasNext();) {
			rub = (HFField) iterator.next();
			if(rub.isComposite()) continue;
			if(rub.isIgnored()) continue;
			// The first identifier or key field replaces whatever was already built, and the loop
			// stops. With no such field, every plain field is kept, separated by messages[13].
			if(rub.isIdentifier() || rub.isKey()) {
				// une rubrique identifiante suffit : on repart d'elle seule
				values = new StringBuffer(messages[20]);
				values.append(buildColumnClause(rub, this.values[rub.getIndex()],
						1, true,true, true));
				break;
			}
			if(!firstVal) values.append(messages[13]);
			else firstVal = false;
			values.append(buildColumnClause(rub, this.values[rub.getIndex()],
					1, true,true, true));
		}
		
		StringBuffer requete = update.append(values.toString()).append(")");
		boolean resultat = true;
		WDHF_Connexion connexion = trouverConnexion("", true,true);
		// Fails with no connection, or when running the statement fails; the latter is reported.
		resultat = connexion != null;
		if(resultat) {
			resultat = connexion
					.getQueryBuilder()
					.hasOption(requete.toString(), 1);
			if(!resultat) {
				reportConnectionError(connexion, "");
				resultat = false;
			}
		}
		return resultat;
	}
	public final void releaseItems() {
		if(fieldsByName!=null) {
			for (HFField item : fieldsByName.values()) {
				if(item!=null) item.release();
			}
			// The map stays usable, but empty, after release.
			fieldsByName.clear();
		}
	}
	public long lookupId(int valeur,String nomFichier,HFField rub,boolean doitVerifierFiltreExterne) {
		long resultat = -1;
		if (isEtatUnique()) {
			final WDHF concentrateur = getWdhfHandle();
			try {
				resultat = concentrateur.o(handle, valeur);
				if(resultat==-1) {
					WDHF_Manager.reportError(concentrateur);
				}
			} catch (WDJNIException e) {
				WDHF_Manager.handleException(e,concentrateur);
			}
		}
		else {
			WDHF_Connexion connexion = trouverConnexion("",true,true);
			if(connexion==null)resultat = -1;
			else {
				String requeteCount = messages[73],
				colonnes = buildColumnList(rub,true);
				
				// clause sur la valeur recherchée, sinon sur le filtre actif
				String cls = "";
				// nomFichier must not be null. A non-empty value with a field takes precedence
				// over the active filter.
				if (!nomFichier.equals("") && rub!=null) {
					cls = messages[29] + buildColumnClause(rub, nomFichier,
							2, true,true, false);
				} else if (doitVerifierFiltreExterne && hasFiltreActif() && !currentKey.getHost().equals("")) {
					cls = messages[29] + currentKey.getHost();
				}
				requeteCount = connexion.getQueryBuilder().buildRange(requeteCount,
						colonnes, cls, "", -1);
				if(connexion.getQueryBuilder().setFlag(requeteCount, true)) {
					Integer positionElementLong = connexion.getQueryBuilder().getIntegerOption(1, true);
					if(positionElementLong==null) {
						reportConnectionError(connexion, "");
						resultat = -1;
					}
					else resultat = positionElementLong.intValue();
				}
				else {
					reportConnectionError(connexion, "");
					resultat = -1;
				}
			}
		}
		return resultat;
	}
	public int computeValue(int operation,int numeroFicheLineaire) {
		if (isEtatUnique()) {
			int numeroOperation = 1031;
			final WDHF concentrateur = getWdhfHandle();
			try {
				// If the call throws, the 1031 default is returned.
				numeroOperation = concentrateur.d(handle, operation,numeroFicheLineaire);
			} catch (WDJNIException e) {
				WDHF_Manager.handleException(e,concentrateur);
			}
			return numeroOperation;
		}
		else return 1031;
	}
	private boolean loadCursor(long offset,int valeur) {
		boolean resultat = false, nbFiche =false;
		WDHF concentrateur = getWdhfHandle();
		try {
			nbFiche = concentrateur.n(handle, offset,valeur);
			// found and ready are refreshed even when the call fails, but keep their old values if
			// it throws.
			this.found = concentrateur.F(handle);
			this.ready = concentrateur.v(handle);
			if(!nbFiche) WDHF_Manager.reportError(concentrateur);
		} catch (WDJNIException e) {
			WDHF_Manager.handleException(e,concentrateur);
		}
		// succès seulement si l'état "ready" n'est pas positionné
		if(nbFiche && !ready) resultat = true;
		return resultat;
	}
	public String buildCallExpression(final HFField rubrique,int typeOpc,String[] valeurs) {
		final StringBuffer vals = new StringBuffer("(");
		if(rubrique.isComposite() && typeOpc!=64) {
			// Formats at most min(values given, sub-item count) parts. Extra values are ignored.
			int i,maxJ = Math.min(valeurs.length, rubrique.getSubItemCount());
			Iterator iterator = rubrique.subItemNames();
			for(i=0;i<maxJ;i++) {
				if(i>0) vals.append(messages[13]);
				vals.append(formaterRubrique((HFField) findRubrique((String) iterator.next()), valeurs[i], typeOpc, true, false));
			}
		}
		else vals.append(formaterRubrique(rubrique, valeurs[0], typeOpc, true, false));
		
		if (isEtatUnique()) {
			String raison = null;
			final WDHF concentrateur = getWdhfHandle();
			try {
				final long idRubrique = rubrique.getId();
				// Types 1 and 2 send the raw values, and the built expression goes unused.
				if(typeOpc==1) {
					raison = concentrateur.a(handle,idRubrique,valeurs);
				}
				else if(typeOpc==2) {
					raison = concentrateur.b(handle,idRubrique,valeurs);
				}
				else raison = concentrateur.m(handle, vals.append(")").toString());
			} catch (WDJNIException e) {
				WDHF_Manager.handleException(e,concentrateur);
			}
			
			// A null or empty result is reported and leaves the current filter untouched, but is
			// still returned.
			if (raison == null || raison.equals("")) {
				WDHF_Manager.reportError(concentrateur);
			}
			else {
				currentKey = new HFConnectionParams("", "", raison,null,null);
				filtreActif = true;
			}
			return raison;
		}
		else {
			// The expression is only kept as the filter here. The field name is returned in place
			// of a native result.
			currentKey = new HFConnectionParams(vals.append(")").toString(), "", rubrique.getName(),null,null);
			filtreActif = true;
			return rubrique.getName();
		}
	}
	
	// Returns null when reading fails. The stream is closed either way.
	public static final ClauseParser fromBytes(byte[] afichier,boolean bWeb) {
		StringDataInputStream sdi = null;
		ClauseParser resultat = null;
		try {
			sdi = new StringDataInputStream(afichier);
			resultat = chargerDepuisFlux(sdi, bWeb);
		}
		catch(IOException ioe) {
			AssertChecks.logError(messages[72], ioe);
		}
		finally {
			StreamUtils.closeQuietly((Closeable) sdi);
		}
		return resultat;
	}
	
	public boolean openOrCreate(final String nomDrive,int typeOuverture) {
		if(isEtatUnique()) {
			boolean resultat = false;
			final WDHF concentrateur = getWdhfHandle();
			try {
				resultat = concentrateur.a(getHandleId(), nomDrive, typeOuverture);
				if(!resultat) {
					WDHF_Manager.reportError(concentrateur);
				}
			} catch (WDJNIException e) {
				WDHF_Manager.handleException(e,concentrateur);
			}
			return resultat;
		}
		// déjà ouvert
		if(modified) return true;
		dirty = typeOuverture == 1;
		WDHF_Connexion connexion = trouverConnexion("",true,false);
		if(connexion == null) return false;
		SqlQueryBuilder innerBase ;
		String maxId;
		innerBase = connexion.getQueryBuilder();
		maxId = getNomAffiche(true,innerBase);
		maxId = innerBase.buildRange(connexion.getQueryBuilder().buildSelectList(this),
								   maxId, "", "", 1);
		if(!connexion.getQueryBuilder().setFlag(maxId,false)) {
			reportConnectionError(connexion, "");
			// sur l'erreur 70018, création automatique du fichier si le projet l'autorise
			if(connexion.getQueryBuilder().getSize() == 70018 &&
				WDAppelContexte.getContexte().getProject().isCreationAutoFichierDonnees() &&
				insertRow(nomDrive, "", "", 1, false))
				   return openOrCreate(nomDrive, typeOuverture);
			return false;
		}
		modified = true;
		return true;
	}
	@Override
	public WDObjet chercherSousElement(final String nomSousElement) {
		return (WDObjet) findRubrique(nomSousElement);
	}
	public final boolean hasMainItem() {
		return currentRecord!=null;
	}
	private void saveState(boolean bTrouve) {
		currentIndex2++;
		connected = bTrouve;
		// The array reference is shared, not copied, so later writes into values also show in
		// savedValues.
		savedValues = values;
	}
	public final String readString(long systemOffset) {
		if (isEtatUnique()) {
			String valeurCourante = null;
			final WDHF concentrateur = getWdhfHandle();
			try {
				valeurCourante = concentrateur.p(getHandleId(), systemOffset);
			} catch (WDJNIException e) {
				WDHF_Manager.handleException(e,concentrateur);
			}
			if(StringUtils.isEmpty(valeurCourante)) {
				WDHF_Manager.reportError(concentrateur);
			}
			return valeurCourante;
		}
		// Only single-state mode reads a value. Otherwise the result is always empty.
		return "";
	}
	public final boolean deleteEntry(Integer idxRubrique,boolean lock,boolean dtour) {
		// idxRubrique is unboxed here, so null throws.
		if(idxRubrique==-1) return false;
		boolean resultat = true;
		if(lock) {
			final WDHF concentrateur = getWdhfHandle();
			try {
				resultat = concentrateur.e(idxRubrique.intValue());
				if(!resultat) {
					if(dtour) WDHF_Manager.reportError(concentrateur);
				}
			} catch (WDJNIException e) {
				WDHF_Manager.handleException(e,concentrateur);
			}
		}
		// The cache entry is dropped even when the native call fails. dtour only controls whether
		// that failure is reported.
		if(cache!=null) cache.remove(idxRubrique);
		return resultat;
	}
	public final boolean setExclusive(boolean bExclusif) {
		boolean resultat = true;
		// Only applies in single-state mode; otherwise it reports success.
		if(isEtatUnique()) {
			final WDHF concentrateur = getWdhfHandle();
			try {
				resultat = concentrateur.a(handle,bExclusif);
				if(!resultat) WDHF_Manager.reportError(concentrateur);
			} catch (WDJNIException e) {
				WDHF_Manager.handleException(e,concentrateur);
			}
		}
		return resultat;
	}
}
