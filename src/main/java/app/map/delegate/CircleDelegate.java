/*
 * Declares the contract for a circle overlay. It adds centre, radius in metres, fill colour,
 * stroke colour and stroke width to the general overlay contract. It redeclares the id, z-index
 * and visibility members so that their docs speak of a circle. Every member declared or redeclared
 * here throws RemoteException. The inherited isVisible, isSameOverlay, destroy and getOverlayIndex
 * do not.
 */
package app.map.delegate;

import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;

/**
 * Because it extends OverlayDelegate, a circle can be ordered, compared and destroyed through the
 * general overlay type without knowing its shape.
 */
public interface CircleDelegate extends OverlayDelegate {
   

	/**
	 * 返回圆形的中心点
	 * 
	 * @return latlng 圆中心经纬度点
	 */
	LatLng getCenter() throws RemoteException;

	/**
	 * 返回圆的填充色(16进制表示)
	 * 
	 * @return int 返回圆的填充色(16进制表示)
	 */
	int getFillColor() throws RemoteException;

	/**
	 * 获取圆的唯一标识
	 * 
	 * @return String 圆的唯一标识
	 */
	@Override
	public String getId() throws RemoteException;

	/**
	 * 返回圆圈半径(米)
	 */
	double getRadius() throws RemoteException;

	/**
	 * 返回绘制圆形的边框颜色(16进制表示)
	 * 
	 * @return int 绘制圆形的边框颜色 (16进制表示)
	 */
	int getStrokeColor() throws RemoteException;

	/**
	 * 返回绘制圆形的边框宽度
	 * 
	 * @return float 绘制圆形的边框宽度
	 */
	float getStrokeWidth() throws RemoteException;

	/**
	 * 获取圆形的z轴坐标值
	 * 
	 * @return Float 圆形的z轴坐标值
	 */
	@Override
	public float getZIndex() throws RemoteException;

	/**
	 * 设置圆形的中心点
	 * 
	 * @param latlng
	 *            :圆的中心点的经纬度
	 */
	void setCenter(LatLng latlng) throws RemoteException;

	/**
	 * 设置圆的填充色(16进制表示)
	 * 
	 * @param color
	 *            : 圆的填充色
	 */
	void setFillColor(int color) throws RemoteException;

	/**
	 * 设置圆的半径(米)
	 * 
	 * @param radius
	 *            :新的半径
	 */
	void setRadius(double radius) throws RemoteException;

	/**
	 * 同个圆的边框颜色 (16进制表示)
	 * 
	 * @param color
	 */
	void setStrokeColor(int color) throws RemoteException;

	/**
	 * 设置圆的边框宽度
	 * 
	 * @param width
	 *            圆的宽度
	 */
	void setStrokeWidth(float width) throws RemoteException;

	/**
	 * 设置圆的可见
	 * 
	 * @param visible
	 *            :true：可见,false:不可见
	 */
	@Override
	void setVisible(boolean visible) throws RemoteException;

	/**
	 * 设置圆的z轴坐标值,值越大覆盖越上 (图层顺序不再跟随添加顺序)
	 * 
	 * @param zIndex
	 *            :新的圆形的z轴坐标值
	 */
	@Override
	void setZIndex(float zIndex) throws RemoteException;

}
