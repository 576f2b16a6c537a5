/*
 * Declares the members shared by shape overlays such as the circle: id, z-index, visibility,
 * identity comparison, destruction and an overlay index.
 */
package app.map.delegate;

import android.os.RemoteException;

public interface OverlayDelegate {
   
	/**
	 * 获取覆盖物的唯一标识
	 * 
	 * @return String 覆盖物的唯一标识
	 */
	String getId() throws RemoteException;

	/**
	 * 获取覆盖物的z轴坐标值
	 * 
	 * @return Float 覆盖物的z轴坐标值
	 */
	float getZIndex() throws RemoteException;

	/**
	 * 判断覆盖物的可见性
	 * 
	 * @return Boolean true:可见,false:不可见
	 */
	boolean isVisible();

	/**
	 * 设置覆盖物的可见
	 * 
	 * @param visible
	 *            :true：可见,false:不可见
	 */
	void setVisible(boolean visible) throws RemoteException;

	/**
	 * 设置覆盖物的z轴坐标值,值越大覆盖越上 (图层顺序不再跟随添加顺序)
	 * 
	 * @param zIndex
	 *            :新的覆盖物的z轴坐标值
	 */
	void setZIndex(float zIndex) throws RemoteException;

	/**
	 * 比较是否为同一覆盖物
	 * @param delegate
	 *            另一个覆盖物的引用
	 * @return Boolean true:一致,false:不一致
	 */
	boolean isSameOverlay(OverlayDelegate delegate);

	/**
	 * 销毁覆盖物
	 */
	void destroy();

	/**
	 * Returns an int index kept apart from the float z-index. Unlike getZIndex, it declares no
	 * RemoteException.
	 */
	int getOverlayIndex();

}
