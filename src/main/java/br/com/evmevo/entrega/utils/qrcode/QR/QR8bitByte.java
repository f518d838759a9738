/*
 * Encodes a string's characters into UTF-8-style bytes for the 8-bit byte mode and writes them
 * into a QRBitBuffer, 8 bits each. getLength is the byte count, not the character count.
 */
package br.com.evmevo.entrega.utils.qrcode.QR;

import br.com.evmevo.entrega.utils.qrcode.util.QRMode;

import java.util.ArrayList;

public class QR8bitByte {

  private String data;
  private QRMode mode;
  private ArrayList<Byte> parsedData;

  public QR8bitByte(String data) {
    this.data = data;
    mode = QRMode.MODE_8BIT_BYTE;
    parsedData = new ArrayList<>();

    for (int i = 0; i < data.length(); i++) {
      int[] byteArray = new int[4];
      int code;
      int byteLength;
      code = data.charAt(i);
      if (code > 65536) {
        byteArray[0] = 0xf0 | ((code & 0x1c0000) >>> 18);
        byteArray[1] = 0x80 | ((code & 0x3f000) >>> 12);
        byteArray[2] = 0x80 | ((code & 0xfc0) >>> 6);
        byteArray[3] = 0x80 | (code & 0x3f);
        byteLength = 4;
      } else if (code >= 2048) {
        byteArray[0] = 0xe0 | ((code & 0xf000) >>> 12);
        byteArray[1] = 0x80 | ((code & 0xfc0) >>> 6);
        byteArray[2] = 0x80 | (code & 0x3f);
        byteLength = 3;
      } else if (code >= 128) {
        // Two-byte form for codes 128 to 2047; for example, é (233) becomes 0xC3 0xA9.
        byteArray[0] = 0xc0 | ((code & 0x7c0) >>> 6);
        byteArray[1] = 0x80 | (code & 0x3f);
        byteLength = 2;
      } else {
        byteArray[0] = code;
        byteLength = 1;
      }
      for (int j=0;j<byteLength;j++){
        // The byte cast makes values above 127 negative. write still passes on the correct 8 bits,
        // because put reads only the low 8 bits.
        parsedData.add((byte)byteArray[j]);
      }
   }
  }

  public int getLength(){
    return this.parsedData.size();
  }

  public void write(QRBitBuffer buffer){
    int l = this.parsedData.size();
    for (int i=0;i<l;i++){
      buffer.put(parsedData.get(i),8);
    }
  }

  public QRMode getMode(){
    return this.mode;
  }
}
