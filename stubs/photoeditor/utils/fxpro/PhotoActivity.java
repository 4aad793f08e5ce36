// Stand-in for the photo editor, which is not rebuilt here: it only shows the picture at its
// intent's data Uri.
package photoeditor.utils.fxpro;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

public class PhotoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView picture = new ImageView(this);
		picture.setImageURI(getIntent().getData());
		setContentView(picture);
	}
}
