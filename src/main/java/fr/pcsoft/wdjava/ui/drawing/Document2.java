/*
 * Renders an SVG node tree onto an Android Canvas. The tree is rooted at this document, and
 * addNode attaches each node to its container. load and loadBitmap parse a raw resource, size the
 * output from the root node's width/height or viewBox (100 when neither is usable), draw it, then
 * clear the tree. draw maps the viewBox onto the target size and walks the children recursively.
 * It passes down a Trace of inherited style that each styled node may override, applies each
 * node's matrix, and fills then strokes paths using solid colours only.
 */
package fr.pcsoft.wdjava.ui.drawing;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.AssertChecks;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Document SVG : racine de l'arbre des noeuds produit par {@link SvgParser}, avec son titre et sa description.<br>
 * Le document se dessine dans un <code>Canvas</code> (chemins, remplissage et trait en couleur unie, transformations).
 */
public class Document2 implements ChildHolder
{
	/**
	 * Taille utilisée quand le document n'indique pas la sienne.
	 */
	private static final int TAILLE_DEFAUT=100;

	/**
	 * Top-level nodes in insertion order, which is also the drawing order.
	 */
	private final List<ShapeNode> children=new ArrayList<ShapeNode>();
	/**
	 * First RootNode added directly to the document; it supplies the size and viewBox used by
	 * draw.
	 */
	private RootNode rootNode=null;
	private String version=null;
	private String primaryText=null;
	private String secondaryText=null;

	public Document2()
	{
	}

	// ---------------------------------------------------------------------------------------------
	// Arbre
	// ---------------------------------------------------------------------------------------------

	@Override
	public Document2 getRoot()
	{
		return this;
	}

	@Override
	public void setOwner(ChildHolder parentNode) throws SvgException
	{
		// le document n'a pas de conteneur
	}

	@Override
	public SvgNode getParent()
	{
		return null;
	}

	@Override
	public void addChild(ShapeNode oNode) throws SvgException
	{
		children.add(oNode);
		// Only the first RootNode is kept, so a later one never changes the document size.
		if (rootNode==null && oNode instanceof RootNode)
			rootNode=(RootNode) oNode;
	}

	@Override
	public List<ShapeNode> getChildren()
	{
		return children;
	}

	/**
	 * Ajoute un noeud à son conteneur.
	 */
	public final void addNode(SvgNode parent,ShapeNode node) throws SvgException
	{
		// A parent that is not a ChildHolder, including null, makes the document itself the
		// container.
		final ChildHolder conteneur=parent instanceof ChildHolder?(ChildHolder) parent:this;
		// The owner is set before insertion, so if setOwner throws, the node is never added to the
		// list.
		node.setOwner(conteneur);
		conteneur.addChild(node);
	}

	public final RootNode getRootNode()
	{
		return rootNode;
	}

	public final void setVersion(String version)
	{
		this.version=version;
	}

	public final String getVersion()
	{
		return version;
	}

	/**
	 * Titre du document.
	 */
	public final String getPrimaryText()
	{
		return primaryText;
	}

	public final void setPrimaryText(String texte)
	{
		primaryText=texte;
	}

	/**
	 * Description du document.
	 */
	public final String getSecondaryText()
	{
		return secondaryText;
	}

	public final void setSecondaryText(String texte)
	{
		secondaryText=texte;
	}

	@Override
	public void clear()
	{
		// Each child is cleared before the list is emptied and rootNode reset, leaving an empty
		// document.
		for (ShapeNode oChild : children)
			oChild.clear();
		children.clear();
		rootNode=null;
	}

	// ---------------------------------------------------------------------------------------------
	// Chargement
	// ---------------------------------------------------------------------------------------------

	/**
	 * Lit un document SVG dans une ressource brute de l'application.
	 */
	private static Document2 parse(int resId)
	{
		try
		{
			final Resources res=ApplicationRuntime.getInstance().getAppResources();
			final InputStream in=res.openRawResource(resId);
			return new SvgParser().parse(in,0);
		}
		catch (Exception e)
		{
			// Any failure while opening or parsing is logged, and null is returned instead of an
			// exception.
			AssertChecks.logException(e);
			return null;
		}
	}

	/**
	 * Charge une image SVG des ressources de l'application.
	 */
	public static Drawable load(int resId)
	{
		final Document2 document=parse(resId);
		if (document==null)
			return null;
		final int largeur=document.getDocumentWidth();
		final int hauteur=document.getDocumentHeight();
		final Picture picture=new Picture();
		// Recording happens at the document's intrinsic size, so draw applies no extra scaling
		// beyond the viewBox mapping.
		final Canvas canvas=picture.beginRecording(largeur,hauteur);
		document.draw(canvas,largeur,hauteur);
		picture.endRecording();
		// The tree is no longer needed once the Picture holds the recorded drawing commands.
		document.clear();
		return new PictureDrawing(picture);
	}

	/**
	 * Charge une image SVG des ressources de l'application dans une bitmap de la taille demandée.
	 */
	public static Bitmap loadBitmap(int resId,int largeur,int hauteur)
	{
		final Document2 document=parse(resId);
		if (document==null)
			return null;
		// A non-positive requested size falls back to the document's own size, e.g.
		// loadBitmap(id,0,48) on a 24.3-wide document gives a 25x48 bitmap.
		if (largeur<=0)
			largeur=document.getDocumentWidth();
		if (hauteur<=0)
			hauteur=document.getDocumentHeight();
		final Bitmap bitmap=Bitmap.createBitmap(largeur,hauteur,Bitmap.Config.ARGB_8888);
		document.draw(new Canvas(bitmap),largeur,hauteur);
		document.clear();
		return bitmap;
	}

	// ---------------------------------------------------------------------------------------------
	// Dessin
	// ---------------------------------------------------------------------------------------------

	private int getDocumentWidth()
	{
		if (rootNode!=null)
		{
			// The value is used as is, whatever its unit; ceil rounds a fractional width up, e.g.
			// 24.3 becomes 25.
			if (rootNode.width!=null && rootNode.width.getValue()>0)
				return (int) Math.ceil(rootNode.width.getValue());
			final RectF viewBox=rootNode.getViewBox();
			if (viewBox!=null && viewBox.width()>0)
				return (int) Math.ceil(viewBox.width());
		}
		return TAILLE_DEFAUT;
	}

	private int getDocumentHeight()
	{
		if (rootNode!=null)
		{
			if (rootNode.height!=null && rootNode.height.getValue()>0)
				return (int) Math.ceil(rootNode.height.getValue());
			final RectF viewBox=rootNode.getViewBox();
			if (viewBox!=null && viewBox.height()>0)
				return (int) Math.ceil(viewBox.height());
		}
		return TAILLE_DEFAUT;
	}

	/**
	 * Dessine le document à la taille donnée.
	 */
	public final void draw(Canvas canvas,int largeur,int hauteur)
	{
		canvas.save();
		final RectF viewBox=rootNode!=null?rootNode.getViewBox():null;
		if (viewBox!=null && viewBox.width()>0 && viewBox.height()>0)
		{
			final Matrix m=new Matrix();
			// CENTER keeps the aspect ratio and centres the content. For example, a 0 0 24 12
			// viewBox drawn at 100x100 is scaled by min(100/24,100/12)=4.17, giving 100x50 offset
			// 25 down.
			m.setRectToRect(viewBox,new RectF(0,0,largeur,hauteur),Matrix.ScaleToFit.CENTER);
			canvas.concat(m);
		}
		else
		{
			// Without a usable viewBox, the document size is stretched to the target, e.g. a
			// 50-wide document drawn 100 wide is scaled by 2 horizontally.
			canvas.scale(largeur/(float) getDocumentWidth(),hauteur/(float) getDocumentHeight());
		}
		// Drawing starts from the SVG default style: opaque black fill and no stroke.
		final Trace trace=new Trace();
		for (ShapeNode oChild : children)
			drawNode(canvas,oChild,trace);
		canvas.restore();
	}

	/**
	 * Style courant du dessin (hérité des conteneurs).
	 */
	private static final class Trace
	{
		int fill=Color.BLACK;
		boolean hasFill=true;
		int stroke=Color.TRANSPARENT;
		boolean hasStroke=false;
		float strokeWidth=1;
		float fillOpacity=1;
		float strokeOpacity=1;
		float opacity=1;

		Trace copy()
		{
			final Trace t=new Trace();
			t.fill=fill;
			t.hasFill=hasFill;
			t.stroke=stroke;
			t.hasStroke=hasStroke;
			t.strokeWidth=strokeWidth;
			t.fillOpacity=fillOpacity;
			t.strokeOpacity=strokeOpacity;
			t.opacity=opacity;
			return t;
		}
	}

	private static Trace applyStyle(Trace parent,StyleAttributes style)
	{
		// A node without a style shares its parent's Trace. Otherwise a copy is modified, so
		// siblings and ancestors keep their own style.
		if (style==null)
			return parent;
		final Trace t=parent.copy();
		if (style.hasFlag(StyleAttributes.FILL_FLAG))
		{
			// Any fill that is not a SolidColor, such as a gradient or none, turns filling off.
			t.hasFill=style.fill instanceof SolidColor;
			t.fill=t.hasFill?((SolidColor) style.fill).getColor():Color.TRANSPARENT;
		}
		if (style.hasFlag(StyleAttributes.STROKE_FLAG))
		{
			t.hasStroke=style.stroke instanceof SolidColor;
			t.stroke=t.hasStroke?((SolidColor) style.stroke).getColor():Color.TRANSPARENT;
		}
		// The stroke width is taken as a raw value, without converting its unit.
		if (style.hasFlag(StyleAttributes.STROKE_WIDTH_FLAG) && style.strokeWidth!=null)
			t.strokeWidth=style.strokeWidth.getValue();
		if (style.hasFlag(StyleAttributes.FILL_OPACITY_FLAG))
			t.fillOpacity=style.fillOpacity;
		if (style.hasFlag(StyleAttributes.STROKE_OPACITY_FLAG))
			t.strokeOpacity=style.strokeOpacity;
		// Group opacity accumulates by multiplication (0.5 inside 0.5 gives 0.25), whereas fill
		// and stroke opacity simply replace the inherited value.
		if (style.hasFlag(StyleAttributes.OPACITY_FLAG))
			t.opacity*=style.opacity;
		return t;
	}

	private static int withOpacity(int color,float opacity)
	{
		// The colour's own alpha is scaled by the clamped opacity, e.g. alpha 255 with opacity
		// 0.25 gives round(63.75)=64.
		final int alpha=Math.round(Color.alpha(color)*Math.max(0f,Math.min(1f,opacity)));
		return (alpha<<24)|(color&0xFFFFFF);
	}

	private static void drawNode(Canvas canvas,ShapeNode node,Trace parent)
	{
		// Style is resolved before save, and the restore at the end undoes this node's matrix so
		// it affects only its own subtree.
		final Trace trace=node instanceof AttributedShapeNode?applyStyle(parent,((AttributedShapeNode) node).getStyle()):parent;
		canvas.save();
		if (node instanceof TransformHolder)
		{
			final Matrix matrix=((TransformHolder) node).getMatrix();
			if (matrix!=null)
				canvas.concat(matrix);
		}
		// A node may be both a path and a container; its own path is drawn beneath its children.
		if (node instanceof SvgPathState)
		{
			final Path path=((SvgPathState) node).getPath();
			if (path!=null)
				drawPath(canvas,path,trace);
		}
		if (node instanceof ChildHolder)
		{
			for (ShapeNode oChild : ((ChildHolder) node).getChildren())
				drawNode(canvas,oChild,trace);
		}
		canvas.restore();
	}

	private static void drawPath(Canvas canvas,Path path,Trace trace)
	{
		final Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		// The fill is drawn first so that the stroke lies on top; the same Paint is reused for
		// both by switching its style.
		if (trace.hasFill)
		{
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(withOpacity(trace.fill,trace.fillOpacity*trace.opacity));
			canvas.drawPath(path,paint);
		}
		// A stroke of zero or negative width is skipped even when a stroke colour is set.
		if (trace.hasStroke && trace.strokeWidth>0)
		{
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(trace.strokeWidth);
			paint.setColor(withOpacity(trace.stroke,trace.strokeOpacity*trace.opacity));
			canvas.drawPath(path,paint);
		}
	}
}
