package com.mibevio.ajd.act.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;

/**
 * The top bar: a home (back) button, the logo and buttons on the left, the title (or the two step
 * labels tvLeft/tvRight) in the middle and buttons on the right.
 */
public class ActionBarLayout extends RelativeLayout {

    /** Height of the bar in px, for screens that place content below it. */
    public static int TOPBAR_HEIGHT = (int) (48 * Resources.getSystem().getDisplayMetrics().density + 0.5f);

    private ImageButton btHome;
    private ImageView ivLogo;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private TextView tvTitle;
    private ProgressBar pbLoading;
    private TextView tvLeft;
    private TextView tvRight;

    public ActionBarLayout(Context context) {
        super(context);
        init(null);
    }

    public ActionBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_actionbar, this);
        btHome = (ImageButton) findViewById(R.id.abHome);
        ivLogo = (ImageView) findViewById(R.id.abLogo);
        leftLayout = (LinearLayout) findViewById(R.id.abLeftLayout);
        rightLayout = (LinearLayout) findViewById(R.id.abRightLayout);
        tvTitle = (TextView) findViewById(R.id.abTitle);
        pbLoading = (ProgressBar) findViewById(R.id.abProgress);
        tvLeft = (TextView) findViewById(R.id.abTvLeft);
        tvRight = (TextView) findViewById(R.id.abTvRight);
        setMinimumHeight(TOPBAR_HEIGHT);
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.widget_actionbar_bg));
        }
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ActionBarLayout);
            tvTitle.setText(a.getString(R.styleable.ActionBarLayout_abTitleText));
            tvLeft.setText(a.getString(R.styleable.ActionBarLayout_abLeftText));
            tvRight.setText(a.getString(R.styleable.ActionBarLayout_abRightText));
            a.recycle();
        }
    }

    public void setTittle(String title) {
        tvTitle.setText(title);
    }

    /** Shows the back arrow in place of the logo; a tap is the activity's back key. */
    public void setHomeBtnAsBack(final Activity activity) {
        btHome.setImageResource(R.drawable.icon_actionbar_back);
        btHome.setVisibility(View.VISIBLE);
        ivLogo.setVisibility(View.GONE);
        btHome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    /** Shows the logo in place of a back button. */
    public void setHomeBtnAsHome(Activity activity) {
        btHome.setVisibility(View.GONE);
        btHome.setOnClickListener(null);
        ivLogo.setVisibility(View.VISIBLE);
    }

    public void setHomeBtnVisibility(int visibility) {
        btHome.setVisibility(visibility);
    }

    public void setHomeBtnDrawable(int resId) {
        btHome.setImageResource(resId);
    }

    public void setHomeBtnClickLisener(OnClickListener listener) {
        btHome.setOnClickListener(listener);
    }

    public void showLogo(boolean show) {
        ivLogo.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showProgressBar(boolean show) {
        pbLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** An icon button on the right. */
    public ImageButton addOperateButton(int drawableRes, OnClickListener listener) {
        return addOperateButton(drawableRes, listener, false);
    }

    /**
     * An icon button, on the left (after the home button and logo) when left is true, otherwise
     * on the right.
     */
    public ImageButton addOperateButton(int drawableRes, OnClickListener listener, boolean left) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(drawableRes);
        button.setBackgroundResource(R.drawable.selector_actionbar_button);
        button.setOnClickListener(listener);
        addOperateButton(button, left);
        return button;
    }

    public void addOperateButton(View view, boolean left) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(TOPBAR_HEIGHT, TOPBAR_HEIGHT);
        (left ? leftLayout : rightLayout).addView(view, lp);
    }

    /** A custom view on the right whose tap runs listener. */
    public void addOperateButton(View view, OnClickListener listener) {
        view.setOnClickListener(listener);
        addOperateButton(view, false);
    }

    /** A text button on the right (a Button: the old screens cast the clicked view to one). */
    public TextView addTextButton(String text, OnClickListener listener) {
        TextView button = new Button(getContext(), null, 0);
        button.setText(text);
        button.setTextColor(getResources().getColor(R.color.widget_actionbar_text));
        button.setTextSize(16);
        button.setGravity(android.view.Gravity.CENTER);
        int padding = TOPBAR_HEIGHT / 4;
        button.setPadding(padding, 0, padding, 0);
        button.setBackgroundResource(R.drawable.selector_actionbar_button);
        button.setOnClickListener(listener);
        rightLayout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, TOPBAR_HEIGHT));
        return button;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    public TextView getTvRight() {
        return tvRight;
    }
}
