package fr.pcsoft.wdjava.stats;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.utils.StringTable;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.math.BigDecimal;
import java.util.Locale;

public final class NumberWords {
    private static final String[] MISC_WORDS;
    private static final String HUNDRED;
    private static final String HUNDRED_SUFFIX;
    private static final String ZERO_CURRENCY;
    private static final String DECIMAL_CURRENCY;
    private static final String DECIMAL_ONE;
    private static final String DECIMAL_PLURAL;
    private static final String AND_ONE;
    private static final String NEGATIVE_CURRENCY;
    private static final String NEGATIVE_PLAIN;
    private static final String ZERO_PLAIN;
    private static final String[] SCALE_CURRENCY;
    private static final String[] SCALE_PLAIN;

    private static final String[] UNITS_CURRENCY;
    private static final String[] UNITS_PLAIN;

    private static final String[] TENS_CURRENCY;
    private static final String[] TENS_ALT;
    private static final String[] TENS_PLAIN;

    static {
        NEGATIVE_PLAIN = decrypt(toCharArrayKey(""));
        HUNDRED_SUFFIX = decrypt(toCharArrayKey(""));
        ZERO_CURRENCY = decrypt(toCharArrayKey(""));
        HUNDRED = decrypt(toCharArrayKey(""));
        DECIMAL_ONE = decrypt(toCharArrayKey(""));
        AND_ONE = decrypt(toCharArrayKey(""));
        DECIMAL_PLURAL = decrypt(toCharArrayKey(""));
        NEGATIVE_CURRENCY = decrypt(toCharArrayKey(""));
        DECIMAL_CURRENCY = decrypt(toCharArrayKey(""));
        ZERO_PLAIN = decrypt(toCharArrayKey(""));
        MISC_WORDS = new String[]{
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey(""))
        };

        SCALE_CURRENCY = new String[]{
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey(""))
        };

        SCALE_PLAIN = new String[]{
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey(""))
        };

        UNITS_CURRENCY = new String[]{
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                MISC_WORDS[4],
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey(""))
        };

        UNITS_PLAIN = new String[]{
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey(""))
        };

        TENS_CURRENCY = new String[]{
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey(""))
        };

        TENS_ALT = new String[]{
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey(""))
        };

        TENS_PLAIN = new String[]{
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey("")),
                decrypt(toCharArrayKey(""))
        };
    }

    private static String toWordsUnder1000(long n, int scaleIndex) {
        if (scaleIndex == 3 && n == 1L) {
            return "";
        }
        boolean flag = true;
        boolean flag1 = false;
        boolean flag2 = false;
        StringBuilder stringbuilder = new StringBuilder();
        if (n >= 100L) {
            int j = (int) (n / 100L);
            if (j != 1) {
                stringbuilder.append(UNITS_CURRENCY[j - 1]);
                flag2 = true;
            } else {
                flag2 = false;
            }
            appendSpace(stringbuilder);
            stringbuilder.append(HUNDRED);
            n -= j * 100;
        }
        if (n >= 20L) {
            int k = (int) (n / 10L);
            if (k == 8) {
                flag2 = true;
                flag1 = false;
            } else if (k == 9) {
                flag2 = false;
                flag1 = true;
                k = 8;
            } else {
                if (k == 7) {
                    k = 6;
                }
                flag2 = false;
                flag1 = false;
            }
            appendSpace(stringbuilder);
            stringbuilder.append(TENS_CURRENCY[k - 2]);
            n -= k * 10;
        } else {
            flag = false;
        }
        if (n > 0L) {
            if (flag) {
                if (n == 1L || n == 11L) {
                    if (flag1) {
                        stringbuilder.append("");
                    } else {
                        stringbuilder.append(MISC_WORDS[3]);
                    }
                } else {
                    stringbuilder.append("");
                }
            } else {
                appendSpace(stringbuilder);
            }
            stringbuilder.append(UNITS_CURRENCY[(int) (n - 1L)]);
            flag2 = false;
        }
        if (flag2) {
            stringbuilder.append("");
        }
        return stringbuilder.toString();
    }

    private static void appendGroup(StringBuilder builder, long group, int scaleIndex, boolean currency) {
        if (group == 0L) {
            return;
        }
        if (currency && group == 1L && scaleIndex == 3) {
            appendSpace(builder);
            builder.append(SCALE_CURRENCY[0]);
            return;
        }
        String s = "";
        boolean flag = false;
        if (currency) {
            if (Locale.getDefault().getLanguage().equalsIgnoreCase(MISC_WORDS[5])) {
                s = toWordsUnder1000Alt(group, scaleIndex);
            } else {
                s = toWordsUnder1000(group, scaleIndex);
            }
        } else {
            flag = builder.length() == 0 || builder.toString().equals(NEGATIVE_PLAIN) || builder.toString().equals(NEGATIVE_CURRENCY);
            s = toWordsUnder1000Plain(group, scaleIndex, flag);
        }
        if (currency) {
            appendSpace(builder);
            builder.append(s);
            if (scaleIndex == 3 && builder.toString().endsWith("") && !builder.toString().endsWith(MISC_WORDS[4])) {
                builder.deleteCharAt(builder.length() - 1);
            }
            if (scaleIndex >= 3) {
                appendSpace(builder);
                builder.append(SCALE_CURRENCY[scaleIndex / 3 - 1]);
                if (group > 1L && scaleIndex > 3) {
                    builder.append("");
                }
            }
        } else {
            appendSpace(builder);
            builder.append(s);
            if (scaleIndex > 0) {
                appendSpace(builder);
                builder.append(SCALE_PLAIN[scaleIndex / 3 - 1]);
            }
        }
    }

    public static final String toWords(WDObjet objet, String chaineUnite, String chaineDecimalUnite) {
        StringBuilder stringbuilder = new StringBuilder();
        boolean flag = !StringUtils.isEmpty(chaineUnite);
        boolean pluriel = true;
        BigDecimal bigdecimal = objet.getBigDecimal();

        int iD = (int) Math.abs(Math.floor(bigdecimal.remainder(BigDecimal.ONE).doubleValue() * 100D + 0.5D));
        long l = bigdecimal.longValue();

        if (iD == 100) {
            l += bigdecimal.signum();
            iD = 0;
        }

        long nbEntier = l;
        int decimalNumber = iD;
        boolean currency = StringTable.getLanguageCode(ApplicationRuntime.getInstance().getLanguage()) == 12;
        stringbuilder.append(toWordsLong(nbEntier, currency));
        if (nbEntier >= 2L || nbEntier <= -2L) {
            pluriel = true;
        } else {
            pluriel = false;
        }
        if (flag) {
            appendSpace(stringbuilder);
            if (currency) {
                boolean majFeminin = nbEntier % 1000000L == 0 && nbEntier != 0;
                boolean isVowel = isVowel(chaineUnite.charAt(0));
                if (majFeminin && isVowel) {
                    stringbuilder.append(MISC_WORDS[1]);
                } else if (majFeminin) {
                    stringbuilder.append(MISC_WORDS[2]);
                }
            }
            stringbuilder.append(stripSingular(chaineUnite, pluriel));
        }
        if (decimalNumber == 0) {
            return stringbuilder.toString();
        }
        if (!flag) {
            appendSpace(stringbuilder);
            stringbuilder.append(currency ? DECIMAL_CURRENCY : DECIMAL_ONE);
        }
        String decText = toWordsLong(decimalNumber, currency);
        if (StringUtils.isEmpty(decText)) {
            return stringbuilder.toString();
        }
        if (!StringUtils.isEmpty(chaineDecimalUnite)) {
            appendSpace(stringbuilder);
            stringbuilder.append(currency ? AND_ONE : DECIMAL_PLURAL);
        }
        appendSpace(stringbuilder);
        stringbuilder.append(decText);
        if (!StringUtils.isEmpty(chaineDecimalUnite)) {
            appendSpace(stringbuilder);
            stringbuilder.append(stripSingular(chaineDecimalUnite, decimalNumber >= 2));
        }
        return stringbuilder.toString();
    }

    private static String toWordsUnder1000Plain(long value, int scaleIndex, boolean flag1) {
        StringBuilder stringbuilder = new StringBuilder();
        if (value >= 100L) {
            int unitIndex = (int) value / 100;
            stringbuilder.append(UNITS_PLAIN[unitIndex - 1]);
            stringbuilder.append(" ");
            stringbuilder.append(HUNDRED_SUFFIX);
            value -= unitIndex * 100;
        }
        if (stringbuilder.length() > 0 || !flag1) {
            if (value > 0L) {
                if (scaleIndex == 0) {
                    stringbuilder.append(MISC_WORDS[6]);
                }
            }
        }

        boolean flag2 = false;
        if (value >= 20L) {
            flag2 = true;
            int tensIndex = (int) (value / 10L);
            stringbuilder.append(" ");
            stringbuilder.append(TENS_PLAIN[tensIndex - 2]);
            value -= tensIndex * 10;
        }
        if (value > 0L) {
            if (flag2) {
                stringbuilder.append("");
            } else {
                stringbuilder.append(" ");
            }
            stringbuilder.append(UNITS_PLAIN[(int) (value - 1L)]);
        }
        return stringbuilder.toString();
    }

    private static void appendSpace(StringBuilder stringbuilder) {
        if (stringbuilder.length() > 0) {
            stringbuilder.append(' ');
        }
    }

    // Variant used when the default locale's language matches MISC_WORDS[5]
    private static String toWordsUnder1000Alt(long l, int scaleIndex) {
        if (scaleIndex == 3 && l == 1L) {
            return "";
        }
        boolean flag = true;
        boolean flag2 = false;
        StringBuilder stringbuilder = new StringBuilder();
        if (l >= 100L) {
            int i1 = (int) l / 100;
            if (i1 != 1) {
                stringbuilder.append(UNITS_CURRENCY[i1 - 1]);
                flag2 = true;
            } else {
                flag2 = false;
            }
            appendSpace(stringbuilder);
            stringbuilder.append(HUNDRED);
            l -= i1 * 100;
        }
        if (l >= 20L) {
            int j1 = (int) (l / 10L);
            flag2 = j1 == 8;
            appendSpace(stringbuilder);
            stringbuilder.append(TENS_ALT[j1 - 2]);
            l -= j1 * 10;
        } else {
            flag = false;
        }
        if (l > 0L) {
            if (flag) {
                if (l == 1L) {
                    stringbuilder.append(' ');
                    stringbuilder.append(AND_ONE);
                    stringbuilder.append(' ');
                } else {
                    stringbuilder.append("");
                }
            } else {
                appendSpace(stringbuilder);
            }
            stringbuilder.append(UNITS_CURRENCY[(int) (l - 1L)]);
            flag2 = false;
        }
        if (flag2) {
            stringbuilder.append("");
        }
        return stringbuilder.toString();
    }

    private static String toWordsLong(long l, boolean isCurrency) {
        if (l == 0L) {
            return isCurrency ? ZERO_CURRENCY : ZERO_PLAIN;
        }
        StringBuilder stringbuilder = new StringBuilder();
        if (l < 0L) {
            stringbuilder.append(isCurrency ? NEGATIVE_CURRENCY : NEGATIVE_PLAIN);
            l *= -1L;
        }
        // Power of ten of the highest group of three digits
        int n = (int) (floorLog10(l) / 3L * 3L);
        long offeset = 1L;
        for (int index = 0; index < n; index++) {
            offeset *= 10L;
        }

        do {
            long sousEntier = l / offeset;
            appendGroup(stringbuilder, sousEntier, n, isCurrency);
            l -= sousEntier * offeset;
            n -= 3;
            offeset /= 1000L;
        } while (n >= 0 && l != 0L);

        return stringbuilder.toString();
    }

    private static String stripSingular(String unit, boolean isPlural) {
        int singularIndex = unit.indexOf(MISC_WORDS[0]);
        if (singularIndex < 0) {
            return unit;
        }
        StringBuilder stringbuilder = new StringBuilder(unit.substring(0, singularIndex));
        if (isPlural) {
            stringbuilder.append("");
        }
        stringbuilder.append(unit.substring(singularIndex + 3));
        return stringbuilder.toString();
    }

    private static long floorLog10(long l) {
        long value = 0L;
        while (l >= 10L) {
            l /= 10L;
            value++;
        }
        return value;
    }

    private static boolean isVowel(char c) {
        return c == 'a' || c == 'A' || c == 'e' || c == 'E' || c == 'i' || c == 'I' || c == 'o' || c == 'O' || c == 'u' || c == 'U';
    }

    // XOR-decodes an obfuscated string with a five-character repeating key
    private static String decrypt(char[] arr) {
        int len = arr.length;
        for (int i = 0; len > i; i++) {
            char c = arr[i];
            int keyIndex = i % 5;
            if (keyIndex == 0) {
                c ^= '\u0069';
            } else if (keyIndex == 1) {
                c ^= '\u0035';
            } else if (keyIndex == 2) {
                c ^= '\u0039';
            } else if (keyIndex == 3) {
                c ^= '\u0071';
            } else {
                c ^= '\u000B';
            }
            arr[i] = c;
        }
        return (new String(arr)).intern();
    }

    private static char[] toCharArrayKey(String key) {
        char aborterFrame[] = key.toCharArray();
        if (aborterFrame.length == 1) {
            aborterFrame[0] = (char) (aborterFrame[0] ^ 0xb);
        }
        return aborterFrame;
    }
}
