/*
 * Builds one tool cell for a Service from the layout each subclass passes in, filling its icon,
 * name and optional text, and wiring a tap that checks availability before it runs the service's
 * DoUrl. Subclasses work on the protected views after this constructor returns, and serviceColor
 * gives them the service's colour with a fallback. The icon, text and divider views are optional,
 * so one base serves layouts that lack them.
 */
package com.mibevio.ajd.act.widget.toolicon;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.listener.ListenerFactory;
import com.mibevio.ajd.model.Service;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.ImageDisplayUtil;

/**
 * What the tool icons share: icon, name and text of a Service from one layout, and a tap that
 * runs the service's DoUrl. A service with available 0 only shows
 * its error tip.
 */
abstract class ToolIcon extends FrameLayout {

    protected final Service service;
    protected ImageView ivIcon;
    protected TextView tvName;
    protected TextView tvText;
    private View ivDivide;

    ToolIcon(Context context, Service service, int layoutRes) {
        super(context);
        this.service = service;
        // Inflating with this as root attaches the layout's views directly under the cell, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(layoutRes, this);
        ivIcon = (ImageView) findViewById(R.id.tiIcon);
        tvName = (TextView) findViewById(R.id.tiName);
        tvText = (TextView) findViewById(R.id.tiText);
        ivDivide = findViewById(R.id.tiDivide);

        // With an empty icon string the image view keeps whatever the layout gave it.
        if (service.getIcon().length() > 0) {
            ImageDisplayUtil.displaySquareTransparent(ivIcon, service.getIcon());
        }
        tvName.setText(service.getName());
        // A layout without a tiText view leaves tvText null, and the text is then skipped.
        if (tvText != null) {
            tvText.setText(service.getText());
        }
        setBackgroundResource(R.drawable.selector_widget_item);
        // With no DoUrl, no click listener is set, so a tap does nothing.
        if (service.getDoUrl() != null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Availability is read when the tap happens, not when the cell is built.
                    if (ToolIcon.this.service.getAvailable() == 0) {
                        DoUtil.showToast(getContext(), ToolIcon.this.service.getError().getContent(),
                                getResources().getString(R.string.widget_tool_unavailable));
                    } else {
                        ListenerFactory.smartMthod(getContext(), ToolIcon.this.service.getDoUrl());
                    }
                }
            });
        }
    }

    /** The service's colour, or fallback when it has none or it does not parse. */
    protected int serviceColor(int fallback) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read; catching
        // RuntimeException returns the fallback instead. For example "#FF8800" parses, while a
        // malformed value gives the fallback.
        try {
            return Color.parseColor(service.getColor());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public void hideDivide() {
        // Layouts without a tiDivide view make this a no-op.
        if (ivDivide != null) {
            ivDivide.setVisibility(View.GONE);
        }
    }
}
