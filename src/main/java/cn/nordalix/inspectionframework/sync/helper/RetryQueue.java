/*
 * Holds a FIFO queue of string keys for retrying, with a name and a label. The constructor fills
 * the queue, and callers drain it with pollNext until isEmpty returns true. Each key appears three
 * times in a row, in argument order. For example, keys a and b give a, a, a, b, b, b. Null and
 * empty keys are skipped.
 */
package cn.nordalix.inspectionframework.sync.helper;

import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.Queue;

public class RetryQueue{

    private Queue<String> queue;
    private String name;
    private String label;

    public RetryQueue(String name, String label, String... keys) {
        queue = new ArrayDeque<String>();
        this.name = name;
        this.label = label;
        int i;
        // each non-empty key is queued three times
        for (String key : keys) {
            if (!TextUtils.isEmpty(key)) {
                for (i = 0; i < 3; ++i) {
                    queue.add(key);
                }
            }
        }
    }

    /**
     * Returns null once the queue is empty, as ArrayDeque.poll does.
     */
    public String pollNext() {
        return queue.poll();
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }
}
