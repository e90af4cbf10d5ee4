package fr.pcsoft.wdjava.geo;

class DelayedRestartTask implements Runnable
{
    private static final String STRING_KEY = decodeString(prepareChars(""));

    final GoogleLocationProvider provider;
    DelayedRestartTask(GoogleLocationProvider provider)
    {
        this.provider = provider;
    }

    public void run()
    {
        WDGeoTracking.log(STRING_KEY);
        WDGeoTracking.scheduleNextFix(10);
        provider.notifyListener();
    }


    private static /**
     * Méthode de décodage des chaines de caractères
     * encode la chaine de caractères
     * (il faudrait plutot dire décodage et encodage puisque la méthode fait les deux).
     * @param encodedArray tableau des caractères à encoder
     * @return la chaine encodée
     */
            String decodeString(char[] encodedArray)
    {
        for(int dwIndice = 0, sizeArray = encodedArray.length ; sizeArray > dwIndice ; dwIndice++)
        {
            int nCode = 0;

            //En fonction de la position du caractère,
            //on détermine le code servant à l'encodage
            switch (dwIndice % 5)
            {
                case 0:
                    nCode = 117;
                    break;
                case 1:
                    nCode = 74;
                    break;
                case 2:
                    nCode = 105;
                    break;
                case 3:
                    nCode = 58;
                    break;
                case 4:
                default:
                    nCode = 1;
                    break;
            }

            //on encode le caractère
            encodedArray[dwIndice] = (char)(encodedArray[dwIndice]  ^ nCode);
        }
        return new String(encodedArray).intern();
    }

    private static /**
     * Méthode permettant de préparer le tableau des caractères encodés
     * @param string chaine de caractères à encoder
     * @return tableau des caractères
     */
            char[] prepareChars(String string)
    {
        final char[] chars = string.toCharArray();
        if(chars.length == 1)
        {
            chars[0] ^= 1;
        }
        return chars;
    }

}
