/*
 * Shows price rows, each a map read through the sliding screen's key constants. The price change
 * cell is coloured by the sign of the change, and a positive change gets a " + " prefix. Rows are
 * recycled, but their child views are looked up again on every bind.
 */
package com.ralretix.bizlink;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class PricesListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater = null;
	/**
	 * Each getView overwrites this, so it only ever holds the last bound row's value.
	 */
	double priceChangeValue = 0;

	public PricesListAdapter(Activity a,
			ArrayList<HashMap<String, String>> arrayList) {

		activity = a;
		data = arrayList;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		

	}

	public int getCount() {

		return data.size();
	}

	public Object getItem(int position) {
		// Returns the position, not the row's map.
		return position;
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.prices_list_row, null);

		TextView productName = (TextView) vi.findViewById(R.id.row1);
		TextView brandtext = (TextView) vi.findViewById(R.id.row2);
		TextView price = (TextView) vi.findViewById(R.id.rowprice);
		TextView pricechange = (TextView) vi.findViewById(R.id.pricechange);
		TextView date =(TextView) vi.findViewById(R.id.row3);

		HashMap<String, String> row = data.get(position);
		

		productName.setText(row.get(PricesSupplyFilterSlidingScreen.PRODUCT_NAME));
		brandtext.setText(row.get(PricesSupplyFilterSlidingScreen.BRAND));
		price.setText(row.get(PricesSupplyFilterSlidingScreen.CURRENT_PRICE));
		// This text is replaced a few lines later by the possibly prefixed text.
		pricechange.setText(row.get(PricesSupplyFilterSlidingScreen.PRICE_CHANGE));
		
		 // The change string must parse as a number, or parseDouble throws and the row fails to
		 // bind.
		 priceChangeValue = Double.parseDouble(row.get(PricesSupplyFilterSlidingScreen.PRICE_CHANGE));
		 String priceChangeText = row.get(PricesSupplyFilterSlidingScreen.PRICE_CHANGE);
         
         // These are three separate ifs, and for any number except NaN exactly one of them sets
         // the background.
         if(priceChangeValue==0)
         {
        	 pricechange.setBackgroundColor(Color.parseColor("#131e8d"));
         }
         if(priceChangeValue<0)
         {
        	 pricechange.setBackgroundColor(Color.parseColor("#0a8a1b"));
         }
        
         if(priceChangeValue>0)
         {
        	 pricechange.setBackgroundColor(Color.parseColor("#6d0000"));
        	 // For example "1.25" becomes " + 1.25", while negative values keep their own minus
        	 // sign.
        	 priceChangeText=" + "+priceChangeText;
         }
		 
		 pricechange.setText(priceChangeText);
         pricechange.setTextColor(Color.WHITE);
		 date.setText(row.get(PricesSupplyFilterSlidingScreen.PRICE_DATE));
	
		
		return vi;

	}
}
