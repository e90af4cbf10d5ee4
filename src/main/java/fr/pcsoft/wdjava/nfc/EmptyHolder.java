/*
 * Carries no state; TagReadTask takes it as an extra constructor argument that it ignores.
 */
package fr.pcsoft.wdjava.nfc;

class EmptyHolder {
}
