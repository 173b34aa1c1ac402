/*
 * Feeds a RecyclerView with ride rows, or with a single placeholder row when there are no rides.
 * getItemCount and getItemViewType both depend only on mDataset.isEmpty(). For an empty list,
 * onCreateViewHolder therefore inflates the placeholder layout for the one reported row.
 * onBindViewHolder binds only RideHolder instances, so the placeholder row keeps its layout as
 * inflated.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltelio.app.veltelio.R;

import java.util.ArrayList;
import java.util.List;

import pojo.Ride;

public class RideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Starts as an empty list, so a null dataset passed to the constructor still leads to the
     * placeholder row rather than a null list.
     */
    private List<Ride> mDataset = new ArrayList<>();

    private static final int VIEW_TYPE_EMPTY_LIST_PLACEHOLDER = 0;
    private static final int VIEW_TYPE_RIDE_OBJECT = 1;

    /**
     * Caches the seven text views of one ride row, so binding a recycled row does not repeat the
     * findViewById lookups.
     */
    public static class RideHolder extends RecyclerView.ViewHolder{
        public TextView mRideName, mStatus, mTimeStamp, mRideFrom, mRideTo, mLoadWeight, mDeliveryDate;

        public RideHolder(View v){
            super(v);
            mRideName = (TextView)v.findViewById(R.id.ride_name);
            mStatus = (TextView)v.findViewById(R.id.status);
            mTimeStamp = (TextView)v.findViewById(R.id.time_stamp);
            mRideFrom = (TextView)v.findViewById(R.id.from);
            mRideTo = (TextView)v.findViewById(R.id.to);
            mLoadWeight = (TextView)v.findViewById(R.id.load);
            mDeliveryDate = (TextView)v.findViewById(R.id.delivery_date);
        }

    }

    public static class EmptyView extends RecyclerView.ViewHolder{

        public EmptyView(View itemView) {
            super(itemView);
        }
    }

    /**
     * Keeps the caller's list reference as given; a null list leaves the empty default in place.
     */
    public RideAdapter(List<Ride> dataset, Context context){
        if(dataset != null)
            mDataset = dataset;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        View v;

        // A view type other than the two constants leaves vh null.
        switch (viewType){
            case VIEW_TYPE_EMPTY_LIST_PLACEHOLDER:
                v = LayoutInflater.from(mContext).inflate(R.layout.item_empty_view, parent, false);
                vh = new EmptyView(v);
                break;
            case VIEW_TYPE_RIDE_OBJECT:
                v = LayoutInflater.from(mContext).inflate(R.layout.item_ride, parent, false);
                vh = new RideHolder(v);
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // The type ignores position: when any rides exist every row is a ride row, and when there
        // are none the single row is the placeholder.
        return !mDataset.isEmpty() ? VIEW_TYPE_RIDE_OBJECT : VIEW_TYPE_EMPTY_LIST_PLACEHOLDER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RideHolder){
            Ride r = mDataset.get(position);
            String name = r.getName();
            String from = "From: " + r.getFromLocation();
            String to = "To: " + r.getToLocation();
            String load = "Load: " + r.getWeightOfLoad() + " tonnes";
            // The delivery value is split on "T": for a value of the form dateTtime, index 1 gives
            // the part after the T for "Time: ", and index 0 below gives the part before it for
            // "Date: ". The value must contain a T, because index 1 is read.
            String timeStamp = "Time: " + r.getDeliveryTimeDate().split("T")[1];
            String status = r.getStatus().getValue();
            String date = "Date: " + r.getDeliveryTimeDate().split("T")[0];

            RideHolder h = (RideHolder)holder;
            h.mRideName.setText(name);
            h.mStatus.setText(status);
            h.mRideFrom.setText(from);
            h.mRideTo.setText(to);
            h.mDeliveryDate.setText(date);
            h.mTimeStamp.setText(timeStamp);
            h.mLoadWeight.setText(load);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list reports one row so the placeholder appears; otherwise the count equals the
        // number of rides.
        return !mDataset.isEmpty() ? mDataset.size(): 1;
    }

}
