/*
 * Shows evidence records, one row per entry in the evidences list. Each row has a creation time, a
 * title, a status label, a type label and a thumbnail loaded through Universal Image Loader. A row
 * view is inflated once, its child views are looked up into a ViewHolder kept in the view's tag,
 * and later getView calls on a recycled view only rebind data. Status and type codes from the
 * record become Chinese labels through substring tests.
 */
package com.lorrenor.adpater;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenor.R;
import com.lorrenor.model.EvidenceGson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class QuzCloudAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;
    public List<EvidenceGson.Data.Evidence> evidences;

    public QuzCloudAdapter(Context context, List<EvidenceGson.Data.Evidence> evidences){
        this.context=context;
        this.evidences=evidences;
        layoutInflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row it cannot read.
        return evidences==null?0:evidences.size();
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
        // All rows report the one shared id last set through setItemId, 0 by default.
        return  ItemId;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder myholder=null;
        // Child views are looked up only when a view is first inflated, so a recycled convertView
        // must carry a ViewHolder that this branch has already filled.
        if (null == convertView) {
            myholder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.quz_cloud_item, null);
            convertView.setTag(myholder);
            myholder. time_tv=(TextView)convertView.findViewById(R.id.time_tv);
            myholder. state_tv=(TextView)convertView.findViewById(R.id.state_tv);
            myholder. title_tv=(TextView)convertView.findViewById(R.id.title_tv);
            myholder. type_tv=(TextView)convertView.findViewById(R.id.type_tv);
            myholder. qzy_iv=(ImageView)convertView.findViewById(R.id.qzy_iv);
        }
        else {
            myholder = (ViewHolder) convertView.getTag();
        }

        // pos ranges from 0 to getCount() - 1, so the list is non-null and the index is in range
        // here.
        EvidenceGson.Data.Evidence evidence=evidences.get(pos);
        myholder.time_tv.setText(evidence.getCreated_time());
        myholder.title_tv.setText(evidence.getTitle());
        // The four tests all run in order, and a later match overwrites an earlier one, so the
        // last matching code wins. For example, a state containing both "Pending" and "Failure"
        // shows 公证失败. A non-null state that matches none of the four leaves the text the recycled
        // row showed before.
        if (evidence.getState()!=null){
            if (evidence.getState().contains("Success"))myholder.state_tv.setText("公证成功");
            if (evidence.getState().contains("Pending"))myholder.state_tv.setText("公证中");
            if (evidence.getState().contains("Failure"))myholder.state_tv.setText("公证失败");
            if (evidence.getState().contains("None"))myholder.state_tv.setText("申请公证");
        }
        else{
            myholder.state_tv.setText("");
        }
        // Logs the raw type code every time a row is bound.
        Log.i("LorreNor", "------evidence.getType() = " + evidence.getType());
        // Same last-match-wins rule. Only NetworkMedia uses equals, so the other codes also match
        // longer strings containing them. A type matching nothing shows no text.
        myholder.type_tv.setText("");
        if (evidence.getType()!=null){
            if (evidence.getType().contains("Domain"))myholder.type_tv.setText("域名");
            if (evidence.getType().contains("TradeMark"))myholder.type_tv.setText("商标");
            if (evidence.getType().contains("PopularFeelings"))myholder.type_tv.setText("舆情");
            if (evidence.getType().contains("Fish"))myholder.type_tv.setText("仿冒网站");
            if (evidence.getType().contains("Advertisement"))myholder.type_tv.setText("广告投放");
            if (evidence.getType().contains("WebSiteSafe"))myholder.type_tv.setText("网站安全");
            if (evidence.getType().equals("NetworkMedia"))myholder.type_tv.setText("网络媒体");
            if (evidence.getType().contains("Weibo"))myholder.type_tv.setText("微博");
            if (evidence.getType().contains("Other"))myholder.type_tv.setText("其他");

            // The marketplace codes are tested after "Other", so they take precedence. For
            // example, a type "OtherTaobao" ends up showing 淘宝.
            if (evidence.getType().contains("Tmall"))myholder.type_tv.setText("天猫");
            if (evidence.getType().contains("Taobao"))myholder.type_tv.setText("淘宝");
            if (evidence.getType().contains("Jd"))myholder.type_tv.setText("京东");
            if (evidence.getType().contains("Paipai"))myholder.type_tv.setText("拍拍");
            if (evidence.getType().contains("Yhd"))myholder.type_tv.setText("一号店");
        }
        else{
            myholder.type_tv.setText("");
        }
        // Concatenating with "" turns a null path into the string "null", so displayImage is
        // passed a string, not null.
        ImageLoader.getInstance().displayImage(evidence.getPathsmall() + "", myholder.qzy_iv);
        return convertView;
    }

    static class ViewHolder{
        TextView time_tv,state_tv,title_tv,type_tv;
        ImageView qzy_iv;
    }

    public OnBtListener btListener;
    /**
     * A callback taking a row position; setOnBtListener stores it in the public btListener field.
     */
    public interface OnBtListener{
        void onBt(int position);
    }
    public void setOnBtListener(OnBtListener btListener){
        this.btListener=btListener;
    }
}
