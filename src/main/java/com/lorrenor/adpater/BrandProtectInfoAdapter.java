/*
 * Lists the entries inside a ProtectInfo response using one of three row layouts chosen by
 * report_type. "Funds" rows show an amount, an order number and an income or expense marker.
 * "Order" rows show a state, and any other type shows snapshot, star and label icons with HTML
 * content. report_type is fixed at construction, so all rows of one adapter use one layout, and a
 * recycled view's tag holds the holder class that branch created. Both the count and the row
 * binding read protectInfo.getData().getData(). Only the third layout handles clicks, passing the
 * row position to a listener.
 */
package com.lorrenor.adpater;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenor.R;
import com.lorrenor.model.ProtectInfo;

/**
 *品牌保护adapter
 */
public  class BrandProtectInfoAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;
    /**
     * Read again on every getCount and getView call rather than copied, so its current inner list
     * decides the rows.
     */
    public ProtectInfo protectInfo;
    /**
     * Must not be null, since getView calls contains on it. The "Funds" check runs first, so a
     * type containing both "Funds" and "Order" gets the funds layout.
     */
    String report_type;

    public interface OnBtListener{
        void onBt(int position);
    }
    public OnBtListener btListener;

    public void setOnBtListener(OnBtListener btListener){
        this.btListener=btListener;
    }

    /**
     * Kept apart from OnBtListener so snapshot taps and star taps can go to different handlers.
     */
    public interface OnBtStarListener{
        void onBt(int position);
    }
    public OnBtStarListener starbtListener;

    public void setOnBtStarListener(OnBtStarListener starbtListener){
        this.starbtListener=starbtListener;
    }




    /**
     * getItemId returns this single value for every row.
     */
    int ItemId=0;
    public void setItemId(int ItemId){
        this.ItemId=ItemId;
    }




    public BrandProtectInfoAdapter(Context context, ProtectInfo protectInfo, String report_type ) {
        this.context = context;
        this.report_type =report_type;
        this.protectInfo =protectInfo;
        layoutInflater = LayoutInflater.from(context);






    }


    @Override
    public int getCount() {

        // Gives zero rows when either the response data or its inner list is null; protectInfo
        // itself must be non-null.
        return protectInfo.getData()==null||protectInfo.getData().getData()==null?0:protectInfo.getData().getData().size();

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

        // report_type never changes after construction, so the getTag cast in each branch finds
        // the holder type that the same branch stored.
        if (report_type.contains("Funds")){
            ViewHolder2 myholder;
            if(convertView==null){
                myholder=new ViewHolder2();
                convertView=layoutInflater.inflate(R.layout.brandprotect_info_item2, null);
                // The holder is tagged before its fields are filled; getTag returns this same
                // object, so the later lookups are still seen.
                convertView.setTag(myholder);

                myholder.add_time_tv=(TextView)convertView.findViewById(R.id.add_time_tv) ;
                myholder.content_tv=(TextView)convertView.findViewById(R.id.content_tv) ;
                myholder.fund_tv=(TextView)convertView.findViewById(R.id.fund_tv) ;
                myholder.order_id_tv=(TextView)convertView.findViewById(R.id.order_id_tv) ;
                myholder.type_tv=(TextView)convertView.findViewById(R.id.type_tv) ;
                myholder.type2_tv=(TextView)convertView.findViewById(R.id.type2_tv) ;



            }else{
                myholder=(ViewHolder2)convertView.getTag();
            }


            // Each field below follows one rule: a null value sets the view GONE so it takes no
            // space, and a value makes it VISIBLE again on a recycled row.
            ProtectInfo.Data1.Description description = protectInfo.getData().getData().get(pos);

            if (description.getAdd_time()!=null){
                myholder.add_time_tv.setVisibility(View.VISIBLE);
                myholder.add_time_tv.setText(description.getAdd_time());
            }else{
                myholder.add_time_tv.setVisibility(View.GONE);
            }

            if (description.getContent()!=null){
                myholder.content_tv.setVisibility(View.VISIBLE);
                myholder.content_tv.setText(description.getContent());
            }else{
                myholder.content_tv.setVisibility(View.GONE);
            }

            if (description.getFund()!=null){
                myholder.fund_tv.setVisibility(View.VISIBLE);
                myholder.fund_tv.setText(description.getFund());
            }else{
                myholder.fund_tv.setVisibility(View.GONE);
            }

            if (description.getOrder_id()!=null){
                myholder.order_id_tv.setVisibility(View.VISIBLE);
                // The order id is wrapped in a fixed prefix and brackets, so an id of 123 shows as
                // "[流水号123]".
                myholder.order_id_tv.setText("[流水号"+description.getOrder_id()+"]");
            }else{
                myholder.order_id_tv.setVisibility(View.GONE);
            }

            if (description.getType()!=null){
                myholder.type_tv.setVisibility(View.VISIBLE);
                myholder.type_tv.setText(description.getType());
            }else{
                myholder.type_tv.setVisibility(View.GONE);
            }
            // A type containing "充值" is marked "支出" in black at alpha 0x78 of 0xFF. Every other
            // type, including null, is marked "收入" in rgb(0,190,190).
            if (description.getType()!=null&&description.getType().contains("充值")){
                myholder.type2_tv.setVisibility(View.VISIBLE);
                myholder.type2_tv.setText("支出");
                myholder.type2_tv.setTextColor(Color.argb(0x78, 0x00, 0x00, 0x00));
            }else{
                myholder.type2_tv.setText("收入");
                myholder.type2_tv.setTextColor(Color.rgb(0,190,190));
            }




        }else if (report_type.contains("Order")){
            ViewHolder3 myholder;
            if(convertView==null){
                myholder=new ViewHolder3();
                convertView=layoutInflater.inflate(R.layout.brandprotect_info_item3, null);
                convertView.setTag(myholder);

                myholder.add_time_tv=(TextView)convertView.findViewById(R.id.add_time_tv) ;
                myholder.content_tv=(TextView)convertView.findViewById(R.id.content_tv) ;
                myholder.type_tv=(TextView)convertView.findViewById(R.id.type_tv) ;
                myholder.state_tv=(TextView)convertView.findViewById(R.id.state_tv) ;



            }else{
                myholder=(ViewHolder3)convertView.getTag();
            }


            ProtectInfo.Data1.Description description = protectInfo.getData().getData().get(pos);

            if (description.getAdd_time()!=null){
                myholder.add_time_tv.setVisibility(View.VISIBLE);
                myholder.add_time_tv.setText(description.getAdd_time());
            }else{
                myholder.add_time_tv.setVisibility(View.GONE);
            }

            if (description.getContent()!=null){
                myholder.content_tv.setVisibility(View.VISIBLE);
                myholder.content_tv.setText(description.getContent());
            }else{
                myholder.content_tv.setVisibility(View.GONE);
            }
            if (description.getState()!=null){
                myholder.state_tv.setVisibility(View.VISIBLE);
                // The state is wrapped in square brackets, so a state of x shows as "[x]".
                myholder.state_tv.setText("["+description.getState()+"]");
            }else{
                myholder.state_tv.setVisibility(View.GONE);
            }


            if (description.getType()!=null){
                myholder.type_tv.setVisibility(View.VISIBLE);
                myholder.type_tv.setText(description.getType());
            }else{
                myholder.type_tv.setVisibility(View.GONE);
            }




        }else {
            ViewHolder myholder;
            if (convertView == null) {
                myholder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.brandprotect_info_item, null);
                convertView.setTag(myholder);

                myholder.attention_iv = (ImageView) convertView.findViewById(R.id.attention_iv);
                myholder.label_id_iv = (ImageView) convertView.findViewById(R.id.label_id_iv);
                myholder.snapshot_iv = (ImageView) convertView.findViewById(R.id.snapshot_iv);

                myholder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
                myholder.description_tv = (TextView) convertView.findViewById(R.id.description_tv);
                myholder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);


            } else {
                myholder = (ViewHolder) convertView.getTag();
            }


            ProtectInfo.Data1.Description description = protectInfo.getData().getData().get(pos);


            // A snapshot of "0" selects camer1 and any other non-null value selects camer2. Only
            // "0" makes a tap on this icon reach the listener below.
            if (description.getSnapshot() != null) {
                myholder.snapshot_iv.setVisibility(View.VISIBLE);
                if (description.getSnapshot().equals("0")) {
                    myholder.snapshot_iv.setImageResource(R.drawable.camer1);
                } else {
                    myholder.snapshot_iv.setImageResource(R.drawable.camer2);
                }

            } else {
                myholder.snapshot_iv.setVisibility(View.GONE);
            }


            // A null attention hides the star. A value of 0 shows star1 and is the only value
            // whose tap reaches starbtListener; any other value shows star2.
            if (description.getAttention() == null) {
                myholder.attention_iv.setVisibility(View.GONE);
            } else if (description.getAttention() == 0) {
                myholder.attention_iv.setVisibility(View.VISIBLE);
                myholder.attention_iv.setImageResource(R.drawable.star1);
            } else {
                myholder.attention_iv.setVisibility(View.VISIBLE);
                myholder.attention_iv.setImageResource(R.drawable.star2);
            }

            // Substring checks run in turn and the last match wins, for example "ir3" also matches
            // any id containing that text. An id matching none shows no label icon.
            myholder.label_id_iv.setImageDrawable(null);
            if (description.getLabel_id() != null) {
                if (description.getLabel_id().contains("icolu")) {
                    myholder.label_id_iv.setImageResource(R.drawable.icolu);
                }
                if (description.getLabel_id().contains("iexcl")) {
                    myholder.label_id_iv.setImageResource(R.drawable.iexcl);
                }
                if (description.getLabel_id().contains("iheart")) {
                    myholder.label_id_iv.setImageResource(R.drawable.iheart);
                }
                if (description.getLabel_id().contains("ihouse")) {
                    myholder.label_id_iv.setImageResource(R.drawable.ihouse);
                }
                if (description.getLabel_id().contains("ilaugh")) {
                    myholder.label_id_iv.setImageResource(R.drawable.ilaugh);
                }
                if (description.getLabel_id().contains("iplus2")) {
                    myholder.label_id_iv.setImageResource(R.drawable.iplus2);
                }
                if (description.getLabel_id().contains("ir3")) {
                    myholder.label_id_iv.setImageResource(R.drawable.ir3);
                }
                if (description.getLabel_id().contains("isad")) {
                    myholder.label_id_iv.setImageResource(R.drawable.isad);
                }
                if (description.getLabel_id().contains("ismile")) {
                    myholder.label_id_iv.setImageResource(R.drawable.ismile);
                }
            } else {
                // A null label id shows the mingshang icon, whereas a non-null id that matches no
                // check shows none.
                myholder.label_id_iv.setImageResource(R.drawable.mingshang);
            }


            myholder.title_tv.setText(description.getTitle());
            myholder.description_tv.setText(description.getDescription());
            // Content is rendered as HTML; when null, the content is cleared.
            if (description.getContent() != null) {
                // Html.fromHtml parses the content's markup into styled text instead of showing
                // the tags literally.
                myholder.content_tv.setText(Html.fromHtml(description.getContent()));
            } else {
                myholder.content_tv.setText("");
            }


            // A new listener is set on every bind and replaces the previous item's, so the pos it
            // captures is the row's current position. The item is looked up again from protectInfo
            // when tapped.
            myholder.snapshot_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    ProtectInfo.Data1.Description description = protectInfo.getData().getData().get(pos);
                    // A tap does nothing unless the snapshot is exactly "0" and a listener has
                    // been set.
                    if (description.getSnapshot().equals("0")) {
                        if (btListener != null) {
                            btListener.onBt(pos);

                        }
                    }

                }
            });
            myholder.attention_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    ProtectInfo.Data1.Description description = protectInfo.getData().getData().get(pos);
                    // The attention value is unboxed for this comparison; a null attention leaves
                    // the star GONE, so it cannot be tapped.
                    if (description.getAttention() == 0) {
                        if (starbtListener != null) {
                            starbtListener.onBt(pos);

                        }
                    }

                }
            });


        }



        return convertView;
    }


    /**
     * Holder for the default layout. ViewHolder2 serves "Funds" rows and ViewHolder3 serves
     * "Order" rows.
     */
    static class ViewHolder{
        ImageView attention_iv,label_id_iv,snapshot_iv ;

      TextView title_tv,description_tv,content_tv;
    }
    static class ViewHolder2{
       TextView add_time_tv;
        TextView content_tv;
        TextView fund_tv ;
        TextView order_id_tv;

        TextView type_tv;
        TextView type2_tv;
    }
    static class ViewHolder3{
        TextView add_time_tv;
        TextView content_tv;
        TextView type_tv ;
        TextView state_tv;

       }
}
