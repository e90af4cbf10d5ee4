package fr.pcsoft.wdjava.core.utils;

import java.lang.reflect.Method;

/**
 * Accès par réflexion à une instance et à une méthode chargées dynamiquement.
 * 
 */
class ReflectionBridge {

    private static boolean available;
    private static Method method;
    private static Object instance;

    static {
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            if (classLoader != null) {
                Class<?> clazz = classLoader.loadClass(decryptString(encryptString("")));
                instance = clazz.getField(decryptString(encryptString(""))).get(null);
                method = classLoader.loadClass(decryptString(encryptString(""))).getMethod(decryptString(encryptString("")),
                        CharSequence.class, clazz);
                available = true;
            }
        } catch (final Exception e) {
            available = false;
            method = null;
            instance = null;
        }
    }

    /**
     * Retourne la méthode chargée, ou <code>null</code> si le chargement a échoué.
     * 
     * @return la méthode chargée.
     */
    static Method getMethod() {
        return method;
    }

    /**
     * Retourne vrai si le chargement par réflexion a réussi.
     * 
     * @return <code>true</code> si le chargement a réussi.
     */
    static boolean isAvailable() {
        return available;
    }

    /**
     * Constructeur.
     */
    private ReflectionBridge() {}

    /**
     * Retourne l'instance chargée, ou <code>null</code> si le chargement a échoué.
     * 
     * @return l'instance chargée.
     */
    static Object getInstance() {
        return instance;
    }

// Conversion d'une chaine en tableau de caractères
private static char[] encryptString(final String pString) {
final char[] result = pString.toCharArray();
if (result.length == 1) { result[0] ^= 0x6D; }
return result;
}

// Déchiffrement par XOR avec une clé de 5 caractères
private static String decryptString(final char[] pCharArray) {
final char [] key = {0x1B,0x10,0x43,0x57,0x6D};
int i = 0;
final int l = pCharArray.length;
final int kl = key.length;
while (l > i) { pCharArray[i] = (char) (key[i % kl] ^ pCharArray[i]); i++;}
return new String(pCharArray).intern();
}
    
}
