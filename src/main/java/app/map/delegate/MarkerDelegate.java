/*
 * Declares the contract for a map marker. It covers position, title, snippet, visibility,
 * dragging, z-index, anchor, rotation, one or several icons with a period, an attached object, and
 * removal. Unlike the circle it does not extend OverlayDelegate. It therefore declares its own
 * getId and getZIndex, and uses equalsRemote in place of isSameOverlay.
 */
package app.map.delegate;

import android.os.RemoteException;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;

import java.util.ArrayList;

public interface MarkerDelegate {
	/**
	 * Only setPeriod, getPeriod, setIcons, getIcons and setRotateAngle declare RemoteException.
	 * The other marker members do not.
	 */
	void setPeriod(int period) throws RemoteException;

	int getPeriod() throws RemoteException;

	int getIndex();

	boolean isDraggable();

	boolean isVisible();

	float getZIndex();

	int getWidth();

	int getHeight();

	LatLng getPosition();

	String getId();

	String getTitle();

	String getSnippet();

	void setDraggable(boolean draggable);

	void setVisible(boolean visible);

	void setZIndex(float zIndex);

	void setPosition(LatLng latlng);

	void setTitle(String title);

	void setSnippet(String snippet);

	void setIcons(ArrayList<BitmapDescriptor> icons) throws RemoteException;

	void setIcon(BitmapDescriptor icon);

	void setObject(Object object);

	Object getObject();

	void destroy();

	boolean remove();

	void setRotateAngle(float r) throws RemoteException;

	ArrayList<BitmapDescriptor> getIcons() throws RemoteException;

	boolean isInfoWindowShown();

	/**
	 * Markers are compared through this interface method rather than through Object.equals.
	 */
	boolean equalsRemote(MarkerDelegate delegate);

	void setAnchor(float u, float v);

	LatLng getRealPosition();

}
