package com.brisafen.boatvideoble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutTest {

    /** The resource apk aapt built inflates, and its views answer to the committed R.java ids. */
    @Test
    public void mainLayoutInflatesUnderRJavaIds() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_main_v2, null);
        ViewFlipper flipper = root.findViewById(R.id.myViewFlipper);
        assertEquals(5, flipper.getChildCount());
        int[] pages = {R.id.mainLayout, R.id.secondLayout, R.id.thirdLayout, R.id.fourthLayout, R.id.fifthLayout};
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], flipper.getChildAt(i).getId());
        }
        assertTrue(root.findViewById(R.id.buttR6e) instanceof Button);
        assertTrue(root.findViewById(R.id.checkRA4) instanceof CheckBox);
    }
}
