/*
 * Adapts a list of bookmark maps to rows that show the bookmark name, the location name and a
 * filter count. getView reads each map by the three static keys and calls JsonToMap only when a
 * filter value is present.
 */
package com.ralretix.bizlink;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkAdapter extends BaseAdapter {
 
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater = null;
    /**
     * Map keys that each bookmark entry is read by; FILTER holds a JSON string.
     */
    static final String BOOKMARK_NAME = "bookmarkName";
    static final String LOC_NAME = "locationName";
    static final String FILTER = "filter";
   
    public BookmarkAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data=d; 
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
 
    public int getCount() {
        return data.size();
    }
 
    public Object getItem(int position) {
        // Returns the row index rather than the bookmark map, so callers must index data
        // themselves.
        return position;
    }
 
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Parses the FILTER value as a JSON object whose values are themselves JSON objects with
     * integer-string keys. The bookmark loaders have already filled the pricing filter list, one
     * entry per bookmark, so nothing is added to it here. Any parse failure ends with whatever the
     * map holds so far, so bad input shows a smaller count rather than throwing.
     */
    public HashMap<Integer,String> JsonToMap(HashMap<String, String> bookmark){
    	
    	HashMap<Integer,String> attributes = new HashMap<Integer, String>();
		
    	try{
		String filterString = bookmark.get(FILTER);
	      
		JSONObject filtersJson = new JSONObject(filterString);
		Iterator<String> filterKeys = filtersJson.keys();
		
			// Each outer value is parsed again as its own JSON object of id-to-value pairs.
			while( filterKeys.hasNext() )
			{	
				String key = filterKeys.next();
				
				try{
				
				Object value = filtersJson.get(key);
				
				// A JSONException at this point comes before clear, so the map keeps the previous
				// key's entries and the loop moves on to the next key.
				JSONObject attributesJson = new JSONObject(value.toString());
				Iterator<String> attributeIds = attributesJson.keys();
				// Clearing on each outer key leaves only the last parsed key's attributes. For
				// example, {"a":{"1":"x"},"b":{"2":"y","3":"z"}} gives a count of 2.
				attributes.clear();
				while(attributeIds.hasNext()){
					String next = attributeIds.next();
					Object o = attributesJson.get(next);
					// A key that is not an integer throws NumberFormatException, which skips the
					// inner catch and ends parsing in the outer catch.
					attributes.put(Integer.parseInt(next),o.toString());
				}
				}catch (JSONException e1) {
					
				}
			}
    	}catch(Exception e){
			
		}
    	return attributes;
    }
 
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Recycled rows are reused as they are; only fresh rows are inflated.
        if(convertView == null) {
            vi = inflater.inflate(R.layout.bookmark_list_row, null);
        }
           
        TextView bookmarkName = (TextView)vi.findViewById(R.id.bookmarkName);
        TextView locationName = (TextView)vi.findViewById(R.id.locationName);
        TextView filter = (TextView)vi.findViewById(R.id.filter);
        
        
        HashMap<String, String> bookmark = data.get(position);
        
        bookmarkName.setText(bookmark.get(BOOKMARK_NAME));
        locationName.setText(bookmark.get(LOC_NAME));
        
        if(bookmark.get(FILTER) !=null)
        {
        // Shows the number of attributes JsonToMap returns, not the number of filter groups.
        filter.setText("Filters:" + JsonToMap(bookmark).size());
        }
        else
        {
        	filter.setText("Filters:"+0);
        }
        return vi;
    }
    
    
}
