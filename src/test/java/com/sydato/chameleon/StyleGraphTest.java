/*
 * Checks parent lookup between styles, both in ChameleonStyleGraph built from the app's real
 * styles and in a StyleGraph built by hand from StyleNode parent links. findClosestParent walks up
 * from a style and returns the first of the given candidates it meets. In these cases it returns
 * the style itself when that style is a candidate or when it is missing from a hand-built graph.
 */
package com.sydato.chameleon;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sydato.chameleon.core.DefaultResourceFetcher;
import com.sydato.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StyleGraphTest {

    @Test
    public void resolvesAStyleToTheClosestGivenParentOfItsDottedName() {
        // init must run before INSTANCE is used, so that the graph is loaded from the
        // application's resources.
        ChameleonStyleGraph.init(new DefaultResourceFetcher(RuntimeEnvironment.getApplication()));
        ChameleonStyleGraph graph = ChameleonStyleGraph.INSTANCE;

        // Icon.Row.Text.Main reaches Icon.Row before Icon, so the nearer candidate wins even
        // though Icon is listed first.
        assertEquals(R.style.Icon_Row, graph.findClosestParent(R.style.Icon_Row_Text_Main, R.style.Icon, R.style.Icon_Row));
        assertEquals(R.style.EmptyState_Card, graph.findClosestParent(R.style.EmptyState_Card, R.style.EmptyState, R.style.EmptyState_Card));
        // under none of them: the style itself
        assertEquals(R.style.AppBgd, graph.findClosestParent(R.style.AppBgd, R.style.EmptyState, R.style.Icon));
    }

    @Test
    public void styleGraphFollowsParentLinks() {
        StyleGraph graph = new StyleGraph();
        // Builds the chain 3, 2, 1. Node 1's parent is -1, which is not in the graph, so the walk
        // ends at 1.
        graph.put(3, new StyleNode(3, 2));
        graph.put(2, new StyleNode(2, 1));
        graph.put(1, new StyleNode(1, -1));

        // From 3, candidate 2 is met before 1. With 2 replaced by 9, which is not on the path, the
        // walk goes on to 1.
        assertEquals(2, graph.findClosestParent(3, 1, 2));
        assertEquals(1, graph.findClosestParent(3, 1, 9));
        // no given parent on the way up: the root
        assertEquals(1, graph.findClosestParent(3, 9));
        // not in the graph: the style itself
        assertEquals(8, graph.findClosestParent(8, 1));
    }
}
