/*
 * Shows one of two bundled legal documents as HTML in a WebView and lets the user send the
 * matching PDF through a share chooser. onCreate reads the "pdf" intent extra and compares it,
 * ignoring case, with the terms-and-conditions string resource. A match selects the terms document
 * and any other value selects the privacy document. The mail button's listener repeats that
 * comparison to call mailTermsPdf or mailPrivacyPdf. Each mail method copies an asset into private
 * storage with copyFile and hands a FileProvider URI to the chooser.
 */
package com.ralretix.bizlink;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * Class used to show TandC and Privacy PDF
 *
 * */

public class MainPDFActivity extends AppCompatActivity {
	/**
	 * Renders the HTML text read from the chosen raw resource, with JavaScript and built-in zoom
	 * turned on.
	 */
	WebView webView;
	ActionBar actionBar;
	TextView heading;
	/**
	 * Title for the custom action bar, set in the same branch that picks the raw resource, so the
	 * heading and the content match.
	 */
	String headingText;
	/**
	 * Text decoded from the raw resource bytes with the platform default charset; it stays null if
	 * an IOException is thrown while reading.
	 */
	String documentHtml;
	/**
	 * Value of the "pdf" extra. Only its case-insensitive equality with the terms-and-conditions
	 * string matters; any other value selects the privacy document.
	 */
	String pdfToDisplay;
	Button btnMail;
	/**
	 * Silences lint warnings about enabling JavaScript and about newer API calls for the whole of
	 * onCreate.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_pdf);

		Intent i = getIntent();
		pdfToDisplay = i.getStringExtra("pdf");
		webView = (WebView)findViewById(R.id.webView_pdf);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true); //enable zoom control
		InputStream ins;
		try {
			// The mail button's listener runs this same test, so the document shown and the PDF
			// mailed come from the same choice.
			if(pdfToDisplay.equalsIgnoreCase(getString(R.string.actionsheet_termsandconditions))){
				ins = getResources().openRawResource(R.raw.phillips66legal);
				headingText = "Terms and Conditions";
			}
			else{
				ins = getResources().openRawResource(R.raw.p66privacy);
				headingText = "Privacy Statement";

			}

			// The buffer is sized from available(), and the single read below fills it from the
			// start of the resource.
			int size = ins.available();

			// Read the entire asset into a local byte buffer.
			byte[] buffer = new byte[size];
			ins.read(buffer);
			ins.close();

			// Convert the buffer into a string for the web view.
			documentHtml = new String(buffer);

		} catch (IOException e) {
			e.printStackTrace();
		}
		// The base URL lets relative links in the HTML resolve against the app's raw resources. If
		// reading failed above, documentHtml is still null here.
		webView.loadDataWithBaseURL("file:///android_res/raw/",documentHtml,"text/html", "UTF-8",null);

		// Create and initialize Action Bar
		actionBar = getSupportActionBar();
		// Hides the app icon and title and switches the bar to show only the custom view set
		// below.
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);

		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.main_actionbar_style, null);
		v.setBackgroundResource(R.color.title_bar_red);
		actionBar.setCustomView(v);
		// The custom view's parent is the support Toolbar; zeroing its content insets lets the red
		// title view span the full bar width.
		Toolbar parent = (Toolbar)v.getParent();
		parent.setContentInsetsAbsolute(0, 0);

		heading = (TextView) findViewById(R.id.text_actionbar_heading);
		heading.setText(headingText);

		Button btnClose = (Button) findViewById(R.id.btn_actionbar_close);
		btnClose.setText("Close");
		btnClose.setVisibility(View.VISIBLE);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnMail = (Button) findViewById(R.id.btn_actionbar_mail);
		btnMail.setVisibility(View.VISIBLE);
		btnMail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Reads pdfToDisplay when the button is tapped; nothing else in this class writes
                // it, so it holds the value from onCreate.
                if (pdfToDisplay.equalsIgnoreCase(getString(R.string.actionsheet_termsandconditions))) {
                    mailTermsPdf();
                } else {
                    mailPrivacyPdf();
                }
			}
		});

	}
	/**
	 * Returns true without adding any items, so the options menu has nothing in it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

    /**
     * Copies the legal PDF from assets into private app storage, then offers it in a send chooser
     * through the app's FileProvider, which lets the receiving app read it. The copy is rewritten
     * on every tap.
     */
    private void mailTermsPdf() {

        AssetManager assetManager = getAssets();

        // openFileOutput below writes into getFilesDir() under this same name, so mailPdfFile
        // points at the copy it makes.
        File mailPdfFile = new File(getFilesDir(),"Acme Terms and Conditions.pdf" );

        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open("phillips66legal.pdf");
            out = openFileOutput(mailPdfFile.getName(), MODE_PRIVATE);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();

        } catch (Exception e) {
            // Any failure is only logged. The chooser below still opens with the same file.
            Log.e("tag", e.getMessage());
        }

        // The authority is the package name plus ".fileprovider". It must match a declared
        // provider whose paths cover the files directory, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mailPdfFile);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // Recipient and body are left empty; only the subject and the PDF attachment carry
        // content.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Acme Legal Doc - Mobile Apps");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        emailIntent.setType("application/pdf");
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the chosen app read the content URI even though the provider itself is not
        // exported.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(emailIntent,
                "Send email using:"), 1);
    }


    /**
     * Same steps as mailTermsPdf, but for the privacy PDF and its own file name and subject.
     */
    private void mailPrivacyPdf() {

        AssetManager assetManager = getAssets();

        File mailPdfFile = new File(getFilesDir(),"Acme Privacy Statement.pdf" );

        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open("Phillips66SiteAppPrivacyStatement.pdf");
            out = openFileOutput(mailPdfFile.getName(), MODE_PRIVATE);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();

        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mailPdfFile);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Acme Privacy Statement - Mobile Apps");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        emailIntent.setType("application/pdf");
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(emailIntent,
                "Send email using:"), 1);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 at the end of the stream, writing only the
     * count actually read. For example, a 2500-byte asset gives writes of 1024, 1024 and 452.
     * Neither stream is closed here; the callers close them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
