/*
 * Converts Brazilian-real text both ways: parseValorDigitado reads a masked entry as a double,
 * aplicarMascaraReal reads all of an entry's digits as cents and formats them, and formataValor
 * formats a number string with two decimals in the pt-BR currency format.
 */
package br.com.evmevo.entrega.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class MoneyUtils {

  private MoneyUtils() {

  }

  /**
   * The character class strips every R and $, wherever they appear. Example: in "R$ 1.234,56" the
   * comma is third from the end, so the dots are removed, then the spaces, and the comma becomes a
   * point, giving 1234.56. Blank input returns 0.
   */
  public static double parseValorDigitado(String valorDigitado) {
    String valorSemSimbolo = valorDigitado.replaceAll("[R$]", "");
    // "R$    0.00" --> "   0.00"
    String valorFormatado;
    // se o separador de casas decimais for . -> 0.00
    if (valorSemSimbolo.length() > 3 && valorSemSimbolo.charAt(valorSemSimbolo.length() - 3) == '.')
      valorFormatado = valorSemSimbolo.replace(",", "");
    else
      // se o separador de casas decimais for , -> 0,00
      valorFormatado = valorSemSimbolo.replace(".", "");
    // "1.234,00" ->  "1234,00"
    valorFormatado = valorFormatado.replaceAll("[\\s\\u00A0]", "");
    if (valorFormatado.isEmpty()) {
      return 0;
    } else {
      return Double.parseDouble(valorFormatado.replace(",", "."));
    }
  }

  public static String aplicarMascaraReal(String valor) {
    // Only digits should remain, and they are read as cents: "R$ 1.234,5" becomes "12345", then
    // 123.45.
    valor = valor.replaceAll("[R$,.\\s\\u00A0]", "");
    if (valor.isEmpty())
      valor = "0";

    BigDecimal parsed = new BigDecimal(valor)
      .setScale(2, BigDecimal.ROUND_FLOOR)
      .divide(new BigDecimal(100), BigDecimal.ROUND_FLOOR);

    Locale localeBR = new Locale("PT", "BR");
    NumberFormat formatoMoeda = NumberFormat.getCurrencyInstance(localeBR);
    valor = formatoMoeda.format(parsed);
    valor = valor.replaceAll("[\\s\\u00A0]", "");
    return valor;
  }

  public static String formataValor(String valor){
    Locale localeBR = new Locale("PT", "BR");
    NumberFormat formatoMoeda = NumberFormat.getCurrencyInstance(localeBR);
    formatoMoeda.setMaximumFractionDigits(2);
    formatoMoeda.setMinimumFractionDigits(2);
    // Null or empty text gives "N/D"; otherwise a comma is read as the decimal point, so "1234,5"
    // prints with two decimals.
    return TextUtils.isEmpty(valor) ? "N/D" : formatoMoeda.format(Double.parseDouble(valor.replace(",", ".")));
  }
}
