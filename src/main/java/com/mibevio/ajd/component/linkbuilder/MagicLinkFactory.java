/*
 * Builds magic-link tags that open a user's page, and a reply prefix naming the author and the
 * target, showing 我 for the signed-in user.
 */
package com.mibevio.ajd.component.linkbuilder;

import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.model.DCComment;
import com.mibevio.ajd.model.DoUrl;

public class MagicLinkFactory {
	
	public static MagicLink createJumpUser(String name, long uid){
		MagicLink ml=new MagicLink();
		ml.setText(name);
		ml.setColor("#73c7ea");
		ml.setDoUrl(DoUrl.createJumpUserDourl(uid));
		return ml;
	}
	
	/**
	 * A uid of zero or less drops that side. From 5 and to 7 gives tag(5), then " operate ", then
	 * tag(7) and ": ". With only to 7 the result starts with " operate ". With neither it is an
	 * empty string.
	 */
	public static String createTypeA(String FromName, long FromUid, String operate, String ToName, long ToUid){
		String result="";
		if(FromUid>0){
			MagicLink fromLink=createJumpUser(UserManager.loadUid().equals(FromUid)?"我":FromName, FromUid);
			result+=fromLink.toTag();
		}
		
		if(ToUid>0){
			result+=" "+operate+" ";
			MagicLink tolink=createJumpUser(ToUid==UserManager.loadUid()?"我":ToName, ToUid);
			result+=tolink.toTag();
		}
		
		if(result.length()>0)
			result+=": ";
		return result;
	}
	
	public static String createTypeA(DCComment comment){
		return createTypeA(comment.getAuthor().getShowName(), comment.getAuthor().getUserId(), "回复", comment.getObjUser().getShowName(), comment.getObjUser().getUserId());
	}
}
