/*
 * List adapter that renders each HostRule as a list_users row: the host as the title, a body
 * showing either the forward target or "Blocked", and a fixed user icon.
 */
package com.seldetra.proxyserver;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public final class RuleListAdapter extends ArrayAdapter {

	private ArrayList items;
	
	public RuleListAdapter(Context context, ArrayList objects) {
		super(context, R.layout.list_users, objects);
		items = objects;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Only a missing row view is inflated; a recycled one is rebound below.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_users, null);

		}
		HostRule o = (HostRule) items.get(position);
		if (o != null) {
			TextView tt1 = (TextView) v.findViewById(R.id.text1); //title
			TextView tb1 = (TextView) v.findViewById(R.id.text2); //body
			ImageView im1 = (ImageView) v.findViewById(R.id.imgserver);
			if (tt1 != null) {
				tt1.setText(o.host);
			}
			if (tb1 != null) {
				if(!o.block)
					tb1.setText("Forward: "+o.forwardHost+" - port "+o.forwardPort);
				else
					tb1.setText("Blocked");
			}
			if (im1 != null) {
				im1.setImageResource(R.drawable.user);
			}
			
		}
		return v;
	}

}
