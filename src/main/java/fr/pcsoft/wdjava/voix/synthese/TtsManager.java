/*
 * Static front end for text-to-speech that builds one shared TextToSpeech engine on demand,
 * configures its rate, voice or language, and queues texts under increasing utterance ids.
 * Operations that need the engine go through getEngine, which runs the installation check, then
 * the init task, then reapplies the saved rate and voice or locale and registers the shutdown and
 * utterance-completion listeners. Successful utterances are recorded in pendingTasks; the
 * completion listener removes them and shuts the engine down once none remain, so the next call
 * builds a fresh engine from the saved settings.
 */
package fr.pcsoft.wdjava.voix.synthese;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.ValueBox;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.core.utils.LanguageUtils;
import fr.pcsoft.wdjava.core.utils.UiThreadTask;
import fr.pcsoft.wdjava.file.TextEncoding;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.dialogue.MsgBoxManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TtsManager {
	private static final int ERROR_SET_VOICE_CODE = 4;
	private static final int ERROR_LANGUAGE_MISSING_CODE = 2;
	private static final int ERROR_VOICE_NOT_FOUND_CODE = 5;

	private static final int ERROR_SPEAK_CODE = 3;
	/**
	 * La langue demandée est indisponible.
	 */
	private static final int ERROR_LANGUAGE_UNAVAILABLE_CODE = 1;

	/**
	 * Shared engine: null until getEngine builds it, and null again after TtsShutdownTask or the
	 * completion listener shuts it down.
	 */
	static TextToSpeech engine = null;
	/**
	 * Engine language read right after init; findAvailableLocale uses it as the last fallback.
	 */
	private static Locale currentLanguage  = null;
	/**
	 * Locale stored by setLanguage; reapplied to a new engine only when no voice is selected.
	 */
	private static Locale requestedLocale  = null;
	/**
	 * Voice stored by setVoice once the engine accepts it; on a new engine it takes precedence
	 * over requestedLocale.
	 */
	private static Voice  selectedVoice    = null;
	/**
	 * Last rate computed by setSpeechRate, reapplied to each new engine.
	 */
	private static float  speechRate       = 1.0f;
	/**
	 * Source of utterance ids; pre-incremented, so the first id is 1.
	 */
	private static int    utteranceCounter = 0;
	/**
	 * Maps an utterance id, as a string, to the task waiting for it; synchronous speaks store
	 * null, so the id still counts as pending.
	 */
	static HashMap<String,UiThreadTask> pendingTasks  = new HashMap<String,UiThreadTask>( );

	/**
	 * Reads the file's bytes and decodes them with the encoding FileUtils reports, or with charset
	 * index 0 when none is reported, then speaks the text. A MediaException passes through
	 * unchanged; any other exception is wrapped, keeping only its message.
	 */
	public final static int speakFile(String _sFichier, boolean _bAsync) throws MediaException {
		try {
			ValueBox<TextEncoding> encodageReellementUtilise = new ValueBox<TextEncoding>( );
	
			byte[] tab = FileUtils.readBytes(_sFichier, encodageReellementUtilise);
	
			String encodage;
			if (encodageReellementUtilise.getValue() != null) {
				encodage = encodageReellementUtilise.getValue().getLabel();
			} else {
				encodage = LanguageUtils.getCharsetName(0);
			}
			return speak(ValueConverter.decodeBytes(tab, encodage), _bAsync);
		} catch (Exception e) {
			if (e instanceof MediaException)
				throw (MediaException)e;
			throw new MediaException( e.getMessage( ) );
		}
	}
	
	/**
	 * Returns the new utterance id. Async mode runs a SpeakTask with flag 1 and reads back its
	 * Integer result; sync mode calls speak directly. Any code other than SUCCESS ends in a
	 * MediaException.
	 */
	public final static int speak(String _sTexte, boolean _bAsync) throws MediaException {
		TextToSpeech moteurTTS = getEngine();
		int idUtterance = ++utteranceCounter;
		HashMap<String, String> options = new HashMap<String, String>();
		// One option carries the utterance id as a string, the same form used as the key in
		// pendingTasks.
		options.put( encodedStrings[5], String.valueOf(3) );
		options.put( encodedStrings[4], String.valueOf(idUtterance) );
		int codeRetour;
		if (_bAsync) {
			SpeakTask tache = new SpeakTask( moteurTTS, _sTexte, options, idUtterance );
			try {
				tache.setFlags(1);
				tache.execute( );
			} catch (Exception e) {
				WDErreurManager.handleError( e );
			}
			codeRetour = ((Integer) tache.getResult()).intValue();
		} else {
			codeRetour = moteurTTS.speak(_sTexte, TextToSpeech.QUEUE_ADD, options);
			if (codeRetour == TextToSpeech.SUCCESS) {
				// The null entry keeps the map non-empty, so the completion listener does not shut
				// the engine down while this utterance is still pending.
				pendingTasks.put(String.valueOf(idUtterance), null);
			}
		}
		if (codeRetour != TextToSpeech.SUCCESS) {
			throw new MediaException(LocalizedMessages.getMessage(encodedStrings[3]));
		}
		return idUtterance;
	}

	/**
	 * A locale is rejected only when isLanguageAvailable returns a negative value; the
	 * TextToSpeech codes for supported locales are 0 or more.
	 */
	private final static Locale findAvailableLocale(TextToSpeech _moteurTTS) throws MediaException {
		// Essai de la langue de l'application, puis de la langue par défaut,
		// de l'anglais (UK) et enfin de la langue courante du moteur.
		Locale locale = LanguageUtils.getLocale(LanguageUtils.getLocaleIndex(ApplicationManager.getInstance()
				.getLanguage()), 0);
		if (_moteurTTS.isLanguageAvailable(locale) < 0) {

			locale = Locale.getDefault();
			if (_moteurTTS.isLanguageAvailable(locale) < 0) {

				locale = Locale.UK;
				if (_moteurTTS.isLanguageAvailable(locale) < 0) {
					// When none of the three candidates is available, the language read from the
					// engine at init is the last fallback; without it the search fails with code
					// 2.
					if (null == currentLanguage) {
						throw new MediaException( LocalizedMessages.getMessage(encodedStrings[0]), ERROR_LANGUAGE_MISSING_CODE);
					}
					locale = currentLanguage;
				}
			}
		}
		return locale;
	}

	/**
	 * Runs TtsCheckInstallTask on the current activity and expects a Boolean. When it is false, a
	 * two-choice dialog is shown; choice 1 starts an activity from a stored intent action, where a
	 * missing activity is only logged. In both cases a MediaException with code 3 follows.
	 */
	private final static void checkTtsInstalled( ) throws MediaException {
		Activity activity = ActivityContext.getCurrentActivity();
		TtsCheckInstallTask tache = new TtsCheckInstallTask(activity);
		try {
			tache.execute( );
		} catch (Exception e) {
			// A MediaException from the task is rethrown; any other error is reported, and
			// execution goes on to read the result.
			if (e instanceof MediaException)
				throw (MediaException)e;
			WDErreurManager.reportError( e );
		}

		Boolean resultat = ((Boolean) tache.getResult());
		if (!resultat.booleanValue()) {
			int decision = MsgBoxManager.getInstance().showListDialog(
						LocalizedMessages.getMessageFromPrimary(encodedStrings[6]), null,
						new String[] { LocalizedMessages.getMessageFromPrimary(encodedStrings[9]),
								LocalizedMessages.getMessageFromPrimary(encodedStrings[7]) }, new int[] { 1, 0 }, 0, 1, 1, "", 0, 0);
			if (decision == 1) {
				Intent intent = new Intent( encodedStrings[11] );
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException exception) {
					AssertChecks.logError(encodedStrings[8], exception);
				}
			}
			throw new MediaException(LocalizedMessages.getMessage(encodedStrings[10]),
					ERROR_SPEAK_CODE);
		}

	}

	/**
	 * Builds the engine lazily: installation check, then init task, then the saved rate and either
	 * the selected voice or a locale. Any exception during init or setup, including one from
	 * findAvailableLocale, is rewrapped with a localized message and the cause's message.
	 * checkTtsInstalled runs outside the try, so its exception propagates unchanged.
	 */
	private final static TextToSpeech getEngine() throws MediaException {
		if (engine == null) {
			checkTtsInstalled( );
			
			TtsInitTask tacheInit = new TtsInitTask();
			try {
				tacheInit.execute( );
				// Setup is skipped when init assigned no engine, and null is then returned.
				if (engine != null) {
					// Read before any language change, so it records the engine's own starting
					// language.
					currentLanguage = engine.getLanguage();
					engine.setSpeechRate(speechRate);
					if (selectedVoice != null) {
						engine.setVoice(selectedVoice);
					} else {
						engine.setLanguage(requestedLocale != null ? requestedLocale
								: findAvailableLocale(engine));
					}
					// Écouteur de l'application qui arrête le moteur.
					ApplicationManager.getInstance().addListener(new TtsShutdownTask());
					// Écouteur de fin d'énoncé : libère la tâche en attente et
					// arrête le moteur quand plus rien n'est en attente.
					engine.setOnUtteranceCompletedListener(new UtteranceCompletedListener());
				}
			} catch (Exception e) {
				throw new MediaException(LocalizedMessages.getMessage(encodedStrings[12]), e
						.getMessage());

			}
		}
		return engine;
	}

	/**
	 * Code 0 selects the application's language. The rate is applied on every call, but the locale
	 * changes only when it differs from requestedLocale. If the requested locale is unavailable, a
	 * fallback is installed and stored, and the call still throws code 1 naming the requested
	 * language.
	 */
	final static public void setLanguage( int _nCodeLangue, int _nVitesse ) throws MediaException {
		if( _nCodeLangue == 0 ) {
			Locale locale = ApplicationManager.getInstance().getLanguage();
			_nCodeLangue = LanguageUtils.getLocaleIndex(locale);
		}
		TextToSpeech moteurTTS = getEngine();
		setSpeechRate(_nVitesse, moteurTTS);

		int codeRetour = 0;
		Locale _nouvelleLangue = LanguageUtils.getLocale(_nCodeLangue, 0);
		if ((requestedLocale == null)
				|| (!_nouvelleLangue.equals(requestedLocale))) {
			requestedLocale = _nouvelleLangue;
			codeRetour = moteurTTS.isLanguageAvailable(requestedLocale);
			if (codeRetour < 0) {
				requestedLocale = findAvailableLocale(moteurTTS);
			}
			moteurTTS.setLanguage(requestedLocale);
		}
		// codeRetour keeps its initial 0 when the locale is unchanged, so repeating the same
		// request never throws here.
		if (codeRetour < 0) {
			throw new MediaException(LocalizedMessages.getMessage(encodedStrings[13], LanguageUtils.getLanguageName(_nCodeLangue, 0)), ERROR_LANGUAGE_UNAVAILABLE_CODE);
		}
	}

	/**
	 * Never creates the engine; any exception from the engine is logged, and the method then
	 * reports false.
	 */
	public static boolean isSpeaking( ) {
		try {
			return engine != null && engine.isSpeaking();
		} catch (Exception e) {
			AssertChecks.logException( e );
		}
		return false;
	}

	/**
	 * Applies the rate first, then looks the voice up by name; unknown names throw code 5 and a
	 * rejected voice throws code 4. selectedVoice changes only after the engine accepts the voice.
	 */
	final static public void setVoice( WDVoixDeSynthese _oVoix, int _nVitesse ) throws MediaException {
		TextToSpeech moteurTTS = getEngine();
		setSpeechRate(_nVitesse, moteurTTS);
		String nomVoix = _oVoix.getVoiceName();
		Voice nouvelleVoix = findVoiceByName(nomVoix);
		if (nouvelleVoix == null) {
			throw new MediaException( LocalizedMessages.getMessage(encodedStrings[2]), ERROR_VOICE_NOT_FOUND_CODE );
		}
		if (moteurTTS.setVoice(nouvelleVoix) != TextToSpeech.SUCCESS) {
			throw new MediaException( LocalizedMessages.getMessage(encodedStrings[1]), ERROR_SET_VOICE_CODE );
		}
		selectedVoice = nouvelleVoix;
	}

	/**
	 * Renvoie une collection contenant les voix de synthèse disponibles sur cet
	 * équipement.
	 * 
	 * @return Tableau Simple contenant des éléments de type "Voix de synthèse"
	 */
	static public WDTableauSimple getVoices2() throws MediaException {
		TextToSpeech moteurTTS = getEngine();
		List<WDVoixDeSynthese> voixWD = new ArrayList<WDVoixDeSynthese>();
		for (Voice voice : moteurTTS.getVoices()) {
			voixWD.add(new WDVoixDeSynthese(voice));
		}
		// The allocator lets the array create further elements of the same voice type.
		return new WDTableauSimple(voixWD, new VoiceWdAllocator());
	}

	/**
	 * Exact, case-sensitive name match; the first match wins and null means none. The engine is
	 * built if needed.
	 */
	static public Voice findVoiceByName(String _sVoix) throws MediaException {
		TextToSpeech moteurTTS = getEngine();
		for (Voice voice : moteurTTS.getVoices()) {
			if (voice.getName().equals(_sVoix)) {
				return voice;
			}
		}
		return null;
	}

	/**
	 * Rate is value × 2 / 10, clamped to [0.1, 2.0]: 5 gives 1.0, 10 gives 2.0, 0 is clamped up to
	 * 0.1, and 15 gives 3.0, clamped down to 2.0. It is also kept in speechRate for engines built
	 * later.
	 */
	private final static void setSpeechRate(int _nVitesse,
			TextToSpeech _moteurTTS) {
		speechRate = Math.max(0.1f, Math.min(2.0f, _nVitesse * 2.0f / 10.0f));
		_moteurTTS.setSpeechRate(speechRate);
	}

	/**
	 * Stops current and queued speech without releasing the engine; does nothing while no engine
	 * exists.
	 */
	final static public void stop( ) {
		if( engine != null )
			engine.stop( );
	}
	

	/**
	 * Message keys and intent actions used by the methods above, addressed by index and decoded
	 * once when the class loads.
	 */
	private static final String[] encodedStrings = new String[] {
		decode( toChars("") ),
		decode( toChars("") ),
		decode( toChars("") ),
		decode( toChars("") ),
		decode( toChars("") ),
		decode( toChars("") ),
		decode( toChars("") ),
		decode( toChars("") ),
		decode( toChars("") ),
		decode( toChars("") ),
		decode( toChars("") ),
		decode( toChars("") ),
		decode( toChars("") ),
		decode( toChars("") )
	};

	// Déchiffrement des chaînes de la classe (XOR selon la position).
	private static String decode(char [] oChars) {
		// Same in-place XOR scheme as in TtsCheckInstallTask, with its own set of five position
		// keys; the decoded text is interned.
		int nLength = oChars.length;
		for(int nIndex = 0;nLength > nIndex;++nIndex) {
			char value = oChars[nIndex];
			switch(nIndex % 5) {
			case 0 :
			    value ^= 100;
				break;
			case 1 :
			    value ^= 30;
				break;
			case 2 :
			    value ^= 68;
				break;
			case 3 :
			    value ^= 27;
				break;
			default :
			    value ^= 25;
				break;
			}
			oChars[nIndex] = value;
		}
		return new String(oChars).intern();
	}
	private static char[] toChars(String sString) {
		char oChars[] = sString.toCharArray();
		// A one-character input gets one extra XOR here before decode applies its position key.
		if(oChars.length == 1) {
			oChars[0] ^= 25;
		}
		return oChars;
	}
	

}
