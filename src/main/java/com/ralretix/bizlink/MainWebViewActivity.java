/*
 * Shows one web page, chosen by the integer "index" extra, in a WebView under a custom action bar
 * with Close and Back buttons. onCreate sets up the WebView, maps the index to a URL, installs a
 * client that shows a progress dialog while a page loads and hides it when the page finishes or
 * fails, loads the URL, and then builds the action bar. The client's onPageFinished shows or hides
 * Back from the WebView history, and it uses the back field assigned later in onCreate.
 * setMenuBackground separately installs an inflater factory that styles options-menu item views.
 */
package com.ralretix.bizlink;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class MainWebViewActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressDialog progressDialog;
    ActionBar actionBar;
    TextView heading;
    String url;
    int index;
    Button back;
    private static final String TAG = "bizlink_webview";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_web_view);

        webView = findViewById(R.id.webview_news);
        // Wide viewport, overview mode and the smallest initial scale together make the page open
        // zoomed out to the screen width, and the built-in zoom controls let the user zoom back
        // in.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setInitialScale(1);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // The extra is read as an Object and cast to int, so it must be stored as an Integer or
        // the cast throws; an index outside 0 to 7 matches no case and leaves url null.
        index = ((int) getIntent().getExtras().get("index"));
        switch (index){
            case 0 : url = "https://www.gas-brand.example"; break;
            case 1 : url = "https://www.aviation-brand.example"; break;
            case 2 :url = "https://www.fuel-brand-a.example"; break;
            case 3 :url = "https://www.fuel-brand-b.example"; break;
            case 4: url = "https://w3apps.corp-site.example/extranetpasswordreset/#/forgotpassword"; break;
            case 5: url = "https://www.senserasystems.com/public/media/M68522894058/latest"; break;
            case 6: url = "https://www.corp-site.example/EN/utilities/Pages/terms.aspx"; break;
            case 7: url = "https://www.corp-site.example/EN/utilities/Pages/privacy.aspx"; break;
        }
        // One dialog is created here and reused by every error callback, which only changes its
        // title, message and button before showing it again.
        final AlertDialog alertDialog = new AlertDialog.Builder(MainWebViewActivity.this).create();
        // The dialog is shown before the first load starts, and the client's finish and error
        // callbacks dismiss it.
        progressDialog = ProgressDialog.show(MainWebViewActivity.this, null, "Loading...");
        webView.setWebViewClient(new WebViewClient() {
            // Every followed link is loaded in this same WebView and the progress dialog is shown
            // again; returning true tells the WebView that the app has handled the navigation
            // itself.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "Processing webview url click...");
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "Finished loading URL: " +url);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
               Log.i(TAG, "click click: " + webView.canGoBack());
                // Back is visible only while the WebView has history to return to, and this is
                // checked again after every finished page.
                if(webView.canGoBack()){
                    Log.i(TAG,"button enabled");
                    back.setVisibility(View.VISIBLE);
                }else{
                    Log.i(TAG,"button disbaled");
                    back.setVisibility(View.INVISIBLE);
                }
            }

            // Any load error dismisses the progress dialog and reports the description twice: as a
            // short toast and in the reused alert.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(TAG, "Error: " + description);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }



                Toast.makeText(MainWebViewActivity.this, "Error! " + description, Toast.LENGTH_SHORT).show();
                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                // The listener is empty, so OK only closes the alert.
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.show();
            }
        });

        // Page callbacks run on the main thread after onCreate has returned, so back is already
        // assigned by the time onPageFinished uses it.
        webView.loadUrl(url);

        //actionbar start
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.main_actionbar_style, null);
        actionBar.setCustomView(v);
        // The custom view is hosted by the support Toolbar; zeroing its content insets lets the
        // view reach both screen edges.
        Toolbar parent =(Toolbar)v.getParent();
        parent.setContentInsetsAbsolute(0,0);
        heading = findViewById(R.id.text_actionbar_heading);
        heading.setText("");
        Button closeBtn = findViewById(R.id.btn_actionbar_close);
        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setText("Close");
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }});

        back = findViewById(R.id.btn_actionbar_back);

        // Tapping Back steps back in the WebView history, and the button's visibility is set again
        // when the previous page finishes.
        back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if(webView.canGoBack()) {
                    back.setVisibility(View.VISIBLE);
                    webView.goBack();
                }else{
                    back.setVisibility(View.INVISIBLE);
                    webView.goBack();
                }
            }});
        //actionbar end

    }
    //for d text color of options menu
    protected void setMenuBackground(){


        // LayoutInflater accepts a factory only once, so calling this method a second time on the
        // same inflater throws. The factory acts only on the internal icon menu item class and
        // returns null for every other name.
        getLayoutInflater().setFactory( new LayoutInflater.Factory() {
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                if ( name.equalsIgnoreCase( "com.android.internal.view.menu.IconMenuItemView" ) ) {
                    try { // Ask our inflater to create the view
                        LayoutInflater f = getLayoutInflater();
                        // The name is fully qualified, so no package prefix is passed.
                        final View view = f.createView( name, null, attrs );
                        // Styling is posted so it runs after the view is created
                        new Handler().post( new Runnable() {
                            public void run () {
                                view.setBackgroundResource( R.drawable.titlebar );
                                ((TextView) view ).setTextColor(Color.WHITE);
                            }
                        } );
                        return view;
                    }
                    catch ( InflateException e ) {}
                    catch ( ClassNotFoundException e ) {}
                }
                // Returning null lets the inflater create the view in its normal way.
                return null;
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added, and returning true still lets the menu be shown.
        return true;
    }
}
