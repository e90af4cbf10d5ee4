/*
 * Exposes an Android permission to the scripting object layer as a value with a name, a granted
 * flag and a description. The name and granted state come from the constructor or are copied by
 * setValeur, while the description is looked up from the package manager each time it is read.
 * getProp makes the three values readable as properties, and setProp refuses writes to them with a
 * localized error. Evaluating the object gives its name.
 */
package fr.pcsoft.wdjava.core.application.permission;

import android.content.pm.PermissionInfo;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;

@ClassAlias(name = "Permission")
public class WDPermission extends WDObjectBase
{
    /**
     * messages[0] is the error template used when a read-only property is assigned, filled with
     * the property name. messages[1] is the localized type name returned by getNomType.
     */
    private static final String[] messages;
    static {
        messages = new String[]{
                d(""),
                d("")};
    }
    // Decodes an obfuscated string constant.
    private static String d(String v) {
        return x(y(v));
    }

    /**
     * XORs each character with one of five keys chosen by index modulo 5 and interns the result,
     * the same scheme as the sibling decoders but with this class's keys.
     */
    private static String x(char[] chars) {
        final int sz = chars.length;

        for(int i=0;sz>i;++i) {
            final char c = chars[i];
            int key ;

            switch (i %5) {
                case 0:
                    key = 0x59;
                    break;
                case 1:
                    key = 0x5;
                    break;
                case 2:
                    key = 0x42;
                    break;
                case 3:
                    key = 0x62;
                    break;

                default:
                    key = 0x73;
                    break;
            }
            chars[i] = (char)(key^c);
        }
        return new String(chars).intern();
    }

    private static char[] y(String v) {
        char[] chars;
        chars = v.toCharArray();
        if (chars.length==1) {
            chars[0]^= (char)0x73;
        }
        return chars;
    }

    private String name;
    private boolean granted;

    public final String getName() {
        return this.name;
    }

    public final boolean isGranted() {
        return this.granted;
    }

    /**
     * An empty name returns the empty string without querying. A null PermissionInfo or a null
     * loaded description also gives the empty string, so callers never receive null from this
     * method.
     */
    public final String getDescription() {
        String desc ="";
        if (!StringUtils.isEmpty(name)) {
            PermissionInfo permissionInfo = PermissionManager.getPermissionInfo2(this.name);
            CharSequence csq = null;
            if (permissionInfo != null) {
                csq = permissionInfo.loadDescription(ApplicationRuntime.getInstance().getPackageManager());
            }
            desc = csq != null ? csq.toString() : "";
        }
        return desc;
    }

    public WDPermission(String permissionName, boolean isGranted)
    {
        this.name = permissionName;
        this.granted = isGranted;
    }

    /**
     * Shared by every instance and returned as-is by getProperties; it lists the properties that
     * getProp answers for directly.
     */
    public static final EWDPropriete[] properties = new EWDPropriete[]{
            EWDPropriete.PROP_NOM,
            EWDPropriete.PROP_DESCRIPTION,
            EWDPropriete.PROP_ACCORDE};

    @Override
    public EWDPropriete[] getProperties()
    {
        return properties;
    }

    @Override
    public WDObjet getProp(EWDPropriete prop)
    {
        WDObjet result;
        // The description is computed fresh on each read through getDescription, while the name
        // and granted flag are wrapped from the fields; any other property goes to the base class.
        switch (prop) {
            case PROP_NOM:
                result = new WDChaine(getName());
                break;
            case PROP_ACCORDE:
                result = new WDBooleen(isGranted());
                break;
            case PROP_DESCRIPTION:
                result = new WDChaine(getDescription());
                break;

            default:
                result = super.getProp(prop);
                break;
        }
        return result;
    }

    @Override
    public boolean isEvaluable()
    {
        return true;
    }

    @Override
    public void setValeur(WDObjet sourceValue)
    {
        // checkType gives null when the source is not a WDPermission, and that case is passed to
        // the base class. Otherwise both fields are copied from the source.
        WDPermission permission = sourceValue.checkType(WDPermission.class);
        if ( permission!=null) {
            this.name = permission.name;
            this.granted = permission.granted;
        } else {
            super.setValeur(sourceValue);
        }
    }

    @Override
    public void setProp(EWDPropriete prop, WDObjet sourceValue)
    {
        // All three exposed properties are read-only. Assigning one raises a localized error
        // naming the property and discards the value, while other properties go to the base class.
        switch (prop) {

            case PROP_NOM:
            case PROP_DESCRIPTION:
            case PROP_ACCORDE:
                String text = LocalizedMessages.getMessage(messages[0], prop.getNom());
                WDErreurManager.raiseError(text);
                break;
            default:
                super.setProp(prop, sourceValue);
                break;
        }
    }

    @Override
    protected int getTypeCode()
    {
        return 2103;
    }

    @Override
    public String getNomType()
    {
        // The type name has no placeholders, so it is formatted with an empty argument array.
        return LocalizedMessages.formatMessage(messages[1], new String[0]);
    }

        public WDPermission()
        {
            this.name = "";
            this.granted = false;
        }


        /**
         * Resets to the same state as the no-argument constructor: an empty name and not granted.
         */
        @Override
        public void razVariable()
        {
            this.name = "";
            this.granted = false;
        }

        /**
         * The name is cleared only after the base release runs, so getName returns null afterwards
         * rather than an empty string.
         */
        @Override
        public void release()
        {
            super.release();
            this.name = null;
        }

        /**
         * The object's value is its name wrapped as a WDChaine through getProp, so using a
         * permission where a value is expected yields the permission name.
         */
        @Override
        public WDObjet getValeur()
        {
            return this.getProp(EWDPropriete.PROP_NOM);
        }
}
