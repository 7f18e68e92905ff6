/*
 * Holds app-wide state in static fields behind plain getters and setters, so any screen can read
 * what another screen set without passing it through intents. The state covers price and supply
 * lists with their filtered lists, filter values, pressed and first-run flags, feature flags, and
 * the selected customer, terminal and user contact details. Nothing here validates or copies
 * values: each setter replaces the stored reference and each getter returns it. The values live
 * only as long as the process. Only supplyitems starts non-null; the other lists and strings start
 * null, and every flag starts false except first_run.
 */
package com.ralretix.bizlink;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ralretix.bizlink.Models.SupplyItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * It extends an activity base class, but every member is static, so callers use the class directly
 * and never need an instance.
 */
public class MainSharedDelegate extends SlidingFragmentActivity {
	private static ArrayList<HashMap<String, String>> priceitems;
	private static ArrayList<HashMap<String, String>> filteredpriceitems;
	private static List<SupplyItems> supplyitems;
	private static List<SupplyItems> filteredsupplyitems;
	private static boolean price_pressed = false;
	private static boolean supply_pressed = false;
	/**
	 * Starts true and changes only through setFirst_run, so callers must clear it themselves once
	 * their first-run work is done.
	 */
	private static boolean first_run = true;
	/**
	 * Not initialised here, so it reads false until MainPreferencesList sets it from the stored
	 * preference in its onCreate.
	 */
	private static boolean isPriceSelectedAsDefault;
	private static List<String> filterPricesValues;
	private static List<String> filterSupplyValues;
	private static boolean isBackFromBookmark = false;
	private static boolean hasPricing = false;
	private static boolean hasSupply = false;
	private static boolean hasCarrierSupply = false;
	private static boolean hasSpoofing = false;
	private static String customerNo;
	private static String customerName;
	private static String terminalId;
	private static String terminalName;
	private static String userEmail;
	private static String userPhone;
	private static boolean hasSkippedCustomerScreen;


		static {
		// Set in a static block, so getSupplyitems returns an empty list rather than null before
		// any setter runs; setSupplyitems(null) would undo that.
		supplyitems = new ArrayList<SupplyItems>(); }

	/**
	 * Getters hand back the live list rather than a copy, so a change made through a returned list
	 * is seen by every later caller.
	 */
	public static ArrayList<HashMap<String, String>> getPriceitems() {
		return priceitems;
	}
	public static void setPriceitems(
			ArrayList<HashMap<String, String>> priceitems) {
		MainSharedDelegate.priceitems = priceitems;
	}
	public static ArrayList<HashMap<String, String>> getFilteredpriceitems() {
		return filteredpriceitems;
	}
	public static void setFilteredpriceitems(
			ArrayList<HashMap<String, String>> filteredpriceitems) {
		MainSharedDelegate.filteredpriceitems = filteredpriceitems;
	}
	public static List<SupplyItems> getSupplyitems() {
		return supplyitems;
	}
	public static void setSupplyitems(List<SupplyItems> supplyitems) {
		MainSharedDelegate.supplyitems = supplyitems;
	}
	public static List<SupplyItems> getFilteredsupplyitems() {
		return filteredsupplyitems;
	}
	public static void setFilteredsupplyitems(List<SupplyItems> filteredsupplyitems) {
		MainSharedDelegate.filteredsupplyitems = filteredsupplyitems;
	}
	public static boolean isPrice_pressed() {
		return price_pressed;
	}
	public static void setPrice_pressed(boolean price_pressed) {
		MainSharedDelegate.price_pressed = price_pressed;
	}
	public static boolean isSupply_pressed() {
		return supply_pressed;
	}
	public static void setSupply_pressed(boolean supply_pressed) {
		MainSharedDelegate.supply_pressed = supply_pressed;
	}
	public static boolean isFirst_run() {
		return first_run;
	}
	public static void setFirst_run(boolean first_run) {
		MainSharedDelegate.first_run = first_run;
	}
	public static boolean isPriceSelectedAsDefault() {
		return isPriceSelectedAsDefault;
	}
	/**
	 * The parameter is named isChecked, but it sets the Prices-default flag: true means Prices is
	 * the default and false means Supply.
	 */
	public static void setPriceSelectedAsDefault(boolean isChecked) {
		MainSharedDelegate.isPriceSelectedAsDefault = isChecked;
	}
	public static List<String> getFilterPricesValues() {
		return filterPricesValues;
	}
	public static void setFilterPricesValues(List<String> filterPricesValues) {
		MainSharedDelegate.filterPricesValues = filterPricesValues;
	}
	public static List<String> getFilterSupplyValues() {
		return filterSupplyValues;
	}
	public static void setFilterSupplyValues(List<String> filterSupplyValues) {
		MainSharedDelegate.filterSupplyValues = filterSupplyValues;
	}

	public static boolean isBackFromBookmark() {
		return isBackFromBookmark;
	}
	public static void setIsBackFromBookmark(boolean isBackFromBookmark) {
		MainSharedDelegate.isBackFromBookmark = isBackFromBookmark;
	}
	public static boolean isHasPricing() {
		return hasPricing;
	}
	public static void setHasPricing(boolean hasPricing) {
		MainSharedDelegate.hasPricing = hasPricing;
	}
	public static boolean isHasSupply() {
		return hasSupply;
	}
	public static void setHasSupply(boolean hasSupply) {
		MainSharedDelegate.hasSupply = hasSupply;
	}
	public static boolean isHasCarrierSupply() {
		return hasCarrierSupply;
	}
	public static void setHasCarrierSupply(boolean hasCarrierSupply) {
		MainSharedDelegate.hasCarrierSupply = hasCarrierSupply;
	}
	public static boolean isHasSpoofing() {
		return hasSpoofing;
	}
	public static void setHasSpoofing(boolean hasSpoofing) {
		MainSharedDelegate.hasSpoofing = hasSpoofing;
	}
	public static String getCustomerNo() {
		return customerNo;
	}
	public static void setCustomerNo(String customerNo) {
		MainSharedDelegate.customerNo = customerNo;
	}
	public static String getCustomerName() {
		return customerName;
	}
	public static void setCustomerName(String customerName) {
		MainSharedDelegate.customerName = customerName;
	}
	public static String getTerminalId() {
		return terminalId;
	}
	public static void setTerminalId(String terminalId) {
		MainSharedDelegate.terminalId = terminalId;
	}
	public static String getTerminalName() {
		return terminalName;
	}
	public static void setTerminalName(String terminalName) {
		MainSharedDelegate.terminalName = terminalName;
	}
	public static String getUserEmail() {
		return userEmail;
	}
	public static void setUserEmail(String userEmail) {
		MainSharedDelegate.userEmail = userEmail;
	}
	public static String getUserPhone() {
		return userPhone;
	}
	public static void setUserPhone(String userPhone) {
		MainSharedDelegate.userPhone = userPhone;
	}
	public static boolean isHasSkippedCustomerScreen() {
		return hasSkippedCustomerScreen;
	}
	public static void setHasSkippedCustomerScreen(boolean hasSkippedCustomerScreen) {
		MainSharedDelegate.hasSkippedCustomerScreen = hasSkippedCustomerScreen;
	}

}
