/*
 * Visits elements and moves each other field that passes checkCommonPlans and starts at or past
 * the given field's bottom or right edge, by moveY or moveX. Fields with the matching anchor bit
 * set stay put.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.core.BitOps;
import fr.pcsoft.wdjava.ui.UIElement;

class ShiftFieldsCallback implements ChampVisitor {
	final ChampHost	field;

	final int				moveY, moveX;

	final int	localY, height, localX, width;

	ShiftFieldsCallback(ChampHost _oField, int _iMoveY, int _iY, int _iHeight, int _iMoveX, int _iX, int _iWidth) {
		field=_oField;
		moveY=_iMoveY;
		localY=_iY;
		height=_iHeight;
		moveX=_iMoveX;
		localX=_iX;
		width=_iWidth;
	}

	@Override
	public boolean acceptElement(UIElement _oElement) {
		return true;
	}

	@Override
	public boolean acceptChamp(Champ _oElement) {
		ChampHost oChampTmp=(ChampHost) _oElement;
		if (oChampTmp!=this.field) {
			if (!this.field.checkCommonPlans(oChampTmp))
				return true;
			// For example, with localY 10 and height 20, a field at local Y 30 or more moves down
			// by moveY, unless anchor bit 0 is set.
			if (this.moveY!=0&&oChampTmp._getLocalY()>=this.localY + this.height&&!BitOps.isBitSet(oChampTmp.anchorFlags,0)) {
				oChampTmp.setPositionChamp(oChampTmp._getX(),oChampTmp._getY() + this.moveY,0);
			}
			if (this.moveX!=0&&oChampTmp._getLocalX()>=this.localX + this.width&&!BitOps.isBitSet(oChampTmp.anchorFlags,2)) {
				oChampTmp.setPositionChamp(oChampTmp._getX() + this.moveX,oChampTmp._getY(),0);
			}
		}
		return true;
	}
}
