/*
 * Feeds a list of Categories_pojo items to an AdapterView, showing each item's name and an image
 * loaded with Picasso from its image address. getView inflates a new row for every position and
 * fills it straight from the list given to the constructor, which the adapter holds by reference.
 */
package com.solledex.battery.alarm.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solledex.battery.alarm.Model.Categories_pojo;
import com.solledex.battery.alarm.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class Categories_adapter extends BaseAdapter {

    private Context mContext;
    private List<Categories_pojo> mDataSet;
    Categories_pojo categories_pojo;
    ArrayList<Categories_pojo> msg_products;

    public Categories_adapter(Context context, List<Categories_pojo> dataset) {
        mContext = context;
        // The caller's list is kept as is, so later changes to it appear after
        // notifyDataSetChanged.
        mDataSet = dataset;
        notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        categories_pojo = new Categories_pojo();
        // convertView is never reused, so every call builds a fresh row and holder.
        View v = inflater.inflate(R.layout.listdesign_categories, null);
        msg_products = new ArrayList<>();

        ViewHolder holder = new ViewHolder();
        //--------------------Adapter Item Find
        holder.tv_categories = (TextView) v.findViewById(R.id.textview1);
        holder.Image_categories = (ImageView) v.findViewById(R.id.imageview1);
        v.setTag(holder);

        getItem(position);

        //---------------------------set Text
        holder.tv_categories.setText(mDataSet.get(position).getCategories_name());
        // Picasso fetches the image in the background and sets it when ready; the text shows at
        // once.
        Picasso.with(mContext).load(mDataSet.get(position).getCategories_images()).into(holder.Image_categories);

        return v;
    }

    static class ViewHolder {
        TextView tv_categories;
        ImageView Image_categories;
    }

    @Override
    public int getCount() {
        return mDataSet.size();
    }

    @Override
    public Categories_pojo getItem(int position) {
        return mDataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf matches by equals, which Categories_pojo leaves as identity, so the id is the
        // position of the first occurrence of the same object; a list holding one object twice
        // gives both rows that same id.
        return mDataSet.indexOf(mDataSet.get(position));
    }
}
