/*
 * Shows one marker on a Google Map at the position that a device writes to Firebase Realtime
 * Database under its id. onCreate reads the device id and the name from the intent, subscribes to
 * that node and draws once. Each later data change parses latitude and longitude, looks up an
 * address with Geocoder and redraws the marker, and onDestroy unsubscribes. The session language
 * is applied to the resources and kept in locale_default for the address lookup.
 */
package locationUtils;

import Database.SessionManager;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ralrefen.kg.R;

import java.util.Locale;

public class map_student_track extends FragmentActivity {

    SupportMapFragment mapFragment;
    DatabaseReference mDatabaseRef;
    ValueEventListener locationListener;
    /**
     * Key of the child node under the database root that holds this device's latitude and
     * longitude.
     */
    String driver_deviceid;
    private GoogleMap mMap;
    private double latitude;
    private double longitude;
    String address;
    String std_name;
    /**
     * Set in attachBaseContext, which runs before onCreate, so it is ready when drawMap creates
     * the Geocoder.
     */
    Locale locale_default;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(updateBaseContextLocale(newBase));
    }

    private Context updateBaseContextLocale(Context context) {
        SessionManager sessionManager = new SessionManager(context);
        String lang = sessionManager.get_language();
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        // Kept so that reverse-geocoded addresses come back in the app's language.
        locale_default = locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResourcesLocale(context, locale);
        }

        return updateResourcesLocaleLegacy(context, locale);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_student_track);

        driver_deviceid = getIntent().getStringExtra("driver_deviceid");

        mDatabaseRef = FirebaseDatabase.getInstance().getReference().child(driver_deviceid);


        // Fires once with the current data and again on every change, redrawing the marker each
        // time, until onDestroy removes it.
        locationListener = mDatabaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A device that has written no position yet keeps the map without a marker.
                if (dataSnapshot.child("latitude").getValue() == null || dataSnapshot.child("longitude").getValue() == null) {
                    return;
                }

                // String.valueOf followed by parseDouble accepts the value whether it is stored as
                // a number or as numeric text.
                latitude = Double.parseDouble(String
                        .valueOf(dataSnapshot.child("latitude").getValue()));
                longitude = Double.parseDouble(String
                        .valueOf(dataSnapshot.child("longitude").getValue()));

                Log.e("Location Mapping ", "latitude : " + latitude +
                        "longitude : " + longitude);
                drawMap(latitude, longitude);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        std_name = getIntent().getStringExtra("name");

        // Firebase delivers the first snapshot asynchronously, so at this point latitude and
        // longitude are normally still 0.0.
        Log.d("Map data", latitude + "  " + longitude + "   " + std_name);

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // With both coordinates still 0 this call only styles and clears the map; the marker
        // appears once the listener delivers a position.
        drawMap(latitude, longitude);

    }

    @Override
    protected void onDestroy() {
        // Detaching here stops further snapshots from redrawing a map that belongs to a destroyed
        // activity.
        mDatabaseRef.removeEventListener(locationListener);
        super.onDestroy();
    }

    /**
     * Each call reverse-geocodes the position and then, once the map is ready, replaces any
     * previous marker with a new one.
     */
    private void drawMap(final double latitude, final double longitude) {
        try {
            final LatLng bus_location = new LatLng(latitude, longitude);

            Geocoder geocoder = new Geocoder(getApplicationContext(), locale_default);
            try {

                // Asks for at most one result. An empty result or a lookup failure is caught, and
                // address then keeps its previous value, or null before any success.
                address = geocoder.getFromLocation(latitude, longitude, 1).get(0).getAddressLine(0);

            } catch (Exception ex) {

                ex.printStackTrace();
            }

            mapFragment.getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(GoogleMap map) {
                    map.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                            getApplicationContext(), R.raw.map_style));
                    // Clearing first keeps exactly one marker on the map after each location
                    // update.
                    map.clear();

                    // A coordinate that is exactly 0 on either axis counts as no position: for
                    // example, the initial draw at (0.0, 0.0) adds no marker.
                    if (latitude != 0 && longitude != 0) {

                        MarkerOptions markerOptions = new MarkerOptions();
                        // The marker title is the name passed in the intent and its snippet is the
                        // geocoded address.
                        markerOptions.position(bus_location).snippet(address).title(std_name).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_google));
                        markerOptions.visible(true);
                        map.addMarker(markerOptions);
                        // Move the camera instantly to the bus location with a zoom of 17.
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(bus_location, 17));
                    }
                }
            });

        } catch (Exception e) {

        }

    }
}
