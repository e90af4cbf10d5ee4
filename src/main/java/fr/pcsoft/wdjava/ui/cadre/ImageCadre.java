package fr.pcsoft.wdjava.ui.cadre;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import fr.pcsoft.wdjava.ui.image.BitmapLoader;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;

/**
 * Classe d'objet cadre dessine a partir d'une image (contour)
 *
 */
public class ImageCadre  extends PaintCadre {
	/**
	 * Image a afficher
	 */
	private Drawable drawable=null;
	/**
	 * Eventuel marge a appliquer au cadre
	 */
	private int extraPadding=0;
	/**
	 * Identifiant du contour image
	 */
	private String resourceName;
	/**
	 * Etat a selectionner pour les contours qui ont plusieurs états
	 */
	private int state=0;
	/**
	 * Retourne le nom de la ressource
	 * @return nom de l'image
	 */
	public final String getResourceName() {
		return resourceName;
	}
	/**
	 * Fixe le nom de la ressource
	 * @param contour nom de l'image
	 */
	/**
	 * Nom de l'image du cadre (voir getResourceName).
	 */
	public final String getImagePath() {
		return getResourceName();
	}
	public final void setResourceName(String contour) {
		drawable=null;
		resourceName = contour;
	}
	/**
	 * Constructeur avec une couleur de fond
	 * @param contour contour image
	 * @param bgColor 
	 * @param paddingSize
	 */
	public ImageCadre(String contour,int bgColor,int state,int paddingSize) {
		super(bgColor);
		resourceName = contour;
		this.state=state;
		extraPadding=paddingSize;
	}
	@Override
	public Cadre copy() {
		ImageCadre cadre= (ImageCadre) super.copy();
		cadre.drawable=null;
		return cadre;
	}

	
	/**
	 * Constructeur avec un degrade
	 * 
	 * @param nomImage Le nom du contour
	 * @param degrade Le degrade d'arriere plan a utiliser sur le cadre
	 * @param paddingSize La marge supplementaire du cadre
	 * @param iEtat
     */
	public ImageCadre(String nomImage,IWDDegrade degrade,int iEtat,int paddingSize) {
		super(degrade);
		resourceName = nomImage;
		state=iEtat;
		extraPadding=paddingSize;
	}
	
	@Override
	public void drawBackground(Canvas canvas, int originX, int originY, int width, int height,Path rectangularPath) {
		super.drawBackground(canvas, originX, originY, width, height,rectangularPath);
		Drawable draw=getDrawable();
		if(draw!=null) {
			draw.setBounds(originX, originY, originX+width, originY+height);
			draw.setAlpha(alpha);
			draw.draw(canvas);
		}
	}
	
	@Override
	public void drawBorder(Canvas canvas, int originX, int originY, int width, int height) {
		// nothing to do
	}
	
	@Override
	public void setDashStyle(int style) {
		// nothing to do
	}
	
	@Override
	public int getMinWidth() {
		return 0;
	}
	
	@Override
	public int getMinHeight() {
		return 0;
	}
	
	@Override
	public void release() {
		drawable=null;
	}
	
	@Override
	public int getHeight() {
		return super.getHeight()+getExtraPadding();
	}
	/**
	 * Retourne l image Android utilisee pour le cadre
	 * @return image
	 */
	public final Drawable getDrawable() {
		if(drawable==null && !StringUtils.isEmpty(resourceName)) {
			drawable=loadDrawable(resourceName,state);
			if(drawable==null) {
				resourceName=null;
			}
		}
		return drawable;
	}
	
	@Override
	public int getBorderWidth() {
		return getExtraPadding();
	}

	
	@Override
	public int getOriginY() {
		return super.getOriginY()+getExtraPadding();
	}
	
	@Override
	public int getOriginX() {
		return super.getOriginX()+getExtraPadding();
	}
	
	@Override
	public int getWidth() {
		return super.getWidth()+getExtraPadding();
	}
	
	@Override
	public boolean hasStroke() {
		return false;
	}
	/*
	 * Chargement de l'image du cadre
	 */
	private static final Drawable loadDrawable(String nomImage,int iEtat) {
		Drawable result= BitmapLoader.load(nomImage);
		if(result!=null && iEtat>1 && result instanceof StateListDrawable) {
			((StateListDrawable)result).selectDrawable(Math.min(3,iEtat-1));
		}
		return result;
	}
	/**
	 * Retourne la marge a appliquer au cadre
	 * @return marge supplementaire
	 */
	public final int getExtraPadding() {
		return extraPadding;
	}
}
