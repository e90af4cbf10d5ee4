/*
 * Map marker item exposed to the language through getProp and typed setProp overloads. It holds a
 * position, click and drag callbacks, an image, alignment, opacity, visibility, popup, clustering
 * and a note. Getters wrap values in language objects and return empty strings in place of absent
 * callbacks, images and notes. Setters accept procedures or procedure names, clone images and
 * positions, and clamp opacity. createRenderer hands the marker to a MarqueurOverlay, and applyTo
 * and applyToOptions forward a Google Maps Marker or MarkerOptions to that overlay. As a
 * ClusterItem, the marker supplies a title, a snippet and a LatLng to the clustering library.
 */
package fr.pcsoft.wdjava.geo.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;

import fr.pcsoft.wdjava.core.CoreConstants;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDProcedure;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.geo.WDGeoPosition;
import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;

@ClassAlias(name="Marqueur")
public class WDMarqueur extends MapItem implements ClusterItem {
// Constantes publiques
	public static final int ALIGN_CENTER = 0;
	public static final int ALIGN_TOP = 1;
	public static final int ALIGN_BOTTOM = 2;
	public static final int ALIGN_LEFT = 3;
	public static final int ALIGN_RIGHT = 4;
	
	public static final ObjetFactory<WDMarqueur> CREATOR = new MarqueurCreator();
	
	/**
	 * Properties this class handles itself; any other property falls through to the MapItem
	 * implementation.
	 */
	public static final EWDPropriete[] supportedProperties = new EWDPropriete[]
		                                        	{
														EWDPropriete.PROP_NOM,
														EWDPropriete.PROP_POSITION,
														EWDPropriete.PROP_DESCRIPTION,
														EWDPropriete.PROP_IMAGE,
														EWDPropriete.PROP_ACTIONCLIC,
														EWDPropriete.PROP_ALIGNEMENT,
														EWDPropriete.PROP_VISIBLE,
														EWDPropriete.PROP_ALTITUDE,
														EWDPropriete.PROP_OPACITE,
														EWDPropriete.PROP_DEPLACABLE,
														EWDPropriete.PROP_ACTIONDEPLACEMENT,
														EWDPropriete.PROP_AVECPOPUP,
		                                            	EWDPropriete.PROP_CLUSTER,
		                                            	EWDPropriete.PROP_NOTE
		    										};
	
// Variables membres
	private WDCallback actionClic;
	private WDObjet image;
	private WDGeoPosition position;
	private int alignment;
	private int opacity;
	/**
	 * Marker visibility lives in visible2, separate from the inherited visible field; copyFrom
	 * copies both fields.
	 */
	private boolean visible2;
	private boolean popupEnabled = false;
	private boolean cluster;
	private WDCallback actionDeplacement;
	private WDObjet note = null;
	
// Méthodes publiques
	@Override
	public EWDPropriete[] getSupportedProperties()
	{
		return supportedProperties;
	}
	@Override
	public WDObjet getProp(EWDPropriete pProp) {
		switch(pProp)
		{
			case PROP_POSITION:
				// getGeoPosition creates an empty position on first read, so this property never
				// returns null.
				return getGeoPosition();
			case PROP_ACTIONCLIC:
				// An unset callback is reported as an empty string rather than null; the same
				// applies to the drag action below.
				return actionClic!=null?new WDProcedure(actionClic):new WDChaine();
			case PROP_ACTIONDEPLACEMENT:
				return actionDeplacement!=null?new WDProcedure(actionDeplacement):new WDChaine();
			case PROP_ALIGNEMENT:
				return new WDEntier4(getAlignment());
			case PROP_IMAGE:
				WDObjet image = getImage();
				// A missing image is also reported as an empty string.
				return image==null?new WDChaine():image;
			case PROP_OPACITE:
				return new WDEntier4(getOpacity());
			case PROP_VISIBLE:
				return new WDBooleen(isVisible());
			case PROP_AVECPOPUP:
				return new WDBooleen(isPopupEnabled());
			case PROP_CLUSTER:
				return new WDBooleen(isCluster());
			case PROP_NOTE:
				// getNote substitutes an empty string when no note has been set.
				return getNote();
			default:
				return super.getProp(pProp);
		}
	}

	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(encodedStrings[0]);
	}
	@Override
	public WDObjet getClone()
	{
		WDMarqueur marqueur = new WDMarqueur();
		marqueur.setValeur(this);
		return marqueur;
	}
	

	@Override
	public void setProp(EWDPropriete pProp, WDObjet pValue) {
		switch(pProp)
		{
			case PROP_POSITION:
				setPositionFromObjet(pValue);
				break;
			case PROP_ACTIONCLIC:
				setActionClicFromObjet(pValue);
				break;
			case PROP_ACTIONDEPLACEMENT:
				setActionDeplacementFromObjet(pValue);
				break;
			case PROP_ALIGNEMENT:
				// The alignment is stored as given, with no range check, unlike opacity.
				setAlignment(pValue.getInt());
				break;
			case PROP_IMAGE:
				setImageFromObjet(pValue);
				break;
			case PROP_OPACITE:
				// Opacity is clamped by setOpacity, so 150 becomes 100 and -5 becomes 0.
				setOpacity(pValue.getInt());
				break;
			case PROP_VISIBLE:
				setVisible2(pValue.getBoolean());
				break;
			case PROP_AVECPOPUP:
				setPopupEnabled(pValue.getBoolean());
				break;
			case PROP_CLUSTER:
				setCluster(pValue.getBoolean());break;
			case PROP_NOTE:
				note = pValue.getClone();
			default:
				super.setProp(pProp, pValue);
				break;
		}		
	}
	@Override
	public void setProp(EWDPropriete pProp, boolean pValue) {
		switch(pProp)
		{
			case PROP_VISIBLE:
				setVisible2(pValue);
				break;
			case PROP_AVECPOPUP:
				setPopupEnabled(pValue);
				break;
			case PROP_CLUSTER:
				setCluster(pValue);break;
			default:
				super.setProp(pProp, pValue);
				break;
		}		
	}
	
	/**
	 *  {@inheritDoc}
	 */
	@Override
	public void setProp(EWDPropriete pProp, int pValue) {
		switch(pProp)
		{
			case PROP_ALIGNEMENT:
				setAlignment(pValue);
				break;
			case PROP_OPACITE:
				setOpacity(pValue);
				break;
			default:
				super.setProp(pProp, pValue);
				break;
		}		
	}
	
	@Override
	public void setProp(EWDPropriete pProp, String pValue) {
		switch(pProp)
		{
			case PROP_NOTE:
				setNote(pValue);
				break;
			default:
				super.setProp(pProp, pValue);
				break;
		}
	}
	
	
	@Override
	public MapItemRenderer createRenderer(WDChampCarteV2 pCarte) {
		// Each call builds a new MarqueurOverlay on the control's GoogleMap.
		return new MarqueurOverlay(pCarte.getMap(), this, pCarte);
	}
	public final void applyTo(MapItemRenderer pRenderer,  Marker pMarker) {
		// Does nothing when the renderer is not a MarqueurOverlay; applyToOptions follows the same
		// rule.
		if(pRenderer instanceof MarqueurOverlay)
			((MarqueurOverlay)pRenderer).bindMarker(pMarker);
	}
	
	public final void applyToOptions( MapItemRenderer pRenderer, MarkerOptions pMarkerOptions, WDChampCarteV2 pCanevas) {
		if(pRenderer instanceof MarqueurOverlay)
			((MarqueurOverlay)pRenderer).updateOptions(pMarkerOptions, pCanevas);		
	}
	
	
	public final boolean isCluster() {
		return cluster;
	}
	@Override
	public void release() {
		// Drops all object references held by the marker; scalar settings such as alignment and
		// opacity are left as they are.
		name = null;
		description = null;
		image = null;
		callback = null;
		actionClic = null;
		actionDeplacement = null;
		position = null;
		note = null;
	}
	public void updatePosition(LatLng pPosition) {
		// Writes the coordinates into the existing position object instead of replacing it. This
		// call does not go through getGeoPosition, so the position must already be non-null.
		position.setLatitude(pPosition.latitude);
		position.setLongitude(pPosition.longitude);
	}
	public String getTitle() {
		return getName2();
	}
	public String getSnippet() {
		return description;
	}
	/**
	 * Goes through getGeoPosition, so a marker without a position reports a freshly created
	 * WDGeoPosition.
	 */
	public LatLng getPosition() {
		return getGeoPosition().toLatLng();
	}
	@Override
	public String getKey() {
		// The key joins the name and the class name. Two markers with the same name therefore
		// share a key, while an item of another class with that name does not.
		return name+CoreConstants.SEPARATOR+getClass().getName();
	}

// Méthodes protégées
	@Override
	protected int getTypeCode() {
		return 2011;
	}

	/**
	 * Restores the defaults: centred alignment, full opacity, hidden, no popup and no clustering.
	 */
	@Override
	protected void reset() {
		super.reset();
		actionClic = null;
		actionDeplacement = null;
		image = null;
		position = null;
		alignment = ALIGN_CENTER;
		opacity = 100;
		visible2 = false;
		popupEnabled = false;
		cluster = false;
		note = null;
	}
	

	private void setPositionFromObjet(WDObjet pValeur) {
		// Only a WDGeoPosition is accepted. The first one is cloned, and later ones are copied
		// into the existing object so that its identity is kept.
		WDGeoPosition position = pValeur.checkType(WDGeoPosition.class);
		if(position!=null)
		{
			if(this.position==null)
				this.position = (WDGeoPosition) position.getClone();
			else
				this.position.setValeur(position);
		}
		else
		{
			// Any other type raises an error naming the type received and the expected type.
			WDErreurManager.raiseError(
					LocalizedMessages.getMessage(
							encodedStrings[1],
							pValeur.getValeur().getNomType(),
							LocalizedMessages.formatMessage(encodedStrings[2])
							));
		}
	}
	

	@Override
	public void setNote(String pNote) {
		note = new WDChaine(pNote);
	}
	// opacité bornée entre 0 et 100
	private void setOpacity(int pOpacity) {
		// Keeps opacity in 0..100, so 250 becomes 100 and -10 becomes 0.
		opacity = Math.max(0, Math.min(100, pOpacity));
	}

	final WDObjet getImage() {
		return image;
	}
	final boolean isVisible()
	{
		return visible2;
	}
	final int getAlignment() {
		return alignment;
	}

	public boolean isPopupEnabled() {
		return popupEnabled;
	}
	@Override
	public WDObjet getNote() {
		return note==null?new WDChaine():note;
	}
	private void setVisible2(boolean pVisible) {
		visible2 = pVisible;
	}
	private void setAlignment(int pAlignment) {
		alignment = pAlignment;
	}
	
	private void setPopupEnabled(boolean pPopupEnabled) {
		popupEnabled = pPopupEnabled;
	}
	
	private void setCluster(boolean pCluster) {
		cluster = pCluster;
	}

	private WDGeoPosition getGeoPosition() {
		// Creates the position lazily, so callers always get an object.
		if(position == null)
			position = new WDGeoPosition();
		return position;
	}

	private void setImageFromObjet(WDObjet pValeur) {
		// The image is cloned so that later changes to the caller's value do not reach the marker.
		image = pValeur.getClone();
	}
	private void setActionClicFromObjet(WDObjet pAction)
	{
		// A procedure value is taken as is. Otherwise, a non-empty string is resolved to a
		// procedure, and an empty string clears the action.
		WDProcedure proc = pAction.checkType(WDProcedure.class); 
		if(proc == null)
		{
			String action = pAction.getString();
			if(!StringUtils.isEmpty(action))
				proc = pAction.getProcedure(); 
		}
		
		actionClic = proc!=null?proc.getCallback(-1):null;
	}
	private void setActionDeplacementFromObjet(WDObjet pAction)
	{
		// Same resolution as for the click action.
		WDProcedure proc = pAction.checkType(WDProcedure.class);
		if(proc == null)
		{
			String action = pAction.getString();
			if(!StringUtils.isEmpty(action))
				proc = pAction.getProcedure(); 
		}
		actionDeplacement = proc!=null?proc.getCallback(-1):null;
	}

	@Override
	protected <T extends MapElement> void copyFrom(T pAnnotation)
	{
		super.copyFrom(pAnnotation);
		// Fields are copied only when the source is a WDMarqueur. Image and position are cloned,
		// while the callbacks are shared.
		WDMarqueur otherAnnotation = pAnnotation.checkType(WDMarqueur.class);
		if(otherAnnotation!=null)
		{
			image = otherAnnotation.image!=null?otherAnnotation.image.getClone():null;
			description = otherAnnotation.description;
			actionClic = otherAnnotation.actionClic;
			actionDeplacement = otherAnnotation.actionDeplacement;
			position = otherAnnotation.position!=null?(WDGeoPosition) otherAnnotation.position.getClone():null;
			alignment = otherAnnotation.alignment;
			visible = otherAnnotation.visible;
			popupEnabled = otherAnnotation.popupEnabled;
			opacity = otherAnnotation.opacity;
			visible2 = otherAnnotation.visible2;
			cluster = otherAnnotation.cluster;
		}
	}
	

	public WDCallback getActionClic() {
		return actionClic;
	}

	/**
	 * @return le plan du marqueur pour le regroupement (null : plan par défaut)
	 */
	@Override
	public Float getZIndex() {
		// Returning null leaves the z-index to the clustering library's default.
		return null;
	}

	public WDCallback getActionDeplacement() {
		return actionDeplacement;
	}
	final int getOpacity() {
		return opacity;
	}
	
	/**
	 * Messages used for the type name, the wrong-type error and that error's expected-type text,
	 * built by decode at class load.
	 */
	private static final String[] encodedStrings = {
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars(""))};

	/**
	 * Each character is XOR-ed with one of five values chosen by its index modulo 5, and the
	 * result is interned.
	 */
	private static String decode(char[] s){
		int keyLen = s.length;
		char key,decoded;
		for(int i=0;i<keyLen;i++) {
			key = s[i];
			switch(i%5) {
				case 0:decoded = (char)(35^key);break;
				case 1:decoded = (char)(19^key);break;
				case 2:decoded = (char)(95^key);break;
				case 3:decoded = (char)(84^key);break;
				default:decoded = (char)(32^key);
			}
			s[i] = decoded;
		}
		return new String(s).intern();
	}
	/**
	 * A one-character array gets an extra XOR with 32 before decode runs.
	 */
	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if(cs.length==1)
			cs[0]^=32;//masque supplémentaire des chaînes de moins de deux caractères
		return cs;
	}
	 
}
