package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.TextView;

import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

/**
 * Vue d'un jeton dans une zone de saisie de jetons : le texte affiché du jeton sur un fond arrondi, mis
 * en évidence quand le jeton est sélectionné.
 */
public class RowGroup extends TextView
{
	final TagInputView	owner;
	private Tag2		jeton;
	private boolean		editable;
	private final Paint	fond	= new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF	zone	= new RectF();

	RowGroup(TagInputView owner, Context contexte, Tag2 jeton)
	{
		super(contexte);
		this.owner = owner;
		this.editable = owner.isEditable();
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(ScreenUnits.DP_5, ScreenUnits.DP_2, ScreenUnits.DP_5, ScreenUnits.DP_2);
		setSingleLine(true);
		updateTag(jeton);
	}

	/**
	 * @return le jeton affiché
	 */
	public final Tag2 getTagItem()
	{
		return jeton;
	}

	/**
	 * Affiche le jeton (texte et couleurs).
	 */
	final void updateTag(Tag2 jeton)
	{
		this.jeton = jeton;
		setText(jeton.getDisplayText());
		if (jeton.getForegroundColor() != -9999)
		{
			setTextColor(ColorUtils2.toDisplayColor(jeton.getForegroundColor()));
		}
		invalidate();
	}

	/**
	 * @param editable true si le jeton peut être supprimé par l'utilisateur
	 */
	final void setEditable(boolean editable)
	{
		this.editable = editable;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int couleur;
		if (owner.isTagSelected(jeton))
		{
			couleur = ColorUtils2.toDisplayColor(owner.highlightColor);
		}
		else
		{
			couleur = jeton.getBackgroundColor() != -9999 ? ColorUtils2.toDisplayColor(jeton.getBackgroundColor()) : 0x20000000;
		}
		fond.setColor(couleur);
		zone.set(0, 0, getWidth(), getHeight());
		float rayon = getHeight() / 2f;
		canvas.drawRoundRect(zone, rayon, rayon, fond);
		super.onDraw(canvas);
	}
}
