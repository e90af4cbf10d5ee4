package fr.pcsoft.wdjava.ui.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Traitements des images (copie, rotation, réduction, teinte) et dessin de texte dans un rectangle.
 */
public class BitmapFilter
{
	/**
	 * Miroir horizontal.
	 */
	public static final int FILTER_REVERSE=1;
	/**
	 * Miroir vertical.
	 */
	public static final int FILTER_ROTATE=2;

	/**
	 * Drapeaux de mesure de texte : largeur, hauteur, texte sur plusieurs lignes.
	 */
	public static final int MEASURE_WIDTH=1;
	public static final int MEASURE_HEIGHT=2;
	public static final int MEASURE_MULTILINE=4;

	/**
	 * Taille d'un texte mesuré.
	 */
	public static final class TextSize
	{
		/**
		 * Largeur.
		 */
		public int a;
		/**
		 * Hauteur.
		 */
		public int b;

		TextSize(int largeur,int hauteur)
		{
			a=largeur;
			b=hauteur;
		}

		public int getWidth()
		{
			return a;
		}

		public int getHeight()
		{
			return b;
		}
	}

	/**
	 * Applique un filtre de miroir à l'image : {@link #FILTER_REVERSE} (horizontal), {@link #FILTER_ROTATE} (vertical), ou les deux.
	 */
	public static Bitmap apply(Bitmap image,int filtre)
	{
		if (image==null || filtre==0)
			return image;
		final Matrix m=new Matrix();
		m.setScale((filtre&FILTER_REVERSE)!=0?-1:1,(filtre&FILTER_ROTATE)!=0?-1:1,image.getWidth()/2f,image.getHeight()/2f);
		final Bitmap res=Bitmap.createBitmap(image,0,0,image.getWidth(),image.getHeight(),m,true);
		return ensureMutable(res);
	}

	/**
	 * Renvoie l'image si elle est modifiable, une copie modifiable sinon.
	 */
	public static Bitmap ensureMutable(Bitmap image)
	{
		if (image==null || image.isMutable())
			return image;
		return copyMutable(image);
	}

	public static Bitmap copyMutable(Bitmap image)
	{
		final Bitmap.Config config=image.getConfig()!=null?image.getConfig():Bitmap.Config.ARGB_8888;
		return image.copy(config,true);
	}

	/**
	 * Copie modifiable de l'image, redimensionnée si une largeur ou une hauteur est donnée (-1 : taille d'origine).
	 */
	public static Bitmap copy(Bitmap image,int largeur,int hauteur)
	{
		if (image==null)
			return null;
		if (largeur<=0)
			largeur=image.getWidth();
		if (hauteur<=0)
			hauteur=image.getHeight();
		if (largeur==image.getWidth() && hauteur==image.getHeight())
			return copyMutable(image);
		final Bitmap res=Bitmap.createBitmap(largeur,hauteur,Bitmap.Config.ARGB_8888);
		final Canvas canvas=new Canvas(res);
		canvas.drawBitmap(image,null,new Rect(0,0,largeur,hauteur),new Paint(Paint.FILTER_BITMAP_FLAG));
		return res;
	}

	/**
	 * Réduit l'image d'un facteur donné.
	 */
	public static Bitmap sample(Bitmap image,int facteur)
	{
		if (image==null || facteur<=1)
			return image;
		final int w=Math.max(1,image.getWidth()/facteur);
		final int h=Math.max(1,image.getHeight()/facteur);
		final Bitmap res=Bitmap.createScaledBitmap(image,w,h,true);
		if (res!=image)
			image.recycle();
		return res;
	}

	/**
	 * Tourne l'image autour de son centre.
	 *
	 * @param angle angle en degrés.
	 */
	public static Bitmap rotate(Bitmap image,int angle)
	{
		return rotate(image,angle,Integer.MIN_VALUE,Integer.MIN_VALUE,1);
	}

	/**
	 * Tourne l'image.
	 *
	 * @param angle angle en degrés.
	 * @param cx abscisse du centre de rotation (Integer.MIN_VALUE : centre de l'image).
	 * @param cy ordonnée du centre de rotation (Integer.MIN_VALUE : centre de l'image).
	 * @param lissage 1 pour lisser l'image tournée.
	 */
	public static Bitmap rotate(Bitmap image,int angle,int cx,int cy,int lissage)
	{
		if (image==null || angle%360==0)
			return image;
		final float px=cx==Integer.MIN_VALUE?image.getWidth()/2f:cx;
		final float py=cy==Integer.MIN_VALUE?image.getHeight()/2f:cy;
		final Matrix m=new Matrix();
		m.setRotate(angle,px,py);
		return Bitmap.createBitmap(image,0,0,image.getWidth(),image.getHeight(),m,lissage==1);
	}

	/**
	 * Dessine l'image dans une bitmap de la taille demandée.
	 */
	public static Bitmap filter(Drawable image,int largeur,int hauteur)
	{
		largeur=Math.max(1,largeur);
		hauteur=Math.max(1,hauteur);
		final Bitmap res=Bitmap.createBitmap(largeur,hauteur,Bitmap.Config.ARGB_8888);
		final Canvas canvas=new Canvas(res);
		final Rect ancien=new Rect(image.getBounds());
		image.setBounds(0,0,largeur,hauteur);
		image.draw(canvas);
		image.setBounds(ancien);
		return res;
	}

	/**
	 * Renvoie une copie indépendante de l'image (ses états et sa teinte ne sont pas partagés).
	 */
	public static Drawable filter(Drawable image)
	{
		if (image==null)
			return null;
		final Drawable.ConstantState etat=image.getConstantState();
		final Drawable copie=etat!=null?etat.newDrawable().mutate():image;
		copie.setBounds(image.getBounds());
		return copie;
	}

	public static LayerDrawable toLayerDrawable(Drawable[] calques)
	{
		return new LayerDrawable(calques);
	}

	/**
	 * Dessine l'image dans le rectangle.
	 *
	 * @param proportionnel l'image garde ses proportions et est centrée dans le rectangle.
	 */
	public static void draw(Drawable image,Canvas canvas,Rect rect,boolean proportionnel)
	{
		if (image==null)
			return;
		final Rect ancien=new Rect(image.getBounds());
		final int iw=image.getIntrinsicWidth();
		final int ih=image.getIntrinsicHeight();
		if (proportionnel && iw>0 && ih>0)
		{
			final float ratio=Math.min(rect.width()/(float) iw,rect.height()/(float) ih);
			final int w=Math.round(iw*ratio);
			final int h=Math.round(ih*ratio);
			final int x=rect.left+(rect.width()-w)/2;
			final int y=rect.top+(rect.height()-h)/2;
			image.setBounds(x,y,x+w,y+h);
		}
		else
			image.setBounds(rect);
		image.draw(canvas);
		image.setBounds(ancien);
	}

	/**
	 * Teinte l'image avec la couleur (ARGB).
	 */
	public static void applyColor(Drawable image,int couleur)
	{
		if (image!=null)
			image.setColorFilter(new PorterDuffColorFilter(couleur,PorterDuff.Mode.SRC_IN));
	}

	/**
	 * Dessine la flèche (vers le bas) d'une combo dans un carré.
	 *
	 * @param x gauche du carré.
	 * @param y haut du carré.
	 * @param taille côté du carré.
	 * @param epaisseur épaisseur du trait.
	 * @param couleur couleur ARGB.
	 */
	public static void drawArrow(Canvas canvas,int x,int y,int taille,int epaisseur,int couleur,Paint paint)
	{
		paint.setColor(couleur);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(epaisseur);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		final float haut=y+taille/4f;
		final float bas=y+taille*3/4f;
		final Path chemin=new Path();
		chemin.moveTo(x,haut);
		chemin.lineTo(x+taille/2f,bas);
		chemin.lineTo(x+taille,haut);
		canvas.drawPath(chemin,paint);
	}

	/**
	 * Dessine un texte dans un rectangle.
	 *
	 * @param marge marge intérieure du rectangle.
	 * @param cadrageH 0 : gauche, 1 : centré, 2 : droite.
	 * @param cadrageV 0 : haut, 1 : centré, 2 : bas.
	 * @param multiligne le texte passe à la ligne à la largeur du rectangle.
	 */
	public static void drawText(Canvas canvas,CharSequence texte,Rect rect,int marge,int cadrageH,int cadrageV,Paint paint,boolean multiligne)
	{
		if (texte==null || texte.length()==0)
			return;
		final int largeur=Math.max(0,rect.width()-2*marge);
		final int hauteur=Math.max(0,rect.height()-2*marge);
		canvas.save();
		canvas.clipRect(rect);
		if (multiligne)
		{
			final TextPaint textPaint=paint instanceof TextPaint?(TextPaint) paint:new TextPaint(paint);
			final Layout.Alignment align=cadrageH==1?Layout.Alignment.ALIGN_CENTER:(cadrageH==2?Layout.Alignment.ALIGN_OPPOSITE:Layout.Alignment.ALIGN_NORMAL);
			final StaticLayout layout=creerLayout(texte,textPaint,Math.max(1,largeur),align);
			final int h=layout.getHeight();
			final int y=rect.top+marge+(cadrageV==1?(hauteur-h)/2:(cadrageV==2?hauteur-h:0));
			canvas.translate(rect.left+marge,y);
			layout.draw(canvas);
		}
		else
		{
			final Paint.FontMetrics fm=paint.getFontMetrics();
			final float w=paint.measureText(texte,0,texte.length());
			final float h=fm.descent-fm.ascent;
			final float x=rect.left+marge+(cadrageH==1?(largeur-w)/2:(cadrageH==2?largeur-w:0));
			final float y=rect.top+marge+(cadrageV==1?(hauteur-h)/2:(cadrageV==2?hauteur-h:0))-fm.ascent;
			final Paint.Align ancien=paint.getTextAlign();
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(texte,0,texte.length(),x,y,paint);
			paint.setTextAlign(ancien);
		}
		canvas.restore();
	}

	@SuppressWarnings("deprecation")
	private static StaticLayout creerLayout(CharSequence texte,TextPaint paint,int largeur,Layout.Alignment align)
	{
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
			return StaticLayout.Builder.obtain(texte,0,texte.length(),paint,largeur).setAlignment(align).build();
		return new StaticLayout(texte,paint,largeur,align,1f,0f,true);
	}

	/**
	 * Mesure un texte avec la police de la vue.
	 *
	 * @param options {@link #MEASURE_MULTILINE} pour un texte sur plusieurs lignes, à la largeur de la vue.
	 */
	public static TextSize measureText(View vue,String texte,int options)
	{
		final TextPaint paint=vue instanceof TextView?new TextPaint(((TextView) vue).getPaint()):new TextPaint();
		if (texte==null)
			texte="";
		if ((options&MEASURE_MULTILINE)!=0)
		{
			int largeur=vue.getWidth()-vue.getPaddingLeft()-vue.getPaddingRight();
			if (largeur<=0)
				largeur=(int) Math.ceil(Layout.getDesiredWidth(texte,paint));
			final StaticLayout layout=creerLayout(texte,paint,Math.max(1,largeur),Layout.Alignment.ALIGN_NORMAL);
			int w=0;
			for (int i=0;i<layout.getLineCount();i++)
				w=Math.max(w,(int) Math.ceil(layout.getLineWidth(i)));
			return new TextSize(w,layout.getHeight());
		}
		final Paint.FontMetricsInt fm=paint.getFontMetricsInt();
		return new TextSize((int) Math.ceil(paint.measureText(texte)),fm.descent-fm.ascent);
	}

	/**
	 * Renvoie l'extension correspondant au format de l'image lue dans le flux (d'après sa signature), null si le format est inconnu.
	 *
	 * @param options 1 : extension précédée du point.
	 */
	public static String getImageExtension(InputStream flux,int options) throws IOException
	{
		final byte[] entete=new byte[12];
		int lu=0;
		while (lu<entete.length)
		{
			final int n=flux.read(entete,lu,entete.length-lu);
			if (n<0)
				break;
			lu+=n;
		}
		String ext=null;
		if (lu>=8 && (entete[0]&0xff)==0x89 && entete[1]=='P' && entete[2]=='N' && entete[3]=='G')
			ext="png";
		else if (lu>=3 && (entete[0]&0xff)==0xFF && (entete[1]&0xff)==0xD8 && (entete[2]&0xff)==0xFF)
			ext="jpg";
		else if (lu>=6 && entete[0]=='G' && entete[1]=='I' && entete[2]=='F' && entete[3]=='8')
			ext="gif";
		else if (lu>=2 && entete[0]=='B' && entete[1]=='M')
			ext="bmp";
		else if (lu>=12 && entete[0]=='R' && entete[1]=='I' && entete[2]=='F' && entete[3]=='F' && entete[8]=='W' && entete[9]=='E' && entete[10]=='B' && entete[11]=='P')
			ext="webp";
		if (ext==null)
			return null;
		return (options&1)!=0?"."+ext:ext;
	}
}
