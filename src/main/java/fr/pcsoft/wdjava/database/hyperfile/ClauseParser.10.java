package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.api.WDAPIFenetre_Commun;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.parcours.hf.WDParcoursFichier;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.database.DatabaseObject;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.requete.RequeteHF;
import fr.pcsoft.wdjava.jni.WDJNIException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

@DependsOn(
    types = {WDAPIHF.class, WDAPIFenetre_Commun.class}
)
public class ClauseParser extends DatabaseObject implements HFFieldOwner, FilterSource, HFConfigurable {
    private static final String SEPARATOR;
    private static final String[] messages;

    protected String connectionName;
    private String label = "";
    private String cachedSql = null;
    protected String aliasName = "";
    private String abbreviation = null;
    protected LinkedHashMap<String, HFField> fieldsByName = new LinkedHashMap<>();
    protected int currentIndex2 = 0;
    protected boolean found = false;
    protected boolean ready = true;
    protected Object[] values = null;
    protected Object[] currentValues = null;
    protected HFConnectionParams currentKey = null;
    protected boolean filtreActif = false;
    protected HFField currentRubrique = null;
    protected HashMap cache = null;
    protected boolean modified = false;
    protected WDHF hfHandle = null;
    protected byte mode = 0;
    protected long handle;
    protected boolean closed;
    private ArrayList erreurs;
    protected ClauseParser parent;
    private boolean isModified;
    private int bufferSize;
    private boolean charge;
    private int currentIndex;

    // A null field returns false. In the non-native state the result is always true, even when the
    // field has no cursor.
    public boolean resetPosition(HFField field) {
        boolean result = false;
        if (field == null) {
            return false;
        }
        if (this.isEtatUnique()) {
            WDHF wdhf = this.getWdhfHandle();

            try {
                result = wdhf.resetPosition(this.handle, field.getId());
                if (!result) {
                    WDHF_Manager.checkError(wdhf);
                }
            } catch (WDJNIException e) {
                WDHF_Manager.handleException(e, wdhf);
            }

            return result;
        }

        // Clearing the key value and setting the reset flag makes the next read through this
        // cursor start again from currentIndex2.
        KeyCursor cursor = field.getCursor();
        if (cursor != null) {
            cursor.setKeyValue((String) null);
            cursor.setPosition(this.currentIndex2);
            cursor.setReset(true);
        }

        return true;
    }

    public final WDHF getWdhfHandle() {
        // The handle is created lazily. hfHandle is assigned before the file lookup, so a failed
        // getFileHandle is not retried on later calls and handle keeps its previous value. mode
        // becomes 1 only when the lookup does not throw.
        if (this.hfHandle == null) {
            this.hfHandle = WDHF_Contexte.getInstance().getWDHF();

            try {
                this.handle = this.hfHandle.getFileHandle(this.getName());
                this.mode = 1;
            } catch (WDJNIException e) {
                WDHF_Manager.handleException(e, this.hfHandle);
            }
        }

        return this.hfHandle;
    }

    public void setConnexion(String name) {
        WDHF_Contexte contexte = WDHF_Contexte.getInstance();
        // An empty name falls back to the stored connectionName, or to "" when none is stored.
        if (StringUtils.isEmpty(name)) {
            if (this.connectionName != null) {
                name = this.connectionName;
            } else {
                name = "";
            }
        }

        // Detach from the previous connection before aliasName changes, so this file is not left
        // registered under two connections.
        if (!StringUtils.isEmpty(this.aliasName)) {
            WDHF_Connexion previous = contexte.getConnexion(this.aliasName);
            if (previous != null) {
                previous.removeFichier(this);
            }
        }

        this.aliasName = name;
        // An empty alias attaches no connection and only sets mode to 1 and bufferSize to 16.
        if (this.aliasName.equals("")) {
            this.mode = 1;
            this.bufferSize = 16;
            return;
        }

        // An unknown connection name still changes aliasName but attaches nothing.
        WDHF_Connexion connexion = contexte.getConnexion(this.aliasName);
        if (connexion != null) {
            connexion.addFichier(this);
            this.attacherConnexion(connexion);
        }
    }

    // Counts the whitespace characters that directly follow the given index.
    private int skip(String text, int index) {
        // Scanning starts one past index. For example, skip("a  b", 0) returns 2, and an index
        // below -1 returns 0.
        int position = index + 1;
        int length = text.length();
        int count = 0;

        while (position >= 0 && position < length) {
            if (!Character.isWhitespace(text.charAt(position))) {
                break;
            }

            ++position;
            ++count;
        }

        return count;
    }

    @Override
    public WDChaine getBaseDeDonnees() {
        WDHF_Connexion connexion = this.trouverConnexion(this.aliasName, false, false);
        String name;
        if (connexion != null) {
            name = connexion.getDatabaseName();
        } else {
            name = "";
        }

        return new WDChaine(name);
    }

    private WDObjet getEntierProperty(int property) {
        WDHF wdhf = this.getWdhfHandle();

        try {
            return new WDEntier4(wdhf.getIntProperty(this.getHandleId(), property));
        } catch (WDJNIException e) {
            // After the exception is handled, the property reads as 0.
            WDHF_Manager.handleException(e, wdhf);
            return new WDEntier4(0);
        }
    }

    private boolean locateRecord(HFField field, boolean option, boolean backward, int mode) {
        WDHF wdhf = this.getWdhfHandle();
        boolean result = false;

        try {
            long fieldId = field.getId();
            if (backward) {
                result = wdhf.readLast(option, this.handle, fieldId, mode);
            } else {
                result = wdhf.readFirst(option, this.handle, fieldId, mode);
            }

            // found and ready are refreshed from the native state after every read, including
            // failed ones. Only a successful read that found a record returns true.
            this.found = wdhf.isFound(this.handle);
            this.ready = wdhf.isReady(this.handle);
            if (!result) {
                WDHF_Manager.checkError(wdhf);
            }
        } catch (WDJNIException e) {
            WDHF_Manager.handleException(e, wdhf);
        }

        if (result && this.found) {
            return true;
        } else {
            return false;
        }
    }

    public boolean lockRecord(HFField field, int option, int mode) {
        // Locking is only possible through the native handle. Otherwise error 73001 is reported
        // under the calling function's name.
        if (!this.isEtatUnique()) {
            WDHF_Contexte.getInstance().signalerErreur(new CallInfo(73001, LocalizedMessages.getMessage(messages[1], WDAppelContexte.getContexte().getNomFonction()), this.getName()));
        } else {
            WDHF wdhf = this.getWdhfHandle();
            boolean result = false;

            try {
                result = wdhf.lock(this.handle, field.getId(), option, mode);
                this.found = wdhf.isFound(this.handle);
                this.ready = wdhf.isReady(this.handle);
                if (!result) {
                    WDHF_Manager.checkError(wdhf);
                }
            } catch (WDJNIException e) {
                WDHF_Manager.handleException(e, wdhf);
            }

            return result;
        }

        return false;
    }

    public boolean loadRecord(long recordNumber, long option) {
        if (this.isEtatUnique()) {
            return this.loadCursor(recordNumber, (int) option);
        } else {
            boolean result = false;
            // In the non-native state only record number 0 can be loaded, and it is rebuilt from
            // values. Any other number is logged and gives false.
            if (recordNumber != 0L) {
                this.logMessage(LocalizedMessages.getMessage(messages[24], String.valueOf(recordNumber)));
            } else {
                if (this.values == null) {
                    this.logMessage(LocalizedMessages.getMessage(messages[23], this.getName()));
                    return false;
                }

                this.currentValues = this.copierTableau(this.values);
                result = true;
            }

            return result;
        }
    }

    @Override
    public final <T extends RecordInfo> T getColumn(String name) {
        return (T) (this.fieldsByName.get(name));
    }

    @Override
    public WDBooleen getNullSupporte() {
        return new WDBooleen(this.isNullSupported());
    }

    public boolean setValue(HFField field) {
        if (this.isEtatUnique()) {
            return this.tryAccess(field);
        } else {
            // A null field rebuilds the whole buffer. Otherwise the buffer is built on first use
            // and one slot is overwritten, so getPosition() must be below the field count.
            if (field == null) {
                this.currentValues = this.buildValues();
            } else {
                if (this.currentValues == null) {
                    this.currentValues = this.buildValues();
                }

                this.currentValues[field.getPosition()] = field.getValue();
            }

            this.isModified = true;
            return true;
        }
    }

    public boolean setNamedParameter(int index, String name, String value) {
        if (this.isEtatUnique()) {
            WDHF wdhf = this.getWdhfHandle();

            try {
                boolean result = wdhf.setParameter(this.handle, index, name, value);
                if (!result) {
                    WDHF_Manager.checkError(wdhf);
                }

                return result;
            } catch (WDJNIException e) {
                // A JNI exception falls through to the same 73001 report and false return used for
                // the non-native state.
                WDHF_Manager.handleException(e, wdhf);
            }
        }

        WDHF_Contexte.getInstance().signalerErreur(new CallInfo(73001, LocalizedMessages.getMessage(messages[1], LocalizedMessages.getMessage(messages[82])), this.getName()));
        return false;
    }

    public boolean removeFile() {
        boolean etatUnique = this.isEtatUnique();
        // In the native state the record deletion must succeed first. The file is then removed
        // from the context only when charge is false. Otherwise error 70405 is reported with the
        // connection name and source.
        if (etatUnique && !this.supprimerEnregistrement()) {
            return false;
        } else {
            WDHF_Contexte contexte = WDHF_Contexte.getInstance();

            if (!this.charge) {
                contexte.removeFichier(this.getName());
                return true;
            }

            WDHF_Connexion connexion = this.findConnexion();
            contexte.signalerErreur(new CallInfo(70405, LocalizedMessages.getMessage(messages[33], this.getName()), 0, "", this.getName(), "", connexion.getNom(), connexion.getSource()));
            return false;
        }
    }

    public final LinkedHashMap<String, HFField> getFieldMap() {
        return this.fieldsByName;
    }

    @Override
    public IWDParcours getParcours(boolean option) {
        return WDParcoursFichier.pourTout(this, this.getRubriqueCourante(), option);
    }

    @Override
    public void setValeur(WDObjet value) {
        WDEnregistrement record = value.checkType(WDEnregistrement.class);
        if (record != null) {
            record.loadFrom(this);
        } else {
            LocalizedMessages.getMessage(messages[32], this.getName());
        }

    }

    public void releaseHandle() {
        if (this.isEtatUnique()) {
            WDHF wdhf = this.getWdhfHandle();

            try {
                wdhf.release(this.handle);
            } catch (WDJNIException e) {
                WDHF_Manager.handleException(e, wdhf);
            }
        }

    }

    private boolean checkName(String name) {
        WDHF wdhf = this.getWdhfHandle();
        boolean result;

        try {
            result = wdhf.checkName(name);
        } catch (WDJNIException e) {
            // On a JNI exception the result is forced to true, so checkError does not run after
            // handleException has already dealt with the failure.
            WDHF_Manager.handleException(e, wdhf);
            result = true;
        }

        if (!result) {
            WDHF_Manager.checkError(wdhf);
        }

        return result;
    }

    public boolean validateRecord() {
        if (this.isEtatUnique()) {
            WDHF wdhf = this.getWdhfHandle();
            boolean result = false;

            try {
                // Natively this deactivates the filter. The non-native branch below clears
                // filtreActif and re-sorts, but only when a key is set and the filter is currently
                // active.
                result = this.getWdhfHandle().deactivateFilter(this.handle);
                if (!result) {
                    WDHF_Manager.checkError(wdhf);
                }
            } catch (WDJNIException e) {
                WDHF_Manager.handleException(e, wdhf);
            }

            return result;
        } else {
            if (this.currentKey != null && this.hasFiltreActif()) {
                this.filtreActif = false;
                this.appliquerTri();
            }

            return true;
        }
    }

    private boolean locateRecordRange(HFField field, boolean option, boolean backward, long count, int mode) {
        WDHF wdhf = this.getWdhfHandle();
        boolean result = false;

        try {
            long fieldId = field.getId();
            // A count of exactly 1 uses readPrevious or readNext. Any other count goes to
            // readMove, which receives the count and ignores backward.
            if (count == 1L) {
                if (backward) {
                    result = wdhf.readPrevious(option, this.handle, fieldId, mode);
                } else {
                    result = wdhf.readNext(option, this.handle, fieldId, mode);
                }
            } else {
                result = wdhf.readMove(option, this.handle, fieldId, count, mode);
            }

            this.found = wdhf.isFound(this.handle);
            this.ready = wdhf.isReady(this.handle);
            if (!result) {
                WDHF_Manager.checkError(wdhf);
            }
        } catch (WDJNIException e) {
            WDHF_Manager.handleException(e, wdhf);
        }

        if (result && this.found) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isReadable() {
        if (this.isEtatUnique()) {
            WDHF wdhf = this.getWdhfHandle();

            try {
                // On a JNI exception control falls through to the 73001 report and returns false.
                return wdhf.isReadable(this.handle);
            } catch (WDJNIException e) {
                WDHF_Manager.handleException(e, wdhf);
            }
        }

        WDHF_Contexte.getInstance().signalerErreur(new CallInfo(73001, LocalizedMessages.getMessage(messages[1], LocalizedMessages.getMessage(messages[83])), this.getName()));
        return false;
    }

    public void setValues(Object[] newValues) {
        if (this.isEtatUnique()) {
            WDHF wdhf = this.getWdhfHandle();

            try {
                wdhf.setValues(this, this.fieldsByName.values().toArray(), newValues);
            } catch (WDJNIException e) {
                WDHF_Manager.handleException(e, wdhf);
            }
        } else {
            this.currentValues = this.copierTableau(newValues);
        }

    }

    public final boolean isNullSupported() {
        return this.closed;
    }

    @Override
    public WDChaine getNomPhysique() {
        return new WDChaine(this.getNomAffiche(false, (SqlQueryBuilder) null));
    }

    @Override
    public String getMessageLecturePropieteInterdite(String propertyName) {
        return LocalizedMessages.getMessage(messages[84], new String[]{propertyName, this.getName()});
    }

    public HFField getField(String name) {
        // name must not be null. An empty name selects currentRubrique, or getRubriqueCourante()
        // when that is unset.
        if (!name.equals("")) {
            return (HFField) this.trouverRubrique(name);
        }

        if (this.currentRubrique != null) {
            return this.currentRubrique;
        }

        return this.getRubriqueCourante();
    }

    private final void reportError(int code, String message, String detail) {
        String source = "";
        String nom = "";
        // Name and source stay empty when no connection is found.
        WDHF_Connexion connexion = this.trouverConnexion("", false, false);
        if (connexion != null) {
            nom = connexion.getNom();
            source = connexion.getSource();
        }

        WDHF_Manager.reportError(code, message, this.getName(), detail, nom, source);
    }

    public final QueryResult getMapEntry(Integer key) {
        // Returns null until the first putMapEntry creates the cache.
        return this.cache == null ? null : (QueryResult) this.cache.get(key);
    }

    public void addMessage(String message) {
        // While modified is set, messages accumulate: with name F and messages a then b, the
        // result is F + SEPARATOR + a + SEPARATOR + b. Otherwise each message replaces the
        // previous one.
        if (this.modified) {
            if (this.cachedSql == null) {
                this.cachedSql = this.getName() + SEPARATOR + message;
            } else {
                this.cachedSql = this.cachedSql + SEPARATOR + message;
            }
        } else {
            this.cachedSql = message;
        }
    }

    @Override
    public WDObjet getBorneMin() {
        String value = "";
        if (this.currentKey != null) {
            value = this.currentKey.getPassword();
        }

        return new WDChaine(value);
    }

    @Override
    public WDChaine getNomPhysiqueDecrit() {
        return new WDChaine(this.label);
    }

    public Object[] buildValues() {
        // The array has one slot per field. Excluded fields leave null in their slot, so positions
        // must be distinct and below size().
        Object[] result = new Object[this.fieldsByName.size()];

        for (HFField field : this.fieldsByName.values()) {
            if (!field.isExcluded()) {
                result[field.getPosition()] = field.getValue();
            }
        }

        return result;
    }

    public final boolean isEnd() {
        return this.found;
    }

    private void addToList(ClauseParser file) {
        if (this.erreurs == null) {
            this.erreurs = new ArrayList<>();
        }

        // Names are stored lowercased and normalized. Queries are registered as RequeteHF and
        // plain files as files.
        this.erreurs.add(StringUtils.normalize(file.getName().toLowerCase()));
        if (file.isRequete()) {
            WDHF_Contexte.getInstance().registerRequete((RequeteHF) file);
            return;
        }

        WDHF_Contexte.getInstance().registerFichier(file);
    }

    public long getRecordCount2() {
        if (this.isEtatUnique()) {
            WDHF wdhf = this.getWdhfHandle();
            long count = -1L;

            try {
                count = wdhf.getRecordCount(this.handle);
                // -1 is the native failure value and triggers checkError. The non-native state
                // always reports 0.
                if (count == -1L) {
                    WDHF_Manager.checkError(wdhf);
                }
            } catch (WDJNIException e) {
                WDHF_Manager.handleException(e, wdhf);
            }

            return count;
        } else {
            return 0L;
        }
    }

    private final void logMessage(String message) {
        this.logDetailed(message, "", 0, "");
    }

    public boolean isValid() {
        if (this.isEtatUnique()) {
            boolean result = false;
            WDHF wdhf = this.getWdhfHandle();

            try {
                result = wdhf.activateFilter(this.handle);
                if (!result) {
                    WDHF_Manager.checkError(wdhf);
                }
            } catch (WDJNIException e) {
                WDHF_Manager.handleException(e, wdhf);
            }

            return result;
        } else {
            // This mirrors validateRecord: natively it activates the filter, and in the non-native
            // state it sets filtreActif and re-sorts only when a key is set and no filter is
            // active yet.
            if (this.currentKey != null && !this.hasFiltreActif()) {
                this.filtreActif = true;
                this.appliquerTri();
            }

            return true;
        }
    }

    public final long getHandleId() {
        return this.getHandle(true);
    }

    private final void putMapEntry(Integer key, QueryResult value) {
        if (this.cache == null) {
            this.cache = new HashMap<>();
        }

        this.cache.put(key, value);
    }

    private boolean checkFlagSet() {
        if (this.isEtatUnique()) {
            WDHF wdhf = this.getWdhfHandle();

            try {
                return wdhf.hasFlag(this.getHandleId(), 140);
            } catch (WDJNIException e) {
                WDHF_Manager.handleException(e, wdhf);
                return false;
            }
        }

        return false;
    }

    public int getLength(int index) {
        if (this.isEtatUnique()) {
            int result = -1;
            WDHF wdhf = this.getWdhfHandle();

            try {
                result = wdhf.selectIndex(this.handle, index);
            } catch (WDJNIException e) {
                WDHF_Manager.handleException(e, wdhf);
            }

            // A negative result leaves the current index unchanged. Only a successful selection
            // records it.
            if (result < 0) {
                WDHF_Manager.checkError(wdhf);
            } else {
                this.setCurrentIndex(index);
            }

            return result;
        } else {
            return 524288;
        }
    }

    public final void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    public void setDescription(String description) {
        this.abbreviation = description;
    }

    public boolean existsIn(String name) {
        ClauseParser owner = this.getParent();
        // Without a parent this is always false.
        return owner != null ? owner.removeMatching(false, name) : false;
    }

    @Override
    public WDObjet getValeur() {
        return new WDChaine(this.getName());
    }

    public boolean addOrUpdate(long options) {
        // A new record goes through applyOptions. Otherwise record 0 is updated with the same
        // options.
        if (this.getNouvelEnregistrement().getBoolean()) {
            return this.applyOptions(options);
        } else {
            return this.update(0L, options);
        }
    }

    private void setOwner(ClauseParser owner) {
        this.parent = owner;
    }

    private final void logDetailed(String message, String detail, int code, String extra) {
        String source = "";
        String nom = "";
        WDHF_Connexion connexion = this.trouverConnexion("", false, false);
        if (connexion != null) {
            nom = connexion.getNom();
            source = connexion.getSource();
        }

        WDHF_Manager.reportMessage(message, code, extra, this.getName(), detail, nom, source);
    }

    public boolean seekTo(long position) {
        if (this.isEtatUnique()) {
            WDHF wdhf = this.getWdhfHandle();

            try {
                // On a JNI exception control falls through to the 73001 report and returns false.
                return wdhf.goTo(this.handle, position);
            } catch (WDJNIException e) {
                WDHF_Manager.handleException(e, wdhf);
            }
        }

        WDHF_Contexte.getInstance().signalerErreur(new CallInfo(73001, LocalizedMessages.getMessage(messages[1], LocalizedMessages.getMessage(messages[22])), this.getName()));
        return false;
    }

    public SqlQueryBuilder getConnexion2() {
        return this.trouverConnexion("", false, false).getQueryBuilder();
    }

    public void setNomPhysiqueDecrit(String label) {
        this.label = label;
    }
}
