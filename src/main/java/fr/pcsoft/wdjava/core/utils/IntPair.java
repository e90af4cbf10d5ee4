/*
 * Two public int slots with a RecordTable reference fixed at construction.
 */
package fr.pcsoft.wdjava.core.utils;

class IntPair {

    public int first;

    public int second;

    final RecordTable recordTable;

    IntPair(final RecordTable pRecordTable) {
        recordTable = pRecordTable;
    }
}
