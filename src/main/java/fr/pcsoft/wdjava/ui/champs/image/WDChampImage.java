package fr.pcsoft.wdjava.ui.champs.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.OutputStream;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;
import fr.pcsoft.wdjava.ui.champs.table.colonne.WDColonneImage;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;
import fr.pcsoft.wdjava.ui.image.PathDrawableTask;

/**
 * Champ image : affiche une image (fichier, ressource, image dessinée ou animée) dans une {@link ZoomImageView},
 * avec chargement éventuel en tâche de fond, zoom et clic.
 */
public class WDChampImage extends WDChamp implements ChampImageInterface
{
	// Bits de flags
	static final int FLAG_CHARGEMENT_TACHE_FOND = 0x1;
	static final int FLAG_ZONE_CLICAGE = 0x2;
	static final int FLAG_ORIENTATION_EXIF = 0x4;
	static final int FLAG_PCODE_MULTITOUCH = 0x8;
	static final int FLAG_ANIMATION_INITIALE = 0x10;
	static final int FLAG_SANS_SOUS_ECHANTILLONNAGE = 0x20;
	static final int FLAG_MAJ_ETAT = 0x40;
	static final int FLAG_VERIF_TAILLE_MAX = 0x100;

	protected ZoomImageView imageView;
	ViewGroup container = null;
	ImageLoadTask loadTask = null;
	FrameAnimationDrawable animatedDrawable = null;
	int lastFrameIndex = -1;
	int flags = 0;
	int clickLocked = 0;

	/**
	 * Colonne de table dont le champ affiche les cellules (null hors d'une table).
	 */
	WDColonneImage tableCell = null;

	/**
	 * Dessin par programmation en cours dans le champ, null sinon.
	 */
	ImageDrawingHelper drawingHelper = null;

	/**
	 * Image en mémoire (dessin) affichée par le champ, null sinon.
	 */
	Bitmap imageMemory = null;

	protected FenetreComponent parentWindow = null;

	// Taille de l'image et zone d'affichage (pixels)
	int imageWidth = 0;
	int imageHeight = 0;
	int displayX = 0;
	int displayY = 0;
	int displayWidth = 0;
	int displayHeight = 0;

	private String valeur = "";
	private int modeAffichage = 0;
	private int positionImage = 0;
	private int symetrie = 0;
	private int transparence = 0;
	private int retraitGauche = 0;
	private int nbEtapes = 1;
	private int dureeEtape = 10;

	public WDChampImage()
	{
		imageView = createView();
		imageView.setOnClickListener(new ImageClickListener(this));
	}

	public WDChampImage(WDColonneImage colonne)
	{
		this();
		tableCell = colonne;
	}

	/**
	 * Vue de l'image.
	 */
	protected ZoomImageView createView()
	{
		return new InnerImageView(this, ActivityContext.getCurrentActivity());
	}

	@Override
	public View getCompPrincipal()
	{
		return imageView;
	}

	@Override
	public void setFenetre(FenetreComponent fenetre)
	{
		super.setFenetre(fenetre);
		parentWindow = fenetre;
		final View conteneur = getCompConteneur();
		container = conteneur instanceof ViewGroup ? (ViewGroup) conteneur : null;
	}

	// ---------------------------------------------------------------------------------------------
	// Paramètres (code généré)
	// ---------------------------------------------------------------------------------------------

	public void setTransparence(int transparence)
	{
		this.transparence = transparence;
	}

	/**
	 * @param mode mode d'affichage de l'image
	 * @param position position de l'image dans le champ
	 * @param avecSousEchantillonnage image sous-échantillonnée à la taille du champ
	 * @param opacite opacité (0 à 100)
	 */
	public void setParamImage(int mode, int position, boolean avecSousEchantillonnage, int opacite)
	{
		modeAffichage = mode;
		positionImage = position;
		setFlag(FLAG_SANS_SOUS_ECHANTILLONNAGE, !avecSousEchantillonnage);
		imageView.setImageAlpha(Math.max(0, Math.min(255, opacite * 255 / 100)));
	}

	public void setImageMode(int mode)
	{
		modeAffichage = mode;
		appliquerModeAffichage();
	}

	public void setPositionImage(int position)
	{
		positionImage = position;
	}

	public void setSymetrie(int symetrie)
	{
		this.symetrie = symetrie;
		imageView.setScaleX((symetrie & 1) != 0 ? -1 : 1);
		imageView.setScaleY((symetrie & 2) != 0 ? -1 : 1);
	}

	public void setRetraitGauche(int retrait)
	{
		retraitGauche = retrait;
		imageView.setPadding(retrait, imageView.getPaddingTop(), imageView.getPaddingRight(), imageView.getPaddingBottom());
	}

	public void setZoneClicage(boolean zoneClicage)
	{
		setFlag(FLAG_ZONE_CLICAGE, zoneClicage);
	}

	public void setPCodeMultitouch(boolean multitouch)
	{
		setFlag(FLAG_PCODE_MULTITOUCH, multitouch);
		imageView.setTouchMode(multitouch ? TouchMode.MULTITOUCH : TouchMode.SIMPLE);
	}

	public void setChargementEnTacheDeFond(boolean tacheDeFond)
	{
		setFlag(FLAG_CHARGEMENT_TACHE_FOND, tacheDeFond);
	}

	public void setOrientationExif(boolean orientationExif)
	{
		setFlag(FLAG_ORIENTATION_EXIF, orientationExif);
	}

	/**
	 * @param nbEtapes nombre d'étapes de l'animation
	 * @param mode mode d'animation
	 * @param avecBoucle animation en boucle
	 * @param duree durée d'une étape (centièmes de seconde)
	 * @param horizontal étapes disposées horizontalement dans l'image
	 * @param inverse animation en sens inverse
	 */
	public void setParamAnimation(int nbEtapes, int mode, boolean avecBoucle, int duree, boolean horizontal, boolean inverse)
	{
		this.nbEtapes = Math.max(1, nbEtapes);
		this.dureeEtape = duree;
	}

	public void setAnimationInitiale(boolean animee)
	{
		setFlag(FLAG_ANIMATION_INITIALE, animee);
	}

	private void setFlag(int flag, boolean actif)
	{
		flags = actif ? (flags | flag) : (flags & ~flag);
	}

	private void appliquerModeAffichage()
	{
		imageView.setScaleType(modeAffichage == 0 ? ImageView.ScaleType.CENTER : ImageView.ScaleType.FIT_CENTER);
	}

	// ---------------------------------------------------------------------------------------------
	// Valeur
	// ---------------------------------------------------------------------------------------------

	@Override
	public WDObjet getValeur()
	{
		return new WDChaine(valeur);
	}

	@Override
	public void setValeur(WDObjet val)
	{
		valeur = val != null ? val.getString() : "";
		if (loadTask != null)
		{
			loadTask.cancelLoad();
			loadTask = null;
		}
		if (StringUtils.isEmpty(valeur))
		{
			setDrawable(null);
			return;
		}
		final PathDrawableTask tache = new PathDrawableTask(valeur, BitmapLoader.newOptions());
		if ((flags & FLAG_CHARGEMENT_TACHE_FOND) != 0)
		{
			loadTask = new ImageLoadTask(this, tache);
			loadTask.execute(true);
		}
		else
		{
			setDrawable(tache.loadDrawable());
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Image affichée
	// ---------------------------------------------------------------------------------------------

	/**
	 * Affiche l'image donnée (null pour aucune image).
	 */
	@Override
	public void setDrawable(Drawable dr)
	{
		if (animatedDrawable != null && animatedDrawable != dr)
		{
			animatedDrawable.stop();
			animatedDrawable.setCallback(null);
			animatedDrawable = null;
			lastFrameIndex = -1;
		}
		if (dr instanceof FrameAnimationDrawable)
		{
			animatedDrawable = (FrameAnimationDrawable) dr;
			animatedDrawable.setCallback(new DrawableCallback(this));
			if ((flags & FLAG_ANIMATION_INITIALE) != 0)
			{
				animatedDrawable.start();
			}
		}
		imageWidth = dr != null ? dr.getIntrinsicWidth() : 0;
		imageHeight = dr != null ? dr.getIntrinsicHeight() : 0;
		flags |= FLAG_VERIF_TAILLE_MAX;
		applyDrawable(dr);
		updateTailleChamp();
	}

	/**
	 * Affiche l'image d'une étape de l'animation.
	 */
	final void updateDrawable(Drawable etape)
	{
		if (animatedDrawable != null)
		{
			lastFrameIndex = animatedDrawable.getFrameIndex();
		}
		applyDrawable(etape);
	}

	/**
	 * Place l'image dans la vue.
	 */
	final void applyDrawable(Drawable dr)
	{
		imageView.setImageDrawable(dr);
		repeindreChamp();
	}

	/**
	 * Recalcule la zone d'affichage de l'image dans le champ.
	 */
	final void updateTailleChamp()
	{
		final int largeur = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		final int hauteur = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		if (imageWidth <= 0 || imageHeight <= 0 || largeur <= 0 || hauteur <= 0)
		{
			displayX = displayY = 0;
			displayWidth = Math.max(0, largeur);
			displayHeight = Math.max(0, hauteur);
			return;
		}
		if (modeAffichage == 0)
		{
			displayWidth = imageWidth;
			displayHeight = imageHeight;
		}
		else
		{
			final float echelle = Math.min((float) largeur / imageWidth, (float) hauteur / imageHeight);
			displayWidth = Math.round(imageWidth * echelle);
			displayHeight = Math.round(imageHeight * echelle);
		}
		displayX = imageView.getPaddingLeft() + (largeur - displayWidth) / 2;
		displayY = imageView.getPaddingTop() + (hauteur - displayHeight) / 2;
	}

	/**
	 * Met à jour l'état de l'image (animation) après un changement d'état du champ.
	 */
	final void updateState()
	{
		flags &= ~FLAG_MAJ_ETAT;
		if (animatedDrawable != null)
		{
			if (_getEtat() == 0 && (flags & FLAG_ANIMATION_INITIALE) != 0)
			{
				animatedDrawable.start();
			}
			else
			{
				animatedDrawable.stop();
			}
		}
	}

	/**
	 * Dessin propre au champ avant celui de l'image.
	 *
	 * @return true si le champ a dessiné la vue lui-même.
	 */
	protected boolean onDrawInternal(Canvas canvas)
	{
		return false;
	}

	/**
	 * Recopie l'image en mémoire dans la vue.
	 *
	 * @param liberer libère l'image en mémoire après la recopie
	 * @return true si l'image affichée a changé
	 */
	final boolean updateImageMemoire(boolean liberer)
	{
		if (imageMemory == null)
		{
			return false;
		}
		final Bitmap image = liberer ? imageMemory : imageMemory.copy(imageMemory.getConfig() != null ? imageMemory.getConfig() : Bitmap.Config.ARGB_8888, false);
		imageWidth = image.getWidth();
		imageHeight = image.getHeight();
		imageView.setImageBitmap(image);
		if (liberer)
		{
			imageMemory = null;
		}
		return true;
	}

	// ---------------------------------------------------------------------------------------------
	// ChampImageInterface
	// ---------------------------------------------------------------------------------------------

	@Override
	public void disableImageSubsampling()
	{
		flags |= FLAG_SANS_SOUS_ECHANTILLONNAGE;
	}

	@Override
	public int getHauteurOriginaleImage()
	{
		return imageHeight;
	}

	@Override
	public int getLargeurOriginaleImage()
	{
		return imageWidth;
	}

	@Override
	public int getParamAnimationImage(String nom)
	{
		return 0;
	}

	@Override
	public void setParamAnimationImage(String nom, int val)
	{
	}

	@Override
	public void libererImageMemoire()
	{
		if (imageMemory != null)
		{
			imageMemory.recycle();
			imageMemory = null;
		}
	}

	@Override
	public boolean sauverImage(OutputStream out)
	{
		final Drawable dr = imageView.getDrawable();
		if (!(dr instanceof BitmapDrawable) || ((BitmapDrawable) dr).getBitmap() == null)
		{
			return false;
		}
		return ((BitmapDrawable) dr).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
	}

	@Override
	public void convertirPositionDansImage(int[] coordonnees)
	{
		if (displayWidth <= 0 || displayHeight <= 0)
		{
			return;
		}
		coordonnees[0] = (coordonnees[0] - displayX) * imageWidth / displayWidth;
		coordonnees[1] = (coordonnees[1] - displayY) * imageHeight / displayHeight;
	}

	@Override
	public boolean isClicable()
	{
		return (flags & FLAG_ZONE_CLICAGE) != 0;
	}

	@Override
	public void release()
	{
		super.release();
		if (loadTask != null)
		{
			loadTask.cancelLoad();
			loadTask = null;
		}
		if (animatedDrawable != null)
		{
			animatedDrawable.stop();
			animatedDrawable.setCallback(null);
			animatedDrawable = null;
		}
		imageMemory = null;
		drawingHelper = null;
		tableCell = null;
		parentWindow = null;
		container = null;
	}
}
