package com.sydato.android.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.app.fragment.TodoDialogFragment;
import com.sydato.android.view.TodoFragmentView;
import com.sydato.module_common.activity.ModuleActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.TodoItem;
import com.sydato.persistence.TodoItemBuilder;
import com.sydato.persistence.TodoItemWrapper;
import com.sydato.persistence.TodoList;
import com.sydato.persistence.TodoListGetter;
import com.sydato.persistence.util.TodoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The guide's to-do list: items are added, checked off and the completed ones cleared; the list syncs with
 * the user's account.
 */
public class TodoActivity extends ModuleActivity implements TodoFragmentView.AddTodoButtonListener, TodoDialogFragment.Listener {

    private TodoFragmentView view;
    private DaoSession daoSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra("title");
        getSupportActionBar().setTitle(title != null ? title : getString(R.string.TODO));

        daoSession = new GuidebookDatabase(this).newAppSession();
        TodoUtil.createTodoListIfNull(this, BaseSessionState.getInstance(), false);
        view = new TodoFragmentView(findViewById(android.R.id.content), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
        TodoUtil.syncDown(this, BaseSessionState.getInstance());
    }

    private TodoList getTodoList() {
        return new TodoListGetter(this, daoSession, (int) guideId).get();
    }

    private void refresh() {
        List<TodoItemWrapper> items = new ArrayList<>();
        TodoList todoList = getTodoList();
        if (todoList != null) {
            for (TodoItem item : todoList.getActiveTodoItemList()) {
                items.add(new TodoItemWrapper(this, BaseSessionState.getInstance(), todoList, item));
            }
        }
        Collections.sort(items);
        view.updateItems(items);
        invalidateOptionsMenu();
    }

    @Override
    public void onAddNewButtonClick() {
        TodoDialogFragment fragment = TodoDialogFragment.newInstance(getSupportFragmentManager(), null, null);
        fragment.setListener(this);
        fragment.show(getSupportFragmentManager());
    }

    @Override
    public void onTodoTitleEntered(String poiId, String title) {
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, R.string.TODO_CAN_NOT_BE_NULL, Toast.LENGTH_SHORT).show();
            return;
        }
        new TodoItemBuilder()
                .setTodoList(getTodoList())
                .setTitle(title)
                .build(this, daoSession);
        TodoUtil.syncUp(this, BaseSessionState.getInstance());
        TodoDialogFragment.getInstance(getSupportFragmentManager()).dismiss();
        refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.add_todo, Menu.NONE, R.string.ADD)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        if (view.hasItems()) {
            menu.add(Menu.NONE, R.id.clear_completed, Menu.NONE, R.string.CLEAR_COMPLETED);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.add_todo) {
            onAddNewButtonClick();
            return true;
        } else if (itemId == R.id.clear_completed) {
            view.clearCompleted();
            refresh();
            return true;
        } else if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
