/*
 * Shows the intent's price list as the main screen, with the filter fragment in a sliding menu
 * that opens from the right. The fragment is added before the price list is read from the intent.
 */
package com.ralretix.bizlink;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class PricesSupplyFilterSlidingScreen extends SlidingFragmentActivity {
	/**
	 * Map keys shared by the price rows, which PricesListAdapter and the filter fragment read.
	 */
	static final String PRODUCT_NAME = "productName";
	static final String CLASS_BACK = "class";
	static final String BRAND = "brand";
	static final String CURRENT_PRICE = "currPrice";
	static final String PRICE_CHANGE = "changePrice";
	static final String PRICE_DATE = "date";
	static final String MAIN_LIST = "list";
	static final String MAIN_LIST_STORE = "list_store";

	public static HashMap<String, String> price;
	private ArrayList<HashMap<String, String>> priceList;
	PricesListAdapter pricesAdapter;
	ListView list;
	Button logout;
	protected ListFragment mFrag;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// set the Above View
		setContentView(R.layout.prices_list);

		// set the Behind View
		setBehindContentView(R.layout.pricessupply_filterview);
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		mFrag = new PricesSupplyFilterListView();
		// Puts the filter fragment into the container of the menu's behind view.
		t.replace(R.id.prices_list, mFrag);
		t.commit();
		getSlidingMenu().setShadowWidth(15);
		getSlidingMenu().setBehindOffset(60);
		getSlidingMenu().setMode(SlidingMenu.RIGHT);
		getSlidingMenu().setFadeDegree(0.35f);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// Read the price list passed in the intent extras
		priceList = (ArrayList<HashMap<String, String>>) getIntent()
				.getExtras().get(MAIN_LIST);
		list = (ListView) findViewById(R.id.listview_PricesSupply);
		pricesAdapter = new PricesListAdapter(this, priceList);
		list.setAdapter(pricesAdapter);

	}

}
