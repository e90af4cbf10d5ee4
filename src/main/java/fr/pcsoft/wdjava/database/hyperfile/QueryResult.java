/*
 * Immutable outcome of a read: found and more flags, the row values, connection parameters and a
 * closed flag. empty returns one shared sentinel instance, whose flags are all false and whose
 * values and parameters are null.
 */
package fr.pcsoft.wdjava.database.hyperfile;

public class QueryResult {
	private static final QueryResult EMPTY = new QueryResult(true);
	private final boolean found;
	private final boolean more;
	private final Object[] values;
	private final HFConnectionParams cursorInfo;
	private final boolean closed;
	private final boolean sentinel;
	private QueryResult(boolean sentinel) {
		this.found = false;
		this.more = false;
		this.values = null;
		this.cursorInfo = null;
		this.closed = false;
		this.sentinel = sentinel;
	}

	/**
	 * The parser argument is not stored.
	 */
	public QueryResult(ClauseParser parser, final boolean found, final boolean more,
			final Object[] values,HFConnectionParams cursorInfo, final boolean closed) {
		this.found = found;
		this.more = more;
		this.values = values;
		this.cursorInfo = cursorInfo;
		this.closed = closed;
		this.sentinel = false;
	}

	public boolean isSentinel() {
		return sentinel;
	}

	public HFConnectionParams getCursorInfo() {
		return cursorInfo;
	}

	public static QueryResult empty() {
		return EMPTY;
	}

	public boolean isFound() {
		return found;
	}

	public boolean hasMore() {
		return more;
	}

	public boolean isClosed() {
		return closed;
	}

	public Object[] getValues() {
		return values;
	}

	/**
	 * Both methods are empty here, so calls have no effect unless a subclass overrides them.
	 */
	public void onRead(int i) {
	}

	public void onDescriptor(HFField field) {
	}

}
