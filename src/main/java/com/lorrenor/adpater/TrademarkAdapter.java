/*
 * Lists trademark search results, one row per entry in the results list. Each row shows an image
 * loaded from the result's middle-size image URL, the trademark name, the applicant and the class
 * number. Rows are inflated once and recycled through a ViewHolder held in the view's tag, so
 * getView only rebinds data on reuse.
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
import com.lorrenor.model.Trademark;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TrademarkAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;
    public List<Trademark.Data.Result> results;

    public TrademarkAdapter(Context context, List<Trademark.Data.Result> results){
        this.context=context;
        this.results=results;
        layoutInflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        return results==null?0:results.size();
    }

    int ItemId=0;
    public void setItemId(int i) {
        this.ItemId = i;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, the last value passed to setItemId, or 0 by default.
        return  ItemId;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder myholder=null;
        if (null == convertView) {
            myholder = new ViewHolder();
            // The child views are found once here and kept in the holder. A recycled view relies
            // on this holder being filled, so it must come from this adapter.
            convertView = layoutInflater.inflate(R.layout.brand_search_item, null);
            myholder.brand_iv=(ImageView)convertView.findViewById(R.id.brand_iv);
            myholder.tmName_tv=(TextView)convertView.findViewById(R.id.tmName_tv);
            myholder.intCls_tv=(TextView)convertView.findViewById(R.id.intCls_tv);
            myholder.applicantCn_tv=(TextView)convertView.findViewById(R.id.applicantCn_tv);

            convertView.setTag(myholder);
        }
        else {
            myholder = (ViewHolder) convertView.getTag();
        }
        // getImg_url must be non-null for every result, or displayImage below throws
        // NullPointerException.
        Trademark.Data.Result result=results.get(pos);
        ImageLoader.getInstance().displayImage(result.getImg_url().getMiddle(), myholder.brand_iv);
        myholder.tmName_tv.setText(result.getTmName());
        myholder.applicantCn_tv.setText(result.getApplicantCn());
        // The class number is wrapped in a bracketed label; for example, an intCls of 25 shows as
        // [25类].
        myholder.intCls_tv.setText("["+result.getIntCls()+"类]");
        return convertView;
    }

    static class ViewHolder{
        TextView tmName_tv,intCls_tv,applicantCn_tv;
        ImageView brand_iv;
    }

    public OnBtListener btListener;
    public interface OnBtListener{
        void onBt(int position);
    }
    public void setOnBtListener(OnBtListener btListener){
        this.btListener=btListener;
    }
}
