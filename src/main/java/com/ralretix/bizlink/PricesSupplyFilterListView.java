/*
 * Lists the filter choices in the sliding menu and records which rows are checked in two static
 * maps keyed by row position. In price mode, chosen by the delegate flag or by comingFromSide, the
 * choices are the distinct brands. In supply mode they are one consignee group name for each
 * supply type. The adapter adds checked rows to these maps while binding, and row clicks add or
 * remove them. The list of choices is also stored in MainSharedDelegate so that a click can turn a
 * position back into a value.
 */
package com.ralretix.bizlink;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.ralretix.bizlink.Models.SupplyItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class PricesSupplyFilterListView extends ListFragment {

	/**
	 * Maps a position to a value for each checked row: the supply map holds raw consignee group
	 * names and the prices map holds the shown brand text.
	 */
	public static Map<Integer, String> filterDataSupplyMap = null;
	public static Map<Integer, String> filterDataPricesMap = null;
	/**
	 * Values chosen earlier, passed to the adapter so their rows start out checked.
	 */
	private List<String> filteredSupplyList = null;
	private List<String> filteredPricesList = null;

	/**
	 * Holds the name view of the most recently clicked row.
	 */
	TextView textView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		      Bundle savedInstanceState) {

		      return inflater.inflate(R.layout.pricessupply_filter_list,container,false);
		    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both maps are rebuilt here, before displayListView binds any row, so earlier checks are
		// dropped and only the delegate's filtered items decide the starting checks.
		filterDataPricesMap = new HashMap<Integer, String>();
		filterDataSupplyMap = new HashMap<Integer, String>();
		filteredPricesList = new ArrayList<String>();
		filteredSupplyList = new ArrayList<String>();
		displayListView();
	}

	private void displayListView() {

		// Build the filter adapter for prices or supply
		PricesSupplyFilterListAdapter dataAdapter = null;
		if (MainSharedDelegate.isPrice_pressed() || TerminalsListActivity.comingFromSide) {
			filteredPricesList = new ArrayList<String>();
			if (MainSharedDelegate.getFilteredpriceitems() != null) {
				for (HashMap<String, String> item : MainSharedDelegate
						.getFilteredpriceitems()) {
					filteredPricesList.add(item.get("brand"));
				}
			}

			// The TreeSet removes duplicate brands and sorts them, so the brands B, A, B become
			// [A, B].
			Set<String> filtersTemp = new TreeSet<String>();
			ArrayList<String> filters = new ArrayList<String>();
			ArrayList<HashMap<String, String>> list = null;
			// A bookmark's prices come from BookmarkActivity, and otherwise from the terminals
			// list.
			if(TerminalsListActivity.comingFromSide){
				list = BookmarkActivity.pricingList;
			}else{
				list = TerminalsListActivity.pricingList;
			}
			for (int i = 0; i < list.size(); i++) {

				filtersTemp.add(list.get(i).get(
						PricesSupplyFilterSlidingScreen.BRAND));
			}

			filters.addAll(filtersTemp);

			dataAdapter = new PricesSupplyFilterListAdapter(getActivity(),
					filters, filteredPricesList);
			dataAdapter.notifyDataSetChanged();
			dataAdapter.notifyDataSetInvalidated();
			MainSharedDelegate.setFilterPricesValues(filters);

		} else if (MainSharedDelegate.isSupply_pressed()) {
			filteredSupplyList = new ArrayList<String>();
			if (MainSharedDelegate.getFilteredsupplyitems() != null) {
				for (SupplyItems item : MainSharedDelegate
						.getFilteredsupplyitems()) {
					filteredSupplyList.add(item.getConsigneeGroupName());
				}
			}

			// This set records which type labels have been seen, so only the first name of each
			// type reaches sortedFilters. For example "X BR", "Y BR", "Z UB" gives ["X BR", "Z
			// UB"].
			Set<String> supplyFiltersTemp = new HashSet<String>();
			ArrayList<String> sortedFilters = new ArrayList<String>();
			for (SupplyItems item : MainSharedDelegate.getSupplyitems()) {
				String consigneeGroupName = item.getConsigneeGroupName();
				String branded = getResources().getString(
						R.string.supply_type_branded);
				String unBranded = getResources().getString(
						R.string.supply_type_unbranded);
				String ubRack = getResources().getString(
						R.string.supply_type_ubrack);
				// The tests run in order: "BR" suffix, then "UB RACK", then "UB" suffix, so "UB
				// RACK BR" counts as branded.
				if (consigneeGroupName != null
						&& consigneeGroupName.substring((consigneeGroupName.length() - 2))
								.equalsIgnoreCase("BR")) {
					if (supplyFiltersTemp.add(branded)) {
						sortedFilters.add(consigneeGroupName);
					}

				} else if (consigneeGroupName != null
						&& consigneeGroupName.contains("UB RACK")) {
					if (supplyFiltersTemp.add(ubRack)) {
						sortedFilters.add(consigneeGroupName);
					}
				} else if (consigneeGroupName != null
						&& consigneeGroupName.substring((consigneeGroupName.length() - 2))
								.equalsIgnoreCase("UB")) {
					if (supplyFiltersTemp.add(unBranded)) {
						sortedFilters.add(consigneeGroupName);
					}
				}

			}

			// Sorting uses the raw names, so the order follows those names and not the labels
			// shown.
			Collections.sort(sortedFilters);
			dataAdapter = new PricesSupplyFilterListAdapter(getActivity(),
					sortedFilters, filteredSupplyList);
			dataAdapter.notifyDataSetChanged();
			dataAdapter.notifyDataSetInvalidated();
			// The click handler reads this list by position to get the raw supply value.
			MainSharedDelegate.setFilterSupplyValues(sortedFilters);
		}

		// This fragment's own list: a replaced filter fragment's view can still be in the window,
		// and the first android.R.id.list there would be the old one.
		ListView listView = getListView();

		// Assign adapter to List
		listView.setAdapter(dataAdapter);
		// A click flips the row's check mark and adds or removes that position in the map for the
		// current mode.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Get the Image's Reference
				ImageView imgVw_filterCheck = (ImageView) view
						.findViewById(R.id.image_filter_check);
				textView = (TextView) view.findViewById(R.id.text_filter_name);

				// Toggle the check mark and the stored filter value
					if (imgVw_filterCheck.isSelected()) {

						imgVw_filterCheck.setSelected(false);
						if (MainSharedDelegate.isPrice_pressed()|| TerminalsListActivity.comingFromSide) {
							// The int position is boxed, so this removes the key rather than an
							// index.
							filterDataPricesMap.remove(position);
						} else if (MainSharedDelegate.isSupply_pressed()) {
							filterDataSupplyMap.remove(position);
						}

					} else {
						imgVw_filterCheck.setSelected(true);
						if (MainSharedDelegate.isPrice_pressed()|| TerminalsListActivity.comingFromSide) {
							filterDataPricesMap.put(position, textView
									.getText().toString());
						} else if (MainSharedDelegate.isSupply_pressed()) {
							// Supply mode stores the raw name from the delegate list, not the type
							// label shown in the row.
							filterDataSupplyMap.put(position,
									MainSharedDelegate.getFilterSupplyValues().get(position));
						}

					}
			}
		});
	}
}
