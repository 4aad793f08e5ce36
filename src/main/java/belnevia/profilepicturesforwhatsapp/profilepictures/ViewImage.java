/*
 * Shows one picture, chosen by index from an array of file paths, full screen with pinch zoom, and
 * offers actions on it: setting it as wallpaper, sending it to another app, offering it through an
 * attach-data chooser, and opening it in a photo editor. onCreate builds a custom action bar whose
 * popup menu shares or rates the app. It shows a help dialog until the user accepts it, then reads
 * the path array and index from the launching intent. Every image action reads the same
 * filepath[position] entry. Wallpaper setting runs in SetWallpaper off the main thread, behind a
 * spinner dialog the user cannot cancel.
 */
package belnevia.profilepicturesforwhatsapp.profilepictures;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.imagezoom.ImageAttacher;
import com.imagezoom.ImageAttacher.OnMatrixChangedListener;
import com.imagezoom.ImageAttacher.OnPhotoTapListener;
import com.tappx.TAPPXAdBanner;

import java.io.File;

import photoeditor.utils.fxpro.PhotoActivity;

@SuppressWarnings("deprecation")
public class ViewImage extends Activity{

	ImageView imageview;
	Button set_Wallpaper;
	Button share;
	Button whatsapp;
	Button edit_btn;
	/**
	 * Index into filepath of the picture on screen, set once in onCreate from the "position" extra
	 * and read by every button handler.
	 */
	int position;
	/**
	 * Reused by the popup menu handlers for their outgoing intents; onCreate also declares a local
	 * i that hides this field.
	 */
	Intent i;
	/**
	 * Created in onCreate before any button can be pressed, so SetWallpaper can show and dismiss
	 * it without a null check.
	 */
	private TransparentProgressDialog pDialog;
	String[] filepath;

	/**
	 * Passed to the ad banner setup in onCreate.
	 */
	private final String TAPPX_KEY = "YOUR_TAPPX_KEY";
	private PublisherAdView adBanner = null;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState){
	      super.onCreate(savedInstanceState);

			ActionBar mActionBar = getActionBar();
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);
			View mCustomView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null);
			TextView mTitleTextView=(TextView)mCustomView.findViewById(R.id.title_text);
			// Declared final so the click listener can use it as the anchor of the popup menu.
			final ImageButton whiteButton = (ImageButton)mCustomView.findViewById(R.id.whitebuton);
			whiteButton.setOnClickListener(new OnClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
				
					PopupMenu popup = new PopupMenu(ViewImage.this, whiteButton);
		            MenuInflater inflater = popup.getMenuInflater();
		            inflater.inflate(R.menu.poupup_menu, popup.getMenu());
		            popup.setOnMenuItemClickListener(new OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							// Each handled item returns true to consume the click; any other id
							// reaches the final return false.
							switch (item.getItemId()) {
							case R.id.one:
								MyApplication.getInstance().trackEvent("Share app", "Clicked", "Share App");
								// The link is built from getPackageName(), so it always points at
								// the installed package's own store page.
								String urli = "https://play.google.com/store/apps/details?id="+ getPackageName();
								i = new Intent(Intent.ACTION_SEND);
								i.setType("text/plain");
								i.putExtra(Intent.EXTRA_TEXT, urli);
								startActivity(i);
								return true;

							case R.id.two:
								if (isConnected()) {
									Uri uri = Uri
											.parse("market://details?id="
													+ getPackageName());
									Intent myAppLinkToMarket = new Intent(
											Intent.ACTION_VIEW, uri);
									// No installed app may handle the market scheme; the exception
									// is caught so the tap shows a toast instead of crashing the
									// activity.
									try {
										startActivity(myAppLinkToMarket);
									} catch (ActivityNotFoundException e) {
										Toast.makeText(
												getBaseContext(),
												" unable to find market app",
												Toast.LENGTH_LONG).show();
									}
								} else {
									Toast toast = Toast.makeText(
											ViewImage.this,
											"Internet Connection is Not Available",
											Toast.LENGTH_LONG);
									toast.setGravity(Gravity.CENTER_VERTICAL
											| Gravity.CENTER_HORIZONTAL, 0, 0);
									toast.show();
								}
								return true;

							case R.id.three:
								if (isConnected()) {
									String url = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
									i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri.parse(url));
									startActivity(i);
								} else {
									Toast toast = Toast.makeText(
											ViewImage.this,
											"Internet Connection is Not Available",
											Toast.LENGTH_LONG);
									toast.setGravity(Gravity.CENTER_VERTICAL
											| Gravity.CENTER_HORIZONTAL, 0, 0);
									toast.show();
								}
								return true;
							default:
								
								break;
							}
							return false;
						}
					});
		            	           
					 popup.show();
					
				}
			});
			mActionBar.setCustomView(mCustomView);
			// Without this flag the custom view set above is not drawn in the action bar.
			mActionBar.setDisplayShowCustomEnabled(true);

	        setContentView(R.layout.view_image);
	        // The returned banner is stored back into adBanner, which is null on this first call.
	        adBanner=TAPPXAdBanner.ConfigureAndShowAtTop(ViewImage.this, adBanner, TAPPX_KEY);
	
	 
	 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
     // set title
     alertDialogBuilder.setTitle("Help");
     // set dialog message
     alertDialogBuilder
         .setMessage("Check out how to set Profile Picture on Facebook")
    	
         ;
     SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()); 
 	
 	// The default "null" is just a string; any stored value other than exactly "accepted",
 	// including a missing one, shows the dialog on every creation of this activity.
 	String check=prefs.getString("helpagree", "null");
 	
 	// create alert dialog

 	if(check.equals("accepted"))
 	{
 		
 	}
 	else
 	{
 		// Only the positive button writes the flag, so pressing the negative button leaves it
 		// unset and the dialog appears again next time.
 		final Editor editor=prefs.edit();
     alertDialogBuilder.setPositiveButton("Show Me",new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog,int id) {
        	 editor.putString("helpagree", "accepted");
        	 // commit writes synchronously, so the flag is saved before the help screen starts.
        	 editor.commit();
        	 
        	 Intent help=new Intent(ViewImage.this,FacebookHelpActivity.class);
        	 startActivity(help);
         }
       });

     
     alertDialogBuilder.setNegativeButton("Cancle",new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog,int id) {
             // if this button is clicked, just close
             // the dialog box and do nothing
         }
       });
       	
     AlertDialog alertDialog = alertDialogBuilder.create();
     alertDialog.show();
 	 }
      
        
        pDialog=new TransparentProgressDialog(this, R.drawable.spinner);

	    Intent i = getIntent();
	    // getExtras() must not be null, and position must be a valid index into the filepath array
	    // read next.
	    position = i.getExtras().getInt("position");
	    filepath = i.getStringArrayExtra("filepath");
	    
	    set_Wallpaper = (Button)findViewById(R.id.set_wallpaper);
	    share = (Button)findViewById(R.id.share);
	    whatsapp = (Button)findViewById(R.id.whatsapp);
	    edit_btn = (Button)findViewById(R.id.edit_btn);

	    set_Wallpaper.setOnClickListener(new OnClickListener() {

	    	   @Override
	    	public void onClick(View v) {
	    		
	    	    new SetWallpaper().execute();
	    		
	    		
	    	}
	    });
	    
	    edit_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				displayPhotoActivity(1);
			}
		});

	    share.setOnClickListener(new OnClickListener() {
	 	
	    	   @Override
	    	public void onClick(View v) {
				if (isConnected()) {
					// Share intent

					String imgPath = filepath[position];
					String ExternalStorageDirectoryPath = Environment
							.getExternalStorageDirectory().toString();
					String targetPath = ExternalStorageDirectoryPath
							+ "/Profile Pictures Collection";
					imgPath = imgPath.replace(targetPath, "");
					final Uri imageUri = Uri.parse("file:///" + targetPath
							+ imgPath);
					Intent sharee = new Intent(Intent.ACTION_SEND);
					sharee.setType("image/jpeg");
					sharee.putExtra(Intent.EXTRA_STREAM, imageUri);
					// The chooser lets the user pick the receiving app each time instead of using
					// a saved default.
					startActivity(Intent.createChooser(sharee, "Share Deal"));

				} else {
					Toast toast = Toast.makeText(ViewImage.this,
							"Internet Connection is Not Available",
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.CENTER_HORIZONTAL, 0, 0);
					toast.show();
				}
			}
	    });
	    
	    whatsapp.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
			
				if (isConnected()) {
					// ATTACH_DATA with the DEFAULT category lists apps that accept an image to
					// use, for example as a contact or profile photo; the type is sent as
					// image/png whatever the file's real format.
					Intent wintent = new Intent("android.intent.action.ATTACH_DATA");
					wintent.addCategory("android.intent.category.DEFAULT");

					String imgPath = filepath[position];
					String ExternalStorageDirectoryPath = Environment
							.getExternalStorageDirectory().toString();
					String targetPath = ExternalStorageDirectoryPath
							+ "/Profile Pictures Collection";
					imgPath = imgPath.replace(targetPath, "");
					final Uri imageUri = Uri.parse("file:///" + targetPath
							+ imgPath);
					wintent.setDataAndType(imageUri, "image/png");
					wintent.putExtra("mimeType", "image/png"); 
					startActivity(Intent.createChooser(wintent,"share"));
				} else {
					Toast toast = Toast.makeText(ViewImage.this,
							"Internet Connection is Not Available",
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.CENTER_HORIZONTAL, 0, 0);
					toast.show();
				}
		
			}
       });

       imageview = (ImageView) findViewById(R.id.full_image_view);
       
	   // decodeFile returns null for a file it cannot read or decode, and a picture too large for
	   // memory leaves bmp null too. The view then shows nothing.
	   Bitmap bmp = null;
	   try {
	   bmp = BitmapFactory.decodeFile(filepath[position]);
	   } catch (OutOfMemoryError e) {
	   e.printStackTrace();
	   }
	   imageview.setImageBitmap(bmp);
	   // Called after the bitmap is set, so the zoom helper works on the image already in the
	   // view.
	   usingSimpleImage(imageview);
       
	}	
	/**
	 * The int goes to the editor as the "e1" extra; the edit button passes 1. The file URI is
	 * built from the same filepath[position] entry.
	 */
	private void displayPhotoActivity(int i) {
		Intent photo_intent = new Intent(getApplicationContext(),PhotoActivity.class);
		photo_intent.putExtra("e1", i);
		File f = new File(filepath[position]);
		Uri imageuri = Uri.fromFile(f);
		System.out.println("Image URI IS  "+ imageuri);
		photo_intent.setData(imageuri);
		startActivity(photo_intent);
	}

	
	/**
	 * Returns true only when an active network exists and reports connected; a null NetworkInfo
	 * means no active network and gives false.
	 */
	public boolean isConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) this .getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected())
			return true;
		else
			return false;
	}
	
	
/**
 * Takes no arguments and reads filepath and position from the outer activity. onPreExecute shows
 * the spinner on the UI thread, doInBackground decodes the file and sets it as wallpaper, and
 * onPostExecute reports the result and dismisses the spinner.
 */
class SetWallpaper extends AsyncTask<String,Void,Boolean> {


		 @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            pDialog.setCancelable(false);         
	            pDialog.show();

	        }


	       @SuppressWarnings("deprecation")
	       @Override
	        protected Boolean  doInBackground(String... args) {
	        	
	         	 try {  
	      			Bitmap mBitmap = BitmapFactory.decodeFile(filepath[position]);
	                     
	                
	            try {
	                
	                BitmapFactory.Options bounds = new BitmapFactory.Options();
	                // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight
	                // and allocates no pixels; the sizes are only logged.
	                bounds.inJustDecodeBounds = true;
	                BitmapFactory.decodeFile(filepath[position], bounds);


	                int outHeight = bounds.outHeight;
	                int outWidth = bounds.outWidth;
	                System.out.println("WIDTH OF IMAGE IS "+outWidth);
	                System.out.println("HEIGHT OF IMAGE IS "+outHeight);
	             	                    
	                setWallpaper(mBitmap);            
	                // A null mBitmap means the decode failed, so the result is false and no
	                // success toast is shown.
	                return mBitmap != null;
	              
	            } catch (OutOfMemoryError e) {
	               
	                Toast.makeText(ViewImage.this, "Out of Memory Error ! Please Try Later", Toast.LENGTH_LONG).show();
	                e.printStackTrace();
	            }      
	             } catch (Exception | OutOfMemoryError e) {

	                e.printStackTrace();
	             }	        	
			// Reached only after a caught throwable; null is not Boolean.TRUE, so onPostExecute
			// shows no toast.
			return null;

	        }

			@Override
			protected void onPostExecute(Boolean result) {

				// Boolean.TRUE.equals accepts a null result without unboxing it.
				if (Boolean.TRUE.equals(result))
				 Toast.makeText(ViewImage.this, "Wallpaper Set As Background", Toast.LENGTH_LONG).show();
			     // The if covers only the toast, so the spinner is dismissed for every result:
			     // true, false or null.
			     pDialog.dismiss();

			}
			
}

	        
	    /**
	     * Limits zoom to between 1x and 3x the fitted size; both listeners it registers do
	     * nothing.
	     */
	    public void usingSimpleImage(ImageView imageView) {
	        
	        ImageAttacher mAttacher = new ImageAttacher(imageView);
	        MatrixChangeListener mMatrixListener = new MatrixChangeListener();      
	        mAttacher.MAX_ZOOM = 3.0f;
	        mAttacher.MIN_ZOOM = 1.0f;
	        mAttacher.setOnMatrixChangeListener(mMatrixListener);
	        PhotoTapListener mPhotoTap = new PhotoTapListener();
	        mAttacher.setOnPhotoTapListener(mPhotoTap);
	        
	    }
	    

	   /**
	    * Receives taps on the image and ignores them.
	    */
	   private class PhotoTapListener implements OnPhotoTapListener {

	        @Override
	        public void onPhotoTap(View view, float x, float y) {
	           

	        }
	    }

	   /**
	    * Receives zoom and pan changes and ignores them.
	    */
	   private class MatrixChangeListener implements OnMatrixChangedListener {

	        @Override
	        public void onMatrixChanged(RectF rect) {
	        }
	    }
	   }
