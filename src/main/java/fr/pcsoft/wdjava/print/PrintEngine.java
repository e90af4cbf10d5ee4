/*
 * Declares the contract of a print engine: a set of integer constants, a static entry point that
 * hands back the PDF engine, and abstract operations. The operations cover measuring text, adding
 * text items, and drawing images, bitmaps, pages and streams. They also configure scale, margins,
 * dpi, copies, style, options and a completion callback. Lifecycle calls are open, finish and
 * reset, and getters report size, margins, scale, colour, page count and current page.
 */
package fr.pcsoft.wdjava.print;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.dessin.peintre.ColorFilter2;
import fr.pcsoft.wdjava.ui.dessin.peintre.DashStyle;
import fr.pcsoft.wdjava.ui.dessin.peintre.Picture2;

import java.io.InputStream;

public interface PrintEngine
{
	/**
	 * Every field in an interface is implicitly public static final. Several values repeat under
	 * different names, for example 0x2 for CONST_K, CONST_C and CONST_W.
	 */
	int CONST_K=0x00000002;
	int CONST_L=0x000003E7;
	int CONST_Z=0x0000000E;
	int CONST_F=0x0000001D;
	int CONST_G=0x0000000D;
	int CONST_I=0x00000009;
	int CONST_U=0x0000000A;
	int CONST_A=0x00000008;
	/**
	 * An int literal assigned to a double, so the stored value is 0.0.
	 */
	double CONST_LOWER_A_DOUBLE=0x00000000;
	int CONST_E=0x00000001;
	int CONST_T=0x00000001;
	int CONST_J=0x00000000;
	int CONST_H=0x00004000;
	int CONST_D=0x00000020;
	int CONST_B=0x00000017;
	int CONST_C=0x00000002;
	int CONST_S=0x00000006;
	int CONST_Y=0x00000001;
	int CONST_X=0x0000000B;
	int CONST_W=0x00000002;
	int CONST_R=0x00000020;
	/**
	 * As an int, 0x80000000 is the most negative value, -2147483648. CONST_LOWER_FB holds the same
	 * value.
	 */
	int CONST_Q=0x80000000;
	int CONST_P=0x0000001E;
	int CONST_O=0x00000019;
	int CONST_N=0x0000000A;
	int CONST_M=0x00000004;
	int CONST_V=0x00000022;
	int CONST_LOWER_Z=0x00000001;

	/**
	 * Hex literals from 0x80000000 upward wrap to negative ints: 0xFFFFFFFE is -2, 0xFFFFFFFD is
	 * -3, 0xFFFFFFFC is -4 and 0xFFFFFFFF is -1.
	 */
	int CONST_LOWER_G=0xFFFFFFFE;
	int CONST_LOWER_D=0x00000014;
	int CONST_LOWER_T=0x00000009;
	int CONST_LOWER_N=0x00000004;
	int CONST_LOWER_Y=0xFFFFFFFD;
	int CONST_LOWER_E=0x00000011;
	int CONST_LOWER_C=0x00000002;
	int CONST_LOWER_F=0x00000024;
	int CONST_LOWER_J=0x00000002;
	int CONST_LOWER_M=0x00000021;
	int CONST_LOWER_H=0xFFFFFFFF;
	int CONST_LOWER_W=0x0000001F;
	int CONST_LOWER_V=0x00000800;
	int CONST_LOWER_L=0x00000000;
	int CONST_LOWER_P=0x00000025;
	int CONST_LOWER_I=0xFFFFFFFC;
	int CONST_LOWER_B=0x0000000B;
	int CONST_LOWER_K=0x00002716;
	int CONST_LOWER_O=0x00000018;
	int CONST_LOWER_R=0x00000040;
	int CONST_LOWER_U=0x00000023;
	int CONST_LOWER_X=0x00000002;

	int CONST_LOWER_Q=0x00000010;
	int CONST_LOWER_S=0x00000004;
	int CONST_LOWER_LB=0x00000001;
	int CONST_LOWER_GB=0x0000001B;
	int CONST_DB_UPPER=0x00000005;
	int CONST_RB_UPPER=0xFFFFFFFF;
	int CONST_AB_UPPER=0x00000100;
	int CONST_IB_UPPER=0x0000143E;
	int CONST_NB_UPPER=0x00000080;
	int CONST_CB_UPPER=0x00000400;
	int CONST_TB_UPPER=0x00008000;
	int CONST_QB_UPPER=0x00000000;
	int CONST_PB_UPPER=0x00002000;
	int CONST_EB_UPPER=0x00000002;
	int CONST_VB_UPPER=0x0000000A;
	int CONST_FB_UPPER=0x0000001A;
	int CONST_BB_UPPER=0x00010000;
	int CONST_LOWER_SB=0x0000000F;
	int CONST_XB_UPPER=0x00000015;
	int CONST_LOWER_AB=0x0000000C;
	int CONST_HB_UPPER=0x0000000E;
	int CONST_LOWER_HB=0x00000001;
	int CONST_LOWER_CB=0x00000016;
	int CONST_JB_UPPER=0x0000001C;
	int CONST_LOWER_JB=0x00000008;
	int CONST_WB_UPPER=0x00000008;
	int CONST_UB_UPPER=0x00000004;
	int CONST_LOWER_MB=0x00000007;
	int CONST_SB_UPPER=0x00000003;
	int CONST_GB_UPPER=0x00000012;
	int CONST_MB_UPPER=0x00000026;
	int CONST_LOWER_ZB=0x00000004;
	int CONST_LOWER_WB=0x00000003;
	int CONST_YB_UPPER=0x00000200;
	int CONST_OB_UPPER=0x00000010;
	int CONST_LOWER_UB=0x00000001;
	int CONST_KB_UPPER=0x00000008;
	int CONST_LOWER_EB=0x00000007;
	int CONST_LOWER_TB=0x00000013;
	int CONST_LOWER_YB=0x00000002;
	int CONST_LOWER_NB=0x00000004;
	int CONST_LOWER_BB=0x00000006;
	int CONST_LOWER_RB=0x00000028;
	int CONST_LB_UPPER=0x0000000F;
	int CONST_LOWER_FB=0x80000000;
	int CONST_LOWER_DB=0x00000008;
	int CONST_LOWER_XB=0x00000027;
	int CONST_LOWER_PB=0x00000001;
	int CONST_LOWER_QB=0x00000000;
	int CONST_LOWER_KB=0x00000005;
	int CONST_LOWER_IB=0x00000029;
	int CONST_LOWER_VB=0x00000003;
	int CONST_LOWER_OB=0x00000001;

	/** Travail d'impression des fonctions i* de l'application. */
	static PdfPrintEngine getInstance()
	{
		// As a static interface method it is called as PrintEngine.getInstance(). It returns the
		// concrete PdfPrintEngine type and leaves all the work to PdfPrintEngine.getInstance().
		return PdfPrintEngine.getInstance();
	}

	/**
	 * Throws PrintException, like most drawing, configuration and lifecycle methods here. The
	 * getters, isActive, applyObject, getObjectAt, createOptions, formatFlag, setScale,
	 * setMargins, setDpi, setCallback, reset and getName have no throws clause.
	 */
	double measureText(String text, double width, PrintOptions options2) throws PrintException;
	int addTextItem(String data, double d1, double d2, double d3, double d4, int i1, int i2) throws PrintException;
	WDObjet getObjectAt(int index);
	/**
	 * Builds a PrintOptions, the same type that setOptions accepts and getOptions returns.
	 */
	PrintOptions createOptions(String param, double width, boolean color, boolean ltr, boolean decor, boolean onlyRequired, int scale);

	String formatFlag(boolean flag);
	void setScale(double scale);
	void setMargins(double left, double right, double bottom, double top);
	void drawImage(double left, double right, double bottom, double top, double angle, ColorValue color, DashStyle style, ColorFilter2 filter) throws PrintException;
	void drawBitmap(double x, double y, double scale, double rotation, double width, ColorValue fillColor, ColorValue strokeColor, DashStyle style) throws PrintException;
	void drawBitmapScaled(double x, double y, double scale, double rotation, double width, ColorValue fillColor, ColorValue strokeColor, DashStyle style, int quality, double a2, double a3) throws PrintException;
	void setOptions(PrintOptions options) throws PrintException;
	void setCallback(PrintCallback printCallback);
	void drawPage(Picture2 picture2, double p1, double p2, double b1, double b2) throws PrintException;
	void drawStream(InputStream inputStream, int i1, int i2, long l1, double p1, double p2, double b1, double b2) throws PrintException;
	@Deprecated
	void drawLegacy(Object legacy, double d1, double d2, double d3, double d4, double p1, double p2, double b1, double b2, int i1) throws PrintException;
	@Deprecated
	void drawLegacyCompat(Object legacy, double d1, double d2, double d3, double d4, int i1) throws PrintException;
	void setStyle(String name, int index) throws PrintException;
	boolean isActive();
	boolean applyObject(int index, WDObjet data);
	boolean isFileValid(String data) throws PrintException;
	double readDouble(String name) throws PrintException;
	/**
	 * finish and open both declare PrintException, so callers must handle a failure at either end
	 * of a job.
	 */
	void finish() throws PrintException;
	void setDpi(double d1);
	void setCopies(int value) throws PrintException;
	String getName();
	boolean hasOption(String data) throws PrintException;
	double getWidth();
	PrintOptions getOptions();
	int getPageCount();
	double getHeight();
	double getMarginLeft();
	double getMarginTop();
	boolean isColor();
	void reset();
	void open() throws PrintException;
	double getScale();
	int getCurrentPage();
}
