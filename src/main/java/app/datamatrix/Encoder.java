package app.datamatrix;

/**
 * Encoder
 */
public interface Encoder {

    /**
     * 获取当前的编码模式
     */
    int getEncodingMode();

    /**
     * 根据上下文进行编码
     *
     * @param context 编码器字符上下文变量
     */
    void encode(EncoderContext context);
}
