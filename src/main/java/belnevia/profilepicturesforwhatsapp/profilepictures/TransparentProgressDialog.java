/*
 * Builds a dialog with no title and a transparent window whose only content is an ImageView of the
 * given drawable. Calling show() opens the dialog, then starts an endless linear spin of that
 * image about its centre, one turn every three seconds.
 */
package belnevia.profilepicturesforwhatsapp.profilepictures;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * A dialog with no title and a transparent window that only shows the given drawable turning.
 */
public class TransparentProgressDialog extends Dialog {

	private final ImageView iv;

	public TransparentProgressDialog(Context context, int resourceIdOfImage) {
		super(context);
		// The no-title feature has to be requested before setContentView below, because Android
		// refuses window feature requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		iv = new ImageView(context);
		iv.setImageResource(resourceIdOfImage);
		setContentView(iv);
	}

	@Override
	public void show() {
		super.show();
		RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, .5f,
				Animation.RELATIVE_TO_SELF, .5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(3000);
		iv.startAnimation(anim);
	}
}
