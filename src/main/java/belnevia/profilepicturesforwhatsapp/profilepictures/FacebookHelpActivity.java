package belnevia.profilepicturesforwhatsapp.profilepictures;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the steps for setting a saved picture as the Facebook profile picture.
 */
public class FacebookHelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_help);
	}
}
