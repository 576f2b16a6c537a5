/*
 * Lays codewords into a numrows by numcols grid of modules using the Data Matrix diagonal
 * placement pattern. The constructor marks every cell -1 as unset. placeAllModules then spreads
 * each codeword over eight cells through placeStandardBlock or a corner shape, with placeModule
 * wrapping coordinates and setBit storing 1 or 0. getBits returns this same array.
 */
package app.datamatrix;

import java.util.Arrays;

/**
 * 矩阵规划
 */
public class MatrixPlacement {

    public final CharSequence message;

    public final int numcols;
    public final int numrows;

    /**
     * Row-major: cell (col, row) sits at row * numcols + col; -1 means unset, 0 and 1 are placed
     * values, and isUnset is true only for -1.
     */
    public final byte[] bits;

    public MatrixPlacement(CharSequence codeWords, int numcols, int numrows) {
        this.message = codeWords;
        this.numcols = numcols;
        this.numrows = numrows;
        this.bits = new byte[numcols * numrows];
        Arrays.fill(this.bits, (byte) -1);
    }

    /**
     * 返回比特矩阵
     */
    public final byte[] getBits() {
        return bits;
    }

    public final int getNumcols() {
        return numcols;
    }

    public final int getNumrows() {
        return numrows;
    }

    /**
     * 根据代码字顺序放置比特
     */
    public final void placeAllModules() {
        // pos counts codewords placed so far; message must hold at least as many codewords as the
        // grid needs, or charAt fails.
        int pos = 0;
        int row = 4;
        int col = 0;

        // Each pass first places any corner shape due at the current position, then runs one
        // diagonal sweep up and right and one down and left.
        do {
            //repeatedly first check for one of the special corner cases, then...
            if (row == numrows && col == 0) {
                placeCornerOne(pos);
                pos++;
            }
            if (row == numrows - 2 && col == 0 && (numcols % 4) != 0) {
                placeCornerTwo(pos);
                pos++;
            }
            // Needs numcols % 8 == 4, which implies numcols % 4 == 0, so this shape and corner two
            // never both fire.
            if (row == numrows - 2 && col == 0 && (numcols % 8) == 4) {
                placeCornerThree(pos);
                pos++;
            }
            if (row == numrows + 4 && col == 2 && (numcols % 8) == 0) {
                placeCornerFour(pos);
                pos++;
            }

            // sweep upward diagonally, inserting successive characters
            do {
                // Steps by (-2, +2) and only fills in-range cells still unset, so spots already
                // covered by a corner shape are skipped.
                if (row < numrows && col >= 0 && isUnset(col, row)) {
                    placeStandardBlock(row, col, pos);
                    pos++;
                }
                row -= 2;
                col += 2;
            } while (row >= 0 && col < numcols);
            row++;
            col += 3;

            // and then sweep downward diagonally, inserting successive characters
            do {
                if (row >= 0 && col < numcols && isUnset(col, row)) {
                    placeStandardBlock(row, col, pos);
                    pos++;
                }
                row += 2;
                col -= 2;
            } while (row < numrows && col >= 0);
            // Moves to the start of the next upward sweep; the outer loop ends once both row and
            // col have passed the grid.
            row += 3;
            col++;
        } while (row < numrows || col < numcols);

        // When the pattern leaves the bottom-right cell unplaced, it and the cell diagonally
        // above-left are set to 1; the other two cells of that 2x2 corner keep -1, which isBitSet
        // reads as 0.
        if (isUnset(numcols - 1, numrows - 1)) {
            setBit(numcols - 1, numrows - 1, true);
            setBit(numcols - 2, numrows - 2, true);
        }
    }

    /**
     * 放置一个标准码字块
     */
    public final void placeStandardBlock(int row, int col, int pos) {
        // (row, col) is the bottom-right of the shape: two cells in the top row and three in each
        // of the next two. Bit 1 tests mask 128 and bit 8 tests mask 1.
        int r = row - 2;
        int c = col - 2;
        placeModule(r, c, pos, 1);
        placeModule(r, c + 1, pos, 2);
        placeModule(r + 1, c, pos, 3);
        placeModule(r + 1, c + 1, pos, 4);
        placeModule(r + 1, c + 2, pos, 5);
        placeModule(r + 2, c, pos, 6);
        placeModule(r + 2, c + 1, pos, 7);
        placeModule(r + 2, c + 2, pos, 8);
    }

    /**
     * 放入特殊字符角1
     */
    public final void placeCornerOne(int pos) {
        int r = numrows - 1;
        int c = 0;
        placeModule(r, c, pos, 1);
        placeModule(r, c + 1, pos, 2);
        placeModule(r, c + 2, pos, 3);
        placeModule(0, numcols - 2, pos, 4);
        placeModule(0, numcols - 1, pos, 5);
        placeModule(1, numcols - 1, pos, 6);
        placeModule(2, numcols - 1, pos, 7);
        placeModule(3, numcols - 1, pos, 8);
    }

    /**
     * 放入特殊字符角2
     */
    public final void placeCornerTwo(int pos) {
        int r = numrows - 3;
        int c = 0;
        placeModule(r, c, pos, 1);
        placeModule(r + 1, c, pos, 2);
        placeModule(r + 2, c, pos, 3);
        placeModule(0, numcols - 4, pos, 4);
        placeModule(0, numcols - 3, pos, 5);
        placeModule(0, numcols - 2, pos, 6);
        placeModule(0, numcols - 1, pos, 7);
        placeModule(1, numcols - 1, pos, 8);
    }

    /**
     * 放入特殊字符角3
     */
    public final void placeCornerThree(int pos) {
        int r = numrows - 3;
        int c = 0;
        placeModule(r, c, pos, 1);
        placeModule(r + 1, c, pos, 2);
        placeModule(r + 2, c, pos, 3);
        placeModule(0, numcols - 2, pos, 4);
        placeModule(0, numcols - 1, pos, 5);
        placeModule(1, numcols - 1, pos, 6);
        placeModule(2, numcols - 1, pos, 7);
        placeModule(3, numcols - 1, pos, 8);
    }

    /**
     * 放入特殊字符角4
     */
    public final void placeCornerFour(int pos) {
        int r = numrows - 1;
        int c = 0;
        placeModule(r, c, pos, 1);
        placeModule(r, c + numcols - 1, pos, 2);
        placeModule(0, c + numcols - 3, pos, 3);
        placeModule(0, c + numcols - 2, pos, 4);
        placeModule(0, c + numcols - 1, pos, 5);
        placeModule(1, c + numcols - 3, pos, 6);
        placeModule(1, c + numcols - 2, pos, 7);
        placeModule(1, c + numcols - 1, pos, 8);
    }

    /**
     * 放置一个模块，越界的行列回绕到另一侧
     */
    public final void placeModule(int r, int c, int pos, int bit) {
        // A negative row wraps to the bottom and shifts the column by 4 - (numrows + 4) % 8; with
        // numrows = 10 that is 4 - 6 = -2.
        if (r < 0) {
            r += numrows;
            c += 4 - (numrows + 4) % 8;
        }
        // A negative column wraps likewise, moving the row by 4 - (numcols + 4) % 8.
        if (c < 0) {
            c += numcols;
            r += 4 - (numcols + 4) % 8;
        }
        setBit(c, r, (message.charAt(pos) & (1 << (8 - bit))) != 0);
    }

    /**
     * 设置一个模块的值
     *
     * @param col   列
     * @param row   行
     * @param value 值
     */
    public final void setBit(int col, int row, boolean value) {
        bits[row * numcols + col] = (byte) (value ? 1 : 0);
    }

    /**
     * 模块的值是否为1
     *
     * @param col 列
     * @param row 行
     */
    public final boolean isBitSet(int col, int row) {
        return bits[row * numcols + col] == 1;
    }

    /**
     * 模块是否尚未放置
     */
    public final boolean isUnset(int col, int row) {
        return bits[row * numcols + col] < 0;
    }
}
