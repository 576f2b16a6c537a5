/*
 * Performs one ASCII-mode step per encode call. It packs a digit pair into one codeword, latches
 * to another mode chosen by the look-ahead, writes an extended character as two codewords, or
 * writes one plain character. A latch consumes no input, so the encoder for the new mode starts at
 * the same position.
 */
package app.datamatrix;

/**
 * ASCII文本编码器
 */
public final class AsciiEncoder implements Encoder {

    @Override
    public int getEncodingMode() {
        return 0;
    }

    /**
     * 编码文本
     */
    @Override
    public void encode(EncoderContext context) {
        //Encode two digits at a time
        if (EncoderUtil.determineConsecutiveDigitCount(context.getMessage(), context.pos) >= 2) {
            // The digit count check guarantees pos + 1 is in range; for "42" this writes 172 and
            // consumes both digits.
            context.writeChar(encodeDigitPair(context.getMessage().charAt(context.pos), context.getMessage().charAt(context.pos + 1)));
            context.pos += 2;
        } else {
            int currentChar = context.getCurrentChar();
            int newMode = EncoderUtil.lookAheadTest(context.getMessage(), context.pos, getEncodingMode());
            // Each case writes that mode's latch codeword and switches mode; per their
            // getEncodingMode values, 1 is C40Encoder, 4 is EdifactEncoder and 5 is
            // Base256Encoder, and any unknown mode throws IllegalStateException.
            if (newMode != getEncodingMode()) {
                // 写入锁存码字并切换到新的编码模式
                switch (newMode) {
                    case 5 -> {
                        context.writeChar('\u00e7');
                        context.setEncodingMode(5);
                    }
                    case 1 -> {
                        context.writeChar('\u00e6');
                        context.setEncodingMode(1);
                    }
                    case 3 -> {
                        context.writeChar('\u00ee');
                        context.setEncodingMode(3);
                    }
                    case 2 -> {
                        context.writeChar('\u00ef');
                        context.setEncodingMode(2);
                    }
                    case 4 -> {
                        context.writeChar('\u00f0');
                        context.setEncodingMode(4);
                    }
                    default -> throw new IllegalStateException("Illegal mode: " + newMode);
                }
            } else if (EncoderUtil.isExtendedAscii((char) currentChar)) {
                // For a character isExtendedAscii accepts, a shift codeword is followed by the
                // value minus 127, so 233 becomes 106.
                context.writeChar('\u00eb');
                context.writeChar((char) (currentChar - 128 + 1));
                context.pos++;
            } else {
                // Plain characters are written as their value plus one, so 'A' (65) becomes 66.
                context.writeChar((char) (currentChar + 1));
                context.pos++;
            }
        }
    }

    /**
     * 将两位数字编码为一个码字
     */
    public static char encodeDigitPair(char digit1, char digit2) {
        if (EncoderUtil.isDigit(digit1) && EncoderUtil.isDigit(digit2)) {
            return (char) ((digit1 - 48) * 10 + (digit2 - 48) + 130);
        } else {
            throw new IllegalArgumentException("not digits: " + digit1 + digit2);
        }
    }
}
