/*
 * Hosts a JavaScript-enabled web view running an HTML editor page assembled from app assets, and
 * drives that page through named script functions. The constructor loads the template. Until the
 * first onPageFinished, the view keeps its editable flag, colours and a pending URL in fields,
 * then pushes them to the page once it is ready. Editing methods each pick a function name from
 * the strings table and go through callFunction, which prefixes every name with strings[21]. A
 * popup toolbar is created lazily by attachView, and is torn down by hideToolbar and release.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class HtmlWebView
  extends WDWebView
{
  private static final String partAssetTwo;
  private static final String primaryMarker;
  private static final String partsMarker;
  private static final String secondaryMarkerThree;
  private static final String partAssetFour;
  private static final String partAssetOne;
  private static final String secondaryMarkerFour;
  private static final String secondaryMarkerTwo;
  private static final String secondaryMarkerOne;
  private static final String partAssetThree;
  private static final String templateAsset;
  private static final String[] strings;
  /**
   * Created once by attachView, dismissed but kept by hideToolbar, and dropped by release.
   */
  private PopupWindow2 popupView = null;
  private EditorSelectionListener listener = null;
  /**
   * Set once by the first onPageFinished; it gates executeScript and decides whether setPendingUrl
   * buffers or sends.
   */
  private boolean pageLoaded = false;
  // -16777215 marks a colour that has not been set
  private int backgroundColor = -16777215;
  /**
   * Filled by setInputStyle, while setInputSize fills backgroundColor; both are read only during
   * the first page load.
   */
  private int textColor = -16777215;
  private boolean visible = true;
  /**
   * Buffered by setPendingUrl before the page loads, then sent and cleared by onPageFinished.
   */
  private String pendingUrl = null;
  
  /**
   * Fills the asset names, the placeholder markers and the 44-entry strings table through toChars
   * and decode; the methods below select their function names and arguments by index into strings.
   */
  static
  {
    String[] values = new String[44];
    templateAsset = decode(toChars(""));
    secondaryMarkerThree = decode(toChars(""));
    secondaryMarkerTwo = decode(toChars(""));
    primaryMarker = decode(toChars(""));
    secondaryMarkerFour = decode(toChars(""));
    partAssetFour = decode(toChars(""));
    partAssetOne = decode(toChars(""));
    partAssetThree = decode(toChars(""));
    partAssetTwo = decode(toChars(""));
    secondaryMarkerOne = decode(toChars(""));
    partsMarker = decode(toChars(""));
    values[0] = decode(toChars(""));
    values[1] = decode(toChars(""));
    values[2] = decode(toChars(""));
    values[3] = decode(toChars(""));
    values[4] = decode(toChars(""));
    values[5] = decode(toChars(""));
    values[6] = decode(toChars(""));
    values[7] = decode(toChars(""));
    values[8] = decode(toChars(""));
    values[9] = decode(toChars(""));
    values[10] = decode(toChars(""));
    values[11] = decode(toChars(""));
    values[12] = decode(toChars(""));
    values[13] = decode(toChars(""));
    values[14] = decode(toChars(""));
    values[15] = decode(toChars(""));
    values[16] = decode(toChars(""));
    values[17] = decode(toChars(""));
    values[18] = decode(toChars(""));
    values[19] = decode(toChars(""));
    values[20] = decode(toChars(""));
    values[21] = decode(toChars(""));
    values[22] = decode(toChars(""));
    values[23] = decode(toChars(""));
    values[24] = decode(toChars(""));
    values[25] = decode(toChars(""));
    values[26] = decode(toChars(""));
    values[27] = decode(toChars(""));
    values[28] = decode(toChars(""));
    values[29] = decode(toChars(""));
    values[30] = decode(toChars(""));
    values[31] = decode(toChars(""));
    values[32] = decode(toChars(""));
    values[33] = decode(toChars(""));
    values[34] = decode(toChars(""));
    values[35] = decode(toChars(""));
    values[36] = decode(toChars(""));
    values[37] = decode(toChars(""));
    values[38] = decode(toChars(""));
    values[39] = decode(toChars(""));
    values[40] = decode(toChars(""));
    values[41] = decode(toChars(""));
    values[42] = decode(toChars(""));
    values[43] = decode(toChars(""));
    strings = values;
  }
  
  /**
   * Scroll bars are turned off and JavaScript is enabled before loading, because the editor page
   * is script driven. An asset read failure is logged rather than thrown, which leaves the view
   * without the template.
   */
  public HtmlWebView(Context context, String baseUrl)
  {
    super(context);
    setVerticalScrollBarEnabled(false);
    setHorizontalScrollBarEnabled(false);
    getSettings().setJavaScriptEnabled(true);
    try
    {
      loadTemplate(baseUrl);
    }
    catch (IOException exception)
    {
      AssertChecks.logException(strings[41], exception);
    }
  }
  
  /**
   * Stores the flag so onPageFinished can send it again, sends strings[6] or strings[7] as the
   * single argument, and hides the toolbar when editing is switched off.
   */
  public final void setEditable(boolean visibleValue)
  {
    this.visible = visibleValue;
    callFunction(strings[8], null, "", new String[] { this.visible ? strings[6] : strings[7] });
    if (!this.visible) {
      hideToolbar();
    }
  }
  
  public final void requestContent(JsValueCallback paramJsValueCallback)
  {
    queryFunction(strings[29], paramJsValueCallback);
  }
  
  public final void requestHtml(JsValueCallback paramJsValueCallback)
  {
    queryFunction(strings[24], paramJsValueCallback);
  }
  
  /**
   * Variant of callFunction with no callback, so the page's return value is discarded.
   */
  private void sendCommand(String paramString1, String paramString2, String... paramVarArgs)
  {
    callFunction(paramString1, null, paramString2, paramVarArgs);
    EditorSelectionListener localEditorSelectionListener = this.listener;
  }
  
  public final void selectRange(int paramInt1, int paramInt2)
  {
    // Both offsets are sent as decimal strings, with strings[9] as the second callFunction
    // parameter.
    callFunction(strings[10], null, strings[9], new String[] { String.valueOf(paramInt1), String.valueOf(paramInt2) });
  }
  
  /**
   * Does its setup only on the first finished load. It marks the page loaded, reapplies the
   * editable flag, then either opens the buffered URL or sends the stored colours, never both.
   * Unset colours go as empty strings; for example, with only textColor set, the arguments are an
   * empty string, the formatted text colour and the third value.
   */
  @Override
  protected void onPageFinished(String paramString)
  {
    if (!this.pageLoaded)
    {
      this.pageLoaded = true;
      setEditable(this.visible);
      if (StringUtils.isEmpty(this.pendingUrl) == false)
      {
        // pageLoaded is already true here, so setPendingUrl sends the URL to the page instead of
        // buffering it again.
        setPendingUrl(this.pendingUrl);
        this.pendingUrl = null;
      }
      else
      {
        String str1 = "";
        if (this.backgroundColor != -16777215) {
          str1 = fr.pcsoft.wdjava.ui.color.ColorUtils2.formatNativeColor(this.backgroundColor);
        }
        String str2 = "";
        if (this.textColor != -16777215) {
          str2 = fr.pcsoft.wdjava.ui.color.ColorUtils2.formatNativeColor(this.textColor);
        }
        String str3;
        if (ApplicationRuntime.getInstance().isNightModeActive()) {
          str3 = "";
        } else {
          str3 = "";
        }
        callFunction(strings[34], null, strings[35], new String[] { str1, str2, str3 });
      }
    }
    // The superclass handler runs on every load, including the first.
    super.onPageFinished(paramString);
  }
  
  /**
   * Does nothing while the view is detached from a window. The popup is built once from the
   * provider's view; later calls reuse it and ignore the provider, so a null provider works after
   * the first success. Showing is skipped when the popup is already visible.
   */
  public final void attachView(ViewProvider paramViewProvider)
  {
    if (!isAttachedToWindow()) {
      return;
    }
    if (this.popupView == null)
    {
      if (paramViewProvider == null) {
        return;
      }
      View localView1 = paramViewProvider.getView();
      // The assert reports a null view, and the check below still returns, so no popup is built
      // around null.
      AssertChecks.assertNotNull(localView1, strings[18]);
      if (localView1 == null) {
        return;
      }
      this.popupView = new PopupWindow2(localView1);
    }
    if (!this.popupView.isShowing()) {
      this.popupView.showAt(this);
    }
  }
  
  /**
   * Dismisses the popup but keeps it, so attachView can show the same one again.
   */
  public final void hideToolbar()
  {
    if (this.popupView != null) {
      this.popupView.dismiss();
    }
  }
  
  public final boolean isToolbarVisible()
  {
    return (this.popupView != null) && (this.popupView.isShowing());
  }
  
  public final void insertText(String paramString)
  {
    sendCommand(strings[15], "", paramString);
  }
  
  public final void setPlainText(String paramString)
  {
    callFunction(strings[5], null, "", new String[] { paramString });
  }
  
  public final void copy()
  {
    sendCommand(strings[36], null, new String[0]);
  }
  
  public final void insertHtml(String paramString)
  {
    sendCommand(strings[23], "", paramString);
  }
  
  public final void setHtml(String paramString)
  {
    callFunction(strings[17], null, "", new String[] { paramString });
  }
  
  public final void clear()
  {
    sendCommand(strings[1], null, new String[0]);
  }
  
  /**
   * Only 0, 1 and 2 map to a command; any other value raises an assertion failure and sends
   * nothing.
   */
  public final void setAlignment(int paramInt)
  {
    switch (paramInt)
    {
    case 0: 
      sendCommand(strings[37], null, new String[0]);
      break;
    case 1: 
      sendCommand(strings[40], null, new String[0]);
      break;
    case 2: 
      sendCommand(strings[39], null, new String[0]);
      break;
    default: 
      AssertChecks.fail(strings[38]);
      break;
    }
  }
  
  /**
   * The size goes to the page as its decimal string, so 14 is sent as "14".
   */
  public final void setFontSize(int paramInt)
  {
    sendCommand(strings[12], "", String.valueOf(paramInt));
  }
  
  /**
   * Sends both strings and the two flags, with strings[33] as the second callFunction parameter;
   * with no callback, nothing comes back.
   */
  public final void replace(String paramString1, String paramString2, boolean paramBoolean1, boolean paramBoolean2)
  {
    callFunction(strings[32], null, strings[33], new String[] { paramString1, paramString2, paramBoolean1 ? "" : "", paramBoolean2 ? "" : "" });
  }
  
  public final void delete()
  {
    sendCommand(strings[4], null, new String[0]);
  }
  
  public final void findText(String paramString)
  {
    sendCommand(strings[30], "", paramString);
  }
  
  public final void undo()
  {
    sendCommand(strings[13], null, new String[0]);
  }
  
  public final void setTextColor(String paramString)
  {
    sendCommand(strings[16], "", paramString);
  }
  
  public final void redo()
  {
    sendCommand(strings[31], null, new String[0]);
  }
  
  public final void selectAll()
  {
    sendCommand(strings[20], null, new String[0]);
  }
  
  public final void requestSelectionHtml(JsValueCallback paramJsValueCallback)
  {
    queryFunction(strings[22], paramJsValueCallback);
  }
  
  /**
   * A value of exactly two characters, H followed by a digit from 1 to 7, goes to the strings[3]
   * command. Anything else, such as H8 or #FF0000, goes to strings[2]. The argument must not be
   * null, because its length is read first.
   */
  public final void setHighlightColor(String paramString)
  {
    if ((paramString.length() == 2) && (paramString.charAt(0) == 'H') && (paramString.charAt(1) >= '1') && (paramString.charAt(1) <= '7')) {
      sendCommand(strings[3], "", paramString);
    } else {
      sendCommand(strings[2], "", paramString);
    }
  }
  
  public final void save()
  {
    sendCommand(strings[19], null, new String[0]);
  }
  
  /**
   * Only stores the value as textColor, which reaches the page during the first onPageFinished, so
   * calls after that change nothing on the page.
   */
  public final void setInputStyle(int paramInt)
  {
    this.textColor = paramInt;
  }
  
  /**
   * Only stores the value as backgroundColor, which is read only during the first onPageFinished.
   */
  public final void setInputSize(int paramInt)
  {
    this.backgroundColor = paramInt;
  }
  
  /**
   * Every function name passes through here and gets strings[21] put in front, so names in the
   * strings table are given without that prefix.
   */
  @Override
  protected void callFunction(String paramString1, JsValueCallback paramJsValueCallback, String paramString2, String... paramVarArgs)
  {
    super.callFunction(strings[21] + paramString1, paramJsValueCallback, paramString2, paramVarArgs);
  }
  
  /**
   * Scripts submitted before the first onPageFinished are dropped, not queued; only the editable
   * flag, the colours and the pending URL survive that window, through fields.
   */
  @Override
  protected void executeScript(String paramString, JsValueCallback paramJsValueCallback)
  {
    if (!this.pageLoaded) {
      return;
    }
    super.executeScript(paramString, paramJsValueCallback);
  }
  
  /**
   * Reads the template and four script parts from the app assets in streaming mode (2), joining
   * each file's lines with strings[26]. The parts are concatenated in order one to four and
   * replace partsMarker first, so the marker replacements that follow also apply to text inside
   * the scripts. The primary marker becomes strings[28], and all four secondary markers become
   * strings[27]. The result is loaded with the given base URL, MIME type strings[25], UTF-8 and no
   * history URL.
   */
  private void loadTemplate(String paramString)
    throws IOException
  {
    Charset localCharset = StandardCharsets.UTF_8;
    AssetManager localAssetManager = ApplicationRuntime.getInstance().getAssets();
    String content = StreamUtils.readLinesJoined(localAssetManager.open(templateAsset, 2), strings[26], localCharset);
    String script = StreamUtils.readLinesJoined(localAssetManager.open(partAssetOne, 2), strings[26], localCharset) + StreamUtils.readLinesJoined(localAssetManager.open(partAssetTwo, 2), strings[26], localCharset) + StreamUtils.readLinesJoined(localAssetManager.open(partAssetThree, 2), strings[26], localCharset) + StreamUtils.readLinesJoined(localAssetManager.open(partAssetFour, 2), strings[26], localCharset);
    content = StringUtils.replace(content, partsMarker, script);
    content = StringUtils.replace(content, primaryMarker, strings[28]);
    content = StringUtils.replace(content, secondaryMarkerOne, strings[27]);
    content = StringUtils.replace(content, secondaryMarkerTwo, strings[27]);
    content = StringUtils.replace(content, secondaryMarkerThree, strings[27]);
    content = StringUtils.replace(content, secondaryMarkerFour, strings[27]);
    loadDataWithBaseURL(paramString, content, strings[25], localCharset.name(), null);
  }
  
  /**
   * Before the page loads, the URL is kept and a later call overwrites an earlier one; after
   * loading, it is sent straight to the page.
   */
  public void setPendingUrl(String paramString)
  {
    if (!this.pageLoaded) {
      this.pendingUrl = paramString;
    } else {
      callFunction(strings[0], null, "", new String[] { paramString });
    }
  }
  
  /**
   * Appends strings[14] to the private IME options, so the keyboard receives it with every new
   * input connection.
   */
  @Override
  public InputConnection onCreateInputConnection(EditorInfo paramEditorInfo)
  {
    if (paramEditorInfo != null) {
      paramEditorInfo.privateImeOptions = (paramEditorInfo.privateImeOptions + strings[14]);
    }
    return super.onCreateInputConnection(paramEditorInfo);
  }
  
  /**
   * The search text, both flags and the integer are all sent as strings, and the result comes back
   * through callback.
   */
  public final void search(String paramString, boolean paramBoolean1, boolean paramBoolean2, int paramInt, JsValueCallback callback)
  {
    callFunction(strings[42], callback, strings[43], new String[] { paramString, paramBoolean1 ? "" : "", paramBoolean2 ? "" : "", String.valueOf(paramInt) });
  }
  
  public final void requestSelection(JsValueCallback callback)
  {
    queryFunction(strings[11], callback);
  }
  
  public void setListener(EditorSelectionListener selectionListener)
  {
    this.listener = selectionListener;
  }
  
  /**
   * An event that also implements EditorSelectionListener becomes the listener as well, replacing
   * any earlier one.
   */
  @Override
  public void setWebEvent(WebEvent event)
  {
    super.setWebEvent(event);
    if ((event instanceof EditorSelectionListener)) {
      setListener((EditorSelectionListener)event);
    }
  }
  
  /**
   * The popup reference is cleared after it is dismissed, so a later attachView would build a new
   * popup.
   */
  @Override
  public void release()
  {
    super.release();
    if (this.popupView != null)
    {
      this.popupView.dismissPopup();
      this.popupView = null;
    }
    this.listener = null;
  }
  
  // XORs each character with a repeating five-value key
  private static String decode(char[] chars)
  {
    int length = chars.length;
    for (int i = 0; length > i; i++)
    {
      char aChar = chars[i];
      char aa;
      switch (i % 5)
      {
        case 0: 
          aa = '>';
          break;
        case 1: 
          aa = '0';
          break;
        case 2: 
          aa = ':';
          break;
        case 3: 
          aa = '\b';
          break;
        default: 
          aa = 27;
      }
      chars[i] = ((char)(aChar ^ aa));
    }
    // The array is changed in place, and the result is interned, so equal decoded values share one
    // String instance.
    return new String(chars).intern();
  }
  
  /**
   * A one-character input is XORed with 0x1B before decode applies its key; longer inputs pass
   * through unchanged.
   */
  private static char[] toChars(String value)
  {
    char[] chars = value.toCharArray();
    if (chars.length == 1)
    {
      chars[0] = ((char)(chars[0] ^ 0x1B));
    }
    return chars;
  }
}
