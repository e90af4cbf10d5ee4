/*
 * Keeps a block of fetched rows in memory and moves over them for a ClauseParser, switching the
 * parser between active and strict mode on each move. Rows are stored by index through putRow.
 * first, last, next and previous move one step, skip positions recorded by addMarker, and test the
 * row's key value with matchesFilter. advance and retreat jump several rows without that test.
 * saveState and restoreState keep and bring back the position and current row per query id, and
 * reinitialize, close and invalidate reset the cursor.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.application.PlatformType;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class RowCursor
		implements FilterSource, Cloneable {
	private static final String[] messages;

	static {
		messages = new String[]{
				decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare(""))
		};
	}

	public final static float scaleFactor =
			(DeviceUtils.getPlatform() == PlatformType.ANDROID
					? 0.9f :
					3);
	/**
	 * Slots past the last stored row stay null, and every move method treats a null slot as the
	 * end.
	 */
	private Object[] rows = new Object[0];
	/**
	 * Index of the current row. It starts at 0, so next on a fresh cursor reads slot 1 while first
	 * reads slot 0.
	 */
	private int position = 0;
	private boolean endReached = false;
	private HFField descriptor = null;
	private String filter = null;
	private boolean exactMatch = false;

	private boolean ready = true;

	private boolean modified = false;
	private boolean singleFetch = false;

	/**
	 * Maps a query id to a CursorState and is filled by saveState; reinitialize leaves it
	 * untouched.
	 */
	private HashMap snapshots = null;

	private Object[] currentRow = null;

	private int cursorId = 0;

	/**
	 * Sorted positions to skip. Unused slots hold Integer.MAX_VALUE so they stay at the end, and
	 * markerTop is the index of the last real entry.
	 */
	private int[] markers = null;
	private int markerTop = -1;

	private boolean enabled = true;

	private boolean pending = false;

	/**
	 * Also sets the length of the rows array after putRow at index 0, and the size of the marker
	 * array.
	 */
	private int capacity = (DeviceUtils.getPlatform() == PlatformType.ANDROID ? 50 : 100);

	/**
	 * Query id of the first snapshot saved since the last reset, or -1 if there is none.
	 */
	private int firstKey = -1;

	/**
	 * Index 0 starts a new block and drops the previous rows. Growth doubles only once per call,
	 * so rows must be put in increasing index order. With capacity 50, putRow at 50 makes it 100,
	 * copies the 50 slots and stores the row at 50.
	 */
	public void putRow(Object[] row, int index) {
		if (index == 0) {
			this.rows = new Object[capacity];
		}
		if (index >= capacity) {
			capacity *= 2;
			Object[] tmp = new Object[capacity];
			System.arraycopy(rows, 0, tmp, 0, rows.length);
			rows = tmp;
		}
		rows[index] = row;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public RowCursor(final HFField descriptor, final int cursorId,
			final String filter,
			final boolean exactMatch,
			final boolean singleFetch) {
		super();
		this.descriptor = descriptor;
		this.cursorId = cursorId;
		this.filter = filter;
		this.exactMatch = exactMatch;
		this.singleFetch = singleFetch;
	}

	public Object[] next(final ClauseParser parser) {
		int newPosition = position + 1;
		// Each marked position is skipped, and position moves with it, so the later increment
		// lands on the row found.
		while (isMarked(newPosition)) {
			newPosition++;
			position++;
		}
		Object[] row = null;
		if (newPosition >= 0 && newPosition < rows.length) {
			row = (Object[]) rows[newPosition];

			if (row != null) {

				// While a row is found the parser is made inactive, and its strict mode records
				// whether the row's key value passes the filter.
				parser.setActif(false);

				position++;
				// A composite key value is built from the row's parts by WDHF_Manager; otherwise
				// the descriptor's single column is compared.
				if (descriptor.isCompositeKey()) {
					Object contenu = WDHF_Manager.buildCompositeValue(descriptor.getParser(), descriptor,
							descriptor.extractValues(row));

					parser.setModeStrict(matchesFilter(contenu));
				}
				else {
					Object contenu = row[descriptor.getColumnIndex()];

					parser.setModeStrict(matchesFilter(contenu));
				}
				// In single-fetch mode the row is hidden until the parser reports its end, and the
				// current row is left as it was, although position has already moved.
				if (singleFetch && !parser.isEnd()) {
					row = null;
					parser.setActif(true);
				}
				else {
					currentRow = row;
				}
				return row;
			}
		}

		// Out of range or an empty slot: the parser becomes active again with strict mode off.
		parser.setActif(true);
		parser.setModeStrict(false);

		return null;
	}

	/**
	 * At most capacity markers fit in the array. Sorting after each push keeps the array ready for
	 * the binary search in isMarked.
	 */
	public void addMarker() {
		if (markers == null) {
			markers = new int[this.capacity];
			Arrays.fill(markers, Integer.MAX_VALUE);
			markerTop = -1;
		}
		markerTop++;

		markers[markerTop] = position;
		Arrays.sort(markers);
	}

	public Object[] last(final ClauseParser parser) {
		int newPosition = rows.length - 1;
		while (isMarked(newPosition)) {
			newPosition--;

		}
		Object[] row = null;
		if (newPosition >= 0 && newPosition < rows.length) {
			row = (Object[]) rows[newPosition];
			if (row != null) {
				parser.setActif(false);

				position = newPosition;
				if (descriptor.isCompositeKey()) {
					Object contenu = WDHF_Manager.buildCompositeValue(descriptor.getParser(), descriptor,
							descriptor.extractValues(row));

					parser.setModeStrict(matchesFilter(contenu));
				}
				else {
					Object contenu = row[descriptor.getColumnIndex()];

					parser.setModeStrict(matchesFilter(contenu));
				}
				if (singleFetch && !parser.isEnd()) {
					row = null;
					parser.setActif(true);
				}
				else {
					currentRow = row;
				}
				return row;
			}
		}

		parser.setActif(true);
		parser.setModeStrict(false);

		return null;
	}

	/**
	 * Moves back num rows, plus one for each marker met on the way, with markers scanned from the
	 * highest down against the shrinking target. Example: position 5, num 2 and a marker at 4 give
	 * target 3, then 2. The row is accepted without a filter test, so strict mode is set on.
	 */
	public Object[] retreat(final int num, final ClauseParser parser) {
		int newPosition = position - num;

		if (markers != null) {
			for (int k = markerTop; k >= 0; k--) {
				if (markers[k] <= position && markers[k] >= newPosition) {
					newPosition--;
				}
			}
		}

		Object[] row = null;
		if (newPosition >= 0 && newPosition < rows.length) {
			row = (Object[]) rows[newPosition];
			if (row != null) {
				parser.setActif(false);
				parser.setModeStrict(true);

				position = newPosition;
				currentRow = row;
				return row;
			}
		}

		parser.setActif(true);
		parser.setModeStrict(false);

		return null;
	}

	public boolean matchesFilter(Object contenu) {
		boolean result = true;

		// A null value matches only when there is no filter.
		if (contenu == null) {
			result = filter == null;
		}
		else {
			String strObj = contenu.toString();
			// For type 14 a Timestamp is compared as java.sql.Date text, and for type 11 as
			// java.sql.Time text. For type 37 a number becomes one of two decoded texts, chosen by
			// whether it is zero.
			switch (descriptor.getType()) {
				case 14 :
					if (contenu instanceof Timestamp) {
						java.sql.Date d = new java.sql.Date(
								((Timestamp) contenu).getTime());
						strObj = d.toString();
					}
					break;
				case 11 :
					if (contenu instanceof Timestamp) {
						java.sql.Time d = new java.sql.Time(
								((Timestamp) contenu).getTime());

						strObj = d.toString();
					}
					break;
				case 37 : {
					if (contenu instanceof Number) {
						strObj = (((Number) contenu).intValue() == 0
								? messages[1]
								: messages[2]);
					}
				}
				break;
			}

			// A plain field counts as indexed when it is indexed or a key. A composite key counts
			// only when every component does, and the first component that does not stops the
			// scan.
			boolean isIndex =
					(descriptor.isIndexed() || descriptor.isKey());
			if (descriptor.isCompositeKey()) {
				Iterator iter = descriptor.getComponentNames();
				while (iter.hasNext()) {
					HFField field = (HFField) descriptor.getParser().getField(iter.next().toString());

					AssertChecks.checkNotNull(field, messages[0]);

					if (field.isIndexed() || field.isKey()) {
						isIndex = true;
					}
					else {
						isIndex = false;
						break;
					}
				}
			}
			// Indexed values match case-insensitively: in full when exactMatch is set, by prefix
			// otherwise. Other values need exact, case-sensitive equality. Example: filter ab with
			// value ABC matches on an index but not on a plain field.
			if (isIndex) {
				result =
						(filter == null
								||
								((exactMatch
										&&
										strObj.compareToIgnoreCase(filter) == 0)
										||
										(!exactMatch &&
												strObj.toLowerCase().startsWith(filter.toLowerCase()))));
			}
			else {
				result =
						(filter == null || strObj.equals(filter));
			}
		}
		return result;
	}

	/**
	 * A snapshot is reused only when its id is at least firstKey. Otherwise the cursor is reset
	 * and marked pending, keeping the snapshot's row as the current row if there is one. Unless
	 * doAll is set, the id is removed afterwards. With no snapshots at all, the cursor is simply
	 * reset with no current row.
	 */
	public void restoreState(final Integer querySID, int newId,
			final boolean doAll) {
		if (snapshots == null) {
			reinitialize(newId);
			currentRow = null;
			return;
		}

		CursorState state = (CursorState) snapshots.get(querySID);
		if (firstKey != -1 && querySID >= firstKey && state != null) {
			position = state.getPosition();
			currentRow = state.getRow();
			if (!doAll) {
				removeState(querySID);
			}
			return;
		}
		reinitialize(newId);
		setPending(true);
		if (state != null && state.getRow() != null) {
			currentRow = state.getRow();
		}
		else {
			currentRow = null;
		}
		if (!doAll) {
			removeState(querySID);
		}
	}

	/**
	 * Afterwards rows is null, so isOpen returns false and isEmpty returns true.
	 */
	public void release() {
		if (rows != null) {
			for (int i = 0, len = rows.length; i < len; i++) {
				rows[i] = null;
			}
			rows = null;
		}
		descriptor = null;
		filter = null;
		if (snapshots != null) {
			snapshots.clear();
			snapshots = null;
		}
		currentRow = null;
		markers = null;
	}

	/**
	 * Stores the current row reference, not a copy, together with the position. A later save under
	 * the same id replaces the earlier one.
	 */
	public void saveState(final Integer querySID) {
		if (snapshots == null) {
			snapshots = new HashMap();
		}

		final Object[] ligne =
				(currentRow != null ? (Object[]) currentRow :
						null);

		final CursorState state =
				new CursorState(this, ligne, position);

		if (firstKey == -1) {
			firstKey = querySID;
		}

		snapshots.put(querySID, state);
	}

	/**
	 * The copy gets its own rows array, snapshot map, current-row array and marker array, so
	 * moving it does not move this cursor. The row arrays and CursorState objects inside are
	 * shared. On clone failure the error is logged and this instance is returned.
	 */
	public RowCursor copyWith(final HFField descriptor) {
		try {
			RowCursor cursor = (RowCursor) super.clone();
			cursor.descriptor = descriptor;

			if (rows != null) {
				cursor.rows = rows.clone();
			}
			if (snapshots != null) {
				cursor.snapshots = (HashMap) snapshots.clone();
			}
			if (currentRow != null) {
				cursor.currentRow = currentRow.clone();
			}
			if (markers != null) {
				cursor.markers = (int[]) markers.clone();
			}
			return cursor;
		}
		catch (CloneNotSupportedException e) {
			AssertChecks.logError(messages[3], e);
		}
		return this;
	}

	public Object[] first(final ClauseParser parser) {
		int newPosition = 0;
		while (isMarked(newPosition)) {
			newPosition++;

		}

		Object[] row = null;
		if (newPosition >= 0 && newPosition < rows.length) {
			row = (Object[]) rows[newPosition];

			if (row != null) {
				parser.setActif(false);

				position = newPosition;

				if (descriptor.isCompositeKey()) {
					Object contenu = WDHF_Manager.buildCompositeValue(descriptor.getParser(), descriptor,
							descriptor.extractValues(row));

					parser.setModeStrict(matchesFilter(contenu));
				}
				else {
					Object contenu = row[descriptor.getColumnIndex()];

					parser.setModeStrict(matchesFilter(contenu));
				}
				if (singleFetch && !parser.isEnd()) {
					row = null;
					parser.setActif(true);
				}
				else {
					currentRow = row;
				}
				return row;
			}
		}

		parser.setActif(true);
		parser.setModeStrict(false);

		return null;
	}

	/**
	 * Leaves filter null and exactMatch and singleFetch false, so every row passes matchesFilter.
	 */
	public RowCursor(final HFField descriptor, final int cursorId) {
		this.descriptor = descriptor;
		this.cursorId = cursorId;
	}

	public Object[] advance(final int num,
			final ClauseParser parser) {
		// Moves forward num rows, plus one for each marker between the current position and the
		// growing target, scanned in ascending order. Example: position 2, num 3 and a marker at 4
		// give target 5, then 6.
		int newPosition = position + num;

		if (markers != null) {
			for (int k = 0; k <= markerTop; k++) {
				if (markers[k] >= position && markers[k] <= newPosition) {
					newPosition++;
				}
			}
		}

		Object[] row = null;
		if (newPosition >= 0 && newPosition < rows.length) {
			row = (Object[]) rows[newPosition];
			if (row != null) {
				parser.setActif(false);
				parser.setModeStrict(true);

				position = newPosition;
				currentRow = row;
				return row;
			}
		}

		parser.setActif(true);
		parser.setModeStrict(false);

		return null;
	}

	public boolean isExactMatch() {
		return exactMatch;
	}

	public void setEndReached(boolean endReached) {
		this.endReached = endReached;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public Object[] getRows() {
		return rows;
	}

	public void removeState(final Integer querySID) {
		if (snapshots != null) {
			snapshots.remove(querySID);
		}
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public Object[] previous(final ClauseParser parser) {
		int newPosition = position - 1;
		// Marked positions are stepped over as in next, with position moving along, so the later
		// decrement lands on the row found.
		while (isMarked(newPosition)) {
			newPosition--;
			position--;
		}
		Object[] row = null;
		if (newPosition >= 0 && newPosition < rows.length) {
			row = (Object[]) rows[newPosition];
			if (row != null) {
				parser.setActif(false);

				position--;
				if (descriptor.isCompositeKey()) {
					Object contenu = WDHF_Manager.buildCompositeValue(descriptor.getParser(), descriptor,
							descriptor.extractValues(row));

					parser.setModeStrict(matchesFilter(contenu));
				}
				else {
					Object contenu = row[descriptor.getColumnIndex()];

					parser.setModeStrict(matchesFilter(contenu));
				}
				if (singleFetch && !parser.isEnd()) {
					row = null;
					parser.setActif(true);
				}
				else {
					currentRow = row;
				}
				return row;
			}
		}

		parser.setActif(true);
		parser.setModeStrict(false);

		return null;
	}

	public int getPosition() {
		return position;
	}

	public boolean isReady() {
		return ready;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getFilter() {
		return filter;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setCursorId(int cursorId) {
		this.cursorId = cursorId;
	}

	/**
	 * The search also covers the filler slots; it still works because they are larger than any row
	 * position.
	 */
	public boolean isMarked(final int newPosition) {
		if (markers == null) {
			return false;
		}
		else {
			int res = Arrays.binarySearch(markers, newPosition);
			return res >= 0;
		}
	}

	/**
	 * After putRow at index 0 the array has capacity slots, so the cursor is not empty even if
	 * only a few rows were stored.
	 */
	public boolean isEmpty() {
		return rows == null || rows.length == 0;
	}

	public boolean isEndReached() {
		return endReached;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getCapacity() {
		return this.capacity;
	}

	/**
	 * Clears every slot and swaps in an empty array, unless the cursor is closed and rows is null.
	 * Snapshots, the current row, the filter and capacity are kept.
	 */
	public void reinitialize(final int newCursor) {
		if (rows != null) {
			for (int i = 0, len = rows.length; i < len; i++) {
				rows[i] = null;
			}
			rows = new Object[0];
		}
		markers = null;
		firstKey = -1;
		position = 0;
		cursorId = newCursor;
		modified = false;
		endReached = false;
		pending = false;
		ready = true;
	}

	public boolean isSingleFetch() {
		return singleFetch;
	}

	public Object[] getCurrentRow() {
		return this.currentRow;
	}

	public boolean isModified() {
		return modified;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	public boolean isPending() {
		return this.pending;
	}

	public int getCursorId() {
		return cursorId;
	}

	public void setCurrentRow(final Object[] row) {
		this.currentRow = row;
	}

	// XOR-decodes the characters with a five-step rotating key
	private static String decrypt(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0 :
					key = 81;
					break;
				case 1 :
					key = 94;
					break;
				case 2 :
					key = 23;
					break;
				case 3 :
					key = 7;
					break;
				default :
					key = 117;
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
			chars[0] ^= 0x75;
		}
		return chars;
	}


	// Membres appelés par ClauseParser pour les parcours sur une valeur (HLitRecherche)
	private boolean directSql = false;
	private boolean unbounded = false;

	/**
	 * Alternate accessors: getValue returns the filter, isForward returns exactMatch, and
	 * getMaxRows returns capacity.
	 */
	public String getValue() {
		return filter;
	}

	public boolean isForward() {
		return exactMatch;
	}

	public boolean isOpen() {
		return rows != null;
	}

	public boolean isDirectSql() {
		return directSql;
	}

	public void setDirectSql(boolean directSql) {
		this.directSql = directSql;
	}

	// Toutes les lignes sont chargées : le parcours peut se faire dans les deux sens.
	public boolean isBidirectional() {
		return unbounded;
	}

	public void setUnbounded(boolean unbounded) {
		this.unbounded = unbounded;
		// An unbounded cursor is also flagged as having reached its end.
		if (unbounded) {
			endReached = true;
		}
	}

	public int getMaxRows() {
		return capacity;
	}

	public Object[] getRecords(final ClauseParser parser) {
		return first(parser);
	}

	public Object[] getRecordsReversed(final ClauseParser parser) {
		return last(parser);
	}

	/**
	 * Unlike reinitialize, this leaves rows null, so isOpen then returns false.
	 */
	public void close(final int newCursor) {
		reinitialize(newCursor);
		rows = null;
	}

	/**
	 * Resets the cursor but keeps its id, and marks it pending.
	 */
	public void invalidate() {
		reinitialize(cursorId);
		pending = true;
	}

	/**
	 * The setters from here on are aliases: setIndex writes cursorId, setActive and setActif write
	 * enabled, setKeyValue writes filter, and setReset writes pending.
	 */
	public void setIndex(int cursorId) {
		this.cursorId = cursorId;
	}

	public void setActive(boolean enabled) {
		this.enabled = enabled;
	}

	public void setActif(boolean enabled) {
		this.enabled = enabled;
	}

	public void setKeyValue(String value) {
		this.filter = value;
	}

	public void setReset(boolean reset) {
		this.pending = reset;
	}
}
