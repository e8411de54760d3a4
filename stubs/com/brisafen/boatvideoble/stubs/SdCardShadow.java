package com.brisafen.boatvideoble.stubs;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;

/**
 * Stand-in for the phone's SD card (a device): the phone lists the app's folder on a second storage
 * volume, /storage/1234-5678/Android/data/PACKAGE/files, beside the primary one.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class SdCardShadow extends ShadowContextImpl {

    @Implementation
    @Override
    protected File[] getExternalFilesDirs(String type) {
        File primary = getExternalFilesDir(type);
        File card = new File(Environment.getExternalStorageDirectory().getParentFile(),
                "1234-5678/Android/data/com.brisafen.boatvideoble/files" + (type == null ? "" : "/" + type));
        card.mkdirs();
        return new File[] {primary, card};
    }
}
