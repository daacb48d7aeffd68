/*
 * Shows one cloud_item row per CloudGson2.Data.Type, with its product name, its usage as
 * "used/total" and its keywords joined on one line. getView reuses rows through a ViewHolder kept
 * in the view tag and rewrites all three text views on each bind. The keyword line is hidden for a
 * null or empty list. The listener and item id are stored for callers, but getView never calls the
 * listener.
 */
package com.lorrenor.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrenor.R;
import com.lorrenor.model.CloudGson2;

import java.util.List;

public  class CloudAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;
    /**
     * Held by reference, not copied; a null list gives zero rows.
     */
    public List<CloudGson2.Data.Type> types;



    public interface OnBtListener{
        void onBt(int position);
    }
    public OnBtListener btListener;

    public void setOnBtListener(OnBtListener btListener){
        this.btListener=btListener;
    }

    /**
     * getItemId returns this one value for every row; it stays 0 until setItemId is called.
     */
    int ItemId=0;
    public void setItemId(int ItemId){
        this.ItemId=ItemId;
    }




    public CloudAdapter(Context context, List<CloudGson2.Data.Type> types ) {
        this.context = context;
        this.types =types;

        layoutInflater = LayoutInflater.from(context);


    }


    @Override
    public int getCount() {

        return types==null?0:types.size();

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
            // Inflated without a parent, so the returned view is the row root itself.
            convertView=layoutInflater.inflate(R.layout.cloud_item, null);
            convertView.setTag(myholder);

            myholder.name_tv=(TextView)convertView.findViewById(R.id.name_tv) ;
            myholder.count_tv=(TextView)convertView.findViewById(R.id.count_tv) ;
            myholder.list_tv=(TextView)convertView.findViewById(R.id.list_tv) ;

        }else{
            myholder=(ViewHolder)convertView.getTag();
        }




        // The item is fetched by position from the shared list on every bind.
        CloudGson2.Data.Type type = types.get(pos);


        myholder.name_tv.setText(type.getProduct_name());
        // Use count and total are joined with "/", so 3 and 10 show as "3/10".
        myholder.count_tv.setText(type.getUse_count()+"/"+type.getCount());
        // A null keyword list hides the keywords as an empty one does.
        if (type.getKeywords()!=null){
            if (type.getKeywords().size()!=0){
                myholder.list_tv.setVisibility(View.VISIBLE);
                // The joined string is rebuilt from empty on every bind, so a recycled row never
                // keeps its previous item's keywords.
                String stri = "";
                for (String str : type.getKeywords()) {
                    // Each keyword gets "; " after it, so ["a","b"] shows "a; b; " with a trailing
                    // separator.
                    stri += str + ";" + " ";

                }
                // The view was hidden when this row last showed no keywords, so it is made visible
                // again before the text is set.
                myholder.list_tv.setText(stri);
            }else{
                myholder.list_tv.setVisibility(View.INVISIBLE);
            }
        }else{
            myholder.list_tv.setVisibility(View.INVISIBLE);
        }





        return convertView;
    }


    static class ViewHolder{
          TextView title_tv,count_tv,name_tv,list_tv;
    }
}
