/*
 * Converts between numeric barcode type codes, format-name strings and ZXing BarcodeFormat values,
 * and uses these conversions to scan, decode and generate barcodes. scanBarcode turns a code into
 * a format name and runs a BarcodeScanTask for the current activity. decodeBarcode reads an
 * image's pixels through ZXing's MultiFormatReader and maps the detected format name back to a
 * numeric code with codeFromFormatName. encodeBitmap renders a BarcodeOptions block with
 * MultiFormatWriter into a coloured bitmap, which can be rotated, and it stops whenever the
 * block's overlay reports it is not ready. Every name and message constant is computed in the
 * static initializer, which the JVM runs before any of these static methods.
 */
package fr.pcsoft.wdjava.media;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;
import fr.pcsoft.wdjava.ui.image.ImageOptions;
import fr.pcsoft.wdjava.ui.utils.BitmapFilter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Class that provides barcodes utility methods.
 */
public class BarcodeUtils extends Object {
  public static final String ENCODING_LABEL;
  public static final String ALTERNATE_NAME;
  public static final String DISPLAY_NAME;
  public static final String EXTERNAL_NAME;
  /**
   * Messages by index: 0 and 8 for unknown-format assertions, 1 for unknown label types, 2 and 3
   * for the decode log and failure, 4 for the encoding charset, 5 to 7 for QR label prefixes, 9
   * for scan failure.
   */
  private static final String[] MESSAGES;
  /**
   * ROTATION_90 (1572864) is the sum of ROTATION_180 (524288) and ROTATION_270 (1048576), so it
   * sets both of their bits; the orientation tests in encodeBitmap depend on this.
   */
  public static final int ROTATION_90 = 1572864;
  public static final int ROTATION_180 = 524288;
  public static final int ROTATION_270 = 1048576;
  /**
   * Label names for label types 1 to 6, read only by nameOfLabelType.
   */
  private static final String LABEL_DEFAULT;
  private static final String LABEL_TWO;
  private static final String LABEL_THREE;
  private static final String LABEL_FOUR;
  private static final String LABEL_FIVE;
  private static final String LABEL_SIX;
  /**
   * Format names that codeFromFormatName compares with ZXing's BarcodeFormat.toString(), so a
   * decoded format maps back to a code only when its enum name equals one of these.
   */
  private static final String FORMAT_NAME_QR_CODE;
  private static final String FORMAT_NAME_CODE_128;
  private static final String FORMAT_NAME_DATA_MATRIX;
  private static final String FORMAT_NAME_CODE_39;
  private static final String FORMAT_NAME_CODE_93;
  private static final String FORMAT_NAME_EAN_8;
  private static final String FORMAT_NAME_EAN_13;
  private static final String FORMAT_NAME_UPC_A;
  private static final String FORMAT_NAME_UPC_E;
  private static final String FORMAT_NAME_AZTEC;
  private static final String FORMAT_NAME_PDF_417;
  private static final String FORMAT_NAME_ITF;
  private static final String FORMAT_NAME_CODABAR;

  /**
   * Cette fonction traite la valeur identifiée et la formate (si nécessaire) pour respecter
   * le format du code barre décodé.
   * @param p_sValue la valeur à traiter
   * @param p_format le format du code barre
   * @param p_iLabelType le type de label voulu
   * @return le code barre formaté
   */
  public static String formatBarcodeText(String p_sValue, BarcodeFormat p_format, int p_iLabelType) {
    // A null format, such as formatFromCode returns for an unknown code, leaves the text
    // unchanged.
    if (p_format == null) {
      return p_sValue;
    }
    switch (p_format) {
      case UPC_E: {
        // Dans le cas du code UPC-E on supprime les 0 intermédiaires
        int iSize = p_sValue.length();
        // Only values longer than 8 characters are changed: every '0' after the first character is
        // removed, walking backwards so that a deletion never shifts an index still to be visited.
        // Example: "012345006" (9 chars) loses its zeros at indexes 7 and 6 and becomes "0123456".
        if (iSize > 8) {
          StringBuilder sb = new StringBuilder(p_sValue);
          for (int i = iSize - 1; i > 0; --i) {
            if (sb.charAt(i) == '0') {
              sb.deleteCharAt(i);
            }
          }
          p_sValue = sb.toString();
        }
        return p_sValue;
      }
      case QR_CODE:
        // ajout du préfixe correspondant au type de label voulu
        switch (p_iLabelType) {
          case 1:
            return MESSAGES[7] + p_sValue;
          case 2:
            return MESSAGES[5] + p_sValue;
          case 3:
            return MESSAGES[6] + p_sValue;
          default:
            return p_sValue;
        }
      default:
        return p_sValue;
    }
  }

  /**
   * Maps the same numeric codes as formatFromCode to format names by chained comparisons; an
   * unknown code returns "" with no assertion, unlike nameOfFormat.
   */
  private static final String nameOfFormatCode(int p_iFormatCode) {
    if (p_iFormatCode == 23) {
      return FORMAT_NAME_QR_CODE;
    }
    if (p_iFormatCode == 5) {
      return FORMAT_NAME_CODE_128;
    }
    if (p_iFormatCode == 21) {
      return FORMAT_NAME_DATA_MATRIX;
    }
    if (p_iFormatCode == 6) {
      return FORMAT_NAME_CODE_39;
    }
    if (p_iFormatCode == 10) {
      return FORMAT_NAME_CODE_93;
    }
    if (p_iFormatCode == 4) {
      return FORMAT_NAME_EAN_8;
    }
    if (p_iFormatCode == 3) {
      return FORMAT_NAME_EAN_13;
    }
    if (p_iFormatCode == 1) {
      return FORMAT_NAME_UPC_A;
    }
    if (p_iFormatCode == 2) {
      return FORMAT_NAME_UPC_E;
    }
    if (p_iFormatCode == 25) {
      return FORMAT_NAME_AZTEC;
    }
    if (p_iFormatCode == 22) {
      return FORMAT_NAME_PDF_417;
    }
    if (p_iFormatCode == 15) {
      return FORMAT_NAME_ITF;
    }
    if (p_iFormatCode == 17) {
      return FORMAT_NAME_CODABAR;
    }
    return "";
  }

  /**
   * Same table as nameOfFormatCode, but an unknown code raises an assertion and falls back to the
   * QR code name.
   */
  private static final String nameOfFormat(int p_format) {
    switch (p_format) {
      case 1:
        return FORMAT_NAME_UPC_A;
      case 2:
        return FORMAT_NAME_UPC_E;
      case 3:
        return FORMAT_NAME_EAN_13;
      case 4:
        return FORMAT_NAME_EAN_8;
      case 5:
        return FORMAT_NAME_CODE_128;
      case 6:
        return FORMAT_NAME_CODE_39;
      case 10:
        return FORMAT_NAME_CODE_93;
      case 15:
        return FORMAT_NAME_ITF;
      case 17:
        return FORMAT_NAME_CODABAR;
      case 21:
        return FORMAT_NAME_DATA_MATRIX;
      case 23:
        return FORMAT_NAME_QR_CODE;
      case 22:
        return FORMAT_NAME_PDF_417;
      case 25:
        return FORMAT_NAME_AZTEC;
      default:
        AssertChecks.assertAlways(MESSAGES[0]);
        return FORMAT_NAME_QR_CODE;
    }
  }

  /**
   * The scan is limited to the format named for p_iFormatCode, and an unknown code passes "". Any
   * exception from execute() is wrapped in a MediaException carrying the localized MESSAGES[9]
   * text. A null task result is replaced by an empty WDCodeBarres, so this method never returns
   * null.
   */
  public static WDCodeBarres scanBarcode(int p_iFormatCode) throws MediaException {
    // déclenche la saisie, qui se déroule en asynchone
    String sFormatCodeBarre = nameOfFormatCode(p_iFormatCode);
    Activity activity = ActivityContext.getCurrentActivity();
    // Using an asynchronous call.
    AsyncOperation async = new BarcodeScanTask(sFormatCodeBarre, // The format.
            activity        // Activity that calls the asynchronous call.
    );
    // Loading.
    try {
      async.execute();
    } catch (Exception e) {
      throw new MediaException(LocalizedMessages.getMessage(MESSAGES[9], new String[0]), e.getMessage());
    }
    WDCodeBarres codeBarres = (WDCodeBarres) async.getResult();
    if (codeBarres == null) {
      codeBarres = new WDCodeBarres();
    }
    return codeBarres;
  }

  /**
   * Uses the same codes as nameOfFormat and codeFromFormatName, so 23 maps to QR_CODE in all
   * three. An unknown code asserts with MESSAGES[8] and returns null.
   */
  public static final BarcodeFormat formatFromCode(int p_iWDCodeBarre) {
    switch (p_iWDCodeBarre) {
      case 1:
        return BarcodeFormat.UPC_A;
      case 2:
        return BarcodeFormat.UPC_E;
      case 3:
        return BarcodeFormat.EAN_13;
      case 4:
        return BarcodeFormat.EAN_8;
      case 5:
        return BarcodeFormat.CODE_128;
      case 6:
        return BarcodeFormat.CODE_39;
      case 10:
        return BarcodeFormat.CODE_93;
      case 15:
        return BarcodeFormat.ITF;
      case 17:
        return BarcodeFormat.CODABAR;
      case 21:
        return BarcodeFormat.DATA_MATRIX;
      case 22:
        return BarcodeFormat.PDF_417;
      case 23:
        return BarcodeFormat.QR_CODE;
      case 25:
        return BarcodeFormat.AZTEC;
      default:
        AssertChecks.assertAlways(MESSAGES[8]);
        return null;
    }
  }

  /**
   * An unknown label type asserts and then falls through into case 1, because the default branch
   * has no return or break, so it returns LABEL_DEFAULT.
   */
  private static final String nameOfLabelType(int p_iLabelType) {
    switch (p_iLabelType) {
      default:
        AssertChecks.assertAlways(MESSAGES[1]);
      case 1:
        return LABEL_DEFAULT;
      case 2:
        return LABEL_TWO;
      case 3:
        return LABEL_THREE;
      case 4:
        return LABEL_FOUR;
      case 5:
        return LABEL_FIVE;
      case 6:
        return LABEL_SIX;
    }
  }

  /**
   * decodeBarcode passes ZXing's format name here. A null name throws NullPointerException from
   * equals; an unmatched name asserts with MESSAGES[0] and returns -1.
   */
  public static final int codeFromFormatName(String p_sFormatName) {
    if (p_sFormatName.equals(FORMAT_NAME_QR_CODE)) {
      return 23;
    }
    if (p_sFormatName.equals(FORMAT_NAME_EAN_8)) {
      return 4;
    }
    if (p_sFormatName.equals(FORMAT_NAME_EAN_13)) {
      return 3;
    }
    if (p_sFormatName.equals(FORMAT_NAME_CODE_39)) {
      return 6;
    }
    if (p_sFormatName.equals(FORMAT_NAME_CODE_93)) {
      return 10;
    }
    if (p_sFormatName.equals(FORMAT_NAME_CODE_128)) {
      return 5;
    }
    if (p_sFormatName.equals(FORMAT_NAME_UPC_A)) {
      return 1;
    }
    if (p_sFormatName.equals(FORMAT_NAME_UPC_E)) {
      return 2;
    }
    if (p_sFormatName.equals(FORMAT_NAME_DATA_MATRIX)) {
      return 21;
    }
    if (p_sFormatName.equals(FORMAT_NAME_AZTEC)) {
      return 25;
    }
    if (p_sFormatName.equals(FORMAT_NAME_PDF_417)) {
      return 22;
    }
    if (p_sFormatName.equals(FORMAT_NAME_ITF)) {
      return 15;
    }
    if (p_sFormatName.equals(FORMAT_NAME_CODABAR)) {
      return 17;
    }
    AssertChecks.assertUnconditional(MESSAGES[0]);
    return -1;
  }

  public final static WDCodeBarres decodeBarcode(WDObjet p_wdBitmap) throws MediaException {
    ApplicationRuntime runtime = ApplicationRuntime.getInstance();
    Bitmap bitmap = BitmapLoader.loadBitmap(p_wdBitmap, (ImageOptions) null);
    if (bitmap != null) {
      int iWidth = bitmap.getWidth();
      int iHeight = bitmap.getHeight();
      int[] pixels = new int[iWidth * iHeight];
      // Pixels are copied row by row with a stride equal to the width, giving a width×height ARGB
      // array for RGBLuminanceSource.
      bitmap.getPixels(pixels, 0, iWidth, 0, 0, iWidth, iHeight);
      // The bitmap is recycled only after its pixels are copied, because a recycled bitmap can no
      // longer be read.
      bitmap.recycle();
      RGBLuminanceSource source = new RGBLuminanceSource(iWidth, iHeight, pixels);
      // HybridBinarizer turns luminance into black and white; MultiFormatReader without hints then
      // tries every format it supports.
      BinaryBitmap binaryBitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
      try {
        Result result = new com.google.zxing.MultiFormatReader().decode(binaryBitmap);
        if (result != null) {
          WDCodeBarres p_wdCodeBarres = new WDCodeBarres(codeFromFormatName(result.getBarcodeFormat().toString()),
                  result.getText());
          return p_wdCodeBarres;
        }
      } catch (Exception e) {
        // ZXing reports "no barcode found" by throwing, so decode errors are only logged and
        // control falls through to the MediaException below; a null bitmap ends there too.
        AssertChecks.logError(MESSAGES[2], e);
      }
    }
    throw new MediaException(LocalizedMessages.getMessage(MESSAGES[3], new String[0]));
  }

  public static final Bitmap encodeBitmap(BarcodeOptions p_bloc) throws WriterException {
    if (p_bloc.format == null) {
      // Aucun type de code barre demandé
      return null;
    }
    MultiFormatWriter writer = new MultiFormatWriter();
    Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
    // Text is encoded with the character set held in MESSAGES[4].
    hints.put(EncodeHintType.CHARACTER_SET, MESSAGES[4]);
    // Cas de la rotation
    boolean bRotationEnCours = ((p_bloc.orientation & ROTATION_90) == ROTATION_90) || ((p_bloc.orientation & ROTATION_270) > 0);
    int iWidth = bRotationEnCours ? p_bloc.height : p_bloc.width;
    int iHeight = bRotationEnCours ? p_bloc.width : p_bloc.height;
    boolean bIsDataMatrix = p_bloc.format == BarcodeFormat.DATA_MATRIX;
    if (bIsDataMatrix) {
      // cas du data matrix
      // il faut toujours avoir un carré : on retient la plus petite dimension
      if (iWidth > iHeight) {
        iWidth = iHeight;
      } else if (iHeight > iWidth) {
        iHeight = iWidth;
      }
    }
    BitMatrix matrix;
    matrix = writer.encode(p_bloc.text, p_bloc.format, iWidth, iHeight, hints);
    // An overlay that is not ready means the work was stopped, so nothing is rendered.
    if (p_bloc.overlay != null && !p_bloc.overlay.isReady()) {
      return null;
    }
    final int matrixWidth = matrix.getWidth();
    final int matrixHeight = matrix.getHeight();
    Bitmap codeBitmap = null;
    int offset = 0;
    int affichedOffset = 0;
    int y2 = 0;
    int x3 = 0;
    int y3 = 0;
    long compteurTempon = 0;
    // Modules are enlarged by hand only for Data Matrix, and only when both matrix dimensions
    // differ from the requested size; otherwise the matrix is copied one pixel per module.
    if (bIsDataMatrix && ((matrixWidth != iWidth) && (matrixHeight != iHeight))) {
      // On bricole tout car la dimension de la matrice n'est pas identique aux données de la matrice
      // Le problème vient que chaque point de la matrice doit être "étalé"
      int multipleWidth = iWidth / matrixWidth;
      int multipleHeight = iHeight / matrixHeight;
      // Example: a 150×150 request with a 24×24 matrix gives multiple 6, so each module becomes a
      // 6×6 block filling the top-left 144×144. The remaining pixels keep the array's initial 0,
      // which ARGB_8888 shows as transparent.
      int multiple = Math.min(multipleWidth, multipleHeight);
      int[] pixels = new int[iWidth * iHeight];
      int colorToUse = 0;
      for (y3 = 0; y3 < matrixHeight; ++y3) {
        // Each matrix row starts multiple bitmap rows further down, and the y2 loop moves one
        // bitmap row per copy.
        affichedOffset = y3 * iWidth * multiple;
        // Nous dupliquons la ligne "multiple" fois en fonction du rapport matrice/bitmap
        for (y2 = 0; y2 < multiple; ++y2, affichedOffset += iWidth) {
          for (x3 = 0; x3 < matrixWidth; ++x3) {
            colorToUse = (matrix.get(x3, y3) ? p_bloc.foregroundColor : p_bloc.backgroundColor);
            // on doit en plus donner une dimension horizontale au point
            for (int i = 0; i < multiple; ++i) {
              pixels[affichedOffset + x3 * multiple + i] = colorToUse;
            }
            // The counter counts modules in this branch. A break ends only the current row copy,
            // and the overlay check after both branches then discards the bitmap.
            if (compteurTempon % 1000 == 0) {
              // tous les 1000 points nous vérifions si l'utilisateur n'a pas fait cesser le travail
              if (p_bloc.overlay != null && !p_bloc.overlay.isReady()) {
                break;
              }
            }
            ++compteurTempon;
          }
        }
      }
      // et on crée le bitmap associé
      codeBitmap = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
      codeBitmap.setPixels(pixels, 0, iWidth, 0, 0, iWidth, iHeight);
    } else {
      // traitement traditionnel, car la dimension de la matrice est identique aux données de la
      // matrice
      int[] pixels = new int[matrixWidth * matrixHeight];
      for (y3 = 0; y3 < matrixHeight; ++y3, offset += matrixWidth) {
        for (x3 = 0; x3 < matrixWidth; ++x3) {
          pixels[offset + x3] = (matrix.get(x3, y3) ? p_bloc.foregroundColor
                  : p_bloc.backgroundColor);
          if (compteurTempon % 1000 == 0) {
            // toutes les 1000 lignes nous vérifions si l'utilisateur n'a pas fait cesser le travail
            if (p_bloc.overlay != null && !p_bloc.overlay.isReady()) {
              break;
            }
          }
        }
        // In this branch the counter advances once per matrix row.
        ++compteurTempon;
      }
      // et on crée le bitmap associé
      codeBitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
      codeBitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
    }
    if (p_bloc.overlay != null && !p_bloc.overlay.isReady()) {
      // l'opération a été annulée
      return null;
    }
    int iRotation = 0;
    // ROTATION_90 is tested first because its value holds both the 180 and 270 bits: with
    // orientation 1572864, testing 180 first would wrongly give 180.
    if ((p_bloc.orientation & ROTATION_90) == ROTATION_90) {
      iRotation = 90;
    } else if ((p_bloc.orientation & ROTATION_180) == ROTATION_180) {
      iRotation = 180;
    } else if ((p_bloc.orientation & ROTATION_270) == ROTATION_270) {
      iRotation = 270;
    }
    return (iRotation != 0) ? BitmapFilter.rotate(codeBitmap, iRotation, Integer.MIN_VALUE, Integer.MIN_VALUE, 1)
            : codeBitmap;
  }

  static {
    // Every constant is built by passing a string through prepare and then decrypt; MESSAGES is
    // filled through a local array and assigned at the end.
    String[] messages = new String[10];
    FORMAT_NAME_CODABAR = decrypt(prepare(""));
    LABEL_FIVE = decrypt(prepare(""));
    FORMAT_NAME_UPC_A = decrypt(prepare(""));
    ENCODING_LABEL = decrypt(prepare(""));
    FORMAT_NAME_DATA_MATRIX = decrypt(prepare(""));
    FORMAT_NAME_UPC_E = decrypt(prepare(""));
    FORMAT_NAME_EAN_13 = decrypt(prepare(""));
    LABEL_DEFAULT = decrypt(prepare(""));
    FORMAT_NAME_AZTEC = decrypt(prepare(""));
    FORMAT_NAME_CODE_93 = decrypt(prepare(""));
    LABEL_FOUR = decrypt(prepare(""));
    LABEL_SIX = decrypt(prepare(""));
    FORMAT_NAME_QR_CODE = decrypt(prepare(""));
    LABEL_TWO = decrypt(prepare(""));
    ALTERNATE_NAME = decrypt(prepare(""));
    FORMAT_NAME_EAN_8 = decrypt(prepare(""));
    FORMAT_NAME_CODE_128 = decrypt(prepare(""));
    FORMAT_NAME_CODE_39 = decrypt(prepare(""));
    LABEL_THREE = decrypt(prepare(""));
    DISPLAY_NAME = decrypt(prepare(""));
    EXTERNAL_NAME = decrypt(prepare(""));
    FORMAT_NAME_ITF = decrypt(prepare(""));
    FORMAT_NAME_PDF_417 = decrypt(prepare(""));
    messages[0] = decrypt(prepare(""));
    messages[1] = decrypt(prepare(""));
    messages[2] = decrypt(prepare(""));
    messages[3] = decrypt(prepare(""));
    messages[4] = decrypt(prepare(""));
    messages[5] = decrypt(prepare(""));
    messages[6] = decrypt(prepare(""));
    messages[7] = decrypt(prepare(""));
    messages[8] = decrypt(prepare(""));
    messages[9] = decrypt(prepare(""));
    MESSAGES = messages;
  }

  /**
   * A single-character input gets an extra XOR with 0x35 here and then XOR 122 at position 0 in
   * decrypt; longer input reaches decrypt unchanged. The array is modified in place.
   */
  private static char[] prepare(String p_chaine) {
    char[] buffer = p_chaine.toCharArray();
    if (buffer.length == 1) {
      buffer[0] ^= 0x35;
    }
    return buffer;
  }

  /**
   * Character i uses key i % 5, so characters 0 and 5 both use 122. The result is interned, so
   * identical results share one String instance.
   */
  private static String decrypt(char[] buffer) {
    // XOR de chaque caractère avec une clé cyclique de 5 valeurs
    char cValeur;
    int iLength = buffer.length;
    for (int i = 0; i < iLength; ++i) {
      cValeur = buffer[i];
      switch (i % 5) {
        case 0:
          cValeur = (char) (cValeur ^ 122);
          break;
        case 1:
          cValeur = (char) (cValeur ^ 14);
          break;
        case 2:
          cValeur = (char) (cValeur ^ 7);
          break;
        case 3:
          cValeur = (char) (cValeur ^ 112);
          break;
        default:
          cValeur = (char) (cValeur ^ 53);
          break;
      }
      buffer[i] = cValeur;
    }
    return new String(buffer).intern();
  }
}
