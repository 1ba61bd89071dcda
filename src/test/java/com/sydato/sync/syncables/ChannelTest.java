/*
 * Connects two in-memory stores through an Edge of two Channels, one per direction, each with its
 * own timestamp holder, and checks what each sync carries. A Store stamps local puts with an
 * increasing logical clock and stamps received values with its current clock without advancing it.
 * Its node hands changedSince and the clock to the update generator.
 */
package com.sydato.sync.syncables;

import static org.junit.Assert.assertEquals;

import com.sydato.sync.syncables.local.LocalDataStore;
import com.sydato.sync.syncables.local.LocalUpdateGenerator;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ChannelTest {

    /** A store of values stamped with the time they changed. */
    private static class Store {
        /**
         * TreeMap keeps keys sorted, so keySet comes out alphabetically for the list comparisons.
         */
        final Map<String, Long> changed = new TreeMap<>();
        long clock;

        Node<List<String>> node() {
            // Identity converters in both directions; incoming updates go to receive, and outgoing
            // ones come from changedSince up to the current clock.
            return new Node<>(new LocalDataStore<List<String>, List<String>>(u -> u, c -> c, this::receive),
                    new LocalUpdateGenerator<>(this::changedSince, () -> clock));
        }

        void put(String value) {
            changed.put(value, ++clock);
        }

        void receive(List<String> values) {
            // Received values take the current clock, not a new tick. Right receives "a" and "b"
            // at clock 0, so changedSince(0) on right does not return them.
            for (String value : values) changed.put(value, clock);
        }

        List<String> changedSince(long lastSync) {
            List<String> result = new ArrayList<>();
            for (Map.Entry<String, Long> e : changed.entrySet()) if (e.getValue() > lastSync) result.add(e.getKey());
            return result;
        }
    }

    private static class Stamp implements TimestampStorage {
        long value;
        public long getTimestamp() { return value; }
        public void setTimestamp(long timestamp) { value = timestamp; }
    }

    @Test
    public void edgeCarriesOnlyNewUpdatesEachWayAndKeepsEachChannelsTimestamp() {
        Store left = new Store(), right = new Store();
        Stamp toRight = new Stamp(), toLeft = new Stamp();
        Edge<List<String>> edge = new Edge<>(new Channel<>(left.node(), right.node(), toRight),
                new Channel<>(right.node(), left.node(), toLeft));

        left.put("a");
        left.put("b");
        // Sends left's changes to right and stores left's clock, 2, as this channel's timestamp.
        edge.syncLeft();
        assertEquals(2, toRight.value);
        assertEquals(List.of("a", "b"), new ArrayList<>(right.changed.keySet()));

        right.put("c");
        left.put("d");
        // The right-to-left timestamp is 0, and on right only "c" is stamped above 0. So only "c"
        // goes left, where it is stamped with left's clock, 3.
        edge.syncRight();
        // Left's changes after 2 are "c" and "d", both stamped 3. Both go right, and toRight
        // becomes 3.
        edge.syncLeft();
        assertEquals(List.of("a", "b", "c", "d"), new ArrayList<>(left.changed.keySet()));
        assertEquals(List.of("a", "b", "c", "d"), new ArrayList<>(right.changed.keySet()));
        assertEquals(3, toRight.value);
    }
}
