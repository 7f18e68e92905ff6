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

/**
 * One page of the apps carousel: a logo, a caption and a tap that opens the web view.
 */
public class MainAppsFragment extends Fragment
{
    ImageView ImgVw0;
    TextView TxtVw;
    public static Fragment newInstance(BizlinkPricing context, int pos, float scale)
    {
        // Keeping pos and scale in the arguments lets a recreated fragment rebuild the same page.
        Bundle b = new Bundle();
        b.putInt("pos", pos);
        b.putFloat("scale", scale);

        return Fragment.instantiate(context, MainAppsFragment.class.getName(), b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // With no container to attach to, no view is built.
        if (container == null)
        {
            return null;
        }

        LinearLayout l = (LinearLayout) inflater.inflate(R.layout.main_apps_detail, container, false);

        int pos = this.getArguments().getInt("pos");

        ImgVw0 = (ImageView) l.findViewById(R.id.image_apps_detail);
        TxtVw = (TextView) l.findViewById(R.id.image_apps_label);
        getResources().getDisplayMetrics();
        ImgVw0.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Tags map to web view indexes 0 to 3. They must stay in step with the tags set in
				// the switch below.
				String appTag = (String)ImgVw0.getTag();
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
        // Only pos 0 to 3 set a logo and tag. Any other value leaves the image untagged, and a tap
        // on it would then fail on the null tag.
        switch(pos)
        {
            case 0:
                ImgVw0.setImageDrawable(getResources().getDrawable(R.drawable.logop66));
                ImgVw0.setTag("carphillips66");
				TxtVw.setText("Proud to be here");
                break;
            case 1:
            	ImgVw0.setImageDrawable(getResources().getDrawable(R.drawable.logoaviation));
            	ImgVw0.setTag("caraviation");
                TxtVw.setText("The most trusted wings in Aviation");
                break;
            case 2:
            	ImgVw0.setImageDrawable(getResources().getDrawable(R.drawable.logoconoco));
            	ImgVw0.setTag("carconoco");
                TxtVw.setText("Because your car knows");
            	break;
            case 3:
            	ImgVw0.setImageDrawable(getResources().getDrawable(R.drawable.logo76));
            	ImgVw0.setTag("car76");
                TxtVw.setText("We're on the driver's side");
            	break;

        }

        MainAppsLinearLayout root = (MainAppsLinearLayout) l.findViewById(R.id.layout_apps_root);
        // Applies the starting size chosen by the pager adapter, either 1 or 0.7.
        root.setScaleBoth(this.getArguments().getFloat("scale"));
        return l;
    }
    private void loadActivity(int index)
	 {
 		Intent in = new Intent(getActivity(),MainWebViewActivity.class);
 		in.putExtra("index", index);
 		startActivity(in);
	 }
}
