// Stand-in for UMeng push's ITagManager (UMeng SDK, not served by any registry).
// Only its Result, which TagManager.TCallBack receives, is used.
package com.umeng.message.common.inter;

public interface ITagManager {

    class Result {

        private final String status;

        public Result(String status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "status:" + status;
        }
    }
}
