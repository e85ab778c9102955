/*
 * Hosts a CustomWebView and hands a file picked by the user to whichever upload callback is
 * pending. startFileChooser opens a system chooser for any MIME type with request code 0.
 * onActivityResult gives the result to uploadCallback as one Uri or to uploadCallbackArray as a
 * one-element array. It then clears each callback so it fires once.
 */
package app.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.browser.client.FileChooserChromeClient;

import com.laricepat.video.R;
import com.tencent.smtt.sdk.ValueCallback;

import app.main.widget.CustomWebView;

//继承自Activity
public
class FileChooserActivity extends Activity
{
	public CustomWebView   webView;
	public ValueCallback   uploadCallback;
	public ValueCallback   uploadCallbackArray;

	public
	static
	void startFileChooser (FileChooserActivity activity)
	{
		Intent intent = new Intent(StringPool.get(""));
		intent.addCategory(StringPool.get(""));
		intent.setType("*/*");
		activity.startActivityForResult(Intent.createChooser(intent, StringPool.get("")), 0);
	}

	@Override
	public
	final
	void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes other than OK or canceled leave both callbacks pending.
		switch (resultCode)
		{
			case Activity.RESULT_OK:
				if (requestCode == 0)
				{
					if (this.uploadCallback != null)
					{
						// A missing data intent gives a null Uri, so the array callback can
						// receive an array holding one null.
						Uri result = ((data == null) || (resultCode != RESULT_OK)) ? null : data.getData();
						this.uploadCallback.onReceiveValue(result);
						this.uploadCallback = null;
					}
					if (this.uploadCallbackArray != null)
					{
						Uri result = ((data == null) || (resultCode != RESULT_OK)) ? null : data.getData();
						this.uploadCallbackArray.onReceiveValue(new Uri[]{ result });
						this.uploadCallbackArray = null;
					}
				}
				break;
			// Cancel answers both callbacks with null whatever the request code, so the page is
			// not left waiting.
			case Activity.RESULT_CANCELED:
				if (this.uploadCallback != null)
				{
					this.uploadCallback.onReceiveValue(null);
					this.uploadCallback = null;
				}
				if (this.uploadCallbackArray != null)
				{
					this.uploadCallbackArray.onReceiveValue(null);
					this.uploadCallbackArray = null;
				}
		}
	}

	@Override
	public
	final
	void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.m_jq);
		webView = findViewById(R.id.web_filechooser);
		webView.setWebChromeClient(new FileChooserChromeClient(this));
		webView.loadUrl(StringPool.get(""));
	}

	@Override
	public
	final
	void onDestroy ()
	{
		// webView is null if onCreate did not reach findViewById. It is destroyed before
		// super.onDestroy runs.
		if (this.webView != null)
		{
			this.webView.destroy();
		}
		super.onDestroy();
	}
}
