package com.mibevio.ajd.act.widget.toolicon;

import android.content.Context;

import com.mibevio.ajd.R;
import com.mibevio.ajd.model.Service;

/**
 * A half-width cell with icon and name (discover "normal" tools); its divider is on top.
 */
public class ShortLineToolIcon extends ToolIcon {

    public ShortLineToolIcon(Context context, Service service) {
        super(context, service, R.layout.widget_toolicon_short);
        tvName.setTextColor(serviceColor(getResources().getColor(R.color.widget_text_dark)));
    }
}
