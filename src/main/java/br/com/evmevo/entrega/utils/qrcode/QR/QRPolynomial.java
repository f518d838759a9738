/*
 * Polynomial whose coefficients are multiplied through QRMath.glog and QRMath.gexp and added by
 * XOR; multiply and mod return new instances.
 */
package br.com.evmevo.entrega.utils.qrcode.QR;

import br.com.evmevo.entrega.utils.qrcode.util.QRMath;

public class QRPolynomial {

  private int[] num;

  /**
   * Leading zeros are dropped and shift zero coefficients are appended, which multiplies the
   * polynomial by x to the power shift. An all-zero array leaves just shift zeros.
   */
  public QRPolynomial(int[] num, int shift) {
    int offset = 0;
    while (offset < num.length && num[offset] == 0)
      offset++;

    this.num = new int[num.length - offset + shift];
    System.arraycopy(num, offset + 0, this.num, 0, num.length - offset);
  }

  public int get(int index) {
    return num[index];
  }

  public int getLength() {
    return num.length;
  }

  public QRPolynomial multiply(QRPolynomial e) {
    int[] result = new int[this.getLength() + e.getLength() - 1];

    for (int i = 0; i < this.getLength(); i++)
      for (int j = 0; j < e.getLength(); j++)
        result[i + j] ^= QRMath.gexp(QRMath.glog(this.get(i)) + QRMath.glog(e.get(j)));

    return new QRPolynomial(result, 0);
  }

  public QRPolynomial mod(QRPolynomial e) {
    if (this.getLength() < e.getLength())
      return this;

    // Scales e so that its leading term matches this one's. The XOR then cancels that term, and
    // the recursion repeats until the remainder is shorter than e.
    int ratio = QRMath.glog(this.get(0)) - QRMath.glog(e.get(0));

    // copy.
    int[] num = new int[this.getLength()];
    for (int i = 0; i < this.getLength(); i++)
      num[i] = this.get(i);

    for (int i = 0; i < e.getLength(); i++)
      num[i] ^= QRMath.gexp(QRMath.glog(e.get(i)) + ratio);

    // recursive call.
    return new QRPolynomial(num, 0).mod(e);
  }
}
