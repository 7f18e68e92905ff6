package com.ralretix.bizlink;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rows for the sliding filter menu. A row is checked when its value is in filterListValues or is
 * the brand of an already filtered price item.
 */
public class PricesSupplyFilterListAdapter extends BaseAdapter {

	private Activity activity;

	private LayoutInflater inflater = null;
	public static Boolean flag = false;

	private List<String> list_PricesSupply = null;
	private List<String> filterListValues = null;
	// Rows bound at least once; from then on the fragment's map, which row clicks keep, says
	// whether a row is checked.
	private Set<Integer> boundPositions = new HashSet<Integer>();

	public PricesSupplyFilterListAdapter(Activity a, List<String> pricesSupply,
			List<String> filterListValues) {
		activity = a;
		list_PricesSupply = pricesSupply;
		this.filterListValues = filterListValues;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {

		return list_PricesSupply.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.pricessupply_filter_list_row, null);

		TextView txtvw_FilterName = (TextView) vi
				.findViewById(R.id.text_filter_name);
		final ImageView imgVw_filterCheck = (ImageView) vi
				.findViewById(R.id.image_filter_check);

		String rowValue = list_PricesSupply.get(position);
		List<String> filteredbrandList = new ArrayList<String>();

		// In price mode the row shows the brand itself. In supply mode the raw name is shown as a
		// type label, checked in order: "BR" suffix, then "UB RACK", then "UB" suffix. A bookmark's
		// prices (comingFromSide) are always in price mode, as in the fragment.
		if (MainSharedDelegate.isPrice_pressed() || TerminalsListActivity.comingFromSide) {
			txtvw_FilterName.setText(list_PricesSupply.get(position));
			if (MainSharedDelegate.getFilteredpriceitems() != null) {
				for (HashMap<String, String> item : MainSharedDelegate
						.getFilteredpriceitems()) {
					filteredbrandList.add(item.get("brand"));
				}
			}
		} else if (MainSharedDelegate.isSupply_pressed()) {
			if (rowValue != null
					&& rowValue.substring(rowValue.length() - 2).equalsIgnoreCase("BR")) {
				txtvw_FilterName.setText(activity.getResources().getString(
						R.string.supply_type_branded));
			} else if (rowValue != null && rowValue.contains("UB RACK")) {
				txtvw_FilterName.setText(activity.getResources().getString(
						R.string.supply_type_ubrack));
			} else if (rowValue != null
					&& rowValue.substring(rowValue.length() - 2).equalsIgnoreCase("UB")) {
				txtvw_FilterName.setText(activity.getResources().getString(
						R.string.supply_type_unbranded));
			}

		}

		// Checked rows are written into the fragment's static maps during binding, keyed by
		// position. Price mode stores the shown text and supply mode stores the raw name. A row's
		// first bind checks it when its value was filtered before; later binds follow the map, so
		// a row the user unchecked stays unchecked.
		Map<Integer, String> checkedRows = (MainSharedDelegate.isPrice_pressed() || TerminalsListActivity.comingFromSide)
				? PricesSupplyFilterListView.filterDataPricesMap : PricesSupplyFilterListView.filterDataSupplyMap;
		if (boundPositions.add(position) ? filterListValues.contains(list_PricesSupply.get(position))
				|| filteredbrandList
						.contains(list_PricesSupply.get(position)) : checkedRows.containsKey(position)) {

			imgVw_filterCheck.setSelected(true);

			if (MainSharedDelegate.isPrice_pressed() || TerminalsListActivity.comingFromSide) {
				PricesSupplyFilterListView.filterDataPricesMap.put(position,
						txtvw_FilterName.getText().toString());
			} else if (MainSharedDelegate.isSupply_pressed()) {
				PricesSupplyFilterListView.filterDataSupplyMap.put(position,
						rowValue);
			}

		} else {
			imgVw_filterCheck.setSelected(false);
		}

		return vi;

	}
}
