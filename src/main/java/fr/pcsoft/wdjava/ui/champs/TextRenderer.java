/*
 * Interface that draws a string at a position and width with a StaticFont and an int, and exposes
 * a TextView.
 */
package fr.pcsoft.wdjava.ui.champs;

import android.widget.TextView;

import fr.pcsoft.wdjava.ui.font.StaticFont;

public interface TextRenderer {
	TextView getView();

	void setTextColor(int intValue);

	void drawText(String string, int left, int top, int width, StaticFont staticFont, int intValue);
}
