/*
 * Text view for a WDLibelle that draws the label's background frame and outer outline around the
 * text. It can also cut overflowing text at a word boundary and add a suffix. Size, padding and
 * outside text changes set needsRemeasure. On the next onDraw, when ellipsizing is END, the view
 * lays out the full text with a StaticLayout that matches its own settings and replaces the shown
 * text. originalText keeps the uncut text so later fits start from it, and applyingText stops the
 * view's own setText from discarding it.
 */
package fr.pcsoft.wdjava.ui.champs.libelle;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.ui.cadre.CadreBorderDecoration;

public final class LabelTextView extends AppCompatTextView {

   /**
    * Suffix that ellipsizeToFit appends to cut text, built once when the class loads.
    */
   private static final String truncationSuffix = decodeChars(prepareChars(""));

   final WDLibelle             label;
   /**
    * Set by size, padding and outside text changes, and cleared at the end of ellipsizeToFit.
    */
   private boolean             needsRemeasure = false;
   /**
    * True only while ellipsizeToFit calls setText, so onTextChanged keeps originalText.
    */
   private boolean             applyingText   = false;
   /**
    * Copies of the values passed to setLineSpacing, used by buildLayout's pre-Marshmallow
    * StaticLayout constructor.
    */
   private float               lineSpacingMultiplier = 1.f;
   private float               lineSpacingExtra= 0.f;
   /**
    * Full text before cutting; null when nothing is cut or after an outside text change.
    */
   private CharSequence        originalText;

   public LabelTextView(WDLibelle p_wdLibelle,Context p_context) {
      super(p_context);
      label = p_wdLibelle;
   }

   @Override
   public void setPadding(int left,int top,int right,int bottom) {
      super.setPadding(left,top,right,bottom);
      // Padding changes the width available to buildLayout, so the fit is redone on the next draw.
      needsRemeasure  = true;
   }

   /**
    * Flips a single-character input with a fixed XOR and returns longer input unchanged;
    * decodeChars then changes the same array in place.
    */
   private static char[] prepareChars(String p_encoded) {
      char[] chars = p_encoded.toCharArray();
      if (chars.length==1) {
         chars[0] ^= 0x78;
      }
      return chars;
   }

   // Decodes the encoded string constant with a 5-character repeating XOR key.
   private static String decodeChars(char[] p_chars) {
      for (int i=0, len=p_chars.length; len>i; i++) {
         p_chars[i] ^= (i % 5) != 0
                       ? (i % 5) != 1
                         ? (i % 5) != 2
                           ? (i % 5) != 3
                             ? 0x78
                             : 0x23
                           : 0x18
                         : 0x28
                       : 0xf;
      }
      return new String(p_chars).intern();
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Before Lollipop, on a hardware-accelerated view, an outer frame of type 2 or a
      // CadreBorderDecoration background switches the view to a software layer.
      if ((label.outerFrameType==2
           || label.backgroundFrame instanceof CadreBorderDecoration)
          && !DeviceUtils.isSdkAtLeastVersion(AndroidVersion.LOLLIPOP)
          && isHardwareAccelerated()) {
         PlatformCompat.getInstance().setSoftwareLayer(this);
      }
      label.updateLabelTextColor();
   }

   @Override
   protected void onSizeChanged(int w,int h,int oldw,int oldh) {
      super.onSizeChanged(w,h,oldw,oldh);
      needsRemeasure = true;
   }

   @Override
   protected void onTextChanged(CharSequence text,int start,int lengthBefore,int lengthAfter) {
      super.onTextChanged(text,start,lengthBefore,lengthAfter);
      // Text set by ellipsizeToFit itself is ignored here; any other text drops the saved original
      // and forces a new fit.
      if (!applyingText) {
         originalText   = null;
         needsRemeasure = true;
      }
   }

   @Override
   protected void onDraw(Canvas p_canvas) {
      // Fitting runs at draw time, when the final width and height are known, and only for END
      // ellipsizing.
      if (needsRemeasure) {
         if (getEllipsize()==TextUtils.TruncateAt.END) {
            ellipsizeToFit();
         }
      }
      // The background frame is painted under the text and the outer outline over it; when
      // textVisible is false, only the text is skipped.
      if (label.backgroundFrame!=null) {
         label.backgroundFrame.drawInView(p_canvas,this,null);
      }
      if (label.textVisible) {
         super.onDraw(p_canvas);
      }
      label.dessinerContourCadreExterieur(p_canvas,label.outerFrameType);
   }

   /**
    * When the label's minimum is positive and below the current maximum (for example 12 and 20),
    * turns on uniform auto-size between them in 1 px steps. Otherwise it turns off any active
    * auto-size and fixes the size at that maximum. After either change it sets the uncut text
    * again, which clears originalText and forces a new fit.
    */
   private void applyAutoSize() {
      boolean configured = false;
      int maxTextSize = getMaxTextSize();
      if (label.minAutoSizeTextSize>0 && label.minAutoSizeTextSize<maxTextSize) {
         TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this,label.minAutoSizeTextSize,maxTextSize,1,TypedValue.COMPLEX_UNIT_PX);
         configured = true;
      } else if (isAutoSizeEnabled()) {
         TextViewCompat.setAutoSizeTextTypeWithDefaults(this,TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
         setTextSize(TypedValue.COMPLEX_UNIT_PX,maxTextSize);
         configured = true;
      }
      if (configured) {
         CharSequence text = originalText;
         if (text==null) {
            text = getText();
         }
         setText(text);
      }
   }

   @Override
   public void setSingleLine(boolean singleLine) {
      super.setSingleLine(singleLine);
      // Any change of single-line mode, either value, also installs
      // HideReturnsTransformationMethod so carriage returns are hidden.
      setTransformationMethod(HideReturnsTransformationMethod.getInstance());
   }

   // Cuts the text at a word boundary so that it fits in the visible lines, then appends the suffix.
   private void ellipsizeToFit() {
      // The first fit after a text change saves the full text; later fits reuse it, so text cut
      // for a small size can grow back.
      if (originalText==null) {
         originalText = getText();
      }
      CharSequence text   = originalText;
      Layout       layout = buildLayout(text);
      int allowedHeight = getHeight()-getExtendedPaddingTop()-getExtendedPaddingTop()+WDLibelle.paddingTopOffset;
      int visibleLines  = 0;
      // Counts the lines whose bottom fits within the allowed height; at least one line is always
      // kept.
      for (int line=0, count=layout.getLineCount(); line<count; line++) {
         if (layout.getLineBottom(line)>allowedHeight) {
            break;
         }
         visibleLines++;
      }
      if (visibleLines<1) {
         visibleLines = 1;
      }
      if (visibleLines<layout.getLineCount()) {
         final boolean                   bIsSpannable = originalText instanceof Spanned;
         final SpannableStringBuilder    ssb;
         String                          trimmed      = StringUtils.trimEnd(originalText.toString().substring(0, layout.getLineEnd(visibleLines-1)));
         int                             len;
         while (buildLayout(trimmed+truncationSuffix).getLineCount()>visibleLines && (len = trimmed.length())>0) {
            int cutPosition = -1;
            // Searches backwards for the last whitespace and cuts there. A word with no space
            // before it loses one character per pass, until the text can shrink to nothing.
            while (--len>=0) {
               if (Character.isWhitespace(trimmed.charAt(len))) {
                  cutPosition = len;
                  break;
               }
            }
            if (cutPosition>=0) {
               trimmed = trimmed.substring(0, cutPosition);
            } else {
               trimmed = trimmed.substring(0, trimmed.length()-1);
            }
         }
         text = trimmed+truncationSuffix;
         // Spans of the original text over the new length are copied, so styling survives the cut.
         if (bIsSpannable) {
            ssb   = new SpannableStringBuilder(text);
            TextUtils.copySpansFrom((Spanned)originalText,0,text.length(),null,ssb,0);
            text = ssb;
         }
      } else {
         // All lines fit, so the full text is shown and the saved original is dropped.
         originalText = null;
      }
      // setText runs only when the result differs, with applyingText raised; finally lowers it
      // even if setText throws.
      if (!text.equals(getText())) {
         applyingText = true;
         try {
            setText(text);
         } finally {
            applyingText = false;
         }
      }
      needsRemeasure = false;
   }

   @Override
   public void setLineSpacing(float add,float mult) {
      // Stored so that buildLayout's older path uses the same spacing the view draws with.
      lineSpacingExtra      =add;
      lineSpacingMultiplier = mult;
      super.setLineSpacing(add,mult);
   }

   final boolean isAutoSizeEnabled() {
      return TextViewCompat.getAutoSizeTextType(this)!=TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE;
   }

   @Override
   public int getExtendedPaddingTop() {
      // Callers, including ellipsizeToFit, see the top padding reduced by
      // WDLibelle.paddingTopOffset.
      return super.getExtendedPaddingTop()-WDLibelle.paddingTopOffset;
   }

   /**
    * With auto-size on, this is the configured maximum in px; otherwise it is the current text
    * size truncated to int.
    */
   final int getMaxTextSize() {
      // Largest size the view is allowed to grow under current configuration.
      return isAutoSizeEnabled() ? TextViewCompat.getAutoSizeMaxTextSize(this) : (int)getTextSize();
   }

   /**
    * Builds an off-screen StaticLayout with the view's paint, its width minus horizontal padding,
    * its alignment and its spacing, so line counts match what the view draws.
    */
   private Layout buildLayout(CharSequence p_text) {
      int effectiveWidth = getWidth()-getPaddingLeft()-getPaddingRight();
      Layout.Alignment alignement = Layout.Alignment.ALIGN_NORMAL;
      // Horizontal centring gives ALIGN_CENTER and right gravity gives ALIGN_OPPOSITE; any other
      // gravity keeps ALIGN_NORMAL.
      switch (getGravity()&Gravity.HORIZONTAL_GRAVITY_MASK) {
         case Gravity.CENTER:
         case Gravity.CENTER_HORIZONTAL:
            alignement = Layout.Alignment.ALIGN_CENTER;
            break;

         case Gravity.RIGHT:
            alignement = Layout.Alignment.ALIGN_OPPOSITE;
            break;

         default:
            break;
      }
      // From Marshmallow the builder also copies hyphenation frequency and break strategy. Older
      // versions use the constructor, and font padding is read only from Jelly Bean on.
      if (DeviceUtils.isSdkAtLeastVersion(AndroidVersion.MARSHMALLOW)) {
         return StaticLayout.Builder.obtain(p_text,0,p_text.length(),getPaint(),effectiveWidth)
                                    .setAlignment(alignement)
                                    .setIncludePad(getIncludeFontPadding())
                                    .setLineSpacing(getLineSpacingExtra(),getLineSpacingMultiplier())
                                    .setHyphenationFrequency(getHyphenationFrequency())
                                    .setBreakStrategy(getBreakStrategy())
                                    .build();
      } else {
         boolean bIncludePad = false;
         if (DeviceUtils.isSdkAtLeastVersion(AndroidVersion.JELLY_BEAN)) {
            bIncludePad = getIncludeFontPadding();
         }
         return new StaticLayout(p_text,getPaint(),effectiveWidth,alignement,lineSpacingMultiplier,lineSpacingExtra,bIncludePad);
      }
   }

}
