/*
 * Packs bits most-significant first into a list of byte-sized ints, counts the bits written, and
 * reads them back by bit index.
 */
package br.com.evmevo.entrega.utils.qrcode.QR;

import java.util.ArrayList;
import java.util.List;

public class QRBitBuffer {

  private final List<Integer> buffer;
  private int length;

  public QRBitBuffer() {
    this.buffer = new ArrayList<>();
    this.length = 0;
  }

  public boolean get(int index)
  {
    double incremento = index / 8.0;
    return (buffer.get((int) incremento) >>> (7 - index % 8)  & 1) == 1;
  }

  /**
   * Appends the low length bits of num, highest first: put(5, 3) adds 1, 0, 1.
   */
  public void put(int num, int length)
  {
    for (int i=0; i < length; i++)
      this.putBit(((num >>> (length - i - 1)) & 1) == 1);
  }

  public List<Integer> getBuffer(){
    return this.buffer;
  }

  public int getLengthInBits(){
    return this.length;
  }

  public void putBit(boolean bit) {
    int bufIndex = (int) Math.floor(length / 8.0);
    if (this.buffer.size() <= bufIndex) {
      this.buffer.add(0);
    }
    // A new int starts at 0, so only set bits need to be written.
    if (bit) {
      int newBufferValue = this.buffer.get(bufIndex) | (0x80 >>> (this.length % 8));
      this.buffer.set(bufIndex, newBufferValue);
    }
    this.length++;
  }
}
