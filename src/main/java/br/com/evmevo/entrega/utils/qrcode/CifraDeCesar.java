/*
 * Shifts every character of a string by one code unit, up in crypt and down in decrypt, so
 * decrypt(crypt(s)) gives s back; for example, "abc" becomes "bcd".
 */
package br.com.evmevo.entrega.utils.qrcode;

public class CifraDeCesar {

  public static String crypt(String mensagem) {

    StringBuilder mensagemSB = new StringBuilder();

    for (int i = 0; i < mensagem.length(); i++)
      mensagemSB.append((char) (mensagem.charAt(i) + 1));

    return mensagemSB.toString();
  }

  public static String decrypt(String mensagemCriptografada) {

    StringBuilder mensagenSB = new StringBuilder();

    for (int i = 0; i < mensagemCriptografada.length(); i++)
      mensagenSB.append((char) (mensagemCriptografada.charAt(i) - 1));

    return mensagenSB.toString();
  }
}
