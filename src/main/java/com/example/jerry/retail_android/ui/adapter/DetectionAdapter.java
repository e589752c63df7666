package com.example.jerry.retail_android.ui.adapter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.request.response.DetectionData;
import com.example.jerry.retail_android.ui.acitivity.ArticleListActivity;
import com.example.jerry.retail_android.ui.acitivity.ShopDataReportActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DetectionAdapter extends RecyclerView.Adapter<DetectionAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView titleTextView;
        ImageView statusImageView;
        TextView detailTextView;
        TextView iwantTextView;
        RelativeLayout iwantRelative;
        TextView proportionTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
            statusImageView = (ImageView) itemView.findViewById(R.id.status_icon);
            detailTextView = (TextView) itemView.findViewById(R.id.detailData);
            iwantTextView = (TextView) itemView.findViewById(R.id.iwantTextView);
            iwantRelative = (RelativeLayout) itemView.findViewById(R.id.iwantRelativie);
            proportionTextView = (TextView) itemView.findViewById(R.id.proportion);
            // Tapping the detail text opens the shop data report; no row data goes with it.
            detailTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(itemView.getContext(), ShopDataReportActivity.class);
                    itemView.getContext().startActivity(intent);
                }
            });
            iwantTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(itemView.getContext(), ArticleListActivity.class);
                    // Drops the first four characters of the displayed error text and sends the
                    // rest. The text must be at least four characters long, or substring throws.
                    intent.putExtra("iwanttext",iwantTextView.getText().toString().substring(4,iwantTextView.length()));
                    itemView.getContext().startActivity(intent);
                }
            });
        }
    }


    /**
     * count is the index of the next row to reveal, isRefresh says whether the reveal has begun,
     * and isthread says whether the current thread has been started; setDetection resets all
     * three.
     */
    int count ;
    boolean isRefresh ;
    boolean isthread;
    DetectionThread detectionThread = new DetectionThread();

    /**
     * Only sleeps and posts messages and never touches views, so every row update happens in
     * mHandler. exit is volatile so that a write from another thread is seen by this loop.
     */
    public class DetectionThread extends Thread{
        public volatile boolean exit = false;
        @Override
        public void run() {
            while (!exit && count < list.size()) {
                try {
                    Thread.sleep(2000);
                    Message msg = new Message();
                    msg.what = msgKey2;
                    mHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }
    private static final int msgKey2 = 60;
    /**
     * A Handler built without a Looper binds to the thread that constructs the adapter. Messages
     * from DetectionThread are handled there, and notifyItemChanged runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case msgKey2:
                    // Setting isRefresh on the first tick switches every later bind into showing
                    // status, so rows rebound by scrolling show theirs too. Example with five
                    // rows: ticks at about 2, 4, 6, 8 and 10 seconds refresh rows 0 to 4, count
                    // becomes 5, and no further row changes.
                    isRefresh = true;
                    if(count<list.size()&&isRefresh) {
                        refreshItem(count);
                        count++;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    List<Map> list;
    ArrayList<ArrayList<DetectionData>> detectionAdapterArrayList;

    public void setDetection(List<Map> list) {
        // Resets the reveal so the next bind starts it again on a new thread; the old one stops.
        detectionThread.exit = true;
        // A Thread object can be started only once, so a fresh DetectionThread is needed for the
        // next reveal.
        detectionThread = new DetectionThread();
        count = 0;
        isRefresh = false;
        isthread = false;
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public DetectionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detection, null);
        DetectionAdapter.ViewHolder viewHolder = new DetectionAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DetectionAdapter.ViewHolder holder, int position) {
        holder.titleTextView.setText(list.get(position).get("project").toString());
        holder.proportionTextView.setText(list.get(position).get("growth_range").toString());
        holder.iwantTextView.setText(list.get(position).get("error").toString());
        // Hidden first on every bind because holders are reused, and a previous row may have left
        // these views visible.
        holder.proportionTextView.setVisibility(View.GONE);
        holder.iwantRelative.setVisibility(View.GONE);
        // A row counts as failed when score_deducted does not equal the string "0.0". Before the
        // reveal begins, neither icon is set.
        if (!list.get(position).get("score_deducted").equals("0.0")&&isRefresh) {
            holder.proportionTextView.setVisibility(View.VISIBLE);
            holder.iwantRelative.setVisibility(View.VISIBLE);
            holder.statusImageView.setBackground(holder.itemView.getResources().getDrawable(R.mipmap.icon_error_red));
        } else if(isRefresh){
            holder.statusImageView.setBackground(holder.itemView.getResources().getDrawable(R.mipmap.icon_success_blue));
        }
        System.out.println(list.get(position).get("score_deducted"));
        // Only the first bind after setDetection starts the thread; isthread stops later binds in
        // the same round from calling start again.
        if(!isRefresh&&!isthread) {
            isthread=true;
            detectionThread.start();
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // The reveal stops once the list leaves the screen.
        detectionThread.exit = true;
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }
}
