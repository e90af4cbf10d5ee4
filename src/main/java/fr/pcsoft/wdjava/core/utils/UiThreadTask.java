package fr.pcsoft.wdjava.core.utils;

/**
 * Opération dont le résultat est transmis au thread qui l'a lancée : une {@link AsyncOperation} de résultat
 * quelconque.
 */
public abstract class UiThreadTask extends AsyncOperation<Object>
{
}
