// Stand-in for UMeng push's TagManager (UMeng SDK, not served by any registry).
// The device's tags are kept in memory.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagManager {

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    private final Set<String> tags = new LinkedHashSet<>();

    /**
     * Always reports success at once; UMeng sends tags to its server.
     */
    public void addTags(TCallBack callBack, String... tags) {
        synchronized (this.tags) {
            Collections.addAll(this.tags, tags);
        }
        if (callBack != null) {
            callBack.onMessage(true, new ITagManager.Result("ok"));
        }
    }
}
