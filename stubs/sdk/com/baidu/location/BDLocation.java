// Stand-in for the Baidu location SDK (a device): one position fix as the device reports it.
package com.baidu.location;

public class BDLocation {

    // 4.9E-324 stands for "no position", as the SDK reports it.
    private double latitude = Double.MIN_VALUE, longitude = Double.MIN_VALUE;
    private int locType = 167;
    private String province, city, street;

    /** No fix. */
    public BDLocation() {
    }

    public BDLocation(double latitude, double longitude, String province, String city,
                      String street) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.street = street;
        this.locType = 161;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return city == null ? null : city + street;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }
}
