/*
 * Declares the switches and positions for on-map controls and gestures: compass, scroll and zoom
 * gestures, zoom buttons, scale bar, the my-location button, and the zoom-button and logo
 * positions. Flags are read through the boolean getters and written through the setters. The
 * setters and the position getters declare RemoteException. The boolean getters and
 * setZoomInByScreenCenter do not.
 */
package app.map.delegate;

import android.os.RemoteException;

/**
 * 
 * 地图控件
 *  
 */
public interface UiSettingsDelegate {
    /**
     * Getters exist only for the compass, scroll, zoom-gesture, zoom-control and scale flags. The
     * my-location button and zoom-by-centre settings have setters but no getter here.
     */
    boolean isCompassEnabled();

    boolean isScrollGesturesEnabled();

    /**
     * No getter is declared for the all-gestures state, so callers read the individual gesture
     * getters instead.
     */
    boolean isZoomGesturesEnabled();

    boolean isZoomControlsEnabled();

    boolean isScaleControlsEnabled();

    /**
     * 设置指南针图层是否显示。
     * 
     * @param enabled
     *            true：显示指南针图层；false：不显示指南针图层。
     */
    void setCompassEnabled(boolean enabled) throws RemoteException;

    /**
     * 设置地图拖动切换是否可用。
     * 
     * @param enabled
     *            true：上下左右拖动切换可用；false：上下左右拖动切换不可用。
     */
    void setScrollGesturesEnabled(boolean enabled) throws RemoteException;

    /**
     * 设置放大缩小是否可用。
     * 
     * @param enabled
     *            true：可用；false：不可用。
     */
    void setZoomGesturesEnabled(boolean enabled) throws RemoteException;;

    /**
     * 设置所有手势状态。
     * 
     * @param enabled
     *            true：可用；false：不可用。
     */
    void setAllGesturesEnabled(boolean enabled) throws RemoteException;;

    /**
     * 设置比例尺是否显示。
     * 
     * @param enabled
     *            true：显示；false：不显示。
     */
    void setScaleControlsEnabled(boolean enabled) throws RemoteException;

    /**
     * 是否允许缩放按钮展示
     * 
     * @param enabled
     *            true：允许展示；false：不允许展示。
     */
    void setZoomControlsEnabled(boolean enabled) throws RemoteException;

    /**
     * 设置我的位置按钮是否显示。
     * 
     * @param enabled
     *            true：显示；false：不显示。
     */
    void setMyLocationButtonEnabled(boolean enabled) throws RemoteException;

    // 设置放大缩小按钮位置
    void setZoomPosition(int position) throws RemoteException;

    // 获取放大缩小按钮位置
    int getZoomPosition() throws RemoteException;

    /**
     * Takes an int position like setZoomPosition. This interface defines no allowed values, so the
     * implementation decides which ints are valid.
     */
    void setLogoPosition(int position) throws RemoteException;

    // 获取logo位置
    int getLogoPosition() throws RemoteException;

    /**
     * 表示放大缩小按钮是否居地图中央显示，如果为false放大时以地图当前中心为中心显示，如果为true为实际地图中心
     * 
     * @param enabled
     *            true：居地图中央显示；false：以当前地图中心显示。
     */
    void setZoomInByScreenCenter(boolean enabled);
}
