/*
 * Keeps a vertical stack of sticky group-header views, one child per entry of rowIndices, in step
 * with the list's scroll position. scheduleUpdate posts a PendingScrollTask on the UI handler,
 * replacing any update already posted. refreshRuptures reads the first visible item, picks for
 * each header the row to show and how far to slide it up when the next header pushes into it, then
 * hands that row to the subclass's bindRow. cachedRowIndices keeps the last row bound per header,
 * and reset clears both arrays and cancels the pending post.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import java.util.Arrays;

import fr.pcsoft.wdjava.thread.UiThreadDispatcher;

public abstract class AbstractRuptureLayout extends LinearLayout {

    /**
     * Values of state: nothing posted, an update posted, or an update posted with whileScrolling
     * set.
     */
    private final static int STATE_IDLE=0;
    private final static int STATE_SCHEDULED = STATE_IDLE+1;
    private final static int STATE_FORCED=  STATE_SCHEDULED+1;


    final WDAbstractZRRenderer renderer;
	/**
	 * Child i shows header rowIndices[i]; the constructor replaces this array and reset sets it to
	 * null.
	 */
	protected int[] rowIndices =new int[2];
	/**
	 * Mémorise la ligne auquelle a été lié la rupture.
	 * Nécessaire pour ne pas devoir mettre à jour la rupture en permanence pendant le scroll
	 */
	protected int[] cachedRowIndices=null;
	
	/**
	 * Positionnement des ruptures sticky.
	 */
	public final void refreshRuptures(boolean whileScrolling) {
		AbsListView view=(AbsListView)renderer.zone.getListView();
		int firstPos=view.getFirstVisiblePosition();
        // A negative first visible position leaves liaisonRow null, so no header is touched.
        ItemRecord liaisonRow =firstPos>=0?renderer.zone.getItemAt(firstPos):null;
        if (liaisonRow!=null) {
            final int nbRupture=rowIndices.length;
            // une fois une rupture affichée, les suivantes sont masquées sauf si elle est dépliée sans décalage
            boolean blnRAZ=false;
			for (int i=0;i<nbRupture;i++){
				int nIndiceRupture=rowIndices[i];
				RuptureLiaison liaisonRuptureCourante=renderer.zone.getLiaisonRuptureAt(nIndiceRupture);
				WDRuptureZR rupt=liaisonRuptureCourante.getFromRupture();
				if(rupt!=null){
					// Created on first use and filled with -1, so the first pass differs from any
					// valid header row.
					if(cachedRowIndices==null){
						cachedRowIndices=new int[rowIndices.length];
						Arrays.fill(cachedRowIndices, -1);
					}
					@SuppressWarnings("null")
                    RuptureView ruptureView =(RuptureView)getChildAt(i);
					
					// Once a header is shown, the headers after it are hidden; the flag is cleared
					// again at the end of this pass only for an expanded header that is not being
					// pushed (nNewScrollY == 0).
					if(blnRAZ){
						ruptureView.setVisibility(View.INVISIBLE);
					}else{
						if(ruptureView.getVisibility()!=View.VISIBLE)
							ruptureView.setVisibility(View.VISIBLE);
						
						int nIndiceHautRupture=liaisonRow.getIndiceHautRupture(nIndiceRupture);
						// A negative index stored on the item means unknown, so the zone computes
						// it from the header link and firstPos.
						if(nIndiceHautRupture<0) nIndiceHautRupture=renderer.zone.getIndiceHautRupture(liaisonRuptureCourante,firstPos);
						blnRAZ=true;
						
						ItemRecord liaisonRowSticky=null;
						// Scans the list's children from index 1 for the first one with a positive
						// height, skipping zero-height children.
						int idx=1;
						int nNewScrollY=0;
						View top =view.getChildAt(idx);
						while(top!=null){
							int nH=top.getHeight();
							if(nH<=0){
								idx++;
								top =view.getChildAt(idx);
							}else break;
						}
						if(top!=null){
							int pos=((AbsListView)renderer.zone.getListView()).getPositionForView(top);
			                ItemRecord lr=renderer.zone.getItemAt(pos);
							// Acts only when that child is the top row of its own group, that is,
							// when the next group's header is coming into view.
							if(lr!=null && lr.getIndiceHautRupture(nIndiceRupture)==pos){
								// Example: header from 0 to 40 and the next group's row at 25
								// gives 25 - 40 = -15, so the header slides up 15 pixels; the
								// shift is clamped to -height and never positive.
								if(top!=null && top.getTop()>ruptureView.getTop() && top.getTop()<ruptureView.getBottom()){
									//recouvrement de la rupture avec la 2e rupture
									// --> on masque la rupture en cours
									nNewScrollY=top.getTop()-ruptureView.getBottom();
									if(Math.abs(nNewScrollY)>ruptureView.getHeight())
										nNewScrollY=-1*ruptureView.getHeight();
									if(nNewScrollY>0) nNewScrollY=0;
									liaisonRowSticky=renderer.zone.getItemAt(nIndiceHautRupture);
								}else if(top!=null && top.getTop()<=ruptureView.getTop()){
									liaisonRowSticky=lr;
								}else if(top!=null && top.getTop()>= ruptureView.getBottom()){
									//il n'y a pas de recouvrement
									liaisonRowSticky=liaisonRow;
								}
							}
						}
						
						// The fallback to the first visible item, and so a rebind, happens only
						// while scrolling or when the header row changed; rows picked by the
						// overlap checks are bound either way.
						if(nIndiceHautRupture>=0 && (whileScrolling || nIndiceHautRupture!=cachedRowIndices[i])){
							if(liaisonRowSticky==null) liaisonRowSticky=liaisonRow;
							
							cachedRowIndices[i]= nIndiceHautRupture;
						}
						if(liaisonRowSticky!=null){
							bindRow(liaisonRowSticky, ruptureView, nIndiceRupture);
						}
						if(nNewScrollY==0 && ruptureView.isExpanded()){
                            blnRAZ =false;
						}
						ruptureView.setTranslationY(nNewScrollY);
					}
				}
			}
        }
	}
	
	public AbstractRuptureLayout(WDAbstractZRRenderer renderer, Context context, int[] nIdxRuptures) {
		super(context);
		this.renderer = renderer;
		setOrientation(LinearLayout.VERTICAL);
		this.rowIndices =nIdxRuptures;
		// With getChildDrawingOrder reversed, child 0 is drawn last and so above the headers that
		// slide under it.
		setChildrenDrawingOrderEnabled(true);
	}
	public void reset(){
		this.rowIndices = null;
		this.cachedRowIndices = null;
        if (updateRunnable!=null){
            UiThreadDispatcher.getUiHandler().removeCallbacks(updateRunnable);
            updateRunnable=null;
        }
	}

    /**
     * Returns the rowPosition-th child (counting from 1) whose getIndex equals nIndiceRupture; 0
     * or less returns the first match. Returns null if rowPosition exceeds the child count or too
     * few children match.
     */
    public RuptureView findChildAt(int nIndiceRupture, int rowPosition){
        int nb=getChildCount();
        if (rowPosition>nb) return null;

        for(int i=0;i<nb;i++){
            View child=getChildAt(i);
            if (child instanceof RuptureView){
                RuptureView rw=(RuptureView)child;
                if (rw.getIndex()==nIndiceRupture){
                    if (rowPosition<=1) return rw;

                    rowPosition--;
                }
            }
        }
        return null;
    }

	public abstract void createChildren(Context context);
	protected abstract void bindRow(ItemRecord row, RuptureView view, int nIndiceRupture);
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		return childCount - i - 1;
	}
	
	

    private Runnable updateRunnable =null;
    private int state=STATE_IDLE;

	public int getRuptureIndexOf(RuptureView view){
		int idx=indexOfChild(view);
		// The view must be a direct child, since its child index is used to read rowIndices.
		return rowIndices[idx]; 
	}


    public final void scheduleUpdate(boolean whileScrolling){
        if (updateRunnable==null){
            updateRunnable =new PendingScrollTask(this);
        }
        Handler handler= UiThreadDispatcher.getUiHandler();
        // Only one post is kept pending; a pending forced request upgrades this one to
        // whileScrolling, so a later call cannot downgrade it.
        if (state!=STATE_IDLE){
            handler.removeCallbacks(updateRunnable);
            if (state==STATE_FORCED){
                whileScrolling=true;
            }
        }
        state=whileScrolling?STATE_FORCED:STATE_SCHEDULED;
        handler.post(updateRunnable);
    }

}
