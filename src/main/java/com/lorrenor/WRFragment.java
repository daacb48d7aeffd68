/*
 * Fragment with a search field and three buttons that open other screens. The search button and
 * ming_bt both open MIngActivity with a "domain" extra, either the trimmed text or an empty
 * string. r_bt opens TradeMarkActivity without a "trademark" extra, so that screen opens with an
 * empty field and runs no search until the user starts one.
 */
package com.lorrenor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

public class WRFragment extends Fragment {

	EditText search_et;
	Button search_bt;
	
	Button r_bt,ming_bt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wr, container, false);
		
		search_bt=(Button) view.findViewById(R.id.search_bt);
		search_et=(EditText) view.findViewById(R.id.search_et);
		
		r_bt=(Button) view.findViewById(R.id.r_bt);
		ming_bt=(Button) view.findViewById(R.id.ming_bt);
		
		ming_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goMing("");
			}
		});
		
		search_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No blank check here, so an empty field sends the same empty domain as ming_bt.
				goMing(search_et.getText().toString().trim());
			}
		});
		
		r_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goTradeMark();
			}
		});
		
		return view;
	}
	
	public void goTradeMark(){
		Intent mIntent=new Intent(getActivity(),TradeMarkActivity.class);
		startActivityForResult(mIntent, 0);
	}
	
	public void goMing(String domain){
		Intent mIntent=new Intent(getActivity(),MIngActivity.class);
		mIntent.putExtra("domain", domain);
		startActivityForResult(mIntent, 0);
	}

}
