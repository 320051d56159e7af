/*
 * Runnable that asks the shared configuration manager to refresh its remote configuration when
 * run.
 */
package app.core.util;

class ConfigUpdateTask implements Runnable {
    ConfigUpdateTask(ImageUtils owner) {
        this.imageUtils = owner;
    }

    @Override
    public void run() {
        RemixConfigManager.instance().updateConfigInfo();
    }

    final ImageUtils imageUtils;
}
