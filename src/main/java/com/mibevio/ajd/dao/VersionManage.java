package com.mibevio.ajd.dao;

import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.dao.dominother.VersionFeature;
import com.mibevio.ajd.util.JsonUtil;
import com.mibevio.ajd.util.SpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The app's version history as last fetched from the server, kept in the app preferences.
 */
public class VersionManage {

	/**
	 * The stored versions, newest (highest verNum) first; empty before the first fetch or when the
	 * stored text does not parse.
	 */
	public static List<VersionFeature> getVersionList() {
		String json = SpUtil.loadString(SpKey.VERSION_LIST_STRING);
		List<VersionFeature> list = null;
		if (json.length() > 0) {
			list = JsonUtil.string2List(json, VersionFeature.class);
		}
		if (list == null) {
			return new ArrayList<VersionFeature>();
		}
		list = new ArrayList<VersionFeature>(list);
		Collections.sort(list, new Comparator<VersionFeature>() {
			@Override
			public int compare(VersionFeature a, VersionFeature b) {
				return a.getVerNum() == b.getVerNum() ? 0 : (a.getVerNum() > b.getVerNum() ? -1 : 1);
			}
		});
		return list;
	}

	/**
	 * Stores the version list JSON (an array of VersionFeature) as the server sent it.
	 */
	public static void saveVersionList(String json) {
		SpUtil.saveString(SpKey.VERSION_LIST_STRING, json);
	}
}
