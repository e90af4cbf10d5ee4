package fr.pcsoft.wdjava.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.exception.WDAPIException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.dessin.peintre.ColorFilter2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Travail d'impression des fonctions i* (iImprime, iTrait, iSautePage, iFinImprime...), un seul par application.
 * <p>Les pages sont dessinées dans un document PDF d'Android ({@link PdfDocument}, format A4) ; les coordonnées sont
 * en millimètres depuis le coin haut gauche de la zone imprimable (la page moins les marges), ou en pixels (1/72 de
 * pouce) quand l'appelant le demande. A la fin de l'impression le document est écrit dans le fichier PDF de la
 * destination (iDestination), ou envoyé au service d'impression d'Android.</p>
 */
public final class PdfPrintEngine
{
	/** Largeur et hauteur de la page A4, en millimètres. */
	static final double LARGEUR_PAGE = 210.0;
	static final double HAUTEUR_PAGE = 297.0;

	/** Nombre de points PDF (1/72 de pouce) par millimètre. */
	private static final float POINTS_PAR_MM = 72f / 25.4f;

	/** Styles de police de iCreePolice. */
	private static final int STYLE_GRAS = 1;
	private static final int STYLE_ITALIQUE = 2;
	private static final int STYLE_SOULIGNE = 4;
	private static final int STYLE_BARRE = 8;

	/** Début et fin de la séquence qui, dans un texte imprimé, choisit une police (voir iPolice). */
	static final char DEBUT_POLICE = '\u001B';
	static final char FIN_POLICE = ';';

	private static final int COULEUR_MAGENTA = 0xFFFF00FF;

	private static PdfPrintEngine instance = null;

	private PdfDocument document = null;
	private PdfDocument.Page page = null;
	private int numeroPage = 0;

	private double margeHaut = 0, margeBas = 0, margeGauche = 0, margeDroite = 0;
	private double posX = 0, posY = 0;
	/** Hauteur de la ligne en cours (plus grande police utilisée sur la ligne), en mm. */
	private double hauteurLigne = 0;

	private final Map<Integer, Paint> polices = new HashMap<Integer, Paint>();
	private final Map<Integer, String> nomsPolices = new HashMap<Integer, String>();
	private int policeCourante = 0;

	private boolean magentaTransparent = false;
	private String imprimante = "";
	private String fichierDestination = null;
	private String dernierFichier = "";
	private final Map<Integer, WDObjet> parametres = new HashMap<Integer, WDObjet>();

	private PdfPrintEngine()
	{
	}

	public static synchronized PdfPrintEngine getInstance()
	{
		if (instance == null)
		{
			instance = new PdfPrintEngine();
		}
		return instance;
	}

	//////////////////////////////////////////////////////////////////////////
	// Texte

	/**
	 * Imprime un texte à la position en cours (qui avance d'autant) ; les séquences de police (iPolice) changent la
	 * police du texte qui suit.
	 *
	 * @param retourLigne true : la position passe à la ligne suivante après le texte
	 */
	public boolean printText(String texte, boolean retourLigne, int flags) throws WDAPIException
	{
		final String[] lignes = (texte != null ? texte : "").split("\r\n|\n|\r", -1);
		for (int i = 0; i < lignes.length; i++)
		{
			imprimerLigne(lignes[i]);
			if (i < lignes.length - 1 || retourLigne)
			{
				allerALaLigne();
			}
		}
		return true;
	}

	/**
	 * Imprime les caractères [debut, fin] (à partir de 1) d'un texte dans un rectangle, en passant à la ligne aux
	 * espaces ; ce qui déborde du rectangle n'est pas imprimé.
	 *
	 * @return le nombre de caractères imprimés
	 */
	public int printZone(String texte, double x, double y, double largeur, double hauteur, int pixels, int flags, int debut, int fin)
			throws WDAPIException
	{
		if (texte == null || texte.isEmpty())
		{
			return 0;
		}
		final int d = Math.max(0, Math.min(texte.length(), debut - 1));
		final int f = Math.max(d, Math.min(texte.length(), fin));
		final Paint paint = getPolice(policeCourante);
		final double xmm = versMm(x, pixels), ymm = versMm(y, pixels);
		final double lmm = versMm(largeur, pixels), hmm = versMm(hauteur, pixels);
		final List<String> lignes = decouper(texte.substring(d, f), lmm, paint);
		final double h = hauteurTexte(paint);
		int nbImprimes = 0;
		double yLigne = ymm;
		final Canvas canvas = getCanvas();
		for (String ligne : lignes)
		{
			if (yLigne + h > ymm + hmm + 1e-6)
			{
				break;
			}
			dessinerTexte(canvas, ligne, xmm, yLigne, paint);
			nbImprimes += ligne.length();
			yLigne += h;
		}
		return nbImprimes;
	}

	/**
	 * Crée (ou remplace) la police numéro <code>numero</code>.
	 *
	 * @param taille taille en points
	 * @param style combinaison de gras (1), italique (2), souligné (4), barré (8)
	 */
	public void createFont(int numero, String nom, int taille, int style, int pitchAndFamily, int charset) throws PrintException
	{
		if (numero < 0)
		{
			throw new PrintException(String.valueOf(numero));
		}
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int styleTypeface = Typeface.NORMAL;
		if ((style & STYLE_GRAS) != 0 && (style & STYLE_ITALIQUE) != 0)
		{
			styleTypeface = Typeface.BOLD_ITALIC;
		}
		else if ((style & STYLE_GRAS) != 0)
		{
			styleTypeface = Typeface.BOLD;
		}
		else if ((style & STYLE_ITALIQUE) != 0)
		{
			styleTypeface = Typeface.ITALIC;
		}
		paint.setTypeface(Typeface.create(nom != null && !nom.isEmpty() ? nom : null, styleTypeface));
		paint.setTextSize((float) ((taille > 0 ? taille : 10) * 25.4 / 72.0));
		paint.setUnderlineText((style & STYLE_SOULIGNE) != 0);
		paint.setStrikeThruText((style & STYLE_BARRE) != 0);
		paint.setColor(Color.BLACK);
		polices.put(numero, paint);
		nomsPolices.put(numero, nom != null ? nom : "");
	}

	/**
	 * @param nom true : le nom de la police ; false : la séquence qui choisit la police dans un texte imprimé
	 */
	public String getFontInfo(int numero, boolean nom) throws PrintException
	{
		if (nom)
		{
			if (!polices.containsKey(numero))
			{
				throw new PrintException(String.valueOf(numero));
			}
			return nomsPolices.get(numero);
		}
		return DEBUT_POLICE + String.valueOf(numero) + FIN_POLICE;
	}

	/** Largeur du texte dans la police en cours, en mm. */
	public double getTextWidth(String texte) throws WDAPIException
	{
		return texte != null ? getPolice(policeCourante).measureText(texte) : 0;
	}

	/**
	 * Hauteur du texte dans la police en cours, en mm : une ligne si <code>largeur</code> est négative, sinon le
	 * nombre de lignes du texte coupé à cette largeur (limité aux lignes [min, max] si elles sont positives).
	 */
	public double getTextHeight(String texte, double largeur, Object options, int flags, int min, int max) throws WDAPIException
	{
		final Paint paint = getPolice(policeCourante);
		if (largeur < 0 || texte == null)
		{
			return hauteurTexte(paint);
		}
		int nbLignes = decouper(texte, largeur, paint).size();
		if (max > 0)
		{
			nbLignes = Math.min(nbLignes, max);
		}
		if (min > 0)
		{
			nbLignes = Math.max(nbLignes, min);
		}
		return nbLignes * hauteurTexte(paint);
	}

	//////////////////////////////////////////////////////////////////////////
	// Images

	public double getImageWidth(String chemin) throws WDAPIException
	{
		return tailleImage(chemin)[0] * 25.4 / 72.0;
	}

	public double getImageHeight(String chemin) throws WDAPIException
	{
		return tailleImage(chemin)[1] * 25.4 / 72.0;
	}

	public void setMagentaTransparent(boolean transparent) throws WDAPIException
	{
		magentaTransparent = transparent;
	}

	/**
	 * Imprime une image (chemin de fichier ou mémo binaire) dans un rectangle ; largeur ou hauteur nulle : taille
	 * de l'image. <code>source</code> (largeur, hauteur, x, y dans l'image, en pixels) en imprime une partie.
	 */
	public void printImage(WDObjet image, double x, double y, double largeur, double hauteur, int pixels, double[] source)
			throws WDAPIException
	{
		Bitmap bitmap = chargerImage(image);
		if (bitmap == null)
		{
			throw new WDAPIException(image != null ? image.getString() : "");
		}
		if (source != null && source.length >= 4 && source[0] > 0 && source[1] > 0)
		{
			final int sx = (int) Math.max(0, Math.min(bitmap.getWidth() - 1, source[2]));
			final int sy = (int) Math.max(0, Math.min(bitmap.getHeight() - 1, source[3]));
			bitmap = Bitmap.createBitmap(bitmap, sx, sy, (int) Math.min(source[0], bitmap.getWidth() - sx),
					(int) Math.min(source[1], bitmap.getHeight() - sy));
		}
		if (magentaTransparent)
		{
			bitmap = sansMagenta(bitmap);
		}
		final double xmm = versMm(x, pixels), ymm = versMm(y, pixels);
		final double lmm = largeur > 0 ? versMm(largeur, pixels) : bitmap.getWidth() * 25.4 / 72.0;
		final double hmm = hauteur > 0 ? versMm(hauteur, pixels) : bitmap.getHeight() * 25.4 / 72.0;
		getCanvas().drawBitmap(bitmap, null, rect(xmm, ymm, lmm, hmm), new Paint(Paint.FILTER_BITMAP_FLAG));
	}

	/** Imprime une image dans le rectangle (x1, y1)-(x2, y2), en mm. */
	void drawBitmap(Bitmap bitmap, double x1, double y1, double x2, double y2) throws WDAPIException
	{
		if (bitmap == null)
		{
			throw new WDAPIException("");
		}
		getCanvas().drawBitmap(magentaTransparent ? sansMagenta(bitmap) : bitmap, null,
				rect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)), new Paint(Paint.FILTER_BITMAP_FLAG));
	}

	//////////////////////////////////////////////////////////////////////////
	// Position, page

	/** Position en cours en mm (vertical : iPosY, sinon iPosX). */
	public double getPosition(boolean vertical) throws WDAPIException
	{
		return vertical ? posY : posX;
	}

	/**
	 * Change la position en cours (en mm, ou en cm si <code>cm</code>).
	 *
	 * @return l'ancienne position, en mm
	 */
	public double setPosition(double valeur, boolean vertical, boolean cm) throws WDAPIException
	{
		final double ancienne = vertical ? posY : posX;
		final double mm = cm ? valeur * 10 : valeur;
		if (vertical)
		{
			posY = mm;
		}
		else
		{
			posX = mm;
		}
		return ancienne;
	}

	public boolean isAborted() throws WDAPIException
	{
		return false;
	}

	/** Largeur de la zone imprimable, en mm. */
	public double getPageWidth() throws WDAPIException
	{
		return LARGEUR_PAGE - margeGauche - margeDroite;
	}

	/** Hauteur de la zone imprimable, en mm. */
	public double getPageHeight() throws WDAPIException
	{
		return HAUTEUR_PAGE - margeHaut - margeBas;
	}

	/**
	 * Hauteur de la zone imprimable : en pixels (1/72 de pouce) si <code>type</code> vaut 1, sinon en mm.
	 */
	public int getPageHeightInUnit(int type) throws WDAPIException
	{
		final double h = getPageHeight();
		return (int) Math.round(type == 1 ? h * POINTS_PAR_MM : h);
	}

	public void setMargins(double haut, double droite, double gauche, double bas) throws WDAPIException
	{
		if (haut < 0 || droite < 0 || gauche < 0 || bas < 0 || gauche + droite >= LARGEUR_PAGE || haut + bas >= HAUTEUR_PAGE)
		{
			throw new WDAPIException(haut + " " + droite + " " + gauche + " " + bas);
		}
		margeHaut = haut;
		margeDroite = droite;
		margeGauche = gauche;
		margeBas = bas;
	}

	public void skipLines(int nbLignes) throws WDAPIException
	{
		for (int i = 0; i < nbLignes; i++)
		{
			allerALaLigne();
		}
	}

	public void newPage() throws WDAPIException
	{
		getCanvas();
		terminerPage();
		posX = 0;
		posY = 0;
		hauteurLigne = 0;
	}

	/** Numéro de la page en cours (1 pour la première page). */
	public int getPageNumber() throws WDAPIException
	{
		return document != null && page == null ? numeroPage + 1 : Math.max(1, numeroPage);
	}

	/** Abandonne le document en cours et revient à l'état initial (marges, polices, position). */
	public void reset() throws WDAPIException
	{
		fermerDocument();
		margeHaut = margeBas = margeGauche = margeDroite = 0;
		posX = posY = hauteurLigne = 0;
		polices.clear();
		nomsPolices.clear();
		policeCourante = 0;
		magentaTransparent = false;
	}

	/**
	 * Termine le document : il est écrit dans le fichier PDF de la destination, ou envoyé au service d'impression
	 * d'Android. Sans page imprimée, rien n'est fait.
	 */
	public void endPrint() throws WDAPIException
	{
		if (document == null)
		{
			return;
		}
		terminerPage();
		final PdfDocument doc = document;
		document = null;
		numeroPage = 0;
		posX = posY = hauteurLigne = 0;
		try
		{
			final File fichier;
			if (fichierDestination != null)
			{
				fichier = FileUtils.getFile(fichierDestination);
			}
			else
			{
				final Context context = ActivityContext.getContext();
				fichier = File.createTempFile("impression", ".pdf", context != null ? context.getCacheDir() : null);
			}
			final FileOutputStream out = new FileOutputStream(fichier);
			try
			{
				doc.writeTo(out);
			}
			finally
			{
				out.close();
			}
			dernierFichier = fichier.getPath();
			if (fichierDestination == null)
			{
				envoyerAuServiceImpression(fichier);
			}
		}
		catch (IOException e)
		{
			throw new WDAPIException(e.getMessage());
		}
		finally
		{
			doc.close();
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// Traits et formes

	/**
	 * Trait de (x1, y1) à (x2, y2), en mm.
	 *
	 * @param epaisseur épaisseur en mm (0 : la plus fine)
	 * @param style 0 plein, 1 tirets, 2 pointillés, 3 tiret-point, 4 tiret-point-point
	 * @param couleur couleur RVB (rouge + vert * 256 + bleu * 65536), négative : noir
	 */
	public boolean drawLine(double x1, double x2, double y1, double y2, double epaisseur, int style, int couleur, ColorFilter2 bout)
			throws WDAPIException
	{
		final Paint paint = crayon(epaisseur, style, couleur);
		paint.setStrokeCap(bout == ColorFilter2.ROUNDED ? Paint.Cap.ROUND : Paint.Cap.BUTT);
		getCanvas().drawLine(mmX(x1), mmY(y1), mmX(x2), mmY(y2), paint);
		return true;
	}

	public boolean drawHorizontalLine(double x, double y, double longueur, int epaisseur, int style) throws WDAPIException
	{
		return drawLine(x, x + longueur, y, y, epaisseur * 25.4 / 72.0, style, -1, ColorFilter2.BUTT);
	}

	public boolean drawVerticalLine(double x, double y, double longueur, int epaisseur, int style) throws WDAPIException
	{
		return drawLine(x, x, y, y + longueur, epaisseur * 25.4 / 72.0, style, -1, ColorFilter2.BUTT);
	}

	/**
	 * Rectangle (coins arrondis de rayons rx, ry s'ils sont positifs) ; sans remplissage si la couleur de
	 * remplissage est négative ou le style de remplissage nul.
	 */
	public void drawRectangle(double x, double y, double largeur, double hauteur, double epaisseur, int styleLigne,
			int styleRemplissage, int couleurRemplissage, int couleurLigne, int formeFin, double rx, double ry)
			throws WDAPIException
	{
		final Canvas canvas = getCanvas();
		final RectF r = rect(x, y, largeur, hauteur);
		final boolean arrondi = rx > 0 || ry > 0;
		final Paint fond = remplissage(styleRemplissage, couleurRemplissage);
		if (fond != null)
		{
			if (arrondi)
				canvas.drawRoundRect(r, (float) Math.max(rx, 0), (float) Math.max(ry, 0), fond);
			else
				canvas.drawRect(r, fond);
		}
		final Paint trait = crayon(epaisseur, styleLigne, couleurLigne);
		if (arrondi)
			canvas.drawRoundRect(r, (float) Math.max(rx, 0), (float) Math.max(ry, 0), trait);
		else
			canvas.drawRect(r, trait);
	}

	public void drawEllipse(double x, double y, double largeur, double hauteur, double epaisseur, int styleLigne,
			int styleRemplissage, int couleurRemplissage, int couleurLigne) throws WDAPIException
	{
		final Canvas canvas = getCanvas();
		final RectF r = rect(x, y, largeur, hauteur);
		final Paint fond = remplissage(styleRemplissage, couleurRemplissage);
		if (fond != null)
		{
			canvas.drawOval(r, fond);
		}
		canvas.drawOval(r, crayon(epaisseur, styleLigne, couleurLigne));
	}

	//////////////////////////////////////////////////////////////////////////
	// Imprimante, destination, paramètres

	/** La configuration de l'imprimante se fait dans la fenêtre d'impression d'Android : rien à faire ici. */
	public boolean configure() throws PrintException
	{
		return true;
	}

	public boolean configurePrinter(String nom) throws PrintException
	{
		imprimante = nom != null ? nom : "";
		return true;
	}

	/** Nom de l'imprimante choisie (iConfigure), chaîne vide pour celle du service d'impression. */
	public String getPrinterInfo(boolean imprimanteCourante) throws PrintException
	{
		return imprimanteCourante ? imprimante : "";
	}

	/**
	 * Destination des impressions suivantes : un chemin de fichier PDF (".pdf") y écrit le document, sinon il est
	 * envoyé au service d'impression.
	 */
	public void setDestination(int destination, String chemin) throws PrintException
	{
		if (chemin != null && chemin.toLowerCase().endsWith(".pdf"))
		{
			fichierDestination = chemin;
		}
		else if (chemin == null || chemin.isEmpty())
		{
			fichierDestination = null;
		}
		else
		{
			throw new PrintException(chemin);
		}
	}

	/** Chemin du dernier fichier PDF produit (chaîne vide si aucun). */
	public String getLastFile()
	{
		return dernierFichier;
	}

	public WDObjet getParameter(int parametre) throws WDAPIException
	{
		final WDObjet valeur = parametres.get(parametre);
		return valeur != null ? valeur : new WDChaine("");
	}

	public boolean setParameter(int parametre, WDObjet valeur) throws WDAPIException
	{
		parametres.put(parametre, valeur);
		return true;
	}

	/** Pas de fenêtre d'abandon : l'impression est faite à la fin, dans la fenêtre d'Android. */
	public void setAbortWindow(boolean afficher, String titre, String message)
	{
	}

	//////////////////////////////////////////////////////////////////////////
	// Outils

	private void imprimerLigne(String ligne) throws WDAPIException
	{
		final Canvas canvas = getCanvas();
		int i = 0;
		final StringBuilder morceau = new StringBuilder();
		while (i < ligne.length())
		{
			final char c = ligne.charAt(i);
			final int fin = c == DEBUT_POLICE ? ligne.indexOf(FIN_POLICE, i) : -1;
			if (fin > i)
			{
				imprimerMorceau(getCanvas(), morceau.toString());
				morceau.setLength(0);
				try
				{
					policeCourante = Integer.parseInt(ligne.substring(i + 1, fin));
				}
				catch (NumberFormatException e)
				{
					throw new WDAPIException(ligne.substring(i + 1, fin));
				}
				i = fin + 1;
			}
			else
			{
				morceau.append(c);
				i++;
			}
		}
		imprimerMorceau(getCanvas(), morceau.toString());
	}

	private void imprimerMorceau(Canvas canvas, String texte) throws WDAPIException
	{
		final Paint paint = getPolice(policeCourante);
		hauteurLigne = Math.max(hauteurLigne, hauteurTexte(paint));
		if (texte.isEmpty())
		{
			return;
		}
		if (posY + hauteurTexte(paint) > getPageHeight() + 1e-6)
		{
			newPage();
			canvas = getCanvas();
			hauteurLigne = hauteurTexte(paint);
		}
		dessinerTexte(canvas, texte, posX, posY, paint);
		posX += paint.measureText(texte);
	}

	private void allerALaLigne() throws WDAPIException
	{
		posY += hauteurLigne > 0 ? hauteurLigne : hauteurTexte(getPolice(policeCourante));
		posX = 0;
		hauteurLigne = 0;
		if (posY > getPageHeight() + 1e-6)
		{
			newPage();
		}
	}

	private void dessinerTexte(Canvas canvas, String texte, double x, double y, Paint paint)
	{
		canvas.drawText(texte, mmX(x), (float) (mmY(y) - paint.ascent()), paint);
	}

	private static double hauteurTexte(Paint paint)
	{
		return paint.descent() - paint.ascent();
	}

	/** Coupe le texte en lignes d'au plus <code>largeur</code> mm, aux espaces quand c'est possible. */
	private static List<String> decouper(String texte, double largeur, Paint paint)
	{
		final List<String> lignes = new ArrayList<String>();
		for (String paragraphe : texte.split("\r\n|\n|\r", -1))
		{
			String reste = paragraphe;
			while (paint.measureText(reste) > largeur && reste.length() > 1)
			{
				int n = paint.breakText(reste, true, (float) largeur, null);
				if (n <= 0)
				{
					n = 1;
				}
				final int espace = reste.lastIndexOf(' ', n);
				if (espace > 0 && n < reste.length())
				{
					n = espace + 1;
				}
				lignes.add(reste.substring(0, n));
				reste = reste.substring(n);
			}
			lignes.add(reste);
		}
		return lignes;
	}

	private Paint getPolice(int numero)
	{
		Paint paint = polices.get(numero);
		if (paint == null)
		{
			paint = polices.get(0);
			if (paint == null)
			{
				paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setTypeface(Typeface.SANS_SERIF);
				paint.setTextSize((float) (10 * 25.4 / 72.0));
				paint.setColor(Color.BLACK);
				polices.put(0, paint);
				nomsPolices.put(0, "");
			}
		}
		return paint;
	}

	private static double versMm(double valeur, int pixels)
	{
		return pixels != 0 ? valeur * 25.4 / 72.0 : valeur;
	}

	private float mmX(double x)
	{
		return (float) (margeGauche + x);
	}

	private float mmY(double y)
	{
		return (float) (margeHaut + y);
	}

	private RectF rect(double x, double y, double largeur, double hauteur)
	{
		return new RectF(mmX(x), mmY(y), mmX(x + largeur), mmY(y + hauteur));
	}

	/** Couleur Android d'une couleur RVB WLangage (rouge + vert * 256 + bleu * 65536). */
	static int couleur(int rvb)
	{
		return Color.rgb(rvb & 0xFF, (rvb >> 8) & 0xFF, (rvb >> 16) & 0xFF);
	}

	private static Paint crayon(double epaisseur, int style, int couleur)
	{
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth((float) Math.max(0, epaisseur));
		paint.setColor(couleur >= 0 ? couleur(couleur) : Color.BLACK);
		final float u = (float) Math.max(0.5, epaisseur * 2);
		switch (style)
		{
			case 1:
				paint.setPathEffect(new DashPathEffect(new float[]{3 * u, u}, 0));
				break;
			case 2:
				paint.setPathEffect(new DashPathEffect(new float[]{u, u}, 0));
				break;
			case 3:
				paint.setPathEffect(new DashPathEffect(new float[]{3 * u, u, u, u}, 0));
				break;
			case 4:
				paint.setPathEffect(new DashPathEffect(new float[]{3 * u, u, u, u, u, u}, 0));
				break;
			default:
				break;
		}
		return paint;
	}

	private static Paint remplissage(int style, int couleur)
	{
		if (style == 0 || couleur < 0)
		{
			return null;
		}
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(couleur(couleur));
		return paint;
	}

	private static int[] tailleImage(String chemin) throws WDAPIException
	{
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(FileUtils.getFile(chemin).getPath(), options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
		{
			throw new WDAPIException(chemin);
		}
		return new int[]{options.outWidth, options.outHeight};
	}

	private static Bitmap chargerImage(WDObjet image)
	{
		if (image == null)
		{
			return null;
		}
		if (image.isMemoBinaire())
		{
			final byte[] octets = image.getDonneeBinaire();
			return octets != null ? BitmapFactory.decodeByteArray(octets, 0, octets.length) : null;
		}
		return BitmapFactory.decodeFile(FileUtils.getFile(image.getString()).getPath());
	}

	private static Bitmap sansMagenta(Bitmap source)
	{
		final Bitmap copie = source.copy(Bitmap.Config.ARGB_8888, true);
		final int[] pixels = new int[copie.getWidth() * copie.getHeight()];
		copie.getPixels(pixels, 0, copie.getWidth(), 0, 0, copie.getWidth(), copie.getHeight());
		for (int i = 0; i < pixels.length; i++)
		{
			if (pixels[i] == COULEUR_MAGENTA)
			{
				pixels[i] = Color.TRANSPARENT;
			}
		}
		copie.setPixels(pixels, 0, copie.getWidth(), 0, 0, copie.getWidth(), copie.getHeight());
		return copie;
	}

	/** Canvas de la page en cours (en mm), créée avec le document s'il le faut. */
	private Canvas getCanvas()
	{
		if (document == null)
		{
			document = new PdfDocument();
			numeroPage = 0;
		}
		if (page == null)
		{
			numeroPage++;
			final PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(
					Math.round((float) LARGEUR_PAGE * POINTS_PAR_MM), Math.round((float) HAUTEUR_PAGE * POINTS_PAR_MM), numeroPage).create();
			page = document.startPage(info);
			page.getCanvas().scale(POINTS_PAR_MM, POINTS_PAR_MM);
		}
		return page.getCanvas();
	}

	private void terminerPage()
	{
		if (page != null && document != null)
		{
			document.finishPage(page);
		}
		page = null;
	}

	private void fermerDocument()
	{
		if (document != null)
		{
			terminerPage();
			document.close();
			document = null;
		}
		page = null;
		numeroPage = 0;
	}

	private static void envoyerAuServiceImpression(File fichier) throws IOException, WDAPIException
	{
		final Context context = ActivityContext.getContext();
		final android.print.PrintManager service = context != null
				? (android.print.PrintManager) context.getSystemService(Context.PRINT_SERVICE) : null;
		if (service == null)
		{
			throw new WDAPIException(fichier.getPath());
		}
		service.print(fichier.getName(), new PrintDocumentWriter(fichier.getName(), new FileInputStream(fichier)), null);
	}
}
