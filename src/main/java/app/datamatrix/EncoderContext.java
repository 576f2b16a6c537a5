package app.datamatrix;

/**
 * The state of one Data Matrix encoding: the message, the position of the next character, the
 * codewords written so far, the mode the encoders switch to next and the symbol size that holds
 * the codewords.
 */
public final class EncoderContext {
    private final String msg;
    private final StringBuilder codewords;
    public int pos;
    private int newEncoding = -1;
    private SymbolInfo symbolInfo;

    /** The message must be ISO-8859-1 text, one codeword value per character. */
    public EncoderContext(String msg) {
        for (int i = 0; i < msg.length(); i++) {
            if (msg.charAt(i) > 0xff) {
                throw new IllegalArgumentException("Message contains characters outside ISO-8859-1 encoding.");
            }
        }
        this.msg = msg;
        this.codewords = new StringBuilder(msg.length());
    }

    public String getMessage() {
        return msg;
    }

    public char getCurrentChar() {
        return msg.charAt(pos);
    }

    public boolean hasMoreCharacters() {
        return pos < msg.length();
    }

    public int getRemainingCharacters() {
        return msg.length() - pos;
    }

    public void writeChar(char codeword) {
        codewords.append(codeword);
    }

    public void writeString(String codewords) {
        this.codewords.append(codewords);
    }

    public int getCodewordCount() {
        return codewords.length();
    }

    /** The mode (an Encoder's getEncodingMode) that encodes from the current position on. */
    public void setEncodingMode(int encoding) {
        this.newEncoding = encoding;
    }

    public void updateSymbolInfo() {
        updateSymbolInfo(getCodewordCount());
    }

    /** Picks a larger symbol when the current one can't hold len data codewords. */
    public void updateSymbolInfo(int len) {
        if (symbolInfo == null || len > symbolInfo.getDataCapacity()) {
            symbolInfo = SymbolInfo.lookup(len);
        }
    }

    public void resetSymbolInfo() {
        symbolInfo = null;
    }

    public SymbolInfo getSymbolInfo() {
        return symbolInfo;
    }
}
