/*
 * Start screen that picks a mode (mirror or shape), gets a photo from the camera or the image
 * picker, and opens the matching editor. onClick sets the static selectedMode and starts
 * activities for result with request codes 1 to 5. onActivityResult fills the static imageUri or
 * resultBitmap and starts MirrorActivity, MirrorShapeActivity or MirrorScrapbookActivity. The
 * camera writes to temp.jpg in the external storage root, and the result handler looks that file
 * up again by name. Picker results are read from MirrorImagePickerActivity.selectedUris.
 */
package com.solrodor.mirrorphotoeditor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;

@TargetApi(Build.VERSION_CODES.M)
public class MirrorOptionsActivity extends Activity implements View.OnClickListener {
	SharedPreferences prefs;
	RelativeLayout optionsLayout;
	/**
	 * 1 means mirror and 2 means shape; the value decides which request code the camera and
	 * gallery buttons use.
	 */
	public static int selectedMode;
	/**
	 * Static outputs read by the editors opened from onActivityResult.
	 */
	public static Uri imageUri;
	public static Bitmap resultBitmap;
	boolean appInstalled=false;


	private void bindViews() {
		optionsLayout = (RelativeLayout) findViewById(R.id.option_photo);

	}

	/**
	 * From API N on, the Uri comes from FileProvider with the authority packageName + ".provider";
	 * below that, a file Uri is used. A NullPointerException gives null.
	 */
	public Uri getUriForFile(String packageName, File file) {
		try {
			Uri imageUri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				imageUri = FileProvider.getUriForFile(this, packageName + ".provider", file);
			} else {
				imageUri = Uri.fromFile(file);
			}
			return imageUri;
		} catch (NullPointerException e) {
			return null;

		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {

			if (requestCode == 1) {
				// Finds the temp.jpg written by the camera; if it is absent, temp stays the
				// directory itself.
				File dir = new File(Environment.getExternalStorageDirectory()
						.toString());
				File temp = dir;
				for (File file : dir.listFiles()) {
					if (file.getName().equals("temp.jpg")) {
						temp = file;
						break;
					}
				}
				try {
					optionsLayout.setVisibility(View.GONE);
					imageUri = getUriForFile(this.getPackageName(), temp);
					resultBitmap = BitmapLoader.loadBitmap(imageUri, this);
					startActivity(new Intent(this, MirrorActivity.class));

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, R.string.photo_not_loaded, Toast.LENGTH_LONG).show();
				}

			} else {
				// Same lookup as request 1, but for shape mode; selectedUris is set to null before
				// the shape screen opens.
				if (requestCode == 3) {
					File dir = new File(Environment
							.getExternalStorageDirectory().toString());
					File temp = dir;
					for (File file : dir.listFiles()) {
						if (file.getName().equals("temp.jpg")) {
							temp = file;
							break;
						}
					}
					try {
						MirrorImagePickerActivity.selectedUris = null;
						optionsLayout.setVisibility(View.GONE);
						imageUri = getUriForFile(this.getPackageName(), temp);
						resultBitmap = BitmapLoader.loadBitmap(imageUri, this);
						startActivity(new Intent(this, MirrorShapeActivity.class));
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(this, R.string.photo_not_loaded, Toast.LENGTH_LONG).show();
					}

				} else {
					if (requestCode == 2) {
						optionsLayout.setVisibility(View.GONE);
						try {
							resultBitmap = BitmapLoader.loadBitmap(Uri.parse("file://"
									+ MirrorImagePickerActivity.selectedUris
											.get(0)),
									this);
							startActivity(new Intent(this, MirrorActivity.class));
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						// Gallery view and collage both use request 4. Only imageUri is set here;
						// no bitmap is decoded.
						if (requestCode == 4) {
							optionsLayout.setVisibility(View.GONE);
							imageUri = Uri.parse("file://"
									+ MirrorImagePickerActivity.selectedUris
											.get(0));
							startActivity(new Intent(this,
									MirrorScrapbookActivity.class));
						} else {
							// Gallery in shape mode; like request 4, it sets only imageUri.
							if (requestCode == 5) {
								optionsLayout.setVisibility(View.GONE);
								imageUri = Uri
										.parse("file://"
												+ MirrorImagePickerActivity.selectedUris
														.get(0));
								startActivity(new Intent(this,MirrorShapeActivity.class));
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the options panel; otherwise it asks before finishing.
		if (optionsLayout.getVisibility() == View.VISIBLE) {
			optionsLayout.setVisibility(View.GONE);
		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

			builder.setTitle(R.string.alrt_title);
			// Not cancelable, so the dialog closes only through its two buttons.
			builder.setMessage(R.string.alrt_msg)
					.setCancelable(false)
					.setPositiveButton(R.string.alrt_yes,
							new ExitDialogListener())
					.setNegativeButton(R.string.alrt_no,
							new CancelDialogListener());

			builder.create().show();
		}

	}

	class CancelDialogListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();

		}
	}

	class ExitDialogListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			MirrorOptionsActivity.this.finish();

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_mirror:
			selectedMode = 1;
			// Pressing a mode button while the panel is open hides it, and the timer shows it
			// again after about 100 ms with selectedMode already changed. Otherwise the press just
			// opens the panel.
			if (optionsLayout.getVisibility() == View.VISIBLE) {
				optionsLayout.setVisibility(View.GONE);
				new ShapeDelayTimer(100, 100).start();
			} else {
				optionsLayout.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.img_shape:
			selectedMode = 2;

			if (optionsLayout.getVisibility() == View.VISIBLE) {
				optionsLayout.setVisibility(View.GONE);
				new OptionsDelayTimer(100, 100).start();
			} else {
				optionsLayout.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.img_gallery_View:
			optionsLayout.setVisibility(View.GONE);
			startActivityForResult(new Intent(this, MirrorGalleryActivity.class), 4);
			break;
		case R.id.img_camera:
			optionsLayout.setVisibility(View.GONE);
			// Both modes use the same temp.jpg path; only the request code differs, 1 for mirror
			// and 3 for shape. With selectedMode still 0, nothing is launched.
			if (selectedMode == 1) {
				Uri outputUri = getUriForFile(this.getPackageName(),
						new File(Environment.getExternalStorageDirectory(),
								"temp.jpg"));
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						outputUri);
				startActivityForResult(cameraIntent, 1);
			} else {
				if (selectedMode == 2) {
					Uri outputUri = getUriForFile(this.getPackageName(),
							new File(Environment.getExternalStorageDirectory(),
									"temp.jpg"));
					Intent cameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							outputUri);
					startActivityForResult(cameraIntent, 3);
				}
			}
			break;
		case R.id.img_gallery:
			optionsLayout.setVisibility(View.GONE);
			Intent pickerIntent;
			if (selectedMode == 1) {
				pickerIntent = new Intent(this, MirrorImagePickerActivity.class);
				// Mirror and shape modes limit the picker to one image; collage below allows 10.
				pickerIntent.putExtra("max", 1);
				startActivityForResult(pickerIntent, 2);
			} else {
				if (selectedMode == 2) {
					pickerIntent = new Intent(this, MirrorImagePickerActivity.class);
					pickerIntent.putExtra("max", 1);
					startActivityForResult(pickerIntent, 5);
				}
			}
			break;
		case R.id.img_collage:
			optionsLayout.setVisibility(View.GONE);
			Intent intent = new Intent(this, MirrorImagePickerActivity.class);
			intent.putExtra("max", 10);
			startActivityForResult(intent, 4);
			break;
		case R.id.btn_privacypolicy:
			startActivity(new Intent(this, MirrorPrivacyPolicyActivity.class));
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_options);
		try {
			AdRequest adRequest = new AdRequest.Builder().build();
			AdView adView = (AdView) this.findViewById(R.id.adView);
			adView.loadAd(adRequest);
		} catch (Exception exp) {

		}
		bindViews();
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    
	     // Defaults to false when the key is absent.
	     appInstalled = prefs.getBoolean("isAppInstalled", false);
	     
	}

	/**
	 * Waits the 100 ms set in onClick and then shows the options panel again; onTick does nothing.
	 */
	class OptionsDelayTimer extends CountDownTimer {

		public OptionsDelayTimer(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			optionsLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Behaves the same as OptionsDelayTimer and is started by the mirror button.
	 */
	class ShapeDelayTimer extends CountDownTimer {

		public ShapeDelayTimer(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			optionsLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
}
