/*
 * Runs tasks one after another, starting each on a call to onComplete. Each call to onComplete
 * registers the next task with this chain as its callback, and the call after the last task
 * finishes the chain. With three tasks, the first three calls start tasks 0 to 2 and the fourth
 * call finishes.
 */
package game.tasks;

import com.common.common.utils.AppLog;

import app.listener.CallbackRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * 按顺序执行任务链
 */
public class GameTaskChain implements CallbackRegistry.Callback {

    private String taskTag = "GameTask-FirstSceneChain";

    private int currentIndex = 0;

    /**
     * The list passed in is stored by reference, so finish() also empties the builder's list.
     */
    private List<CallbackRegistry> tasks;

    public static class GameTaskChainBuilder {
        private List<CallbackRegistry> taskList = new ArrayList<>();

        public GameTaskChainBuilder addTask(CallbackRegistry task) {
            taskList.add(task);
            return this;
        }

        public GameTaskChain build() {
            return new GameTaskChain(taskList);
        }
    }

    public GameTaskChain(List<CallbackRegistry> tasks) {
        this.tasks = tasks;
    }

    @Override
    public void onComplete() {
        // After finish() sets tasks to null, any further calls return here and do nothing.
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        if (currentIndex < tasks.size()) {
            CallbackRegistry task = tasks.get(currentIndex);
            // The index moves forward before register is called, so a callback made synchronously
            // from register goes on to the next task.
            currentIndex++;
            task.register(this);
        } else {
            finish();
        }
    }

    private void finish() {
        AppLog.log(taskTag, "\u6240\u6709\u4efb\u52a1\u6267\u884c\u5b8c\u6bd5");
        tasks.clear();
        tasks = null;
    }
}
