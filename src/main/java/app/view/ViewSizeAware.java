package app.view;

/**
 * 视图尺寸监听回调。实现此类的视图会收到尺寸变化的通知。
 */
public interface ViewSizeAware {

    /**
     * 尺寸改变时的回调
     * @param size 变化的尺寸
     */
    void onSizeChanged(int size);
}
