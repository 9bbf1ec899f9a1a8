/*
 * Progress report from the video save step; VideoEditorImpl's observer acts only on reports whose
 * state is 1, adding progress to its frame count.
 */
package media.edit;

/**
 * 执行进度
 *
 */
public class ExecResult {
    public int state = 0;
    public int progress;
    public long progressTime;

    public ExecResult(int state, int progress, long progressTime) {
        this.state = state;
        this.progress = progress;
        this.progressTime = progressTime;
    }

    @Override
    public String toString() {
        return "ExecuteProgress{" +
                "state=" + state +
                ", progress=" + progress +
                ", progressTime=" + progressTime +
                '}';
    }
}
