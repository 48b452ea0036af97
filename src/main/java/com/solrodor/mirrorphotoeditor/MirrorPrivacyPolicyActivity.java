/*
 * Shows a privacy policy page in a full-screen WebView. It loads the remote page when
 * ConnectivityChecker reports a network, and a copy bundled in the app's assets otherwise. A
 * cancelable progress dialog is shown before either load and is dismissed by the WebViewClient
 * when the page finishes, or at once if loadUrl throws. Load errors appear as a toast with the
 * WebView's error description, and the header image works as a back button.
 */
package com.solrodor.mirrorphotoeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

public class MirrorPrivacyPolicyActivity extends Activity {

	ImageView backButton;
	WebView webView;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_privacy_policy);

		progressDialog = new ProgressDialog(MirrorPrivacyPolicyActivity.this,
				ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
		progressDialog.setMessage("Please wait...");
		// Cancelable by back or by an outside touch, so the user can close it even if
		// onPageFinished never arrives.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);

		backButton = (ImageView) findViewById(R.id.fback);
		webView = (WebView) findViewById(R.id.webView1);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		final WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Captured so the anonymous client can use this activity as its toast context.
		final Activity activity = this;
		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				progressDialog.dismiss();
				super.onPageFinished(view, url);
			}

			// Reports the failure description as a short toast and does not fall back to the asset
			// copy or retry.
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(activity, description, Toast.LENGTH_SHORT)
						.show();
			}
		});

		// Connectivity is checked once at creation, so a later change of network does not reload
		// the page.
		Boolean check = ConnectivityChecker.getInstance(getApplicationContext())
				.isNetworkAvailable(getApplicationContext());
		if (check) {

			progressDialog.show();
			try {
				webView.loadUrl("http://policy.example/2018/07/privacy-policy.html");
			} catch (Exception e) {
				progressDialog.dismiss();
			}
				
		} else {

			// Offline path: loads the packaged copy and also warns that there is no connection.
			progressDialog.show();
			try {
				webView.loadUrl("file:///android_asset/Privacypolicy.html");

			} catch (Exception e) {
				progressDialog.dismiss();
			}
			Toast.makeText(getApplicationContext(),
					"Please connect to internet! ", Toast.LENGTH_LONG).show();

		}

	}

}
