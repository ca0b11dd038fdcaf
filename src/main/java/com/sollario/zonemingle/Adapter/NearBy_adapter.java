/*
 * Fills each row of a list from a list of NearBy_Model entries by recycling or inflating
 * location_item and writing the name, type and active-user count into it. Taps are not handled
 * here: each row's click hands its position back to MainActivity.onItemClick, which reads the
 * matching entry.
 */
package com.sollario.zonemingle.Adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollario.zonemingle.Activity.MainActivity;
import com.sollario.zonemingle.Models.NearBy_Model;
import com.sollario.zonemingle.R;

import java.util.ArrayList;

/**
 * Rows of the area picker: name, type and active users; a tap hands the row to
 * MainActivity.onItemClick.
 */
public class NearBy_adapter extends BaseAdapter {
    /**
     * Used both as the context for inflating rows and as the receiver of row taps.
     */
    private MainActivity activity;
    private ArrayList<NearBy_Model> data;
    private Resources res;

    public NearBy_adapter(MainActivity activity, ArrayList<NearBy_Model> data, Resources res) {
        this.activity = activity;
        this.data = data;
        this.res = res;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list, so getView is never asked for a row.
        return (data != null ? data.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position, so ids change whenever the list is reordered or
        // shrinks.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row is reused as it is and only overwritten below; a new one is inflated
        // against parent with attachToRoot false, so it gets the parent's layout params without
        // being added twice.
        if (vi == null) {
            vi = LayoutInflater.from(activity).inflate(R.layout.location_item, parent, false);
        }
        NearBy_Model model = data.get(position);

        // Name and type already carry the " Chat" suffix added when the list was loaded.
        ((TextView) vi.findViewById(R.id.location_name)).setText(model.getLocationName());
        ((TextView) vi.findViewById(R.id.location_country)).setText(model.getLocationType());
        ((TextView) vi.findViewById(R.id.visit_date)).setText(model.getLocatinUsersActive() + " active");
        // The distance field is hidden on every row.
        vi.findViewById(R.id.location_distance).setVisibility(View.GONE);

        // The listener is set again on every bind because a recycled view still holds the
        // listener, and the position, of the row it showed before.
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onItemClick(position);
            }
        });
        return vi;
    }
}
