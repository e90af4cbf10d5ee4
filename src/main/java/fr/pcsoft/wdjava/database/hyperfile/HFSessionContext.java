/*
 * Declares the operations a HyperFile session context offers. These include creating data sources,
 * turning codes into messages and assigning properties. They also cover reading connection state
 * and options, opening the project analysis, duplicating or releasing the context, and building
 * field and query references.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.Contexte;
import fr.pcsoft.wdjava.core.types.database.DataSourceBase;
import fr.pcsoft.wdjava.database.hf.reference.ValueReference;

public interface HFSessionContext extends Contexte{

	/**
	 * Interface fields are implicitly static final. 3 equals 1|2, the bitwise OR of read and
	 * write.
	 */
	int ACCESS_READ=1,ACCESS_WRITE=2,ACCESS_SHARED=3;
	
	public DataSourceBase createSource(String pDescription,HFSourceOptions pOptions);
	public String getMessageForCode(int pCode);
	public boolean assignValue(int pACodeProprite,WDObjet pSource,WDObjet pParamOpt);
	public String getDatabaseName();
	public void setConnectionOption(String pName,String pValeur);
	
	public boolean isConnected();
	
	public long getTimestamp();

	// Identifiant du contexte (celui de son moteur HF)
	public long getId();

	public void liberer();

	/**
	 * The flag is passed to the implementation; this interface does not define what it changes.
	 */
	public HFSessionContext duplicate(boolean principal);

	// Ouvre l'analyse (description des fichiers) du projet
	public void openAnalysis(String nomAnalyse, String motDePasse);
	
	public String getConnectionString();
	
	/**
	 * The four create methods return ValueReference objects built from names, clauses, sort orders
	 * and join fields passed as strings.
	 */
	public ValueReference createField(String pName);
	public ValueReference createFilteredQuery(String pName,String pClause);
	public ValueReference createSortedQuery(String pName,String pTri,String pField,String pClause,String pJointes); 
	public ValueReference createJoinQuery(String pNameQuery1,String pField1,String pNameQuery2,String pField2,String pTypeJointure,String pClause,String pTri,String pJointes);

	
}
