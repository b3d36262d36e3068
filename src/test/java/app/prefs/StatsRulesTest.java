package app.prefs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import core.LogLevel;

@RunWith(RobolectricTestRunner.class)
public class StatsRulesTest {

    @Test
    public void streamReaderHandsOnEachLineUntilStopped() throws InterruptedException {
        List<String> lines = new ArrayList<>();
        StreamReader[] reader = new StreamReader[1];
        reader[0] = new StreamReader(new ByteArrayInputStream("one\ntwo\nstop\nlost\n".getBytes()), line -> {
            lines.add(line);
            reader[0].stopped = line.equals("stop");
        });
        reader[0].start();
        reader[0].join(2000);
        assertEquals(Arrays.asList("one", "two", "stop"), lines);
    }

    @Test
    public void trafficCounterAddsUp() {
        TrafficMonitor.TrafficCounter counter = new TrafficMonitor.TrafficCounter();
        counter.updateTx(100);
        counter.updateTx(24);
        counter.updateRx(7);
        counter.updateRx(3);
        assertEquals(124, counter.tx);
        assertEquals(10, counter.rx);
    }

    @Test
    public void vpnServiceReadsOrdinalZeroAsConnectedAndNineAsStop() {
        assertEquals(LogLevel.CONNECTED, LogLevel.values()[0]);
        assertEquals(9, LogLevel.STOP.ordinal());
    }
}
