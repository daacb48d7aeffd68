/*
 * Shows form entries in form_item rows with a level icon, either all of the source list or only
 * the entries whose flag equals a filter given at construction. The constructor stores the source
 * in forms2 and the filter in flag, then runs initdata once to build forms, which getCount and
 * getView read. Under "ALL", forms becomes the source list itself. For any other filter, forms is
 * a separate list filled once, so later changes to the source don't reach it.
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
import com.lorrenor.model.FormsdetailGson;

import java.util.ArrayList;
import java.util.List;

public  class FormsDetialAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;
    /**
     * Starts empty and collects matches for a filter; under "ALL" it is replaced by the source
     * list itself.
     */
    public List<FormsdetailGson.Form> forms = new ArrayList<FormsdetailGson.Form>();
    /**
     * The unfiltered source, held by reference as passed in.
     */
    public List<FormsdetailGson.Form> forms2;

    public interface OnBtListener{
        void onBt(int position);
    }
    public OnBtListener btListener;

    /**
     * Must not be null, because initdata calls equals on it. The comparison is case-sensitive, so
     * "all" is treated as an ordinary flag filter.
     */
    String flag;

    public void setOnBtListener(OnBtListener btListener){
        this.btListener=btListener;
    }

    int ItemId=0;
    public void setItemId(int ItemId){
        this.ItemId=ItemId;
    }




    public FormsDetialAdapter(Context context, List<FormsdetailGson.Form> ds ,String flag) {
        this.context = context;
        forms2 = ds;
        this.flag=flag;
        layoutInflater = LayoutInflater.from(context);
        initdata();


    }
    /**
     * Example: with filter "B" and source flags A, B, null, B, forms gets the two B entries in
     * source order; with "ALL" it holds all four. Entries with a null flag never pass a filter.
     */
    void initdata(){
        if (flag.equals("ALL")){
            forms.clear();
            forms=forms2;
        }else{
            for (FormsdetailGson.Form form :forms2){
                if (form.getFlag()!=null&&flag.equals(form.getFlag())){
                    forms.add(form);
                }


            }
        }
    }


    @Override
    public int getCount() {

        // Counts the filtered list built by initdata, not the source.
        return forms.size();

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
            convertView=layoutInflater.inflate(R.layout.form_item, null);
            convertView.setTag(myholder);
            myholder.level_iv=(ImageView)convertView.findViewById(R.id.level_iv) ;
            myholder.title_tv=(TextView)convertView.findViewById(R.id.title_tv) ;
            myholder.content_tv=(TextView)convertView.findViewById(R.id.content_tv) ;
        }else{
            myholder=(ViewHolder)convertView.getTag();
        }




        FormsdetailGson.Form form = forms.get(pos);
        // Concatenating with an empty string turns the values into Strings; a null title or
        // content shows as the text "null".
        myholder.title_tv.setText(""+form.getTitle());
        myholder.content_tv.setText(""+form.getContent());

        // Only the levels "A" to "D" set an icon; any other flag shows none.
        myholder.level_iv.setImageDrawable(null);
        if (form.getFlag()!=null){
            // The checks use equals, so the match is exact and case-sensitive: a flag of "a" or
            // "A+" shows no icon.
            if (form.getFlag().equals("A")){
                myholder.level_iv.setImageResource(R.drawable.a);

            }
            if (form.getFlag().equals("B")){
                myholder.level_iv.setImageResource(R.drawable.b);

            }
            if (form.getFlag().equals("C")){
                myholder.level_iv.setImageResource(R.drawable.c);

            }
            if (form.getFlag().equals("D")){
                myholder.level_iv.setImageResource(R.drawable.d);

            }
        }

       return convertView;
    }


    static class ViewHolder{
        ImageView level_iv;

      TextView title_tv,content_tv;
    }
}
