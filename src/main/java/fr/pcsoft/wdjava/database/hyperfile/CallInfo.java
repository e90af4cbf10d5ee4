/*
 * Holds one error report: a numeric code and level plus several text fields, with the name of the
 * calling context read from WDAppelContexte when the object is built. Two sets of getters read the
 * same fields under different names: getErrorNumber mirrors getCode, getSystemCode mirrors
 * getLevel, getContextInfo mirrors getContext, and so on. clear and release null every text field
 * but leave code and level, and copy returns a field-by-field clone.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;

public class CallInfo implements FilterSource, Cloneable {
	/**
	 * Decoded once at class load and used as the tag when a failed clone is logged.
	 */
	private static final String logTag = decrypt(prepare(""));
	private int code = 0;
	private String message = "";
	private String source = "";
	private int level = 0;
	private String detail = "";
	private String hint = "";
	private String context = "";
	private String stack = "";
	private String extra = "";

	public String getContext() {
		return context;
	}

	public CallInfo(final int errorCode, final String errorMsg,
			final int errorLevel,
			final String src, final String desc,
			final String hint, final String stack,
			final String extra) {
		super();
		this.code = errorCode;
		this.message = errorMsg;
		this.level = errorLevel;
		this.source = src;
		this.detail = desc;
		this.hint = hint;
		this.stack = stack;
		this.extra = extra;
		context = WDAppelContexte.getContexte()
				.getContextName();
	}

	/**
	 * Code and level are kept, so after this call every text getter returns null while getCode and
	 * getLevel still answer.
	 */
	public void clear() {
		message = null;
		source = null;
		detail = null;
		hint = null;
		context = null;
		stack = null;
		extra = null;

	}

	/**
	 * Fills only code, message and detail. Level stays 0 and the other texts keep their
	 * empty-string initial values, while context is still read from the current call context.
	 */
	public CallInfo(final int errorId,
			final String message,
			final String param) {
		this.code = errorId;
		this.message = message;
		this.detail = param;
		context = WDAppelContexte.getContexte()
				.getContextName();
	}

	/**
	 * Object.clone copies field references, so the copy shares the same strings. If cloning is
	 * refused, the error is logged and this same instance is returned.
	 */
	public CallInfo copy() {
		try {
			return (CallInfo) clone();
		}
		catch (CloneNotSupportedException e) {
			AssertChecks.logError(logTag, e);
		}
		return this;
	}

	public String getExtra() {
		return extra;
	}

	public String getHint() {
		return hint;
	}

	public String getMessage() {
		return message;
	}

	public String getSource() {
		return source;
	}

	public String getDetail() {
		return detail;
	}

	public String getStack() {
		return stack;
	}

	public int getLevel() {
		return level;
	}

	public int getCode() {
		return code;
	}

	// XOR-decodes the characters with a five-step rotating key
	private static String decrypt(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 57;
					break;
				case 1:
				case 2:
					key = 38;
					break;
				case 3:
					key = 28;
					break;
				default:
					key = 100;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	// Turns the encoded text into characters; a text shorter than two characters is pre-masked
	private static char[] prepare(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x64;
		}
		return chars;
	}

	// Informations de HErreurInfo
	public void release() {
		clear();
	}

	public int getErrorNumber() {
		return code;
	}

	public int getSystemCode() {
		return level;
	}

	public String getContextInfo() {
		return context;
	}

	public String getServerInfo() {
		return extra;
	}

	public String getLinkInfo() {
		return stack;
	}

	public String getConcernedItems() {
		return hint;
	}
}
