/*
 * Encodes in EDIFACT mode: each character becomes a 6-bit value, and every four values are packed
 * into three codewords. After each full group the look-ahead may return control to ASCII mode. At
 * the end an unlatch value is appended, and finishEdifact decides whether the leftovers are
 * written, rewound for ASCII, or the unlatch is omitted.
 */
package app.datamatrix;

/**
 * EDIFACT encoder
 */
public final class EdifactEncoder implements Encoder {

    @Override
    public int getEncodingMode() {
        return 4;
    }

    /**
     * encode
     *
     * @param context 编码器上下文
     */
    @Override
    public void encode(EncoderContext context) {
        //Encode 4 characters at a time
        StringBuilder buffer = new StringBuilder();
        while (context.hasMoreCharacters()) {
            char c = context.getCurrentChar();
            appendEdifactChar(c, buffer);
            context.pos++;

            // The buffer gains one value per iteration and is emptied at four, so it never holds
            // more than four here.
            if (buffer.length() >= 4) {
                context.writeString(packEdifactChars(buffer));
                buffer.delete(0, 4);
                int newMode = EncoderUtil.lookAheadTest(context.getMessage(), context.pos, getEncodingMode());
                if (newMode != getEncodingMode()) {
                    context.setEncodingMode(0);
                    break;
                }
            }
        }

        buffer.append((char) 31); //Unlatch
        finishEdifact(context, buffer);
    }

    /**
     * 写入一个EDIFACT字符
     */
    public static void appendEdifactChar(char c, StringBuilder sb) {
        // Space through '?' keep their value and '@' through '^' drop by 64, so 'A' becomes 1;
        // anything else goes to EncoderUtil.illegalCharacter.
        if (c >= ' ' && c <= '?') {
            sb.append(c);
        } else if (c >= '@' && c <= '^') {
            sb.append((char) (c - 64));
        } else {
            EncoderUtil.illegalCharacter(c);
        }
    }

    private static String packEdifactChars(CharSequence buffer) {
        int length = buffer.length();
        if (length == 0) {
            throw new IllegalStateException("StringBuilder must not be empty");
        }
        char c1 = buffer.charAt(0);
        char c2 = length >= 2 ? buffer.charAt(1) : 0;
        char c3 = length >= 3 ? buffer.charAt(2) : 0;
        char c4 = length >= 4 ? buffer.charAt(3) : 0;

        // Four 6-bit values fill 24 bits; 1, 2, 3, 4 gives codewords 4, 32, 196. Shorter buffers
        // emit one codeword per value, so a lone unlatch 31 becomes 124.
        int v = (c1 << 18) + (c2 << 12) + (c3 << 6) + c4;
        char cw1 = (char) ((v >> 16) & 255);
        char cw2 = (char) ((v >> 8) & 255);
        char cw3 = (char) (v & 255);
        StringBuilder res = new StringBuilder(3);
        res.append(cw1);
        if (length >= 2) {
            res.append(cw2);
        }
        if (length >= 3) {
            res.append(cw3);
        }
        return res.toString();
    }

    /**
     * 填充
     *
     * @param context  编码器上下文
     * @param finalBuf 最后数据
     */
    public static void finishEdifact(EncoderContext context, CharSequence finalBuf) {
        try {
            int endBufSize = finalBuf.length();
            if (endBufSize == 0) {
                return;
            }
            // With only the unlatch left, it is skipped when all remaining characters fit in at
            // most two free codewords; if they don't fit, the symbol is first grown by one
            // codeword.
            if (endBufSize == 1) {
                //Only an unlatch at the end
                context.updateSymbolInfo();
                int available = context.getSymbolInfo().getDataCapacity() - context.getCodewordCount();
                int remaining = context.getRemainingCharacters();
                if (remaining > available) {
                    context.updateSymbolInfo(context.getCodewordCount() + 1);
                    available = context.getSymbolInfo().getDataCapacity() - context.getCodewordCount();
                }
                if (remaining <= available && available <= 2) {
                    return; //No unlatch
                }
            }
            if (endBufSize > 4) {
                throw new IllegalStateException("Count must not exceed 4");
            }
            int restChars = endBufSize - 1;
            String encoded = packEdifactChars(finalBuf);
            boolean endOfSymbolReached = !context.hasMoreCharacters();
            boolean restInAscii = endOfSymbolReached && restChars <= 2;

            // Two or fewer leftovers (the unlatch not counted) at end of input are rewound for
            // ASCII, unless the enlarged symbol still has three or more free codewords; then the
            // packed codewords are written.
            if (restChars <= 2) {
                context.updateSymbolInfo(context.getCodewordCount() + restChars);
                int available = context.getSymbolInfo().getDataCapacity() - context.getCodewordCount();
                if (available >= 3) {
                    restInAscii = false;
                    context.updateSymbolInfo(context.getCodewordCount() + encoded.length());
                }
            }

            if (restInAscii) {
                context.resetSymbolInfo();
                // Rewinding pos lets the ASCII encoder re-read these characters.
                context.pos -= restChars;
            } else {
                context.writeString(encoded);
            }
        } finally {
            // Runs on every exit, including early returns and exceptions, so the next step is
            // always in ASCII mode.
            context.setEncodingMode(0);
        }
    }
}
