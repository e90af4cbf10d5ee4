package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.api.WDAPIFenetre_Commun;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.WDApiClasses;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.database.DataFileBase;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.jdbc.JdbcSqlDialect;
import fr.pcsoft.wdjava.jni.WDJNIException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;

@WDApiClasses(types={WDAPIHF.class,WDAPIFenetre_Commun.class})
public class ClauseParser extends DataFileBase implements HFFieldOwner,FilterSource,HFConfigurable {
	
	private final static String[] messages;
	
	protected LinkedHashMap<String,HFField> fieldsByName=new LinkedHashMap<String, HFField>();
	protected HFConnectionParams currentKey=null;
	protected long handle;
	public String formatFields(String aFicName, String aSeperators, int aFlags)  {
		if (isEtatUnique()) {
			String weuro;
			WDHF whandle = getWdhfHandle();
			try {
				weuro = whandle.c(handle,aFicName,aSeperators,aFlags);
			} catch (WDJNIException e) {

				WDHF_Manager.handleException(e, whandle);
				return "";
			}
			return weuro;
		}

		int vaction=aFlags&4;
        boolean vmodificationtable=vaction==4;
        vaction=aFlags&8;
        boolean vcreationtable=vaction==8;
        vaction=aFlags&128;
        boolean vautoriseNull=vaction==128;
        vaction=aFlags&8192;
        boolean vavecGuillemets=vaction==8192;
        vaction=aFlags&16;
		boolean vcreationindex=vaction==16;
        vaction=aFlags&2;
		boolean vsites=vaction==2;
		vaction=aFlags&32;
		boolean vmodifBase=vaction==32;
		vaction=aFlags&64;
		boolean vtri=vaction==64;
		vaction=aFlags&256;
		boolean vtoutschamps=vaction==256;

		if ((!vtoutschamps)&&(!vcreationindex)&&(!vmodificationtable)&&(!vcreationtable)&&(!vsites)&&(!vmodifBase)) {
			vtoutschamps=true;
		}

		ArrayList<String> listeChamp=new ArrayList<String>();

		for (HFField csi : fieldsByName.values()) {
			if (csi.isForTableCreation()) {
				if (vcreationtable|vmodifBase) {
					listeChamp.add(csi.getDefinition(vautoriseNull,vavecGuillemets));
				}
			} else {
				if (csi.isForIndexCreation()) {
					if (vcreationindex|vmodifBase|vtoutschamps) {
						listeChamp.add(csi.getDefinition(vautoriseNull,vavecGuillemets));
					}
				} else {
					if (csi.isForTableModification()) {
						if (vmodificationtable|vmodifBase|vtoutschamps) {
							listeChamp.add(csi.getDefinition(vautoriseNull,vavecGuillemets));
						}
					} else {
						if (vtoutschamps|vmodifBase|vsites) {
							listeChamp.add(csi.getDefinition(vautoriseNull,vavecGuillemets));
						}
					}
				}
			}
		}

		if (vtri) {
			Collections.sort(listeChamp);
		}

		StringBuffer resultat=new StringBuffer();
		int vnum=0;
		Iterator<String> parcoursChamp=listeChamp.iterator();
		while (parcoursChamp.hasNext()) {
			if (vnum>0) {
				resultat.append(messages[2]);
			}
			resultat.append(parcoursChamp.next());
			vnum++;
		}
		return resultat.toString();
	}

	public int executeUpdate(HFField vrubrique, Object[] filtres, boolean vetoileRemplacee, Object vremplace) {
		WDHF_Connexion connexion=trouverConnexion("",true,true);
		if (connexion == null) {
			return -1;
		}
		StringBuffer sauve=new StringBuffer(messages[42]);
		sauve.append(vrubrique.getSqlName(true, connexion.getDriver()));
		sauve.append(messages[41]);
		sauve.append(buildTableClause(null,vetoileRemplacee));
		Object[] cle;
		cle=getRelatedItems(vrubrique);
		if (cle!=null&&cle.length>0) {
			sauve.append(buildWhereClause(cle,!vetoileRemplacee,filtres));
			if (vremplace!=null) {
				sauve.append(messages[13]);
				sauve.append(buildColumnClause(vrubrique,vremplace,2,true,true,false));
			}
			if (hasFiltreActif()&&vrubrique.isFiltered()) {
				sauve.append(messages[13]);
				sauve.append(currentKey.getHost());
			}
		}
		if (!connexion.getDriver().execute(sauve.toString(), true)) {
			reportConnectionError(connexion, "");
			return -1;
		}
		Integer vnbreEnreg=connexion.getDriver().getIntResult(1,true);
		if (vnbreEnreg==null) {
			reportConnectionError(connexion,"");
			return -1;
		} else {
			return vnbreEnreg.intValue();
		}
	}
	public WDChaine buildParams(HFField wdSystemfileinfo, String[] aParams) {

		if (isEtatUnique()) {
			WDHF wdEnvBase = getWdhfHandle();
			WDChaine wdResultat = null;
			try {
				long llCnfon = wdSystemfileinfo.getNativeId();
				wdResultat = wdEnvBase.c(handle, llCnfon, aParams);
			} catch (WDJNIException e) {
				WDHF_Manager.handleException(e, wdEnvBase);
			}
			if (wdResultat == null) {
				WDHF_Manager.handleError(wdEnvBase);
				return new WDChaine();
			}

			return wdResultat;
		}
		WDAppelContexte wdAppelContexte = WDAppelContexte.getContexte();
		wdAppelContexte.beginCall();

		StringBuffer sauve=new StringBuffer(String.valueOf('\u0002'));
		int vnb=Math.min(aParams.length,wdSystemfileinfo.getComponentCount());
		Iterator<String> parcoursChamp=wdSystemfileinfo.getComponentNames();
		for (int i = 0; i < vnb; i++) {
			if (i>0) {
				sauve.append('\u001d');
			}
			
			String wdPointeurRubrique=(String)parcoursChamp.next();
			HFField wdRubrique=(HFField)findRubrique(wdPointeurRubrique);
			// Remplace les bornes minimale et maximale par les valeurs de la rubrique
			aParams[i]=aParams[i].replaceAll(String.valueOf('\0'),wdRubrique.getMinValue().toString());
			aParams[i]=aParams[i].replaceAll(String.valueOf('\uffff'),wdRubrique.getMaxValue().toString());

			sauve.append(wdRubrique.getSqlName(false, null)).append('\u001f').append(aParams[i]);
		}
		return new WDChaine(sauve.toString());

	}
	public final int countRecords(long filtre) {
		if (isEtatUnique()) {
			WDHF cnxEnv;
			int result=0;
			cnxEnv = getWdhfHandle();
			try {
				result = cnxEnv.o(getHandleId(), filtre);
			} catch (WDJNIException e) {

				WDHF_Manager.handleException(e, cnxEnv);
			}
			if (result<=0) {
				WDHF_Manager.handleError(cnxEnv);
			}
			return result;

		} else {
			return 1;
		}
	}
	public String joinValues(Object[] cle, boolean vdebut) {
		if (cle!=null&&cle.length!=0) {
			String remplissage;
			int vnbreCritere=0;
			StringBuffer whereClause=new StringBuffer();
			whereClause.append(messages[36]);
			vnbreCritere=cle.length;
			for (int i = 0; i < cle.length; i++) {
				vnbreCritere--;
				remplissage=((HFField)cle[i]).getCriterion(vdebut);
				whereClause.append(remplissage);
				if ((vnbreCritere>0)&&(!remplissage.equals(""))) {
					whereClause.append(messages[17]);
				}
			}
			return whereClause.toString();
		} else {
			return "";
		}
	}
	public final boolean testFlag(long report,int aFlag) {

		if (isEtatUnique()) {
			WDHF ehf= getWdhfHandle();
			try {
				return ehf.g(handle, report, aFlag);

			} catch (WDJNIException e) {
			   	WDHF_Manager.handleException(e, ehf);
			}
		}

		WDHF_Contexte.getCurrent().signalError(new CallInfo(73001, LocalizedMessages.getMessage(messages[1],WDAppelContexte.getContexte().getFunctionName()),getFileName()));
		return false;
	}
	public boolean copyValues(ClauseParser etatSource,WDEnregistrement pointeurSource,String listeChamps,String listeChampsSource,int flags) {
		boolean gereNull=(flags&2048)==2048;
		boolean ztouslesChamps=(flags&32)==32;
		boolean zokRubrique=false;

		if ((StringUtils.isEmpty(listeChamps))&&  (StringUtils.isEmpty(listeChampsSource))) {

			ArrayList<HFField> listeVide=new ArrayList<HFField>();
			for (HFField classRubrique:fieldsByName.values()) { 
				HFField classRubriqueSource=(HFField)etatSource.findRubrique(classRubrique.getName());
				if (classRubriqueSource!=null) {
					if ((!classRubrique.isGenerated())||(gereNull)) {
						if (!classRubrique.isIgnored()) {
							WDObjet wdValeur; 
							if (pointeurSource!=null) {
								wdValeur=classRubriqueSource.toWDObjet(classRubriqueSource.readValue(pointeurSource.getBuffer()));
							} else {
								wdValeur=classRubriqueSource.getValeur();
							}

							if (wdValeur.isValeurNull()&&(!isNullSupported())) {
								if (classRubrique.isNumeric()) {
									wdValeur=new WDEntier4();
								} else {
									wdValeur=new WDChaine();
								}
							}
							
							classRubrique.setValeur(wdValeur);  
							zokRubrique=true;
						}
					}
				} else {
					if (ztouslesChamps) {
						listeVide.add(classRubrique);
					}
				}
			}
			if (!zokRubrique) {
				WDErreurManager.a(LocalizedMessages.getMessage(messages[62],LocalizedMessages.getMessage(messages[58]))+"\n"+LocalizedMessages.getMessage(messages[59], getFileName(), etatSource.getFileName()));
			}
			if (ztouslesChamps) {
				Iterator<HFField> parcoursVide=listeVide.iterator();
				while (parcoursVide.hasNext()) {
					HFField classRubrique=(HFField)parcoursVide.next();
					classRubrique.setValeur(classRubrique.getDefaultValue().toString());
				}
			}
		} else {
			ArrayList<HFField> listeChampsCible;
			if (StringUtils.isEmpty(listeChamps)) {
				listeChampsCible=new ArrayList<HFField>(fieldsByName.values());
			} else {
				String[] listeNomChamps=StringUtils.split(listeChamps,messages[57]);
				listeChampsCible=new ArrayList<HFField>(listeNomChamps.length);
				for (int i=0;i<listeNomChamps.length;i++) {
					listeChampsCible.add(getRubrique(listeNomChamps[i].trim()));
				}
			}

			ArrayList<HFField> listeChampsSources;
			if (!StringUtils.isEmpty(listeChampsSource)) {
				String[] listeNomChamps=StringUtils.split(listeChampsSource,messages[57]);
				listeChampsSources=new ArrayList<HFField>(listeNomChamps.length);
				for (int i=0;i<listeNomChamps.length;i++) {
					listeChampsSources.add(etatSource.getRubrique(listeNomChamps[i].trim()));
				}
				if (listeChampsCible.size()!=listeChampsSources.size()) {
					WDErreurManager.a(LocalizedMessages.getMessage(messages[62],LocalizedMessages.getMessage(messages[58]))+"\n"+LocalizedMessages.getMessage(messages[56],String.valueOf(listeChampsCible.size()),String.valueOf(listeChampsSources.size())));
				}
			} else {
				listeChampsSources=null;
			}

			HFField classRubrique;
			for (int i=0;i<listeChampsCible.size();i++) {
				classRubrique=(HFField)listeChampsCible.get(i);
				if ((classRubrique.isGenerated())&&(!gereNull)) {
					WDErreurManager.a(LocalizedMessages.getMessage(messages[62],LocalizedMessages.getMessage(messages[58]))+"\n"+LocalizedMessages.getMessage(messages[60], getFileName(), classRubrique.getName()));
				}
				if (classRubrique.isForTableCreation()) {
					WDErreurManager.a(LocalizedMessages.getMessage(messages[62],LocalizedMessages.getMessage(messages[58]))+"\n"+LocalizedMessages.getMessage(messages[61], classRubrique.getName()));
				}

				HFField classRubriqueSource;
				if (listeChampsSources==null) {
					classRubriqueSource=(HFField)etatSource.findRubrique(classRubrique.getName());
				} else {
					classRubriqueSource=(HFField)listeChampsSources.get(i);
				}
				if (classRubriqueSource!=null) {
					WDObjet wdValeur=classRubriqueSource.getValeur();
					if (wdValeur.isValeurNull()&&!isNullSupported()) {
						if (classRubrique.isNumeric()) {
							wdValeur=new WDEntier4();
						} else {
							wdValeur=new WDChaine();
						}
					}
					classRubrique.setValeur(wdValeur);  
					zokRubrique=true;
				} else {
					if (ztouslesChamps) {
						classRubrique.setValeur(classRubrique.getDefaultValue().toString());
					}
				}
			}

			if (!zokRubrique) {
				WDErreurManager.a(LocalizedMessages.getMessage(messages[62],LocalizedMessages.getMessage(messages[58]))+"\n"+LocalizedMessages.getMessage(messages[59], getFileName(), etatSource.getFileName()));
			}

			if (ztouslesChamps) {
				Iterator<HFField> parcours=fieldsByName.values().iterator();
				while (parcours.hasNext()) {
					classRubrique=(HFField)parcours.next();
					if (!listeChampsCible.contains(classRubrique)) {
						classRubrique.setValeur(classRubrique.getDefaultValue().toString());
					}
				}
			}
		}
		return zokRubrique;
	}
	/**
	 * Générer le filtre pour une rubrique
	 */
	public String buildColumnClause(HFField csi, Object pArgPassed, int mode,
			boolean avecAs, boolean bGenereValeur, boolean bGuillemet) {
		StringBuffer sauve=new StringBuffer();
		String vNomRubrique;
		if (bGuillemet) {
			vNomRubrique=csi.getSqlName(true,null);
		} else {
			vNomRubrique=csi.getName();
		}
		sauve.append(vNomRubrique);
		
		if (pArgPassed==null&&bGenereValeur) {
			if (mode==1) {
				sauve.append(messages[6]);
			} else {
				sauve.append(messages[12]);
			}
			return sauve.toString();
		}
		if (mode==1) {
			sauve.append(messages[5]);
		} else {
			if (mode==2||mode==64) {
				if (csi.isText()) {
					if (pArgPassed!=null) {
						if(csi.needsTypeWrap()&&findConnexion().getServerType()==3){
							sauve=new StringBuffer(JdbcSqlDialect.wrapByType(vNomRubrique, csi.getType()));
						}
						return sauve.append(messages[11]).append(getValueFormatter().formatTextValue(csi,pArgPassed.toString(),mode)).toString();
					} else {
						sauve.append(messages[6]);
						return sauve.toString();
					}
				} else {
					sauve.append(messages[5]);
				}
			} else {
				if (avecAs==csi.isInverted()) {
					sauve.append(messages[64]);
				} else {
					sauve.append(messages[65]);
				}

				if (mode==16 || mode==32) {
					sauve.append(messages[66]);
				} else {
					sauve.append(" ");
				}
			}
		}
		return sauve.append(getValueFormatter().formatValue(csi,pArgPassed,mode)).toString();
	}
	
	/**
	 * Parse les valeurs
	 */
	public String parseValues(String valeur,int mode ,boolean avecAs,boolean bGenereValeur,String[] crochets) {
		StringBuffer sauve=new StringBuffer("");
		valeur=valeur.substring(1,valeur.length());
		String vAvant="";
		if (valeur.endsWith(String.valueOf('\0')) || valeur.endsWith(String.valueOf('\uffff'))) {
			vAvant=valeur.substring(valeur.length()-1);
			valeur=valeur.substring(0,valeur.length()-1);
		}
		WDAppelContexte.getContexte().beginCall();
		String[] listeCriteres=StringUtils.split(valeur,String.valueOf('\u001d'));
		for (int i=0;i<listeCriteres.length;i++) {
			String[] parser=StringUtils.split(listeCriteres[i],String.valueOf('\u001f'));
			if (i>0) {
				sauve.append(messages[13]);
			}
            HFField csi=(HFField)findRubrique(parser[0]);
            Object vvaleur=csi.parseValue(new WDChaine(parser[1]));

			if (!vAvant.equals("")) {
				vvaleur=vvaleur.toString()+vAvant;
			}
			String vcritere=buildColumnClause(csi,vvaleur,mode,avecAs,bGenereValeur,false);
			sauve.append(vcritere);
		}
		return sauve.toString();
	}
}
