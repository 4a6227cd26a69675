/*
 * Shows three WebViews (top, banner and list), each loaded from a string-resource URL and sharing
 * one JavaScript bridge named android and one WebViewClient. Links whose host matches one of those
 * three URLs open inside the tapped view, and any other link goes to an ACTION_VIEW intent. The
 * back key steps back through the list view's history before leaving. The list view's load
 * progress drives the window progress and hides the loading placeholders.
 */
package kr.co.meldator.touchbattle;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

public class WebActivity extends Activity {

	private WeakReference<WebView> mWebView;
	private WeakReference<WebView> mBannerView;
	private WeakReference<WebView> mTopView;
	/**
	 * Strong reference to the list view, kept so onKeyDown can walk its history.
	 */
	private WebView mWebView2;

	JavascriptInterfaceTest javascript;
	MyWebChromeClient mywebchrome;
	WebViewClient webviewclient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 Log.d("endow",
				 "모어앱스 메모리 1: " + Debug.getNativeHeapAllocatedSize());

		this.setContentView(R.layout.webview);

		this.javascript = new JavascriptInterfaceTest();
		this.mywebchrome = new MyWebChromeClient();

		// Returns true on every branch, so the WebView never loads a URL by itself: matching hosts
		// are loaded into the same view, other links go to the system, and a link no app can open
		// is only logged.
		this.webviewclient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isAppPageHost(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						Log.w("moreapps", "No activity for " + url);
					}
				}
				return true;
			}
		};

		this.mTopView = new WeakReference( (WebView)this.findViewById(R.id.topWebView));
		if (mTopView != null) {
			WebView web = mTopView.get();
			if(web != null){
				web.getSettings().setJavaScriptEnabled(true);
				web.setVerticalScrollbarOverlay(true);
				web.addJavascriptInterface(javascript, "android");
				web.loadUrl(getString(R.string.url_top));
				web.setWebViewClient(this.webviewclient);
			}
		}
		 Log.d("endow",
				 "모어앱스 메모리 2: " + Debug.getNativeHeapAllocatedSize());
		

		this.mBannerView = new WeakReference( (WebView) this.findViewById(R.id.bannerWebView));
		if (mBannerView != null) {
			WebView web = mBannerView.get();
			if(web != null){
				web.getSettings().setJavaScriptEnabled(true);
				web.setVerticalScrollbarOverlay(true);
				web.addJavascriptInterface(javascript, "android");
				web.loadUrl(getString(R.string.url_banner));
				web.setWebViewClient(this.webviewclient);
			}
		}
		Log.d("endow",
				"모어앱스 메모리 3: " + Debug.getNativeHeapAllocatedSize());

		mWebView = new WeakReference( (WebView) this.findViewById(R.id.webView));
		
		if (mWebView != null) {
			mWebView2 = mWebView.get();
			if(mWebView2 != null){
				mWebView2.getSettings().setJavaScriptEnabled(true);
				mWebView2.setVerticalScrollbarOverlay(true);
				mWebView2.addJavascriptInterface(javascript, "android");
				mWebView2.loadUrl(getString(R.string.url_list));
				mWebView2.setWebViewClient(this.webviewclient);
				mWebView2.setWebChromeClient(this.mywebchrome);
			}
		}
		
		Log.d("endow",
				"모어앱스 메모리 4: " + Debug.getNativeHeapAllocatedSize());
	}

	/**
	 * Compares hosts case-insensitively, so a URL whose host differs from the list page's host
	 * only in letter case counts as an app page. A URL with no host, such as a relative or opaque
	 * one, returns false and is sent out as an intent.
	 */
	private boolean isAppPageHost(String url) {
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		int[] pages = { R.string.url_top, R.string.url_banner, R.string.url_list };
		for (int page : pages) {
			if (host.equalsIgnoreCase(Uri.parse(getString(page)).getHost())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the list view's history is checked and the top and banner views are ignored; with no
	 * history, the key falls through to default handling, which ends in onBackPressed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView2.canGoBack()) {

			mWebView2.goBack();

			Log.d("moreapps", "백 클릭");

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		Log.d("endow",
				"모어앱스 메모리 끝내기 전: " + Debug.getNativeHeapAllocatedSize());
		// Clearing the references after finish only drops the activity's holds on the views;
		// System.gc is a request and may not run at once.
		this.finish();
		
		mWebView = null;
		mBannerView = null;
		mTopView = null;
		
		 System.gc();

		Log.d("moreapps", "백 클릭2");
		Log.d("endow",
				"모어앱스 메모리 끝낸 후: " + Debug.getNativeHeapAllocatedSize());
	}	

	public class JavascriptInterfaceTest {
		/**
		 * Page script calls this as android.buynow(uri); it opens the given URI with ACTION_VIEW.
		 */
		public void buynow(String g) {
			Intent i;
			Log.i("TRACE", "in JavaScript");
			Log.i("TRACE", g);

			Uri buy_uri = Uri.parse(g);

			i = new Intent(Intent.ACTION_VIEW, buy_uri);
			startActivity(i);
		}

		/**
		 * overridePendingTransition(0, 0) must follow finish to suppress the exit animation.
		 */
		public void back() {

			WebActivity.this.finish();
			WebActivity.this.overridePendingTransition(0, 0);

		}
	}

	public class MyWebChromeClient extends WebChromeClient {
		public void onProgressChanged(WebView view, int progress) {

			// WebView reports progress from 0 to 100, while the activity's progress runs from 0 to
			// 10000, so 50 becomes 5000. Only the list view has this client, so only its load
			// hides the notLoading image and the progress bar once it reaches 100.
			WebActivity.this.setProgress(progress * 100);
			Log.i("TRACE", "onProgressChanged" + progress);
			if (progress == 100) {
				ImageView iv = (ImageView) findViewById(R.id.notLoading);
				iv.setVisibility(View.GONE);
				ProgressBar mpv = (ProgressBar) findViewById(R.id.mProgressBar);
				mpv.setVisibility(View.GONE);
			}
		}
	}

}
