package com.mibevio.ajd.component.atemotion;

import android.text.style.ImageSpan;

import com.mibevio.ajd.act.activity.commom.at.item.MyDrawable;

/**
 * A mention in a BlogEditText: covers the markup "[a=uid]@name[/a]" with an "@name" chip.
 */
public class AtSpan extends ImageSpan {

	private final long uid;
	private final String name;

	public AtSpan(long uid, String name) {
		super(new MyDrawable("@" + name, uid));
		this.uid = uid;
		this.name = name;
	}

	public long getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String toMarkup() {
		return "[a=" + uid + "]@" + name + "[/a]";
	}
}
