/*
 * Adapts the presenter's BlogBean list to a list view, picking one of three row views by each
 * bean's type tag. A recycled view is reused only when it is already of the needed class;
 * otherwise a new row view is built.
 */
package com.mibevio.ajd.act.activity.ugc.detial;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mibevio.ajd.act.activity.ugc.detial.item.Item_Comment;
import com.mibevio.ajd.act.activity.ugc.detial.item.Item_CommentDynamic;
import com.mibevio.ajd.act.adapter.ParentAdapter;
import com.mibevio.ajd.act.item.Item_Blog;

import java.util.List;

public class BlogDetailAdapter extends ParentAdapter {
	
	Context ctx;
	/**
	 * Holds the same list object the presenter fills, so count and items follow its changes once
	 * notifyDataSetChanged is called.
	 */
	List<BlogBean> beanList;
	
	
	public BlogDetailAdapter(Context ctx,List<BlogBean> beanList) {
		super();
		this.ctx = ctx;
		this.beanList = beanList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(getItem(position).getType() == BlogBean.BlogBeanType.blog) {
			if(convertView == null || !(convertView instanceof Item_Blog)) {
				convertView = new Item_Blog(ctx);
			}
			((Item_Blog)convertView).updateUI(getItem(position).getBlog(),null,false);
		} else if(getItem(position).getType() == BlogBean.BlogBeanType.comment) {
			// Comment rows take the blog from position 0, which the presenter keeps as the blog
			// bean.
			if(convertView == null || !(convertView instanceof Item_Comment)) {
				convertView = new Item_Comment(ctx);
			}
			((Item_Comment)convertView).updateUI(getItem(position).getComment(),getItem(0).getBlog());
			// Position 1 is the first comment, directly under the blog, so it gets no divider; a
			// reused row shows it again elsewhere.
			((Item_Comment)convertView).showDivide(position != 1);
		} else if(getItem(position).getType() == BlogBean.BlogBeanType.status) {
			// The status row is given the whole bean list rather than only its own status.
			if(convertView == null || !(convertView instanceof Item_CommentDynamic)) {
				convertView = new Item_CommentDynamic(ctx);
			}
			((Item_CommentDynamic)convertView).updateUI(beanList);
		}
		return convertView;
	}
	
	@Override
	public int getCount() {
		return beanList.size();
	}
	
	@Override
	public BlogBean getItem(int position) {
		return beanList.get(position);
	}

}
