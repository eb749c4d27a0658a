/*
 * Tests speedo.MainActivity against a local HTTP server. A real download must produce a rate in
 * Mbps, while a 404 or a closed port must produce the failure text.
 */
package com.client.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.vpn.x.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class SpeedTest {
    HttpServer server;
    String address;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port on loopback. address is built from the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", exchange -> {
            // Declares and sends exactly 1 MiB (1 << 20 = 1048576 bytes) of zeros.
            exchange.sendResponseHeaders(200, 1 << 20);
            exchange.getResponseBody().write(new byte[1 << 20]);
            exchange.close();
        });
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Passes the url extra, presses Start and polls up to 100 times while the label still reads
     * "Testing...". It returns whatever the label shows then.
     */
    private String measure(String url) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), speedo.MainActivity.class).putExtra("url", url);
        speedo.MainActivity activity = Robolectric.buildActivity(speedo.MainActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_start).performClick();
        TextView result = (TextView) activity.findViewById(R.id.txt_speed);
        for (int i = 0; i < 100 && result.getText().toString().equals("Testing..."); i++) {
            Start.run(1);
        }
        return result.getText().toString();
    }

    @Test
    public void aDownloadGivesItsSpeed() throws Exception {
        // Exactly two decimals after a dot, matching %.2f under Locale.US.
        assertTrue(measure(address + "/file").matches("\\d+\\.\\d\\d Mbps"));
    }

    @Test
    public void aMissingFileOrAClosedPortFails() throws Exception {
        // HttpServer answers unmapped paths with 404, which openStream turns into an IOException.
        assertEquals("Speed test failed", measure(address + "/missing"));
        // Once the server is stopped, the port refuses connections, so the same file URL now
        // fails.
        server.stop(0);
        assertEquals("Speed test failed", measure(address + "/file"));
    }
}
