package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bellaRex.GXWiFiManager;
import com.util.LoadingButton;
import com.welterix.technolog.activity.MapControlActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import com.welterix.technology.gx_panorama.R;

/** J18: the VR view opened from the map screen. */
@RunWith(RobolectricTestRunner.class)
public class EyeViewActivityTest {

    @Before
    public void setUp() throws Exception {
        // Constructing the rig resets the app's static singletons and device properties; only its
        // static helpers are used here, so the instance is not kept.
        new DroneRig();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        // Closing the connection stops the sender, so no frames keep going into the next test.
        GXWiFiManager.getInstance().closeConnection();
    }

    /**
     * A button counts as highlighted unless its background is a ColorDrawable of colour 0, so a
     * drawable of any other kind also counts as highlighted.
     */
    private static boolean highlighted(EyeViewActivity e, int id) {
        return !(e.findViewById(id).getBackground() instanceof ColorDrawable)
                || ((ColorDrawable) e.findViewById(id).getBackground()).getColor() != 0;
    }

    @Test
    public void j18_mapScreenOpensTheVrViewWhichSwitchesModesTakesPhotosAndRecords() throws Exception {
        MapControlActivity map = Robolectric.buildActivity(MapControlActivity.class).setup().get();
        DroneRig.wifi("172.16.10.1", NetworkInfo.State.CONNECTED);
        map.findViewById(R.id.eye_view).performClick();
        // Robolectric only records the started intent; the activity is built from it by hand so
        // its extras reach EyeViewActivity.
        Intent intent = shadowOf(map).getNextStartedActivity();
        assertEquals(EyeViewActivity.class.getName(), intent.getComponent().getClassName());
        EyeViewActivity e = Robolectric.buildActivity(EyeViewActivity.class, intent).setup().get();

        // normal (bucket) view first, then 360, then back
        assertTrue(e.mFrameRender.isBucketMode());
        assertTrue(highlighted(e, R.id.playback_normal));
        assertFalse(highlighted(e, R.id.playback_360));
        // One click must flip both the renderer's mode and which button is highlighted.
        e.findViewById(R.id.playback_360).performClick();
        assertFalse(e.mFrameRender.isBucketMode());
        assertTrue(highlighted(e, R.id.playback_360));
        assertFalse(highlighted(e, R.id.playback_normal));
        e.findViewById(R.id.playback_normal).performClick();
        assertTrue(e.mFrameRender.isBucketMode());

        // Both folders sit under external storage in WiFiUFO; await keeps idling the main looper,
        // for up to 5 s, until the photo file has content.
        File photos = DroneRig.external("UFO_Photo"), videos = DroneRig.external("UFO_Video");
        e.findViewById(R.id.eyeview_photo).performClick();
        assertTrue(DroneRig.await(() -> new File(photos, "IMG_1.jpg").length() > 0));

        LoadingButton record = (LoadingButton) e.findViewById(R.id.eyeview_record);
        TextView time = (TextView) e.findViewById(R.id.eyeview_record_time);
        record.performClick();
        assertEquals(View.VISIBLE, time.getVisibility());
        // Idling 1100 ms lets the once-a-second timer tick exactly once, giving "00:01".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("00:01", time.getText().toString());
        record.performClick();
        assertEquals(View.GONE, time.getVisibility());
        // After stop, the button stays disabled until the save finishes, so this waits for it to
        // be clickable at full alpha.
        assertTrue(DroneRig.await(() -> record.isClickable() && record.getAlpha() == 1f));
        assertEquals("Save video successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, videos.list((dir, name) -> name.endsWith(".mp4")).length);

        // Back while recording saves the recording and ends the record time loop.
        ShadowToast.reset();
        // The toast history was cleared just above, so the final await can only pass on a toast
        // from this second recording.
        record.performClick();
        e.findViewById(R.id.eyeview_back).performClick();
        // Had the timer loop survived Back, 2100 ms of idling would show at least "00:02"; "00:00"
        // shows it ended and the time was reset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("00:00", time.getText().toString());
        assertTrue(DroneRig.await(() -> "Save video successfully".equals(ShadowToast.getTextOfLatestToast())));
    }
}
