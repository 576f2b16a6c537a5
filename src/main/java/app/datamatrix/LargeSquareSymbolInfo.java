/*
 * Fixed square symbol size with ten interleaved blocks; block indices up to 8 hold 156 data
 * codewords, higher ones 155.
 */
package app.datamatrix;

/**
 * 大型方形二维码信息
 */
public final class LargeSquareSymbolInfo extends SymbolInfo {

    public LargeSquareSymbolInfo() {
        super(false, 1558, 620, 22, 22, 36, -1, 62);
    }

    @Override
    public int getInterleavedBlockCount() {
        return 10;
    }

    @Override
    public int getDataLengthForBlock(int index) {
        return index <= 8 ? 156 : 155;
    }
}
