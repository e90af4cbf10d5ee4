package fr.pcsoft.wdjava.ui.champs.fenetre;

class UsableSizeUpdater implements Runnable {
	final WDFenetre fenetre;
	final int width,height;
	@Override
	public void run()
	{
		fenetre.setTailleUtile(width,height);
	}
	/**
	 * @param wdFenetre la fenêtre
	 * @param w largeur
	 * @param h hauteur
	 */
	UsableSizeUpdater(WDFenetre wdFenetre,int w,int h)
	{
		super();
		fenetre=wdFenetre;
		width=w;
		height=h;
	}

}
