package com.mibevio.ajd.act.widget.toolicon;

import android.content.Context;

import com.mibevio.ajd.R;
import com.mibevio.ajd.model.Service;

/**
 * A full-width row with icon, name and the service's text at the end (mine tab tools); its
 * divider is on top.
 */
public class LongLineToolIcon extends ToolIcon {

    public LongLineToolIcon(Context context, Service service) {
        super(context, service, R.layout.widget_toolicon_long);
        tvName.setTextColor(serviceColor(getResources().getColor(R.color.widget_text_dark)));
    }
}
