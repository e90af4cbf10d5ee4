package fr.pcsoft.wdjava.ui.tooltip;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.pcsoft.wdjava.R;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.champs.ChampComponent;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.ChampListener;
import fr.pcsoft.wdjava.ui.champs.CellLayoutParams;
import fr.pcsoft.wdjava.ui.champs.ScrollRow;
import fr.pcsoft.wdjava.ui.champs.combo.WDCombo;
import fr.pcsoft.wdjava.ui.champs.saisie.Descriptor;
import fr.pcsoft.wdjava.ui.image.drawable.BitmapStateDrawableBase;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

public class ErrorBubble implements ChampListener
{
	private static final String ASSERT_MESSAGE = decryptChars( encryptChars( "") );
	private final static int zoneSize = ScreenUnits.DP_3;

	public final static int POSITION_INSIDE_LEFT = 0;
	public final static int POSITION_ABOVE_LEFT = 1;
	public final static int POSITION_LEFT = 2;
	public final static int POSITION_LEFT_MIDDLE = 3;
	public final static int POSITION_LEFT_BOTTOM = 4;
	public final static int POSITION_BELOW_LEFT_ALT = 5;
	
	public final static int POSITION_ABOVE_RIGHT = 6;
	public final static int POSITION_RIGHT = 7;
	public final static int POSITION_RIGHT_MIDDLE = 8;
	public final static int POSITION_RIGHT_BOTTOM = 9;
	public final static int POSITION_BELOW_RIGHT = 10;
		
	public final static int POSITION_INSIDE_RIGHT = 11;
	public final static int POSITION_INSIDE_RIGHT_ALT = 14;
		
	public final static int POSITION_INSIDE_LEFT_ALT = 12;
		
	public final static int POSITION_INSIDE_TOP = 13;
	public final static int POSITION_INSIDE_TOP_ALT = 16;
		
	public final static int POSITION_INSIDE_BOTTOM = 15;
	public final static int POSITION_BELOW_CENTER = 18;
	public final static int POSITION_ABOVE_CENTER = 17;
		
	public final static int POSITION_INSIDE_CENTER = 19;
	public final static int POSITION_INSIDE_CENTER_ALT = 20;
		
	public final static int POSITION_DEFAULT = 21;
	public final static int POSITION_BELOW_LEFT = 22;
		
	public final static int POSITION_NONE = 23;
	private final static int POSITION_HIDDEN = 24;
	
	private BubblePopup popup;
	private String message;
	private int iconSize;
	private BitmapStateDrawableBase iconDrawable;
	private int position = POSITION_DEFAULT;

	// Gestion du timer de traitement de déplacement de l'icone pour la synchronisation avec le champ
	Runnable showTask=null;
	// On a besoin d'afficher la bulle
	private boolean pendingShow=false;
	final ChampHost champ;
	private ImageView imageView;
	private View container;

	final void showPopup() 
	{
		if (popup != null) {
			popup.dismiss();
		}
		if (StringUtils.isEmpty( message) ) {
			return;
		}
		Context context = imageView.getContext();
		popup = new BubblePopup( context, BubbleDirection.HORIZONTAL, true );
		int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
		int textColor=Color.GRAY;
		int bgndColor=Color.DKGRAY;

		if( mode != Configuration.UI_MODE_NIGHT_YES ) {
			textColor=Color.DKGRAY;
			bgndColor=Color.GRAY;
		}
		popup.setBackgroundColor( bgndColor );
		popup.setTextColor( textColor );
		BubbleContent bubbleContent = new BubbleContent(0,message, null);
		popup.addContent( context, bubbleContent, Gravity.CENTER_VERTICAL, -1 );
		int[] location = new int[2];
		imageView.getLocationInWindow( location );
    	WDGraphicObjects.Rect rect = new WDGraphicObjects.Rect( location[0], location[1], location[0] + imageView.getWidth(), location[1] + imageView.getHeight() );
		popup.show( container, rect, imageView.getWidth() / 2, -1, true );		
	}

	/**
	 * Supprime l'affichage l'image du message d'erreur
	 */
	public void hidePopup() 
	{
		if (showTask!=null) 
		{
			UiThreadDispatcher.getUiHandler().removeCallbacks(showTask);
			showTask=null;
		}
		// D'abord on masque
		imageView.setVisibility(View.GONE);
		// Puis on supprime du composant conteneur
		ViewGroup parent = (ViewGroup) imageView.getParent();
		if (parent != null) 
		{
			parent.removeView(imageView);
		}
		if (popup != null) 
		{
			popup.dismiss();
			popup= null;
		}
		// Le placement de la bubble n'est plus necessaire
		pendingShow=false;
	}

	private void postShow() 
	{
		Handler handler=UiThreadDispatcher.getUiHandler();
		if (showTask==null) 
		{
			showTask = new BubbleTask(this);
		}     
		else 
		{
			handler.removeCallbacks(showTask);
		}
		handler.post(showTask);
	}
	/**
	 * Réinitialise l'icone et le gestionnaire d'affichage de l'icone 
	 */
	public void release()  
	{
		if (imageView!=null) 
		{
			hidePopup();
			imageView = null;
		}
		iconDrawable = null;
		container=null;
		if (champ!=null) {
			champ.removeChampLister(this);
		}
	}

	private Point computePosition() 
	{
		Point pt = new Point();

		int x = (int) container.getX();
		int y = (int) container.getY();
		final int icw=(int) (iconSize * iconDrawable.getScaleFactor());
		switch (position) 
		{
		case POSITION_BELOW_LEFT_ALT: 
			pt.set(x, y + container.getHeight() + zoneSize);
			break;
		case POSITION_ABOVE_LEFT: 
			pt.set(x, -icw + y - zoneSize);
			break;
		case POSITION_ABOVE_CENTER: 
			pt.set(x + (container.getWidth()/2) - (icw/2), -icw + y - zoneSize);
			break;
		case POSITION_ABOVE_RIGHT: 
			pt.set(x + container.getWidth()- icw, -icw + y - zoneSize);
			break;
		case POSITION_RIGHT: 
			pt.set(x + container.getWidth() + zoneSize, y);
			break;
		case POSITION_RIGHT_MIDDLE: 
			pt.set(x + container.getWidth() + zoneSize,
					(int) (y + champ.getCompPrincipal().getY() + (champ.getCompPrincipal().getHeight() / 2) - (icw/2)));
			break;
		case POSITION_RIGHT_BOTTOM: 
			pt.set(x + container.getWidth() + zoneSize, y - icw + container.getHeight());
			break;
		case POSITION_BELOW_RIGHT: 
			pt.set(x + container.getWidth() - icw, y + container.getHeight() + zoneSize);
			break;
		case POSITION_BELOW_CENTER: 
			pt.set(x + (container.getWidth()/2) - (icw/2), y + container.getHeight() + zoneSize);
			break;
		case POSITION_LEFT: 
			pt.set(x - icw - zoneSize, y);
			break;
		case POSITION_LEFT_MIDDLE: 
			pt.set(x - icw - zoneSize,
					(int) (y + champ.getCompPrincipal().getY() + (champ.getCompPrincipal().getHeight() / 2) - (icw/2)));
			break;
		case POSITION_LEFT_BOTTOM: 
			pt.set(x - icw - zoneSize, y - icw + container.getHeight());
			break;
		case POSITION_INSIDE_LEFT: 
		case POSITION_INSIDE_LEFT_ALT: 
		case POSITION_INSIDE_TOP: 
		case POSITION_INSIDE_TOP_ALT: 
		case POSITION_INSIDE_BOTTOM: 
		case POSITION_INSIDE_CENTER: 
		case POSITION_INSIDE_CENTER_ALT: 
		case POSITION_DEFAULT: 
		case POSITION_INSIDE_RIGHT: 
		case POSITION_INSIDE_RIGHT_ALT: 
			// Si on est dans un combo on revient en dedans de cellule !
		{
			Descriptor des = champ.checkType(Descriptor.class);
			WDCombo combo = champ.checkType(WDCombo.class);
			if (des!=null) 
			{
				// Gestion du cas ou l'on a un bouton drawable associé à la descrption ...
				View compPrincipal = des.getCompPrincipal();
				Drawable actionButtonDrawable = des.getActionButtonDrawable();
				int ucoffset=0;if( actionButtonDrawable!=null ) {Rect r=actionButtonDrawable.getBounds(); ucoffset=r.right-r.left;}
				int vy = (int) (y + (compPrincipal.getHeight()/2) + compPrincipal.getY() - (icw/2));
				if( des.isChampSaisieMultiLigne() ) {
					vy = (int) (y + champ.getCompPrincipal().getY() + zoneSize);
				}
				pt.set(x + (int)compPrincipal.getX()+compPrincipal.getWidth() - icw-ucoffset-zoneSize,vy);  
			}
			else if (combo!=null) 
			{
				View compPrincipal = combo.getCompPrincipal();

				// Si on est dans un Combo le point d'ancre est différent
				pt.set(x + (int)compPrincipal.getX()+compPrincipal.getWidth() - icw-WDCombo.ARROW_SIZE-zoneSize,
						(int) (y + (compPrincipal.getHeight()/2) + compPrincipal.getY() - (icw/2)));
			} 
			else  
			{
				pt.set(x + container.getWidth() - icw - zoneSize, y + (container.getHeight()/2) - (icw/2) + zoneSize);
			}
		}    
		break;
		default:
			break;
		}
		return pt;
	}

	/**
	 * Réagit à une mise à jour de la position du champ de saisie.
	 * Permet de mettre à jour l'affichage de la bulle si besoin.
	 */
	@Override
	public void onPositionChanged( ChampComponent comp, int left, int top, int position)
	{
		if (isShowing()) {
			postShow();
		}
	}

	/**
	 * Permet de modifier la position de l'icone
	 * @param pos
	 */
	public final void setPosition(int pos) 
	{
		position = pos;
	}

	final void placeBubble ()
	{
		if (imageView.getParent()==null) 
		{
			ViewGroup layoutCont=(ViewGroup) champ.getCompConteneur().getParent();
			AssertChecks.assertNotInstance( layoutCont, ScrollRow.class, ASSERT_MESSAGE );
			if( layoutCont instanceof ScrollRow ) {((ScrollRow) layoutCont).addView(imageView);} 
			imageView.setVisibility(View.VISIBLE);
		}
		final Point posIcone = computePosition();
		imageView.setLayoutParams(new CellLayoutParams(posIcone.x, posIcone.y, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		if( popup!=null && popup.isShowing() ) {
			showPopup();
		}
	}

	public ErrorBubble(ChampHost champ) 
	{
		this.champ=champ;
		container=champ.getCompConteneur();
		imageView = new ImageView( container.getContext() );
		this.champ.addChampListener( this );
	}

	/** 
	 * Définit le message de l'infobulle
	 * @param mess Message à afficher ou au survole
	 */
	public void setMessage( String mess )
	{
		if( mess==null || !mess.equals(message) ) 
		{
			message=mess;
			if( !StringUtils.isEmpty(message) ) {
				installTouchListener();
			}
			else 
			{
				if( popup!=null ) {
					popup.dismiss();
				}
			}
		}
		pendingShow=true;
		if( !isShowing() && champ.isVisibleExt() ) {
			postShow();
		}
	}

	/**
	 * Permet de modifier l'icone associé au widget. Permet de mettre une des icones
	 * issue de la planche des icones par défaut.
	 * @param index Index du picto
	 * @param s Taille du picto souhaitée
	 */
	public void setIcon(int index, int s) 
	{
		Resources r = imageView.getResources();
		Bitmap bitmap = ErrorBubble.loadIconBitmap( r ); 
		iconSize = (int) (s * (bitmap.getDensity() / (float) DisplayMetrics.DENSITY_DEFAULT));
		int i = bitmap.getWidth() / iconSize;
		int x = index % i;
		int y = index / i;
		iconDrawable = new BitmapStateDrawableBase( bitmap );
		iconDrawable.setSourceRect(x * iconSize, y * iconSize, iconSize * (x + 1), iconSize * (y + 1));
		iconDrawable.setBounds( 0, 0, iconSize, iconSize);
	}

	private static Bitmap icon;
	public static synchronized Bitmap loadIconBitmap( Resources r) 
	{
		if (icon == null) 
		{
			int drawable = R.drawable.wm_planche_picto_saisie_invalide;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			icon = BitmapFactory.decodeResource(r, drawable,options);
		}
		return icon;
	}
	
	/**
	 * Réagit à une modification de la visibilité du champ.
	 * Permet de gérer l'affichage de la bulle d'erreur en fonction de la visibilité du champ.
	 */
	@Override
	public void onVisibilityChanged( ChampComponent comp, boolean visible)
	{
		if( !visible )
		{
			if( isShowing() )
			{
				hidePopup();
				pendingShow=true;
			}
		}
		else if( pendingShow && !isShowing() ) {
			setMessage( message );
		}
	}

	/**
	 * Installe l'icone d'invalidité issue de la planche
	 * @param flags Numéro du picto dans la planche (à partir de 1)
	 */
	public final void showIcon(int flags) 
	{
		// On fait correspondre les valeurs à la planche
		setIcon( flags-1,24);
		imageView.setImageDrawable(iconDrawable);
	}

	@Override
	public void onModification( ChampComponent comp)
	{
		// Mettre ici la gestion des mise à jour du champ qui influe et bouge la bulle.
		// Exemple dans le cas d'un champ de saisie, si la chaine est scrollable horizontalement
		//	il sera opportun de scroller l'icone de la même quantité.
	}

	@Override
	public boolean onPreferredSizeChanged(ChampComponent comp, int width, int height)
	{
		return false;
	}

	@Override
	public void onSizeChanged( ChampComponent comp, int older_w, int older_h, int new_h)
	{
		if( isShowing() ) {
			postShow();
		}
	}

	/**
	 * Retourne vrai si le positionnement est comptatible avec le suivi de saisie
	 */
	public boolean isPositionInside() 
	{
		boolean b = false;
		switch (position) 
		{
			case POSITION_INSIDE_CENTER_ALT:
			case POSITION_INSIDE_CENTER:
			case POSITION_INSIDE_TOP_ALT:
			case POSITION_INSIDE_LEFT_ALT:
			case POSITION_INSIDE_RIGHT_ALT:
			case POSITION_INSIDE_BOTTOM:
			case POSITION_INSIDE_RIGHT:
			case POSITION_INSIDE_TOP:
				b = true;
			default:
				break;
		}
		return b;
	}

	/** 
	 * Permet de savoir si le bulle est affichée ou pas
	 */
	public final boolean isShowing() {
		return imageView.getParent()!=null && imageView.getVisibility()==View.VISIBLE;
	}
	
	public void installTouchListener() {
		imageView.setOnTouchListener(new BubbleTouchListener(this));
	}

    // Déchiffrement XOR des chaînes obfusquées
    private static String decryptChars(char[] chars) 
    {
		int y = chars.length;  
		for (int x = 0; y > x; x++) 
		{
		  char charAt = chars[x];
		  switch (x % 5) 
		  {
		    case 0: charAt = (char) (charAt ^ 29); break;
		    case 1: charAt = (char) (charAt ^  7); break;
		    case 2: charAt = (char) (charAt ^ 27); break;
		    case 3: charAt = (char) (charAt ^ 119); break;
		    default: charAt = (char) (charAt ^ 83);
		  }
		  chars[x] = charAt;
		}
	  return (new String(chars)).intern();
	}
		  
	private static char[] encryptChars(String value) 
	{
		char[] toCharArray = value.toCharArray();
		if (toCharArray.length ==1)
		{
		  toCharArray[0] = (char) (toCharArray[0] ^ 83);
		}
		return toCharArray;
	}	
}
