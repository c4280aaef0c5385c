/*
 * Tests openPhoto from the picker it starts to the file it writes. Robolectric's content resolver
 * serves a small PNG for the picked URI, and the test checks that a JPEG of at most 51200 bytes
 * lands at the path Lua gave and that the same path comes back to Lua.
 */
package com.game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class ImagePickerTest extends AppTestBase {
    private IntentForResult openPicker(String path) {
        MainActivity.openPhoto(path);
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        return picker;
    }

    @Test
    public void pickedImageIsSavedAsSmallJpegAndItsPathReachesLua() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri uri = Uri.parse("content://media/external/images/media/1");
        // The bytes read back for this URI are the PNG registered here.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        String path = new File(activity.getCacheDir(), "photo.jpg").getPath();

        shadowOf(activity).receiveResult(openPicker(path).intent, Activity.RESULT_OK, new Intent().setData(uri));

        byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the PNG was re-encoded rather than
        // copied.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // 51200 is 50 × 1024 bytes, and the 64 by 48 image must fit in it.
        assertTrue(jpeg.length <= 51200);
        assertEquals(List.of("notify_photo_handler " + path), lua());
    }

    @Test
    public void cancelledPickerSendsNothing() {
        String path = new File(activity.getCacheDir(), "photo.jpg").getPath();
        shadowOf(activity).receiveResult(openPicker(path).intent, Activity.RESULT_CANCELED, null);
        assertTrue(lua().isEmpty());
    }
}
