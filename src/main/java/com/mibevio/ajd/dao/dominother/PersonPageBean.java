package com.mibevio.ajd.dao.dominother;

import com.mibevio.ajd.dao.domin.Blog;

/**
 * One row of the old home page list: a blog, or the tab strip above the blogs.
 */
public class PersonPageBean {

	public static enum Type {
		tab, blog
	}

	/**
	 * The tab strip: its labels and the one chosen.
	 */
	public static class TabData {
		private final String[] tabStringList;
		private int tabIndex;

		public TabData(String[] tabStringList, int tabIndex) {
			this.tabStringList = tabStringList;
			this.tabIndex = tabIndex;
		}

		public String[] getTabStringList() {
			return tabStringList;
		}

		public int getTabIndex() {
			return tabIndex;
		}

		public void setTabIndex(int tabIndex) {
			this.tabIndex = tabIndex;
		}
	}

	private Type type;
	private Blog blogData;
	private TabData tabData;

	public static PersonPageBean createBlogPPB(Blog blog) {
		PersonPageBean ppb = new PersonPageBean();
		ppb.type = Type.blog;
		ppb.blogData = blog;
		return ppb;
	}

	public static PersonPageBean createTabPPB(String[] tabs, int tabIndex) {
		PersonPageBean ppb = new PersonPageBean();
		ppb.type = Type.tab;
		ppb.tabData = new TabData(tabs, tabIndex);
		return ppb;
	}

	public Type getType() {
		return type;
	}

	/**
	 * Set only for blog rows.
	 */
	public Blog getBlogData() {
		return blogData;
	}

	/**
	 * Set only for the tab row.
	 */
	public TabData getTabData() {
		return tabData;
	}
}
