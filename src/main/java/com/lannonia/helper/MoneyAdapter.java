/*
 * List adapter for the money list in UserFragment, drawing each MoneyItem as icon, title and
 * numeric value in a list_item_user_money row.
 */
package com.lannonia.helper;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

class MoneyAdapter extends ArrayAdapter {
	private final LayoutInflater inflater;
	final UserFragment fragment;
	
	public MoneyAdapter(UserFragment fragment, Context context) {
	    // getView below never uses the built-in layout passed here.
	    super(context, android.R.layout.simple_list_item_2);
	    this.fragment = fragment;
	    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
  
	public void setItems(List items) {
	    // Replaces all rows; a null list leaves the adapter empty.
	    clear();

	    if (items != null) {
	    	for (MoneyItem item : (List<MoneyItem>) items) {
	    		add(item);
	    	}
	    }
	}
  
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    // Recycled rows are reused and only a fresh row is inflated; every field is rewritten, so
	    // no stale data shows.
	    if (convertView == null) {
	      convertView = inflater.inflate(R.layout.list_item_user_money, parent, false);
	    }
	    
    	MoneyItem item = (MoneyItem) getItem(position);
    	
    	Resources res = getContext().getResources();
    	((ImageView) convertView.findViewById(R.id.money_icon)).setImageDrawable(res.getDrawable(item.getIconRes()));
    	((TextView) convertView.findViewById(R.id.money_type)).setText(item.getTitle());
    	((TextView) convertView.findViewById(R.id.money_num)).setText(String.valueOf(item.getValue()));
    
    	return convertView;
	}
}
