/*
 * Adapter that shows each String array as a row, taking the name from index 0 and the info line
 * from index 1. The closed view and the drop-down both inflate a fresh row through buildView.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnono.udpmsfastvpn.R;

import java.util.ArrayList;

public class ServerAdapter extends ArrayAdapter<String[]> {

    public ServerAdapter(Context context, ArrayList<String[]> items) {
        super(context, R.layout.server_item, items);
    }

    @Override
    public String[] getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, parent);
    }

    public View buildView(int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.server_item, parent, false);

        TextView name = view.findViewById(R.id.name);
        TextView info = view.findViewById(R.id.info);

        // Each item needs at least two elements. A shorter array throws
        // ArrayIndexOutOfBoundsException, and a null at index 1 throws when isEmpty is called.
        name.setText(super.getItem(position)[0]);
        info.setText(super.getItem(position)[1]);
        // An empty info string hides that line, so the name stands alone.
        info.setVisibility(super.getItem(position)[1].isEmpty() ? View.GONE : View.VISIBLE);

        return view;
    }
}
