/*
 * Wraps an HtmlWebView as an editable rich-text field. Property setters, formatting actions and
 * search/replace go straight to the web view. Reading content goes through asynchronous web view
 * requests, and the results come back through callback objects bound to the calling script. A
 * toolbar is requested on focus gain or a single tap when it is enabled and the field state is 0,
 * and it is hidden on focus loss. The web view is built with a working-directory URI, which makes
 * initWorkingDirectory create one directory under the application data directory and register a
 * TempFileCleaner.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import android.view.MotionEvent;

import fr.pcsoft.wdjava.api.WDAPIHTML;
import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.RandomUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileError;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;

import java.nio.charset.StandardCharsets;

@DependsOn(types = {WDAPIHTML.class})
public class WDChampEditeurHTML extends WDAbstractChampHTML<HtmlWebView> implements EditorSelectionListener {

    // Selection-change callback, created lazily by setCallbackPCodeModifSelection and released and
    // cleared in release().
    private WDCallback callback = null;

	// When false, focus changes and taps never show or hide the toolbar; setParamBarreOutils sets
	// it.
	private boolean barreOutilsActive = true;
	String barreOutilsTitle = null;
	// Once this is non-empty, initWorkingDirectory returns early, so the directory is created at
	// most once per instance after a successful creation.
	protected String workingDirectoryPath = null;

	// Type de contenu demandé à getContent
	private static final int CODE_ENABLED = 1;
	// constantes des actions de formatage
	private static final int CODE_CLEAR = 0;
	// Action codes for formatSelection. CODE_REDO has the same value 1 as CODE_ENABLED, but
	// getContent reads CODE_ENABLED and formatSelection reads CODE_REDO, so the two never meet in
	// one switch.
	private static final int CODE_UNDO = 12;
	private static final int CODE_REDO = 1;
	private static final int CODE_COPY = 2;
	private static final int CODE_PASTE = 3;
	private static final int CODE_SET_ALIGNMENT = 7;
	private static final int CODE_SET_FLAG = 10;
	private static final int CODE_SET_SIZE = 5;
	private static final int CODE_SELECT_ALL = 8;
	private static final int CODE_INSERT_HTML = 11;
	private static final int CODE_INSERT_TEXT = 6;
    private static final int CODE_SAVE = 15;
	private static final int CODE_DELETE = 13;
	private static final int CODE_FIND_TEXT = 14;

	// constantes de codes des méthodes fournissant le contenu
	private static final int CODE_GET_HTML = 196;
	private static final int CODE_GET_SELECTION = 390;

	/* Table des messages */
	private static final String[] messageTable = new String[] {
		decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")), decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")), decode(toChars("")) };
	
	@Override
	public void screenToSource(String code_html) {
	}

	@Override
	public void sourceToScreen(String code_html) {
	}

    protected void trtModifSelectionHTML() {
		
	}
	
	@Override
	protected WDObjet executerTraitement(int fonction) {
		// Only function 288 is handled here, and it returns null; every other code goes to the
		// parent's handler.
		switch (fonction) {
		case 288:
			trtModifSelectionHTML();
			break;

		default:
			return super.executerTraitement(fonction);
		}
		return null;
	}
	
	@Override
	public void setValeur(WDObjet p) {
		String s;
		// Binary memo content is decoded as UTF-8 before it is loaded as HTML; any other value
		// uses its string form.
		if (p.isMemoBinaire()) {
			s = ValueConverter.decodeBytes(p.getDonneeBinaire(), StandardCharsets.UTF_8.name()) ;
		} else {
			s = p.getString();
		}
		webView.setHtml(s);
        
	}

	@Override
	public void setProp(EWDPropriete prop, String valeurprop) {
		switch (prop) {
			case PROP_TEXTEBRUT:
	    		webView.setPlainText(valeurprop);
				break;
	    			
			default:
				super.setProp(prop, valeurprop);
				break;
		}
	}
	
	public WDChampEditeurHTML() {
		super();
		// The label is hidden, and scripts and interaction are enabled on the web view. Gesture
		// detection is turned on so that onSingleTapUp is reached to show the toolbar.
		setPresenceLibelle(false);
		webView.setScriptsEnabled(true);
		webView.setInteractive(true);
		
		activerDetectionGeste();
	}

	// Checks the parameter against the action before touching the web view. The seven actions
	// clear, redo, copy, select all, undo, delete and save require p to be null, and all others
	// require p to be non-null. A mismatch reports an error and returns. For example, action 5
	// (CODE_SET_SIZE) with a null p reports messageTable[6] and changes nothing.
	public final void formatSelection(int action, WDObjet p) {
		// vérifier les paramètres selon l'action choisie
		if ( ! (action==CODE_CLEAR || action==CODE_REDO || action==CODE_COPY || action==CODE_SELECT_ALL 
				|| action==CODE_UNDO || action==CODE_DELETE || action==CODE_SAVE) ) {
			// l'action nécessite des paramètres et ils ne sont pas fournis
			if (p==null) {
				WDErreurManager.reportError(LocalizedMessages.getMessage(messageTable[6]));
				return;
			}
		} else if (p!=null) {
			// l'action ne nécessite pas de paramètre et ils sont fournis
			WDErreurManager.reportError(LocalizedMessages.getMessage(messageTable[7]));
			return;
		}
			
			switch (action) {
				case CODE_COPY:
					webView.copy();
					break;
					
				case CODE_CLEAR:
					webView.clear();
					break;
				
				case CODE_PASTE:
					// For CODE_PASTE, p is converted to a colour string with false as the second
					// argument (the highlight case passes true) and applied as the text colour.
					webView.setTextColor(ColorUtils2.toColorString(p, false));
					break;
					
				case CODE_DELETE:
					webView.delete();
					break;
					
				case CODE_SET_FLAG:
					webView.setHighlightColor(ColorUtils2.toColorString(p, true));
					break;
					
				case CODE_INSERT_HTML:
					webView.insertHtml(p.getString());
					break;
					
				case CODE_INSERT_TEXT:
					webView.insertText(p.getString());
					break;

				case CODE_SET_ALIGNMENT:
					// The alignment read from p is stored back into action and checked against 0,
					// 1 and 2 before being passed to setAlignment.
					action = p.getInt();
					if (action != 0 && action != 1 && action != 2) {
						WDErreurManager.reportError(LocalizedMessages.getMessage(messageTable[8]));
					}
					webView.setAlignment(action);
					break;
					
				case CODE_REDO:
					webView.redo();
					break;
					
				case CODE_UNDO:
					webView.undo();
					break;

				case CODE_SELECT_ALL:
					webView.selectAll();
					break;
					
				case CODE_SET_SIZE:
					webView.setFontSize(p.getInt());
					break;

				case CODE_FIND_TEXT:
					webView.findText(p.getString());
					break;

                case CODE_SAVE:
                    webView.save();
                    break;
                    
				
				// Only reached by codes that passed the parameter check, for example action 4 with
				// a non-null p.
				default:
					// action inconnue
					WDErreurManager.reportError(LocalizedMessages.getMessage(messageTable[8]));
					break;
			}
	}

	@Override
	public WDObjet getValeur() {
		// Reading the value reports an error naming the value property and returns an empty
		// string, so callers still receive an object.
		WDErreurManager.reportError(LocalizedMessages.getMessage(messageTable[0], EWDPropriete.PROP_VALEUR.getNom()));
		return new WDChaine("");
	}

	@Override
	public void onFocusChanged(boolean hasFocus) {
		super.onFocusChanged(hasFocus);
		// The toolbar follows focus only while barreOutilsActive is true.
		if (barreOutilsActive) {
			setToolbarVisible(hasFocus);
		}
	}

	@Override
	public void release() {
		super.release();
		barreOutilsTitle = null;
		// The callback is released and set to null, so a later release() skips it.
		if (callback!=null) {
			callback.release();
			callback = null;
		}
	}

	protected final String getWorkingDirectoryUri() {
		String result;
		result = getWorkingDirectoryPath();
		// Returns an empty URI when there is no working directory; otherwise it returns a fixed
		// table prefix plus the encoded path.
		if (StringUtils.isNullOrEmpty(result)) {
			return "";
		}
		return messageTable[10] + FileUtils.encodePath(result);
	}

	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(messageTable[11]);
	}

	public final void search(String valeurRecherchee, int params, int idRecherche, CallbackSource idScriptAppelant) {
		WDCallback aCallback;
		// The calling script gets a forced-async callback, and the matches are delivered through
		// IdListCallback.
		aCallback = WDCallback.forceAsync(idScriptAppelant, -1, true);
		// Bit 4 set turns case matching off, and bit 2 set turns whole-word matching on. For
		// example, params 6 gives matchCase false and wholeWord true, and params 0 gives true and
		// false.
		boolean matchCase = (params & 4) == 0;
		boolean wholeWord = (params & 2) != 0;
		webView.search(valeurRecherchee, matchCase, wholeWord, idRecherche, new IdListCallback(this, webView, aCallback));
	}

	public final void replace(String valueToReplace, String newValue, int params) {
		// Decodes the same flag bits as search; the replacement runs directly with no callback.
		boolean matchCase = (params & 4) == 0;
		boolean wholeWord = (params & 2) != 0;
		webView.replace(valueToReplace, newValue, matchCase, wholeWord);
	}

	public final void getDocument(CallbackSource idScriptAppelant) {
		WDCallback aCallback = WDCallback.forceAsync(idScriptAppelant, -1, true);
		// on appelle la méthode asynchrone qui renvoie le contenu via une callback
		DocumentLoadCallback callback = new DocumentLoadCallback(this, webView, aCallback);
		// The full content returns asynchronously through DocumentLoadCallback.
		webView.requestContent(callback);
	}

	public final void getContent(int typeContenu, CallbackSource idScriptAppelant) {
		WDCallback aCallback = WDCallback.forceAsync(idScriptAppelant, -1, true);
		// The callback is built before the switch; for an unsupported type it is never handed to
		// the web view, and an error is reported instead.
		ContentCallback callback = new ContentCallback(this, webView, typeContenu, aCallback);

		switch (typeContenu) {
			case CODE_ENABLED: {
				// on appelle la méthode asynchrone qui renvoie le contenu via une callback
				webView.requestContent(callback);
				break;
			}
			case CODE_GET_HTML: {
				webView.requestHtml(callback);
				break;
			}
			case CODE_GET_SELECTION: {
				webView.requestSelectionHtml(callback);
				break;
			}
			default:
				WDErreurManager.reportError(LocalizedMessages.getMessage(messageTable[8]));
		}

	}

	@Override
	public WDObjet getProp(EWDPropriete prop) {
		// HTML, plain-text and document reads report an error and return null. PROP_ENABLED
		// returns whether the toolbar is currently visible, not a stored flag.
		switch (prop) {
			case PROP_HTML:
				WDErreurManager.reportError(LocalizedMessages.getMessage(messageTable[1], prop.getNom()));
				return null;
			case PROP_ENABLED:
                return new WDBooleen(webView.isToolbarVisible());
			case PROP_TEXTEBRUT:
			case PROP_DOCUMENT:
                WDErreurManager.reportError(LocalizedMessages.getMessage(messageTable[0], prop.getNom()));
                return null;
			case PROP_VALEUR:
				return getValeur();
		}
		return super.getProp(prop);
	}

	@Override
	protected void applyState(int param) {   
        super.applyState(param);
    	// Only state 0 leaves the editor editable; setToolbarVisible applies the same state test.
    	webView.setEditable((param == 0));
	}

	@Override  
	public void onExecProcedureWLFromJS(String strSurchargee, String... paramsWL) {  
		// Calls from JavaScript are ignored once the field is released.
		if (isReleased()) {
			return;
		}
		// The first message name refreshes the selection. The second marks the field modified and
		// runs PCode event 17. Any name other than the second, including the first, is also passed
		// to the parent.
		if (strSurchargee.equals(messageTable[4])) {
			onSelectionChange();
		} 
		if (strSurchargee.equals(messageTable[5])) { 			
			onModifChamp();
			appelPCode(17);
		} else {
			super.onExecProcedureWLFromJS(strSurchargee, paramsWL);
		}
	}  
	
	
	@Override
    public void setProp(EWDPropriete prop, WDObjet valeurprop) {
        switch (prop) {
        	case PROP_ENABLED: 
        		// PROP_ENABLED is routed to the boolean setter, which shows or hides the toolbar.
        		setPropBooleen(prop, valeurprop.getBoolean());
        		break;
        	case PROP_TEXTEBRUT:
        		setProp(prop, valeurprop.getString());
        		break;
        	case PROP_HTML:
            case PROP_DOCUMENT:
        		WDErreurManager.reportError(LocalizedMessages.getMessage(messageTable[9], prop.getNom()));
    			break;
        	case PROP_VALEUR:
        		setValeur(valeurprop);
        		break;
        	default:
        		super.setProp(prop, valeurprop);
        }
    }

	@Override
	public boolean isEvaluable() {
		return false;
	}

	@Override
	public boolean hasDocument() {
		return true;
	}

	// Showing sends a content request with a ToolbarCallback only when the toolbar is not already
	// visible and the field state is 0; hiding takes effect directly.
	private void setToolbarVisible(boolean create) {
		if (create) {
			if (!webView.isToolbarVisible()) {
				if (_getEtat() == 0) {
                    webView.requestContent(new ToolbarCallback(this));
				}
			}
		} else {
            webView.hideToolbar();
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		// On détecte si c'est un simple clic
		if (!super.onSingleTapUp(event) && barreOutilsActive) {
			setToolbarVisible(true);
			return false;
		}
		return true;
	}

	protected final void setParamBarreOutils(boolean presence, String chaineTitre) {
		barreOutilsActive = presence;
		barreOutilsTitle = chaineTitre;
	}

	protected final void setStyleSaisie(int style, int taille) {
		webView.setInputStyle(style);
		webView.setInputSize(taille);
	}

	protected void setCallbackPCodeModifSelection(String pCode) {
		// The callback is created only once, but each call registers it with the current context's
		// callback manager, so repeated calls register the same instance again.
		if (callback==null) {
			callback = WDCallback.create(pCode, -1);
		}
		WDAppelContexte.getContexte().getCallbackManager().register(callback);
	}

	@Override
	protected String getWorkingDirectoryPath() {
		// Creates the directory on first use, so the returned path is null only if creation
		// failed.
		initWorkingDirectory();
		return workingDirectoryPath;
	}

	public final void getSelection(CallbackSource idScriptAppelant) {
		WDCallback aCallback = WDCallback.forceAsync(idScriptAppelant, -1, true);
		// The selection returns asynchronously through JsSelectionCallback.
		webView.requestSelection(new JsSelectionCallback(this, webView, aCallback));
	}

	protected final void initWorkingDirectory() {
		if (!StringUtils.isNullOrEmpty(workingDirectoryPath)) {
			return;
		}
		ApplicationRuntime tAppli = ApplicationRuntime.getInstance();
		// The directory name is the data directory path, a fixed table suffix and a generated id.
		String dirName = tAppli.getDataDirectory().getPath() + messageTable[2];
		dirName += RandomUtils.generateId(0);
		try {
			// The path is stored and the cleaner registered only after creation succeeds. On
			// FileError the path stays null, so the next call tries again.
			FileUtils.createDirectory(dirName);
			workingDirectoryPath = dirName;
			tAppli.addListener(new TempFileCleaner(this) );
		} catch (FileError e) {
			AssertChecks.fail(messageTable[3], e);
		}
	}

	@Override
	public void setProp(EWDPropriete prop, boolean val) {
		switch (prop) {
			case PROP_ENABLED: {
    			// Setting PROP_ENABLED shows or hides the toolbar instead of storing a value.
    			setToolbarVisible(val);
				break;
			}
			
			default:
				super.setProp(prop, val);
				break;
		}
	}

	@Override
	public void onSelectionChange() {
        // The new selection is fetched asynchronously, and EditorSelectionHandler receives it.
        webView.requestSelection(new EditorSelectionHandler(this, webView));
	}

	@Override
	HtmlWebView creerWebView() {
		// getWorkingDirectoryUri creates the working directory first, so it exists before the web
		// view is constructed.
		return new HtmlWebView(ActivityContext.getCurrentActivity(), getWorkingDirectoryUri());
	}

	/*###############################     Décryption       ###############################*/

	/** Moteur algorithmique de décryption */
	private static String decode(char[] m) {
		// XORs each character in place with one of five keys chosen by its index modulo 5, then
		// interns the resulting string.
		for (int i = 0; m.length > i; i++) {
			m[i] = (char) (m[i] ^
				( (i % 5 == 0) ? 0x1f :
				((i % 5 == 1) ? 0x27 : 
				((i % 5 == 2) ? 0x2d :
				((i % 5 == 3) ? 0x8 : 0x43))))
				);
		}
		return new String(m).intern(); 
	}
	
	/** Découpe la chaine en tableau de char */
	private static char[] toChars(String k) {
		char[] m = k.toCharArray();
		//protection de la longueur
		if (m.length == 1) {
			m[0] = (char)(m[0] ^ 0x43);
		}
		return m;
	}
}
