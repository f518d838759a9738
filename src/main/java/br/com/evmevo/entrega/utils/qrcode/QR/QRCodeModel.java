/*
 * Builds the module matrix of a QR code for a fixed version and error-correction level. Callers
 * add text with addData, then call make, and only after that read getModuleCount and isDark. make
 * runs makeImpl once per mask in test mode, scores each matrix with getLostPoint, and rebuilds
 * with the lowest-scoring mask. Each makeImpl places the finder, alignment and timing patterns and
 * the format and version bits, then zigzags the cached codewords into the free modules. createData
 * encodes the segments, pads them to the block capacity and lets createBytes add and interleave
 * the Reed-Solomon codewords.
 */
package br.com.evmevo.entrega.utils.qrcode.QR;

import br.com.evmevo.entrega.utils.qrcode.util.Decode;
import br.com.evmevo.entrega.utils.qrcode.util.QRErrorCorrectLevel;
import br.com.evmevo.entrega.utils.qrcode.util.QRMaskPattern;
import br.com.evmevo.entrega.utils.qrcode.util.QRMath;
import br.com.evmevo.entrega.utils.qrcode.util.QRMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Matriz de um QRCode: padrões fixos, informação de formato e versão, dados com Reed-Solomon e a
 * máscara de menor penalidade.
 */
public class QRCodeModel {

    /**
     * createData appends these pad codewords alternately until the data capacity is filled.
     */
    private static final int PAD0 = 0xEC;
    private static final int PAD1 = 0x11;
    /**
     * BCH generators: G15 for the 15-bit format information and G18 for the 18-bit version
     * information, while G15_MASK is XORed over the format bits.
     */
    private static final int G15 = 0b10100110111;
    private static final int G18 = 0b1111100100101;
    private static final int G15_MASK = 0b101010000010010;

    /**
     * Alignment centre coordinates per version, indexed by typeNumber - 1. Every pair of listed
     * values is one centre, and version 1 has none.
     */
    private static final int[][] PATTERN_POSITION_TABLE = {
            {}, {6, 18}, {6, 22}, {6, 26}, {6, 30},
            {6, 34}, {6, 22, 38}, {6, 24, 42}, {6, 26, 46}, {6, 28, 50},
            {6, 30, 54}, {6, 32, 58}, {6, 34, 62}, {6, 26, 46, 66}, {6, 26, 48, 70},
            {6, 26, 50, 74}, {6, 30, 54, 78}, {6, 30, 56, 82}, {6, 30, 58, 86}, {6, 34, 62, 90},
            {6, 28, 50, 72, 94}, {6, 26, 50, 74, 98}, {6, 30, 54, 78, 102}, {6, 28, 54, 80, 106}, {6, 32, 58, 84, 110},
            {6, 30, 58, 86, 114}, {6, 34, 62, 90, 118}, {6, 26, 50, 74, 98, 122}, {6, 30, 54, 78, 102, 126}, {6, 26, 52, 78, 104, 130},
            {6, 30, 56, 82, 108, 134}, {6, 34, 60, 86, 112, 138}, {6, 30, 58, 86, 114, 142}, {6, 34, 62, 90, 118, 146}, {6, 30, 54, 78, 102, 126, 150},
            {6, 24, 50, 76, 102, 128, 154}, {6, 28, 54, 80, 106, 132, 158}, {6, 32, 58, 84, 110, 136, 162}, {6, 26, 54, 82, 110, 138, 166}, {6, 30, 58, 86, 114, 142, 170}
    };

    private final int typeNumber;
    private final QRErrorCorrectLevel errorCorrectLevel;
    private final List<QR8bitByte> dataList = new ArrayList<>();
    /**
     * Null marks an unassigned module. mapData fills only null modules, so the function patterns
     * must be placed first, and isDark reads null as light.
     */
    private Boolean[][] modules;
    private int moduleCount;
    /**
     * Built once and reused by all nine makeImpl runs of make. addData clears it so that new data
     * is encoded again.
     */
    private int[] dataCache;

    public QRCodeModel(int typeNumber, QRErrorCorrectLevel errorCorrectLevel) {
        this.typeNumber = typeNumber;
        this.errorCorrectLevel = errorCorrectLevel;
    }

    public void addData(String data) {
        dataList.add(new QR8bitByte(data));
        dataCache = null;
    }

    public boolean isDark(int row, int col) {
        // Before make, moduleCount is 0, so every coordinate throws.
        if (row < 0 || moduleCount <= row || col < 0 || moduleCount <= col) {
            throw new IndexOutOfBoundsException(row + "," + col);
        }
        return Boolean.TRUE.equals(modules[row][col]);
    }

    public int getModuleCount() {
        return moduleCount;
    }

    public void make() {
        makeImpl(false, getBestMaskPattern());
    }

    private int getBestMaskPattern() {
        int minLostPoint = 0;
        int pattern = 0;
        for (int i = 0; i < 8; i++) {
            // Test mode leaves the format and version bits light, so each mask is scored without
            // them.
            makeImpl(true, i);
            int lostPoint = getLostPoint();
            // i == 0 seeds the minimum, and the strict comparison keeps the lower pattern on a
            // tie.
            if (i == 0 || minLostPoint > lostPoint) {
                minLostPoint = lostPoint;
                pattern = i;
            }
        }
        return pattern;
    }

    private void makeImpl(boolean test, int maskPattern) {
        // The side grows by 4 per version: version 1 gives 21 and version 7 gives 45.
        moduleCount = typeNumber * 4 + 17;
        modules = new Boolean[moduleCount][moduleCount];
        setupPositionProbePattern(0, 0);
        setupPositionProbePattern(moduleCount - 7, 0);
        setupPositionProbePattern(0, moduleCount - 7);
        // Runs after the finders, because its null check skips centres that fall on them, and
        // before timing, which fills only modules that are still null.
        setupPositionAdjustPattern();
        setupTimingPattern();
        setupTypeInfo(test, maskPattern);
        if (typeNumber >= 7) {
            setupTypeNumber(test);
        }
        if (dataCache == null) {
            dataCache = createData();
        }
        mapData(dataCache, maskPattern);
    }

    private void setupPositionProbePattern(int row, int col) {
        for (int r = -1; r <= 7; r++) {
            // r and c run from -1 to 7, so the one-module light border around the 7x7 finder is
            // written too, clipped at the matrix edge.
            if (row + r <= -1 || moduleCount <= row + r) continue;
            for (int c = -1; c <= 7; c++) {
                if (col + c <= -1 || moduleCount <= col + c) continue;
                modules[row + r][col + c] = (0 <= r && r <= 6 && (c == 0 || c == 6))
                        || (0 <= c && c <= 6 && (r == 0 || r == 6))
                        || (2 <= r && r <= 4 && 2 <= c && c <= 4);
            }
        }
    }

    private void setupTimingPattern() {
        // Dark on even indices along row 6 and column 6 between the finders. Cells already set by
        // alignment patterns keep their values.
        for (int i = 8; i < moduleCount - 8; i++) {
            if (modules[i][6] == null) modules[i][6] = i % 2 == 0;
            if (modules[6][i] == null) modules[6][i] = i % 2 == 0;
        }
    }

    private void setupPositionAdjustPattern() {
        // A typeNumber outside 1 to 40 falls outside the table and throws.
        int[] pos = PATTERN_POSITION_TABLE[typeNumber - 1];
        for (int row : pos) {
            for (int col : pos) {
                // A centre that is already set skips its whole 5x5 pattern, for example (6, 6) in
                // every version that lists 6.
                if (modules[row][col] != null) continue;
                for (int r = -2; r <= 2; r++) {
                    for (int c = -2; c <= 2; c++) {
                        modules[row + r][col + c] = r == -2 || r == 2 || c == -2 || c == 2 || (r == 0 && c == 0);
                    }
                }
            }
        }
    }

    private void setupTypeNumber(boolean test) {
        // The 6-bit version number sits in the top bits, followed by its 12-bit BCH remainder, for
        // 18 bits in all.
        int bits = typeNumber << 12;
        bits |= bchResto(bits, G18);
        for (int i = 0; i < 18; i++) {
            boolean mod = !test && ((bits >> i) & 1) == 1;
            // Bit i goes to row i / 3 in one of the three columns just left of the top-right
            // finder's separator, and mirrored above the bottom-left finder. With 45 modules these
            // are columns 34 to 36.
            modules[i / 3][i % 3 + moduleCount - 8 - 3] = mod;
            modules[i % 3 + moduleCount - 8 - 3][i / 3] = mod;
        }
    }

    private void setupTypeInfo(boolean test, int maskPattern) {
        // Five bits: the level code, then the mask. For example, L (code 1) with mask 2 gives
        // 0b01010 = 10.
        int data = (errorCorrectLevel.getCode() << 3) | maskPattern;
        // With level M and mask 0, data is 0 and so is its remainder, so bits equals G15_MASK.
        int bits = ((data << 10) | bchResto(data << 10, G15)) ^ G15_MASK;
        for (int i = 0; i < 15; i++) {
            boolean mod = !test && ((bits >> i) & 1) == 1;
            // vertical
            if (i < 6) {
                modules[i][8] = mod;
            } else if (i < 8) {
                // Row 6 holds the timing pattern, so bits 6 and 7 shift down to rows 7 and 8.
                modules[i + 1][8] = mod;
            } else {
                // Bits 8 to 14 fill the bottom seven rows of column 8.
                modules[moduleCount - 15 + i][8] = mod;
            }
            // horizontal
            if (i < 8) {
                // Bits 0 to 7 run leftwards from the right edge of row 8. Bit 8 lands in column 7
                // and bits 9 to 14 in columns 5 to 0, skipping timing column 6.
                modules[8][moduleCount - i - 1] = mod;
            } else if (i < 9) {
                modules[8][15 - i] = mod;
            } else {
                modules[8][15 - i - 1] = mod;
            }
        }
        // dark module
        modules[moduleCount - 8][8] = !test;
    }

    private void mapData(int[] data, int maskPattern) {
        // Placement starts at the bottom-right corner moving up, beginning with the most
        // significant bit of the first codeword.
        int inc = -1;
        int row = moduleCount - 1;
        int bitIndex = 7;
        int byteIndex = 0;
        QRMaskPattern mascara = QRMaskPattern.values()[maskPattern];
        for (int col = moduleCount - 1; col > 0; col -= 2) {
            // Column 6 is the vertical timing pattern, so the strip containing it shifts one
            // column left.
            if (col == 6) col--;
            while (true) {
                for (int c = 0; c < 2; c++) {
                    // Function modules are passed over without using up a bit.
                    if (modules[row][col - c] == null) {
                        // Once the codewords run out, the remaining modules start light and are
                        // then masked.
                        boolean dark = byteIndex < data.length && ((data[byteIndex] >>> bitIndex) & 1) == 1;
                        if (getMask(mascara, row, col - c)) dark = !dark;
                        modules[row][col - c] = dark;
                        bitIndex--;
                        if (bitIndex == -1) {
                            byteIndex++;
                            bitIndex = 7;
                        }
                    }
                }
                row += inc;
                // At the top or bottom edge the step is undone and the direction reverses for the
                // next two-column strip.
                if (row < 0 || moduleCount <= row) {
                    row -= inc;
                    inc = -inc;
                    break;
                }
            }
        }
    }

    private int[] createData() {
        // Each row is read as {total codewords, data codewords} of one Reed-Solomon block.
        int[][] rsBlocks = Decode.getRSBlocks(typeNumber, errorCorrectLevel);
        QRBitBuffer buffer = new QRBitBuffer();
        for (QR8bitByte data : dataList) {
            // Each segment is a 4-bit mode indicator, then the character count in the width
            // getLengthInBits gives, then the data bits.
            buffer.put(data.getMode().getCode(), 4);
            buffer.put(data.getLength(), getLengthInBits(data.getMode()));
            data.write(buffer);
        }
        int totalDataCount = 0;
        for (int[] bloco : rsBlocks) totalDataCount += bloco[1];
        if (buffer.getLengthInBits() > totalDataCount * 8) {
            throw new IllegalArgumentException("code length overflow (" + buffer.getLengthInBits() + ">" + totalDataCount * 8 + ")");
        }
        // end code
        if (buffer.getLengthInBits() + 4 <= totalDataCount * 8) buffer.put(0, 4);
        while (buffer.getLengthInBits() % 8 != 0) buffer.putBit(false);
        // Pads alternately. With a capacity of 19 codewords (152 bits) and 100 data bits, the
        // terminator gives 104 bits, which is already byte-aligned, and six pad bytes reach 152.
        // With 150 bits the terminator is skipped and two zero bits align.
        while (buffer.getLengthInBits() < totalDataCount * 8) {
            buffer.put(PAD0, 8);
            if (buffer.getLengthInBits() >= totalDataCount * 8) break;
            buffer.put(PAD1, 8);
        }
        return createBytes(buffer, rsBlocks);
    }

    private static int[] createBytes(QRBitBuffer buffer, int[][] rsBlocks) {
        int offset = 0;
        int maxDcCount = 0;
        int maxEcCount = 0;
        int totalCodeCount = 0;
        int[][] dcdata = new int[rsBlocks.length][];
        int[][] ecdata = new int[rsBlocks.length][];
        for (int r = 0; r < rsBlocks.length; r++) {
            int dcCount = rsBlocks[r][1];
            int ecCount = rsBlocks[r][0] - dcCount;
            totalCodeCount += rsBlocks[r][0];
            maxDcCount = Math.max(maxDcCount, dcCount);
            maxEcCount = Math.max(maxEcCount, ecCount);
            dcdata[r] = new int[dcCount];
            for (int i = 0; i < dcCount; i++) {
                // Each block takes the next dcCount bytes from the buffer, and offset tracks the
                // position.
                dcdata[r][i] = 0xff & buffer.getBuffer().get(i + offset);
            }
            offset += dcCount;
            QRPolynomial rsPoly = getErrorCorrectPolynomial(ecCount);
            // The remainder of the data block divided by the generator polynomial gives the
            // error-correction codewords.
            QRPolynomial modPoly = new QRPolynomial(dcdata[r], rsPoly.getLength() - 1).mod(rsPoly);
            ecdata[r] = new int[rsPoly.getLength() - 1];
            for (int i = 0; i < ecdata[r].length; i++) {
                // Right-aligns the remainder, so a shorter remainder leaves its leading entries at
                // 0.
                int modIndex = i + modPoly.getLength() - ecdata[r].length;
                ecdata[r][i] = modIndex >= 0 ? modPoly.get(modIndex) : 0;
            }
        }
        // interleave the data codewords, then the error correction codewords, block by block
        int[] data = new int[totalCodeCount];
        int index = 0;
        // Takes codeword i of each block in turn, and a shorter block drops out once it is used
        // up. With blocks of 15 and 16 the order ends d0[14], d1[14], d1[15].
        for (int i = 0; i < maxDcCount; i++) {
            for (int[] dc : dcdata) if (i < dc.length) data[index++] = dc[i];
        }
        for (int i = 0; i < maxEcCount; i++) {
            for (int[] ec : ecdata) if (i < ec.length) data[index++] = ec[i];
        }
        return data;
    }

    private static QRPolynomial getErrorCorrectPolynomial(int ecLength) {
        // The product of (x + alpha^i) for i from 0 to ecLength - 1. An ecLength of 0 leaves the
        // constant 1.
        QRPolynomial a = new QRPolynomial(new int[]{1}, 0);
        for (int i = 0; i < ecLength; i++) {
            a = a.multiply(new QRPolynomial(new int[]{1, QRMath.gexp(i)}, 0));
        }
        return a;
    }

    /**
     * Remainder of the BCH code: value divided by the generator polynomial g over GF(2).
     */
    private static int bchResto(int value, int g) {
        int d = value;
        // XORs in g shifted under d's top bit while d has at least as many bits as g. Value 1024
        // with G15 (1335) takes one XOR and returns 311, and 0 returns at once.
        while (Integer.SIZE - Integer.numberOfLeadingZeros(d) >= Integer.SIZE - Integer.numberOfLeadingZeros(g)) {
            d ^= g << ((Integer.numberOfLeadingZeros(g) - Integer.numberOfLeadingZeros(d)));
        }
        return d;
    }

    private int getLengthInBits(QRMode mode) {
        // Version ranges 1-9, 10-26 and 27-40 pick the count width. The default branch gives 8
        // bits at version 5 and 16 at version 10.
        int faixa = typeNumber < 10 ? 0 : typeNumber < 27 ? 1 : 2;
        switch (mode) {
            case MODE_NUMBER:
                return new int[]{10, 12, 14}[faixa];
            case MODE_ALPHA_NUM:
                return new int[]{9, 11, 13}[faixa];
            case MODE_KANJI:
                return new int[]{8, 10, 12}[faixa];
            default:
                return faixa == 0 ? 8 : 16;
        }
    }

    private static boolean getMask(QRMaskPattern maskPattern, int i, int j) {
        // i is the row and j the column, and true inverts the data module.
        switch (maskPattern) {
            case PATTERN000:
                return (i + j) % 2 == 0;
            case PATTERN001:
                return i % 2 == 0;
            case PATTERN010:
                return j % 3 == 0;
            case PATTERN011:
                return (i + j) % 3 == 0;
            case PATTERN100:
                return (i / 2 + j / 3) % 2 == 0;
            case PATTERN101:
                return (i * j) % 2 + (i * j) % 3 == 0;
            case PATTERN110:
                return ((i * j) % 2 + (i * j) % 3) % 2 == 0;
            default:
                return ((i * j) % 3 + (i + j) % 2) % 2 == 0;
        }
    }

    /**
     * Penalty of the current matrix (runs of one colour, 2x2 blocks, finder-like patterns and the
     * dark/light balance); the mask with the lowest penalty is used.
     */
    private int getLostPoint() {
        int lostPoint = 0;
        for (int row = 0; row < moduleCount; row++) {
            for (int col = 0; col < moduleCount; col++) {
                // For each module, counts matching neighbours. More than 5 adds 3 plus the excess,
                // so 8 matching neighbours add 6.
                int sameCount = 0;
                boolean dark = isDark(row, col);
                for (int r = -1; r <= 1; r++) {
                    if (row + r < 0 || moduleCount <= row + r) continue;
                    for (int c = -1; c <= 1; c++) {
                        if (col + c < 0 || moduleCount <= col + c || (r == 0 && c == 0)) continue;
                        if (dark == isDark(row + r, col + c)) sameCount++;
                    }
                }
                if (sameCount > 5) lostPoint += 3 + sameCount - 5;
            }
        }
        for (int row = 0; row < moduleCount - 1; row++) {
            for (int col = 0; col < moduleCount - 1; col++) {
                int count = (isDark(row, col) ? 1 : 0) + (isDark(row + 1, col) ? 1 : 0)
                        + (isDark(row, col + 1) ? 1 : 0) + (isDark(row + 1, col + 1) ? 1 : 0);
                // Each 2x2 square of one colour adds 3.
                if (count == 0 || count == 4) lostPoint += 3;
            }
        }
        for (int a = 0; a < moduleCount; a++) {
            // b stops so that the seven-module window fits, and each horizontal or vertical match
            // adds 40.
            for (int b = 0; b < moduleCount - 6; b++) {
                if (padraoLocalizador(a, b, true)) lostPoint += 40;
                if (padraoLocalizador(a, b, false)) lostPoint += 40;
            }
        }
        int darkCount = 0;
        for (int row = 0; row < moduleCount; row++) {
            for (int col = 0; col < moduleCount; col++) {
                if (isDark(row, col)) darkCount++;
            }
        }
        // Takes the truncated dark percentage, then its distance from 50 in whole steps of 5,
        // times 10. With 250 dark modules out of 441: 25000 / 21 = 1190, / 21 = 56, and |56 - 50|
        // / 5 = 1, which adds 10.
        int ratio = Math.abs(100 * darkCount / moduleCount / moduleCount - 50) / 5;
        return lostPoint + ratio * 10;
    }

    /**
     * The 1:1:3:1:1 pattern (dark, light, dark x3, light, dark) starting at b along line a.
     */
    private boolean padraoLocalizador(int a, int b, boolean horizontal) {
        boolean[] esperado = {true, false, true, true, true, false, true};
        for (int k = 0; k < 7; k++) {
            boolean dark = horizontal ? isDark(a, b + k) : isDark(b + k, a);
            if (dark != esperado[k]) return false;
        }
        return true;
    }
}
