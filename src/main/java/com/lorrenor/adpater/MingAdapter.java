/*
 * A list adapter that always reports ten rows and gives each one an inflated ming_item layout.
 * Rows are recycled: a new view carries a ViewHolder in its tag, and a reused view hands that
 * holder back. The setItemId method stores a single id that getItemId returns for every position.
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

import java.util.List;

public class MingAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;
    public List<Trademark> huaTis;

    public MingAdapter(Context context, List<Trademark> huaTis){
        this.context=context;
        this.huaTis=huaTis;
        layoutInflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count is fixed at 10 and does not depend on the size of the list passed to the
        // constructor.
        return 10;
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
        // Every position gets the same id: the value setItemId last stored, or 0 if it was never
        // called.
        return  ItemId;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder myholder=null;
        // A null convertView means there is no recycled row, so one is inflated and tagged. A
        // reused view is assumed to carry a ViewHolder in its tag, so it must come from this
        // adapter.
        if (null == convertView) {
            myholder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.ming_item, null);
            convertView.setTag(myholder);
        }
        else {
            myholder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    static class ViewHolder{
        TextView chakan_tv,guanzhu_tv,huati_info_tv,huati_title_tv;
        ImageView huati_iv;
    }

    public OnBtListener btListener;
    /**
     * A callback that takes a row position; setOnBtListener stores it in the public btListener
     * field.
     */
    public interface OnBtListener{
        void onBt(int position);
    }
    public void setOnBtListener(OnBtListener btListener){
        this.btListener=btListener;
    }
}
