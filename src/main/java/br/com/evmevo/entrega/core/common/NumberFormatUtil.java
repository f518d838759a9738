/*
 * Formats numbers as pt-BR strings with exactly two decimals, e.g. 1234.5 becomes "1.234,50".
 */
package br.com.evmevo.entrega.core.common;

import java.text.NumberFormat;
import java.util.Locale;

public class NumberFormatUtil {

    private static final NumberFormat formatter = getFormatterInstance();

    private static NumberFormat getFormatterInstance() {
        NumberFormat formatter = NumberFormat.getInstance(new Locale("pt", "BR"));
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(2);

        return formatter;
    }

    public static String formattDoubleToString(Double valor) {
        // NumberFormat keeps internal state, so the shared instance is locked for each call.
        synchronized (formatter) {
            return formatter.format(valor);
        }
    }
}
