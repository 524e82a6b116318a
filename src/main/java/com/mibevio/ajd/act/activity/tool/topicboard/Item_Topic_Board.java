/*
 * Builds one grid cell of the topic board from item_topicboard. updateUI fills in the cover
 * picture, topic name, participant count and latest post text, and makes the whole cell open that
 * topic when clicked.
 */
package com.mibevio.ajd.act.activity.tool.topicboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibevio.ajd.F;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.listener.ListenerFactory_Topic;
import com.mibevio.ajd.dao.domin.Topic;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.ImageLoaderUtil;
import com.mibevio.ajd.util.StringUtil;

public class Item_Topic_Board extends LinearLayout{
	
	ImageView ivCover;
	TextView tvTopic;
	TextView tvCount;
	TextView tvContent;
	
	Topic topic;
	
	public Item_Topic_Board(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_topicboard, this);
		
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
		
		// The cover is requested only when DoUtil.isNull rejects the picture value; otherwise
		// ivCover shows whatever the layout gives it.
		if(!DoUtil.isNull(topic.getLastBlogPic())){
			ImageLoaderUtil.getImageLoader(getContext())
			.displayImage(topic.getLastBlogPic(), ivCover,
					ImageLoaderUtil.getDioYiqiItemCover());
		}
		ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		tvTopic.setText(topic.getTopic());
		// A count of 5 shows as "5条参与".
		tvCount.setText(topic.getCount()+"条参与");
		// The latest post text goes through getRealContent first, and the result is turned into a
		// spannable with the application context.
		tvContent.setText(StringUtil.stringToSpannableString(
				StringUtil.getRealContent(topic.getLastBlogContent()), F.AppContext));
		
	}

}
