/*
 * Binds a list of CustomerModel objects to rows that show the customer name and number. The
 * activity passed in supplies the layout inflater, and getView fills each row from the model at
 * that position.
 */
package com.ralretix.bizlink;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralretix.bizlink.Models.CustomerModel;

import java.util.ArrayList;

public class CustomerListAdapter extends BaseAdapter{
	 
    private Activity activity;
    private ArrayList<CustomerModel> items;
    private LayoutInflater inflater = null;
    /**
     * Key strings kept with the adapter; getView reads the model's getters and does not use them.
     */
    static final String KEY_NUM = "customerNumber";
  	static final String KEY_TITLE = "customerName";
 
    public CustomerListAdapter(Activity a, ArrayList<CustomerModel> d) {
        activity = a;
        items=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
 
    /**
     * This constructor leaves items and inflater null, so getCount and getView only work after the
     * two-argument constructor has been used.
     */
    public CustomerListAdapter(){}
    
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the CustomerModel.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cl = convertView;
        // A convertView handed back by the list is reused, so each row is inflated once and only
        // its texts are reset.
        if(cl == null) {
        	cl = inflater.inflate(R.layout.customer_list_row, null);
        }
           
        TextView text_customerName = (TextView)cl.findViewById(R.id.text_customerName);
        TextView text_customerNumber = (TextView)cl.findViewById(R.id.text_customerNumber);
        
		CustomerModel customer_model = items.get(position);
	        
	        text_customerName.setText(customer_model.getCustomerName());
	        // setText receives whatever getCustomerNumber returns. If that were an int it would be
	        // taken as a resource id, so the method is assumed to return text.
	        text_customerNumber.setText(customer_model.getCustomerNumber());
	        return cl;
	    }
}
