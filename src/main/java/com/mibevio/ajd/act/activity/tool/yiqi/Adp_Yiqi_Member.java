/*
 * Binds yiqi members to rows with an avatar, display name, phone line and checkbox. The creator
 * flag, fixed at construction, decides whether the phone line and checkbox appear. Row views are
 * recycled through a ViewHolder stored as the view's tag.
 */
package com.mibevio.ajd.act.activity.tool.yiqi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.adapter.ParentAdapter;
import com.mibevio.ajd.dao.domin.Person;
import com.mibevio.ajd.util.ImageLoaderUtil;

import java.util.List;

public class Adp_Yiqi_Member extends ParentAdapter {

    //传递数据
    private List<Person> mData;//一般不需要进行改变绑定数据
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * True shows each member's phone and selection checkbox; false hides both.
     */
    private boolean isCreator;

    public Adp_Yiqi_Member(Context context, List<Person> data, boolean isCreator) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mData = data;
        this.isCreator = isCreator;
    }


    public final class ViewHolder {
        public ImageView ivHead;
        public TextView tvNick;
        public TextView tvPhone;
        public CheckBox checkbox;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // New rows are inflated once and their child views cached in a ViewHolder tag, so recycled
        // rows skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_yiqi_member, null);
            holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
            holder.tvNick = (TextView) convertView.findViewById(R.id.tvNick);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Person person = mData.get(position);
        // 头像
        ImageLoaderUtil.getImageLoader(mContext).displayImage(person.getHeadUrl(), holder.ivHead, ImageLoaderUtil.getDioRound());
        // 昵称
        holder.tvNick.setText(person.getShowName());

        // 电话号码
        if (isCreator) {
            holder.tvPhone.setVisibility(View.VISIBLE);
            
            // A phone verify value of 1 shows the number in orange; any other value shows a grey
            // "未留电话号码" note instead.
            if (person.getPhoneVertify() == 1) {
                holder.tvPhone.setTextColor(mContext.getResources().getColor(R.color.orange));
                holder.tvPhone.setText(person.getPhoneNumber());
            } else {
                holder.tvPhone.setTextColor(mContext.getResources().getColor(R.color.fzd_grey));
                holder.tvPhone.setText("未留电话号码");
            }

            // checkbox
            holder.checkbox.setVisibility(View.VISIBLE);
            // The checkbox mirrors the person's selected flag and is set on every bind, since a
            // recycled row still carries the last person's state.
            if (person.isSelected()) {
                holder.checkbox.setChecked(true);
            } else {
                holder.checkbox.setChecked(false);
            }
        } else {
            holder.tvPhone.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the checkbox's space, so the row layout matches the
            // creator mode's.
            holder.checkbox.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

}
