package com.mibevio.ajd.component.share;

import android.util.Log;

import com.mibevio.ajd.model.DoUrl;
import com.mibevio.ajd.model.Ext;

public class ExtFactory {
	public static Ext createJumpToWeb(String title,String content,String url){
		Ext ext=new Ext();
		ext.setVersion(1L);
		// Both factories tag the Ext with type 101 and version 1.
		ext.setExtType(101);
		ext.setTitle(title);
		ext.setContent(content);
		DoUrl doUrl=new DoUrl();
		doUrl.setAction("do://jump/web/one");
		doUrl.getParamList().add(url);
		ext.setDoUrl(doUrl);
		Log.e("doUrllll2", url);
		return ext;
	}
	
	/**
	 * Share payload of title, content and image, with no jump link.
	 */
	public static Ext createNormal(String title,String content,String imageUrl){
		Ext ext=new Ext();
		ext.setVersion(1L);
		ext.setExtType(101);
		ext.setTitle(title);
		ext.setContent(content);
		ext.setImageUrl(imageUrl);
		return ext;
	}
}
