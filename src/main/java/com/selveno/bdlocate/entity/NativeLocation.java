package com.selveno.bdlocate.entity;

/**
 * A location found by the system's own location and geocoder services (NativeLocationUtil):
 * coordinates and, once geocoded, the city, province, address lines and a place name.
 */
public class NativeLocation {
    private double lat;
    private double lng;
    private String city;
    private String province;
    private String address;
    private String poiName;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }
}
