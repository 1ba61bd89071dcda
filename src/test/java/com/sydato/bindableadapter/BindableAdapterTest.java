/*
 * Unit-tests the bindable adapter library under Robolectric with a plain Application. The tests
 * cover BindableAdapter binding a row and reporting its empty state, and DelegateAdapter choosing
 * a delegate by the item's type and rejecting registrations that conflict. RowView is the minimal
 * Bindable view that both tests use; it shows String.valueOf of its item.
 */
package com.sydato.bindableadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sydato.bindableadapter.exception.DelegateAlreadyRegisteredException;
import com.sydato.bindableadapter.exception.DelegateDataTypeConflictException;
import com.sydato.bindableadapter.exception.DelegateLayoutResourceConflictException;
import com.sydato.bindableadapter.exception.DelegateNotFoundException;
import com.sydato.bindableadapter.exception.LayoutWrongTypeException;
import com.sydato.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindableAdapterTest {

    /**
     * Declared as Bindable<Object>, so it can stand in for a delegate of any data type.
     */
    public static class RowView extends TextView implements Bindable<Object> {
        public RowView(Context context) {
            super(context);
        }

        @Override
        public void bindObject(@NonNull Object object) {
            setText(String.valueOf(object));
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bindsEachRowToItsItemAndReportsTheEmptyState() {
        BindableAdapter<Object, RowView> adapter = new BindableAdapter<>(R.layout.component_popuplist_item);
        List<Boolean> empty = new ArrayList<>();
        // The listener appends each empty-state value it is told about.
        adapter.addEmptyStateListener(empty::add);

        // The three expected values line up with the three calls: true when the listener is added
        // to the empty adapter, false once two items are set, and true again after clear.
        adapter.setItems(new ArrayList<>(Arrays.asList("a", "b")));
        RowView row = new RowView(context);
        // onBindViewHolder is called directly with a hand-made holder, so no RecyclerView is
        // involved. The row gets item 1's text, and position 1 as its tag.
        adapter.onBindViewHolder(new BindableViewHolder<>(row), 1);
        assertEquals("b", row.getText().toString());
        assertEquals(1, row.getTag());

        adapter.clear();
        assertEquals(Arrays.asList(true, false, true), empty);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void delegatesAreChosenByDataTypeAndMisuseIsReported() {
        // The delegate maps Number items to RowView with one layout, and the adapter uses that
        // layout resource id as the item's view type.
        Delegate numbers = new Delegate(Number.class, RowView.class, R.layout.component_popuplist_item);
        DelegateAdapter<Object> adapter = new DelegateAdapter<>(numbers);

        adapter.addItem(5);
        assertEquals(R.layout.component_popuplist_item, adapter.getItemViewType(0));

        // Each misuse has its own exception: a String item with no delegate, the same delegate
        // twice, a second Number delegate with another layout, and a String delegate that reuses a
        // layout already taken.
        assertThrows(DelegateNotFoundException.class, () -> adapter.addItem("no delegate"));
        assertThrows(DelegateAlreadyRegisteredException.class, () -> adapter.registerDelegate(numbers));
        assertThrows(DelegateDataTypeConflictException.class,
                () -> adapter.registerDelegate(new Delegate(Number.class, RowView.class, R.layout.view_search)));
        assertThrows(DelegateLayoutResourceConflictException.class,
                () -> adapter.registerDelegate(new Delegate(String.class, RowView.class, R.layout.component_popuplist_item)));
        // the layout's root is a plain TextView, not the delegate's RowView
        assertThrows(LayoutWrongTypeException.class,
                () -> adapter.onCreateViewHolder(new FrameLayout(context), adapter.getItemViewType(0)));
    }
}
