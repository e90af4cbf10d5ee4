package fr.pcsoft.wdjava.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.BitOps;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.context.ContexteBase;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.cadre.ImageCadre;
import fr.pcsoft.wdjava.ui.champs.CellLayoutParams;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ChampControl;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.image.ChampImageInterface;
import fr.pcsoft.wdjava.ui.champs.saisie.ImeSettings;
import fr.pcsoft.wdjava.ui.color.TextColorStateList;
import fr.pcsoft.wdjava.ui.container.ContainerPanel;
import fr.pcsoft.wdjava.ui.container.PanelBackground;
import fr.pcsoft.wdjava.ui.container.WrapperPanel;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ViewUtils extends ObjetLookup
{
	private static final String[] STRINGS = {toCharBuffer(decodeString("")), toCharBuffer(decodeString(""))};
	
	public static final void wrapView(ViewGroup pNewParent, View pView, LayoutParams pLayoutParams)
	{
		ViewGroup oldParent = (ViewGroup)pView.getParent();
		if (oldParent != null)
		{
			int index = oldParent.indexOfChild(pView);
			pNewParent.setLayoutParams(pView.getLayoutParams());
			oldParent.removeView(pView);
			if (pLayoutParams != null)
			{
				pNewParent.addView(pView,pLayoutParams);
			}
			else
			{
				pNewParent.addView(pView);
			}
			oldParent.addView(pNewParent,index);
		}
		else
		{
			if (pLayoutParams != null)
			{
				pNewParent.addView(pView,pLayoutParams);
			}
			else
			{
				pNewParent.addView(pView);
			}
		}
	}
	
	public static final void setChildrenEnabled(ViewGroup pViewGroup, boolean pEnable)
	{
		if (pViewGroup == null)
		{
			return;
		}
		View vwChild;
		for (int i = 0, l=pViewGroup.getChildCount(); i < l; i++)
		{
			vwChild = pViewGroup.getChildAt(i);
			if (vwChild instanceof TextView)
			{
				setTextEnabled((TextView) vwChild,pEnable);
			}
			else
			if (vwChild instanceof ViewGroup)
			{
				setChildrenEnabled((ViewGroup)vwChild,pEnable);
			}
		}
	}
	
	public static final void setShadowStyle(TextView pView, int pStyle, int pColor)
	{
		switch(pStyle)
		{
			case 1 :
				pView.setShadowLayer(ScreenUnits.DP_1,ScreenUnits.DP_1,ScreenUnits.DP_1,pColor);
				break;
			case 3 :
				pView.setShadowLayer(ScreenUnits.DP_1,-ScreenUnits.DP_1,ScreenUnits.DP_1,pColor);
				break;
			case 4 :
				pView.setShadowLayer(ScreenUnits.DP_1,ScreenUnits.DP_1,-ScreenUnits.DP_1,pColor);
				break;
			case 9 :
				pView.setShadowLayer(ScreenUnits.DP_1,0,ScreenUnits.DP_1,pColor);
				break;
			case 10 :
				pView.setShadowLayer(ScreenUnits.DP_1,0,-ScreenUnits.DP_1,pColor);
				break;
			case 11 :
				pView.setShadowLayer(ScreenUnits.DP_1,-ScreenUnits.DP_1,0,pColor);
				break;
			case 12 :
				pView.setShadowLayer(ScreenUnits.DP_1,ScreenUnits.DP_1,0,pColor);
				break;
			case 2 :
			default :
				pView.setShadowLayer(ScreenUnits.DP_1,-ScreenUnits.DP_1,-ScreenUnits.DP_1,pColor);
				break;
		}
	}
	
	public static boolean isPartiallyHidden(View pView)
	{
		Rect rcClip = new Rect();
		boolean isEntierementVisible=pView.getGlobalVisibleRect(rcClip);
		return !isEntierementVisible || rcClip.width() < pView.getWidth() || rcClip.height() < pView.getHeight();
	}
	
	public static final void placeInPanel(ContainerPanel pPanel, View pNewChild, int pOldWidth, int pNewWidth, boolean pForceSize)
	{
		View oldChild;
		if (pOldWidth>pNewWidth && pForceSize)
		{
			oldChild=pPanel.getChildAt(0);
			if (oldChild == pNewChild || oldChild == null)
			{
				pPanel.removeAllViews();
				WrapperPanel aViewOfView = new WrapperPanel(ActivityContext.getCurrentActivity());
				aViewOfView.addView(pNewChild);
				PanelBackground aBackground = pPanel.getPanelBackground();
				if (aBackground!=null)
				{
					aViewOfView.setPanelBackground(aBackground);
				}
				pPanel.addView(aViewOfView);
			}
			int iParentHeight=getHeightOrMeasured(pPanel);
			if (getHeightOrMeasured(pNewChild)<iParentHeight)
			{
				setSize(pNewChild,getWidthOrMeasured(pNewChild),iParentHeight);
			}
		}
		else
		{
			int iHeight=getHeightOrMeasured(pNewChild);
			int iParentHeight=getHeightOrMeasured(pPanel);
			if (pOldWidth!=pNewWidth || iHeight < iParentHeight)
			{
				setSize(pNewChild,pNewWidth,iHeight < iParentHeight?iParentHeight:iHeight);
			}
			oldChild=pPanel.getChildAt(0);
			if (oldChild!=pNewChild)
			{
				if (oldChild!=null)
				{
					ViewParent mainParent=pNewChild.getParent();
					if (mainParent!=null && mainParent instanceof ViewGroup)
					{
						((ViewGroup)mainParent).removeView(pNewChild);
					}
					pPanel.removeAllViews();
				}
				pPanel.addView(pNewChild);
			}
		}
	}
	
	public static final boolean canScrollList(ChampControl pTextList, int direction)
	{
		final AbsListView listView = (AbsListView)pTextList.getListView();
		final int childCount = listView.getChildCount();
		if (childCount == 0) 
		{
			// Si la liste est vide, alors on ne peut en aucun cas scroller
			return false;
		} 
		final int firstVisible = listView.getFirstVisiblePosition();
		if (direction > 0) 
		{
			// D'abord on détermine l'item qui est tout en bas
			final View child = listView.getChildAt(childCount - 1);
			// Puis on détermine le bas de cet item
			final int bottom = child.getBottom();
			final int itemCount = pTextList.getItemCount();
			// Bas limite de la zone d'affichage de la liste, en tenant compte de son padding
			final int paddingBottom = listView.getPaddingBottom();
			final int end = listView.getHeight() - paddingBottom;
			// On peut scroller vers le bas s'il reste des items non affichés ou si le dernier item dépasse
			return firstVisible + childCount < itemCount || bottom > end;
		} 
		else 
		{
			// Même principe que pour le bas, mais avec l'item qui se situe tout en haut de la liste
			final View child = listView.getChildAt(0);
			final int top = child.getTop();
			final int paddingTop = listView.getPaddingTop();
			return firstVisible > 0 || top < paddingTop;
		}
	}
	
	/**
	 * Teste si un point (x,y) est situé dans le cercle inscrit dans le rectangle formé par la vue
	 * spécifiée.
	 *
	 * @param x  : Position en X du point, relativement à la vue spécifiée.
	 * @param y  : Position en Y du point, relativement à la vue spécifiée.
	 * @param pView : Vue à tester.
	 * @return true si le point (x,y) est situé dans le cercle inscrit dans la vue.
	 */
	public static final  boolean isPointInCircle(int x, int y,View pView)
	{
		int iWidth=pView.getWidth();
		int iHeight=pView.getHeight();
	    int radiusX = iWidth / 2;
	    int radiusY = iHeight / 2;
	    int radiusMin = Math.min(radiusX, radiusY);
	    int touchX = x - radiusX;
	    int touchY = y - radiusY;
	    int pointAbsisse = (int) Math.sqrt(Math.pow(touchX, 2) + Math.pow(touchY, 2));
	    return pointAbsisse <= radiusMin;
	}
	
	/**
	 * Convertit des coordonnées relatives à la vue source en coordonnées relatives à la vue cible.
	 *
	 * @param pFromView : Vue à laquelle les coordonnées sont relatives en entrée.
	 * @param pCoords : Coordonnées (x,y) à convertir, modifiées sur place.
	 * @param pToView : Vue à laquelle les coordonnées sont relatives en sortie.
	 */
	public static final void convertCoordinates(View pFromView, int[] pCoords, View pToView)
	{
		int[] location=new int[2];
		pFromView.getLocationInWindow(location);
		pCoords[0]+=location[0];
		pCoords[1]+=location[1];
		pToView.getLocationInWindow(location);
		pCoords[0]-=location[0];
		pCoords[1]-=location[1];
	}
	
	/**
	 * Indique que le clavier virtuel doit être affiché.
	 * <br>Si la fenêtre en cours n'est pas encore initialisée, on ne fait que mémoriser
	 * cette configuration dans la fenêtre, sinon on affiche le clavier.
	 */
	public static void showSoftKeyboard() 
	{
		WDFenetre pFen=(WDFenetre)WDAppelContexte.getContexte().getFenetreEnCours();
		if (pFen!=null && !pFen.isInitialisee())
		{
			pFen.setAfficheClavierEnOuverture(true);
		}
		else
		{
			setSoftKeyboardVisible(true);
		}
	}
	
	/**
	 * Indique que le clavier virtuel ne doit plus être affiché.
	 * <br>Si la fenêtre en cours n'est pas encore initialisée, on ne fait que mémoriser
	 * cette configuration dans la fenêtre, sinon on masque le clavier.
	 * <br>Pour certains contextes d'exécution, le masquage est différé dans un runnable.
	 */
	public static void hideSoftKeyboard()
	{
		WDFenetre pFen=(WDFenetre)WDAppelContexte.getContexte().getFenetreEnCours();
		if (pFen!=null && !pFen.isInitialisee())
		{
			pFen.setAfficheClavierEnOuverture(false);
		}
		else
		{
			ContexteBase contexte=WDAppelContexte.getContexte().getContexteEnCours();
			// Pour les contextes d'identifiant 11 ou 15, le masquage du clavier est différé
			if (contexte!=null && (contexte.getId()==11 || contexte.getId()==15))
			{
				HandlerUtils.post(new HideKeyboardRunnable());
			}
			else
			{
				// On exécute immédiatement l'opération
				setSoftKeyboardVisible(false);
			}
		}
	}
	
	/**
	 * Invalide récursivement les vues contenues dans le ViewGroup spécifié.
	 *
	 * @param pViewGroup : Vue containeur à parcourir.
	 * @param pType : Type des vues à invalider, ou null pour invalider toutes les vues.
	 */
	public static void invalidateDescendants(ViewGroup pViewGroup, Class<?> pType)
	{
		View vwChild;
		for (int i = 0, l=pViewGroup.getChildCount(); i < l; i++)
		{
			vwChild = pViewGroup.getChildAt(i);
			if (vwChild instanceof ViewGroup)
			{
				invalidateDescendants((ViewGroup)vwChild,pType);
			}
			if (pType == null || pType.isAssignableFrom(vwChild.getClass()))
			{
				vwChild.invalidate();
			}
		}
	}
	
	/**
	 * Appel la méthode pour afficher ou masquer le clavier en fonction de l'indicateur passé en paramètre.
	 * <br>Si l'indicateur est vrai, on affiche le clavier, sinon on le masque.
	 *
	 * @param pShow : Indique s'il faut afficher ou masquer le clavier virtuel.
	 */
	static final void setSoftKeyboardVisible(boolean pShow)
	{
		if (pShow)
		{
			final InputMethodManager inputMethodManager = (InputMethodManager) ApplicationRuntime.getInstance().getSystemServiceByName(STRINGS[0]);
			inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
		}
		else
		{
			final Activity currentActivity=ActivityContext.getCurrentActivity();
			if (currentActivity==null)
			{
				return;
			}
			final InputMethodManager inputMethodManager = (InputMethodManager) currentActivity.getSystemService(STRINGS[0]);
			final View vwActive = currentActivity.getWindow().getDecorView();
			if (vwActive!=null)
			{
				inputMethodManager.hideSoftInputFromWindow(vwActive.getWindowToken(),0);
			}
		}
	}
	
	public static final void removeDimBehind(ChampHost pField)
	{
		// On enlève le "dim" de la fenêtre si elle n'est pas maximisée
		WDFenetre fenetre=(WDFenetre)pField.getFenetreMere();
		if (fenetre!=null && !fenetre.isMaximisee())
		{
			android.view.WindowManager.LayoutParams windowParams=fenetre.getActivite().getWindow().getAttributes();
			windowParams.dimAmount=0.0f;
			fenetre.getActivite().getWindow().setAttributes(windowParams);
		}
	}
	
	public static boolean setPosition(View pView, int pLeft, int pTop)
	{
		CellLayoutParams pLayoutParams = (CellLayoutParams)pView.getLayoutParams();
		if (pLayoutParams==null)
		{
			pLayoutParams=new CellLayoutParams(0,0,0,0);
		}
		if (pLayoutParams.x!=pLeft || pLayoutParams.y!=pTop)
		{
			pLayoutParams.x=pLeft;
			pLayoutParams.y=pTop;
			pView.setLayoutParams(pLayoutParams);
			return true;
		}
		return false;
	}
	
	public static Cadre applyBackground(View pView,Cadre pCadre)
	{
		if (pCadre==null)
		{
			return null;
		}
		int padding=0;
		if (pCadre instanceof ImageCadre)
		{
			ImageCadre imageCadre=(ImageCadre)pCadre;
			String path=imageCadre.getResourceName();
			Drawable pBgDrawable=null;
			if (!StringUtils.isEmpty(path))
			{
				pBgDrawable=BitmapLoader.loadBitmap(path);
			}
			if (pBgDrawable!=null)
			{
				pView.setBackgroundDrawable(pBgDrawable);
				padding=imageCadre.getExtraPadding();
				if (pView instanceof ViewGroup && pBgDrawable instanceof StateListDrawable)
				{
					((ViewGroup)pView).setAddStatesFromChildren(true);
				}
			}
			else
			{
				pView.setBackgroundDrawable(null);
			}
			pCadre=null;
		} 
		else
		{
			int extraPadding= 0;
			pView.setBackgroundDrawable(null);
			if (pCadre!=null)
			{
				extraPadding=pCadre.getBorderWidth();
			}
			padding=extraPadding;
		}
		if (padding>0)
		{
			pView.setPadding(pView.getPaddingLeft()+padding, pView.getPaddingTop()+padding, pView.getPaddingRight()+padding, pView.getPaddingBottom()+padding);
		}
		return pCadre;
	}
	
	/**
	 * Calcule la position d'un point relativement au champ, selon le type de position demandé
	 * (0 : fenêtre, 1 : écran, 3 : position dans l'image du champ).
	 */
	public static final int[] computeAbsolutePosition(int pLeft, int pTop, Champ pComp1, int pDecalage)
	{
		int[] coords=new int[]{pLeft,pTop};
		View rootView3=((ChampHost)pComp1).getCompPrincipal();
		switch(pDecalage)
		{
			case 0:
				pComp1.getLocationInWindow(coords);
				coords[0]=(int)ScreenUnits.convertUnit(coords[0]+pLeft,1,pComp1.getDisplayUnit());
				coords[1]=(int)ScreenUnits.convertUnit(coords[1]+pTop,1,pComp1.getDisplayUnit());
				break;
			case 1:
				rootView3.getLocationOnScreen(coords);
				coords[0]=(int)ScreenUnits.convertUnit(coords[0]+pLeft,1,pComp1.getDisplayUnit());
				coords[1]=(int)ScreenUnits.convertUnit(coords[1]+pTop,1,pComp1.getDisplayUnit());
				break;
			case 3:
				ChampImageInterface iChampImage=((WDObjet)pComp1).checkType(ChampImageInterface.class);
				if (iChampImage!=null)
				{
					iChampImage.convertirPositionDansImage(coords);
				}
				else
				{
					coords[1]=-1;
					coords[0]=-1;
				}
				break;
			default:
				AssertChecks.assertEquals(pDecalage,2L, STRINGS[1]);
				break;
		}
		return coords;
	}
	
	/**
	 * Demande le focus pour la vue spécifiée, puis affiche ou masque le clavier virtuel
	 * selon que la vue est un champ de saisie éditable ou non.
	 *
	 * @param pView2 : Vue à laquelle il faut donner le focus.
	 */
	public static final void requestFocusWithKeyboard(View pView2)
	{
		if (pView2.isFocusable())
		{
			boolean bFocus = pView2.isFocusableInTouchMode();
			try
			{
				if (!bFocus)
				{
					pView2.setFocusableInTouchMode(true);
				}
				pView2.requestFocus();
				if (pView2 instanceof EditText && pView2.isEnabled() && pView2.onCheckIsTextEditor() && ((EditText)pView2).getShowSoftInputOnFocus())
				{
					showSoftKeyboard();
				}
				else
				{
					hideSoftKeyboard();
				}
			}
			finally
			{
				if (!bFocus)
				{
					pView2.setFocusableInTouchMode(false);
				}
			}
		}
	}
	
	public static <T extends ViewGroup> T findAncestor(View pView,Class<T> pRequestedAncestor)
	{
		T requestedAncestor = null;
		ViewParent parent = pView.getParent();
		if (parent instanceof ViewGroup)
		{
			if (pRequestedAncestor.isAssignableFrom(parent.getClass()))
			{
				// On a trouvé la view parent attendue
				requestedAncestor = (T)parent;
			}
			else
			{
				// Recherche dans les ancêtres du parent
				requestedAncestor = findAncestor((View)parent, pRequestedAncestor);
			}
		}
		return requestedAncestor;
	}
	
	public static void updateNavigationOrder(ArrayList<UIElement> pAnchorableContainers,ArrayList<UIElement> pAnchors)
	{
		UIElement vuePrecedente=null;
		int iPositionChamp=0;
		// Réinitialisation de l'action de clavier du dernier champ déjà mémorisé
		if (pAnchorableContainers.size()>0)
		{
			setImeAction(pAnchorableContainers.get(pAnchorableContainers.size()-1), EditorInfo.IME_ACTION_UNSPECIFIED);
		}
		for (int i=0;i<pAnchors.size();i++)
		{
			iPositionChamp=pAnchorableContainers.size();
			if (iPositionChamp>0)
			{
				vuePrecedente=pAnchorableContainers.get(iPositionChamp-1);
			}
			UIElement child=pAnchors.get(i);
			if (child.isChamp())
			{
				ChampHost champ=(ChampHost)child;
				if (champ.estNavigable(true)==true)
				{
					// Mémorisation du champ navigable
					pAnchorableContainers.add(champ);
					champ.setOrdreNavigation(iPositionChamp);
					View vue=champ.getCompPrincipal();
					if (vuePrecedente!=null)
					{
						View navigationView=((ChampHost)vuePrecedente).getCompPrincipal();
						navigationView.setNextFocusForwardId(vue.getId());
						navigationView.setNextFocusDownId(vue.getId());
					}
					ImeSettings imeSettings=champ.checkType(ImeSettings.class);
					if (imeSettings!=null)
					{
						int iActionVirtuelle=imeSettings.getImeOptions() & EditorInfo.IME_MASK_ACTION;
						if (iActionVirtuelle == EditorInfo.IME_ACTION_UNSPECIFIED || iActionVirtuelle == EditorInfo.IME_ACTION_DONE)
						{
							setImeAction(champ,EditorInfo.IME_ACTION_NEXT);
						}
					}
				}
				// Mise à jour du numéro d'ordre de navigation dans les boutons du champ
				champ.majOrdreNavigation(pAnchorableContainers);
			}
		}
		// Si la parente contient au moins 1 item on indique que celui ci sera le dernier dans la navigation
		if (pAnchorableContainers.size()>0)
		{
			applyImeActionBackwards(pAnchorableContainers, EditorInfo.IME_ACTION_DONE);
		}
	}
	
	/**
	 * Calcule la hauteur maximale requise par les éléments spécifiés afin d'atteindre leur taille
	 * idéale.
	 *
	 * @param pChildren : Cet argument spécifie les champs dont on veut calculer la demande de hauteur.
	 * @param horizontal : Indicateur transmis au calcul de chaque champ.
	 * @return La hauteur requise par les contenus des champs spécifiés, 0 si aucun champ n'est concerné.
	 */
	public static final int getMaxRequiredHeight(Collection<?> pChildren,boolean horizontal)
	{
		Object child;
		int result=Integer.MIN_VALUE;
		for (Iterator<?> i=pChildren.iterator();i.hasNext();)
		{
			child=i.next();
			if (child instanceof ChampHost)
			{
				ChampHost field=(ChampHost)child;
				// Calcul uniquement basé sur les champs visibles dont l'option d'ancrage 7 est active
				if (BitOps.isBitSet(field.getAnchorOptions(),7) && field.isVisibleExt()) 
				{
					int height=field.computeRequiredParentSizeChangeToReachPreferredHeight(horizontal);
					if (height>result)
					{
						result=height;
					}
				}
			}
		}
		return result>Integer.MIN_VALUE?result:0;
	}
	
	public static final int getThemeColor(Context pContext,int pColorType)
	{
	    final TypedArray arr = pContext.obtainStyledAttributes(null, new int[]{pColorType});
	    try
	    {
	    	return arr.getColor(0, 0xFF000000);
	    }
	    finally
	    {
	    	arr.recycle();
	    }
	}
	
	public static <T extends View> T findDescendant(View pFrom, Class<T> pSearchedDescendant, boolean pSearchInSubTree)
	{
		if (pFrom instanceof ViewGroup)
		{
			ViewGroup vg = (ViewGroup)pFrom;
			View currentChild = null;
			int count = vg.getChildCount();
			for (int i = 0; i < count; i++)
			{
				currentChild = vg.getChildAt(i);
				if (pSearchedDescendant.isAssignableFrom(currentChild.getClass()))
				{
					// On a trouvé la view recherchée
					return (T)currentChild;
				}
			}
			if (pSearchInSubTree)
			{
				for (int i = 0; i < count; i++)
				{
					currentChild = vg.getChildAt(i);
					if (currentChild instanceof ViewGroup)
					{
						currentChild = findDescendant(currentChild, pSearchedDescendant, pSearchInSubTree);
						if (currentChild != null)
						{
							return (T)currentChild;
						}
					}
				}
			}
		}
		return null;
	}
	
	public static final int getHorizontalAlignment(TextView pView)
	{
		int alignement=0;
		int iGravity=pView.getGravity();
		int gravityH=(iGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
		switch(gravityH)
		{
			case Gravity.RIGHT:
			{
				alignement=2;
				break;
			}
			case Gravity.CENTER: 
			case Gravity.CENTER_HORIZONTAL:
			{
				alignement=1;
				break;
			}
		}
		return alignement;
	}
	
	public static boolean setSize(View pView, int pWidth, int pHeight)
	{
		boolean result=false;
		LayoutParams layoutParams = pView.getLayoutParams();
		if (layoutParams == null)
		{
			layoutParams = new CellLayoutParams(0,0,0,0);
		}
		if (layoutParams.width!=pWidth || layoutParams.height!=pHeight)
		{
			layoutParams.width=pWidth;
			layoutParams.height=pHeight;
			pView.setLayoutParams(layoutParams);
			result=true;
		}
		return result;
	}
	
	/**
	 * Renvoie la vue elle même si elle a actuellement le focus ou une de ses enfants.
	 *
	 * @param pView : la vue.
	 * @return la vue ou une de ses enfants qui retourne <code>true</code> dans <code>View.isFocused()</code>
	 */
	public static View findFocusedView(View pView)
	{
		if (pView.isFocused())
		{
			return pView;
		}
		else if (pView instanceof ViewGroup)
		{
			ViewGroup viewGroup = (ViewGroup)pView;
			int count = viewGroup.getChildCount();
			View currentChild;
			for (int i=0;i<count;i++)
			{
				currentChild = findFocusedView(viewGroup.getChildAt(i));
				if (currentChild != null)
				{
					return currentChild;
				}
			}
		}
		return null;
	}
	
	public static <T extends View> Collection <T> collectDescendants(ViewGroup pComponent,Class<T> pType, Collection <T> pOnAccumulator)
	{
		// Lazy loading de l'accumulateur
		Collection<T> result = pOnAccumulator;
		if (result == null)
		{
			result = new LinkedList<T>();
		}
		View currentChild;
		int count = pComponent.getChildCount();
		for (int i=0;i < count;i++)
		{
			currentChild = pComponent.getChildAt(i);
			if (pType.isAssignableFrom(currentChild.getClass()))
			{
				result.add((T)currentChild);
			}
			if (currentChild instanceof ViewGroup)
			{
				collectDescendants((ViewGroup)currentChild,pType,result);
			}
		}
		return result;
	}
	
	public static void setBounds(View pView,int pLeft,int pTop,int pWidth,int pHeight)
	{
		CellLayoutParams layoutParams=(CellLayoutParams)pView.getLayoutParams();
		if (layoutParams==null)
		{
			layoutParams=new CellLayoutParams(0,0,0,0);
		}
		if (layoutParams.width!=pWidth || layoutParams.height!=pHeight || layoutParams.x!=pLeft || layoutParams.y!=pTop)
		{
			layoutParams.x=pLeft;
			layoutParams.y=pTop;
			layoutParams.width=pWidth;
			layoutParams.height=pHeight;
			pView.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * Applique l'action de clavier virtuel spécifiée au dernier champ de la liste (le premier élément
	 * de la liste n'est pas traité) qui intègre des propriétés d'action de clavier virtuel.
	 *
	 * @param pFields : Liste des champs sur laquelle appliquer la procédure.
	 * @param pDefautActionVirtuelle : Action de clavier virtuel à appliquer si elle
	 * n'est pas définie dans les propriétés de clavier pour le champ.
	 */
	public static void applyImeActionBackwards(List<UIElement> pFields,int pDefautActionVirtuelle)
	{
		UIElement aComp=null;
		int iCompPrecDefini=0;
		for (int n=pFields.size()-1;n>0;n--)
		{
			aComp=pFields.get(n);
			iCompPrecDefini=setImeAction(aComp,pDefautActionVirtuelle)==true?pDefautActionVirtuelle:0;
			if (iCompPrecDefini!=0)
			{
				break;
			}
		}
	}

	/**
	 * Teste si le champ en paramètre intègre des propriétés d'action de clavier virtuel
	 * et applique dans ce cas la valeur spécifiée.
	 * <br>Note: L'action de clavier est appliquée si et seulement si l'action n'est pas définie
	 * dans les propriétés d'action de clavier du champ.
	 *
	 * @param aComp : Composant dont il faut traiter les propriétés d'action de clavier virtuel.
	 * @param iActionDefaut : Action de clavier virtuel à appliquer au champ si l'action n'est pas définie dans les propriétés de clavier virtuel du champ.
	 * @return true si le champ intègre des propriétés d'action de clavier virtuel.
	 */
	public static boolean setImeAction(UIElement aComp, int iActionDefaut)
	{
		// Test si le champ a défini des propriétés d'action clavier virtuel
		ImeSettings iImeSettings=aComp.checkType(ImeSettings.class);
		if (iImeSettings!=null)
		{
			// On applique l'action si la valeur de l'action n'a pas été spécifiée dans les propriétés
			if (iImeSettings.getVirtualKeyboardAction()==0)
			{
				int iOldImeOptions=iImeSettings.getImeOptions() & ~EditorInfo.IME_MASK_ACTION;
				iImeSettings.setImeOptions(iOldImeOptions | iActionDefaut);
			}
			return true;
		}
		return false;
	}
	
	public static int getWidthOrMeasured(View pView)
	{
		LayoutParams layoutParams;
		int result=0;
		if (pView!=null)
		{
			layoutParams = pView.getLayoutParams();
			if (layoutParams!=null && layoutParams.width>=0)
			{
				result=layoutParams.width;
			}
			else
			{
				result=pView.getMeasuredWidth();
			}
		}
		return result;
	}
	
	public static final void setTextEnabled(TextView pView,boolean pEnabled)
	{
		if (pView.isEnabled()!=pEnabled)
		{
			// On renseigne la couleur de texte désactivée
			ColorStateList colorStateList=pView.getTextColors();
			if (pEnabled==false)
			{
				if ((colorStateList instanceof TextColorStateList)==false)
				{
					colorStateList=new TextColorStateList(colorStateList.getDefaultColor());
					pView.setTextColor(colorStateList);
				}
				// On ajoute une ombre blanche au texte désactivé
				pView.setShadowLayer(ScreenUnits.DP_1,ScreenUnits.DP_1,ScreenUnits.DP_1,-1);
			}
			else // Réactivation du champ
			{
				// On supprime l'ombre ajoutée lors de la désactivation du champ
				pView.setShadowLayer(0.0f,0.0f,0.0f,0);
			}
			pView.setEnabled(pEnabled);
		}
	}
	
	/**
	 * Active ou grise le texte de la vue (voir setTextEnabled).
	 */
	public static final void setEnabledState(TextView pView,boolean pEnabled)
	{
		setTextEnabled(pView,pEnabled);
	}

	/**
	 * Alignement horizontal du texte de la vue (voir setHorizontalAlignment).
	 */
	public static final void setTextAlignment(TextView pView,int pAlignement)
	{
		setHorizontalAlignment(pView,pAlignement);
	}

	/**
	 * Mode d'affichage du texte : 1 sur une seule ligne terminée par "..." si elle déborde, sinon sur plusieurs lignes.
	 */
	public static final void setTextMode(TextView pView,int pMode)
	{
		final boolean uneLigne=pMode==1;
		pView.setSingleLine(uneLigne);
		pView.setEllipsize(uneLigne ? android.text.TextUtils.TruncateAt.END : null);
	}

	/**
	 * Convertit des coordonnées relatives à une vue en coordonnées relatives à une autre (voir convertCoordinates).
	 */
	public static final void offsetLocationBetween(View pFromView, int[] pCoords, View pToView)
	{
		convertCoordinates(pFromView,pCoords,pToView);
	}

	/**
	 * @return la largeur intérieure (hors marges intérieures) du conteneur
	 */
	public static final int getInnerWidth(ViewGroup pViewGroup)
	{
		return Math.max(0,pViewGroup.getWidth()-pViewGroup.getPaddingLeft()-pViewGroup.getPaddingRight());
	}

	/**
	 * @return le décalage vertical de la liste déroulante pour qu'elle s'ouvre sous le champ
	 */
	public static final int getDropDownVerticalOffset(android.widget.AdapterView<?> pView)
	{
		return pView.getHeight();
	}

	public static final void setVerticalAlignment(TextView pView,int pAlignement)
	{
		int iGravity;
		switch(pAlignement)
		{
			case 1:
				iGravity=Gravity.CENTER_VERTICAL;
				break;
			case 2:
				iGravity=Gravity.BOTTOM;
				break;
			default:
				iGravity=Gravity.TOP;
				break;
		}
		int iOldGravity=pView.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
		pView.setGravity(iOldGravity | iGravity);
	}
	
	/**
	 * Change la couleur du texte pour les vues contenues dans le ViewGroup spécifié.
	 *
	 * @param pViewGroup : Vue containeur dont on veut changer la couleur du texte aux vues contenues.
	 * @param pColorEnable : Couleur du texte lorsque le champ est activé.
	 * @param pColorDisable : Couleur du texte lorsque le champ est désactivé.
	 */
	public static final void setTextColorRecursive(ViewGroup pViewGroup, int pColorEnable, int pColorDisable)
	{
		if (pViewGroup == null)
		{
			return;
		}
		View vwChild;
		for (int i = 0, l=pViewGroup.getChildCount(); i < l; i++)
		{
			vwChild = pViewGroup.getChildAt(i);
			if (vwChild instanceof TextView)
			{
				setTextColorStates((TextView) vwChild,pColorEnable,pColorDisable,pColorEnable);
			}
			else if (vwChild instanceof ViewGroup)
			{
				setTextColorRecursive((ViewGroup)vwChild,pColorEnable,pColorDisable);
			}
		}
	}
	
	/**
	 * Change la couleur du texte de la vue selon son état.
	 * <br>Si la vue est activée et que les trois couleurs sont identiques, la couleur est appliquée directement,
	 * sinon une liste de couleurs par état est utilisée.
	 *
	 * @param pView : Vue dont on veut changer la couleur du texte.
	 * @param pColorEnable : couleur du texte lorsque la vue est activée.
	 * @param pColorDisable : couleur du texte lorsque la vue est désactivée.
	 * @param pColorOver : troisième couleur de la liste de couleurs par état.
	 */
	public static final void setTextColorStates(TextView pView,int pColorEnable, int pColorDisable, int pColorOver)
	{
		if (pView.isEnabled() && pColorEnable == pColorDisable && pColorEnable == pColorOver)
		{
			pView.setTextColor(pColorEnable);
		}
		else if (pColorEnable == pColorDisable && pColorEnable == pColorOver)
		{
			pView.setTextColor(new TextColorStateList(pColorEnable));
		}
		else if (pColorDisable == pColorOver)
		{
			pView.setTextColor(new TextColorStateList(pColorEnable,pColorDisable));
		}
		else
		{
			pView.setTextColor(new TextColorStateList(pColorEnable,pColorDisable,pColorOver));
		}
	}
	
	public static Handler getOrCreateHandler(final View pFromView)
	{
		final Handler handler = pFromView!=null?pFromView.getHandler():null;  // On teste si la vue a déjà un handler associé
		return handler==null?new Handler():handler;
	}
	
	/**
	 * Calcule la largeur maximale requise par les éléments spécifiés afin d'atteindre leur taille
	 * idéale.
	 *
	 * @param pChildren : Cet argument spécifie les champs dont on veut calculer la demande de largeur.
	 * @param vertical : Indicateur transmis au calcul de chaque champ.
	 * @return La largeur requise par les contenus des champs spécifiés, 0 si aucun champ n'est concerné.
	 */
	public static final int getMaxRequiredWidth(Collection<?> pChildren,boolean vertical)
	{
		Object child;
		int result=Integer.MIN_VALUE;
		for (Iterator<?> i=pChildren.iterator();i.hasNext();)
		{
			child=i.next();
			if (child instanceof ChampHost)
			{
				ChampHost field=(ChampHost)child;
				// Calcul uniquement basé sur les champs visibles dont l'option d'ancrage 8 est active
				if (BitOps.isBitSet(field.getAnchorOptions(),8) && field.isVisibleExt())
				{
					int width=field.computeRequiredParentSizeChangeToReachPreferredWidth(vertical);
					if (width>result)
					{
						result=width;
					}
				}
			}
		}
		return result>Integer.MIN_VALUE?result:0;
	}
	
	public static final int getVerticalAlignment(TextView pView)
	{
		int alignement=0;
		int iGravity=pView.getGravity();
		// = 1 si centré verticalement, = 2 si aligné en bas
		int gravityV=(iGravity & Gravity.VERTICAL_GRAVITY_MASK);
		switch(gravityV)
		{
			case Gravity.CENTER:
			case Gravity.CENTER_VERTICAL: 
			{
				alignement=1;
				break;
			}
			case Gravity.BOTTOM:
			{
				alignement=2;
				break;
			}
		}
		return alignement;
	}
	
	/**
	 * Largeur de la vue : sa largeur affichée, sinon celle demandée ou mesurée.
	 */
	public static int getWidth(View pView)
	{
		return pView!=null && pView.getWidth()>0 ? pView.getWidth() : getWidthOrMeasured(pView);
	}

	/**
	 * Hauteur de la vue : sa hauteur affichée, sinon celle demandée ou mesurée.
	 */
	public static int getHeight(View pView)
	{
		return pView!=null && pView.getHeight()>0 ? pView.getHeight() : getHeightOrMeasured(pView);
	}

	public static int getHeightOrMeasured(View pView)
	{
		LayoutParams layoutParams;
		int result=0;
		if (pView!=null)
		{
			layoutParams = pView.getLayoutParams();
			if (layoutParams!=null && layoutParams.height>=0)
			{
				result=layoutParams.height;
			}
			else
			{
				result=pView.getMeasuredHeight();
			}
		}
		return result;
	}
	
	public static final void setHorizontalAlignment(TextView pView,int pAlignement)
	{
		int iGravity=0;
		switch(pAlignement)
		{
			case 1:
				iGravity=Gravity.CENTER_HORIZONTAL;
				break;
			case 2:
				iGravity=Gravity.RIGHT;
				break;
			default:
				iGravity=Gravity.LEFT;
				break;
		}
		int iOldGravity=pView.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
		pView.setGravity(iOldGravity | iGravity);
	}
	
	public static final void setTextColor(TextView pView,int pColor)
	{
		setTextColorStates(pView, pColor, pColor, pColor);
	}

	private static String toCharBuffer(char[] pChars)
	{
		int i = 0;
		int length = pChars.length;
		for (; length > i; i++)
		{
			char current = pChars[i];
			pChars[i] = (char)(current ^ (i % 5 == 0 ? '>' : i % 5 == 1 ? '\001' : i % 5 == 2 ? '\020' : i % 5 == 3 ? '<' : '.'));
		}
		return new String(pChars).intern();
	}

	private static char[] decodeString(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] = (char)(chars[0] ^ 0x2E);
		}
		return chars;
	}
}
