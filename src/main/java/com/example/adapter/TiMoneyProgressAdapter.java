/*
 * Fills one list row per TiMoneyProgressInf, showing its grabMoney with a 元 suffix, the part of
 * applyTime before the first space, and the same part of agreeTime when it is set. getView reads
 * each record through ArrayAdapter.getItem and inflates the layout id given to the constructor.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.aaageizistopcar.R;
import com.example.beans.TiMoneyProgressInf;

import java.util.List;

public class TiMoneyProgressAdapter extends ArrayAdapter<TiMoneyProgressInf>{

	private int resourceId;
	Context context;
	public TiMoneyProgressAdapter(Context context, int textViewResourceId,List<TiMoneyProgressInf> list)
	{
		super(context,textViewResourceId,list);
		resourceId=textViewResourceId;
		this.context=context;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		TiMoneyProgressInf tiMoneyProgressInf=getItem(position);
		
		// A new row is inflated on every call and convertView is never reused, so earlier rows are
		// not recycled.
		View view=LayoutInflater.from(context).inflate(resourceId, null);
		
		TextView tv_tiMoney=(TextView)view.findViewById(R.id.tv_timoney_num);
		// Plain concatenation, so a null amount shows as "null元".
		tv_tiMoney.setText(tiMoneyProgressInf.getGrabMoney()+"元");
		
		TextView tv_create_tiMoney_time=(TextView)view.findViewById(R.id.tv_create_timoney_time);
		// Splitting "A B" on a space gives "A", so the text before the first space is kept.
		// applyTime must not be null here, or split throws.
		tv_create_tiMoney_time.setText(tiMoneyProgressInf.getApplyTime().split(" ")[0]);
		
		TextView tv_complete_tiMoney_time=(TextView)view.findViewById(R.id.tv_complete_timoney_time);
		
		// keep only the date part of the agree time
		String tim=tiMoneyProgressInf.getAgreeTime();
		// The guard means split is never called on null; an empty value skips the split and is
		// shown as it is.
		if(tim!=null&&!tim.equals("")){
			tim=tim.split(" ")[0];
		}
		
		tv_complete_tiMoney_time.setText(tim);
		
		return view;
	}
}
