/*
 * Draws one week of the course table from the Presenter's CourseTable. onCreate sizes the cells
 * from the screen width and dimension resources, creates the Presenter and calls its oncreate.
 * updateUI, reached through IView, settles the week, colors the courses and counts the period
 * rows. It then redraws the header, the period column and the grid. Each weekday's lessons are
 * grouped into cells of overlapping periods, and each cell becomes one UnitView placed by day and
 * start period. The shown week lives in presenter.chooseWeek, and weekChosen keeps a user's pick
 * across redraws.
 */
package com.mibevio.ajd.act.activity.tool.jiaowu.kcb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.tool.jiaowu.JiaowuPasswordDialog;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.model.CourseAndUnit;
import com.mibevio.ajd.model.CourseTable;
import com.mibevio.ajd.model.CourseUnit;
import com.mibevio.ajd.model.dbmodel.Course;
import com.mibevio.ajd.util.SpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The course table: one week of lessons, a column per weekday and a row per period. The title
 * shows the week and opens the week list; the refresh button imports the table again from the
 * school system (password dialog). A lesson opens CourseOneDialog; lessons that overlap in a cell
 * open the list of all of them.
 */
public class Act_CourseTable extends ParentActivity implements IView {

    private static final String[] DAY_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * At least this many period rows are drawn, even when the table and lessons use fewer.
     */
    private static final int MIN_PERIODS = 12;
    /**
     * The week list always offers at least this many weeks.
     */
    private static final int MIN_WEEKS = 20;

    private ActionBarLayout actionbar;
    private LinearLayout headerLayout;
    private LinearLayout periodLayout;
    private FrameLayout gridLayout;
    private TextView tvEmpty;

    /**
     * Assigned by course index and cycled, so a ninth course reuses the first color.
     */
    private static final int[] COURSE_COLORS = {R.color.tool_course_1, R.color.tool_course_2,
            R.color.tool_course_3, R.color.tool_course_4, R.color.tool_course_5, R.color.tool_course_6,
            R.color.tool_course_7, R.color.tool_course_8};

    private Presenter presenter;
    /** Set once the user picks a week; until then each draw shows the current week. */
    private boolean weekChosen = false;
    /**
     * The share of the screen left of the period column, split into seven day columns.
     */
    private int cellWidth;
    private int cellHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_coursetable);

        actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
        headerLayout = (LinearLayout) findViewById(R.id.headerLayout);
        periodLayout = (LinearLayout) findViewById(R.id.periodLayout);
        gridLayout = (FrameLayout) findViewById(R.id.gridLayout);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);

        actionbar.setHomeBtnAsBack(this);
        actionbar.getTvTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWeekChooser();
            }
        });
        actionbar.addOperateButton(R.drawable.icon_feature_refresh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFillPasswordDialog();
            }
        });
        tvEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFillPasswordDialog();
            }
        });

        int leftWidth = getResources().getDimensionPixelSize(R.dimen.tool_coursetable_left);
        // With a 1080 px screen and a 60 px left column, each day gets (1080 - 60) / 7 = 145 px.
        // The integer division drops the remainder.
        cellWidth = (getResources().getDisplayMetrics().widthPixels - leftWidth) / 7;
        cellHeight = getResources().getDimensionPixelSize(R.dimen.tool_coursetable_cell);

        presenter = new Presenter(this);
        // currentWeek reads the Presenter's table, so it can only run once the Presenter exists.
        // chooseWeek is set before oncreate, so a week is in place before any draw.
        presenter.chooseWeek = currentWeek();
        presenter.oncreate();
    }

    /**
     * Lists the weeks of the term; the chosen one is drawn.
     */
    private void showWeekChooser() {
        // The list covers every week any lesson uses, and at least MIN_WEEKS and the current week.
        final int weeks = getWeekCount(presenter.getCourseTable());
        String[] items = new String[weeks];
        int current = currentWeek();
        for (int i = 0; i < weeks; i++) {
            // Entries are 1-based. When the current week is 3, the third entry is marked.
            items[i] = "第" + (i + 1) + "周" + (i + 1 == current ? "(当前周)" : "");
        }
        new AlertDialog.Builder(this)
                .setTitle("选择周")
                .setSingleChoiceItems(items, presenter.chooseWeek - 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.chooseWeek = which + 1;
                        // Makes later updateUI calls keep this week instead of jumping back to the
                        // current one.
                        weekChosen = true;
                        updateUI(presenter.getCourseTable());
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void showFillPasswordDialog() {
        // Skips the dialog while the activity is finishing, because it needs a live window.
        if (isFinishing()) {
            return;
        }
        JiaowuPasswordDialog dialog = new JiaowuPasswordDialog(this);
        dialog.show();
        dialog.orginStart(new JiaowuPasswordDialog.ConfirmListener() {
            @Override
            public void onClick(String password, String captcha, String ext, String cookie) {
                presenter.runGetCourseByFun(password, captcha, ext, cookie);
            }
        });
    }

    @Override
    public void updateUI(CourseTable courseTable) {
        // Until the user picks a week, each redraw follows the current week. This also covers a
        // table whose start date has just arrived.
        if (!weekChosen) {
            presenter.chooseWeek = currentWeek();
        }
        actionbar.setTittle(presenter.getTitle());
        List<Course> courseList = courseTable.getCourseList();
        tvEmpty.setVisibility(courseList.size() == 0 ? View.VISIBLE : View.GONE);

        int periods = MIN_PERIODS;
        // The row count is the largest of MIN_PERIODS, the number of time slots and any unit's
        // end. With 10 slots and a lesson ending at period 14, 14 rows are drawn.
        periods = Math.max(periods, courseTable.getTimeList().size());
        for (int i = 0; i < courseList.size(); i++) {
            Course course = courseList.get(i);
            // A color of 0 counts as unset. The color is stored on the Course, so it stays the
            // same on later redraws.
            if (course.getColor() == 0) {
                course.setColor(getResources().getColor(COURSE_COLORS[i % COURSE_COLORS.length]));
            }
            for (CourseUnit unit : course.getUnitList()) {
                periods = Math.max(periods, unit.getEnd());
            }
        }

        drawHeader(courseTable);
        drawPeriods(courseTable, periods);

        // Clearing first keeps a redraw from stacking new lesson views over the old ones.
        gridLayout.removeAllViews();
        // The grid is at least as tall as the period column, so lessons in the last rows stay
        // reachable.
        gridLayout.setMinimumHeight(periods * cellHeight);
        for (int day = 1; day <= 7; day++) {
            for (List<CourseAndUnit> cell : cellsOfDay(courseList, day)) {
                drawCell(cell);
            }
        }
    }

    /**
     * The weekday names with the dates of the chosen week; today is marked.
     */
    private void drawHeader(CourseTable courseTable) {
        headerLayout.removeAllViews();
        TextView corner = new TextView(this);
        corner.setGravity(Gravity.CENTER);
        corner.setTextSize(12);
        corner.setTextColor(getResources().getColor(R.color.tool_text_grey));
        // Adds (chooseWeek - 1) whole weeks in milliseconds to the start date, so week 3 begins 14
        // days after it. The 7L keeps the product in long arithmetic.
        long weekStart = courseTable.getStartDate() + (presenter.chooseWeek - 1) * 7L * 24 * 60 * 60 * 1000;
        // A start date of 0 or less means none is known, so the corner and the day dates stay
        // blank.
        corner.setText(courseTable.getStartDate() > 0
                ? new SimpleDateFormat("M月", Locale.CHINA).format(new Date(weekStart)) : "");
        headerLayout.addView(corner, new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.tool_coursetable_left), LinearLayout.LayoutParams.MATCH_PARENT));
        SimpleDateFormat df = new SimpleDateFormat("M/d", Locale.CHINA);
        for (int d = 0; d < 7; d++) {
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(12);
            String text = DAY_NAMES[d];
            if (courseTable.getStartDate() > 0) {
                text += "\n" + df.format(new Date(weekStart + d * 24L * 60 * 60 * 1000));
            }
            tv.setText(text);
            // isToday is false unless the shown week is the current week, so other weeks highlight
            // no day.
            tv.setTextColor(isToday(d + 1) ? getResources().getColor(R.color.tool_accent)
                    : getResources().getColor(R.color.tool_text_dark));
            headerLayout.addView(tv, new LinearLayout.LayoutParams(cellWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The period numbers down the left, with their start times when the table has them.
     */
    private void drawPeriods(CourseTable courseTable, int periods) {
        periodLayout.removeAllViews();
        for (int p = 1; p <= periods; p++) {
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(11);
            tv.setTextColor(getResources().getColor(R.color.tool_text_dark));
            String text = "" + p;
            // Periods beyond the time list show only their number.
            if (p <= courseTable.getTimeList().size()) {
                // Periods are 1-based and the time list is 0-based.
                text += "\n" + courseTable.getTimeList().get(p - 1).getStartTime();
            }
            tv.setText(text);
            periodLayout.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cellHeight));
        }
    }

    /**
     * The lessons of one weekday, grouped so that lessons whose periods overlap share one cell.
     */
    private List<List<CourseAndUnit>> cellsOfDay(List<Course> courseList, int day) {
        List<CourseAndUnit> all = new ArrayList<>();
        for (Course course : courseList) {
            for (CourseUnit unit : course.getUnitList()) {
                // Units are matched on dayOfWeek 1 to 7, the same range drawCell uses for the
                // column.
                if (unit.getDayOfWeek() == day) {
                    all.add(new CourseAndUnit(course, unit));
                }
            }
        }
        List<List<CourseAndUnit>> cells = new ArrayList<>();
        for (CourseAndUnit cau : all) {
            List<CourseAndUnit> target = null;
            for (List<CourseAndUnit> cell : cells) {
                for (CourseAndUnit other : cell) {
                    // Two lessons overlap when each starts no later than the other ends. Periods
                    // 1–2 and 2–3 share a cell, while 1–2 and 3–4 do not.
                    if (cau.getCourseUnit().getStart() <= other.getCourseUnit().getEnd()
                            && other.getCourseUnit().getStart() <= cau.getCourseUnit().getEnd()) {
                        // The first cell holding any overlapping lesson is taken, and cells are
                        // never merged later. With A at 1–2, B at 3–4 and C at 2–3, C joins A's
                        // cell, and B keeps its own.
                        target = cell;
                        break;
                    }
                }
                if (target != null) {
                    break;
                }
            }
            if (target == null) {
                target = new ArrayList<>();
                cells.add(target);
            }
            target.add(cau);
        }
        return cells;
    }

    /**
     * Draws one cell: the lesson held in the chosen week comes first (the comparator puts it
     * last), the others are only reached through the overlap list.
     */
    @SuppressWarnings("unchecked")
    private void drawCell(final List<CourseAndUnit> cell) {
        // The cell list is sorted in place, so the overlap dialog lists the lessons in the same
        // order.
        Collections.sort(cell, new CourseUnitComparator(presenter.chooseWeek));
        Collections.reverse(cell);
        // Every cell holds at least one lesson, so index 0 exists.
        final CourseAndUnit top = cell.get(0);
        CourseUnit unit = top.getCourseUnit();
        boolean inThisWeek = unit.isChoosedWeek(presenter.chooseWeek);
        UnitView unitView = new UnitView(this, top.getCourse(), unit, cell.size() > 1, inThisWeek,
                isToday(unit.getDayOfWeek()));
        // The view spans the top lesson's periods, with 1 px trimmed on each side. With cellHeight
        // 100, periods 3–4 give height 198 and top margin 201.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(cellWidth - 2,
                (unit.getEnd() - unit.getStart() + 1) * cellHeight - 2);
        // Monday (1) sits at margin 1, and each later day moves one cellWidth to the right.
        lp.leftMargin = (unit.getDayOfWeek() - 1) * cellWidth + 1;
        lp.topMargin = (unit.getStart() - 1) * cellHeight + 1;
        unitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One lesson opens its detail dialog; overlapping lessons open the list of all of
                // them.
                if (cell.size() == 1) {
                    new CourseOneDialog(Act_CourseTable.this).updateUI(top).show();
                } else {
                    showMutiDialog(cell);
                }
            }
        });
        gridLayout.addView(unitView, lp);
    }

    /**
     * A ScrollView wraps the list so that many overlapping lessons can scroll.
     */
    private void showMutiDialog(List<CourseAndUnit> cell) {
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (CourseAndUnit cau : cell) {
            MutiCourseItem item = new MutiCourseItem(this);
            item.updateUI(cau);
            list.addView(item);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        new AlertDialog.Builder(this)
                .setTitle("这里有" + cell.size() + "门课")
                .setView(scroll)
                .setPositiveButton("关闭", null)
                .show();
    }

    /**
     * Whether the weekday (1 Monday .. 7 Sunday) of the chosen week is today.
     */
    private boolean isToday(int day) {
        if (presenter.chooseWeek != currentWeek()) {
            return false;
        }
        // Calendar counts 1 for Sunday to 7 for Saturday. This maps Sunday to 7 and Monday (2) to
        // 1, matching the table's numbering.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return day == (today == Calendar.SUNDAY ? 7 : today - 1);
    }

    private int getWeekCount(CourseTable courseTable) {
        // Starts from MIN_WEEKS or the current week and is raised to the highest week number of
        // any lesson unit.
        int weeks = Math.max(MIN_WEEKS, currentWeek());
        for (Course course : courseTable.getCourseList()) {
            for (CourseUnit unit : course.getUnitList()) {
                for (Integer w : unit.getWeekList()) {
                    weeks = Math.max(weeks, w);
                }
            }
        }
        return weeks;
    }

    /**
     * The teaching week of today; 1 while no table (and so no start date) is known.
     */
    private int currentWeek() {
        if (presenter.getCourseTable().getStartDate() <= 0) {
            return 1;
        }
        // Week numbers below 1, for example before the term starts, are raised to 1.
        return Math.max(1, presenter.getCurrentWeekNo());
    }

    @Override
    public void savePassword(String password) {
        SpUtil.saveString(SpKey.TOOL_STU_PASSWORD_STRING, password);
    }

    @Override
    public void saveInfoToSP(String string) {
        // null is saved as "", so the stored key always holds a string.
        SpUtil.saveString(SpKey.TOOL_KCB_INFO_STRING, string == null ? "" : string);
    }
}
