package fr.pcsoft.wdjava.ui.champs.potentiometre;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.utils.MutableRect;

/**Implémentation de la vue pour représenter les potentiomètres.<br>*/
final class PotentiometreView extends View {
	final WDPotentiometre owner;

	private Drawable progressImage=null;
	private Cadre styleFrame=null;
	private MutableRect thumbRect=new MutableRect();
	private Drawable backgroundImage=null;
	private Cadre frame=null;
	private MutableRect trackRect=new MutableRect();
	private boolean tracking=false;
	private Paint tickPaint=new Paint();
	
	public PotentiometreView(WDPotentiometre potentiometre,Context context) {
		super(context);
		owner=potentiometre;
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(WDPotentiometre.strokeWidth);
	}
	
	private final void drawThumb(Canvas g0) {
		if(progressImage!=null) {
			progressImage.setBounds(thumbRect.getLeft(),thumbRect.getTop(),thumbRect.getRight(),thumbRect.getBottom());
			progressImage.draw(g0);
		}else if(styleFrame!=null){
			styleFrame.draw(g0,thumbRect.getLeft(),thumbRect.getTop(),thumbRect.getWidth(),thumbRect.getHeight(),null);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (progressImage != null&&progressImage.isStateful()) {
			int[] state = getDrawableState();
			progressImage.setState(state);
		}
	}

	@Override
	protected void dispatchSetPressed(boolean pressed) {
		super.dispatchSetPressed(pressed);
		if (progressImage != null&&progressImage.isStateful()) {
			invalidate(thumbRect.getLeft(),thumbRect.getTop(),thumbRect.getRight(),thumbRect.getBottom());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Aucun évènement tactile n'est traité si cet état est non nul.
		if(owner._getEtat()!=0) return false;

		switch(event.getAction()&0x000000FF) {
		case MotionEvent.ACTION_DOWN:
			if(isFocusable()) {
				requestFocus();
			}
			press();
			setValueFromTouch((int)event.getX(),(int)event.getY());
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			if(tracking) {
				setValueFromTouch((int)event.getX(),(int)event.getY());
				unpress();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(tracking) {
				setValueFromTouch((int)event.getX(),(int)event.getY());
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			unpress();
			break;
		default:
			break;
		}
		return true;
	}
	
	
	private final double getTickSpacing() {
	    final int l0=owner.isVertical()?trackRect.getHeight():trackRect.getWidth();
	    return ((double)l0/(((double)Math.abs(owner.maxBound-owner.minBound)/(double)owner.tickStep)));
	}
	
	private final void drawTicksBefore(Canvas g) {
		if((owner.flags&2)==0) return;
		
		final boolean bModeX=!owner.isVertical();
		int tickIndex=0;
		
		int x0,y0;
		double f=getTickSpacing();
	    for(int i=owner.minBound;i<=owner.maxBound;i+=owner.tickStep,tickIndex++) {
	    	if(bModeX) {
	    		// Calcul de la position progressive de la graduation
        		x0=trackRect.getLeft()+(int)(tickIndex*f);	    		
	    		y0=thumbRect.getTop()-WDPotentiometre.tickMargin; 
	    		g.drawLine(x0,y0,x0,y0-WDPotentiometre.tickLength,tickPaint);
	    	}else {
	    		// Calcul de la position progressive de la graduation
        		x0=thumbRect.getLeft()-WDPotentiometre.tickMargin;	    		
	    		y0=trackRect.getTop()+(int)(tickIndex*f); 
	    		g.drawLine(x0,y0,x0-WDPotentiometre.tickLength,y0,tickPaint);
	    	}
	    }
	}

	private void setValueFromTouch(int l,int t) {
		double f;
		
		if(owner.isVertical()) {
			if(t>trackRect.getTop()) {
				if(t>=trackRect.getBottom()) {
					f=1;
				}else {
					f=(double)(t-trackRect.getTop())/(double)trackRect.getHeight();
				}
			}else {
				f=0;
			}
		}else {
			if(l>trackRect.getLeft()) {
				if(l>=trackRect.getRight()) {
					f=1;
				}else {
					f=(double)(l-trackRect.getLeft())/(double)trackRect.getWidth();
				}
			}else {
				f=0;
			}
		}
		owner.setValue(owner.minBound+(int)(f*Math.abs((owner.maxBound-owner.minBound))),true);
	}

	private final void drawTicksAfter(Canvas g) {
		if((owner.flags&4)==0) return;
		
		final boolean bModeX=!owner.isVertical();
		int tickIndex=0;
		int x0,y0;
		double f=getTickSpacing();
	    for(int i=owner.minBound;i<=owner.maxBound;i+=owner.tickStep,tickIndex++) {
	    	if(bModeX) {
	    		// Calcul de la position progressive de la graduation
        		x0=trackRect.getLeft()+(int)(tickIndex*f);	    		
	    		y0=thumbRect.getBottom()+WDPotentiometre.tickMargin; 
	    		g.drawLine(x0,y0,x0,y0+WDPotentiometre.tickLength,tickPaint);
	    	}else {
	    		// Calcul de la position progressive de la graduation
        		x0=thumbRect.getRight()+WDPotentiometre.tickMargin;	    		
	    		y0=trackRect.getTop()+(int)(tickIndex*f);
	    		g.drawLine(x0,y0,x0+WDPotentiometre.tickLength,y0,tickPaint);
	    	}
	    }
	}
	

	// PERMET DE GERER LE CYCLE DE VIE DU COMPOSANT
	public void releaseResources() {
		progressImage=null;
		if(backgroundImage!=null) {
			backgroundImage.setCallback(null);
			backgroundImage=null;
		}
		if(frame!=null) {
			frame.release();
			frame=null;
		}
	}

	final void setPaintColor(final int paintColor) {
		tickPaint.setColor(paintColor);
	}


	final void setStyleFrame(final Cadre styleFrame) {
		this.styleFrame = styleFrame;
	}


	// Dessin du fond du potentiomètre
	private final void drawFrame(Canvas g)
	{
		// On affiche le cadre standard en lui
		// indiquant les dimensions du cadre à afficher
		// qu'importe les dimensions réelles du composant.
		if(backgroundImage!=null) {
			backgroundImage.setBounds(0,0,getWidth(),getHeight());
			backgroundImage.draw(g);
		}else if(frame!=null){
			frame.draw(g,trackRect.getLeft(),trackRect.getTop(),trackRect.getWidth(),trackRect.getHeight(),null);
		}
	}

	private void layoutTrack(MutableRect trackRect, int thumbWidth,int thumbHeight) {
		final int trackWidth;
		final int trackHeight;
		
		if(owner.isVertical()) {
			trackWidth=WDPotentiometre.trackThickness;
			trackHeight=getHeight()-(WDPotentiometre.tickMargin*2)-thumbHeight;
		}else {
			trackWidth=getWidth()-(WDPotentiometre.tickMargin*2)-thumbWidth;
			trackHeight=WDPotentiometre.trackThickness;				
		}

		final int l0=(getWidth()-trackWidth)/2;
		final int t0=(getHeight()-trackHeight)/2;
		trackRect.setBounds(l0,t0,l0+trackWidth,t0+trackHeight);
	}

	@Override
	protected void onDraw(Canvas g) {
		super.onDraw(g);

	    int thumbW,thumbH,px;

		final boolean bModeX=!owner.isVertical();

		// Calcul des dimensions du curseur.
		if(progressImage!=null) {
			thumbW=progressImage.getIntrinsicWidth();
			thumbH=progressImage.getIntrinsicHeight();
		}else {
			if(bModeX) {
				thumbW=WDPotentiometre.defaultLength;
				thumbH=WDPotentiometre.defaultThickness;
			}else {
				thumbW=WDPotentiometre.defaultThickness;
				thumbH=WDPotentiometre.defaultLength;
			}
		}

		// Calcul de la taille des pistes et leur positionnement à l'intérieur du conteneur
		layoutTrack(trackRect,thumbW,thumbH);

		if(bModeX) {
			// Calcul de la position de l'image du slider en fonction de la valeur
			// courante du composant.
            px=(WDPotentiometre.tickMargin+(int)((owner.value-owner.minBound)*((double)trackRect.getWidth()/Math.abs((owner.maxBound-owner.minBound)))));
            thumbRect.setBounds(px,(getHeight()-thumbH)/2,px+thumbW,((getHeight()-thumbH)/2)+thumbH);
		}else {
			// Calcul de la position de l'image du slider en fonction de la valeur
			// courante du composant.
            px=(WDPotentiometre.tickMargin+(int)((owner.value-owner.minBound)*((double)trackRect.getHeight()/Math.abs((owner.maxBound-owner.minBound)))));
            thumbRect.setBounds((getWidth()-thumbW)/2,px,(((getWidth()-thumbW)/2)+thumbW),px+thumbH);
		}
		
		// On affiche le cadre standard en lui
		// indiquant les dimensions du cadre à afficher
		// qu'importe les dimensions réelles du composant.
		drawFrame(g);
		// Dessin des graduations
		drawTicksBefore(g);
		drawTicksAfter(g);

		drawThumb(g);
	}

	private final void press() {
		if(!tracking) {
			tracking=true;
			setPressed(true);
		}
	}

	private final void unpress() {
		if(tracking) {
			tracking=false;
			setPressed(false);
		}
	}
	final void setProgressImage(Drawable drawable) {
		this.progressImage=drawable;
	}
	final void setBackgroundImage(Drawable img) {
		this.backgroundImage=img;
	}


	final void setFrame(Cadre frame) {
		this.frame = frame;
	}
}
