/*
 * Builds each row of a supply list from a SupplyItems entry by inflating supply_list_row once per
 * new view and caching its child views in a ViewHolder kept in the view's tag. getView sorts an
 * item into one of four row types: GPO Request, GPO, UB rack or regular product. It checks the
 * refresh period first and the consignee group name second. Each type sets the main layout's
 * height in density-scaled dp and calls one display helper to show or hide the six detail lines.
 * It then fills the title, labels and values. After the type branch, getView sets the
 * refresh-period icon and the status colour from the item for every row.
 */
package com.ralretix.bizlink;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretix.bizlink.Models.SupplyItems;

import java.util.List;

/**
 * <h1>SupplyListAdapter</h1> <b> This class is the adapter for supplies</b>
 * <p>
 */

public class SupplyListAdapter extends ArrayAdapter<SupplyItems> {
	/**
	 * Kept for the inflater, string, drawable and colour resources, and the display density that
	 * getView reads on every call.
	 */
	Context context;

    /**
     * resourceId only goes to the superclass; getView always inflates supply_list_row itself,
     * whatever id is passed here.
     */
    public SupplyListAdapter(Context context, int resourceId,
                                        List<SupplyItems> items) {
                   super(context, resourceId, items);
                   this.context = context;
           }
    
/**
 * private view holder class for the view
 */
           private class ViewHolder {
                   /**
                    * Each holder is filled once, when its row view is inflated, and then travels
                    * with that view through setTag, so a reused row finds the same child views
                    * without new findViewById lookups.
                    */
                   TextView productname_title;
                   TextView startamount_label;
                   TextView startamount_text;
                   TextView lifted_label;
                   TextView lifted_text;
                   TextView remaining_label;
                   TextView remaining_text;
                   TextView refreshDate_label;
                   TextView refreshDate_text;
                   TextView startdate_label;
                   TextView startdate_text;
                   TextView overridevolume_label;
                   TextView overridevolume_text;
                   /**
                    * Outer row layout whose height each row type sets: 100, 115, 90 or 95 dp.
                    */
                   LinearLayout layout_mainSupply;
                   /**
                    * The six line layouts below are the units the display helpers show or hide; a
                    * label and text inside a line are only seen while that line is VISIBLE.
                    */
                   LinearLayout layout_startamount_line;
                   LinearLayout layout_lifted_line;
                   LinearLayout layout_remaining_line;
                   LinearLayout layout_refreshdate_line;
                   LinearLayout layout_startdate_line;
                   LinearLayout layout_overridevolume_line;
                   /**
                    * Frame whose background colour shows the item's status text; the icon inside
                    * it shows the refresh period.
                    */
                   FrameLayout layout_supplyfrequency;
                   ImageView image_supplyfrequency;
           }

           
           /*
            * invoked for each item, each row control is populated with the data from the item
            * and the row view is returned
            */
           @Override
           public View getView(int position, View convertView,
        		   	ViewGroup parent) {
                   // Picks the row layout from the refresh period first and from the consignee group name
                   // second; any other row is shown as a regular product row. Views are recycled,
                   // so each branch sets every height, visibility and label its row type shows.
                   ViewHolder holder = null;
                   // supplyName starts as the raw consignee group name. It stays the title when no
                   // BR or UB suffix applies, and it is the string tested for UB RACK when neither
                   // GPO branch is taken.
                   SupplyItems rowItem = getItem(position);
                   String supplyName = rowItem.getConsigneeGroupName();
                   // May be null; the GPO branches check for null before trimming, and the icon
                   // chain compares with the period as the argument, which gives false for null.
                   String refreshPeriod = rowItem.getRefreshPeriod();
                   LayoutInflater mInflater = (LayoutInflater) context
                                   .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                   // Scale from dp to pixels; each row height multiplies a dp count by it and
                   // truncates to int.
                   float pixelDensity = context.getResources().getDisplayMetrics().density; 

                   // A null convertView means there is no recycled row to reuse, so a new one is
                   // inflated and its holder filled; otherwise the holder comes from the tag.
                   if (convertView == null) {
                           // Inflated with no parent, so the view is not attached here; the list
                           // attaches the returned view.
                           convertView = mInflater.inflate(
                                           R.layout.supply_list_row, null);
                           holder = new ViewHolder();                          
                           holder.layout_mainSupply = (LinearLayout) convertView.findViewById(R.id.layout_mainSupply);
                           
                           holder.productname_title = (TextView) convertView
                                           .findViewById(R.id.productname_title);
                           
                           holder.layout_startamount_line = (LinearLayout) convertView
                                           .findViewById(R.id.layout_startamount_line);
                           
                           holder.startamount_label = (TextView) convertView
                                           .findViewById(R.id.startamount_title);
                           
                           holder.startamount_text = (TextView) convertView
                                           .findViewById(R.id.startamount_text);
                           
                           holder.layout_startdate_line = (LinearLayout) convertView
                                           .findViewById(R.id.layout_startdate_line);
                           
                           holder.startdate_label = (TextView) convertView
                                           .findViewById(R.id.startdate_title);
                           
                           holder.startdate_text = (TextView) convertView
                                           .findViewById(R.id.startdate_text);
                           
                           holder.layout_lifted_line = (LinearLayout) convertView
                                           .findViewById(R.id.layout_lifted_line);
                           
                           holder.lifted_label = (TextView) convertView
                                           .findViewById(R.id.lifted_title);
                           
                           holder.lifted_text = (TextView) convertView
                                           .findViewById(R.id.lifted_text);
                           
                           holder.layout_remaining_line = (LinearLayout) convertView
                                           .findViewById(R.id.layout_remaining_line);
                           
                           holder.remaining_label = (TextView) convertView
                                           .findViewById(R.id.remaining_title);
                           
                           holder.remaining_text = (TextView) convertView
                                           .findViewById(R.id.remaining_text);

                           holder.layout_refreshdate_line = (LinearLayout) convertView
                                           .findViewById(R.id.layout_refreshdate_line);
                                                                      
                           holder.refreshDate_label = (TextView) convertView
                                           .findViewById(R.id.refresh_date_title);
                           
                           holder.refreshDate_text = (TextView) convertView
                                           .findViewById(R.id.refresh_date_text);
                           
                           holder.layout_overridevolume_line = (LinearLayout) convertView
                                           .findViewById(R.id.layout_overridevolume_line);
                                    
                           holder.overridevolume_label = (TextView) convertView
                               .findViewById(R.id.overridevolume_title);
               
                           holder.overridevolume_text = (TextView) convertView
                               .findViewById(R.id.overridevolume_text);
                           
                           holder.layout_supplyfrequency = (FrameLayout) convertView.findViewById(R.id.layout_supplyfrequency);
                           holder.image_supplyfrequency = (ImageView) convertView.findViewById(R.id.image_supplyfrequency);
                           
                           // Storing the holder in the tag is what lets the else branch recover it
                           // when this view comes back as convertView.
                           convertView.setTag(holder);
                   } else {
                           // Assumes every convertView handed back was made by this adapter, so
                           // its tag is always a ViewHolder.
                           holder = (ViewHolder) convertView.getTag();
                   }

                    if ((refreshPeriod != null) && ("GPO Request".equalsIgnoreCase(refreshPeriod.trim()))) {
                           
                           // The existing params object is changed in place and set again;
                           // setLayoutParams is what makes the view lay out with the new size.
                           ViewGroup.LayoutParams bodyParams = holder.layout_mainSupply.getLayoutParams();
                           bodyParams.width = ViewGroup.LayoutParams.FILL_PARENT;
                           // GPO Request rows are 100 dp tall. The cast truncates. For example, 100 dp
                           // at density 1.33 gives 133 px.
                           bodyParams.height = (int)(100 * pixelDensity);
                           holder.layout_mainSupply.setLayoutParams(bodyParams);
                           
                           // Visibility is set before the texts, so lines that stay hidden keep
                           // whatever text a previous row left in them.
                           displayGPORequestFields(holder);                          
                           String consigneeGroupName = rowItem.getConsigneeGroupName();                            
                           // The last two characters of the consignee group name choose the suffix: "X12BR" becomes
                           // the group name plus " - BRANDED". If it is null, shorter than two
                           // characters or ends in neither BR nor UB, the title stays that name.
                           if (consigneeGroupName != null && consigneeGroupName.length() > 1 && consigneeGroupName.substring(consigneeGroupName.length() - 2).equalsIgnoreCase("BR")) {
                               // Example: group name "North" with consignee group name "X12BR"
                               // gives the title "North - BRANDED"; "X12ub" gives "North -
                               // UNBRANDED", because the match ignores case.
                               supplyName = rowItem.getGroupName() + " - BRANDED";
                           } else if (consigneeGroupName != null && consigneeGroupName.length() > 1 && consigneeGroupName.substring(consigneeGroupName.length() - 2).equalsIgnoreCase("UB")) {
                               supplyName = rowItem.getGroupName() + " - UNBRANDED";
                           }
                           holder.productname_title.setText(supplyName);                                   
                           // The start date line is reused here to show status, and the override
                           // volume line to show the requested amount.
                           holder.startdate_label.setText(this.context.getResources().getString(R.string.supply_label_Status));
                           holder.startdate_text.setText(rowItem.getStatus()); //Status for GPO Request
                           holder.overridevolume_label.setText(this.context.getResources().getString(R.string.supply_label_RequestedAmount));
                           holder.overridevolume_text.setText(rowItem.getRequestedAmount()); //Requested volume for GPO Request
                                                                         
                   //All GPO Request fields are hidden except the following:  productname_title, startdate_label, startdate_text,
                   //overridevolume_label and overridevolume_text. populate these controls with the correct data                    

                    } else if ((refreshPeriod != null) && ("GPO".equalsIgnoreCase(refreshPeriod.trim()))) {
                           
                           // GPO rows are 115 dp tall; at density 2.0 the height is 230 px.
                           ViewGroup.LayoutParams bodyParams = holder.layout_mainSupply.getLayoutParams();
                           bodyParams.width = ViewGroup.LayoutParams.FILL_PARENT;
                           bodyParams.height = (int)(115 * pixelDensity);
                           holder.layout_mainSupply.setLayoutParams(bodyParams);
                           
                           // Only the start amount line is hidden, so start date, override volume,
                           // lifted, remaining and refresh date lines all need text from this
                           // branch.
                           displayGPOFields(holder);                         
                           String consigneeGroupName = rowItem.getConsigneeGroupName();                           
                           // Same two-character suffix rule as the GPO Request branch, applied to
                           // the consignee group name.
                           if (consigneeGroupName != null && consigneeGroupName.length() > 1 && consigneeGroupName.substring(consigneeGroupName.length() - 2).equalsIgnoreCase("BR")) {
                               supplyName = rowItem.getGroupName() + " - BRANDED";
                           } else if (consigneeGroupName != null && consigneeGroupName.length() > 1 && consigneeGroupName.substring(consigneeGroupName.length() - 2).equalsIgnoreCase("UB")) {
                               supplyName = rowItem.getGroupName() + " - UNBRANDED";
                           }
                           holder.productname_title.setText(supplyName);                                   
                           // A GPO Request row may have relabelled these two lines in this view.
                           holder.startdate_label.setText(this.context.getResources().getString(R.string.supply_label_Start_Date));
                           // For GPO the start date line holds the effective date and time, and
                           // the override volume line holds the allowed amount.
                           holder.startdate_text.setText(rowItem.getEffectiveDateTime());
                           holder.overridevolume_label.setText(this.context.getResources().getString(R.string.supply_label_Override_Volume));
                           holder.overridevolume_text.setText(rowItem.getAllowedAmount());
                           holder.lifted_text.setText(rowItem.getLiftedAmount());
                           // The refresh date line is relabelled to show the GPO expiration date
                           // instead of a refresh date.
                           holder.refreshDate_label.setText(this.context.getResources().getString(R.string.supply_label_GPO_Expiration_Date));
                           holder.refreshDate_text.setText(rowItem.getExpirationDateTime());
                           String gpoRemainingAmount = rowItem.getGpoRemainingAmount();
                           // A missing GPO remaining amount is shown as "0" instead of an empty
                           // field.
                           if (gpoRemainingAmount == null) {
                               gpoRemainingAmount = "0";
                           }
                           holder.remaining_text.setText(gpoRemainingAmount);
                           
                           //refreshDate_label and refreshDate_text fields are changed to show EndDate for expiration
                           
                   //Only holder.layout_startamount_line is hidden for GPO
                   //Also, show the lifted_text and remaining_text items populated with the correct data
                   
                    } else if ((supplyName != null)&&((supplyName.contains("UB RACK"))||(supplyName.contains("ub rack"))||(supplyName.contains("UBRACK"))||(supplyName.contains("ubrack")))) {
                            
                           // The title is built from the group name and the allocation name, not from the consignee group name
                           // suffix.
                           supplyName = rowItem.getGroupName() + " - " + rowItem.getAllocationName();                 
                   
                           // UB rack rows are 90 dp tall, the shortest type, since only the title
                           // and one detail line show.
                           ViewGroup.LayoutParams bodyParams = holder.layout_mainSupply.getLayoutParams();
                           bodyParams.width = ViewGroup.LayoutParams.FILL_PARENT;
                           bodyParams.height = (int)(90 * pixelDensity);
                           holder.layout_mainSupply.setLayoutParams(bodyParams);
                           
                           // Hides every line except the refresh date line, so only the title and
                           // next refresh date are filled below.
                           displayUBRackFields(holder);                          
                           holder.productname_title.setText(supplyName);
                           // The label reads next refresh date here, while regular rows use the
                           // plain refresh date label for the same line.
                           holder.refreshDate_label.setText(this.context.getResources().getString(R.string.supply_label_Next_Refresh_Date));
                           holder.refreshDate_text.setText(rowItem.getRefreshDate());
                           

                 //holder.layout_startamount_line, holder.layout_startdate_line, holder.layout_overridevolume_line are all hidden for UB Rack
                   

                    } else {
                          
                           // Names with BR or UB, and any other name, show as regular products.
                           String consigneeGroupName = rowItem.getConsigneeGroupName();                             
                           // Same suffix rule again; without a BR or UB ending the consignee group
                           // name itself stays the title.
                           if (consigneeGroupName != null && consigneeGroupName.length() > 1 && consigneeGroupName.substring(consigneeGroupName.length() - 2).equalsIgnoreCase("BR")) {
                               supplyName = rowItem.getGroupName() + " - BRANDED";
                           } else if (consigneeGroupName != null && consigneeGroupName.length() > 1 && consigneeGroupName.substring(consigneeGroupName.length() - 2).equalsIgnoreCase("UB")) {
                               supplyName = rowItem.getGroupName() + " - UNBRANDED";
                           }
                           
                           // Regular product rows are 95 dp tall; at density 1.5 that gives 142 px
                           // after truncation.
                           ViewGroup.LayoutParams bodyParams = holder.layout_mainSupply.getLayoutParams();
                           bodyParams.width = ViewGroup.LayoutParams.FILL_PARENT;
                           bodyParams.height = (int)(95 * pixelDensity);
                           holder.layout_mainSupply.setLayoutParams(bodyParams); 
                           
                           // Start amount, lifted, remaining and refresh date lines are shown, and
                           // start date and override volume are hidden.
                           displayRegularProductFields(holder);                           
                           holder.productname_title.setText(supplyName);      
                           // The start amount line shows the scaled start amount, and the lifted
                           // line shows the refresh period's lifted amount rather than the GPO
                           // lifted amount.
                           holder.startamount_text.setText(rowItem.getScaledStartAmount()); //ScaledStartAmount for total
                           holder.lifted_text.setText(rowItem.getPeriodLiftedAmount()); //the refresh period's lifted amount
                           holder.refreshDate_label.setText(this.context.getResources().getString(R.string.supply_label_Refresh_Date));
                                    
                           holder.refreshDate_text.setText(rowItem.getRefreshDate());
                           // A missing allocation remaining amount is shown as "0", matching the
                           // GPO branch.
                           String allocationRemainingAmount = rowItem.getAllocationRemainingAmount();
                           if (allocationRemainingAmount == null) {
                               allocationRemainingAmount = "0";
                           }
                           holder.remaining_text.setText(allocationRemainingAmount); //AllocationRemainingAmount for remaining
                           
                 
                   //holder.layout_startdate_line, holder.layout_overridevolume_line are all hidden for BR/UB
                   //set these controls to hidden
                   //Also, show the lifted_text and remaining_text items populated with the correct data                      

                   }

                  //Set refresh period image
                    if ("Daily".equalsIgnoreCase(refreshPeriod)) {
                    	// These comparisons use the refresh period without trimming and ignore
                    	// case, so "weekly" matches Weekly. A period with surrounding spaces can
                    	// take a GPO branch above and still reach the final case here.
                    	holder.image_supplyfrequency.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.supplyperiod_daily));
                   	} else if ("Weekly".equalsIgnoreCase(refreshPeriod)) {
                   		holder.image_supplyfrequency.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.supplyperiod_weekly));
                   	} else if ("Tri Monthly".equalsIgnoreCase(refreshPeriod)) {
                   		holder.image_supplyfrequency.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.supplyperiod_trimonthly));
                   	} else if ("Monthly".equalsIgnoreCase(refreshPeriod)) {
                   		holder.image_supplyfrequency.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.supplyperiod_monthly));
                   	} else if ("custom".equalsIgnoreCase(refreshPeriod)) {
                   		holder.image_supplyfrequency.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.supplyperiod_custom));
                   	} else if ("GPO".equalsIgnoreCase(refreshPeriod)) {
                   		holder.image_supplyfrequency.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.supplyperiod_gpo));
                   	} else if ("GPO Request".equalsIgnoreCase(refreshPeriod)) {
                   		holder.image_supplyfrequency.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.supplyperiod_gporeq));
                   	} else {
                   		// No icon for another or a missing period, rather than the last row's.
                   		holder.image_supplyfrequency.setBackgroundDrawable(null);
                   	}
                    
                //Set Status Color
                   	if (rowItem.getText().equalsIgnoreCase("Available")) {
                           // Colour follows the item's text, not its refresh period. getText is
                           // called without a null check, so it must return non-null here.
                           // Comparisons ignore case, and GPO Request rows get white.
                           holder.layout_supplyfrequency.setBackgroundColor(this.context.getResources().getColor(R.color.supply_period_green));
                       } else if (rowItem.getText().equalsIgnoreCase("Limited")) {
                           holder.layout_supplyfrequency.setBackgroundColor(this.context.getResources().getColor(R.color.supply_period_yellow));
                       } else if (rowItem.getText().equalsIgnoreCase("Out")) {
                           holder.layout_supplyfrequency.setBackgroundColor(this.context.getResources().getColor(R.color.supply_period_red));
                       } else if (rowItem.getText().equalsIgnoreCase("GPO")) {
                           holder.layout_supplyfrequency.setBackgroundColor(this.context.getResources().getColor(R.color.supply_period_purple));
                       } else if (rowItem.getText().equalsIgnoreCase("GPO Request")) {
                           holder.layout_supplyfrequency.setBackgroundColor(this.context.getResources().getColor(R.color.white));
                       }

                   // Returns either the new view or the recycled one, with its holder still
                   // attached as the tag.
                   return convertView;
           }    


           /**
            * GPO layout: hides only the start amount line and makes the other five lines visible.
            */
           private void displayGPOFields(ViewHolder holder){
                   
                   holder.layout_startamount_line.setVisibility(View.GONE) ;
                   holder.layout_lifted_line.setVisibility(View.VISIBLE) ;
                   holder.layout_remaining_line.setVisibility(View.VISIBLE) ;   
                   holder.layout_startdate_line.setVisibility(View.VISIBLE) ; 
                   holder.layout_overridevolume_line.setVisibility(View.VISIBLE) ;
                   holder.layout_refreshdate_line.setVisibility(View.VISIBLE) ;
           }

           /**
            * GPO Request layout: leaves only the start date and override volume lines visible,
            * which getView relabels as status and requested amount.
            */
           private void displayGPORequestFields(ViewHolder holder){                   
                   holder.layout_startamount_line.setVisibility(View.GONE) ;     
                   holder.layout_lifted_line.setVisibility(View.GONE) ; 
                   holder.layout_remaining_line.setVisibility(View.GONE) ;   
                   holder.layout_refreshdate_line.setVisibility(View.GONE) ;
                   holder.layout_startdate_line.setVisibility(View.VISIBLE) ;
                   holder.layout_overridevolume_line.setVisibility(View.VISIBLE) ;
           }

           /**
            * UB rack layout: hides five lines and keeps only the refresh date line visible.
            */
           private void displayUBRackFields(ViewHolder holder) {
                   holder.layout_startamount_line.setVisibility(View.GONE) ;
                   holder.layout_startdate_line.setVisibility(View.GONE) ;
                   holder.layout_overridevolume_line.setVisibility(View.GONE) ;
                   holder.layout_lifted_line.setVisibility(View.GONE) ;
                   holder.layout_remaining_line.setVisibility(View.GONE) ;
                   holder.layout_refreshdate_line.setVisibility(View.VISIBLE) ;
           }

           /**
            * Regular product layout: hides the start date and override volume lines and shows the
            * start amount, lifted, remaining and refresh date lines.
            */
           private void displayRegularProductFields(ViewHolder holder) {
                   holder.layout_startdate_line.setVisibility(View.GONE) ;
                   holder.layout_overridevolume_line.setVisibility(View.GONE) ;
                   holder.layout_startamount_line.setVisibility(View.VISIBLE) ;
                   holder.layout_lifted_line.setVisibility(View.VISIBLE) ;
                   holder.layout_remaining_line.setVisibility(View.VISIBLE) ;      
                   holder.layout_refreshdate_line.setVisibility(View.VISIBLE) ;
           }

}
