package fr.pcsoft.wdjava.ui.pagecache;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Classe de gestion du cache de page.<br>
 * Cette classe permet de mémoriser une série de pages identifiée par un index
 * et permet de garantir qu'une page donne sera toujours associée au même emplacement.
 */
public class PageWindow {
    private int firstIndex = -1;
    private int lastIndex = -1;
	private ArrayList<PageSurface> pages = new ArrayList<>(8);
    private LinkedList<SoftReference<PageSurface>> recycled = new LinkedList<>();
    PageSurface current=null;



    /**
     * Récupère la page liée à un index, <code>null</code> si la page n'est pas associée à la fenêtre de mémorisation
     */
    public final PageSurface getPage(int inIndex) {
		int index = inIndex - firstIndex;
		if (index>=0&&index<pages.size()) {
        	return pages.get(index);
        }
        return null;
    }


    /**
     * Intègre une page réinitialisée à l'index associé au cache (les autres pages au dessus seront décalées).<br>
     * La page utilisée est la dernière page mémorisée.
     */
    public final void advance(int inNextIndex) {
    	if (inNextIndex>lastIndex) {
    		// NOP
    		return;
    	}
    	if (inNextIndex<=firstIndex) {
    		// A ce stade on ne recycle pas mais on décale l'ensemble
    		++firstIndex;
    		++lastIndex;
    		return;
    	}
    	if (pages!=null) {
            final int oldIndex = inNextIndex - firstIndex;
            final int size = pages.size();
    		if (oldIndex>=0&&oldIndex<size) {
    			PageSurface page=pages.remove(size-1);
                if (page!=null){
                    page.reset();
        			pages.add(oldIndex,page);
                }
    		}    		
    	}
    }
    /**
     * Recycle/réinitialise les pages associée à une plage d'index 
     *
     *
     * @param rangeStart index de départ
     * @param rangeEnd index de fin
     */
    public final void recycleRange(int rangeStart,int rangeEnd) {
        if (pages!=null&&!pages.isEmpty()) {
            int start=Math.max(0,rangeStart-firstIndex);
            int end=Math.min(pages.size()-1,rangeEnd-firstIndex);
            PageSurface page;
            for (int i=start;i<=end;++i) {
                page=pages.get(i);
                if (page!=null) {
                    page.reset();
                }
            }
        }
    }
    /**
     * Recycle/réinitialise la page associée à un index
     *
     * @param pageIndex index de page à réinitialisé
     */
    public final void recycleAt(int pageIndex) {
        if (pageIndex>=firstIndex&&pageIndex<=lastIndex) {
            PageSurface page=getPage(pageIndex);
            if (page!=null) {
                page.reset();
            }
        }
    }
    /**
     * Redéfinie la fenêtre de mémorisation associée au cache de page
     */
    public final void setWindow(int first,int last) {
		if (last<firstIndex||first>lastIndex) {
    		// Nouveau cache sans recyclage
            // On conserve seulement le nombre de pages nécessaires, réinitialisées
            final int newPageCount = Math.max(0,last-first)+1;
            while (pages.size()>newPageCount) {
                final PageSurface page = pages.remove(0);
                if (page!=null) {
                    page.release();
                }
            }
            for (PageSurface page : pages) {
                if (page!=null) {
                    page.reset();
                }
            }

            while(pages.size()<newPageCount) {
    			pages.add(obtainPage());
    		}    		

            if (recycled!=null) {
                for (SoftReference<PageSurface> pageSurfaceSoftReference : recycled) {
                    final PageSurface page = pageSurfaceSoftReference!=null?pageSurfaceSoftReference.get():null;
                    if (page!=null) {
                        page.release();
                    }
                }
                recycled.clear();
            }

		} else {
            if (firstIndex<first) {
                final int num=Math.min(first-firstIndex,pages.size());
                for (int index0 = 0 ; index0 < num; ++index0) {
                    final PageSurface page = pages.remove(0);
                    if (page!=null) {
                        recycleOne(page);
                    }
                }
            } else if (firstIndex>first){
				for (int index0 = first ; index0 < firstIndex; ++index0) {
					pages.add(0, obtainPage());
				}
			}

			if (lastIndex>last) {
                final int size = pages.size();
                final int num=Math.min(lastIndex-last,size);
                int j=size;
                for (int index0 = 0 ; index0 < num; ++index0) {
                    final PageSurface page = pages.remove(--j);
                    if (page!=null) {
                        recycleOne(page);
                    }
                }
            } else if (lastIndex<last) {
				for (int index0 = lastIndex; index0 < last; ++index0) {
					pages.add(obtainPage());
				}
			}
		}
        firstIndex = first;
        lastIndex = last;
    }


	/**
	 * Nettoyage du cache des page mises de côtés.
	 * Peut être appelé pour éviter un usage abusif de la mémoire si nécessaire	 
	 */
	public final void clearRecycled()
	{
		if (recycled!=null) 
		{
			for (SoftReference<PageSurface> pageSurfaceSoftReference : recycled) {
				final PageSurface page = pageSurfaceSoftReference!=null?pageSurfaceSoftReference.get():null;
				if (page!=null) {
					page.release();
				}
			}
			recycled.clear();
		}
	}


    public final boolean hasCurrent() {
        return current!=null;
    }

    /**
     * Réinitialise les pages mémorisées
     */
    public final void reset() {
        firstIndex = lastIndex = -1;
        if (pages!=null) {
			for (PageSurface page : pages) {
				if (page!=null) {
					page.release();
				}
			}
            pages.clear();
        }

        clearRecycled();
    }
    /**
     * Libère les pages mises de côté et désactive leur mémorisation
     */
    public final void clearSoftRefs() {
       clearRecycled();
        recycled=null;
    }
    /**
     * Libère toutes les ressources mémorisées par le cache
     */
    public final void release(){
        reset();
        pages=null;
        recycled=null;
    }
    
    private final void recycleOne(PageSurface page) {
    	if (recycled!=null) {
			page.reset();
    		recycled.add(new SoftReference<>(page));
    	} else {
			page.release();
		}
    }
    
    public final PageSurface getCurrent() {
		return current;
	}
    
    /**
     * Retire la page associée à un index (les autres pages au dessus seront décalées)
     * @param pageIndex index de la page à retirer
     */
    public final void removeAt(int pageIndex) {
    	if (pageIndex>lastIndex) {
    		// NOP
    		return;
    	}
    	if (pageIndex<firstIndex) {
    		// A ce stade on ne recycle pas mais on décale l'ensemble
    		--firstIndex;
    		--lastIndex;
    		return;
    	}
    	if (pages!=null) {
            final int oldIndex = pageIndex - firstIndex;
            if (oldIndex>=0&&oldIndex<pages.size()) {
                PageSurface page=pages.remove(oldIndex);
                if (page!=null){
                    recycleOne(page);
                }
                --lastIndex;
            }    		
    	}
    }
    

    public final void recycleAll() {
        if (pages!=null&&!pages.isEmpty()) {
            for (PageSurface page : pages) {
                if (page!=null) {
                    page.reset();
                }
            }
        }
    }

	public final boolean hasSoftRefs() {
		return recycled!=null;
	}

	private final PageSurface obtainPage() {
		if (recycled!=null&&!recycled.isEmpty()) {
			SoftReference<PageSurface> ref;
			for (ref = recycled.poll(); ref!=null; ref = recycled.poll()) {
				PageSurface page=ref.get();
				if (page!=null) {
					return page;
				}
			}
		}
		return new PageSurface(this);
	}
	public final int indexOf(PageSurface page) {
		final int index = pages.indexOf(page);
		return index>=0?index+firstIndex:-1;
	}
}
