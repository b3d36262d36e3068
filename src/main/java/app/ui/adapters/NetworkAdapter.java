/*
 * List adapter that shows each JSON network entry as a row with a name, an optional info line and
 * an icon. The closed view and the drop-down both call buildView, which inflates a fresh row each
 * time instead of reusing convertView. Field keys and matching substrings come from StringDecoder
 * on every call. The icon is chosen by testing the lower-cased name against a fixed chain of
 * substrings, and the first match wins.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnono.udpmsfastvpn.R;

import java.util.List;

import org.json.JSONObject;

import strings.StringDecoder;

/**
 * Raw ArrayAdapter. The same items list is also passed to the superclass, so getPosition searches
 * the list that getCount and getItem read.
 */
public class NetworkAdapter extends ArrayAdapter {
    public List<JSONObject> items;
    public Context context;

    public NetworkAdapter(Context context, List<JSONObject> items) {
        super(context, R.layout.network_item, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getPosition(Object item) {
        // The cast throws ClassCastException when item is not a JSONObject.
        return super.getPosition((JSONObject) item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, parent);
    }

    /**
     * Inflates a new row on every call. Passing parent with attachToRoot false gives the row the
     * parent's layout parameters without adding it to the parent.
     */
    public View buildView(int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.network_item, parent, false);

        ImageView icon = view.findViewById(R.id.icon);
        TextView name = view.findViewById(R.id.name);
        TextView info = view.findViewById(R.id.info);

        try {
            JSONObject net = items.get(position);
            name.setText(net.getString(StringDecoder.decode("", "")));
            info.setText(net.getString(StringDecoder.decode("", "")));
            // The info line is hidden when the looked-up value is an empty string, so rows without
            // that value take no space.
            info.setVisibility(net.getString(StringDecoder.decode("", "")).isEmpty() ? View.GONE : View.VISIBLE);
            // Because the name is lower-cased, each substring tested below can only match if it is
            // itself lower case.
            String netName = net.getString(StringDecoder.decode("", "")).toLowerCase();
            int imgId = R.drawable.ic_data;
            // Order matters: a name that contains several substrings gets the icon of the earliest
            // one tested. A name that matches none falls back to the launcher icon.
            if (netName.contains(StringDecoder.decode("", ""))
                    || netName.contains(StringDecoder.decode("", ""))) {
                imgId = R.drawable.ic_data;
            } else if (netName.contains(StringDecoder.decode("", ""))) {
                imgId = R.drawable.ic_etisalat;
            } else if (netName.contains(StringDecoder.decode("", ""))) {
                imgId = R.drawable.ic_du;
            } else if (netName.contains(StringDecoder.decode("", ""))) {
                imgId = R.drawable.ic_zain;
            } else if (netName.contains(StringDecoder.decode("", ""))) {
                imgId = R.drawable.ic_stc;
            } else if (netName.contains(StringDecoder.decode("", ""))) {
                imgId = R.drawable.ic_mobily;
            } else if (netName.contains(StringDecoder.decode("", ""))
                    || netName.contains(StringDecoder.decode("", ""))) {
                imgId = R.drawable.ic_vivobee;
            } else if (netName.contains(StringDecoder.decode("", ""))) {
                imgId = R.drawable.ic_vodafone;
            } else if (netName.contains(StringDecoder.decode("", ""))) {
                imgId = R.drawable.ic_ooredoo;
            } else if (netName.contains(StringDecoder.decode("", ""))) {
                imgId = R.drawable.ic_dhiraagu;
            } else if (netName.contains(StringDecoder.decode("", ""))) {
                imgId = R.drawable.ic_lebera;
            } else if (netName.contains(StringDecoder.decode("", ""))) {
                imgId = R.drawable.ic_jio;
            } else if (netName.contains(StringDecoder.decode("", ""))) {
                imgId = R.drawable.ic_airtel;
            } else if (netName.contains(StringDecoder.decode("", ""))) {
                imgId = R.drawable.ic_digi;
            } else if (netName.contains(StringDecoder.decode("", ""))) {
                imgId = R.drawable.ic_starhub;
            } else if (netName.contains(StringDecoder.decode("", ""))) {
                imgId = R.drawable.ic_imagin;
            } else if (netName.contains(StringDecoder.decode("", ""))) {
                imgId = R.drawable.ic_whatsapp;
            } else if (netName.contains(StringDecoder.decode("", ""))) {
                imgId = R.drawable.ic_facebook;
            } else if (netName.contains(StringDecoder.decode("", ""))) {
                imgId = R.drawable.ic_twitter;
            } else if (netName.contains(StringDecoder.decode("", ""))) {
                imgId = R.drawable.ic_youtube;
            } else if (netName.contains(StringDecoder.decode("", ""))) {
                imgId = R.drawable.ic_wechat;
            } else if (netName.contains(StringDecoder.decode("", ""))) {
                imgId = R.drawable.ic_netflix;
            } else if (netName.contains(StringDecoder.decode("", ""))) {
                imgId = R.drawable.ic_tiktok;
            } else {
                imgId = R.drawable.ic_launcher;
            }
            // The icon is set only if every lookup above succeeded.
            icon.setImageResource(imgId);
        } catch (Exception ignored) {
        }
        return view;
    }
}
