/*
 * Converts one legacy task into the five sync records for the to-do schema. Item, content and rank
 * share one generated id; list and details share the guide id as a string, and the item points to
 * that list. All five carry the edit timestamp and received value captured when the object is
 * built.
 */
package com.sydato.persistence.migration;

import com.sydato.persistence.Task;
import com.sydato.persistence.TodoItem;
import com.sydato.persistence.TodoItemContent;
import com.sydato.persistence.TodoItemRank;
import com.sydato.persistence.TodoList;
import com.sydato.persistence.TodoListDetails;
import com.sydato.persistence.util.TodoUtil;
import com.sydato.sync.syncables.TimestampProvider;

public class TaskMigration {

    private final Task task;
    /**
     * Generated once, so repeated calls to the to-do record builders on one instance give the same
     * id.
     */
    private final String todoItemGuid;
    private final long currentSince;
    private String guideName;
    /**
     * A guide that is not present yields "-1" here.
     */
    private String guideId;
    private final int rank;
    private final long received;

    public TaskMigration(Task task, GuideProvider guideProvider, TimestampProvider timestampProvider, GUIDGenerator guidGenerator, int rank, long received) {
        this.task = task;
        this.guideName = guideProvider.getName();
        this.guideId = String.valueOf(guideProvider.getGuideId());
        this.currentSince = timestampProvider.getTimestamp();
        this.todoItemGuid = guidGenerator.getRandom();
        this.rank = rank;
        this.received = received;
    }

    public TodoItem toTodoItem() {
        TodoItem todoItem = new TodoItem();
        todoItem.setId(todoItemGuid);
        // Links the item to the list whose id is this same guide id.
        todoItem.setTodoListId(guideId);
        todoItem.setEdited(currentSince);
        todoItem.setHidden(false);
        todoItem.setReceived(received);
        return todoItem;
    }

    public TodoItemContent toTodoItemContent() {
        TodoItemContent todoItemContent = new TodoItemContent();
        todoItemContent.setId(todoItemGuid);
        todoItemContent.setTitle(task.getName());
        todoItemContent.setEdited(currentSince);
        // Only status 1 counts as completed; every other value migrates as open.
        todoItemContent.setCompleted(task.getStatus() == 1);
        todoItemContent.setAttachmentName(task.getAttachText());
        // The attachment URL is built from the guide id and the task's attachment id string.
        todoItemContent.setAttachmentUrl(TodoUtil.getPoiUrl(guideId, task.getAttachIdString()));
        todoItemContent.setReceived(received);
        return todoItemContent;
    }

    public TodoItemRank toTodoItemRank() {
        TodoItemRank todoItemRank = new TodoItemRank();
        todoItemRank.setId(todoItemGuid);
        todoItemRank.setEdited(currentSince);
        // Rank comes from the migrator's running counter over migrated tasks.
        todoItemRank.setRank(rank);
        todoItemRank.setReceived(received);
        return todoItemRank;
    }

    public TodoList toTodoList() {
        TodoList todoList = new TodoList();
        // List and details rows share the guide id, so one guide always maps to one list.
        todoList.setId(guideId);
        todoList.setHidden(false);
        todoList.setEdited(currentSince);
        todoList.setReceived(received);
        return todoList;
    }

    public TodoListDetails toTodoListDetails() {
        TodoListDetails todoListDetails = new TodoListDetails();
        todoListDetails.setId(guideId);
        todoListDetails.setEdited(currentSince);
        todoListDetails.setTitle(guideName);
        todoListDetails.setReceived(received);
        return todoListDetails;
    }

}
