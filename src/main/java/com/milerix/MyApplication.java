/*
 * Starts the app once per process, before any activity. It picks an app language from the device
 * locale and stores it, gives the application context to several static helpers, and initializes
 * the map SDK with BD09LL coordinates. It then tries to read a last known location. Because the
 * helpers get their context here, they rely on onCreate having run first. currentLocation is
 * public and stays null until permission is granted and a cached fix is read.
 */
package com.milerix;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.configure.ConfigureParameter;
import com.bellaRex.MyWiFiInfo;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.util.language.StringsFollowLanguage;
import com.zhy.utils.T;

import java.util.List;
import java.util.Locale;

public class MyApplication extends Application {
    public Location currentLocation;

    @Override
    public void onCreate() {
        super.onCreate();

        Log.e("", "MyApplication onCreate()");

        initLanguage();
        initMyWiFiInfo();
        initSharedPreferences();
        utilInit();

        SDKInitializer.initialize(this);
        SDKInitializer.setCoordType(CoordType.BD09LL);

        currentLocationInit();
    }

    /**
     * Maps the device language code to an index: zh 0, en 1, fr 2, es 3, pl 4, it 5, de 6, pt 7,
     * nl 8. Any other code keeps 1, so a device set to ja gets 1. The index is saved before
     * StringsFollowLanguage is initialized.
     */
    private void initLanguage() {
        MySharedPreferences mMySharedPreferences = new MySharedPreferences(this);
        String lan = Locale.getDefault().getLanguage();
        int languageSwitch = 1;
        if (lan.endsWith("zh")) {
            languageSwitch = 0;
        } else if (lan.endsWith("en")) {
            languageSwitch = 1;
        } else if (lan.endsWith("fr")) {
            languageSwitch = 2;
        } else if (lan.endsWith("es")) {
            languageSwitch = 3;
        } else if (lan.endsWith("pl")) {
            languageSwitch = 4;
        } else if (lan.endsWith("it")) {
            languageSwitch = 5;
        } else if (lan.endsWith("de")) {
            languageSwitch = 6;
        } else if (lan.endsWith("pt")) {
            languageSwitch = 7;
        } else if (lan.endsWith("nl")) {
            languageSwitch = 8;
        } else {
            // use default
        }

        // An index that is not in the configured supported list also falls back to 1; the int is
        // autoboxed for the lookup.
        if (ConfigureParameter.SupportLanguageConfigureList.indexOf(languageSwitch) == -1) {
            languageSwitch = 1;
        }

        mMySharedPreferences.saveLanguageSwitch(languageSwitch);

        StringsFollowLanguage.setApplicationContext(getApplicationContext());
        StringsFollowLanguage.initLanguage(getApplicationContext());
    }

    private void initMyWiFiInfo() {
        MyWiFiInfo.setContext(getApplicationContext());
    }

    private void initSharedPreferences() {
        MySharedPreferences2.setContext(getApplicationContext());
    }

    private void utilInit() {
        T.setContext(getApplicationContext());
    }

    /**
     * Reads a location only when the GPS provider is enabled; otherwise it shows a toast. When GPS
     * is enabled, it requests fine and coarse location permissions through Acp. Nothing is stored
     * when permission is denied.
     */
    private void currentLocationInit() {
        final LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(this, "Please open GPS service!", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        } else {
            final Criteria criteria = new Criteria();//Location information is required
            criteria.setAccuracy(Criteria.ACCURACY_FINE);//High accuracy
            String bestProvider = lm.getBestProvider(criteria, true);

            Acp.getInstance(this).request(new AcpOptions.Builder()
                            .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                            .build(),
                    new AcpListener() {
                        @Override
                        public void onGranted() {
                            // The best enabled provider for fine accuracy is looked up again at
                            // grant time. Its last known fix is stored, which is null when that
                            // provider has no cached fix.
                            currentLocation = lm.getLastKnownLocation(lm.getBestProvider(criteria, true));
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                        }
                    });
        }
    }
}
