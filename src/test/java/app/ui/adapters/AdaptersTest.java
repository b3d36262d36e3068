package app.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnono.udpmsfastvpn.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void serverRowsShowNameAndInfoAndHideAnEmptyInfo() {
        ServerAdapter adapter = new ServerAdapter(context, new ArrayList<>(Arrays.asList(
                new String[]{"vpn.example", "Fast"}, new String[]{"other.example", ""})));
        View row = adapter.getView(0, null, parent);
        assertEquals("vpn.example", text(row, R.id.name));
        assertEquals("Fast", text(row, R.id.info));
        assertEquals(View.VISIBLE, row.findViewById(R.id.info).getVisibility());
        assertEquals(View.GONE, adapter.getDropDownView(1, null, parent).findViewById(R.id.info).getVisibility());
    }

    @Test
    public void networkRowsShowTextsAndIconAndStayBlankWhenUnreadable() throws Exception {
        // The config's entry names are hidden (empty): a network keeps its texts under them.
        NetworkAdapter adapter = new NetworkAdapter(context, Arrays.asList(
                new JSONObject().put("", "Mobile data"), new JSONObject()));
        View row = adapter.getView(0, null, parent);
        assertEquals("Mobile data", text(row, R.id.name));
        assertEquals("Mobile data", text(row, R.id.info));
        assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());

        View blank = adapter.getView(1, null, parent);
        assertEquals("", text(blank, R.id.name));
        assertNull(((ImageView) blank.findViewById(R.id.icon)).getDrawable());
    }
}
