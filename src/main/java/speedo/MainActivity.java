/*
 * Measures download speed. Pressing Start sets the label to "Testing...", runs the download on a
 * new thread and posts the formatted result back to the UI thread. The target is the "url" extra
 * when present, otherwise the speed_test_url string.
 */
package speedo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.vpn.x.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

/**
 * The internet speed test that the drawer opens. Start downloads the file at the "url" extra, or
 * at speed_test_url, on a background thread, and shows the rate, or "Speed test failed".
 */
public class MainActivity extends AppCompatActivity {
    TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed);
        resultText = (TextView) findViewById(R.id.txt_speed);
        String url = getIntent().getStringExtra("url");
        // The URL is read once in onCreate, so every press of Start tests the same address.
        final String testUrl = url != null ? url : getString(R.string.speed_test_url);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultText.setText("Testing...");
                // Android rejects network I/O on the main thread, so the download runs here and
                // only the result text is handed back.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String result = measure(testUrl);
                        // Views may only be changed on the UI thread, so the result is posted
                        // there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                resultText.setText(result);
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Times the whole download: the bits read over the seconds taken, in megabits a second.
     */
    private static String measure(String url) {
        try {
            long start = System.nanoTime();
            long bytes = 0;
            // try-with-resources closes the stream even when a read fails. A refused connection,
            // an HTTP error status such as 404 and a malformed URL (MalformedURLException is an
            // IOException) all reach the catch.
            try (InputStream in = new URL(url).openStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes += n;
                }
            }
            // The timing starts before the connection opens, so it includes setup as well as
            // transfer.
            double seconds = (System.nanoTime() - start) / 1e9;
            // Example: 1048576 bytes in 0.5 s gives 1048576 × 8 / 0.5 / 1e6 ≈ 16.78 Mbps.
            // Locale.US keeps the decimal separator a dot on any device locale.
            return String.format(Locale.US, "%.2f Mbps", bytes * 8 / seconds / 1e6);
        } catch (IOException e) {
            return "Speed test failed";
        }
    }
}
