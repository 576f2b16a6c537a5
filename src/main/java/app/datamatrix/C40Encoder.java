package app.datamatrix;

/**
 * C40 Encoder
 */
public class C40Encoder implements Encoder {

    @Override
    public int getEncodingMode() {
        return 1;
    }

    @Override
    public void encode(EncoderContext context) {
        //encode piece by piece
        StringBuilder buffer = new StringBuilder();
        while (context.hasMoreCharacters()) {
            char c = context.getCurrentChar();
            context.pos++;

            int lastCharSize = encodeChar(c, buffer);

            int unwritten = (buffer.length() / 3) * 2;

            int curCodewordCount = context.getCodewordCount() + unwritten;
            context.updateSymbolInfo(curCodewordCount);
            int available = context.getSymbolInfo().getDataCapacity() - curCodewordCount;

            if (!context.hasMoreCharacters()) {
                //Avoid having a single C40 value in the last triplet
                StringBuilder removed = new StringBuilder();
                if ((buffer.length() % 3) == 2) {
                    if (available != 2) {
                        lastCharSize = backtrack(context, buffer, removed, lastCharSize);
                    }
                }
                while ((buffer.length() % 3) == 1 && (lastCharSize > 3 || available != 1)) {
                    lastCharSize = backtrack(context, buffer, removed, lastCharSize);
                }
                break;
            }

            int count = buffer.length();
            if ((count % 3) == 0) {
                int newMode = EncoderUtil.lookAheadTest(context.getMessage(), context.pos, getEncodingMode());
                if (newMode != getEncodingMode()) {
                    // Return to ASCII encodation, which will actually handle latch to new mode
                    context.setEncodingMode(0);
                    break;
                }
            }
        }
        handleEOD(context, buffer);
    }

    /**
     * 重新回溯
     */
    public final int backtrack(EncoderContext context, StringBuilder buffer, StringBuilder removed, int lastCharSize) {
        int count = buffer.length();
        buffer.delete(count - lastCharSize, count);
        context.pos--;
        char c = context.getCurrentChar();
        lastCharSize = encodeChar(c, removed);
        context.resetSymbolInfo(); //Deal with possible reduction in symbol size
        return lastCharSize;
    }

    /**
     * 写入一组数据
     *
     * @param context 写入的位置上下文
     * @param buffer  数据
     */
    public static void writeNextTriplet(EncoderContext context, StringBuilder buffer) {
        context.writeString(encodeToCodewords(buffer));
        buffer.delete(0, 3);
    }

    /**
     * 处理EOD
     */
    public void handleEOD(EncoderContext context, StringBuilder buffer) {
        int unwritten = (buffer.length() / 3) * 2;
        int rest = buffer.length() % 3;

        int curCodewordCount = context.getCodewordCount() + unwritten;
        context.updateSymbolInfo(curCodewordCount);
        int available = context.getSymbolInfo().getDataCapacity() - curCodewordCount;

        if (rest == 2) {
            buffer.append('\u0000'); //Shift 1
            while (buffer.length() >= 3) {
                writeNextTriplet(context, buffer);
            }
            if (context.hasMoreCharacters()) {
                context.writeChar('\u00fe');
            }
        } else if (available == 1 && rest == 1) {
            while (buffer.length() >= 3) {
                writeNextTriplet(context, buffer);
            }
            if (context.hasMoreCharacters()) {
                context.writeChar('\u00fe');
            }
            // else no unlatch
            context.pos--;
        } else if (rest == 0) {
            while (buffer.length() >= 3) {
                writeNextTriplet(context, buffer);
            }
            if (available > 0 || context.hasMoreCharacters()) {
                context.writeChar('\u00fe');
            }
        } else {
            throw new IllegalStateException("Unexpected case. Please report!");
        }
        context.setEncodingMode(0);
    }

    /**
     * 将字符写入空间
     *
     * @param c      编码字符
     * @param buffer 写入的位置
     * @return 写入数量
     */
    public int encodeChar(char c, StringBuilder buffer) {
        if (c == ' ') {
            buffer.append('\3');
            return 1;
        }
        if (c >= '0' && c <= '9') {
            buffer.append((char) (c - 48 + 4));
            return 1;
        }
        if (c >= 'A' && c <= 'Z') {
            buffer.append((char) (c - 65 + 14));
            return 1;
        }
        if (c < ' ') {
            buffer.append('\0'); //Shift 1 Set
            buffer.append(c);
            return 2;
        }
        if (c <= '/') {
            buffer.append('\1'); //Shift 2 Set
            buffer.append((char) (c - 33));
            return 2;
        }
        if (c <= '@') {
            buffer.append('\1'); //Shift 2 Set
            buffer.append((char) (c - 58 + 15));
            return 2;
        }
        if (c <= '_') {
            buffer.append('\1'); //Shift 2 Set
            buffer.append((char) (c - 91 + 22));
            return 2;
        }
        if (c <= 127) {
            buffer.append('\2'); //Shift 3 Set
            buffer.append((char) (c - 96));
            return 2;
        }
        buffer.append("\1\u001e"); //Shift 2, Upper Shift
        int len = 2;
        len += encodeChar((char) (c - 128), buffer);
        return len;
    }

    /**
     * 编码数据
     */
    public static String encodeToCodewords(CharSequence sb) {
        int v = (1600 * sb.charAt(0)) + (40 * sb.charAt(1)) + sb.charAt(2) + 1;
        char cw1 = (char) (v / 256);
        char cw2 = (char) (v % 256);
        return new String(new char[]{cw1, cw2});
    }

    public void encodeOptimized(EncoderContext context) {
        StringBuilder buffer = new StringBuilder();
        int lastCharSize = 0;
        int backtrackStartPosition = context.pos;
        int backtrackBufferLength = 0;
        while (context.hasMoreCharacters()) {
            char c = context.getCurrentChar();
            context.pos++;
            lastCharSize = encodeChar(c, buffer);
            int count = buffer.length();
            if ((count % 3) == 0) {
                backtrackStartPosition = context.pos;
                backtrackBufferLength = count;
            }
        }
        if (backtrackBufferLength != buffer.length()) {
            int unwritten = (buffer.length() / 3) * 2;
            int curCodewordCount = context.getCodewordCount() + unwritten + 1; // +1 for the latch to C40
            context.updateSymbolInfo(curCodewordCount);
            int available = context.getSymbolInfo().getDataCapacity() - curCodewordCount;
            int rest = buffer.length() % 3;
            if ((rest == 2 && available != 2) ||
                    (rest == 1 && (lastCharSize > 3 || available != 1))) {
                buffer.setLength(backtrackBufferLength);
                context.pos = backtrackStartPosition;
            }
        }
        if (buffer.length() > 0) {
            context.writeChar('\u00e6');
        }
        handleEOD(context, buffer);
    }
}
