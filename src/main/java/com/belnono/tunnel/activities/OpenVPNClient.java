package com.belnono.tunnel.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnono.tunnel.service.TimerService;
import com.belnono.tunnel.service.UDPService;
import com.belnono.udpmsfastvpn.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.prefs.PrefsStore;
import app.ui.adapters.NetworkAdapter;
import app.ui.adapters.ServerAdapter;
import app.update.ZipJsonActivity;

public class OpenVPNClient extends ZipJsonActivity {
    public final ArrayList<String[]> servers = new ArrayList<>();
    public final List<JSONObject> networks = new ArrayList<>();
    public Spinner serverPicker;
    public Spinner networkPicker;
    public TextView timeText;
    public final TimerServiceConnection timerConnection = new TimerServiceConnection(time -> timeText.setText(time));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        serverPicker = findViewById(R.id.servers);
        networkPicker = findViewById(R.id.networks);
        timeText = findViewById(R.id.time);

        JSONObject config = readJson();
        JSONArray serverArray = config == null ? null : config.optJSONArray("servers");
        for (int i = 0; serverArray != null && i < serverArray.length(); i++) {
            JSONArray server = serverArray.optJSONArray(i);
            servers.add(new String[]{server.optString(0), server.optString(1)});
        }
        JSONArray networkArray = readJsonArray();
        for (int i = 0; networkArray != null && i < networkArray.length(); i++) {
            networks.add(networkArray.optJSONObject(i));
        }
        serverPicker.setAdapter(new ServerAdapter(this, servers));
        networkPicker.setAdapter(new NetworkAdapter(this, networks));
        findViewById(R.id.connect).setOnClickListener(v -> connect());
    }

    public void connect() {
        Intent prepare = VpnService.prepare(this);
        if (prepare != null) {
            startActivityForResult(prepare, 0);
        } else {
            onActivityResult(0, RESULT_OK, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String[] server = (String[]) serverPicker.getSelectedItem();
        if (resultCode != RESULT_OK || server == null) {
            return;
        }
        new PrefsStore(this).setAccount(server[0]);
        startService(new Intent(this, UDPService.class));
        startService(new Intent(this, TimerService.class));
        bindService(new Intent(this, TimerService.class), timerConnection, Context.BIND_AUTO_CREATE);
    }

    public static class TimerServiceConnection implements ServiceConnection {
        public final TickDisplay display;

        public TimerServiceConnection(TickDisplay display) {
            this.display = display;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            ((TimerService.TimerBinder) binder).getService().listener = display;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        public interface TickDisplay extends TimerService.TickListener {
            void showTime(String time);
        }
    }
}
