/*
 * List adapter for the profile info list, drawing each UserInfoItem as title, value and an arrow
 * shown only for editable rows.
 */
package com.lannonia.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class UserInfoAdapter extends ArrayAdapter {
	private final LayoutInflater inflater;
	final UserFragment fragment;
	
	public UserInfoAdapter(UserFragment fragment, Context context) {
	    // getView below never uses this built-in layout.
	    super(context, android.R.layout.simple_list_item_2);
	    this.fragment = fragment;
	    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
  
	/**
	 * Clears before adding; a null list leaves no rows.
	 */
	public void setItems(List items) {
	    clear();

	    if (items != null) {
	    	for (UserInfoItem item : (List<UserInfoItem>) items) {
	    		add(item);
	    	}
	    }
	}
  
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    // Only a fresh row is inflated; recycled ones are refilled below.
	    if (convertView == null) {
	      convertView = inflater.inflate(R.layout.list_item_user_info, parent, false);
	    }
    	UserInfoItem item = (UserInfoItem) getItem(position);
    	((TextView) convertView.findViewById(R.id.info_item)).setText(item.getTitle());
    	((TextView) convertView.findViewById(R.id.item_value)).setText(item.getValue());
    	// Visibility is set in both branches because a recycled row may carry the previous row's
    	// arrow state.
    	if (!item.hasArrow()) {
    		convertView.findViewById(R.id.icon_arrow).setVisibility(View.INVISIBLE);
    	} else {
    		convertView.findViewById(R.id.icon_arrow).setVisibility(View.VISIBLE);
    	}
    
    	return convertView;
	}
}
