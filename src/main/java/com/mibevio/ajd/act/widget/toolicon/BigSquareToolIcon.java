package com.mibevio.ajd.act.widget.toolicon;

import android.content.Context;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.widget.drawable.RoundRectDrawable;
import com.mibevio.ajd.model.Service;
import com.mibevio.ajd.util.DensityUtil;

/**
 * A large tile in the service's colour with its icon, name and text (discover "large" tools).
 */
public class BigSquareToolIcon extends ToolIcon {

    public BigSquareToolIcon(Context context, Service service) {
        super(context, service, R.layout.widget_toolicon_big);
        setBackgroundDrawable(new RoundRectDrawable(serviceColor(getResources().getColor(R.color.widget_actionbar_bg)), DensityUtil.dip2px(4)));
    }
}
