/*
 * Plays the splash_wait animation on the logo and starts BizlinkPricing from the animation's end
 * callback. How long the splash shows is set by the animation resource, not by a timer. finish()
 * removes the splash from the back stack, so Back does not return to it.
 */
package com.ralretix.bizlink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/* 
 * Shows the splash screen until the splash animation ends,
 * then opens BizlinkPricing.
 * */
public class MainSplashScreen extends Activity {

    Animation delay;
    ImageView image;
    public static Boolean switchToggle = false;
    public static String saveUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.main_splash_screen);

        delay = AnimationUtils.loadAnimation(this, R.anim.splash_wait);
        image = (ImageView) findViewById(R.id.image_splash_logo);
        image.startAnimation(delay);


        // Attached after startAnimation, but still in time, because the animation only runs once
        // frames are drawn after onCreate returns.
        delay.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent i = new Intent(MainSplashScreen.this,BizlinkPricing.class);
                startActivity(i);
                finish();
            }
        });

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
