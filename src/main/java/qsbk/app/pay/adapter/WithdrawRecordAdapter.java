/*
 * Shows a withdrawal history in a RecyclerView. Position 0 is a header with the total amount, and
 * each later position shows one WithdrawResult. A record's withdraw_time string is split at the
 * space into date and time, which become a day label (today, yesterday or month-day) and an
 * hour-minute time. The status picks the result text and color, and setTotal replaces the header
 * amount and refreshes the list.
 */
package qsbk.app.pay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import qsbk.app.pay.R;
import qsbk.app.pay.model.WithdrawResult;

public class WithdrawRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Records in display order, where row i+1 shows element i.
     */
    private ArrayList<WithdrawResult> mItems;
    private String total;
    private Context context;

    /**
     * Shared yyyy-MM-dd formatter, one per thread, used both to parse record times and to compare
     * days.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocalDateFormat();

    public WithdrawRecordAdapter(ArrayList<WithdrawResult> items, String total,Context mContext) {
        super();
        this.total = "0";
        this.total = total;
        mItems = items;
        this.context = mContext;
    }

    /**
     * Returns the month-day part of a date-time with one space between date and time, for example
     * MM-dd from yyyy-MM-dd HH:mm:ss. Returns null for null input or when the split does not give
     * exactly two parts.
     */
    private String getDay(String date) {
        if (date != null) {
            String[] timeAndDate = date.split(" ");
            if (timeAndDate.length == 2) {
                String day = timeAndDate[0];
                String result = day.substring(5,10);
                return result;
            }
        }
        return null;
    }

    /**
     * Compares days as formatted yyyy-MM-dd strings, so the record's clock time does not matter. A
     * time that cannot be parsed gives false.
     */
    private boolean isToday(String time) {
        Date date = toDate(time);
        Date dNow = new Date();
        if (date != null && dateFormater.get().format(dNow).equals(dateFormater.get().format(date))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Steps the current time back one day with a calendar, which also crosses month and year ends,
     * then compares the formatted days the same way isToday does.
     */
    private boolean isYestoday(String time){
        Date date = toDate(time);
        Date dNow = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(dNow);
        calendar.add(calendar.DATE,-1);
        Date yestoday = calendar.getTime();
        if (date != null && dateFormater.get().format(yestoday).equals(dateFormater.get().format(date))){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Drops the last three characters of the time part, so HH:mm:ss becomes HH:mm. Returns null
     * for the same inputs as getDay.
     */
    private String getTime (String time) {
        if(time != null) {
            String[] timeAndDate = time.split(" ");
            if(timeAndDate.length == 2) {
                String times = timeAndDate[1];
                String result = times.substring(0,times.length()-3);
                return result;
            }
        }
        return null;
    }

    /**
     * Returns the first four characters of the date part, which is the year in yyyy-MM-dd. Returns
     * null for the same inputs as getDay.
     */
    private String getYear (String date) {
        if(date != null) {
            String[] timeAndDate = date.split(" ");
            if(timeAndDate.length == 2) {
                String year = timeAndDate[0];
                String result = year.substring(0, 4);
                return result;
            }
        }
        return null;
    }

    /**
     * Only the leading yyyy-MM-dd is parsed, because DateFormat.parse ignores any text after it,
     * so a full date-time gives midnight of that day. Any exception during parsing leaves the
     * result null.
     */
    private Date toDate(String time){
        Date date = null;
        try {
            date = dateFormater.get().parse(time);
        }catch(Exception e){
        }
        return date;
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty list still shows the total.
        return mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TotalViewHolder) { //header
            ((TotalViewHolder) holder).tv_total.setText(total + "元");
        } else if (holder instanceof RecordViewHolder) { //记录
            RecordViewHolder vh = (RecordViewHolder) holder;
            // Shifts past the header. A position outside the list returns without binding
            // anything.
            int pos = position - 1;
            if (pos < 0 || pos >= mItems.size()) return;
            final WithdrawResult item = mItems.get(pos);
            // Today and yesterday get a word label instead of the month-day, and all three cases
            // show the same hour-minute time.
            if (isToday(item.withdraw_time)) {
                vh.tv_day.setText("今天");
                vh.tv_time.setText(getTime(item.withdraw_time));
            } else if (isYestoday(item.withdraw_time)) {
                vh.tv_day.setText("昨天");
                vh.tv_time.setText(getTime(item.withdraw_time));
            } else {
                vh.tv_day.setText(getDay(item.withdraw_time));
                vh.tv_time.setText(getTime(item.withdraw_time));
            }
            vh.tv_money.setText(item.money + "元");
            // Statuses 0 and 1 both use the pending color with the record's result text. Status 2
            // uses the fail color with a local fail string, and any other value is shown with the
            // success color.
            if (item.status == 0) {
                vh.tv_result.setTextColor(context.getResources().getColor(R.color.pay_withdraw_pending));
                vh.tv_result.setText(item.result);
            } else if(item.status == 1) {
                vh.tv_result.setTextColor(context.getResources().getColor(R.color.pay_withdraw_pending));
                vh.tv_result.setText(item.result);
            } else if(item.status == 2) { //失败
                vh.tv_result.setTextColor(context.getResources().getColor(R.color.pay_withdraw_fail));
                vh.tv_result.setText(context.getString(R.string.pay_withdraw_record_fail));
            } else { //成功
                vh.tv_result.setTextColor(context.getResources().getColor(R.color.pay_withdraw_success));
                vh.tv_result.setText(item.result);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.pay_withdrawr_head_item, parent, false);
            holder = new TotalViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.pay_withdraw_record_item, parent, false);
            holder = new RecordViewHolder(itemView);
        } else {
            // getItemViewType only returns the two known types, so any other value means a
            // mismatch and throws.
            throw new RuntimeException("there is no type that matches the type: " + viewType);
        }
        return holder;
    }

    /**
     * Updates the header amount and rebinds every row through notifyDataSetChanged.
     */
    public void setTotal(String total) {
        this.total = total;
        notifyDataSetChanged();
    }



}
