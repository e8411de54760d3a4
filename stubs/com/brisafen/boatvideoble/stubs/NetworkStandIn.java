package com.brisafen.boatvideoble.stubs;

import android.net.Network;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Not part of the app: a setting of the host. Under Robolectric a Network's connections go the JVM's
 * default way, so the proxy properties (StandInNet) take them to the stand-ins.
 */
@Implements(Network.class)
public class NetworkStandIn extends ShadowNetwork {

    @Implementation
    protected URLConnection openConnection(URL url) throws IOException {
        return url.openConnection();
    }
}
