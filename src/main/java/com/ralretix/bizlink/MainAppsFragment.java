/*
 * Shows one logo page from four fixed designs, chosen by the "pos" argument, and scales its root
 * layout by the "scale" argument. Tapping the logo opens MainWebViewActivity with an index that
 * matches the tag set for that position.
 */
package com.ralretix.bizlink;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class MainAppsFragment extends Fragment
{
    ImageView logoImage;
    TextView captionText;
    /**
     * Arguments go into a Bundle so the fragment can be rebuilt with the same page after
     * recreation.
     */
    public static Fragment newInstance(BizlinkPricing context, int pos, float scale)
    {
        Bundle b = new Bundle();
        b.putInt("pos", pos);
        b.putFloat("scale", scale);

        return Fragment.instantiate(context, MainAppsFragment.class.getName(), b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // With no parent container there is no view to build.
        if (container == null)
        {
            return null;
        }

        LinearLayout l = (LinearLayout) inflater.inflate(R.layout.main_apps_detail, container, false);

        int pos = this.getArguments().getInt("pos");

        logoImage = (ImageView) l.findViewById(R.id.image_apps_detail);
        captionText = (TextView) l.findViewById(R.id.image_apps_label);
        getResources().getDisplayMetrics();
        // The click handler reads the tag when it runs, so the tag set in the switch below is
        // already in place when the user taps.
        logoImage.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String appTag = (String)logoImage.getTag();
				// Each tag maps to the same index as the case that set it; for example, the pos 2
				// tag loads index 2.
				if (appTag.equalsIgnoreCase("carphillips66"))
					loadActivity(0);
				else if (appTag.equalsIgnoreCase("caraviation"))
					loadActivity(1);
				else if (appTag.equalsIgnoreCase("carconoco"))
					loadActivity(2);
				else if (appTag.equalsIgnoreCase("car76"))
					loadActivity(3);
			}
		});
        switch(pos)
        {
            case 0:
                logoImage.setImageDrawable(getResources().getDrawable(R.drawable.logop66));
                logoImage.setTag("carphillips66");
				captionText.setText("Proud to be here");
                break;
            case 1:
            	logoImage.setImageDrawable(getResources().getDrawable(R.drawable.logoaviation));
            	logoImage.setTag("caraviation");
                captionText.setText("The most trusted wings in Aviation");
                break;
            case 2:
            	logoImage.setImageDrawable(getResources().getDrawable(R.drawable.logoconoco));
            	logoImage.setTag("carconoco");
                captionText.setText("Because your car knows");
            	break;
            case 3:
            	logoImage.setImageDrawable(getResources().getDrawable(R.drawable.logo76));
            	logoImage.setTag("car76");
                captionText.setText("We're on the driver's side");
            	break;

        }

        MainAppsLinearLayout root = (MainAppsLinearLayout) l.findViewById(R.id.layout_apps_root);
        // Applies the starting scale, 1 for the centre page and 0.7 for the rest, which
        // onPageScrolled then changes.
        root.setScaleBoth(this.getArguments().getFloat("scale"));
        return l;
    }
    private void loadActivity(int index)
	 {
 		// The web view activity receives the chosen page as the "index" extra.
 		Intent in = new Intent(getActivity(),MainWebViewActivity.class);
 		in.putExtra("index", index);
 		startActivity(in);
	 }
}
