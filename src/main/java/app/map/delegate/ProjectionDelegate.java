/*
 * Declares conversion between map and screen space. It gives the visible region as a quadrilateral
 * of coordinates and maps a LatLng to a screen Point.
 */
package app.map.delegate;

import android.graphics.Point;
import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.VisibleRegion;

/**
 * Only getVisibleRegion declares RemoteException; toScreenLocation does not.
 */
public interface ProjectionDelegate {

	/**
	 * 获取地图可视区域的四个顶点坐标
	 * 
	 * @return 返回一个经纬度组成的四边形区域
	 */
	VisibleRegion getVisibleRegion() throws RemoteException;

	/**
	 * 将经纬度转换成屏幕上的点。
	 * 
	 * @param location
	 *            - 经纬度
	 * @return 屏幕上的点
	 */
	Point toScreenLocation(LatLng location);
}
