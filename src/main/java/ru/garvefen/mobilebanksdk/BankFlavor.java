/*
 * Lists the banks the SDK can be built for, each with a lowercase code that toString returns. The
 * current flavor is read from the app config, while fromName maps a code to a constant once and
 * caches it. The membership helpers compare the current flavor with the given ones by identity.
 */
package ru.garvefen.mobilebanksdk;

public enum BankFlavor {

    BPC("bpc"),

    GPB("gpb"),

    SGB("sgb"),

    AVERS("avers"),

    FINANCE("finance"),

    SENAGAT("senagat"),

    TURKMEN("turkmen"),

    TURKMENBASHY("turkmenbashy"),

    TURKMEN_TURK("turkmenturk"),

    DAYHAN("dayhan"),

    RYSGAL("rysgal"),

    FIBS("fibs"),

    NAGRA("nagra"),

    BANK_MED("bankmed"),

    HALK("halk"),

    BOA("boa"),

    CARD_PAY("cardpay"),

    KASSA("kassa");

    private static BankFlavor cached;

    private final String code;

    private BankFlavor(String code) {
        this.code = code;
    }

    private static BankFlavor parseName(String name) {
        if (name != null) {
            for (BankFlavor flavor : BankFlavor.values()) {
                // Matches the code, not the constant name: "gpb" gives GPB, while "GPB" matches
                // nothing and throws below.
                if (name.equals(flavor.toString())) {
                    return flavor;
                }
            }
        }

        throw new IllegalArgumentException("Didn't find bank by the name. Compare your " + BankFlavor.class.getSimpleName() + " values and product flavors name in gradle script.");
    }

    public static BankFlavor fromName(String name) {
        // After the first successful call the argument is ignored and the cached flavor is
        // returned; a failed parse throws and leaves the cache empty.
        if (cached == null)
            cached = parseName(name);
        return cached;
    }

    @Override
    public String toString() {
        return this.code;
    }

    public static BankFlavor getCurrent() {
        return BaseBankApplication.getInstance().getAppConfig().getBankFlavor();
    }

    public static boolean isCurrentNotIn(BankFlavor... flavors) {
        // A null array counts as no match, so isCurrentNotIn(null) is true and isCurrentIn(null)
        // is false; an empty list gives the same results.
        if (flavors == null) return true;

        BankFlavor current = getCurrent();
        for (BankFlavor flavor : flavors) {
            if (current == flavor) return false;
        }
        return true;
    }

    public static boolean isCurrentIn(BankFlavor... flavors) {
        return !isCurrentNotIn(flavors);
    }
}
