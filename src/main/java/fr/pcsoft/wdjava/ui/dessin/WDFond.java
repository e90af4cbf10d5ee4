/*
 * Holds a background style (a colour, a fill type, a hatch style and an optional gradient) and
 * exposes them as the Couleur, Type, Hachure and Degrade properties through getProp and setProp.
 * The object-valued setProp sends colour and gradient through conversion helpers and forwards type
 * and hatch to the int overload, which writes the fields directly. getPattern turns the colour and
 * hatch into a cached pattern shader only when the type is 2. Assigning one background to another
 * copies every field and clones the gradient, so the two never share it.
 */
package fr.pcsoft.wdjava.ui.dessin;

import android.graphics.Color;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.dessin.shader.CacheKey;
import fr.pcsoft.wdjava.ui.dessin.shader.ShaderCache;
import fr.pcsoft.wdjava.ui.style.degrade.WDDegradeWL;

@ClassAlias(name = "Fond")
public class WDFond extends WDObjectBase {
	/**
	 * Message keys built once when the class loads: index 2 gives the type name, index 3 the error
	 * for reading the value, and indexes 0 and 1 the gradient type error.
	 */
	private static final String[] strings = {decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars(""))};
	public static final EWDPropriete[] properties = new EWDPropriete[] { EWDPropriete.PROP_COULEUR, EWDPropriete.PROP_TYPE, EWDPropriete.PROP_HACHURE, EWDPropriete.PROP_DEGRADE };
	public static final ObjetFactory<WDFond> CREATOR = new FondFactory();
	private int color;
	private int type;
	private int hachure;
	/**
	 * Stays null until getDegrade creates it or a gradient is assigned.
	 */
	private WDDegradeWL gradient;
	
	public WDFond() {
		this.initDefaults();
	}
	/**
	 * Shared by the constructor and razVariable, so a reset restores black, type 0 and hatch 6,
	 * and drops the gradient.
	 */
	private void initDefaults() {
		this.color = Color.BLACK;
		this.type = 0;
		// Hatch 6 has no case in getPattern, so a fresh background gives no pattern even after its
		// type is set to 2.
		this.hachure = 6;
		this.gradient = null;
	}
	
	public final int getCouleur() {
		return this.color;
	}
	
	// Motif de hachure, uniquement pour un fond de type 2
	public CacheKey getPattern() {
		if (this.type != 2) {
            return null;
        }
		// Hatch values 0 to 5 map to shader ids 2, 3, 4, 5, 0 and 1 in that order. For example,
		// hatch 4 with type 2 gives shader 0 in the current colour, and any other hatch falls
		// through to null.
		switch (this.hachure) {
            case 0:
                return ShaderCache.getPatternShader(2, this.color);
            case 1:
                return ShaderCache.getPatternShader(3, this.color);
            case 2:
                return ShaderCache.getPatternShader(4, this.color);
            case 3:
                return ShaderCache.getPatternShader(5, this.color);
            case 4:
                return ShaderCache.getPatternShader(0, this.color);
            case 5:
                return ShaderCache.getPatternShader(1, this.color);
        }
		return null;
	}
	
	@Override
	protected int getTypeId() {
		return 2118;
	}
	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(strings[2], new String[0]);
	}
	@Override
	public boolean isEvaluable() {
		return false;
	}
	@Override
	public void razVariable() {
		this.initDefaults();
	}
	@Override
	public WDObjet getValeur() {
		// Reading the whole background as one value is not supported, so the error is raised and
		// null is returned.
		WDErreurManager.raiseError(LocalizedMessages.getMessage(strings[3], getNomType()));
		return null;
	}
	@Override
	public void setValeur(final WDObjet valeur) {
		final WDFond theTypeVar = valeur.checkType(WDFond.class);
		if (theTypeVar != null) {
			this.color = theTypeVar.color;
			this.type = theTypeVar.type;
			this.hachure = theTypeVar.hachure;
			// The clone keeps the source's gradient separate from this one, so later edits to
			// either do not leak into the other.
			this.gradient = theTypeVar.gradient != null ? (WDDegradeWL)theTypeVar.gradient.getClone() : null;
		} else {
			// Values that are not backgrounds are handed to the base class.
			super.setValeur(valeur);
		}
	}
	@Override
	public WDObjet getProp(final EWDPropriete prop) {
		switch (prop) {
            case PROP_COULEUR:
                // The colour is returned with red and blue swapped relative to the stored value.
                return getCouleurObjet();
            case PROP_TYPE:
                return new WDEntier4(getType());
            case PROP_HACHURE:
                return new WDEntier4(getHachure());
            case PROP_DEGRADE:
                return getDegrade();
		}
		return super.getProp(prop);
	}
	@Override
	public void setProp(final EWDPropriete prop, final WDObjet valeur) {
		switch (prop) {
            case PROP_COULEUR:
                setCouleurFromObjet(valeur);
                return;
            case PROP_TYPE:
            case PROP_HACHURE:
                // Type and hatch reuse the int overload with no range check, so an unknown hatch
                // value simply produces no pattern.
                setProp(prop, valeur.getInt());
                return;
            case PROP_DEGRADE:
                setDegradeFromObjet(valeur);
                return;
		}
		super.setProp(prop, valeur);
	}
	@Override
	public void setProp(final EWDPropriete prop, final int valeur) {
		switch (prop) {
            case PROP_COULEUR:
                // Unlike the object path, an int colour is stored as given, without
                // toDisplayColor.
                setColor(valeur);
                return;
            case PROP_TYPE:
                setType(valeur);
                return;
            case PROP_HACHURE:
                setHachure(valeur);
                return;
		}
		super.setProp(prop, valeur);
	}
	@Override
	public EWDPropriete[] getPropertyList() {
		return WDFond.properties;
	}
	/**
	 * Returns the live gradient and creates an empty one on first access, so changes made through
	 * the Degrade property act on this background.
	 */
	public final WDDegradeWL getDegrade() {
		if (this.gradient == null) {
            this.gradient = new WDDegradeWL();
        }
		return this.gradient;
	}
	public int getType() {
		return this.type;
	}
	private int getHachure() {
		return this.hachure;
	}
	private void setColor(final int color) {
		this.color = color;
	}
	void setCouleurFromObjet(final WDObjet objet) {
		// A colour object supplies its colour directly, while any other value is read as an int
		// and converted with toDisplayColor.
		final WDCouleurWL typeVar = objet.checkType(WDCouleurWL.class);
		if (typeVar != null) {
            setColor(typeVar.getCouleur());
        } else {
            setColor(ColorUtils2.toDisplayColor(objet.getInt()));
        }
	}
	private WDObjet getCouleurObjet() {
		return new FondColorCell(this, ColorUtils2.swapRedBlue(this.color));
	}
	private void setType(final int type) {
		this.type = type;
	}
	private void setHachure(final int hachure) {
		this.hachure = hachure;
	}
	private void setDegradeFromObjet(final WDObjet objet) {
		final WDDegradeWL theTypeVar = objet.checkType(WDDegradeWL.class);
		if (theTypeVar != null) {
			// A clone is stored so the caller's gradient can change without affecting this
			// background; a non-gradient value raises a type error naming the received type.
			this.gradient = (WDDegradeWL)theTypeVar.getClone();
		} else {
			WDErreurManager.raiseError(LocalizedMessages.getMessage(strings[1], objet.getNomType(), LocalizedMessages.formatMessage(strings[0], new String[0])));
		}
	}
	
	// Décode une chaîne par XOR avec une clé tournante de 5 valeurs
	private static String decodeChars(char[] chars) {
		int len = chars.length;
		// Each char is XORed in place with a key chosen by its position modulo 5 (57, 127, 99, 83,
		// 94), so position 6 uses 127. The result is then interned.
		for (int i = 0; len > i ; i++) {
			char c = chars[i];
			int key;
			switch (i % 5) {
				case 0:
					key = 57;
					break;
				case 1:
					key = 127;
					break;
				case 2:
					key = 99;
					break;
				case 3:
					key = 83;
					break;
				case 4:
				default:
					key = 94;
			}
			chars[i] = (char)(c ^ key);
		}
		return (new String(chars)).intern();
	}
	private static char[] prepareChars(String chaine) {
		char[] caracteres = chaine.toCharArray();
		// A one-char string gets an extra XOR with 94 before decodeChars applies its position-0
		// key.
		if (caracteres.length == 1) {
			caracteres[0] ^= 94;
		}
		return caracteres;
	}

}
