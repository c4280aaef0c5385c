/*
 * Lets the user pick a gallery image, encodes it as a JPEG shrunk toward 50 KB and writes it to a
 * path supplied by the caller, then sends that path on "notify_photo_handler". openPhoto stores
 * the target path and starts the picker with request code 16. onActivityResult, which must receive
 * the activity's results, does the encoding and writing. The path is held in a static field, so a
 * second openPhoto before the result arrives changes where the earlier pick is written.
 */
package com.game.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagePicker {
	public final String TAG = "ImagePicker";
    private static MainActivity context;
    public static String imagePath = "";
    private static final int REQUEST_CODE = 16;

	public void init(MainActivity activity)
	{
		context = activity;
	}

    public void openPhoto(String path)
    {
        imagePath = path;
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results with another request code or a null intent are ignored, and Lua is not notified.
        if(requestCode!=REQUEST_CODE)
            return;

        if(data == null)
            return;

        try {
            Uri imageUri = data.getData();
            Bitmap originalBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            // 50*1024 is 51200 bytes, measured on the encoded JPEG rather than the bitmap.
            int maxFileSize = 50*1024;
            int quality = 100;

            // Lower the JPEG quality until the image fits the size limit
            while (baos.toByteArray().length > maxFileSize && quality > 5) {
                quality -= 5;
                baos.reset();
                originalBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }

            File file = new File(imagePath);
            try {
                FileOutputStream fos = new FileOutputStream(file);
                // The file is encoded again with the quality found above. If the file cannot be
                // opened or written, the error is logged and Lua is not notified.
                boolean written = originalBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                fos.flush();
                fos.close();
                if (!written)
                    throw new IOException("JPEG write failed: " + imagePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            MainActivity.notifyLuaHandler("notify_photo_handler",imagePath);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
