package app.datamatrix;

/**
 * One Data Matrix symbol size: how many data and error codewords it holds, its data regions and
 * how its codewords split into interleaved Reed-Solomon blocks. lookup finds the smallest square
 * symbol that holds a given number of data codewords.
 */
public class SymbolInfo {

    /** The square symbols of ISO/IEC 16022, smallest first; the 144x144 one has its own class. */
    private static final SymbolInfo[] SQUARE_SYMBOLS = {
            new SymbolInfo(false, 3, 5, 8, 8, 1, 3, 5),
            new SymbolInfo(false, 5, 7, 10, 10, 1, 5, 7),
            new SymbolInfo(false, 8, 10, 12, 12, 1, 8, 10),
            new SymbolInfo(false, 12, 12, 14, 14, 1, 12, 12),
            new SymbolInfo(false, 18, 14, 16, 16, 1, 18, 14),
            new SymbolInfo(false, 22, 18, 18, 18, 1, 22, 18),
            new SymbolInfo(false, 30, 20, 20, 20, 1, 30, 20),
            new SymbolInfo(false, 36, 24, 22, 22, 1, 36, 24),
            new SymbolInfo(false, 44, 28, 24, 24, 1, 44, 28),
            new SymbolInfo(false, 62, 36, 14, 14, 4, 62, 36),
            new SymbolInfo(false, 86, 42, 16, 16, 4, 86, 42),
            new SymbolInfo(false, 114, 48, 18, 18, 4, 114, 48),
            new SymbolInfo(false, 144, 56, 20, 20, 4, 144, 56),
            new SymbolInfo(false, 174, 68, 22, 22, 4, 174, 68),
            new SymbolInfo(false, 204, 84, 24, 24, 4, 102, 42),
            new SymbolInfo(false, 280, 112, 14, 14, 16, 140, 56),
            new SymbolInfo(false, 368, 144, 16, 16, 16, 92, 36),
            new SymbolInfo(false, 456, 192, 18, 18, 16, 114, 48),
            new SymbolInfo(false, 576, 224, 20, 20, 16, 144, 56),
            new SymbolInfo(false, 696, 272, 22, 22, 16, 174, 68),
            new SymbolInfo(false, 816, 336, 24, 24, 16, 136, 56),
            new SymbolInfo(false, 1050, 408, 18, 18, 36, 175, 68),
            new SymbolInfo(false, 1304, 496, 20, 20, 36, 163, 62),
            new LargeSquareSymbolInfo(),
    };

    private final boolean rectangular;
    private final int dataCapacity;
    private final int errorCodewords;
    private final int matrixWidth;
    private final int matrixHeight;
    private final int dataRegions;
    private final int rsBlockData;
    private final int rsBlockError;

    public SymbolInfo(boolean rectangular, int dataCapacity, int errorCodewords, int matrixWidth,
                      int matrixHeight, int dataRegions, int rsBlockData, int rsBlockError) {
        this.rectangular = rectangular;
        this.dataCapacity = dataCapacity;
        this.errorCodewords = errorCodewords;
        this.matrixWidth = matrixWidth;
        this.matrixHeight = matrixHeight;
        this.dataRegions = dataRegions;
        this.rsBlockData = rsBlockData;
        this.rsBlockError = rsBlockError;
    }

    /** The smallest symbol whose data capacity holds dataCodewords. */
    public static SymbolInfo lookup(int dataCodewords) {
        for (SymbolInfo symbol : SQUARE_SYMBOLS) {
            if (dataCodewords <= symbol.dataCapacity) {
                return symbol;
            }
        }
        throw new IllegalArgumentException("Can't find a symbol arrangement that matches the message. Data codewords: "
                + dataCodewords);
    }

    public int getInterleavedBlockCount() {
        return dataCapacity / rsBlockData;
    }

    public int getDataLengthForBlock(int index) {
        return rsBlockData;
    }

    public final int getDataCapacity() {
        return dataCapacity;
    }
}
