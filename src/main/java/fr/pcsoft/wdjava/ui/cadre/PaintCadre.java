package fr.pcsoft.wdjava.ui.cadre;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import fr.pcsoft.wdjava.ui.dessin.shader.CacheKey;
import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

/**
 * Classe de base des objets cadre fondes sur l'utilisation d'un objet Paint d'Android
 * 
 *
 */
public abstract class PaintCadre extends AbstractCadre {
	/**
	 * Degrade eventuel associe au cadre
	 */
	protected IWDDegrade degrade;
	/**
	 * Pattern eventuel associe au cadre
	 */
	protected CacheKey pattern;
	/**
	 * Couleur du cadre
	 */
	protected int color=0;
	/**
	 * Objet interne Android utilise pour le dessin du cadre 
	 */
	protected Paint paint=null;
	
	@Override
	public void setDashStyle(int style) {
		if(hasStroke()) {
			float borderWidth = paint.getStrokeWidth();
			switch(style) {
			case 1:
				// trait continu
				paint.setPathEffect(null);
				break;
			case 2:
				// tirets
				paint.setPathEffect(new DashPathEffect(new float[] { 3 * borderWidth, borderWidth }, 0));
				break;
			case 3:
				// points
				paint.setPathEffect(new DashPathEffect(new float[] { borderWidth, borderWidth }, 0));
				break;
			case 4:
				// tirets et points
				paint.setPathEffect(new DashPathEffect(new float[] { 3 * borderWidth, borderWidth, borderWidth, borderWidth }, 0));
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Initialisation de l'objet Paint
	 */
	protected void initPaint() {
		paint = new Paint();
		if(hasStroke()) {
			paint.setStrokeCap(Paint.Cap.BUTT);
			paint.setStrokeJoin(Paint.Join.MITER);
			paint.setStrokeMiter(ScreenUnits.DP_1);
			paint.setStrokeWidth(ScreenUnits.DP_1);
		}
	}
	
	@Override
	public void setColorFilter(ColorFilter cf) {
		if(paint!=null) {
			paint.setColorFilter(cf);
		}
	}
	/**
	 * Constructeur du cadre a partir d'une couleur
	 * @param color
	 */
	public PaintCadre(int color) {
		this.color = color;
		this.degrade = null;
		this.pattern = null;
		initPaint();
	}
	
	@Override
	public void setStrokeWidth(int width) {
		if(hasStroke()) {
			paint.setStrokeWidth(width);
		}
	}
	/**
	 * Constructeur du cadre a partir d'un degrade
	 * @param degrade
	 */
	public PaintCadre(IWDDegrade degrade) {
		this.degrade = degrade;
		this.pattern = null;
		initPaint();
	}

	@Override
	public void setDegrade(IWDDegrade degrade) {
		this.degrade=degrade;
		pattern=null;
	}

	@Override
	public void setPattern(CacheKey pattern) {
		this.pattern=pattern;
		degrade=null;
	}
	
	@Override
	public void setColor(int color) {
		this.color=color;
		degrade=null;
		pattern=null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void drawBackground(Canvas canvas, int originX, int originY, int width, int height,Path rectangularPath) {
		final int endX=originX+width;
		final int endY=originY+height;
		boolean isTextured=false;
		if(degrade!=null) {
			isTextured=true;
			paint.setAlpha(alpha);
			paint.setShader(degrade.createShader(width,height));
		} else if(pattern instanceof Shader) {
			isTextured=true;
			paint.setAlpha(alpha);
			paint.setShader((Shader)pattern);
		} else {
			if(color!=0) {
				isTextured=true;
				paint.setShader(null);
				paint.setColor(color);
				paint.setAlpha(((color>>>24)*alpha)/255);
			}
		}
		if(isTextured) {
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(originX, originY, endX, endY, paint);
		}
		if(degrade!=null || pattern!=null) {
			paint.setShader(null);
		}
		// ajoute la zone dessinee au chemin fourni
		if(rectangularPath!=null) {
			rectangularPath.addRect(originX, originY, endX, endY, Path.Direction.CW); 
		}
	}

	
	@Override
	public int getColor() {
		return degrade!=null ? degrade.getFirstColor() : color;
	}
	/*
	 * Retourne la largeur en pixel du trait du cadre
	 */
	@Override
	public int getBorderWidth() {
		return hasStroke() ? (int)paint.getStrokeWidth() : 0;
	}
	@Override
	public boolean hasStroke() {
		return true;
	}
	@Override
	public void release() {
		paint=null;
		if (degrade!=null) {
			degrade.reset();
			degrade=null;
		}
		if (pattern!=null) {
			pattern.release();
			pattern=null;
		}
	}
	/*
	 * Retourne l'eventuel pattern associe au cadre
	 */
	@Override
	public CacheKey getPattern() {
		return pattern;
	}
	/*
	 * Retourne l'eventuel degrade associe au cadre
	 */
	@Override
	public IWDDegrade getDegrade() {
		return degrade;
	}
	
	@Override
	public Cadre copy() {
		PaintCadre result=(PaintCadre)super.copy();
		result.paint=paint!=null ? new Paint(paint) : null;
		result.degrade=degrade!=null ? degrade.copy() : null;
		return result;
	}
}
