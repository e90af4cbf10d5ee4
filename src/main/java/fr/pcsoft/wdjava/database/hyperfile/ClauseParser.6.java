package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.api.WDAPIFenetre_Commun;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.application.PlatformType;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.database.DataSourceBase;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

@DependsOn({WDAPIHF.class, WDAPIFenetre_Commun.class})
public class ClauseParser
  extends DataSourceBase
  implements HFFieldOwner,
             FilterSource,
             HFConfigurable
{
  private static final String[]  messages;

  protected String           connectionName;

  protected ClauseParser              parent;

  protected String                    connectionString = "";
  private   String                    label            = "";
  private   String                    cachedSql        = null;
  protected String                    aliasName        = "";
  private   String                    abbreviation     = null;
  protected LinkedHashMap<String,Field2> fieldsByName  = new LinkedHashMap<String,Field2>();

  protected Field2                    currentRecord    = null;

  protected int                       currentIndex2    = 0;

  protected boolean                   connected        = false;
  protected boolean                   found            = false;
  protected boolean                   ready            = true;

  protected long                      handle;

  protected Object[]                  values           = null;

  protected Object[]                  currentValues    = null;
  protected Object[]                  savedValues      = null;

  protected boolean                   enabled;
  protected HFConnectionParams        currentKey       = null;
  protected boolean                   filtreActif      = false;
  protected Field2                    currentRubrique  = null;
  protected Field2                    filterField      = null;

  protected HashMap                   cache            = null;
  protected Boolean                   cacheAccessible  = null;
  protected boolean                   modified         = false;
  protected boolean                   dirty            = false;
  protected WDHF                      hfHandle         = null;

  protected byte                      mode             = 0;
  protected boolean                   closed;

  private   ArrayList                 erreurs;
  private   boolean                   isModified;
  private   int                       bufferSize;
  private   int                       lastStatus;

  // Seeks from the start when clearLocal is true, otherwise from the end. found and ready are
  // refreshed from the handle after every seek, even a failed one. The method returns true only
  // when the call succeeded and a record was found.
  private boolean executeRecord(Field2 field, WDObjet value,
                                boolean includeMemos, boolean clearLocal, int position)
  {
    boolean result = false;
    WDHF wdhf = getWdhfHandle();
    try {
      long fieldId = field.getId();
      result = clearLocal ? wdhf.seekFirst(includeMemos, handle, fieldId, value, position)
                         : wdhf.seekLast(includeMemos, handle, fieldId,  value, position);
      found = wdhf.isFound(handle);
      ready = wdhf.isReady(handle);
      if (!result) {
        WDHF_Manager.checkError(wdhf);
      }
    }
    catch (WDJNIException e) {
      WDHF_Manager.handleException(e, wdhf);
    }
    if (result && found) {
      return true;
    }
    return false;
  }

  public int getLevel() {
    // -1 means the level has not been fetched yet. It is read from the native handle once and then
    // reused.
    if ((-1 == lastStatus) && isEtatUnique()) {
      WDHF wdhf = getWdhfHandle();
      try {
        lastStatus = (int) wdhf.getInfo(getHandleId(), 97);
      }
      catch (WDJNIException e) {
        WDHF_Manager.handleException(e, wdhf);
      }
    }
    return lastStatus;
  }

  @Override
  public void release() {
    super.release();
    // reset iterates fieldsByName, so it must run before fieldsByName is nulled below.
    reset(true);
    connectionString = null;
    label            = null;
    cachedSql        = null;
    abbreviation     = null;
    hfHandle         = null;
    parent           = null;
    if (null != erreurs) {
      erreurs.clear();
      erreurs = null;
    }
    releaseItems();
    fieldsByName = null;
  }

  public Field2 getRubrique(String fieldName) {
    Field2 field = (Field2) findItem(fieldName);
    if (null == field) {
      WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[40],
                                                                    fieldName,
                                                                    getName()));
    }
    return field;
  }

  // A null field saves the position for every field. On the native path -1 means failure.
  // Otherwise the key comes from incrementLock.
  public int findIndex(Field2 field, int startIdx) {
    int result = -1;
    if (isEtatUnique()) {
      WDHF wdhf = getWdhfHandle();
      try {
        if (null == field) {
          result = wdhf.savePosition(handle, startIdx);
        }
        else {
          long fieldId = field.getId();
          result = wdhf.savePositionOnField(handle, fieldId, startIdx);
        }
        if (-1 != result) {
          putMapEntry(new Integer(result), Descriptor.empty());
        }
        else {
          WDHF_Manager.checkError(wdhf);
        }
      }
      catch (WDJNIException e) {
        WDHF_Manager.handleException(e, wdhf);
      }
    }
    else {
      // Snapshots the current read state so the position can be restored under the returned key.
      Descriptor desc =
        new Descriptor(this, found, ready, values, currentKey, filtreActif);
      result = WDHF_Contexte.getCurrent().incrementLock();
      Integer key = new Integer(result);
      putMapEntry(key, desc);
      if (field != null) {
        field.registerPosition(key);
      }
      else {
        // With no field given, every field registers the same key.
        Iterator<Field2> ite = fieldsByName.values().iterator();
        Field2 rub;
        while (ite.hasNext()) {
          rub = (Field2)ite.next();
          rub.registerPosition(key);
        }
      }
    }
    return result;
  }

  public void reset(boolean clearAll) {
    releaseHandles();
    if (clearAll) {
      connectionName = null;
      aliasName      = "";
    }
    currentIndex2   = 0;
    connected      = false;
    found          = false;
    ready          = true;
    filtreActif    = false;
    // Android starts in mode 3, every other platform in mode 0.
    mode           = ((DeviceUtils.getPlatform() == PlatformType.ANDROID)
                       ? (byte) 3
                       : (byte) 0);
    bufferSize     = 16;
    closed        = false;
    modified       = false;
    dirty          = false;
    enabled        = false;

    isModified     = true;
    // fieldsByName is null once release has run.
    if (null != fieldsByName) {
      Field2 rub;
      Iterator<Field2> ite = fieldsByName.values().iterator();
      while (ite.hasNext()) {
        rub = (Field2) ite.next();
        if (rub != null) {
          rub.reset();
        }
      }
    }
    currentRecord  = null;
    // Each array is emptied before its reference is dropped.
    if (null != values) {
      for(int i = 0, len = values.length; i < len; ++i) {
        values[i] = null;
      }
      values = null;
    }
    if (null != currentValues) {
      for(int i = 0, len = currentValues.length; i < len; ++i) {
        currentValues[i] = null;
      }
      currentValues = null;
    }
    if (null != savedValues) {
      for(int i = 0, len = savedValues.length; i < len; ++i) {
        savedValues[i] = null;
      }
      savedValues = null;
    }
    currentKey     = null;
    currentRubrique     = null;
    filterField    = null;
    if (null != cache) {
      cache.clear();
      cache = null;
    }
    cacheAccessible = null;
  }

  // suppress skips resetState and picks the suppress variant of the native insert.
  public boolean insertRow(String targetName, String fieldsList,
                           String valuesList, int permission, boolean suppress) {
    if (!suppress && !resetState()) {
      return false;
    }
    if (isEtatUnique()) {
      WDHF wdhf = getWdhfHandle();
      boolean result = false;
      try {
        result = (suppress)
                 ? wdhf.insertRowSuppress(getHandleId(), targetName,
                                                   fieldsList, valuesList, permission)
                 : wdhf.insertRow(getHandleId(), targetName,
                                                   fieldsList, valuesList, permission);
        if (!result) {
          WDHF_Manager.checkError(wdhf);
        }
      }
      catch (WDJNIException e) {
        WDHF_Manager.handleException(e, wdhf);
      }
      return result;
    }
    // The SQL path needs a connection. Without one nothing is created.
    WDHF_Connexion conn = getConnection("", true, false);
    if (conn == null) {
      return false;
    }
    SqlQueryBuilder builder = conn.getQueryBuilder();
    if (!suppress) {
      String table = builder.buildTableQuery(getNomAffiche(true, builder));
      if (!builder.executeQuery(table, false)) {
        reportConnectionError(conn, "");
        return false;
      }
    }
    else {
      // In suppress mode, a successful select on the table returns true without issuing the create
      // statement.
      String table = getNomAffiche(true, builder);
      String requete = builder.buildSelectQuery(messages[30], table, "", "", 0);
      if (builder.executeQuery(requete, false)) return true;
    }
    if (!builder.executeUpdate(builder.buildCreateQuery(this))) {
      reportConnectionError(conn, "");
      return false;
    }
    values = null;
    return true;
  }

  public boolean setCallback(WDCallbackHF callback, long numType) {
    if (isEtatUnique()) {
      WDHF wdhf = getWdhfHandle();
      try {
        return wdhf.setCallback(handle, callback, numType);
      }
      catch (WDJNIException e) {
        WDHF_Manager.handleException(e, wdhf);
      }
    }
    // Callbacks exist only on the native path. Other sources record error 73001 and return false.
    WDHF_Contexte
        .getCurrent()
        .addError(new CallInfo(
                    73001,
                    LocalizedMessages.getMessage(messages[34],
                                                               WDAppelContexte.getContexte().getFunctionName()),
                    getName()));
    return false;
  }

  public boolean readRubrique(Field2 field, boolean server, boolean clearLocal, long paramG) {
    if (field == null) {
      return false;
    }
    if (isEtatUnique()) {
      // The native path receives paramG truncated to int.
      return readRubriqueNative(field, server,
                                 clearLocal, (int) paramG);
    }
    // Bit 0x2000 asks to reuse the field's cursor. Bit 0x4000 keeps the filter even when the field
    // is not the filtered one.
    boolean useCache = (paramG & 0x2000L) == 0x2000L;
    boolean noReinit = (paramG & 0x4000L) == 0x4000L;
    if (field.getCursor() != null) {
      Cursor2 cursor  = field.getCursor();
      if (useCache) {
        // The cached rows are reused only when no filter applies and the direction matches
        if ((cursor.getFilter() == null) && (server == cursor.isReady())
            && cursor.isEndReached()) {
          Object[] donnees;
          if (server == cursor.isReady()) {
            donnees = cursor.first(this);
          }
          else {
            donnees = cursor.last(this);
          }
          if (donnees != null) {
            initParametres(donnees, clearLocal);
            return true;
          }
          return false;
        }
      }
      else {
        // Without the cache bit, any existing cursor is reset and detached so a fresh query runs.
        cursor.reinitialize(currentIndex2);
        field.setCursor((Cursor2) null);
      }
    }
    WDHF_Connexion conn = getConnection("", true, true);
    if (conn == null) {
      return false;
    }
    SqlQueryBuilder requete = conn.getQueryBuilder();
    String champWhere  = requete.buildColumnList(this);
    String champOrder  = buildOrderClause(field, server);
    Object[] liste    = getRelatedItems(field);
    String champSelect = "";
    String filterWhere = "";
    if (liste != null && liste.length > 0) {
      // The filter clause applies only when a filter is active and it targets this field, or
      // noReinit is set.
      if (hasFiltreActif()
          && (currentKey.getLogin().equals(field.getName()) || noReinit)) {
        field.setFiltered(true);
        filterWhere = messages[29] + currentKey.getHost();
      }
      else {
        if ((currentKey != null)
            && !field.getName().equals(currentKey.getLogin())) {
          field.setFiltered(false);
        }
        filterWhere = "";
      }
      champSelect = joinValues(liste, server);
    }
    Cursor2 cursor = new Cursor2(field, currentIndex2);
    int maxRows = cursor.getCapacity();
    // When disabled, -1 is passed as the row limit. Otherwise the cursor capacity bounds one
    // fetch.
    int offset  = !enabled ? -1 : maxRows;
    String query = requete.buildSelectQuery(champWhere,
                                                         champOrder,
                                                         filterWhere,
                                                         champSelect,
                                                         offset);
    if (!login(query, conn, true)) {
      return false;
    }
    field.setCursor(cursor);
    cursor.setReady(server);
    // Capacity is read again after login because the query may have changed it.
    maxRows = cursor.getCapacity();
    int nb = requete.fetchRows(this, cursor);
    // -1 from fetchRows is a connection error and is reported. Zero rows leaves found false and
    // ready true.
    if (nb < maxRows && nb <= 0) {
      if (nb == -1) reportConnectionError(conn, "");
      found = false;
      ready = true;
      return false;
    }
    // A disabled source fetched everything in one go, so its cursor is already at the end.
    cursor.setEndReached(!enabled);
    Object[] donnees = cursor.first(this);
    if (donnees == null) {
      return false;
    }
    initParametres(donnees, clearLocal);
    return found;
  }

  public final boolean seekKey(long fieldId, int seek) {
    if (isEtatUnique()) {
      WDHF wdhf = getWdhfHandle();
      try {
        boolean result = wdhf.seekKey(handle, fieldId, seek);
        if (!result) WDHF_Manager.checkError(wdhf);
        return result;
      }
      catch (WDJNIException e) {
        WDHF_Manager.handleException(e, wdhf);
      }
    }
    WDHF_Contexte.getCurrent().addError(new CallInfo(73001,
                                              LocalizedMessages.getMessage(messages[1],
                                                                           WDAppelContexte
                                                                               .getContexte()
                                                                               .getFunctionName()), getName()));
    return false;
  }

  public int getRecordCount() {
    int count = 0;
    if (isEtatUnique()) {
      // Preset to -1 so that a count the native call never set still reports an error. Non-native
      // sources always return 0.
      count = -1;
      WDHF wdhf = getWdhfHandle();
      try {
        count = wdhf.countRecords(handle);
      }
      catch (WDJNIException e) {
        WDHF_Manager.handleException(e, wdhf);
      }
      if (count < 0) WDHF_Manager.checkError(wdhf);
    }
    return count;
  }

  @Override
  public WDEntier4 getNbRubriqueCle() {
    int res = 0;
    Iterator<Field2> ite = fieldsByName.values().iterator();
    Field2 rub;
    while (ite.hasNext()) {
      rub = (Field2)ite.next();
      // Counts only the fields flagged as keys.
      res += rub.isKey() ? 1 : 0;
    }
    return new WDEntier4(res);
  }

  public boolean setRange(int start, int count) {
    WDHF wdhf = getWdhfHandle();
    boolean result = false;
    try {
      result = wdhf.setRange(handle, start, count);
      found = wdhf.isFound(handle);
      ready = wdhf.isReady(handle);
      if (!result) WDHF_Manager.checkError(wdhf);
    }
    catch (WDJNIException e) {
      WDHF_Manager.handleException(e, wdhf);
    }
    return result;
  }

  public final String getAbbreviation() {
    return abbreviation == null ? "" : abbreviation;
  }

  public ClauseParser createChild(String name) throws WDException {
    WDHF_Contexte ctx = WDHF_Contexte.getCurrent();
    // A name already known to the current context raises an error before any child is created.
    if (null != ctx.findSource(name)) {
      WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[31],
                                                                    name));
    }
    ClauseParser cpChild = createInstance(name);
    cpChild.setOwner(this);
    addToList(cpChild);
    return cpChild;
  }

  public void addRubrique(Field2 field) {
    // Keys are lowercased and normalized, so lookups ignore case. findItem builds its key the same
    // way.
    String name = StringUtils.normalize(StringUtils.toLowerCase(field.getName()));
    // Index is the map size before insertion, so fields are numbered 0, 1, 2 in the order added. A
    // name already present replaces the earlier field.
    field.setIndex(fieldsByName.size());
    fieldsByName.put(name, field);
    // When several fields are default, the last one added becomes currentRecord.
    if (field.isDefault()) currentRecord = field;
    field.setParent(this);
  }

  public boolean deleteRecord(long fieldId, long paramB) {
    boolean isOk = false;
    WDHF wdhf = null;
    if (isEtatUnique()) {
      wdhf = getWdhfHandle();
      try {
        isOk = wdhf.deleteRecord(handle, fieldId, (int) paramB);
        if (!isOk) WDHF_Manager.checkError(wdhf);
      }
      catch (WDJNIException e) {
        WDHF_Manager.handleException(e, wdhf);
      }
      return isOk;
    }
    // Outside the native path only fieldId 0, the current record, can be deleted.
    if (fieldId != 0) {
      logMessage(LocalizedMessages.getMessage(messages[24],
                                                            String.valueOf(fieldId)));
      return false;
    }
    // Pending changes are only logged. The delete still goes ahead.
    if (dirty) {
      logMessage(LocalizedMessages.getMessage(messages[0],
                                                            getName()));
    }
    // No loaded values means there is no current record to delete.
    if (values == null) {
      logMessage(LocalizedMessages.getMessage(messages[23],
                                                            getName()));
      return false;
    }
    isOk = runUpdateStatement();
    // A successful delete invalidates the current field's cursor so cached rows are not reused.
    if (isOk && (null != currentRubrique)
        && (null != currentRubrique.getCursor())) {
      currentRubrique.getCursor().invalidate();
    }
    return isOk;
  }

  @Override
  public <T extends HFItem> T findItem(String name) {
    String key = StringUtils.normalize(name.toLowerCase());
    return (T) fieldsByName.get(key);
  }

}
