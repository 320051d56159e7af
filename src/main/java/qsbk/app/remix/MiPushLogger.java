package qsbk.app.remix;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

import app.core.util.Logger;

/**
 * Writes the push SDK's log to the app log.
 */
class MiPushLogger implements LoggerInterface {
    final AppController appController;
    /**
     * Used until the push SDK sets its own tag.
     */
    private String tag = "MiPush";

    MiPushLogger(AppController appController) {
        this.appController = appController;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void log(String content, Throwable t) {
        // The throwable is appended through toString, so no stack trace is logged.
        Logger.d(tag, content + (t != null ? ": " + t : ""));
    }

    @Override
    public void log(String content) {
        Logger.d(tag, content);
    }
}
