package layaair.game.config;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the LayaAir engine runtime (layaair.*), written for this project from its callers; not the vendor's code.
 * The engine's config: java.util.Properties read from the stream the host gives (assets/config.ini).
 */
public class config {

    private static final String TAG = "LayaEngine";
    private static config sInstance;

    private final Properties mProperties = new Properties();

    /** From "CheckNetwork": anything but "0" turns the host's network check on. */
    public boolean m_bCheckNetwork = false;

    public static synchronized config GetInstance() {
        if (sInstance == null) {
            sInstance = new config();
        }
        return sInstance;
    }

    public void init(InputStream in) {
        mProperties.clear();
        if (in == null) {
            Log.w(TAG, "config: no config stream, defaults used");
        } else {
            try {
                mProperties.load(in);
            } catch (IOException e) {
                Log.e(TAG, "config: read failed " + e);
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        m_bCheckNetwork = !"0".equals(getProperty("CheckNetwork", "0"));
        Log.i(TAG, "config: " + mProperties + " checkNetwork=" + m_bCheckNetwork);
    }

    public String getProperty(String key, String defaultValue) {
        String value = mProperties.getProperty(key);
        return value == null ? defaultValue : value.trim();
    }
}
