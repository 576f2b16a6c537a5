/*
 * Declares the host side of a map view. It has lifecycle callbacks from create through destroy,
 * setup through a Context and AMapOptions, view creation, and access to the map object.
 */
package app.map.delegate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.interfaces.IAMap;
import com.amap.api.maps2d.AMapOptions;

public interface MapViewDelegate {

	/**
	 * Only getMap declares RemoteException. The lifecycle and setup methods declare no checked
	 * exception.
	 */
	IAMap getMap() throws RemoteException;

	void onDestroy();

	void onLowMemory();

	void onPause();

	void onResume();

	void onSaveInstanceState(Bundle outState);

	void onCreate(Bundle savedInstanceState);

	void onStart();

	void setContext(Context context);

	void setOptions(AMapOptions options);

	/**
	 * Takes in one call the same inputs that setContext, setOptions and onCreate take separately.
	 */
	void initialize(Activity activity, AMapOptions options,
			Bundle savedInstanceState);

	View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

}
