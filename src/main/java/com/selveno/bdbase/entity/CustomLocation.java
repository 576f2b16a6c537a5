/*
 * Holds one position as latitude and longitude together with the address parts a location lookup
 * gives for it. It is a mutable bean: each field is filled through its own setter, and nothing is
 * checked, derived or kept in step between fields. Address, city code and ad code can be set but
 * have no getter here.
 */
package com.selveno.bdbase.entity;

/**
 * A located position with its reverse-geocoded address parts, as the location providers hand it
 * to the web pages.
 */
public class CustomLocation {
    /**
     * This is a primitive, so an unset latitude reads 0.0 and cannot be told apart from a real
     * point on the equator. The same holds for longitude.
     */
    private double latitude;
    private double longitude;
    private String address;
    private String poiName;
    private String country;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNumber;
    private String cityCode;
    private String adCode;

    public double getLatitude() {
        return latitude;
    }

    /**
     * Any double is stored as given, with no check against the range of -90 to 90 degrees.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Any double is stored as given, with no check against the range of -180 to 180 degrees.
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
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

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }
}
