/*
 * Fills a list with alert rows, one per entry in the alerts list, each drawn into an alert_item2
 * row. getView inflates a row only when it gets no recycled view. It keeps the row's child views
 * in a ViewHolder stored as the view tag, so the lookups run once per inflated row. It then copies
 * time and name into text views and picks an icon and a label from the alert type. The list is
 * held by reference, not copied, so the adapter reads whatever the list holds when a row is bound.
 */
package com.lorrenor.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenor.R;
import com.lorrenor.model.AlertGson;

import java.util.List;

public  class AlertAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;
    public List<AlertGson.Alert> alerts;


    public interface OnBtListener{
        void onBt(int position);
    }
    public OnBtListener btListener;

    public void setOnBtListener(OnBtListener btListener){
        this.btListener=btListener;
    }

    /**
     * getItemId returns this one value for every position; it stays 0 until setItemId is called.
     */
    int ItemId=0;
    public void setItemId(int ItemId){
        this.ItemId=ItemId;
    }




    public AlertAdapter(Context context, List<AlertGson.Alert> ds ) {
        this.context = context;
        this.alerts =ds;
        layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {

        // A null list counts as zero rows, so getView is never bound against it.
        return alerts==null?0:alerts.size();

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return ItemId;
    }



    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder myholder;


        if(convertView==null){
            myholder=new ViewHolder();
            convertView=layoutInflater.inflate(R.layout.alert_item2, null);
            // The holder is tagged before its fields are filled; that works because getTag later
            // returns this same object.
            convertView.setTag(myholder);
            myholder.alert_iv=(ImageView)convertView.findViewById(R.id.alert_iv) ;

            myholder.title_tv=(TextView)convertView.findViewById(R.id.title_tv) ;
            myholder.time_tv=(TextView)convertView.findViewById(R.id.time_tv) ;
            myholder.name_tv=(TextView)convertView.findViewById(R.id.name_tv) ;
        }else{
            myholder=(ViewHolder)convertView.getTag();
        }




        AlertGson.Alert alert = alerts.get(pos);

        if (alert.getTime()!=null){
            myholder.time_tv.setText(alert.getTime());
        }

        if (alert.getName()!=null){
            myholder.title_tv.setText(alert.getName());
        }

        if (alert.getType()!=null){
            // The type is matched by substring in this order, so a type containing both "Domain"
            // and "Msg" gets the first branch. Any other non-null type falls to the third branch.
            if (alert.getType().contains("Domain")){
                myholder.alert_iv.setImageResource(R.drawable.ihouse);
                myholder.name_tv.setText("域名");
            }else if (alert.getType().contains("Msg")){
                myholder.alert_iv.setImageResource(R.drawable.msg);
                myholder.name_tv.setText("消息");
            }else {
                myholder.alert_iv.setImageResource(R.drawable.ir3);
                myholder.name_tv.setText("商标");
            }
        }


        return convertView;
    }


    static class ViewHolder{
        ImageView alert_iv ;

      TextView title_tv,time_tv,name_tv;
    }
}
