// Stand-in for the Baidu location SDK's result: one Android Location fix, with no address or POI lookup.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BDLocation implements Parcelable {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final Location fix;
    private final int locType;

    BDLocation(Location fix) {
        this.fix = fix;
        // Only 61 or 161 come out here, chosen by provider. The SDK also reports error types such
        // as 62, 63 and 167.
        this.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
    }

    public String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(fix.getTime()));
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return fix.getLatitude();
    }

    public double getLongitude() {
        return fix.getLongitude();
    }

    public float getRadius() {
        return fix.getAccuracy();
    }

    public boolean hasAltitude() {
        return fix.hasAltitude();
    }

    public double getAltitude() {
        return fix.getAltitude();
    }

    public boolean hasSpeed() {
        return fix.hasSpeed();
    }

    /** In km/h, as the SDK gives it; Android's fix is in m/s. */
    public float getSpeed() {
        return fix.getSpeed() * 3.6f;
    }

    public float getDirection() {
        return fix.getBearing();
    }

    public int getSatelliteNumber() {
        return fix.getExtras() == null ? 0 : fix.getExtras().getInt("satellites");
    }

    // The stand-in does no reverse geocoding: the address parts and the location ID are unknown.
    public String getLocationID() { return null; }
    public String getAddrStr() { return null; }
    public String getCountry() { return null; }
    public String getCountryCode() { return null; }
    public String getCity() { return null; }
    public String getCityCode() { return null; }
    public String getDistrict() { return null; }
    public String getStreet() { return null; }
    public String getStreetNumber() { return null; }
    public String getLocationDescribe() { return null; }
    public List<Poi> getPoiList() { return null; }
    public String getBuildingID() { return null; }
    public String getBuildingName() { return null; }
    public String getFloor() { return null; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(fix, flags);
    }

    public static final Creator<BDLocation> CREATOR = new Creator<BDLocation>() {
        @Override
        public BDLocation createFromParcel(Parcel in) {
            return new BDLocation((Location) in.readParcelable(Location.class.getClassLoader()));
        }

        @Override
        public BDLocation[] newArray(int size) {
            return new BDLocation[size];
        }
    };
}
