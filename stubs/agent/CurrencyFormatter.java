package agent;

/** Stand-in for a small text helper the app names here: an amount with its currency, two texts joined. */
public class CurrencyFormatter {

    /** "12.34 USDT-TRC20"; an empty amount shows as 0. */
    public static String format(String amount, String currency) {
        String value = amount == null || amount.length() == 0 ? "0" : amount;
        return currency == null || currency.length() == 0 ? value : value + " " + currency;
    }

    public static String combine(String first, String second) {
        return (first == null ? "" : first) + (second == null ? "" : second);
    }
}
