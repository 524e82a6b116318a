package com.mibevio.ajd.component.push2refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mibevio.ajd.R;

/**
 * Header or footer of a pull-to-refresh view: an arrow that turns with the pull, a spinner while
 * refreshing and a hint text for each state.
 */
public class RotateLoadingLayout extends FrameLayout implements ILoadingLayout {

    /** Shared by the rotating loading animations of the app. */
    public static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    private final boolean footer;
    private final int contentSize;
    private final ImageView ivArrow;
    private final ProgressBar pbLoading;
    private final TextView tvHint;
    private State state = State.NONE;

    /**
     * @param footer true for the pull-up layout (the arrow points up and the texts speak of loading
     *               more), false for the pull-down header
     */
    public RotateLoadingLayout(Context context, boolean footer) {
        super(context);
        this.footer = footer;
        LayoutInflater.from(context).inflate(R.layout.p2r_loading_layout, this);
        ivArrow = (ImageView) findViewById(R.id.p2rArrow);
        pbLoading = (ProgressBar) findViewById(R.id.p2rProgress);
        tvHint = (TextView) findViewById(R.id.p2rHint);
        contentSize = getResources().getDimensionPixelSize(R.dimen.p2r_loading_height);
        setState(State.RESET);
    }

    @Override
    public void setState(State state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        ivArrow.setVisibility(state == State.REFRESHING || state == State.NO_MORE_DATA ? View.GONE : View.VISIBLE);
        pbLoading.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
        switch (state) {
            case RELEASE_TO_REFRESH:
                ivArrow.setRotation(footer ? 0 : 180);
                tvHint.setText(footer ? R.string.p2r_footer_release : R.string.p2r_header_release);
                break;
            case REFRESHING:
            case LOADING:
                tvHint.setText(R.string.p2r_loading);
                break;
            case NO_MORE_DATA:
                tvHint.setText(R.string.p2r_no_more_data);
                break;
            default:
                ivArrow.setRotation(footer ? 180 : 0);
                tvHint.setText(footer ? R.string.p2r_footer_pull : R.string.p2r_header_pull);
                break;
        }
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public int getContentSize() {
        return contentSize;
    }

    /**
     * Turns the arrow with the pull while it is not yet far enough to refresh: 0 at rest, half a
     * turn at scaleOfLayout 1.
     */
    @Override
    public void onPull(float scaleOfLayout) {
        if (state == State.PULL_TO_REFRESH) {
            float angle = Math.min(1f, Math.max(0f, scaleOfLayout)) * 180;
            ivArrow.setRotation(footer ? 180 - angle : angle);
        }
    }
}
