/*
 * Binds a list of ProtGson.Pd items into brandprotect_item rows, each with a label, a name and an
 * icon chosen from keywords in the name. getView inflates a row only when no recycled view is
 * passed and keeps its three child views in a ViewHolder stored as the view tag. On every call it
 * sets the label visibility, the icon and the name again. The label normally shows the
 * description, but for two keywords the content decides it instead. The listener and item id are
 * only stored for callers; getView never calls the listener.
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
import com.lorrenor.model.ProtGson;

import java.util.HashMap;
import java.util.List;

/**
 *品牌保护adapter
 */
public  class BrandProtectAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;
    /**
     * Held by reference rather than copied; a null list is accepted and gives zero rows.
     */
    public List<ProtGson.Pd> perdatas;
    HashMap<String,Integer> iconMap;

    public interface OnBtListener{
        void onBt(int position);
    }
    public OnBtListener btListener;

    public void setOnBtListener(OnBtListener btListener){
        this.btListener=btListener;
    }

    /**
     * getItemId returns this for every position, so all rows share one id.
     */
    int ItemId=0;
    public void setItemId(int ItemId){
        this.ItemId=ItemId;
    }




    public BrandProtectAdapter(Context context, List<ProtGson.Pd> ds ) {
        this.context = context;
        this.perdatas =ds;
        layoutInflater = LayoutInflater.from(context);




    }


    @Override
    public int getCount() {

        return perdatas==null?0:perdatas.size();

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
            // Inflated with no parent, so the returned root is the row itself and is not attached
            // here.
            convertView=layoutInflater.inflate(R.layout.brandprotect_item, null);

            myholder.protect_iv=(ImageView)convertView.findViewById(R.id.protect_iv) ;
            myholder.flag_tv=(TextView)convertView.findViewById(R.id.flag_tv) ;
            myholder.name_tv=(TextView)convertView.findViewById(R.id.name_tv) ;

            // Tagging the filled holder lets the else branch read the same child views back for a
            // recycled row.
            convertView.setTag(myholder);
        }else{
            myholder=(ViewHolder)convertView.getTag();
        }




        // The row's item is read by position from the shared list on each bind, so the row always
        // reflects the list's current contents.
        ProtGson.Pd perdata = perdatas.get(pos);
        // With no description the label is hidden; a description shows it again on a recycled row.
        if (perdata.getDescription()!=null){
            myholder.flag_tv.setVisibility(View.VISIBLE);
            myholder.flag_tv.setText(perdata.getDescription());
        }else{
            myholder.flag_tv.setVisibility(View.INVISIBLE);
        }



        // Each check runs independently by substring; when a name matches more than one, the last
        // matching check sets the icon. A name matching none shows no icon, and a null name
        // throws.
        myholder.protect_iv.setBackgroundResource(0);
        if (perdata.getName().contains("品牌保护")){
            myholder.protect_iv.setBackgroundResource(R.drawable.ppbh2);
        }
        if (perdata.getName().contains("舆情")){
            myholder.protect_iv.setBackgroundResource(R.drawable.yq2);
        }
        if (perdata.getName().contains("电商")){
            myholder.protect_iv.setBackgroundResource(R.drawable.ds2);
        }
        if (perdata.getName().contains("交易提醒")){
            // For names with this keyword, the content overrides the label set from the
            // description above. A null content hides the label even when a description exists.
            if (perdata.getContent()!=null){
                myholder.flag_tv.setVisibility(View.VISIBLE);
                myholder.flag_tv.setText(perdata.getContent());
            }else{
                myholder.flag_tv.setVisibility(View.INVISIBLE);
            }

            myholder.protect_iv.setBackgroundResource(R.drawable.jytx);
        }
        if (perdata.getName().contains("财务报告")){
            // This keyword follows the same rule: the content, not the description, decides the
            // label text and whether it shows.
            if (perdata.getContent()!=null){
                myholder.flag_tv.setVisibility(View.VISIBLE);
                myholder.flag_tv.setText(perdata.getContent());
            }else{
                myholder.flag_tv.setVisibility(View.INVISIBLE);
            }

            myholder.protect_iv.setBackgroundResource(R.drawable.cwbg2);
        }
        if (perdata.getName().contains("域名保护建议")){
            myholder.protect_iv.setBackgroundResource(R.drawable.ymbhjy2);
        }
        if (perdata.getName().contains("商标保护建议")){
            myholder.protect_iv.setBackgroundResource(R.drawable.sbbhjy2);
        }




        // The empty-string prefix turns the value into a String before it is set as the row's
        // name.
        myholder.name_tv.setText(""+perdata.getName());








        return convertView;
    }


    static class ViewHolder{
        ImageView protect_iv ;

      TextView flag_tv,name_tv;
    }
}
