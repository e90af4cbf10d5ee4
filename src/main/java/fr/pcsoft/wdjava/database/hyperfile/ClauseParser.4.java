package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.api.WDAPIFenetre_Commun;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.types.database.DatabaseBase;
import fr.pcsoft.wdjava.core.utils.CollectionUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

@DependsOn(types={WDAPIHF.class,WDAPIFenetre_Commun.class})
public class ClauseParser extends DatabaseBase implements Browsable,Storable,Searchable {
	
	private final static String[] messages;
	private String label="";
	
	protected LinkedHashMap<String, HFField> fieldsByName = new LinkedHashMap<String, HFField>();

	protected HFField currentRecord = null;

	protected int currentIndex2 = 0;

	protected boolean connected = false;

	protected boolean found = false;

	protected boolean ready = true;

	protected Object[] values = null;

	protected Object[] currentValues = null;

	protected Object[] savedValues = null;

	protected HFConnectionParams currentKey = null;

	protected boolean filtreActif = false;

	protected HFField currentRubrique = null;

	protected HFField filterField = null;
	
	protected HashMap cache=null;
	
	protected boolean modified=false;
	
	protected boolean dirty=false;

	protected WDHF hfHandle = null;

	protected long handle;
	
	private ArrayList erreurs;	
	
	protected ClauseParser parent;
		
	protected boolean enabled;
	
	private boolean isModified;

	private int state;
	

	// Builds an INSERT from every non-group field. A key field is left out when no identity is
	// requested or its value is 0, and it is remembered so its value can be filled in after the
	// insert.
	public boolean executeInsert(Object[] values, boolean returnIdentity) {
		WDHF_Connexion connection = trouverConnexion("",true,true);
		if (connection==null) return false;
		SqlQueryBuilder queryBuilder=connection.getQueryBuilder();
		StringBuffer query = new StringBuffer(messages[68]);
		query.append(getTableName());
		StringBuffer fields = new StringBuffer();
		StringBuffer min = new StringBuffer(messages[67]);
		int count = 0;

		LinkedList sqlValues = new LinkedList();
		HFField keyField = null;

		for (HFField field : fieldsByName.values()) {
			if (field.isGroup())
				continue;
			if (field.isKey()) {
				long identity;
				if (values[field.getIndex()] instanceof Number)
					identity = ((Number) values[field.getIndex()]).longValue();
				else
					identity = ValueConverter.parseLong(values[field.getIndex()].toString());
				// Skipped key columns get no value here. When the key is the only field,
				// messages[69] stands in so the value list is not empty.
				if (!returnIdentity || identity == 0) {
					if (fieldsByName.size() == 1)
						min.append(messages[69]);
					keyField = field;
					continue;
				}
				// A negative identity is refused before any SQL is sent.
				if (identity < 0) {
					logMessage(LocalizedMessages.getMessage(messages[14],
							String.valueOf(identity), getDisplayName()));
					return false;
				}
				keyField = field;
			}

			if (count > 0) {
				fields.append(messages[17]);
				min.append(messages[17]);
			}
			count++;
			fields.append(field.toSqlName(true, queryBuilder));

			int t = field.getType();
			// For types 30 and 28, the value comes from currentValues rather than the values
			// argument. A WDChaine is bound as a '?' parameter, and anything else is written as
			// messages[69].
			if (t == 30 || t == 28) {
				Object v=currentValues[field.getIndex()];
				if (v!=null && v instanceof WDChaine) {
					sqlValues.add(v);
					min.append('?');
				} else
					min.append(messages[69]);
			} else
				min.append(queryBuilder.formatValue(field,values[field.getIndex()],0));
		}

		if (fields.length() > 0) {
			query.append('(').append(fields).append(')');
		}
		query.append(min.toString()).append(')');
		// When an identity is requested, the display name is joined into the query before it is
		// executed.
		if (!queryBuilder.bindArguments(returnIdentity?queryBuilder.joinNames(query.toString(),getNomAffiche(true,queryBuilder)):query.toString(),sqlValues.toArray())) {
			reportConnectionError(connection, "");
			return false;
		}
		
		Object identity;
		if (isAccessible(connection)) {
			identity = queryBuilder.getValue();
		} else {
			identity = null;
		}

		// Writes the generated key back into currentValues. If no value could be read,
		// getColumnSize is stored instead.
		if (!returnIdentity && keyField != null) {
			if (identity != null) {
				this.currentValues[keyField.getIndex()] = identity;
			} else {
				long size=queryBuilder.getColumnSize(this, keyField);
				this.currentValues[keyField.getIndex()] = new Long(size);
			}
		}
		return true;
	}

	public int locateRecord(HFField field, int mode) {
		if (field == null) return -1;
		if (isEtatUnique()) {
			WDHF hfHandle = getWdhfHandle();
			int code=-1;
			long key = 0;
			try {
				key=field.getPosition();
				code = hfHandle.i(handle, key, mode);
				if (code!=-1) return code;
			} catch (WDJNIException e) {
				WDHF_Manager.handleJNIException(e,hfHandle);
				return code;
			}
			WDHF_Manager.checkLastError(hfHandle);
			return code;
		}
		if (values == null) {
			logMessage(LocalizedMessages.getMessage(messages[23], getDisplayName()));
			return -1;
		}
		if (field.getDefinition() == null) {
			logMessage(LocalizedMessages.getMessage(messages[37], field.getName(), getDisplayName()));
		}
		// A total of 0 means there is nothing to locate in, which also avoids dividing by zero
		// below.
		long total = lookupId(0, "", field, true);

		if (total == 0) return -1;

		int offset = getRecordRank(field, values, true, null);

		if (offset == -1) return -1;

		// position expressed in thousandths of the total
		return (int) Math.round((offset * 1000) / (double) total);
	}
	
	public boolean applyOptions(long options) {
		// Bit 0x100 or 0x400 selects create mode, which executeInsert receives as its
		// returnIdentity argument. Bit 0x40 is passed separately to saveState.
		boolean create = (options & 0x100L) == 256L
				|| (options & 0x400L) == 1024L;
		boolean returnIdentity = (options & 0x40L) == 64L;
		// In the unique state, the native lock call replaces the insert.
		if (isEtatUnique()) {
			return verrouillerRubrique((int) options, create);
		}

		// Builds the record values lazily when nothing has been assigned yet.
		if (currentValues == null)
			currentValues = buildValues();

		if (dirty) logMessage(LocalizedMessages.getMessage(messages[0],getDisplayName()));
		
		boolean r=this.executeInsert(this.currentValues,create);
		if (r) {
			// State is saved only after a successful insert, starting from a copy of the inserted
			// values so later edits do not change the saved set.
			initParametres(copierTableau(this.currentValues), false);
		}
		if (r) {
			saveState(returnIdentity);
		}
		return r;
	}

	// a collection given for a composite key is turned into the key value
	private WDObjet resolveKeyValue(HFField field, WDObjet value) {
		IWDCollection collection;
		if (value != null) {
			collection = value.checkType(IWDCollection.class);
		} else {
			collection = null;
		}
		if (field.isGroup() && collection != null) {
			return WDHF_Manager.buildCompositeKey(this, field, ValueConverter.toObjectArray(CollectionUtils.getElements(collection)));
		}
		return value;
	}

	public boolean changeName(String name) {
		boolean success = true;
		if (isEtatUnique()) {
			WDHF hfHandle = getWdhfHandle();
			try {
				success = hfHandle.y(handle, name);
			} catch (WDJNIException e) {
				WDHF_Manager.handleJNIException(e, hfHandle);
			}
			if (!success) {
				WDHF_Manager.checkLastError(hfHandle);
			}
		} else if (modified) {
			return true;
		}
		// An empty name restores the stored label.
		if (name.equals("")) {
			setActiveName(label);
			return success;
		}
		setActiveName(name);
		return success;
	}

	public boolean setStringOption(String value) {
		if (isEtatUnique()) {
			WDHF hfHandle = getWdhfHandle();
			try {
				boolean success = hfHandle.q(handle, value);
				if (!success) {
					WDHF_Manager.checkLastError(hfHandle);
				}
				return success;
			} catch (WDJNIException e) {
				WDHF_Manager.handleJNIException(e, hfHandle);
			}
		}
		WDHF_Contexte.getInstance().reportError(new HFError(73001, LocalizedMessages.getMessage(messages[1], LocalizedMessages
						.getMessage(messages[27])), getDisplayName()));
		return false;
	}

	public final int getState() {
		return state;
	}

	public WDObjet copy(boolean header) {
		try {
			// clone() copies references only. The field map is rebuilt with copies bound to the
			// new object, sized so that 0.75 load does not rehash.
			ClauseParser hf = (ClauseParser) clone();
			if (this.fieldsByName != null) {
				hf.fieldsByName = new LinkedHashMap<String, HFField>((int) (this.fieldsByName
						.size() / 0.75), 0.75f);
				for (Iterator iter = this.fieldsByName.keySet().iterator(); iter.hasNext();) {
					String name = (String) iter.next();
					hf.fieldsByName.put(name, (HFField) this.fieldsByName
							.get(name).copyTo(hf, header));
				}

				// Fields that refer into the map are looked up by name again, so they point at the
				// copy's own fields.
				if (this.currentRecord != null) {
					hf.currentRecord = (HFField) hf.findRubrique(this.currentRecord.getName());
				}

				if (this.filterField != null) {
					hf.filterField = (HFField) hf.findRubrique(this.filterField.getName());
				}

				// A header-only copy starts with no values, cache, errors or position. This also
				// drops the filterField just resolved above.
				if (header) {
					hf.currentRubrique = null;
					hf.filterField = null;
					hf.values = null;
					hf.currentValues = null;
					hf.savedValues = null;
					hf.cache=null;
					hf.erreurs=null;
					hf.currentKey = null;
					hf.currentIndex2 = 0;
					hf.connected = false;
					hf.found = false;
					hf.ready = true;
					hf.filtreActif = false;
					hf.modified=false;
					hf.dirty=false;
					hf.parent=null;
					hf.enabled=true;
					hf.isModified=true;
				} else {
					if (this.currentRubrique != null) {
						hf.currentRubrique = (HFField) hf
								.findRubrique(this.currentRubrique.getName());
					}

					// A full copy gets its own arrays and collections, so changes to the copy do
					// not affect the original.
					if (this.values != null) {
						hf.values = (Object[]) this.values.clone();
					}
					if (this.currentValues != null) {
						hf.currentValues = (Object[]) this.currentValues.clone();
					}
					if (this.savedValues != null) {
						hf.savedValues = (Object[]) this.savedValues.clone();
					}
					if (this.cache != null) {
						hf.cache = (HashMap) this.cache.clone();
					}
					if (this.erreurs != null) {
						hf.erreurs = (ArrayList) this.erreurs.clone();
					}
				}

				// The copy never shares the native handle. It starts detached, with handle -1.
				hf.hfHandle = null;
				hf.handle = -1;
			}


			return hf;
		} catch (CloneNotSupportedException e) {
			AssertChecks.logError(messages[3], e);
		}
		return null;
	}

	public boolean setOption(long option, int resolve) {
		if (isEtatUnique()) {
			WDHF hfHandle = getWdhfHandle();
			try{
			 return hfHandle.p(handle, option, resolve);
			}catch(WDJNIException e) {
				WDHF_Manager.handleJNIException(e,hfHandle);
			}
		}
		WDHF_Contexte.getInstance().reportError(new HFError(73001, LocalizedMessages.getMessage(messages[1], LocalizedMessages
						.getMessage(messages[81])), getDisplayName()));
		return false;
	}

	public String buildWhereClause(Object[] fields, boolean file, Object[] values) {
		StringBuffer clause = new StringBuffer();
		clause.append(messages[20]);
		
		HFField previous=null;
		
		int count=0;
		// Each field after the first is chained to the previous one through messages[71] and
		// messages[38], using mode 1 for the previous field and mode 0 for the current one. Every
		// link adds 2 to count.
		for (int j = 0; j < fields.length; j++) {
			HFField field = (HFField) fields[j];
			if (field.isGroup()) {
				HashMap conditions = field.getConditionMap();
				// A group field expands into the fields named in its condition map. Each field's
				// active flag is set from the map only while its condition is built, then
				// restored.
				field=previous;
				for (Iterator iter = conditions.keySet().iterator(); iter.hasNext();) {
					String key=iter.next().toString();
					field=(HFField)findRubrique(key);
	
					boolean active=field.isActive();
					field.setActive(((Boolean)conditions.get(key)).booleanValue());
					if (previous!=null) {
						clause.append(messages[71]);
						clause.append(
								buildColumnClause(
										previous,
										values[previous.getIndex()],
										1, file, true, false));
						clause.append(messages[38]);
						count+=2;
					}
					clause.append(
							buildColumnClause(
									field,
									values[field.getIndex()],
									0, file, true, false));
					field.setActive(active);
					previous=field;
				}
			} else {
				int type=field.getType();
				// Type 100 fields are never part of the clause. Type 6 is kept only in first
				// position.
				if (type == 100) continue;
	
				if (j>0) {
					type=field.getType();
					if (type==6) continue;
				}
		
				if (previous!=null) {
					clause.append(messages[71]);
					clause.append(
							buildColumnClause(
									previous,
									values[previous.getIndex()],
									1, file, true, false));
					clause.append(messages[38]);
					count+=2;
				}
				clause.append(buildColumnClause(field, values[field.getIndex()], 0, file, true, false));
			}
			previous=field;
		}
		// Closes the count parentheses from the chained links, then the one opened with
		// messages[20].
		for (int j=0;j<count;j++) clause.append(")");
		clause.append(")");
			
		return clause.toString();
	}
	
	public HFField getSortField() {
		return currentRubrique;
	}
	
	public boolean setCallback(WDCallbackHF callback, long flags, int mode) {
		if (isEtatUnique()) {
			WDHF hfHandle = getWdhfHandle();
			try{
			 return hfHandle.a(handle, callback, flags, mode);
			}catch(WDJNIException e) {
				WDHF_Manager.handleJNIException(e,hfHandle);
			}
		}
		WDHF_Contexte.getInstance().reportError(new HFError(73001, LocalizedMessages.getMessage(messages[34],WDAppelContexte.getContexte().getCurrentName()), getDisplayName()));
		return false;
	}
	
	public boolean executeUpdate(boolean noKey) {
		StringBuffer clause = new StringBuffer(messages[16]);
		clause.append(getDescription());
		clause.append(messages[18]);
		StringBuffer clauseWhere = new StringBuffer(messages[20]);
		LinkedList sqlValues = new LinkedList();
		int count = 0;
		boolean isClauseWhereDefine=false;
		for (HFField field : fieldsByName.values()) {
			if (field.isGroup())continue;
			// Without noKey, the key goes only into the WHERE clause and is never assigned in SET.
			if (field.isKey())
			{
				long v;
				if (this.currentValues[field.getIndex()] instanceof Number) v=((Number) this.currentValues[field.getIndex()]).longValue();
				else v=new WDEntier4(currentValues[field.getIndex()].toString()).getInt();

				// With noKey, a negative key value is refused before any SQL is built.
				if (noKey && v<0) {
					logMessage(LocalizedMessages.getMessage(messages[14], String.valueOf(v), getDisplayName()));
					return false;
				}
				if (!noKey) {
					clauseWhere=new StringBuffer(messages[20]);
					clauseWhere.append(buildColumnClause(field,values[field.getIndex()],1,true,true,true));
					isClauseWhereDefine=true;
					continue;
				}
			}
			if (count > 0) clause.append(messages[17]);
			int typeField=field.getType();
			// A WDChaine value for a type 30 field is bound as a parameter. Otherwise messages[19]
			// is written after the column name.
			if (typeField==30) {
				Object r=currentValues[field.getIndex()];
				if (r!=null && r instanceof WDChaine) {
					sqlValues.add(r);
					clause.append(field.toSqlName(true, null));
					clause.append(messages[21]);
				} else {
					clause.append(field.toSqlName(true, null));
					clause.append(messages[19]);
				}
			} else
				clause.append(buildColumnClause(field,currentValues[field.getIndex()],1,true,false,true));

			// A key or virtual field replaces any WHERE built so far. Until that happens, each
			// non-type-30 field is added to the WHERE, joined by messages[13].
			if (field.isKey() || field.isVirtual()) 
			{
				clauseWhere=new StringBuffer(messages[20]);
				clauseWhere.append(buildColumnClause(field,values[field.getIndex()],1,true,true,true));
				isClauseWhereDefine=true;
			}	else if (!isClauseWhereDefine && typeField != 30) {
				if (count != 0) clauseWhere.append(messages[13]);
				clauseWhere.append(buildColumnClause(field,values[field.getIndex()],1,true,true,true));
			}

			count++;
		}
		clause.append(clauseWhere.toString()).append(")");
		
		WDHF_Connexion connection = trouverConnexion("",true,true);
		if (connection == null)
			return false;
		// With noKey, an update is refused when the connection status is 3.
		if (noKey && connection.getStatus() == 3) {
			logMessage(LocalizedMessages.getMessage(messages[15]));
			return false;
		}
		
		boolean r=connection.getQueryBuilder().matchesPattern(clause.toString(),1, sqlValues.toArray());
		if (!r) {
		
		reportConnectionError(connection, "");
		return false;
		}
		return true;
	}

}
