/*
 * Robolectric tests of the bus-tracking map. A driver's position is written to the Firebase
 * Realtime Database under a device id, and the map activity opened for that device must draw a
 * marker titled with the given name, with the geocoded address as its snippet, and move it when
 * the position changes. StreetGeocoder replaces Geocoder through a Robolectric shadow so address
 * lookups give fixed results. open waits for the map from getMapAsync and drains the main looper,
 * so the first draw is done before any assertion. screen keeps the controller so a test can later
 * close the activity and check that following stops.
 */
package locationUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.ralrefen.kg.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;

import testsupport.SchoolTestCase;

public class map_student_trackTest extends SchoolTestCase {

    /** A geocoder that knows the address of the school's street only. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        /**
         * Returns one address only for latitudes strictly between 6.9 and 7.0, and an empty list
         * otherwise; longitude and maxResults are ignored. For example, 6.9271 yields the street
         * line, while 7.2906 yields nothing.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            if (latitude > 6.9 && latitude < 7.0) {
                Address address = new Address(Locale.getDefault());
                address.setAddressLine(0, "Galle Road, Colombo");
                found.add(address);
            }
            return found;
        }
    }

    /** Writes a position as the driver's phone does. */
    private static void drive(String device, double latitude, double longitude) {
        // Latitude and longitude are stored as a map under the device's child of the database
        // root, which is where the map screen reads them.
        Map<String, Object> position = new HashMap<>();
        position.put("latitude", latitude);
        position.put("longitude", longitude);
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        // setValue replaces the whole child, so each call overwrites the previous position rather
        // than adding to it.
        reference.child(device).setValue(position);
    }

    /**
     * Kept so a test can drive the activity's later lifecycle after open returns.
     */
    private ActivityController<map_student_track> screen;

    /** Opens the map as the tracking list does and hands back its map once the first draw is done. */
    private GoogleMap open(String device, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), map_student_track.class)
                .putExtra("driver_deviceid", device).putExtra("name", name);
        screen = Robolectric.buildActivity(map_student_track.class, intent).setup();
        map_student_track activity = screen.get();
        // The one-element array lets the callback store the map, since a local variable captured
        // by a lambda must be effectively final.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        // Runs everything queued on the main looper, so work posted during setup is finished
        // before the map is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    @Test
    @Config(shadows = StreetGeocoder.class)
    public void markerFollowsTheDriversPosition() {
        drive("drv-phone-3", 6.9271, 79.8612);
        GoogleMap map = open("drv-phone-3", "Noah Perera");
        // The map style is set whether or not a position exists.
        assertNotNull(map.getMapStyle());
        assertEquals(1, map.getMarkers().size());
        MarkerOptions marker = map.getMarkers().get(0);
        assertEquals("Noah Perera", marker.getTitle());
        assertEquals("Galle Road, Colombo", marker.getSnippet());
        assertEquals(6.9271, marker.getPosition().latitude, 0);
        assertEquals(79.8612, marker.getPosition().longitude, 0);
        // The camera centres on the marker at zoom 17; another test relies on this value to tell
        // that no camera move happened.
        assertEquals(17, map.getCameraPosition().zoom, 0);
        assertEquals(6.9271, map.getCameraPosition().target.latitude, 0);

        // The bus moves on: the old marker goes and the new one is drawn where it is now.
        drive("drv-phone-3", 6.9350, 79.8500);
        // Waiting on both the count and the new latitude shows the old marker was removed rather
        // than a second one added.
        waitFor(() -> map.getMarkers().size() == 1 && map.getMarkers().get(0).getPosition().latitude == 6.9350);
        assertEquals(79.8500, map.getCameraPosition().target.longitude, 0);
    }

    @Test
    @Config(shadows = StreetGeocoder.class)
    public void noPositionYetDrawsNothingAndAnUnknownAddressLeavesTheSnippetEmpty() {
        // A position of 0,0 is treated as no position yet, so there is no marker and no zoom to
        // 17.
        drive("drv-phone-9", 0, 0);
        GoogleMap map = open("drv-phone-9", "Lina Costa");
        assertNotNull(map.getMapStyle());
        assertTrue(map.getMarkers().isEmpty());
        assertTrue(map.getCameraPosition().zoom != 17);

        // Out of the town the geocoder knows: a marker, but no address.
        drive("drv-phone-9", 7.2906, 80.6337);
        waitFor(() -> map.getMarkers().size() == 1);
        assertEquals("Lina Costa", map.getMarkers().get(0).getTitle());
        // When the geocoder finds nothing, the snippet stays null rather than an empty string.
        assertNull(map.getMarkers().get(0).getSnippet());
    }

    /** A device with no position written yet draws nothing; a closed map stops following the bus. */
    @Test
    @Config(shadows = StreetGeocoder.class)
    public void noPositionWrittenYetAndAClosedMapStopsFollowing() {
        GoogleMap map = open("drv-phone-5", "Maya Perera");
        assertTrue(map.getMarkers().isEmpty());
        drive("drv-phone-5", 6.9271, 79.8612);
        waitFor(() -> map.getMarkers().size() == 1);

        // The database write below still happens after destroy, but the marker keeps its old
        // latitude once the looper is idle, which shows the closed screen stopped listening.
        screen.pause().stop().destroy();
        drive("drv-phone-5", 6.9350, 79.8500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6.9271, map.getMarkers().get(0).getPosition().latitude, 0);
    }
}
