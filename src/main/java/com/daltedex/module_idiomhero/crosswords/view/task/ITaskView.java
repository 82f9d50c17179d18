/*
 * Contract for a task row that shows task text and a done marker.
 */
package com.daltedex.module_idiomhero.crosswords.view.task;

public interface ITaskView {
    public void setDone(boolean done);
    public void setTask(String task);
}
