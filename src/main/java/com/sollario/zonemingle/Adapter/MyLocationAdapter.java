/*
 * Feeds a RecyclerView with rows of visited places, each showing the name, the country, the visit
 * time relative to now, and the distance from the device's current GPS position. The list comes in
 * through addItems and is read on every bind. A GPSTracker is built for each bound row to get the
 * current position. The distance falls back to "Not Available" when the coordinates can't be
 * parsed or the distance can't be computed.
 */
package com.sollario.zonemingle.Adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollario.zonemingle.Holder.RecyclerView_MyLocations_Holder;
import com.sollario.zonemingle.Interface.RecyclerView_OnClickListener;
import com.sollario.zonemingle.Models.MyLocations_Model;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.Utils.GPSTracker;
import com.sollario.zonemingle.Utils.Utils;

import java.util.ArrayList;

public class MyLocationAdapter extends RecyclerView.Adapter<RecyclerView_MyLocations_Holder> {

    private Context context;
    /**
     * Stays null until addItems is called.
     */
    private ArrayList<MyLocations_Model> locationsItems;

    public MyLocationAdapter(FragmentActivity activity) {
        this.context = activity;
    }


    @Override
    public int getItemCount() {
        // Before addItems runs the list is null, so the count is zero and onBindViewHolder is
        // never reached.
        return (locationsItems != null ? locationsItems.size() : 0);
    }

    /**
     * Keeps the caller's list by reference and does not notify the adapter, so rows only refresh
     * once the caller notifies the adapter after this call.
     */
    public void addItems(ArrayList<MyLocations_Model> postItems) {
        locationsItems = postItems;
    }

    @Override
    public void onBindViewHolder(final RecyclerView_MyLocations_Holder holder, int position) {
        final MyLocations_Model model = locationsItems.get(position);
        GPSTracker gpsTracker = new GPSTracker(context);

        final long time = Utils.convertTimeToMilliseconds(model.getVisitDate());
        // Times less than a day old show relative to now, to the minute. Older ones show as a date
        // with a 12-hour time of day.
        CharSequence timeAgo = DateUtils.getRelativeDateTimeString(context, time, DateUtils.MINUTE_IN_MILLIS, DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_12HOUR);

        holder.location_name.setText(model.getLocationName());
        holder.location_country.setText(model.getCountry());

        holder.visit_date.setText(timeAgo);

        try {
            // parseDouble throws on null or non-numeric text, and the Throwable catch below turns
            // that into the "Not Available" label.
            double postLat = Double.parseDouble(model.getLocationLat()),
                    postLon = Double.parseDouble(model.getLocationLong());

            // The current position is taken from the tracker created for this bind. The stored
            // coordinates are the destination.
            String distance = Utils.distanceTo(gpsTracker.getLatitude(), gpsTracker.getLongitude(), postLat, postLon);
            String locationdistance = Utils.shortenLongNum(distance) + " KM";
            holder.location_distance.setText(locationdistance);
        } catch (Throwable e) {
            e.printStackTrace();
            holder.location_distance.setText("Not Available");
        }

        holder.setClickListener(new RecyclerView_OnClickListener.OnClickListener() {
            @Override
            public void OnItemClick(View v, int position) {
                switch (v.getId()) {
                    case R.id.item_layout:

                        break;
                }
            }
        });
    }

    @Override
    public RecyclerView_MyLocations_Holder onCreateViewHolder(ViewGroup parent, int position) {
        // attachToRoot is false because the RecyclerView attaches the row itself. Passing the
        // parent still gives the row its layout params.
        ViewGroup view_location_item = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.location_item, parent, false);
        return new RecyclerView_MyLocations_Holder(view_location_item);
    }
}
