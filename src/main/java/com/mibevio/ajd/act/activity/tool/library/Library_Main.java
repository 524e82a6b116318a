/*
 * Lists the books the user has on loan in a pull-to-refresh list with a summary header. onCreate
 * wires the list and starts a refresh, whose pull-down callback calls runGetBooks. On success,
 * bookList is replaced in place and the adapter is notified; BookAdapter reads that same array.
 * Both the overdue count in the header and the label on each row come from daysLeft, which
 * measures from the current moment and rounds up.
 */
package com.mibevio.ajd.act.activity.tool.library;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.adapter.ParentAdapter;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.act.widget.WidgetFactory;
import com.mibevio.ajd.component.push2refresh.PullToRefreshBase;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The books the user has borrowed from the library: title, author, borrow and return dates, and
 * the days left (or overdue). Pull down to fetch again.
 */
public class Library_Main extends ParentActivity {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private ActionBarLayout actionbar;
    private PullToRefreshListView listView;
    private TextView tvHeader;
    /**
     * Final and cleared or refilled in place, so the adapter always reads the current rows.
     */
    private final JSONArray bookList = new JSONArray();
    private BookAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common_ptrlistview);
        actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
        actionbar.setHomeBtnAsBack(this);
        actionbar.setTittle("我的借阅");

        listView = WidgetFactory.setDefaultPullToRefreshListView((PullToRefreshListView) findViewById(R.id.listview));
        listView.setScrollLoadEnabled(false);
        tvHeader = (TextView) getLayoutInflater().inflate(R.layout.layout_tool_header, null);
        // The header is added before setAdapter, as older Android versions require, and is not
        // selectable.
        listView.getRefreshableView().addHeaderView(tvHeader, null, false);
        adapter = new BookAdapter();
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                runGetBooks();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        tvHeader.setText("正在查询借阅…");
        // The first load comes through this refresh calling onPullDownToRefresh, not through a
        // direct call.
        listView.doPullRefreshing(true, 300L);
    }

    private void runGetBooks() {
        Network.post(RequestFactoryService.LibraryBorrowListGet(), new Handler(), new Callback() {
            @Override
            public void onSuccess(Response response, String tip) {
                // Rows are replaced only on success; on error the old list stays.
                bookList.clear();
                bookList.addAll(response.getDataJarray());
                int overdue = 0;
                for (int i = 0; i < bookList.size(); i++) {
                    // A book counts as overdue only when daysLeft is negative, matching the row
                    // label that shows overdue.
                    if (daysLeft(bookList.getJSONObject(i).getLongValue("returnDate")) < 0) {
                        overdue++;
                    }
                }
                // The header shows the total on loan, and the overdue clause is added only when at
                // least one book is overdue.
                String header = bookList.size() == 0 ? "没有在借的书" : "在借 " + bookList.size() + " 本";
                if (overdue > 0) {
                    header += "，其中 " + overdue + " 本已超期";
                }
                tvHeader.setText(header);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response response, String tip) {
                showToast(tip, "借阅查询失败");
                // The header is overwritten only when no rows are shown, so it keeps describing
                // any list still on screen.
                if (bookList.size() == 0) {
                    tvHeader.setText(tip.length() > 0 ? tip : "借阅查询失败，下拉重试");
                }
            }

            @Override
            public void onCommon(Response response, String tip) {
                // Ends the pull-down indicator; the other two callbacks leave it running.
                listView.onPullDownRefreshComplete();
            }
        });
    }

    /**
     * Days until the return date, rounded up; negative when overdue.
     */
    static int daysLeft(long returnDate) {
        // Measured from now, not from midnight, and rounded up. A book due in 30 h gives 1.25,
        // which becomes 2. A book due 1 h ago gives -0.04, which ceil turns into 0, so it is not
        // yet overdue. A book 25 h past due gives -1.04, which becomes -1, or overdue by 1 day.
        return (int) Math.ceil((returnDate - System.currentTimeMillis()) / (double) DAY_MS);
    }

    private class BookAdapter extends ParentAdapter {
        /**
         * Dates only; the borrow date is read with getLongValue, which in fastjson yields 0 for a
         * missing key, so that case prints the epoch date.
         */
        private final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        @Override
        public int getCount() {
            return bookList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.layout_tool_row, parent, false);
            JSONObject book = bookList.getJSONObject(position);
            long returnDate = book.getLongValue("returnDate");
            ((TextView) row.findViewById(R.id.tvTitle)).setText(book.getString("title"));
            ((TextView) row.findViewById(R.id.tvInfo)).setText(book.getString("author")
                    + "\n借于 " + df.format(new Date(book.getLongValue("borrowDate")))
                    + "  应还 " + df.format(new Date(returnDate)));
            int days = daysLeft(returnDate);
            TextView tvValue = (TextView) row.findViewById(R.id.tvValue);
            // The overdue count is shown as a positive number by negating days.
            tvValue.setText(days < 0 ? "超期" + (-days) + "天" : "剩" + days + "天");
            // The warning colour covers days of 3 or fewer, which includes every overdue book.
            tvValue.setTextColor(getResources().getColor(days <= 3 ? R.color.tool_warn : R.color.tool_accent));
            return row;
        }
    }
}
