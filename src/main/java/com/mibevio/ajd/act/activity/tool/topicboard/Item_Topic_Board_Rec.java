/*
 * Builds one full-width item for a topic with nonzero recRank from item_topicboard_rec. It fills
 * the same cover, name and count fields as the grid cell, and opens the same topic on click. The
 * third text field shows the topic's intro instead of its latest post.
 */
package com.mibevio.ajd.act.activity.tool.topicboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.listener.ListenerFactory_Topic;
import com.mibevio.ajd.dao.domin.Topic;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.ImageLoaderUtil;

public class Item_Topic_Board_Rec  extends LinearLayout{
	
	ImageView ivCover;
	TextView tvTopic;
	TextView tvCount;
	TextView tvContent;
	
	Topic topic;
	
	public Item_Topic_Board_Rec(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_topicboard_rec, this);
		
		ivCover = (ImageView)findViewById(R.id.ivCover);
		tvTopic = (TextView)findViewById(R.id.tvTopic);
		tvCount = (TextView)findViewById(R.id.tvCount);
		tvContent = (TextView)findViewById(R.id.tvContent);
	}
	
	public void updateUI(Topic t){
		topic = t;
		
		// The click opens the topic, handed over as the new-generation topic by its name.
		com.mibevio.ajd.model.Topic target = new com.mibevio.ajd.model.Topic();
		target.setName(topic.getTopic());
		setOnClickListener(ListenerFactory_Topic.jumpTopicOneLitener(getContext(), target));
		
		// As in the grid cell, the cover loads only when DoUtil.isNull rejects the picture value.
		if(!DoUtil.isNull(topic.getLastBlogPic())){
			ImageLoaderUtil.getImageLoader(getContext())
			.displayImage(topic.getLastBlogPic(), ivCover,
					ImageLoaderUtil.getDioYiqiItemCover());
		}
		ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		tvTopic.setText(topic.getTopic());
		tvCount.setText(topic.getCount()+"条参与");
		// The intro is set as plain text, with no spannable conversion.
		tvContent.setText(topic.getIntro());
		
	}

}
