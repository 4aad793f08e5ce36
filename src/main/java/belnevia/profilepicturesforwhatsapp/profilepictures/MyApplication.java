package belnevia.profilepicturesforwhatsapp.profilepictures;

import android.app.Application;
import android.util.Log;

/**
 * The application object named in the manifest. It keeps itself so that screens can reach it
 * through getInstance().
 */
public class MyApplication extends Application {

	private static MyApplication mInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	public static synchronized MyApplication getInstance() {
		return mInstance;
	}

	/**
	 * Stand-in for the analytics service, which is not rebuilt here: the event is written to the
	 * log.
	 */
	public void trackEvent(String category, String action, String label) {
		Log.i("MyApplication", "event: " + category + ", " + action + ", " + label);
	}
}
